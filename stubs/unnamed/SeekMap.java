package unnamed;

/** Stand-in for the media engine's seek map. */
public interface SeekMap {
    boolean isSeekable();

    long getDurationUs();

    /** The byte position to start reading from for timeUs. */
    long getSeekPosition(long timeUs);
}
