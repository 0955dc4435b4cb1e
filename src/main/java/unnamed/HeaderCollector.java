/*
 * Used as the action of Map.forEach to filter a header map down to entries with a String key and a
 * String value.
 */
package unnamed;

import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Copies the String name/value pairs of a Dart header map into target, skipping any other entry.
 * kind marks the caller: 0 preload, 1 a player's source; both copy alike.
 */
public final class HeaderCollector implements BiConsumer {
    public final Map target;
    public final int kind;

    public HeaderCollector(Map target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void accept(Object name, Object value) {
        // A non-String name or value, including null, is skipped; for example, {a: 1, b: "c"}
        // copies only b.
        if (name instanceof String && value instanceof String) {
            target.put(name, value);
        }
    }
}
