/*
 * Checked exception that carries, alongside either a cause or a message, the FormatInfo of the
 * request it concerns.
 */
package unnamed;

public final class DownloadException extends Exception {

    /**
     * May be null; neither constructor checks it.
     */
    public final FormatInfo request;

    public DownloadException(Exception cause, FormatInfo request) {
        super(cause);
        this.request = request;
    }

    public DownloadException(String message, FormatInfo request) {
        super(message);
        this.request = request;
    }
}
