package unnamed;

/** Stand-in for the media engine's renderer wakeup listener. */
public interface WakeupListener {
    void onWakeup();
}
