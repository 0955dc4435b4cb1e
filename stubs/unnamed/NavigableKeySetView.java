package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.NavigableSet;

/** Stand-in for the multimap's keySet view over a navigable map. */
public class NavigableKeySetView extends SortedKeySetView implements NavigableSet {
    public NavigableKeySetView(MapBasedMultimap owner, NavigableMap map) {
        super(owner, map);
    }

    NavigableMap nav() {
        return (NavigableMap) map;
    }

    NavigableKeySetView view(NavigableMap m) {
        return new NavigableKeySetView(owner, m);
    }

    public Object lower(Object k) { return nav().lowerKey(k); }
    public Object floor(Object k) { return nav().floorKey(k); }
    public Object ceiling(Object k) { return nav().ceilingKey(k); }
    public Object higher(Object k) { return nav().higherKey(k); }
    public Object pollFirst() { return poll(nav().firstEntry()); }
    public Object pollLast() { return poll(nav().lastEntry()); }

    private Object poll(Map.Entry e) {
        if (e == null) {
            return null;
        }
        remove(e.getKey());
        return e.getKey();
    }

    public NavigableSet descendingSet() { return view(nav().descendingMap()); }
    public Iterator descendingIterator() { return descendingSet().iterator(); }

    public NavigableSet subSet(Object from, boolean fromIn, Object to, boolean toIn) {
        return view(nav().subMap(from, fromIn, to, toIn));
    }

    public NavigableSet headSet(Object to, boolean inclusive) { return view(nav().headMap(to, inclusive)); }
    public NavigableSet tailSet(Object from, boolean inclusive) { return view(nav().tailMap(from, inclusive)); }
}
