package unnamed;

/** Stand-in for the media engine's supplier of the player's components. */
public interface InstanceProvider {
    Object get();
}
