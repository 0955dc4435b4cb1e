package unnamed;

/** Stand-in for the HTTP client's call as transfer listeners see it. */
public interface CallHandle {
    WebRequest request();

    boolean isCanceled();

    void cancel();
}
