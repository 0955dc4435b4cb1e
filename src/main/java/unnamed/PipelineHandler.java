/*
 * Stream-creation handler with empty default lifecycle callbacks, where only createStream and
 * withCallback must be implemented.
 */
package unnamed;

public interface PipelineHandler {
  StreamHandle createStream(StreamSource source);

  default void onStart() {}

  default void onLoading(boolean loading) {}

  default void onMetadata(MetadataInfo metadata) {}

  default void onTrack(TrackInfo track) {}

  /**
   * Returns a handler bound to the given callback wrapper.
   */
  PipelineHandler withCallback(CallbackWrapper handler);
}
