/*
 * Adapts the platform BiometricPrompt callback to AuthCallback and forwards both outcomes to
 * owner, which must itself be an AuthCallback because every forward casts it.
 */
package unnamed;

import android.hardware.biometrics.BiometricPrompt;

/**
 * Hands a biometric prompt's outcome to owner, an AuthCallback: the system prompt's result as
 * is, its error as an exception.
 */
public final class CallbackWrapper extends BiometricPrompt.AuthenticationCallback implements AuthCallback {
    public final Object owner;

    public CallbackWrapper(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        // The cast selects the Object overload below, which hands the platform result unchanged to
        // owner.
        onAuthenticationSucceeded((Object) result);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // The error code and text become one message; for example, code 10 with text X gives
        // "Biometric error 10: X".
        onError(new IllegalStateException("Biometric error " + errorCode + ": " + errString));
    }

    @Override
    public void onAuthenticationSucceeded(Object result) {
        ((AuthCallback) owner).onAuthenticationSucceeded(result);
    }

    @Override
    public void onError(Exception exception) {
        ((AuthCallback) owner).onError(exception);
    }
}
