package unnamed;

/** Stand-in for the media engine's media source event listener. */
public interface LoadInfoListener {
    void onLoadInfo(LoadInfo info, MediaData data);
}
