package unnamed;

import java.io.IOException;

/** Stand-in for the media engine's codec adapter factory interface. */
public interface CodecAdapterSource {
    CodecAdapter createCodec(DataBundle configuration) throws IOException;
}
