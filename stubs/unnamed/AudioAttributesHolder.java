package unnamed;

import android.media.AudioAttributes;

/** Stand-in for the media engine's audio attributes. */
public final class AudioAttributesHolder {
    public final int usage;
    public final int contentType;

    public AudioAttributesHolder(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }

    public AudioAttributes unwrap() {
        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }
}
