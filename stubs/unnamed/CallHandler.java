package unnamed;

/** Stand-in for the engine's method-call handler. */
public interface CallHandler {
    void onMethodCall(PlatformCall call, MethodResult result);
}
