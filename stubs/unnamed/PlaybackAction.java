package unnamed;

/** Stand-in for the video widget's playback action: the state it is for and its thumbnail (may be null). */
public final class PlaybackAction {
    private final int stateKey;
    private final Thumbnail thumbnail;

    public PlaybackAction(int stateKey, Thumbnail thumbnail) {
        this.stateKey = stateKey;
        this.thumbnail = thumbnail;
    }

    public int stateKey() {
        return stateKey;
    }

    public Thumbnail thumbnail() {
        return thumbnail;
    }
}
