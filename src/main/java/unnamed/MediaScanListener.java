/*
 * Bridges a finished media scan back to the UI thread of the activity held by the owner's callback
 * field.
 */
package unnamed;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanListener
        implements MediaScannerConnection.OnScanCompletedListener {
    public final CodecAdapterFactory owner;
    public final MethodResult callback;

    public MediaScanListener(CodecAdapterFactory owner, MethodResult callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * The scan result can arrive off the UI thread, so the uri and result callback are posted to
     * the activity as an ArgsRunnable with variant 6.
     */
    @Override
    public final void onScanCompleted(String path, Uri uri) {
        ((Activity) owner.callback).runOnUiThread(new ArgsRunnable(owner, uri, callback, 6));
    }

}
