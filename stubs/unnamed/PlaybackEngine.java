package unnamed;

/** Stand-in for the media player engine's player interface; PlaybackEngineImpl is the player. */
public interface PlaybackEngine {
    void setPlayWhenReady(boolean playWhenReady);

    boolean isPlaying();

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    int getPlaybackState();

    long getCurrentPosition();

    long getBufferedPosition();

    /** PlaybackEngineImpl.TIME_UNSET while unknown. */
    long getDuration();

    int getCurrentMediaItemIndex();

    void seekTo(long positionMs, int mediaItemIndex);

    void prepare();

    void release();

    TimelineBase currentTimeline();

    void removeListener(Object listener);
}
