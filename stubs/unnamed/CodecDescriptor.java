package unnamed;

/** Stand-in for the media engine's codec info. */
public final class CodecDescriptor {
    public final String name;
    public final boolean supportsDetachedSurface;

    public CodecDescriptor(String name, boolean supportsDetachedSurface) {
        this.name = name;
        this.supportsDetachedSurface = supportsDetachedSurface;
    }
}
