package unnamed;

/** Stand-in for the media engine's position holder: where read() asks to continue. */
public final class SeekHolder {
    public long position;
}
