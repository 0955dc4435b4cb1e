package unnamed;

import java.util.List;

/** Stand-in for the media engine's player listener; every method is optional. */
public interface PlayerStateListener {
    default void onAudioAttributesChanged(AudioAttributesHolder attributes) {
    }

    default void onCues(List cues) {
    }

    default void onDeviceInfoChanged(DeviceDetails deviceInfo) {
    }

    default void onMetadataChanged(MetadataInfo metadata) {
    }

    default void onParametersChanged(PlaybackRate parameters) {
    }
}
