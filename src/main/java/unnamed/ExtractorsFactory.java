/*
 * Creates extractors for media; every hook except createExtractors has an empty default, and the
 * URI variant ignores its arguments.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public interface ExtractorsFactory {
    Extractor[] createExtractors();

    default void onStart() {
    }

    default void onError(ErrorInfo error) {
    }

    default Extractor[] createExtractorsFor(Uri uri, Map map) {
        return createExtractors();
    }

    default void onSeekingChanged(boolean enabled) {
    }
}
