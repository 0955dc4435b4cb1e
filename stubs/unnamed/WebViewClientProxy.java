package unnamed;

import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the webview plugin's WebViewClient: the WebView's callbacks (which arrive on the
 * main thread) go to Dart: doUpdateVisitedHistory (DeferredTask kind 1), onReceivedClientCertRequest
 * (ArgsRunnable 12, after announcing the request, type 22) and requestLoading (ArgsRunnable default),
 * Dart deciding what to load.
 */
public class WebViewClientProxy extends WebViewClient {
    public final WebViewClientProxyApi api;

    public WebViewClientProxy(WebViewClientProxyApi api) {
        this.api = api;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        new DeferredTask(this, view, url, isReload).run();
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        api.registrar.newInstance(request, 22, new ReplyCallback(3));
        new ArgsRunnable(this, view, request, 12).run();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        new ArgsRunnable(this, view, request, 13).run();
        // Always true here, so the WebView never loads links itself; the plugin returns a Dart-set
        // flag, false by default.
        return true;
    }
}
