package unnamed;

import java.util.function.Supplier;

/** Stand-in for the HTTP client's lazy initializers, by kind. Kind 1: the shared connection pool. */
public final class CaseInitializer implements Supplier {
    public final int kind;

    public CaseInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind == 1) {
            return new ConnectionPool();
        }
        throw new IllegalStateException("unknown initializer kind " + kind);
    }
}
