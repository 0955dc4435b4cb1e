package unnamed;

/** Stand-in for the HTTP client's body that gives another body a known length and closes a response with it. */
public final class ResponseBodyWrapper extends ResponseBody {
    public final WebResponse owner;
    public final ResponseBody body;
    public final int kind;

    public ResponseBodyWrapper(WebResponse owner, long contentLength, ResponseBody body, int kind) {
        super(body.source(), contentLength);
        this.owner = owner;
        this.body = body;
        this.kind = kind;
    }

    @Override
    public void close() {
        body.close();
        owner.close();
    }
}
