/*
 * Returns a fresh, empty PictureInPictureParams.Builder for the caller to fill in.
 */
package unnamed;

import android.app.PictureInPictureParams;

/** Makes picture-in-picture parameter builders (API 26 upward; the caller checks). */
public final class PipParamsFactory {
    public static PictureInPictureParams.Builder newBuilder() {
        return new PictureInPictureParams.Builder();
    }
}
