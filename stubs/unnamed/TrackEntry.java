package unnamed;

/** Stand-in for the media engine's track sample entry. */
public final class TrackEntry {
    public final long timeUs;
    public final int size;

    public TrackEntry(long timeUs, int size) {
        this.timeUs = timeUs;
        this.size = size;
    }
}
