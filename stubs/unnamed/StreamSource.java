package unnamed;

/** Stand-in for the media engine's source a pipeline handler opens a stream from. */
public interface StreamSource {
}
