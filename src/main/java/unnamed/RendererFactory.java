package unnamed;

/**
 * Creates one renderer for the given track indices within a group.
 */
public interface RendererFactory {
    Renderer createRenderer(int index, TrackGroup group, int[] tracks);
}
