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

    @Override
    public boolean equals(Object obj) {
        // Equality and unwrap use only usage and content type; the engine's attributes also carry
        // flags and a capture policy.
        return obj instanceof AudioAttributesHolder && usage == ((AudioAttributesHolder) obj).usage && contentType == ((AudioAttributesHolder) obj).contentType;
    }

    @Override
    public int hashCode() {
        return 31 * usage + contentType;
    }

    public AudioAttributes unwrap() {
        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }
}
