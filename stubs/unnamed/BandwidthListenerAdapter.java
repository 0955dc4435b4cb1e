package unnamed;

/** Stand-in for the media engine's bridge from bandwidth samples to the analytics collector (event 1006). */
public final class BandwidthListenerAdapter implements BandwidthEventListener {
    public final EventCollector collector;

    public BandwidthListenerAdapter(EventCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        new TaskRunner(this, elapsedMs, bytesTransferred, bitrateEstimate, 1).run();
    }
}
