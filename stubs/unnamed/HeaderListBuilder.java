package unnamed;

import java.util.ArrayList;

/** Stand-in for the HTTP client's header builder. */
public final class HeaderListBuilder {
    public final ArrayList<String> namesAndValues = new ArrayList<>();

    public HeaderListBuilder add(String name, String value) {
        HeaderChecks.checkName(name);
        HeaderChecks.checkValue(value, name);
        return addUnchecked(name, value);
    }

    public HeaderListBuilder addUnchecked(String name, String value) {
        namesAndValues.add(name);
        namesAndValues.add(value.trim());
        return this;
    }

    public HeaderListBuilder removeAll(String name) {
        for (int i = 0; i < namesAndValues.size(); i += 2) {
            if (name.equalsIgnoreCase(namesAndValues.get(i))) {
                namesAndValues.remove(i);
                namesAndValues.remove(i);
                i -= 2;
            }
        }
        return this;
    }

    public HeaderListBuilder set(String name, String value) {
        HeaderChecks.checkName(name);
        HeaderChecks.checkValue(value, name);
        removeAll(name);
        return addUnchecked(name, value);
    }

    public HeaderSet build() {
        return new HeaderSet(namesAndValues);
    }
}
