package unnamed;

/** Stand-in for the continuation interceptor: the context element that decides where work runs. */
public interface ContextInterceptor extends ExecutionContext {
}
