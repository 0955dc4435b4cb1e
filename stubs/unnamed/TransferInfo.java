package unnamed;

/** Stand-in for the HTTP client's request/response summary handed to transfer listeners. */
public final class TransferInfo {
    public final WebRequest request;
    public final WebResponse response;
    public final int code;

    public TransferInfo(WebRequest request, WebResponse response) {
        this.request = request;
        this.response = response;
        this.code = response != null ? response.code : -1;
    }

    @Override
    public String toString() {
        return request + (response != null ? " -> " + code : "");
    }
}
