package unnamed;

import java.util.Comparator;
import java.util.SortedMap;

/** Stand-in for the multimap's asMap view over a sorted map; ranges are views too. */
public class SortedMapView extends MapView implements SortedMap {
    public SortedMapView(MapBasedMultimap owner, SortedMap map) {
        super(owner, map);
    }

    SortedMap sorted() {
        return (SortedMap) map;
    }

    public Comparator comparator() {
        return sorted().comparator();
    }

    public Object firstKey() {
        return sorted().firstKey();
    }

    public Object lastKey() {
        return sorted().lastKey();
    }

    public SortedMap subMap(Object from, Object to) {
        return new SortedMapView(owner, sorted().subMap(from, to));
    }

    public SortedMap headMap(Object to) {
        return new SortedMapView(owner, sorted().headMap(to));
    }

    public SortedMap tailMap(Object from) {
        return new SortedMapView(owner, sorted().tailMap(from));
    }
}
