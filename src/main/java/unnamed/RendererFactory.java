package unnamed;

/**
 * Builds a renderer for a track group and chosen tracks.
 */
public interface RendererFactory {
    ReadOnlyList createRenderer(int index, TrackGroupInfo group, int[] tracks);
}
