package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the HTTP client: its interceptors, timeouts, dispatcher and transfer listener. */
public final class WebClient {
    public final CallDispatcher dispatcher;
    public final List<RequestInterceptor> interceptors;
    public final int connectTimeoutMs;
    public final int readTimeoutMs;
    public final long callTimeoutMs;
    public final boolean fallbackDisabled;
    public final TransferListener transferListener;

    public WebClient(ClientBuilder builder) {
        ArrayList<RequestInterceptor> list = new ArrayList<>(builder.interceptors);
        // Null interceptors are dropped here, while the HTTP client's constructor throws
        // IllegalStateException on one.
        list.removeIf(interceptor -> interceptor == null);
        this.interceptors = Collections.unmodifiableList(list);
        this.dispatcher = builder.dispatcher;
        this.connectTimeoutMs = builder.connectTimeoutMs;
        this.readTimeoutMs = builder.readTimeoutMs;
        this.callTimeoutMs = builder.callTimeoutMs;
        this.fallbackDisabled = builder.fallbackDisabled;
        this.transferListener = builder.transferListener;
    }

    public ClientBuilder newBuilder() {
        return new ClientBuilder(this);
    }
}
