package unnamed;

/** Stand-in for the media engine's media period id: the period's uid. */
public final class PeriodId {
    public final Object uid;

    public PeriodId(Object uid) {
        this.uid = uid;
    }
}
