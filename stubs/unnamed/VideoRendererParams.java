package unnamed;

import android.content.Context;
import android.os.Handler;

/** Stand-in for the media engine's video renderer construction parameters. */
public final class VideoRendererParams {
    public final Context context;
    public final Handler handler;
    public final ValueConsumer listener;

    public VideoRendererParams(Context context, Handler handler, ValueConsumer listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }
}
