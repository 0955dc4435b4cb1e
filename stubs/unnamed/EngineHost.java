package unnamed;

/** Stand-in for the Flutter engine itself, as EngineComponents holds it; nothing reads it here. */
public class EngineHost {
}
