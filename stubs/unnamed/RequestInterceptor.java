package unnamed;

import java.io.IOException;

/** Stand-in for the HTTP client's interceptor: sees a request on its way out and returns the response. */
public interface RequestInterceptor {
    WebResponse intercept(InterceptorChain chain) throws IOException;
}
