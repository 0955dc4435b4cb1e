package unnamed;

/** Stand-in for the media engine's player-side event; type is its event id. */
public final class PlayerEvent {
    public final int type;

    public PlayerEvent(int type) {
        this.type = type;
    }
}
