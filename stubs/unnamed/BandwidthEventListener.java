package unnamed;

/** Stand-in for the media engine's bandwidth listener. */
public interface BandwidthEventListener {
    void onBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate);
}
