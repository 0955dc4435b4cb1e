package unnamed;

/** Stand-in for the media engine's device info: playback type (0 local, 1 remote) and volume range. */
public final class DeviceDetails {
    public final int playbackType;
    public final int minVolume;
    public final int maxVolume;

    public DeviceDetails(int playbackType, int minVolume, int maxVolume) {
        this.playbackType = playbackType;
        this.minVolume = minVolume;
        this.maxVolume = maxVolume;
    }
}
