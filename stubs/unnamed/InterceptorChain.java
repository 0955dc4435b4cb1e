package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the HTTP client's interceptor chain. proceed() hands the request to the next interceptor, or past the
 * last one to the network; each chain proceeds once, copy() gives a fresh one at the same place. call is the call
 * being run.
 */
public final class InterceptorChain {
    public final WebCall call;
    public final WebRequest request;
    private final List<RequestInterceptor> interceptors;
    private final int index;
    private int calls;

    InterceptorChain(WebCall call, List<RequestInterceptor> interceptors, int index, WebRequest request) {
        this.call = call;
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
    }

    public InterceptorChain copy() {
        return new InterceptorChain(call, interceptors, index, request);
    }

    public WebResponse proceed(WebRequest request) throws IOException {
        if (++calls > 1) throw new IllegalStateException("proceed() called more than once on one chain");
        if (call.canceled) throw new IOException("Canceled");
        if (index >= interceptors.size()) return call.network(request);
        WebResponse response = interceptors.get(index).intercept(new InterceptorChain(call, interceptors, index + 1, request));
        if (response == null) throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
        return response;
    }
}
