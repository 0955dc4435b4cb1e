package unnamed;

import java.util.ArrayList;

/** Stand-in for the HTTP client's builder; a client built from another shares its dispatcher. */
public final class ClientBuilder {
    public final ArrayList<RequestInterceptor> interceptors = new ArrayList<>();
    public CallDispatcher dispatcher = new CallDispatcher();
    public int connectTimeoutMs = 10000;
    public int readTimeoutMs = 10000;
    public long callTimeoutMs;
    public boolean fallbackDisabled;
    public TransferListener transferListener;

    public ClientBuilder() {
    }

    ClientBuilder(WebClient client) {
        interceptors.addAll(client.interceptors);
        dispatcher = client.dispatcher;
        connectTimeoutMs = client.connectTimeoutMs;
        readTimeoutMs = client.readTimeoutMs;
        callTimeoutMs = client.callTimeoutMs;
        fallbackDisabled = client.fallbackDisabled;
        transferListener = client.transferListener;
    }

    public WebClient build() {
        return new WebClient(this);
    }
}
