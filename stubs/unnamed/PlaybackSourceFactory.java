package unnamed;

/** Stand-in for the media player engine's media source factory: one data source factory for every source it makes. */
public final class PlaybackSourceFactory {
    public final Object dataSourceFactory;

    public PlaybackSourceFactory(Object dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public MediaSourceHandle createSource(MediaEntry mediaItem) {
        return new MediaSourceHandle(mediaItem, dataSourceFactory);
    }
}
