package unnamed;

import android.util.SparseArray;

/** Stand-in for the video widget's child view: thumbnails cached by playback state. */
public final class ChildView {
    public static final class Cache {
        public final SparseArray<Thumbnail> entries = new SparseArray<>();
    }

    public final Cache cache = new Cache();
}
