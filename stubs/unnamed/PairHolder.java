package unnamed;

/** Stand-in for a plain pair of values (for the image reader: first = the activity). */
public class PairHolder {
    public final Object first;
    public final Object second;

    public PairHolder(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
