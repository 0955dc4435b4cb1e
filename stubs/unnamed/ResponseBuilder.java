package unnamed;

/** Stand-in for the HTTP client's response builder. */
public final class ResponseBuilder {
    public WebRequest request;
    public int code = -1;
    public String message = "";
    public HeaderListBuilder headers;
    public ResponseBody body;
    public WebResponse priorResponse;

    public ResponseBuilder() {
        this.headers = new HeaderListBuilder();
    }

    ResponseBuilder(WebResponse response) {
        this.request = response.request;
        this.code = response.code;
        this.message = response.message;
        this.headers = response.headers.newBuilder();
        this.body = response.body;
        this.priorResponse = response.priorResponse;
    }

    /**
     * Unlike the HTTP client's builder, a protocol and a message are not required.
     */
    public WebResponse build() {
        if (request == null) throw new IllegalStateException("request == null");
        if (code < 0) throw new IllegalStateException("code < 0: " + code);
        return new WebResponse(this);
    }
}
