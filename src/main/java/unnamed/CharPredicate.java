/*
 * Adapts a char test to the object predicate by unboxing each argument as a Character before
 * calling matches.
 */
package unnamed;

public abstract class CharPredicate implements ObjectPredicate {
    @Override
    public final boolean apply(Object obj) {
        // A non-Character argument throws ClassCastException, and a null one throws
        // NullPointerException.
        return matches(((Character) obj).charValue());
    }

    public abstract boolean matches(char c);
}
