package unnamed;

/** Stand-in for the engine's method-call result: answered once with success, error or notImplemented. */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
