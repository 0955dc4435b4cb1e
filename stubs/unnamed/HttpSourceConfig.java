package unnamed;

import java.util.Map;

/**
 * Stand-in for the media engine's HTTP data source settings. ChannelMessageHandler.createDataSource builds the client
 * once per config from BASE_CLIENT: the config's interceptor first, then the app's RangeCachingInterceptor (whose
 * windows go straight out through SHARED_CLIENT, sharing one reroute window), then the CacheInterceptor.
 */
public final class HttpSourceConfig {
    /** The plain network client; every client built from it shares its dispatcher. */
    public static final WebClient SHARED_CLIENT = new ClientBuilder().build();
    /** The 30 s reroute window shared by all playback sources. */
    public static final SegmentCacheInterceptor SEGMENT_CACHE = new SegmentCacheInterceptor();
    public static final WebClient BASE_CLIENT = baseClient();
    public static final long[] CACHE_POLICY = CacheInterceptor.DEFAULTS;
    public final RequestInterceptor interceptor;
    public final String userAgent;
    public final Map requestProperties;
    public WebClient client;
    public CacheInterceptor cacheInterceptor;

    public HttpSourceConfig(RequestInterceptor interceptor, String userAgent, Map requestProperties) {
        this.interceptor = interceptor;
        this.userAgent = userAgent;
        this.requestProperties = requestProperties;
    }

    private static WebClient baseClient() {
        ClientBuilder builder = SHARED_CLIENT.newBuilder();
        builder.interceptors.add(new RangeCachingInterceptor(SHARED_CLIENT, SEGMENT_CACHE));
        return builder.build();
    }
}
