package unnamed;

import java.util.AbstractList;
import java.util.Collection;
import java.util.RandomAccess;

/** Stand-in for the media engine's immutable list (nulls refused); ListBuilder builds one. */
public final class ReadOnlyList extends AbstractList<Object> implements RandomAccess {
    private final Object[] items;

    ReadOnlyList(Object[] items) {
        for (Object item : items) if (item == null) throw new NullPointerException();
        this.items = items;
    }

    public static ReadOnlyList copyOf(Collection items) {
        return items instanceof ReadOnlyList ? (ReadOnlyList) items : new ReadOnlyList(items.toArray());
    }

    public static ListBuilder builder() {
        return new ListBuilder();
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
