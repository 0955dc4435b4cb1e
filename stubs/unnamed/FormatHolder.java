package unnamed;

/** Stand-in for the media engine's format holder. */
public final class FormatHolder {
    public FormatInfo format;
}
