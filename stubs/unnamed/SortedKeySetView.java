package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

/** Stand-in for the multimap's keySet view over a sorted map; ranges are views too. */
public class SortedKeySetView extends KeySetView implements SortedSet {
    public SortedKeySetView(MapBasedMultimap owner, SortedMap map) {
        super(owner, map);
    }

    SortedMap sorted() {
        return (SortedMap) map;
    }

    public Comparator comparator() {
        return sorted().comparator();
    }

    public Object first() {
        return sorted().firstKey();
    }

    public Object last() {
        return sorted().lastKey();
    }

    public SortedSet subSet(Object from, Object to) {
        return new SortedKeySetView(owner, sorted().subMap(from, to));
    }

    public SortedSet headSet(Object to) {
        return new SortedKeySetView(owner, sorted().headMap(to));
    }

    public SortedSet tailSet(Object from) {
        return new SortedKeySetView(owner, sorted().tailMap(from));
    }
}
