package unnamed;

import java.util.Map;
import java.util.Set;

/** Stand-in for the abstract multimap base: keys mapped to collections of values, seen through views. */
public abstract class BaseMultimap {
    /** Hint for the number of values expected per key. */
    public final int expectedValuesPerKey;

    protected BaseMultimap(int expectedValuesPerKey) {
        this.expectedValuesPerKey = expectedValuesPerKey;
    }

    public abstract Map asMap();

    public abstract Set keySet();
}
