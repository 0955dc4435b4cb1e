package unnamed;

import java.util.Comparator;

/** Stand-in for a decided comparison chain (LESS or GREATER): further comparisons are ignored. */
public final class FixedComparison extends ComparisonResult {
    public final int result;

    public FixedComparison(int result) {
        this.result = result;
    }

    @Override
    public ComparisonResult compareInts(int left, int right) {
        return this;
    }

    @Override
    public ComparisonResult compareObjects(Object left, Object right, Comparator comparator) {
        return this;
    }

    @Override
    public ComparisonResult compareFalseFirst(boolean left, boolean right) {
        return this;
    }

    @Override
    public ComparisonResult compareTrueFirst(boolean left, boolean right) {
        return this;
    }

    @Override
    public int getResult() {
        return result;
    }
}
