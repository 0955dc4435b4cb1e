package unnamed;

/** Stand-in for the HTTP client's route: the host and port a request connects to. */
public final class RouteInfo {
    public final String host;
    public final int port;
    public final boolean secure;

    public RouteInfo(String host, int port, boolean secure) {
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    @Override
    public String toString() {
        return (secure ? "https://" : "http://") + host + ":" + port;
    }
}
