package unnamed;

/** Stand-in for the runtime's string concatenation (null parts read "null"). */
public final class TextUtil {
    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) text.append(part);
        return text.toString();
    }
}
