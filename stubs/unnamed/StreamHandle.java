package unnamed;

/** Stand-in for the media engine's handle of a stream a pipeline handler creates. */
public interface StreamHandle {
}
