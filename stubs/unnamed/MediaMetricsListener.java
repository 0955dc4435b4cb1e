package unnamed;

import android.content.Context;
import android.media.metrics.PlaybackSession;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the media engine's platform metrics listener: counts the analytics events per id. */
public final class MediaMetricsListener implements EventCollector.Listener {
    public final Context context;
    public final PlaybackSession playbackSession;
    public final Map<Integer, Integer> eventCounts = new HashMap<>();

    public MediaMetricsListener(Context context, PlaybackSession playbackSession) {
        this.context = context;
        this.playbackSession = playbackSession;
    }

    @Override
    public synchronized void onEvent(EventStamp stamp, int eventId, Object event) {
        // Only counts events, while the media engine's listener reports them to playbackSession.
        eventCounts.merge(eventId, 1, Integer::sum);
    }
}
