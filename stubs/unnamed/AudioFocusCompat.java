package unnamed;

import android.media.AudioFocusRequest;

/** Stand-in for the media engine's audio focus helper (API 26+). */
public final class AudioFocusCompat {
    public static AudioFocusRequest.Builder newRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
