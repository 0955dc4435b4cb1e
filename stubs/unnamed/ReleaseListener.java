package unnamed;

/** Stand-in for the media engine's audio track release listener. */
public interface ReleaseListener {
    void onReleased();
}
