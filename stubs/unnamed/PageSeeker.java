package unnamed;

import java.io.IOException;

/** Stand-in for the media engine's Ogg seeker interface. */
public interface PageSeeker {
    SeekMap createSeekMap();

    /** A position to read from next, -1 for none, or -(granule + 2) once a seek is resolved. */
    long readSeekPosition(ExtractorInput input) throws IOException;

    void startSeek(long timeUs);
}
