package unnamed;

import java.util.List;

/**
 * Stand-in for the webview plugin's WebViewClient proxy API: Dart creates clients through
 * pigeon_defaultConstructor, and the clients' callbacks go to Dart through registrar.
 */
public class WebViewClientProxyApi {
    public static final String PREFIX = "dev.flutter.pigeon.webview_flutter_android.";
    public final ProxyApiRegistrar registrar;

    public WebViewClientProxyApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }

    /** Handles WebViewClient.pigeon_defaultConstructor([identifier]): a new client under Dart's identifier. */
    public void setUp() {
        ((DartMessenger) registrar.binaryMessenger).setMessageHandler(PREFIX + "WebViewClient.pigeon_defaultConstructor",
                (message, reply) -> {
                    try {
                        long identifier = (Long) ((List) message).get(0);
                        ((InstanceManager) registrar.instanceManager).addDartCreatedInstance(new WebViewClientProxy(this), identifier);
                        reply.accept(ListUtil.singleton(null));
                    } catch (RuntimeException e) {
                        reply.accept(ListUtil.listOf(e.getClass().getSimpleName(), e.toString(), null));
                    }
                });
    }
}
