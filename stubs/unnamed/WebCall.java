package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the HTTP client's call: runs the request through the client's interceptors; the network step past
 * the last one is the JDK's HttpURLConnection, following redirects itself so each response keeps its priorResponse.
 */
public final class WebCall implements CallHandle {
    public final WebClient client;
    public final WebRequest request;
    public final AtomicBoolean executed = new AtomicBoolean();
    public final WatchdogTimeout timeout;
    public final TransferController eventListener;
    public final boolean fallbackDisabled;
    public volatile boolean canceled;
    public Object stackTrace;
    private volatile HttpURLConnection connection;

    public WebCall(WebClient client, WebRequest request) {
        this.client = client;
        this.request = request;
        this.timeout = new WatchdogTimeout(this::cancel);
        timeout.timeout(client.callTimeoutMs, TimeUnit.MILLISECONDS);
        this.eventListener = new TransferController(client.transferListener, this);
        this.fallbackDisabled = client.fallbackDisabled;
    }

    @Override
    public WebRequest request() {
        return request;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    /** Marks the call canceled and drops its connection, so a blocked read fails at once. */
    @Override
    public void cancel() {
        canceled = true;
        HttpURLConnection open = connection;
        if (open != null) open.disconnect();
    }

    public WebResponse execute() throws IOException {
        if (!executed.compareAndSet(false, true)) throw new IllegalStateException("Already Executed");
        timeout.enter();
        stackTrace = PlatformSupport.INSTANCE.captureStackTrace();
        eventListener.callStart(this);
        synchronized (client.dispatcher) {
            client.dispatcher.runningCalls.add(this);
        }
        try {
            return responseFromChain();
        } finally {
            client.dispatcher.finished(client.dispatcher.runningCalls, this);
        }
    }

    /** Runs the call on the dispatcher's executor and reports to callback there. */
    public void enqueue(Callback callback) {
        if (!executed.compareAndSet(false, true)) throw new IllegalStateException("Already Executed");
        stackTrace = PlatformSupport.INSTANCE.captureStackTrace();
        eventListener.callStart(this);
        CallDispatcher dispatcher = client.dispatcher;
        synchronized (dispatcher) {
            // Skips the dispatcher's queue and its request and per-host limits, which the HTTP
            // client applies to enqueued calls.
            dispatcher.runningCalls.add(this);
        }
        dispatcher.executor.execute(() -> {
            timeout.enter();
            WebResponse response = null;
            IOException failure = null;
            try {
                response = responseFromChain();
            } catch (Throwable thrown) {
                failure = thrown instanceof IOException ? (IOException) thrown : new IOException("canceled due to " + thrown, thrown);
            } finally {
                dispatcher.finished(dispatcher.runningCalls, this);
            }
            // Reports after finished() and turns any other Throwable into onFailure only, unlike
            // the HTTP client, which also cancels the call and rethrows it.
            if (failure != null) callback.onFailure(failure); else callback.onResponse(response);
        });
    }

    public WebResponse responseFromChain() throws IOException {
        InterceptorChain chain = new InterceptorChain(this, client.interceptors, 0, request);
        try {
            WebResponse response = chain.proceed(request);
            if (canceled) {
                response.close();
                throw new IOException("Canceled");
            }
            eventListener.callEnd(response);
            return response;
        } catch (IOException failure) {
            eventListener.callFailed(failure);
            throw failure;
        }
    }

    /** The network step: one exchange per hop, up to 20 redirects. */
    WebResponse network(WebRequest request) throws IOException {
        WebResponse prior = null;
        for (int hops = 0; ; hops++) {
            WebResponse response = exchange(request, prior);
            int code = response.code;
            String location = response.header("Location");
            // Hands back the 21st redirect as it is, unlike the HTTP client's follow-up step,
            // which throws ProtocolException after 20 follow-ups.
            if (location == null || hops >= 20 || (code != 301 && code != 302 && code != 303 && code != 307 && code != 308)) {
                return response;
            }
            response.close();
            WebRequestBuilder next = request.newBuilder();
            next.url = request.url.resolve(location);
            // Only 303 switches to GET here; the HTTP client also switches a request with a body
            // to GET on 301 and 302.
            if (code == 303 && !request.method.equals("HEAD")) next.method = "GET";
            // Compares the host only; the HTTP client also drops Authorization when the scheme or
            // port changes.
            if (!next.url.host.equals(request.url.host)) next.headers.removeAll("Authorization");
            ResponseBuilder hop = response.newBuilder();
            hop.body = null;
            prior = hop.build();
            request = next.build();
        }
    }

    private WebResponse exchange(WebRequest request, WebResponse prior) throws IOException {
        if (canceled) throw new IOException("Canceled");
        HttpURLConnection http = (HttpURLConnection) request.url.toUrl().openConnection();
        connection = http;
        http.setInstanceFollowRedirects(false);
        http.setUseCaches(false);
        http.setConnectTimeout(client.connectTimeoutMs);
        http.setReadTimeout(client.readTimeoutMs);
        http.setRequestMethod(request.method);
        for (int i = 0; i < request.headers.size(); i++) http.addRequestProperty(request.headers.name(i), request.headers.value(i));
        eventListener.connect(request);
        ResponseBuilder builder = new ResponseBuilder();
        try {
            builder.code = http.getResponseCode();
        } catch (IOException failure) {
            if (canceled) throw new IOException("Canceled", failure);
            throw failure;
        }
        builder.message = http.getResponseMessage() != null ? http.getResponseMessage() : "";
        for (int i = 0; http.getHeaderField(i) != null; i++) {
            if (http.getHeaderFieldKey(i) != null) builder.headers.addUnchecked(http.getHeaderFieldKey(i), http.getHeaderField(i));
        }
        InputStream in = builder.code >= 400 ? http.getErrorStream() : request.method.equals("HEAD") ? null : http.getInputStream();
        long length = request.method.equals("HEAD") ? 0 : http.getContentLengthLong();
        builder.body = new ResponseBody(new BufferedInput(in != null ? in : new ByteArrayInputStream(new byte[0])), in != null ? length : 0);
        builder.request = request;
        builder.priorResponse = prior;
        WebResponse response = builder.build();
        eventListener.responseHeaders(response);
        return response;
    }
}
