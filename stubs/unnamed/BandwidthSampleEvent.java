package unnamed;

/** Stand-in for the media engine's bandwidth analytics event. */
public final class BandwidthSampleEvent {
    public final EventStamp stamp;
    public final int elapsedMs;
    public final long bytesTransferred;
    public final long bitrateEstimate;

    public BandwidthSampleEvent(EventStamp stamp, int elapsedMs, long bytesTransferred, long bitrateEstimate) {
        this.stamp = stamp;
        this.elapsedMs = elapsedMs;
        this.bytesTransferred = bytesTransferred;
        this.bitrateEstimate = bitrateEstimate;
    }
}
