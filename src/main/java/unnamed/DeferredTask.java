/*
 * Runs one of two deferred jobs chosen by the constructor used. The context constructor sets kind
 * 0, and run() then attaches media-metrics reporting to a player. The web view constructor sets
 * kind 1, and run() then forwards a visited-history update from a native web view client to Dart
 * over a message channel. The four shared fields hold different objects per kind, so run() casts
 * them back according to kind.
 */
package unnamed;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.webkit.WebView;

public final class DeferredTask implements Runnable {
    /**
     * Chooses the branch in run(): 0 for the media-metrics job, any other value for the web view
     * callback.
     */
    public final int kind;
    public final Object target;
    public final Object host;
    public final Object session;
    public final boolean enabled;

    public DeferredTask(Context context, boolean enabled, PlaybackEngineImpl player, PlayerId playerId) {
        kind = 0;
        this.target = context;
        this.enabled = enabled;
        this.host = player;
        this.session = playerId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.target;
                boolean enabled = this.enabled;
                PlaybackEngineImpl player = (PlaybackEngineImpl) this.host;
                PlayerId playerId = (PlayerId) this.session;
                // A null manager means the media metrics system service is unavailable, so no
                // listener is built and only a warning is logged.
                MediaMetricsManager mediaMetricsManager = (MediaMetricsManager) context
                        .getSystemService("media_metrics");
                MediaMetricsListener listener = mediaMetricsManager == null ? null
                        : new MediaMetricsListener(context, mediaMetricsManager.createPlaybackSession());
                if (listener == null) {
                    PlayerLog.warn("ExoPlayerImpl", "MediaMetricsService unavailable.");
                } else {
                    // The listener joins the analytics collector only when enabled, but its
                    // session id is recorded either way.
                    if (enabled) {
                        player.analyticsCollector.listeners.add(listener);
                    }
                    LogSessionId sessionId = listener.playbackSession.getSessionId();
                    // Locks on the player id so the check and the write of the session id happen
                    // as one step; checkState fails if a session id other than none was stored
                    // before, so this job can succeed once per player id.
                    synchronized (playerId) {
                        LogSessionIdHolder holder = playerId.sessionIdHolder;
                        LogSessionId logSessionId = (LogSessionId) holder.logSessionId;
                        Checks.checkState(LogSessionIdCompat.isNone(logSessionId));
                        holder.logSessionId = sessionId;
                    }
                }
                return;
            }
            default: {
                WebViewClientProxy client = (WebViewClientProxy) this.target;
                WebView webView = (WebView) this.host;
                String url = (String) this.session;
                boolean isReload = this.enabled;
                WebViewClientProxyApi api = client.api;
                final ReplyCallback callback = new ReplyCallback(3);
                ProxyApiRegistrar registrar = api.registrar;
                // The call goes out only when the client is registered in the instance manager,
                // since Dart identifies it through that registration.
                if (!((InstanceManager) registrar.instanceManager).containsInstance(client)) {
                    new ChannelError("missing-instance-error",
                            "Callback to `WebViewClient.doUpdateVisitedHistory` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    DartMessenger messenger = (DartMessenger) registrar.binaryMessenger;
                    MessageCodec codec = registrar.getCodec();
                    // The message is a four-item list in the order client, web view, url, reload
                    // flag; the reply goes to the callback built above.
                    new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory", codec,
                            4).send(ListUtil.listOf(client, webView, url, isReload), new IndexedCallback(7, callback));
                }
                return;
            }
        }
    }

    /**
     * Sets kind 1 so run() takes the web view branch; the url and reload flag ride in the session
     * and enabled fields.
     */
    public DeferredTask(WebViewClientProxy client, WebView webView, String url, boolean isReload) {
        kind = 1;
        this.target = client;
        this.host = webView;
        this.session = url;
        this.enabled = isReload;
    }
}
