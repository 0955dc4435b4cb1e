package unnamed;

/** Stand-in for the media engine's holder of the player whose current metadata listeners read. */
public final class PlayerHolder {
    public static final class PlayerState {
        public volatile MetadataInfo metadata;
    }

    public final PlayerState player = new PlayerState();
}
