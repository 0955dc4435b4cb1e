package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/** Stand-in for the media engine's track selector: limits video to the display's size. */
public final class TrackSelectorImpl {
    public final SelectionParameters parameters;

    public TrackSelectorImpl(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        this.parameters = new SelectionParameters(m.widthPixels * m.heightPixels);
    }

    /** The first selectable track of the group for the renderer, or -1. */
    public int selectTrack(int rendererIndex, TrackGroupInfo group, int[] formatSupport) {
        for (Object c : new ChannelMessageHandler(0, parameters).createRenderer(rendererIndex, group, formatSupport)) {
            if (((TrackCandidate) c).isSelectable()) return ((TrackCandidate) c).trackIndex;
        }
        return -1;
    }
}
