package unnamed;

/** Stand-in for the HTTP client's request: method, URL and headers (no request bodies are sent here). */
public final class WebRequest {
    public final WebUrl url;
    public final String method;
    public final HeaderSet headers;

    WebRequest(WebRequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers.build();
    }

    public String header(String name) {
        return headers.get(name);
    }

    public WebRequestBuilder newBuilder() {
        return new WebRequestBuilder(this);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
