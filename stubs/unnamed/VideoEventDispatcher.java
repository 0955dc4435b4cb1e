package unnamed;

import android.os.Handler;
import android.view.Surface;

/** Stand-in for the media engine's video event dispatcher: the listener hears of each first frame. */
public final class VideoEventDispatcher {
    public final Handler handler;
    public final ValueConsumer listener;
    public long lastFirstFrameMs = -1;

    public VideoEventDispatcher(Handler handler, ValueConsumer listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void renderedFirstFrame(Surface surface, long renderTimeMs) {
        lastFirstFrameMs = renderTimeMs;
        // Calls the listener on the caller's thread and ignores handler, unlike the media engine's
        // dispatcher, which posts to the handler.
        if (listener != null) listener.accept(surface);
    }
}
