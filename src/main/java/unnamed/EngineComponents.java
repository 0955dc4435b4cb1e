/*
 * Bundles the objects an embedding engine component needs (context, engine, Dart messenger,
 * renderer, platform view registry and asset lookup) into one immutable holder passed around as a
 * unit.
 */
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

public final class EngineComponents {

    public final Context context;

    public final EngineHost engine;

    public final DartMessenger messenger;

    public final FlutterRenderer renderer;

    public final ViewRegistry platformViews;

    public final AssetLookup assets;

    public EngineComponents(Context context, EngineHost engine, DartMessenger messenger, FlutterRenderer renderer, ViewRegistry platformViews, AssetLookup assets) {
        this.context = context;
        this.engine = engine;
        this.messenger = messenger;
        this.renderer = renderer;
        this.platformViews = platformViews;
        this.assets = assets;
    }

}
