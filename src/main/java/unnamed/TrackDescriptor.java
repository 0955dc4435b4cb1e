/*
 * Describes one track's format by MIME type and codec name, with per-sample timestamps and track
 * entries.
 */
package unnamed;

public final class TrackDescriptor {
    public final String codecName;
    public final TrackEntry[] tracks;
    public final String mimeType;
    public final long[] timestampsUs;

    public TrackDescriptor(String mimeType, String codecName, long[] timestampsUs, TrackEntry[] tracks) {
        this.mimeType = mimeType;
        this.codecName = codecName;
        this.timestampsUs = timestampsUs;
        this.tracks = tracks;
    }

    public final String getKey() {
        // Joins MIME type and codec name with a slash, e.g. "video/avc" and "x" give
        // "video/avc/x".
        return mimeType + "/" + codecName;
    }
}
