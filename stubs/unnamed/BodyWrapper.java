package unnamed;

/** Stand-in for the HTTP client's body that reads through another source while keeping the original's length. */
public final class BodyWrapper extends ResponseBody {
    public final ResponseBody original;
    public final int kind;

    public BodyWrapper(ResponseBody original, BufferedInput input, int kind) {
        super(input, original.contentLength);
        this.original = original;
        this.kind = kind;
    }

    @Override
    public void close() {
        super.close();
        original.close();
    }
}
