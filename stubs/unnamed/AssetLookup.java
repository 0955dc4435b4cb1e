package unnamed;

/** Stand-in for the engine's asset lookup, as EngineComponents holds it; nothing reads it here. */
public class AssetLookup {
}
