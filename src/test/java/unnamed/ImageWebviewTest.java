/*
 * Drives the app's platform side through a fake DartMessenger under Robolectric: picking and
 * saving images, a biometric decrypt callback, and WebView proxy calls in both directions. setUp
 * builds a fresh MainActivity and wires AppStart to the messenger before every test; channel calls
 * go through StartTest.call and await. dartListens installs Dart-side handlers that record
 * [channel, message] in toDart and reply with whatever dartAnswer holds at that moment, so a test
 * scripts Dart's replies by changing dartAnswer between calls.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.StartTest.await;
import static unnamed.StartTest.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Build;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartExample.MediaScanShadow.class)
public class ImageWebviewTest {
    static final String PIGEON = WebViewClientProxyApi.PREFIX;
    MainActivity activity;
    DartMessenger messenger = new DartMessenger();
    AppStart start;
    /** What Dart received, as [channel, message]; Dart answers with dartAnswer. */
    List<List<Object>> toDart = new ArrayList<>();
    /**
     * An empty list is the reply that repliesToNewInstanceCalls reads as success.
     */
    Object dartAnswer = Collections.emptyList();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        start = StartTest.start(activity, messenger);
    }

    void dartListens(String... channels) {
        for (String channel : channels) {
            // dartAnswer is read each time a message arrives, not when the handler is installed.
            messenger.setDartHandler(channel, (message, reply) -> {
                toDart.add(Arrays.asList(channel, message));
                reply.accept(dartAnswer);
            });
        }
    }

    /**
     * The argument map that savePNG reads its image from.
     */
    Map<String, Object> bytes(byte[] data) {
        return Collections.singletonMap("bytes", data);
    }

    /**
     * Starts a pick, checks that the open-document intent asks for images, writes content to a
     * temp file, returns that file's URI as the activity result, and then waits for the channel
     * reply.
     */
    List<Object> pickFile(byte[] content) throws Exception {
        List<Object> replies = call(messenger, AppStart.IMAGE_PICKER, "pick", null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        File file = File.createTempFile("picked", ".png");
        Files.write(file.toPath(), content);
        activity.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return await(replies);
    }

    @Test
    public void pickedImageIsReadBack() throws Exception {
        byte[] image = StartExample.png(40, 30);
        // A reply's first element is a list whose first element is either the image bytes or an
        // error code.
        assertArrayEquals(image, (byte[]) ((List) pickFile(image).get(0)).get(0));
        // One byte past 2 MiB is refused.
        assertEquals("invalid_image", ((List) pickFile(new byte[2097153]).get(0)).get(0));
    }

    @Test
    public void pickRefusesWhileBusyOrWithoutPicker() {
        // The first pick is left open, so a second one is refused as busy.
        call(messenger, AppStart.IMAGE_PICKER, "pick", null);
        assertEquals("busy", ((List) call(messenger, AppStart.IMAGE_PICKER, "pick", null).get(0)).get(0));
        // Ends the open pick with a canceled result; without this the next pick would again answer
        // busy instead of reaching the missing-picker case.
        activity.onActivityResult(14742, Activity.RESULT_CANCELED, null);
        assertNull(start.picker.secondary);
        // Makes Robolectric fail to start activities that no app resolves, so the pick finds no
        // picker.
        shadowOf((Application) activity.getApplicationContext()).checkActivities(true);
        assertEquals("picker_unavailable", ((List) call(messenger, AppStart.IMAGE_PICKER, "pick", null).get(0)).get(0));
        assertNull(start.picker.secondary);
        // An unknown method gets a reply whose first element is null.
        assertNull(call(messenger, AppStart.IMAGE_PICKER, "crop", null).get(0));
    }

    @Test
    public void savePngThroughMediaStore() throws Exception {
        List<Object> reply = await(call(messenger, AppStart.IMAGE_SAVER, "savePNG", bytes(StartExample.png(64, 48))));
        // The reply is included in the failure message, to show what came back when it is not a
        // MediaStore content URI.
        assertTrue(reply.toString(), ((String) ((List) reply.get(0)).get(0)).startsWith("content://media/"));
        assertFalse(start.saver.useAsync);
        // Bytes that are no PNG fail in the background save; empty ones at once.
        assertEquals("save_failed", ((List) await(call(messenger, AppStart.IMAGE_SAVER, "savePNG", bytes(new byte[]{1, 2, 3}))).get(0)).get(0));
        assertEquals("invalid_image", ((List) call(messenger, AppStart.IMAGE_SAVER, "savePNG", bytes(new byte[0])).get(0)).get(0));
    }

    /** Below Android 10 (SDK_INT set to 28 here): the write permission, then a file in Pictures and the media scan. */
    @Test
    public void savePngBelowAndroid10AsksForThePermission() throws Exception {
        // Set through reflection, and reset to 35 in finally so that later tests in the same JVM
        // see the newer SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            List<Object> first = call(messenger, AppStart.IMAGE_SAVER, "savePNG", bytes(StartExample.png(8, 8)));
            assertEquals(7814, shadowOf(activity).getLastRequestedPermission().requestCode);
            // While the permission request is pending, another save is refused as busy.
            assertEquals("busy", ((List) call(messenger, AppStart.IMAGE_SAVER, "savePNG", bytes(new byte[]{1})).get(0)).get(0));
            // A denial answers the first call synchronously, so its reply is read without await.
            StartExample.answerPermission(activity, 7814, false);
            assertEquals("permission_denied", ((List) first.get(0)).get(0));

            List<Object> second = call(messenger, AppStart.IMAGE_SAVER, "savePNG", bytes(StartExample.png(8, 8)));
            StartExample.answerPermission(activity, 7814, true);
            // After a grant the write runs in the background, so this reply is awaited; it holds a
            // file URI.
            String saved = (String) ((List) await(second).get(0)).get(0);
            File file = new File(Uri.parse(saved).getPath());
            assertEquals("PhotoKeep", file.getParentFile().getName());
            // The file holds exactly the bytes that were sent.
            assertArrayEquals(StartExample.png(8, 8), Files.readAllBytes(file.toPath()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void biometricDecryptCallback() throws Exception {
        SecretKey key = KeyGenerator.getInstance("AES").generateKey();
        Cipher encrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        encrypt.init(Cipher.ENCRYPT_MODE, key);
        byte[] stored = encrypt.doFinal("token".getBytes());
        Cipher decrypt = Cipher.getInstance("AES/ECB/PKCS5Padding");
        decrypt.init(Cipher.DECRYPT_MODE, key);
        List<Object> seen = new ArrayList<>();
        CodecAdapterFactory callback = new CodecAdapterFactory();
        callback.callback = new AuthCallback() {
            public void onAuthenticationSucceeded(Object result) { seen.add(result); }
            public void onError(Exception exception) { seen.add(exception); }
        };
        // The session decrypts the stored ciphertext with whatever cipher the authentication
        // result carries.
        callback.holder = new BiometricSession(activity, (context, cipher) -> new String(cipher.doFinal(stored)), new BiometricSession.Options());
        // The CryptoObject wraps the cipher initialised for decryption, so the callback yields the
        // original plaintext.
        BiometricPrompt.AuthenticationResult result = new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(decrypt), 2);
        callback.onAuthenticationSucceeded(result);
        assertEquals("token", seen.get(0));
        // A failing decrypt: reported at once with useAsync, else after the recovery prompt is closed.
        result = new BiometricPrompt.AuthenticationResult(new BiometricPrompt.CryptoObject(Cipher.getInstance("AES/ECB/PKCS5Padding")), 2);
        callback.useAsync = true;
        callback.onAuthenticationSucceeded(result);
        assertTrue(seen.get(1) instanceof Exception);
        callback.useAsync = false;
        callback.onAuthenticationSucceeded(result);
        // Without useAsync nothing is reported yet; the failure waits for the recovery prompt.
        assertEquals(2, seen.size());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog on screen is the session's recovery dialog.
        assertSame(prompt, ((BiometricSession) callback.holder).recovery.dialog);
        prompt.dismiss();
        // Idling the main looper runs the dismiss handling, which then reports the error.
        ShadowLooper.idleMainLooper();
        assertTrue(seen.get(2) instanceof Exception);
    }

    @Test
    public void repliesToNewInstanceCalls() {
        List<Outcome> outcomes = new ArrayList<>();
        // Only this channel has a Dart handler; the call with 20 uses another one.
        dartListens(PIGEON + "ClientCertRequest.pigeon_newInstance");
        start.webview.newInstance("a", 22, outcomes::add);
        // A three-element reply is read as code, message and details, so the second call fails
        // with code bad.
        dartAnswer = Arrays.asList("bad", "refused", null);
        start.webview.newInstance("b", 22, outcomes::add);
        start.webview.newInstance("c", 20, outcomes::add);
        assertEquals(Arrays.asList(PIGEON + "ClientCertRequest.pigeon_newInstance", Arrays.asList(65536L)), toDart.get(0));
        // The empty-list reply to the first call succeeds with the unit value.
        assertSame(UnitValue.INSTANCE, outcomes.get(0).value);
        assertEquals("bad", ((ChannelError) outcomes.get(1).exceptionOrNull()).code);
        ChannelError unreachable = (ChannelError) outcomes.get(2).exceptionOrNull();
        assertEquals("channel-error", unreachable.code);
        // With no handler on its channel, the third call fails with channel-error, and the message
        // names the channel it tried.
        assertTrue(unreachable.message.contains("AndroidMessage.pigeon_newInstance"));
    }

    @Test
    public void removeStrongReferenceFromDart() {
        dartListens(InstanceManagerApi.REMOVE_STRONG_REFERENCE);
        InstanceManager instances = (InstanceManager) start.webview.instanceManager;
        // Registers "client" as a Dart-created instance with identifier 7.
        instances.addDartCreatedInstance("client", 7L);
        List<Object> replies = new ArrayList<>();
        messenger.sendFromDart(InstanceManagerApi.REMOVE_STRONG_REFERENCE, Arrays.asList(7L), replies::add);
        // Success is a reply holding one null element.
        assertEquals(Arrays.asList((Object) null), replies.get(0));
        assertFalse(instances.containsInstance("client"));
        assertEquals(Arrays.asList(InstanceManagerApi.REMOVE_STRONG_REFERENCE, Arrays.asList(7L)), toDart.get(0));
        // An unknown identifier is a ChannelError; any other failure comes back by class name.
        messenger.sendFromDart(InstanceManagerApi.REMOVE_STRONG_REFERENCE, Arrays.asList(7L), replies::add);
        // Removing 7 a second time finds nothing and answers missing-instance-error.
        assertEquals("missing-instance-error", ((List) replies.get(1)).get(0));
        instances.addDartCreatedInstance("other", 8L);
        // A handler that throws stands in for Dart failing on the next send.
        messenger.setDartHandler(InstanceManagerApi.REMOVE_STRONG_REFERENCE, (message, reply) -> {
            throw new IllegalStateException("dart gone");
        });
        messenger.sendFromDart(InstanceManagerApi.REMOVE_STRONG_REFERENCE, Arrays.asList(8L), replies::add);
        List error = (List) replies.get(2);
        // The error reply is [class simple name, message, details], and the details begin with the
        // cause and the stack trace.
        assertEquals("IllegalStateException", error.get(0));
        assertTrue(((String) error.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: dart gone"));
    }

    @Test
    public void webViewClientCallbacksGoToDart() {
        dartListens(PIGEON + "WebViewClient.doUpdateVisitedHistory", PIGEON + "WebViewClient.onReceivedClientCertRequest",
                PIGEON + "WebViewClient.requestLoading", PIGEON + "ClientCertRequest.pigeon_newInstance");
        List<Object> replies = new ArrayList<>();
        // Dart creates a WebViewClient proxy under identifier 3, which the instance manager then
        // holds.
        messenger.sendFromDart(PIGEON + "WebViewClient.pigeon_defaultConstructor", Arrays.asList(3L), replies::add);
        assertEquals(Arrays.asList((Object) null), replies.get(0));
        WebViewClientProxy client = (WebViewClientProxy) ((InstanceManager) start.webview.instanceManager).getInstance(3L);
        WebView view = new WebView(activity);
        client.doUpdateVisitedHistory(view, "https://shortdrama.test/1", true);
        // The Dart message carries the client, the view, the URL and the reload flag, in that
        // order.
        assertEquals(Arrays.asList(client, view, "https://shortdrama.test/1", true), toDart.get(0).get(1));
        ClientCertRequest request = new ClientCertRequest() {
            public String[] getKeyTypes() { return null; }
            public java.security.Principal[] getPrincipals() { return null; }
            public String getHost() { return "shortdrama.test"; }
            public int getPort() { return 443; }
            public void proceed(java.security.PrivateKey key, java.security.cert.X509Certificate[] chain) { }
            public void ignore() { }
            public void cancel() { }
        };
        client.onReceivedClientCertRequest(view, request);
        // A client certificate request is first registered with Dart through its own newInstance
        // message.
        assertEquals(PIGEON + "ClientCertRequest.pigeon_newInstance", toDart.get(1).get(0));
        // Only after that registration does the callback itself go to Dart.
        assertEquals(Arrays.asList(client, view, request), toDart.get(2).get(1));
        WebResourceRequest load = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://shortdrama.test/2"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // The call returns true, and the request is sent to Dart through requestLoading.
        assertTrue(client.shouldOverrideUrlLoading(view, load));
        assertEquals(Arrays.asList(PIGEON + "WebViewClient.requestLoading", Arrays.asList(client, view, load)), toDart.get(3));
        // A client the instance manager does not hold sends nothing.
        new WebViewClientProxy(client.api).doUpdateVisitedHistory(view, "x", false);
        // No message was added for the client the instance manager does not hold.
        assertEquals(4, toDart.size());
    }
}
