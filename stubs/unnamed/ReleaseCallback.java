package unnamed;

/**
 * Stand-in for the webview runtime's finalization listener: once the host has let go of an
 * instance it tells Dart (removeStrongReference with the identifier); the reply is only logged on
 * failure (ChannelMessageHandler type 0).
 */
public class ReleaseCallback {
    public final InstanceManagerApi api;

    public ReleaseCallback(InstanceManagerApi api) {
        this.api = api;
    }

    public void onReleased(long identifier) {
        ProxyApiRegistrar registrar = api.registrar;
        new MessageChannel((DartMessenger) registrar.binaryMessenger, InstanceManagerApi.REMOVE_STRONG_REFERENCE,
                registrar.getCodec(), 0).send(ListUtil.listOf(identifier),
                new ChannelMessageHandler(0, new ReferenceRemovalCall(identifier)));
    }
}
