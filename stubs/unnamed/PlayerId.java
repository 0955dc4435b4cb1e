package unnamed;

/** Stand-in for the media engine's player id, which carries the metrics log session id. */
public final class PlayerId {
    public final LogSessionIdHolder sessionIdHolder = new LogSessionIdHolder();
}
