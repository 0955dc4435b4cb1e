package unnamed;

import java.util.regex.Pattern;

/** Stand-in for the media engine's manifest patterns: DEFAULT splits the fields of a segment line. */
public final class ParsePatterns {
    public static final Pattern DEFAULT = Pattern.compile("/");
}
