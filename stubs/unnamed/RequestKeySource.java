package unnamed;

/** Stand-in for the media engine's request description that RequestKey snapshots. */
public final class RequestKeySource {
    public String name;
    public int version;
    public String key;
    public int flags;
    public int mode;
    public String label;
    public String tag;
    public String extra;
}
