package unnamed;

import android.media.AudioFormat;

/** Stand-in for the media engine's default output format: 44.1 kHz stereo 16-bit PCM. */
public final class PlaybackFormat {
    public static final PlaybackFormat DEFAULT = new PlaybackFormat(44100, 2, AudioFormat.ENCODING_PCM_16BIT);
    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    public PlaybackFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }
}
