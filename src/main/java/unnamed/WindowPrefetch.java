/*
 * Keeps the outcome of one asynchronous window request so that a reader can wait on this object
 * until finished or canceled is set. Every write to the shared fields happens under the object's
 * lock and ends with notifyAll. Once the window is canceled, whichever side holds a response that
 * nobody will take is responsible for closing it.
 */
package unnamed;

import java.io.IOException;

/**
 * One prefetched HLS window of owner, starting at start: the callback of its call, which keeps the response or the
 * error and wakes the reader waiting on this object.
 */
public final class WindowPrefetch implements Callback {
    public final HlsWindowSource owner;
    public final long start;
    public final WebCall call;
    public WebResponse response;
    public IOException error;
    public boolean finished;
    public boolean canceled;

    public WindowPrefetch(HlsWindowSource owner, long start, WebCall call) {
        this.owner = owner;
        this.start = start;
        this.call = call;
    }

    @Override
    public void onResponse(WebResponse response) {
        // The canceled check and the store form one locked step. A response is therefore either
        // kept here, where cancel can take and close it, or seen as unwanted and closed below, but
        // never both.
        synchronized (this) {
            if (!canceled) {
                this.response = response;
                finished = true;
                notifyAll();
                return;
            }
        }
        // Nobody takes a canceled window, so it is closed here.
        response.close();
    }

    /**
     * A failure is recorded even after cancel, since it holds nothing that needs closing.
     */
    @Override
    public synchronized void onFailure(IOException exception) {
        error = exception;
        finished = true;
        notifyAll();
    }

    /** Cancels the call and closes a response not yet handed over. */
    public void cancel() {
        WebResponse unclaimed;
        synchronized (this) {
            canceled = true;
            unclaimed = response;
            response = null;
            notifyAll();
        }
        // The call is canceled and the response closed outside the lock, so neither step holds up
        // onResponse or a waiting reader.
        call.cancel();
        if (unclaimed != null) unclaimed.close();
    }
}
