package unnamed;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;

/** Stand-in for the media engine's enqueuer that queues input on its own thread. */
public final class ThreadedEnqueuer implements InputEnqueuer {
    public final MediaCodec codec;
    public final HandlerThread thread;
    public Handler handler;

    public ThreadedEnqueuer(MediaCodec codec, HandlerThread thread) {
        this.codec = codec;
        this.thread = thread;
    }

    @Override
    public void start() {
        // A second start throws here, while the media engine's enqueuer ignores it.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        handler.post(() -> codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags));
    }

    @Override
    public void shutdown() {
        thread.quitSafely();
    }
}
