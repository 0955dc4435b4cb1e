/*
 * A scheduled Runnable that sends an expiring or expired event for one player's source when run,
 * but only if that player and that expiry time are still the plugin's current ones.
 */
package unnamed;

/**
 * One expiry timer of the owning player's source: kind 0 fires ahead of expiry ("expiring"), kind
 * 1 at expiry ("expired"). Sent only while that player still owns system playback.
 */
public final class ExpiryCallback implements Runnable {
    public final NativePlaybackPlugin plugin;
    public final long ownerId;
    public final long expiresAtMs;
    public final int kind;

    public ExpiryCallback(NativePlaybackPlugin plugin, long ownerId, long expiresAtMs, int kind) {
        this.plugin = plugin;
        this.ownerId = ownerId;
        this.expiresAtMs = expiresAtMs;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Both must still match, so a stale timer does nothing. For example, a timer made for
        // expiresAtMs 5000 stays silent once the plugin holds 8000 or another player.
        if (plugin.playerId == ownerId && plugin.expiresAtMs == expiresAtMs) {
            plugin.sendEvent(ownerId, kind == 0 ? "expiring" : "expired", "expiresAtMs", expiresAtMs);
        }
    }
}
