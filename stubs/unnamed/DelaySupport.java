package unnamed;

/** Stand-in for the coroutine Delay capability of a dispatcher; a marker here, as nothing schedules delays. */
public interface DelaySupport {
}
