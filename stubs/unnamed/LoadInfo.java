package unnamed;

/** Stand-in for the media engine's load event info. */
public final class LoadInfo {
    public final LoadSpec dataSpec;
    public final long bytesLoaded;

    public LoadInfo(LoadSpec dataSpec, long bytesLoaded) {
        this.dataSpec = dataSpec;
        this.bytesLoaded = bytesLoaded;
    }
}
