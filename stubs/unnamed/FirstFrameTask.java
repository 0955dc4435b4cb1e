package unnamed;

import android.view.Surface;

/** Stand-in for the media engine's posted first-frame report. */
public final class FirstFrameTask implements Runnable {
    public final VideoEventDispatcher dispatcher;
    public final Surface surface;
    public final long renderTimeMs;

    public FirstFrameTask(VideoEventDispatcher dispatcher, Surface surface, long renderTimeMs) {
        this.dispatcher = dispatcher;
        this.surface = surface;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public void run() {
        dispatcher.renderedFirstFrame(surface, renderTimeMs);
    }
}
