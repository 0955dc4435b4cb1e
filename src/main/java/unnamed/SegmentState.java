/*
 * Groups per-period, per-stream data: the current segment, a pending update and five sparse arrays
 * keyed by int, all created empty alongside the final period and stream ids.
 */
package unnamed;

import android.util.SparseArray;

public final class SegmentState {
    public SegmentInfo current;
    public final int periodId;
    public PendingUpdate pending;
    public final int streamIndex;
    public final SparseArray cuesByTime = new SparseArray();
    public final SparseArray listeners = new SparseArray();
    public final SparseArray mappingsByKey = new SparseArray();
    public final SparseArray fragments = new SparseArray();
    public final SparseArray cacheEntries = new SparseArray();

    public SegmentState(int periodId, int streamIndex) {
        this.periodId = periodId;
        this.streamIndex = streamIndex;
    }
}
