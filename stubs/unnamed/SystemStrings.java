package unnamed;

/** Stand-in for the runtime's system strings: DEFAULT is the line separator. */
public final class SystemStrings {
    public static final String DEFAULT = System.lineSeparator();
}
