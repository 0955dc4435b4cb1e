package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the media engine's configuration values of a request key, compared by content. */
public final class ConfigSet {
    public final Map values;

    public ConfigSet(Map values) {
        this.values = Collections.unmodifiableMap(new HashMap(values));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConfigSet && values.equals(((ConfigSet) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
