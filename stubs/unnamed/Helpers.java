package unnamed;

import android.content.Context;
import android.media.AudioManager;

import java.util.NoSuchElementException;

/** Stand-in for the media engine's small helpers. */
public final class Helpers {
    /** The device's local playback volume range, from the music stream. */
    public static DeviceDetails forContext(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return new DeviceDetails(0, audio.getStreamMinVolume(AudioManager.STREAM_MUSIC),
                audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public static Object getLast(ReadOnlyList list) {
        if (list.isEmpty()) throw new NoSuchElementException();
        return list.get(list.size() - 1);
    }
}
