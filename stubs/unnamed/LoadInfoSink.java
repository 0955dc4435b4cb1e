package unnamed;

/** Stand-in for the media engine's load event receiver of a second kind. */
public interface LoadInfoSink {
    void handleLoadInfo(LoadInfo info, MediaData data);
}
