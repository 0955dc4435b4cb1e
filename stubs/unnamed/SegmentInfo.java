package unnamed;

/** Stand-in for the media engine's current segment of a stream. */
public final class SegmentInfo {
    public final long startTimeUs;
    public final long durationUs;

    public SegmentInfo(long startTimeUs, long durationUs) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
    }
}
