package unnamed;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the HTTP client's immutable headers of a request or response. */
public final class HeaderSet extends HeaderList {
    public HeaderSet(List<String> namesAndValues) {
        super(namesAndValues);
    }

    public HeaderListBuilder newBuilder() {
        HeaderListBuilder builder = new HeaderListBuilder();
        builder.namesAndValues.addAll(Arrays.asList(namesAndValues));
        return builder;
    }
}
