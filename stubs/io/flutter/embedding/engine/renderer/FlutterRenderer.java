/*
 * Texture ids count up from zero and are not registered with any engine, unlike Flutter's
 * renderer.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

/**
 * Stand-in for the engine's renderer (the texture registry EngineComponents holds): each surface
 * producer gets the next texture id and a Surface on its own SurfaceTexture.
 */
public class FlutterRenderer implements TextureRegistry {
    public long nextId;

    @Override
    public SurfaceProducer createSurfaceProducer() {
        final long id = nextId++;
        final SurfaceTexture texture = new SurfaceTexture((int) id);
        final Surface surface = new Surface(texture);
        return new SurfaceProducer() {
            @Override
            public long id() {
                return id;
            }

            @Override
            public Surface getSurface() {
                return surface;
            }

            @Override
            public void release() {
                surface.release();
                texture.release();
            }
        };
    }
}
