/*
 * Value object holding everything needed to request audio focus. On API 26 and above it also
 * prebuilds the platform focus request from the same inputs. Equality and hashing cover the
 * configuration fields, so two holders built from equal inputs compare equal.
 */
package unnamed;

import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import java.util.Objects;

public final class AudioFocusRequestHolder {
    public final int streamType;
    public final boolean willPauseWhenDucked;
    public final AudioManager.OnAudioFocusChangeListener focusListener;
    public final Handler handler;
    public final AudioAttributesHolder attributes;
    public final Object focusRequest;

    public AudioFocusRequestHolder(int streamType, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, Handler handler, AudioAttributesHolder attributes, boolean willPauseWhenDucked) {
        this.streamType = streamType;
        this.handler = handler;
        this.attributes = attributes;
        this.willPauseWhenDucked = willPauseWhenDucked;
        // Before API 26 the listener is wrapped together with the handler. From API 26 the raw
        // listener is kept, because the built request carries the handler itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.focusListener = new HandlerFocusListener(onAudioFocusChangeListener, handler);
        } else {
            this.focusListener = onAudioFocusChangeListener;
        }
        // The request object exists only on API 26+. On older releases focusRequest is null, and
        // callers must not use it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.focusRequest = AudioFocusCompat.newRequestBuilder(streamType).setAudioAttributes(attributes.unwrap()).setWillPauseWhenDucked(willPauseWhenDucked).setOnAudioFocusChangeListener(onAudioFocusChangeListener, handler).build();
        } else {
            this.focusRequest = null;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // focusRequest is left out of the comparison. Two holders therefore match whenever their
        // five configuration fields match, even though each built its own request object.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AudioFocusRequestHolder)) {
            return false;
        }
        AudioFocusRequestHolder other = (AudioFocusRequestHolder) obj;
        if (this.streamType != other.streamType || this.willPauseWhenDucked != other.willPauseWhenDucked || !Objects.equals(this.focusListener, other.focusListener) || !Objects.equals(this.handler, other.handler) || !Objects.equals(this.attributes, other.attributes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same five fields that equals compares, so equal holders hash alike.
        return Objects.hash(Integer.valueOf(this.streamType), this.focusListener, this.handler, this.attributes, Boolean.valueOf(this.willPauseWhenDucked));
    }
}
