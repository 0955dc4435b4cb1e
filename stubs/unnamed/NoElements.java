package unnamed;

import java.util.Collections;
import java.util.List;

/** Stand-in for the runtime library's shared empty list. */
public final class NoElements {
    public static final List LIST = Collections.emptyList();
}
