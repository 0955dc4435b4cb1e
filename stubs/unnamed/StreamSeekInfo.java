package unnamed;

/** Stand-in for the media engine's stream info for seeking by sample. */
public final class StreamSeekInfo {
    public final int sampleRate;
    public final long totalSamples;

    public StreamSeekInfo(int sampleRate, long totalSamples) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
    }
}
