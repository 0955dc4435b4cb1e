package unnamed;

/** Stand-in for the media engine's media period queue, which reports to the analytics collector. */
public final class PeriodQueue {
    public final EventCollector analyticsCollector;

    public PeriodQueue(EventCollector analyticsCollector) {
        this.analyticsCollector = analyticsCollector;
    }
}
