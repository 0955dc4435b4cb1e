package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's binary messenger. Messages are handed over in-process as
 * objects: the platform side registers handlers with setMessageHandler and sends to Dart with send;
 * the Dart side (a test or the example host) registers with setDartHandler and sends with
 * sendFromDart. A message to a channel with no handler is answered with null, as the engine does.
 */
public class DartMessenger {
    public final Map<String, IncomingMessageHandler> platformHandlers = new HashMap<>();
    public final Map<String, IncomingMessageHandler> dartHandlers = new HashMap<>();

    public void setMessageHandler(String channel, IncomingMessageHandler handler) {
        if (handler == null) platformHandlers.remove(channel); else platformHandlers.put(channel, handler);
    }

    public void setDartHandler(String channel, IncomingMessageHandler handler) {
        if (handler == null) dartHandlers.remove(channel); else dartHandlers.put(channel, handler);
    }

    /** Platform to Dart. */
    public void send(String channel, Object message, ValueConsumer reply) {
        deliver(dartHandlers.get(channel), message, reply);
    }

    /** Dart to platform. */
    public void sendFromDart(String channel, Object message, ValueConsumer reply) {
        deliver(platformHandlers.get(channel), message, reply);
    }

    /**
     * Delivery runs at once on the caller's thread, unlike the engine, which encodes messages and
     * delivers them on the receiving side's thread.
     */
    private static void deliver(IncomingMessageHandler handler, Object message, ValueConsumer reply) {
        if (handler != null) {
            handler.removeReference(message, new MultiPurposeHandler(null, reply));
        } else if (reply != null) {
            reply.accept(null);
        }
    }
}
