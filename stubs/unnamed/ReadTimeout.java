package unnamed;

/** Stand-in for the I/O library's read timeout; NONE carries no timeout and no deadline. */
public class ReadTimeout extends TimeoutPolicy {
    public static final ReadTimeout NONE = new ReadTimeout();
}
