package unnamed;

/** Stand-in for the HTTP client's request builder. */
public final class WebRequestBuilder {
    public WebUrl url;
    public String method = "GET";
    public HeaderListBuilder headers;

    public WebRequestBuilder(String url) {
        // Throws on ws: and wss:, which the HTTP client's builder rewrites to http: and https:.
        this.url = WebUrl.parse(url);
        this.headers = new HeaderListBuilder();
    }

    WebRequestBuilder(WebRequest request) {
        this.url = request.url;
        this.method = request.method;
        this.headers = request.headers.newBuilder();
    }

    /** Sets name to value, replacing earlier values. */
    public WebRequestBuilder header(String name, String value) {
        headers.set(name, value);
        return this;
    }

    public WebRequest build() {
        if (url == null) throw new IllegalStateException("url == null");
        return new WebRequest(this);
    }
}
