/*
 * Wires the app's plug-ins to the engine's messenger and to the activity, all inside the
 * constructor. It creates playback, the picker and saver channels, the webview callback registrar
 * and the instance-removal handler, and sends MainActivity's key events to Dart. It adds itself to
 * the holder's listener list last, so results arrive only once every handler exists. Activity
 * results are matched by request code, and the pick or save waiting in the picker's or saver's
 * fields is taken and cleared before it is finished, so each is answered once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;

import java.util.Map;

import org.json.JSONObject;

/**
 * The start: what the engine calls to attach the app's plug-ins, given the engine's parts and the
 * activity. It creates the plug-ins, registers their channels and, as an activity listener, hands
 * them the activity's results (image pick 14742, write permission 7814) and picture-in-picture
 * changes.
 */
public final class AppStart extends ActivityListener {
    public static final String IMAGE_PICKER = "shortdrama/image_picker";
    public static final String IMAGE_SAVER = "shortdrama/image_saver";
    public static final String KEY_EVENTS = "flutter/keyevent";
    public final Activity activity;
    public final NativePlaybackPlugin playback;
    /** The picker's state: primary = the activity, secondary = the pick waiting for its result. */
    public final MultiPurposeHandler picker;
    /** The saver's state: callback = the activity, holder = a save waiting for the permission, useAsync = a save running. */
    public final CodecAdapterFactory saver = new CodecAdapterFactory();
    /** The webview callbacks' registrar, with the instances Dart knows. */
    public final ProxyApiRegistrar webview;

    public AppStart(EngineComponents engine, ActivityHolder holder) {
        DartMessenger messenger = engine.messenger;
        activity = holder.activity;
        playback = new NativePlaybackPlugin(engine.context, messenger, new PlayerLookup(engine.context, engine.renderer));
        // The plug-in gets the activity after construction; the picker and saver get it too.
        playback.activity = activity;
        picker = new MultiPurposeHandler(activity, null);
        new PlatformMethodChannel(messenger, IMAGE_PICKER).setMethodCallHandler(new ChannelMessageHandler(13, picker));
        saver.callback = activity;
        new PlatformMethodChannel(messenger, IMAGE_SAVER).setMethodCallHandler(new ChannelMessageHandler(0, saver));
        webview = new ProxyApiRegistrar(messenger);
        new WebViewClientProxyApi(webview).setUp();
        messenger.setMessageHandler(InstanceManagerApi.REMOVE_STRONG_REFERENCE,
                new ChannelMessageHandler(0, new InstanceManagerApi(webview)));
        // Key events go to Dart; Dart's reply reaches the event's HandledCallback through type 19.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).keyEvents = (event, handled) -> messenger.send(KEY_EVENTS, keyMessage(event),
                    new ChannelMessageHandler(19, new ChannelMessageHandler(0, handled)));
        }
        holder.listener.add(this);
    }

    /**
     * Map.of takes at most ten pairs and this uses all ten, so an added field needs Map.ofEntries;
     * no value may be null.
     */
    public static JSONObject keyMessage(KeyEvent event) {
        return new JSONObject(Map.of("type", event.getAction() == KeyEvent.ACTION_UP ? "keyup" : "keydown",
                "keymap", "android", "flags", event.getFlags(), "codePoint", event.getUnicodeChar(),
                "keyCode", event.getKeyCode(), "scanCode", event.getScanCode(), "metaState", event.getMetaState(),
                "source", event.getSource(), "deviceId", event.getDeviceId(), "repeatCount", event.getRepeatCount()));
    }

    /** The picked image (14742) is read on a background thread; a cancelled pick answers null. */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code returns false, meaning it is not handled here.
        if (requestCode != 14742) return false;
        MethodResult result = (MethodResult) picker.secondary;
        // Cleared before answering, so a second result with this code finds null and is only
        // consumed.
        picker.secondary = null;
        if (result == null) return true;
        // A cancelled result, or one with no data, yields a null uri and an immediate null answer.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (uri == null) {
            result.success(null);
        } else {
            new Thread(new ArgsRunnable(new PairHolder(activity, null), uri, result, 2)).start();
        }
        return true;
    }

    /** The write permission (7814) starts the save waiting for it, or refuses it. */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 7814) return false;
        PendingSave pending = (PendingSave) saver.holder;
        saver.holder = null;
        if (pending == null) return true;
        // Empty grant results count as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Marked as running before the thread starts, so the flag is already set when the save
            // begins.
            saver.useAsync = true;
            new Thread(new ArgsRunnable(pending.bytes, saver, pending.result, 4)).start();
        } else {
            pending.result.error("permission_denied", "没有保存图片的权限", null);
        }
        return true;
    }

    /**
     * Entering picture-in-picture marks a restore as pending. Leaving it: back to full screen the
     * video returns to Flutter's surface and Dart gets "restore"; a closed window (the activity
     * stopped first) closes the session.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean inPip, boolean stopped) {
        playback.pipActive = inPip;
        if (inPip) {
            playback.pendingRestore = true;
            return;
        }
        // After a closed window the activity has stopped, so the surface is not detached, and
        // restoreFromPip is told so by the flag.
        if (!stopped) playback.detachSurface();
        playback.restoreFromPip(!stopped);
    }
}
