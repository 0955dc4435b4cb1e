package unnamed;

import java.util.Arrays;

/**
 * Stand-in for the engine's method channel. The Dart side sends a PlatformCall; the reply is
 * [result] on success, [code, message, details] on error and null when not implemented.
 */
public class PlatformMethodChannel {
    public final DartMessenger messenger;
    public final String name;

    public PlatformMethodChannel(DartMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(CallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            // A handler that throws sends no reply here, while the engine's channel replies with
            // an error.
            handler.onMethodCall((PlatformCall) message, new MethodResult() {
                @Override
                public void success(Object result) {
                    reply.accept(Arrays.asList(result));
                }

                @Override
                public void error(String code, String message, Object details) {
                    reply.accept(Arrays.asList(code, message, details));
                }

                @Override
                public void notImplemented() {
                    reply.accept(null);
                }
            });
        });
    }
}
