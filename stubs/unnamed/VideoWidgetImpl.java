package unnamed;

/** Stand-in for the video widget's view: refresh shows the thumbnail cached for its state once dirty. */
public final class VideoWidgetImpl {
    public final ChildView child = new ChildView();
    public int state;
    public boolean dirty;
    public Thumbnail shown;
    public int refreshCount;

    public void refresh() {
        refreshCount++;
        if (!dirty) return;
        shown = child.cache.entries.get(state);
        dirty = false;
    }
}
