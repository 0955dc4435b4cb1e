/*
 * An immutable flag carried from the create call into the player factory.
 */
package unnamed;

/** A video player's options: whether it mixes with other audio instead of taking audio focus. */
public final class PlayerOptions {
    public final boolean mixWithOthers;

    public PlayerOptions(boolean mixWithOthers) {
        this.mixWithOthers = mixWithOthers;
    }
}
