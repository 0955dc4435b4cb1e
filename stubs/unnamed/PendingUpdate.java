package unnamed;

/** Stand-in for the media engine's pending segment update. */
public final class PendingUpdate {
    public final SegmentInfo next;

    public PendingUpdate(SegmentInfo next) {
        this.next = next;
    }
}
