package unnamed;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Stand-in for the HTTP client's event listener of one call: turns its steps into TransferListener events. */
public final class TransferController {
    private static final Pattern RANGE = Pattern.compile("bytes ([0-9]+)-([0-9]+)/.*");
    public final TransferListener listener;
    public final CallHandle call;

    public TransferController(TransferListener listener, CallHandle call) {
        this.listener = listener;
        this.call = call;
    }

    public void callStart(WebCall call) {
        if (listener == null) return;
        listener.onRequest(new TransferInfo(call.request, null));
        listener.onRequestHeaders(call.request.headers);
    }

    public void connect(WebRequest request) {
        if (listener != null) listener.onConnect(call, new RouteInfo(request.url.host, request.url.port, request.url.secure));
    }

    public void responseHeaders(WebResponse response) {
        if (listener == null) return;
        listener.onStatus(response.code);
        listener.onMessage(response.message);
        listener.onResponseHeaders(response.headers);
        String range = response.header("Content-Range");
        Matcher matcher = RANGE.matcher(range != null ? range : "");
        if (matcher.matches()) listener.onRange(Long.parseLong(matcher.group(1)), Long.parseLong(matcher.group(2)), range);
    }

    public void callEnd(WebResponse response) {
        if (listener == null) return;
        listener.onResponse(new TransferInfo(response.request, response));
        listener.onFinished(true);
        listener.onComplete(this);
    }

    public void callFailed(IOException error) {
        if (listener == null) return;
        if (call.isCanceled()) listener.onAbort(error); else listener.onFailure(error);
        listener.onFinished(false);
        listener.onComplete(this);
    }
}
