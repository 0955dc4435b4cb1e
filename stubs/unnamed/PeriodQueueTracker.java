package unnamed;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the media engine's tracker of the queued media periods and their timelines. */
public final class PeriodQueueTracker {
    public ReadOnlyList queue = ReadOnlyList.builder().build();
    public PeriodId playingPeriod;
    public PeriodId readingPeriod;
    public PeriodId currentPeriod;
    public final PeriodInfo period = new PeriodInfo();
    public final Map<PeriodId, TimelineBase> timelines = new HashMap<>();

    /** The queued (or playing) period whose uid is that of the player's current period; null if none. */
    public static PeriodId findCurrentPeriod(PlaybackEngine player, ReadOnlyList queue, PeriodId playing, PeriodInfo period) {
        TimelineBase timeline = player.currentTimeline();
        if (timeline == null || timeline.getPeriodCount() == 0) return null;
        int index = Math.min(player.getCurrentMediaItemIndex(), timeline.getPeriodCount() - 1);
        Object uid = timeline.getPeriod(index, period, true).uid;
        for (Object id : queue) {
            if (uid.equals(((PeriodId) id).uid)) return (PeriodId) id;
        }
        return playing != null && uid.equals(playing.uid) ? playing : null;
    }

    /** Keeps the timeline for each tracked period that it holds. */
    public void updateTimelines(TimelineBase timeline) {
        timelines.clear();
        for (Object id : queue) keep((PeriodId) id, timeline);
        keep(playingPeriod, timeline);
        keep(readingPeriod, timeline);
        keep(currentPeriod, timeline);
    }

    private void keep(PeriodId id, TimelineBase timeline) {
        if (id != null && timeline.getIndexOfPeriod(id.uid) != -1) timelines.put(id, timeline);
    }
}
