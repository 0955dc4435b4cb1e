package unnamed;

/** Stand-in for the runtime library's range functions. */
public final class IntRanges {
    /** from up to, not including, to. */
    public static IntStepRange until(int from, int to) {
        // The runtime library gives an empty range for Integer.MIN_VALUE; here to - 1 wraps
        // around.
        return new IntStepRange(from, to - 1, 1);
    }

    /** The same range by a positive step; last becomes the last element reached. */
    public static IntStepRange stepBy(IntStepRange range, int step) {
        if (step <= 0) throw new IllegalArgumentException("Step must be positive, was: " + step + ".");
        int last = range.first > range.last ? range.last : range.first + (range.last - range.first) / step * step;
        return new IntStepRange(range.first, last, step);
    }
}
