/*
 * Relays video pipeline callbacks back into the owning MediaCodecVideoRenderer, reading and
 * setting the owner's fields directly; size changes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;
import android.view.Surface;

public final class VideoRendererListener implements VideoFrameListener
{
	public final MediaCodecVideoRenderer owner;

	public VideoRendererListener(MediaCodecVideoRenderer owner)
	{
		this.owner=owner;
	}

	@Override
	public final void onRendererRelease()
	{
		WakeupListener listener = this.owner.wakeupListener;
		if (listener != null)
		{
			// Wakes the owner's listener only if one has been installed.
			listener.onWakeup();
		}
	}

	@Override
	public final void onDisabled()
	{
		MediaCodecVideoRenderer owner  = this.owner;
		if (owner.outputSurface != null)
		{
			// Updates the owner's dropped counts only while an output surface is attached.
			owner.updateDroppedCounts(0, 1);
		}
	}
	
	@Override
	public final void onVideoSizeChanged(VideoDimensions size)
	{}

	@Override
	public final void onRenderedFirstFrame()
	{
		MediaCodecVideoRenderer owner  = this.owner;
		Surface surface = owner.outputSurface;
		if (surface != null)
		{
			VideoEventDispatcher dispatcher = owner.eventDispatcher;
			Handler handler = (Handler)dispatcher.handler;
			long now;
			if (handler != null)
			{
				// The time is read here and passed to the task, so the event carries when the
				// frame was reported, not when the handler runs it.
				now = SystemClock.elapsedRealtime();
				handler.post(new FirstFrameTask(dispatcher, surface, now));
			}
			// Set whenever a surface exists, even if no handler was there to receive the event.
			owner.firstFrameRendered = true;
		}
	}
}
