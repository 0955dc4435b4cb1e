package unnamed;

/** Stand-in for the media player engine's playback parameters: speed and pitch, 1 being normal. */
public final class PlaybackRate {
    public static final PlaybackRate DEFAULT = new PlaybackRate(1f, 1f);
    public final float speed;
    public final float pitch;

    public PlaybackRate(float speed, float pitch) {
        Checks.checkArgument(speed > 0f && pitch > 0f);
        this.speed = speed;
        this.pitch = pitch;
    }
}
