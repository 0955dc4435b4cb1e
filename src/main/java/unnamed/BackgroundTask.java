/*
 * A Runnable whose work is chosen by the kind fixed at construction. Only kind 16 exists. Any
 * other kind throws IllegalArgumentException when run, not when built. The argument becomes the
 * request URL through String.valueOf, so a null argument yields "null".
 */
package unnamed;

/** Work run on the playback executor. Kind 16 warms the connection to an origin (argument) with a HEAD request. */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object argument;

    public BackgroundTask(int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 16:
                // Through the playback client, so DNS, connection and TLS are ready when playback starts; the
                // answer and any failure do not matter.
                try {
                    MediaPreloader.sources.createDataSource();
                    WebRequestBuilder builder = new WebRequestBuilder(String.valueOf(argument));
                    builder.method = "HEAD";
                    builder.header("User-Agent", MediaPreloader.config.userAgent);
                    // The response is closed unread; any exception from building, executing or
                    // closing is swallowed by the catch below.
                    new WebCall(MediaPreloader.config.client, builder.build()).execute().close();
                } catch (Exception ignored) {
                    // Warming is best effort.
                }
                return;
            default:
                throw new IllegalArgumentException("Unknown task kind " + kind);
        }
    }
}
