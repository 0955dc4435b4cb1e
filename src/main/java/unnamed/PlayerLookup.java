/*
 * Exposes PlayerProvider.getPlayer as a LongFunction, so code holding only a function can fetch a
 * PlayerHandle by id; this class builds and owns the provider.
 */
package unnamed;

import android.content.Context;

import io.flutter.view.TextureRegistry;

import java.util.function.LongFunction;

/** The playback plug-in's way to the video-player side: apply(id) is owner's player of that id, or null. */
public final class PlayerLookup implements LongFunction {
    public final PlayerProvider owner;

    /** Each player draws into a texture of textures (the engine's renderer); null gives players no texture. */
    public PlayerLookup(Context context, TextureRegistry textures) {
        owner = new PlayerProvider(context, textures);
    }

    @Override
    public final Object apply(long playerId) {
        // The id is boxed to a Long, matching the keys that PlayerProvider.create stores.
        return owner.getPlayer(playerId);
    }
}
