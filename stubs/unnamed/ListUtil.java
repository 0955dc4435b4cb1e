package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Stand-in for the runtime's fixed lists. */
public final class ListUtil {
    public static List<Object> listOf(Object... items) {
        return Collections.unmodifiableList(Arrays.asList(items));
    }

    public static List<Object> singleton(Object item) {
        return Collections.singletonList(item);
    }
}
