package unnamed;

/** Stand-in for the media engine's malformed-manifest failure. */
public final class ContentParseException extends ParserException {
    public ContentParseException(String message, Throwable cause) {
        super(message, cause);
    }

    public static ContentParseException malformed(String value, NumberFormatException cause) {
        return new ContentParseException("Malformed number: " + value, cause);
    }
}
