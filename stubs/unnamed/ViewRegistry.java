package unnamed;

/** Stand-in for the engine's platform-view registry, as EngineComponents holds it; nothing reads it here. */
public class ViewRegistry {
}
