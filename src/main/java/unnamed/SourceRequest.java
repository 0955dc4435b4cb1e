/*
 * Describes a source to play and turns it into what the engine needs: a data source factory and a
 * media entry. sourceFactory sends kind 1 through the shared network sources and every other kind
 * to the context, while toMediaEntry adds the asset prefix only for kind 0.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/** What to play: a URL of some kind (0 an asset, 1 a network URL), its request headers and an optional format hint. */
public final class SourceRequest {
    public final String url;
    public final int kind;
    public final Map headers;
    public final String formatHint;

    public SourceRequest(String url, int kind, Map headers, String formatHint) {
        this.url = url;
        this.kind = kind;
        this.headers = headers;
        this.formatHint = formatHint;
    }

    /**
     * Network sources load through the app's shared playback data sources (the preview gate and
     * the cache, MediaPreloader.sources), the headers going with the media item; assets are read
     * through the context.
     */
    public final PlaybackSourceFactory sourceFactory(Context context) {
        return new PlaybackSourceFactory(kind == 1 ? MediaPreloader.sources : context.getApplicationContext());
    }

    /** The media item; the URL stands for its id until the caller gives another. */
    public final MediaEntry toMediaEntry() {
        MediaEntryBuilder builder = new MediaEntryBuilder();
        builder.mediaId = url;
        builder.uri = Uri.parse(kind == 0 ? "asset:///" + url : url);
        builder.headers = headers;
        return builder.build();
    }
}
