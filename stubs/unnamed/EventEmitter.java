package unnamed;

/** Stand-in for the engine's event sink. */
public interface EventEmitter {
    void emit(Object event);
}
