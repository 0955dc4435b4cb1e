package unnamed;

/** Stand-in for the HTTP client's platform: which TLS platform the process runs on. */
public final class TlsPlatform {
    public static final TlsPlatform current = new TlsPlatform(TlsPlatformSupport.isAvailable() ? "Android" : "Jvm");

    public final String name;

    public TlsPlatform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
