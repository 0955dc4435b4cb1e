package unnamed;

/** Stand-in for the media engine's track selection candidate. */
public final class TrackCandidate {
    public final int rendererIndex;
    public final TrackGroupInfo group;
    public final int trackIndex;
    public final SelectionParameters parameters;
    public final int support;

    public TrackCandidate(int rendererIndex, TrackGroupInfo group, int trackIndex, SelectionParameters parameters, int support) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.support = support;
    }

    /** Fully handled by the renderer (support 4) and within the size limit. */
    public boolean isSelectable() {
        FormatInfo f = group.formats[trackIndex];
        return (support & 7) == 4 && (long) f.width * f.height <= parameters.maxVideoPixels;
    }
}
