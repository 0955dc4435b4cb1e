/*
 * Requests and releases media audio focus for one PlaybackEngine and reacts to focus changes. Two
 * flags carry state between calls. A transient loss sets resumeOnGain, which the next gain or
 * request clears. A lasting loss sets suspendedByUser, which blocks both request and
 * resume-on-gain until something outside this class clears it. request is meant to come before
 * playing, and abandon releases whichever form of request was made.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * A player's audio focus. A short loss pauses the player until focus comes back; a lasting loss
 * (another app plays) pauses it and suspends it: play() is refused until the user asks to resume
 * (the plug-in's resumeAudioFocusByUser clears suspendedByUser).
 */
public final class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {
    public final AudioManager audioManager;
    public final PlaybackEngine engine;
    public boolean suspendedByUser;
    public boolean resumeOnGain;
    public AudioFocusRequest focusRequest;

    public AudioFocusHandler(Context context, PlaybackEngine engine) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.engine = engine;
    }

    /** Asks for focus before playing; false while suspended or when the system refuses. */
    public final boolean request() {
        if (suspendedByUser) {
            return false;
        }
        // Cleared on a fresh request, so a pause from an old transient loss cannot restart
        // playback on a later gain.
        resumeOnGain = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and reused, so abandon releases the very request that was granted.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
                        .setOnAudioFocusChangeListener(this).build();
            }
            return audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
        // Below O the listener is registered directly with the older call.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public final void abandon() {
        // focusRequest is only set on the O path; otherwise focus was taken through the listener
        // form and is released the same way.
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public final void onAudioFocusChange(int change) {
        if (change == AudioManager.AUDIOFOCUS_GAIN) {
            // Gain resumes only a pause this handler caused, and never while suspended.
            if (resumeOnGain && !suspendedByUser) {
                engine.setPlayWhenReady(true);
            }
            resumeOnGain = false;
        } else if (change == AudioManager.AUDIOFOCUS_LOSS) {
            engine.setPlayWhenReady(false);
            // Set even if nothing was playing, so the next request is refused.
            suspendedByUser = true;
        } else if (engine.isPlaying()) {
            // A transient loss, ducking included: pause, and play on when focus returns.
            engine.setPlayWhenReady(false);
            resumeOnGain = true;
        }
    }
}
