package unnamed;

/** Stand-in for the engine's basic message channel. */
public class MessageChannel {
    public final DartMessenger messenger;
    public final String name;
    public final MessageCodec codec;

    public MessageChannel(DartMessenger messenger, String name, MessageCodec codec, int flags) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sends to the Dart side; reply gets Dart's answer, or null when nothing handles the channel. */
    public void send(Object message, ValueConsumer reply) {
        // Sends the message object unencoded, whereas the engine's channel encodes it with codec
        // and decodes the reply.
        messenger.send(name, message, reply);
    }

    public void setMessageHandler(IncomingMessageHandler handler) {
        messenger.setMessageHandler(name, handler);
    }
}
