package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/** Stand-in for the multimap's keySet view; removing a key drops its values and lowers totalSize. */
public class KeySetView extends AbstractSet {
    public final MapBasedMultimap owner;
    public final Map map;

    public KeySetView(MapBasedMultimap owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return MapView.iterate(owner, map.entrySet().iterator(), true);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean remove(Object key) {
        if (!map.containsKey(key)) {
            return false;
        }
        MapView.drop(owner, map.remove(key));
        return true;
    }
}
