package unnamed;

import java.util.List;

/** Stand-in for the HTTP client's header list: names and values alternate; names match case-insensitively. */
public class HeaderList {
    public final String[] namesAndValues;

    public HeaderList(List<String> namesAndValues) {
        this.namesAndValues = namesAndValues.toArray(new String[0]);
    }

    public int size() {
        return namesAndValues.length / 2;
    }

    public String name(int index) {
        return namesAndValues[index * 2];
    }

    public String value(int index) {
        return namesAndValues[index * 2 + 1];
    }

    /** The last value of name, or null. */
    public String get(String name) {
        for (int i = size() - 1; i >= 0; i--) {
            if (name(i).equalsIgnoreCase(name)) return value(i);
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < size(); i++) out.append(name(i)).append(": ").append(value(i)).append('\n');
        return out.toString();
    }
}
