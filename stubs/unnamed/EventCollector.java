package unnamed;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media engine's analytics collector: stamps each event and hands it to the
 * listeners that are EventCollector.Listener (other listeners only ride along).
 */
public final class EventCollector implements PeriodEventTarget {
    public interface Listener {
        void onEvent(EventStamp stamp, int eventId, Object event);
    }

    public final PlaybackEngine player;
    public final List listeners = new CopyOnWriteArrayList();
    public final PeriodQueueTracker queueTracker = new PeriodQueueTracker();

    public EventCollector(PlaybackEngine player) {
        this.player = player;
    }

    public EventStamp createEventTime(PeriodId periodId) {
        return new EventStamp(SystemClock.elapsedRealtime(), periodId);
    }

    public void sendEvent(EventStamp stamp, int eventId, Object event) {
        for (Object listener : listeners) {
            if (listener instanceof Listener) ((Listener) listener).onEvent(stamp, eventId, event);
        }
    }

    @Override
    public void onPeriodEvent(PlayerEvent event, PeriodId periodId) {
        sendEvent(createEventTime(periodId), event.type, event);
    }
}
