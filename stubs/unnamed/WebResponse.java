package unnamed;

/** Stand-in for the HTTP client's response; priorResponse is the redirect that led here (its body closed). */
public final class WebResponse {
    public final WebRequest request;
    public final int code;
    public final String message;
    public final HeaderSet headers;
    public final ResponseBody body;
    public final WebResponse priorResponse;

    WebResponse(ResponseBuilder builder) {
        this.request = builder.request;
        this.code = builder.code;
        this.message = builder.message;
        this.headers = builder.headers.build();
        this.body = builder.body;
        this.priorResponse = builder.priorResponse;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public ResponseBuilder newBuilder() {
        return new ResponseBuilder(this);
    }

    public void close() {
        // A null body is skipped here, while the HTTP client's close throws IllegalStateException
        // for it.
        if (body != null) body.close();
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message=" + message + ", url=" + request.url + "}";
    }
}
