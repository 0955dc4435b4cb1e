package unnamed;

/** Stand-in for the default delay of the coroutine runtime. Reading state initialises it (1 once ready). */
public final class DelayDefaults {
    public static final int state;

    static {
        state = 1;
    }

    private DelayDefaults() {
    }
}
