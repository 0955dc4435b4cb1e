/*
 * Two outcomes of one unlock: a result object, or the exception.
 */
package unnamed;

/** Receives the end of a biometric unlock: the decrypted secret, or the error. */
public interface AuthCallback {
    void onAuthenticationSucceeded(Object result);

    void onError(Exception exception);
}
