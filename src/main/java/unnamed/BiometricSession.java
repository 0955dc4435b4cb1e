/*
 * Bundles what one biometric unlock needs: the context, a Decryptor that turns the unlocked Cipher
 * into the secret, and the texts for a recovery prompt. If decrypting fails after authentication,
 * handleFailure logs the error, stores the RecoveryPrompt in recovery and shows it. The prompt
 * then passes the error to the AuthCallback when it is dismissed, or at once when there is no
 * activity to show it in.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import javax.crypto.Cipher;

/**
 * One biometric unlock of a stored secret: the context, what decrypts the secret with the cipher
 * the user unlocked, and the prompt's texts.
 */
public final class BiometricSession {
    /** Decrypts the stored secret with the unlocked cipher. */
    public interface Decryptor {
        Object decrypt(Context context, Cipher cipher) throws Exception;
    }

    /** The prompt's texts; snapshot() copies them for a prompt shown later. */
    public static final class Options {
        public String title = "生物识别解锁";
        public String recoveryMessage = "生物识别信息已变更，请重新开启生物识别解锁";
        public String button = "确定";

        /**
         * Each field is a String reference copied into a fresh Options, so later assignments on
         * this instance leave the copy's texts unchanged.
         */
        public Options snapshot() {
            Options copy = new Options();
            copy.title = title;
            copy.recoveryMessage = recoveryMessage;
            copy.button = button;
            return copy;
        }
    }

    public final Context context;
    public final Decryptor decryptor;
    public final Options options;
    /** The prompt shown for the last failure. */
    public RecoveryPrompt recovery;

    public BiometricSession(Context context, Decryptor decryptor, Options options) {
        this.context = context;
        this.decryptor = decryptor;
        this.options = options;
    }

    /**
     * A decrypt that failed after a successful authentication (say, a key changed by new
     * biometrics): logged, then the recovery prompt tells the user, and the failure reaches
     * callback once the prompt is closed.
     */
    public void handleFailure(RecoveryPrompt prompt, AuthCallback callback, Exception error, String message) {
        Log.e("BiometricSession", message, error);
        // Stored before show, so recovery names this prompt even when show reports the error at
        // once because the context is not an activity.
        recovery = prompt;
        prompt.show(callback, error);
    }
}
