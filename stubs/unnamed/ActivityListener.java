package unnamed;

import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the engine's activity binding: the activity hands activity results, permission
 * answers and picture-in-picture changes to this registry, which passes them to each listener
 * added. A listener is a subclass overriding the calls it wants; result calls stop at the first
 * listener that returns true.
 */
public class ActivityListener {
    public final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();

    public void add(ActivityListener listener) {
        listeners.add(listener);
    }

    public void remove(ActivityListener listener) {
        listeners.remove(listener);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns at the first listener that answers true, unlike the engine's binding, which
        // calls every listener and reports whether any consumed the result.
        for (ActivityListener l : listeners) if (l.onActivityResult(requestCode, resultCode, data)) return true;
        return false;
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ActivityListener l : listeners) if (l.onRequestPermissionsResult(requestCode, permissions, grantResults)) return true;
        return false;
    }

    /** stopped: the activity was stopped when it left picture-in-picture, i.e. the window was closed. */
    public void onPictureInPictureModeChanged(boolean inPip, boolean stopped) {
        for (ActivityListener l : listeners) l.onPictureInPictureModeChanged(inPip, stopped);
    }
}
