package unnamed;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Stand-in for the webview runtime's instance manager: the native instances Dart knows, by
 * identifier. Host-created identifiers start at 65536, below which Dart picks them.
 */
public class InstanceManager {
    public final Map<Long, Object> instances = new HashMap<>();
    public final Map<Object, Long> identifiers = new IdentityHashMap<>();
    public long nextIdentifier = 65536;

    public synchronized boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }

    public synchronized Long getIdentifier(Object instance) {
        return identifiers.get(instance);
    }

    public synchronized Object getInstance(long identifier) {
        return instances.get(identifier);
    }

    public synchronized void addDartCreatedInstance(Object instance, long identifier) {
        if (instances.containsKey(identifier)) throw new IllegalArgumentException("Identifier in use: " + identifier);
        instances.put(identifier, instance);
        identifiers.put(instance, identifier);
    }

    public synchronized long addHostCreatedInstance(Object instance) {
        long identifier = nextIdentifier++;
        addDartCreatedInstance(instance, identifier);
        return identifier;
    }

    /**
     * Drops the host's reference (Dart's removeStrongReference). Nothing here waits for garbage
     * collection, so the instance is gone at once and callback tells Dart so. An unknown
     * identifier is a missing-instance error.
     */
    public void release(long identifier, ReleaseCallback callback) {
        synchronized (this) {
            Object instance = instances.remove(identifier);
            if (instance == null) {
                throw new ChannelError("missing-instance-error", "No instance with identifier " + identifier + ".", "");
            }
            identifiers.remove(instance);
        }
        callback.onReleased(identifier);
    }
}
