package unnamed;

import android.media.AudioTrack;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the media engine's audio output: tracks are released on a shared executor. */
public final class AudioTrackOutput {
    public static final Object releaseLock = new Object();
    public static int pendingReleaseCount;
    public static ExecutorService releaseExecutor;

    /** Releases the track off this thread (ArgsRunnable kind 1); listener hears on handler. */
    public static void releaseAsync(AudioTrack track, Handler handler, ReleaseListener listener) {
        synchronized (releaseLock) {
            if (releaseExecutor == null) releaseExecutor = Executors.newSingleThreadExecutor();
            pendingReleaseCount++;
            releaseExecutor.execute(new ArgsRunnable(track, handler, listener, 1));
        }
    }
}
