package unnamed;

import android.content.Context;
import android.os.Handler;

/** Stand-in for the media engine's renderers factory: the video renderer is a TimedAvcVideoRenderer. */
public final class RenderersFactoryImpl {
    public final Context context;

    public RenderersFactoryImpl(Context context) {
        this.context = context;
    }

    public ReadOnlyList createRenderers(Handler handler, ValueConsumer videoListener) {
        return ReadOnlyList.builder()
                .add(new TimedAvcVideoRenderer(new VideoRendererParams(context, handler, videoListener)))
                .build();
    }
}
