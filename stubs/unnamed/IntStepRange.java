package unnamed;

/** Stand-in for the runtime library's stepped int range: first to last inclusive by step. */
public final class IntStepRange {
    public final int first;
    public final int last;
    public final int step;

    public IntStepRange(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }
}
