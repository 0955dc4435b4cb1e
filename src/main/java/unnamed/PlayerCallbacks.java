package unnamed;

/** Where a video player's own events go: to Dart, as events of the playback plug-in naming the player. */
public interface PlayerCallbacks {
    /** options alternate String key and value, as NativePlaybackPlugin.sendEvent takes them. */
    void onPlayerEvent(String event, Object... options);
}
