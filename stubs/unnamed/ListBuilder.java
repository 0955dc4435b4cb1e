package unnamed;

import java.util.ArrayList;

/** Stand-in for the media engine's immutable list builder. */
public final class ListBuilder {
    private final ArrayList<Object> items = new ArrayList<>();

    public ListBuilder add(Object item) {
        // A null item is kept here, whereas the immutable list builder this imitates throws
        // NullPointerException for a null element.
        items.add(item);
        return this;
    }

    public ReadOnlyList build() {
        return new ReadOnlyList(items.toArray());
    }
}
