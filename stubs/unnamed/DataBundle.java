package unnamed;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

/** Stand-in for the media engine's codec configuration: which codec, with what format and output. */
public final class DataBundle {
    public final CodecDescriptor subject;
    public final MediaFormat format;
    public final Surface surface;
    public final MediaCrypto crypto;
    public final CodecController controller;

    public DataBundle(CodecDescriptor subject, MediaFormat format, Surface surface, MediaCrypto crypto, CodecController controller) {
        this.subject = subject;
        this.format = format;
        this.surface = surface;
        this.crypto = crypto;
        this.controller = controller;
    }
}
