/*
 * A Runnable that performs one of three two-argument actions chosen by kind, casting first and
 * second to the types that kind expects. An unknown kind fails with IllegalStateException when the
 * task runs.
 */
package unnamed;

/**
 * A task on two values; kind selects it: 10 answers result first with the bytes second (a picked
 * image), 13 expires a cache hold (first the coordinator, second the hold; ArgsRunnable 3's
 * follow-up), 14 ends a failed save (first the saver, second its result) with save_failed.
 */
public final class IndexedPairTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public IndexedPairTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                ((MethodResult) first).success(second);
                return;
            case 13:
                ((HoldCoordinator) first).expire((HoldInfo) second);
                return;
            case 14:
                ((CodecAdapterFactory) first).useAsync = false;
                ((MethodResult) second).error("save_failed", "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", null);
                return;
            default:
                throw new IllegalStateException("No task of kind " + kind);
        }
    }
}
