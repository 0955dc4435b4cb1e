package unnamed;

/** Stand-in for the media engine's cache hold. */
public final class HoldInfo {
    public final LoadSpec dataSpec;
    public final LoadSpec resolvedSpec;
    public final PendingWriter writer;
    public final PendingWriter receiver;

    public HoldInfo(LoadSpec dataSpec, LoadSpec resolvedSpec, PendingWriter writer, PendingWriter receiver) {
        this.dataSpec = dataSpec;
        this.resolvedSpec = resolvedSpec;
        this.writer = writer;
        this.receiver = receiver;
    }

    public void cancel() {
        writer.canceled = true;
    }
}
