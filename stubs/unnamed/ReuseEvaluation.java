package unnamed;

import java.util.Objects;

/** Stand-in for the media engine's decoder reuse decision: 0 no reuse, 1 reuse (same mime type). */
public final class ReuseEvaluation {
    public final FormatInfo oldFormat;
    public final FormatInfo newFormat;
    public final int result;

    public ReuseEvaluation(FormatInfo oldFormat, FormatInfo newFormat) {
        this.oldFormat = oldFormat;
        this.newFormat = newFormat;
        // The engine's result comes from its caller rather than being derived here.
        this.result = oldFormat != null && Objects.equals(oldFormat.sampleMimeType, newFormat.sampleMimeType) ? 1 : 0;
    }
}
