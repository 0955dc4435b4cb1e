package unnamed;

import android.net.Uri;

import java.util.Map;

/** Stand-in for the media player engine's media item: an id, the media's URI and its request headers. */
public final class MediaEntry {
    public final String mediaId;
    public final Uri uri;
    public final Map headers;

    public MediaEntry(String mediaId, Uri uri, Map headers) {
        this.mediaId = mediaId;
        this.uri = uri;
        this.headers = headers;
    }

    /** A builder holding this item's values, to change some of them. */
    public MediaEntryBuilder buildUpon() {
        MediaEntryBuilder builder = new MediaEntryBuilder();
        builder.mediaId = mediaId;
        builder.uri = uri;
        builder.headers = headers;
        return builder;
    }
}
