package unnamed;

/**
 * Stand-in for the webview plugin's pigeon registrar: the messenger, the codec and the instance
 * manager its proxy APIs share.
 */
public class ProxyApiRegistrar {
    /** pigeon_newInstance APIs by ChannelMessageHandler type 20 to 28 (26 and others: the default one). */
    static final String[] NEW_INSTANCE_APIS = {"AndroidMessage", "Certificate", "ClientCertRequest", "ConsoleMessage",
            "CookieManager", "CustomViewCallback", null, "FileChooserParams", "FlutterAssetManager"};
    public final Object binaryMessenger;
    public final Object instanceManager = new InstanceManager();
    public final MessageCodec codec = new MessageCodec();

    public ProxyApiRegistrar(DartMessenger messenger) {
        this.binaryMessenger = messenger;
    }

    public MessageCodec getCodec() {
        return codec;
    }

    /**
     * Announces a host-created instance to Dart before it is passed there: adds it to the instance
     * manager and sends its identifier on "<api>.pigeon_newInstance"; the reply is read by
     * ChannelMessageHandler of that type. An instance Dart already knows succeeds at once.
     */
    public void newInstance(Object instance, int type, OutcomeCallback callback) {
        InstanceManager manager = (InstanceManager) instanceManager;
        if (manager.containsInstance(instance)) {
            callback.onOutcome(new Outcome(UnitValue.INSTANCE));
            return;
        }
        long identifier = manager.addHostCreatedInstance(instance);
        String api = type >= 20 && type <= 28 ? NEW_INSTANCE_APIS[type - 20] : null;
        new MessageChannel((DartMessenger) binaryMessenger, WebViewClientProxyApi.PREFIX
                + (api == null ? "GeolocationPermissionsCallback" : api) + ".pigeon_newInstance", codec, 0)
                .send(ListUtil.listOf(identifier), new ChannelMessageHandler(type, callback));
    }
}
