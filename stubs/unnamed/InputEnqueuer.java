package unnamed;

/** Stand-in for the media engine's codec input buffer enqueuer. */
public interface InputEnqueuer {
    void start();

    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);

    void shutdown();
}
