package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import java.util.function.BiConsumer;

/**
 * Stand-in for the engine's host activity (the manifest's launcher). It hands activity results,
 * permission answers and picture-in-picture changes to the listeners registered on listener, and
 * key events to keyEvents (set when the app starts), which sends them to Dart.
 */
public class MainActivity extends Activity {
    public final ActivityListener listener = new ActivityListener();
    /** Sends one key event to Dart and tells the HandledCallback whether Dart handled it. */
    public BiConsumer<KeyEvent, HandledCallback> keyEvents;
    public boolean stopped;

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!listener.onActivityResult(requestCode, resultCode, data)) super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPip, newConfig);
        listener.onPictureInPictureModeChanged(inPip, stopped);
    }

    /** As the engine does, the event is taken; it goes back to the views only when Dart leaves it unhandled. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BiConsumer<KeyEvent, HandledCallback> sender = keyEvents;
        if (sender == null) return super.dispatchKeyEvent(event);
        sender.accept(event, handled -> {
            if (!handled) super.dispatchKeyEvent(event);
        });
        return true;
    }
}
