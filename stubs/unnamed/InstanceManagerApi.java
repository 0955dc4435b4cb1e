package unnamed;

/** Stand-in for the webview runtime's instance-manager API: the registrar whose instances Dart manages. */
public class InstanceManagerApi {
    public static final String REMOVE_STRONG_REFERENCE =
            WebViewClientProxyApi.PREFIX + "PigeonInternalInstanceManager.removeStrongReference";
    public final ProxyApiRegistrar registrar;

    public InstanceManagerApi(ProxyApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
