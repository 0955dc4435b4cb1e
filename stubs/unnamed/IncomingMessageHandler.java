package unnamed;

/** Stand-in for the engine's message handler: receives one message and the reply to answer it with. */
public interface IncomingMessageHandler {
    void removeReference(Object message, MultiPurposeHandler reply);
}
