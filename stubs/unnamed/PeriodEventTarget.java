package unnamed;

/** Stand-in for the media engine's receiver of events that belong to a media period. */
public interface PeriodEventTarget {
    void onPeriodEvent(PlayerEvent event, PeriodId periodId);
}
