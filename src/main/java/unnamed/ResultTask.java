/*
 * Packages the invalid_image error report as a Runnable, so it can be posted to the thread that
 * answers the result.
 */
package unnamed;

/** Answers a result on the thread that runs it; kind 0: the picked image could not be read. */
public final class ResultTask implements Runnable {
    public final MethodResult result;
    public final int kind;

    public ResultTask(MethodResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        result.error("invalid_image", "\u65e0\u6cd5\u8bfb\u53d6\u56fe\u7247\u6216\u56fe\u7247\u8d85\u8fc72MB", null);
    }
}
