package unnamed;

/** Stand-in for the media engine's chunk base: what a chunk loads and for which track format. */
public abstract class ChunkBase {
    public final LoadSource dataSource;
    public final LoadSpec dataSpec;
    public final int type;
    public final FormatInfo trackFormat;
    public final int trackSelectionReason;
    public final Object trackSelectionData;
    public final long startTimeUs;
    public final long endTimeUs;

    public ChunkBase(LoadSource dataSource, LoadSpec dataSpec, int type, FormatInfo trackFormat, int trackSelectionReason,
            Object trackSelectionData, long startTimeUs, long endTimeUs) {
        // Kept as passed, where the engine's chunk wraps it in a source that counts the bytes
        // loaded.
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }
}
