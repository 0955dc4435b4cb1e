package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the media player engine's media item builder. */
public final class MediaEntryBuilder {
    public String mediaId;
    public Uri uri;
    public Map headers;

    /** Without an id the URI stands for it; missing headers become an empty map. */
    public MediaEntry build() {
        // Falling back to the URI is this stub's own rule; the media engine's builder uses a fixed
        // default id when none is set.
        String id = mediaId != null ? mediaId : uri != null ? uri.toString() : "";
        return new MediaEntry(id, uri, headers != null ? headers : Collections.emptyMap());
    }
}
