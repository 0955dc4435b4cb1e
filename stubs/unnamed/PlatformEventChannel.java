package unnamed;

import java.util.Arrays;

/**
 * Stand-in for the engine's event channel. The Dart side sends a PlatformCall "listen" or "cancel"
 * on the channel; while listening, each emitted event goes to Dart on the same channel.
 */
public class PlatformEventChannel {
    public final DartMessenger messenger;
    public final String name;
    public final ChannelCodec codec;

    public PlatformEventChannel(DartMessenger messenger, String name, ChannelCodec codec, int flags) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void setStreamHandler(EventStreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            String method = ((PlatformCall) message).method;
            if ("listen".equals(method)) {
                // A second listen does not cancel the active stream first, as the engine's event
                // channel does.
                handler.onListen(event -> messenger.send(name, event, null));
            } else if ("cancel".equals(method)) {
                handler.onCancel();
            } else {
                reply.accept(null);
                return;
            }
            reply.accept(Arrays.asList((Object) null));
        });
    }
}
