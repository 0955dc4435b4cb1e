package unnamed;

/** Stand-in for the safe-cast lambdas of the coroutine sub-keys. Kind 0: the value if it is a Dispatcher, else null. */
public class KeyCastFunction {
    public final int kind;

    public KeyCastFunction(int kind) {
        this.kind = kind;
    }

    public Object invoke(Object value) {
        if (kind == 0) {
            return value instanceof Dispatcher ? value : null;
        }
        throw new IllegalStateException("unknown cast kind " + kind);
    }
}
