package unnamed;

/**
 * Stand-in for the media player engine's media source: the item to play and the factory that
 * loads its data (PlaybackSourceFactory's, not read by the plain PlaybackEngineImpl).
 */
public final class MediaSourceHandle {
    public final MediaEntry mediaItem;
    public final Object dataSourceFactory;

    public MediaSourceHandle(MediaEntry mediaItem, Object dataSourceFactory) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
    }
}
