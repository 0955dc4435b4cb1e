package unnamed;

/** Stand-in for the engine's messenger as the activity binding hands it to plug-ins. */
public class BinaryMessengerProxyApi {
    public final DartMessenger messenger;

    public BinaryMessengerProxyApi(DartMessenger messenger) {
        this.messenger = messenger;
    }
}
