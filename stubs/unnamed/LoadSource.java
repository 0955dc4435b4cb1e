package unnamed;

import java.io.IOException;

/** Stand-in for the media engine's data source: the bytes a LoadSpec points at. */
public interface LoadSource {
    byte[] load(LoadSpec spec) throws IOException;
}
