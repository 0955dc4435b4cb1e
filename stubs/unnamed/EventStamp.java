package unnamed;

/** Stand-in for the media engine's event time: when, and for which media period (may be null). */
public final class EventStamp {
    public final long realtimeMs;
    public final PeriodId periodId;

    public EventStamp(long realtimeMs, PeriodId periodId) {
        this.realtimeMs = realtimeMs;
        this.periodId = periodId;
    }
}
