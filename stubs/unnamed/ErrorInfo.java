package unnamed;

/** Stand-in for the media engine's error report, handed to ExtractorsFactory.onError. */
public interface ErrorInfo {
}
