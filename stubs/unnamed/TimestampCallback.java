package unnamed;

/** Stand-in for the media engine's timestamped SEI buffer callback. */
public interface TimestampCallback {
    void onTimestamp(long timeUs, ScratchBuffer buffer);
}
