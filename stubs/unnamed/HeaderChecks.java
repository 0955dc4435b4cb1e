package unnamed;

/** Stand-in for the HTTP client's header checks: names are non-empty visible ASCII, values have no control characters. */
public final class HeaderChecks {
    public static void checkName(String name) {
        if (name.isEmpty()) throw new IllegalArgumentException("name is empty");
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c <= ' ' || c >= 127) throw new IllegalArgumentException("Unexpected char " + (int) c + " at " + i + " in header name: " + name);
        }
    }

    public static void checkValue(String value, String name) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c != '\t' && (c < ' ' || c >= 127)) throw new IllegalArgumentException("Unexpected char " + (int) c + " at " + i + " in " + name + " value");
        }
    }
}
