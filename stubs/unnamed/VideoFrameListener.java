package unnamed;

/** Stand-in for the media engine's video frame sink listener. */
public interface VideoFrameListener {
    void onRendererRelease();

    void onDisabled();

    void onVideoSizeChanged(VideoDimensions size);

    void onRenderedFirstFrame();
}
