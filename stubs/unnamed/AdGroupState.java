package unnamed;

/** Stand-in for the media engine's ad playback state; NONE has no ad groups. */
public final class AdGroupState {
    public static final AdGroupState NONE = new AdGroupState(0);
    public final int adGroupCount;

    public AdGroupState(int adGroupCount) {
        this.adGroupCount = adGroupCount;
    }
}
