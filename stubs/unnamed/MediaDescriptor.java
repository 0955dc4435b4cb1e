package unnamed;

import android.net.Uri;

/** Stand-in for the media engine's manifest description: where the media is. */
public final class MediaDescriptor {
    public final Uri uri;

    public MediaDescriptor(Uri uri) {
        this.uri = uri;
    }
}
