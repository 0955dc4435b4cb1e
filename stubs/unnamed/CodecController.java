package unnamed;

import android.media.MediaCodec;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the media engine's loudness controller: the codecs it currently adjusts. */
public final class CodecController {
    public final Set<MediaCodec> codecs = new HashSet<>();

    public synchronized void add(MediaCodec codec) {
        codecs.add(codec);
    }

    public synchronized void remove(MediaCodec codec) {
        codecs.remove(codec);
    }
}
