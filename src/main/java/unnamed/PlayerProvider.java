/*
 * Creates, stores and disposes the texture players, keyed by a Long id in players. create builds
 * the surface producer, filtered headers, media entry, event callback and options, then stores a
 * TexturePlayerFactory under the new id. getPlayer reads that map, and dispose removes an entry,
 * disposes the player and then releases its surface producer.
 */
package unnamed;

import android.content.Context;

import io.flutter.view.TextureRegistry;
import io.flutter.view.TextureRegistry.SurfaceProducer;

import java.util.HashMap;
import java.util.Map;

/**
 * The video-player side: makes the players (each with a fresh engine from get()) and keeps them
 * by id. With a texture registry a player's id is its texture's id, the one Dart shows; without
 * one, ids count from 0. Ids are never reused.
 */
public final class PlayerProvider {
    public final Context context;
    public final TextureRegistry textures;
    public final HashMap players = new HashMap();
    public long nextId;

    public PlayerProvider(Context context, TextureRegistry textures) {
        this.context = context;
        this.textures = textures;
    }

    /** A new engine for a player being built. */
    public PlaybackEngine get() {
        return new PlaybackEngineImpl();
    }

    public PlayerHandle getPlayer(long playerId) {
        return (PlayerHandle) players.get(playerId);
    }

    /**
     * A texture player for args' url (and String headers), its events sent to Dart through
     * plugin; mixWithOthers true leaves audio focus alone. Returns the new id.
     */
    public long create(NativePlaybackPlugin plugin, Map args) {
        SurfaceProducer producer = textures == null ? null : textures.createSurfaceProducer();
        // Without a producer the counter supplies the id, so the first two such players get 0 and
        // 1.
        long playerId = producer == null ? nextId++ : producer.id();
        HashMap headers = new HashMap();
        // Headers are copied only when they are given as a Map, and only their String pairs are
        // kept.
        if (args.get("headers") instanceof Map) {
            ((Map) args.get("headers")).forEach(new HeaderCollector(headers, 1));
        }
        // Kind 1 marks a network URL; a missing url becomes the string "null" through
        // String.valueOf.
        MediaEntry entry = new SourceRequest(String.valueOf(args.get("url")), 1, headers, null).toMediaEntry();
        // The lambda captures playerId, so every event names the player it came from.
        PlayerCallbacks callbacks = (event, options) -> plugin.sendEvent(playerId, event, options);
        PlayerOptions options = new PlayerOptions(NativePlaybackPlugin.boolArg("mixWithOthers", args));
        // getPlayer and dispose later cast this stored value to PlayerHandle.
        players.put(playerId, new TexturePlayerFactory(callbacks, entry, options, producer, this));
        return playerId;
    }

    public void dispose(long playerId) {
        // Removing the entry first makes a second dispose of the same id do nothing.
        PlayerHandle handle = (PlayerHandle) players.remove(playerId);
        if (handle != null) {
            handle.dispose();
            // The producer is released after the player is disposed; only players with a texture
            // registry have one.
            if (handle.surfaceProducer != null) {
                handle.surfaceProducer.release();
            }
        }
    }
}
