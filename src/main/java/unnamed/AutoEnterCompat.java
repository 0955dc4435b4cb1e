/*
 * A pass-through: wrap returns its argument, adding no setting, so callers chain on the same
 * builder.
 */
package unnamed;

import android.app.PictureInPictureParams;

/**
 * Takes the result of the API 31 builder step (auto-enter) in a class of its own, so versions
 * below 31 never verify code naming it; the builder comes back unchanged.
 */
public final class AutoEnterCompat {
    public static PictureInPictureParams.Builder wrap(PictureInPictureParams.Builder builder) {
        return builder;
    }
}
