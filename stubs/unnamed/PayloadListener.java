package unnamed;

/** Stand-in for the media engine's listener told when a payload source's data changes; nothing calls it here. */
public interface PayloadListener {
}
