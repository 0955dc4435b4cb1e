package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the multimap's asMap view: key to value collection, backed by the multimap's map.
 * Removing a key (here, through its entry set or iterators) empties its collection and lowers
 * the multimap's totalSize by the number of values dropped.
 */
public class MapView extends AbstractMap {
    public final MapBasedMultimap owner;
    public final Map map;

    public MapView(MapBasedMultimap owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    static void drop(MapBasedMultimap owner, Object values) {
        if (values != null) {
            Collection c = (Collection) values;
            owner.totalSize -= c.size();
            c.clear();
        }
    }

    /** Iterates map's entries (or keys); remove() drops the entry's values from the owner. */
    static Iterator iterate(MapBasedMultimap owner, Iterator<Map.Entry> it, boolean keys) {
        return new Iterator() {
            Map.Entry last;

            public boolean hasNext() {
                return it.hasNext();
            }

            public Object next() {
                last = it.next();
                return keys ? last.getKey() : new SimpleImmutableEntry(last);
            }

            public void remove() {
                if (last == null) {
                    throw new IllegalStateException();
                }
                it.remove();
                drop(owner, last.getValue());
                last = null;
            }
        };
    }

    static Map.Entry copy(Map.Entry e) {
        return e == null ? null : new SimpleImmutableEntry(e);
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            public Iterator iterator() {
                return iterate(owner, map.entrySet().iterator(), false);
            }

            public int size() {
                return map.size();
            }
        };
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public Object get(Object key) {
        // Returns the stored collection itself, so changes made through it leave totalSize as it
        // was; the multimap's own view wraps the collection so that such changes update the size.
        return map.get(key);
    }

    /** Removes key and returns a copy of its values (null if absent). */
    @Override
    public Object remove(Object key) {
        Collection values = (Collection) map.remove(key);
        if (values == null) {
            return null;
        }
        Collection copy = new ArrayList(values);
        drop(owner, values);
        return copy;
    }
}
