/*
 * Base for chunk loads whose byte count is fixed when the object is built, with subclasses
 * reporting whether they are the final chunk of a sequence.
 */
package unnamed;

public abstract class AbstractChunk extends ChunkBase {

  public final long length;

  public AbstractChunk(
      LoadSource dataSource,
      LoadSpec dataSpec,
      FormatInfo trackFormat,
      int trackSelectionReason,
      Object trackSelectionData,
      long startTimeUs,
      long endTimeUs,
      long length) {
    super(
        dataSource,
        dataSpec,
        1,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        startTimeUs,
        endTimeUs);
    // Stored unchanged. -1 flows into getEndOffset as a sentinel.
    this.length = length;
  }

  public abstract boolean isLastChunk();

  /** Returns {@link #length} plus one, or -1 when it is -1. */
  public long getEndOffset() {
    // For example, a length of 99 gives 100, while -1 stays -1 instead of becoming 0.
    return length != -1L ? length + 1L : -1L;
  }
}
