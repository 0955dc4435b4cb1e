package unnamed;

/** Stand-in for the runtime's unit value: the success of a call that returns nothing. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    public String toString() {
        // Reads "Unit", where Kotlin's Unit prints "kotlin.Unit".
        return "Unit";
    }
}
