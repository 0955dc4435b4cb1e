package io.flutter.view;

import android.view.Surface;

/** Stand-in for the engine's texture registry: hands out surfaces that Flutter textures show. */
public interface TextureRegistry {
    /**
     * Offers only surface producers, unlike Flutter's registry, which also offers other texture
     * kinds.
     */
    SurfaceProducer createSurfaceProducer();

    /** One texture: its id (what Dart shows) and the surface a player renders into. */
    interface SurfaceProducer {
        long id();

        Surface getSurface();

        void release();
    }
}
