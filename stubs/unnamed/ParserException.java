package unnamed;

import java.io.IOException;

/** Stand-in for the media engine's parser failure (malformed container or content). */
public class ParserException extends IOException {
    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public static void raiseMalformed(String message) throws ParserException {
        throw new ParserException(message, null);
    }
}
