package unnamed;

/** Stand-in for the media engine's small posted task; kind 3 tells a ReleaseListener. */
public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 3) throw new IllegalStateException("No task of kind " + kind);
        ((ReleaseListener) target).onReleased();
    }
}
