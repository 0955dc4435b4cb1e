package unnamed;

/** Stand-in for the media engine's description of one track, handed to PipelineHandler.onTrack. */
public interface TrackInfo {
}
