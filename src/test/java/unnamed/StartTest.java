/*
 * Robolectric tests for how AppStart joins the plug-ins to a MainActivity and a DartMessenger:
 * which channels it registers, which objects it hands the activity to, and how picture-in-picture
 * changes and key events travel between the activity and Dart. Calls go out with sendFromDart and
 * replies collect in a list, which await fills by idling the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.KeyEvent;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    MainActivity activity;
    DartMessenger messenger = new DartMessenger();
    AppStart start;

    static AppStart start(MainActivity activity, DartMessenger messenger) {
        // Builds the start the same way as the playback tests, but on the activity's application
        // context.
        return new AppStart(new EngineComponents(activity.getApplicationContext(), new EngineHost(), messenger, new FlutterRenderer(),
                new ViewRegistry(), new AssetLookup()), new ActivityHolder(activity, new BinaryMessengerProxyApi(messenger), activity.listener));
    }

    /** Sends a call from Dart; the list gets the reply when it comes. */
    static List<Object> call(DartMessenger messenger, String channel, String method, Object args) {
        List<Object> replies = new ArrayList<>();
        // A synchronous reply is already in the list on return; a later one is added when it
        // arrives.
        messenger.sendFromDart(channel, new PlatformCall(method, args), replies::add);
        return replies;
    }

    /** Waits for a reply that background work posts to the main looper. */
    static List<Object> await(List<Object> replies) throws InterruptedException {
        // Polls up to 500 times at 10 ms (about 5 s), then requires exactly one reply.
        for (int i = 0; i < 500 && replies.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, replies.size());
        return replies;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        start = start(activity, messenger);
    }

    @Test
    public void startRegistersThePluginsChannelsAndListener() {
        for (String channel : new String[]{"shortdrama/playback_native", "shortdrama/playback_native/events", AppStart.IMAGE_PICKER,
                AppStart.IMAGE_SAVER, InstanceManagerApi.REMOVE_STRONG_REFERENCE,
                WebViewClientProxyApi.PREFIX + "WebViewClient.pigeon_defaultConstructor"}) {
            // The key on failure is the channel name, so a missing registration names itself.
            assertTrue(channel, messenger.platformHandlers.containsKey(channel));
        }
        assertSame(activity, start.playback.activity);
        assertSame(activity, start.picker.primary);
        assertSame(activity, start.saver.callback);
        // The start joins the activity's listener list, which is how activity results reach it.
        assertTrue(activity.listener.listeners.contains(start));
        // Results the start does not wait for go on to the activity.
        assertFalse(activity.listener.onActivityResult(1, -1, null));
        // share answers at once, and the reply itself is null.
        assertNull(call(messenger, AppStart.IMAGE_SAVER, "share", null).get(0));
    }

    @Test
    public void pictureInPictureChangesReachThePlugin() {
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertTrue(start.playback.pipActive);
        // Entering picture-in-picture sets both flags; leaving clears pipActive.
        assertTrue(start.playback.pendingRestore);
        activity.onPictureInPictureModeChanged(false, new Configuration());
        assertFalse(start.playback.pipActive);
    }

    @Test
    public void keyEventGoesToDartAndItsAnswerComesBack() throws Exception {
        List<Object> sent = new ArrayList<>();
        List<Boolean> handled = new ArrayList<>();
        // The answer lives in an array so the handler sees the test's later change to it.
        Object[] answer = {new JSONObject("{\"handled\":true}")};
        messenger.setDartHandler(AppStart.KEY_EVENTS, (message, reply) -> {
            sent.add(message);
            reply.accept(answer[0]);
        });
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // dispatchKeyEvent reports the key as consumed and sends it to Dart on the key-events
        // channel.
        assertTrue(activity.dispatchKeyEvent(event));
        activity.keyEvents.accept(event, handled::add);
        JSONObject message = (JSONObject) sent.get(0);
        assertEquals("keydown", message.getString("type"));
        assertEquals(KeyEvent.KEYCODE_A, message.getInt("keyCode"));
        // An ACTION_DOWN of KEYCODE_A without modifiers gives the code point of 'a'.
        assertEquals('a', message.getInt("codePoint"));
        // A reply without "handled", and no Dart handler at all, both count as unhandled.
        answer[0] = new JSONObject("{}");
        activity.keyEvents.accept(event, handled::add);
        // With the Dart handler removed there is no reply, which also counts as unhandled.
        messenger.setDartHandler(AppStart.KEY_EVENTS, null);
        activity.keyEvents.accept(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A), handled::add);
        assertEquals(Arrays.asList(true, false, false), handled);
    }
}
