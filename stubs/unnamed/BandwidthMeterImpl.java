package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media engine's shared bandwidth meter: each transfer sample updates the bitrate
 * estimate and is posted to every listener on its handler (TaskRunner kind 0).
 */
public final class BandwidthMeterImpl {
    private static BandwidthMeterImpl instance;
    public final Context context;
    public final List<MultiPurposeHandler> listeners = new CopyOnWriteArrayList<>();
    public volatile long bitrateEstimate = -1;

    private BandwidthMeterImpl(Context context) {
        this.context = context;
    }

    public static synchronized BandwidthMeterImpl getInstance(Context context) {
        if (instance == null) instance = new BandwidthMeterImpl(context.getApplicationContext());
        return instance;
    }

    public void addEventListener(Handler handler, BandwidthEventListener listener) {
        listeners.add(new MultiPurposeHandler(handler, listener));
    }

    public void onTransfer(int elapsedMs, long bytes) {
        if (elapsedMs <= 0) return;
        // The estimate is the last sample alone, unlike the engine's meter, which smooths samples
        // before reporting an estimate.
        bitrateEstimate = bytes * 8000L / elapsedMs;
        for (MultiPurposeHandler entry : listeners) {
            ((Handler) entry.primary).post(new TaskRunner(entry, elapsedMs, bytes, bitrateEstimate, 0));
        }
    }
}
