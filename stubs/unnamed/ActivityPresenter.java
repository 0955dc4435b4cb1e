package unnamed;

/** Stand-in for the engine's presenter of the attached activity (ActivityHolder.presenter); nothing reads it here. */
public class ActivityPresenter {
}
