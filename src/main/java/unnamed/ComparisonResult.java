/*
 * Supports chained comparisons: each compare method returns the result the next comparison runs
 * on, and getResult yields the final int.
 */
package unnamed;

import java.util.Comparator;

public abstract class ComparisonResult {
    public static final ActiveComparison ACTIVE = new ActiveComparison();
    /**
     * LESS and GREATER hold fixed results of -1 and 1.
     */
    public static final FixedComparison LESS = new FixedComparison(-1);
    public static final FixedComparison GREATER = new FixedComparison(1);

    public abstract ComparisonResult compareInts(int i, int i2);

    public abstract ComparisonResult compareObjects(Object obj, Object obj2, Comparator comparator);

    public abstract ComparisonResult compareFalseFirst(boolean z, boolean z2);

    public abstract ComparisonResult compareTrueFirst(boolean z, boolean z2);

    public abstract int getResult();
}
