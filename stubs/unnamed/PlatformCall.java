package unnamed;

import java.util.Map;

/** Stand-in for the engine's method call: a method name and its arguments. */
public class PlatformCall {
    public final String method;
    public final Object arguments;

    public PlatformCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The named argument when arguments is a map, otherwise null. */
    public Object argument(String key) {
        // Unlike here, the engine's call throws a ClassCastException when arguments is neither
        // null nor a map.
        return arguments instanceof Map ? ((Map) arguments).get(key) : null;
    }
}
