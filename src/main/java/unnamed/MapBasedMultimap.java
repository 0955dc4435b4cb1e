/*
 * Stores a multimap as a map from each key to a collection of values, with totalSize counting
 * values across all collections. The key-set and map views pick a navigable, sorted or plain
 * variant to match the backing map's type. New value collections come from the factory.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;

public final class MapBasedMultimap extends BaseMultimap implements Serializable {
    /**
     * Sum of all collection sizes; clearMappings resets it to 0.
     */
    public transient int totalSize;
    public transient ListFactory factory;
    public final transient Map map;

    @Override
    public final Map asMap() {
        Map map = this.map;
        // NavigableMap is tested before SortedMap because every NavigableMap is also a SortedMap;
        // swapping the checks would lose the navigable view.
        if (map instanceof NavigableMap) {
            return new NavigableMapView(this, (NavigableMap) map);
        }
        if (map instanceof SortedMap) {
            return new SortedMapView(this, (SortedMap) map);
        }
        return new MapView(this, map);
    }

    @Override
    public final Set keySet() {
        Map map = this.map;
        if (map instanceof NavigableMap) {
            return new NavigableKeySetView(this, (NavigableMap) map);
        }
        if (map instanceof SortedMap) {
            return new SortedKeySetView(this, (SortedMap) map);
        }
        return new KeySetView(this, map);
    }

    public final void clearMappings() {
        Map map = this.map;
        // Each collection is cleared, not just dropped, so any that is still referenced outside
        // the map ends up empty as well.
        for (Collection collection : (Collection<Collection>) map.values()) {
            collection.clear();
        }
        map.clear();
        this.totalSize = 0;
    }

    public final Collection createCollection() {
        // The factory must supply Lists, or this cast throws ClassCastException.
        return (List) this.factory.get();
    }

    public MapBasedMultimap(Map map) {
        super(0);
        // The backing map must start empty, otherwise the size count would not match its contents.
        Checks.checkArgument(map.isEmpty());
        this.map = map;
    }
}
