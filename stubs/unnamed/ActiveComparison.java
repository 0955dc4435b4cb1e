package unnamed;

import java.util.Comparator;

/**
 * Stand-in for the comparison chain while every comparison so far was equal: the first difference
 * switches the chain to LESS or GREATER, which ignore the rest.
 */
public final class ActiveComparison extends ComparisonResult {
    private ComparisonResult classify(int result) {
        return result < 0 ? LESS : result > 0 ? GREATER : this;
    }

    @Override
    public ComparisonResult compareInts(int left, int right) {
        return classify(Integer.compare(left, right));
    }

    @Override
    public ComparisonResult compareObjects(Object left, Object right, Comparator comparator) {
        return classify(comparator.compare(left, right));
    }

    @Override
    public ComparisonResult compareFalseFirst(boolean left, boolean right) {
        return classify(Boolean.compare(left, right));
    }

    @Override
    public ComparisonResult compareTrueFirst(boolean left, boolean right) {
        return classify(Boolean.compare(right, left));
    }

    @Override
    public int getResult() {
        return 0;
    }
}
