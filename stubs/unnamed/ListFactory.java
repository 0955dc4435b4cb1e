package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the multimap's value-collection supplier: a new empty list per key. */
public class ListFactory {
    public final int expectedSize;

    public ListFactory(int expectedSize) {
        this.expectedSize = expectedSize;
    }

    public List get() {
        return new ArrayList(Math.max(expectedSize, 0));
    }
}
