package unnamed;

import java.util.function.Supplier;

/** Stand-in for a thread-safe lazy value: the initializer runs once, on the first getValue(). */
public final class LazyValue {
    private Supplier initializer;
    private volatile Object value;
    private volatile boolean done;

    public LazyValue(Supplier initializer) {
        this.initializer = initializer;
    }

    public Object getValue() {
        if (!done) {
            synchronized (this) {
                if (!done) {
                    value = initializer.get();
                    initializer = null;
                    done = true;
                }
            }
        }
        return value;
    }
}
