package unnamed;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the media engine's HTTP data source over the app's client: the default request properties (held by
 * defaults.secondary), the caller's headers and the user agent go on every request; a range asks for position/length.
 * Once closed it stays closed (createDataSource gives a new one), so a close racing an open still stops it.
 */
public final class HttpDataSourceFactory implements DataSourceHandle {
    public final WebClient client;
    public final String userAgent;
    public final MultiPurposeHandler defaults;
    private volatile WebCall call;
    private volatile WebResponse response;
    private volatile boolean closed;

    public HttpDataSourceFactory(WebClient client, String userAgent, MultiPurposeHandler defaults) {
        this.client = client;
        this.userAgent = userAgent;
        this.defaults = defaults;
    }

    @Override
    public long open(String url, Map headers, long position, long length) throws IOException {
        WebRequestBuilder builder = new WebRequestBuilder(url);
        for (Map source : new Map[] {defaults != null ? (Map) defaults.secondary : null, headers}) {
            if (source != null) source.forEach((name, value) -> builder.header(String.valueOf(name), String.valueOf(value)));
        }
        if (userAgent != null) builder.header("User-Agent", userAgent);
        if (position > 0 || length != -1) builder.header("Range", "bytes=" + position + "-" + (length == -1 ? "" : String.valueOf(position + length - 1)));
        WebCall opening = new WebCall(client, builder.build());
        call = opening;
        if (closed) opening.cancel();
        WebResponse opened = opening.execute();
        response = opened;
        if (opened.code < 200 || opened.code > 299) {
            opened.close();
            throw new IOException("HTTP " + opened.code + " " + opened.message + " for " + url);
        }
        // A server that ignores the range answers 200 from byte 0: skip to position.
        for (long skip = opened.code == 200 ? position : 0; skip > 0; ) {
            long n = opened.body.source().read(skip, new SegmentBuffer());
            if (n == -1) throw new IOException("position past the end: " + position);
            skip -= n;
        }
        long available = opened.body.contentLength < 0 ? -1 : opened.body.contentLength - (opened.code == 200 ? position : 0);
        return length != -1 ? length : available;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        WebResponse opened = response;
        if (opened == null) throw new IOException("not open");
        return opened.body.source().read(buffer, offset, length);
    }

    @Override
    public void close() {
        closed = true;
        WebCall running = call;
        if (running != null) running.cancel();
        WebResponse opened = response;
        response = null;
        if (opened != null) opened.close();
    }
}
