package unnamed;

import java.nio.ByteBuffer;

/** Stand-in for the media engine's NAL unit helper. */
public final class NalUnitUtil {
    /**
     * The index of the first start code (00 00 01, or 00 00 00 01) at or after from that fits before
     * limit; -1 if there is none.
     */
    public static int findNalUnit(int from, ByteBuffer data, int limit) {
        for (int i = Math.max(0, from); i + 2 < limit; i++) {
            if (data.get(i) != 0 || data.get(i + 1) != 0) continue;
            if (data.get(i + 2) == 1) return i;
            if (data.get(i + 2) == 0 && i + 3 < limit && data.get(i + 3) == 1) return i;
        }
        return -1;
    }
}
