package unnamed;

import java.io.IOException;

/** Stand-in for the HTTP client's interceptor adapter: runs the wrapped interceptor, or just proceeds when there is none. */
public final class InterceptorWrapper implements RequestInterceptor {
    public final RequestInterceptor wrapped;

    public InterceptorWrapper(RequestInterceptor wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public WebResponse intercept(InterceptorChain chain) throws IOException {
        return wrapped != null ? wrapped.intercept(chain) : chain.proceed(chain.request);
    }
}
