package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the HTTP client's response cache: keeps small complete GET 200 responses (no Range, not no-store) in
 * memory, policy[0] ms at most and policy[1] bytes each, the 32 most recent.
 */
public final class CacheInterceptor implements RequestInterceptor {
    /** Two seconds, 64 KiB. */
    public static final long[] DEFAULTS = {2000L, 65536L};
    public final long[] policy;
    private final LinkedHashMap<String, Object[]> entries = new LinkedHashMap<String, Object[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > 32;
        }
    };

    public CacheInterceptor(WebClient client, RequestInterceptor upstream, long[] policy) {
        this.policy = policy;
    }

    @Override
    public WebResponse intercept(InterceptorChain chain) throws IOException {
        WebRequest request = chain.request;
        if (!request.method.equals("GET") || request.header("Range") != null) return chain.proceed(request);
        String key = request.url.toString();
        synchronized (entries) {
            Object[] hit = entries.get(key);
            // Freshness is only the fixed policy[0] age, unlike an HTTP cache, which follows the
            // response's Cache-Control and Expires headers.
            if (hit != null && System.currentTimeMillis() - (Long) hit[0] <= policy[0]) return copy((WebResponse) hit[1], (byte[]) hit[2], request);
        }
        WebResponse response = chain.proceed(request);
        String control = response.header("Cache-Control");
        long length = response.body != null ? response.body.contentLength : -1;
        if (response.code != 200 || length < 0 || length > policy[1] || control != null && control.contains("no-store")) return response;
        byte[] bytes = response.body.bytes();
        synchronized (entries) {
            entries.put(key, new Object[] {System.currentTimeMillis(), response, bytes});
        }
        return copy(response, bytes, request);
    }

    private static WebResponse copy(WebResponse stored, byte[] bytes, WebRequest request) {
        ResponseBuilder builder = stored.newBuilder();
        builder.request = request;
        builder.body = new ResponseBody(new BufferedInput(new ByteArrayInputStream(bytes)), bytes.length);
        return builder.build();
    }
}
