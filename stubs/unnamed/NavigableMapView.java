package unnamed;

import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

/** Stand-in for the multimap's asMap view over a navigable map; entries returned are snapshots. */
public class NavigableMapView extends SortedMapView implements NavigableMap {
    public NavigableMapView(MapBasedMultimap owner, NavigableMap map) {
        super(owner, map);
    }

    NavigableMap nav() {
        return (NavigableMap) map;
    }

    NavigableMapView view(NavigableMap m) {
        return new NavigableMapView(owner, m);
    }

    public Map.Entry lowerEntry(Object k) { return copy(nav().lowerEntry(k)); }
    public Object lowerKey(Object k) { return nav().lowerKey(k); }
    public Map.Entry floorEntry(Object k) { return copy(nav().floorEntry(k)); }
    public Object floorKey(Object k) { return nav().floorKey(k); }
    public Map.Entry ceilingEntry(Object k) { return copy(nav().ceilingEntry(k)); }
    public Object ceilingKey(Object k) { return nav().ceilingKey(k); }
    public Map.Entry higherEntry(Object k) { return copy(nav().higherEntry(k)); }
    public Object higherKey(Object k) { return nav().higherKey(k); }
    public Map.Entry firstEntry() { return copy(nav().firstEntry()); }
    public Map.Entry lastEntry() { return copy(nav().lastEntry()); }

    public Map.Entry pollFirstEntry() {
        return poll(nav().firstEntry());
    }

    public Map.Entry pollLastEntry() {
        return poll(nav().lastEntry());
    }

    private Map.Entry poll(Map.Entry e) {
        // The polled values come back as a modifiable copy here; the multimap's own view returns
        // them in an unmodifiable collection.
        return e == null ? null : new SimpleImmutableEntry(e.getKey(), remove(e.getKey()));
    }

    public NavigableMap descendingMap() { return view(nav().descendingMap()); }
    public NavigableSet navigableKeySet() { return new NavigableKeySetView(owner, nav()); }
    public NavigableSet descendingKeySet() { return descendingMap().navigableKeySet(); }

    public NavigableMap subMap(Object from, boolean fromIn, Object to, boolean toIn) {
        return view(nav().subMap(from, fromIn, to, toIn));
    }

    public NavigableMap headMap(Object to, boolean inclusive) { return view(nav().headMap(to, inclusive)); }
    public NavigableMap tailMap(Object from, boolean inclusive) { return view(nav().tailMap(from, inclusive)); }
}
