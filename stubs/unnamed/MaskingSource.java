package unnamed;

/** Stand-in for the media engine's masking source: the uid of a period not known yet. */
public final class MaskingSource {
    public static final Object PLACEHOLDER_UID = new Object();
}
