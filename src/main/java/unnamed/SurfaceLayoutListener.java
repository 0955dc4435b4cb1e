/*
 * Calls plugin.updateVideoTransform on every layout callback and ignores the old and new bounds it
 * is given, so a layout pass that leaves the size unchanged still refits the video.
 */
package unnamed;

import android.view.View;

/** Refits the picture-in-picture overlay's video whenever its view is laid out again. */
public final class SurfaceLayoutListener implements View.OnLayoutChangeListener {
    public final NativePlaybackPlugin plugin;

    public SurfaceLayoutListener(NativePlaybackPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        plugin.updateVideoTransform();
    }
}
