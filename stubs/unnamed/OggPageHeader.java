package unnamed;

import java.io.EOFException;

/** Stand-in for the media engine's Ogg page header parser (capture pattern "OggS", version 0). */
public final class OggPageHeader {
    public int revision;
    public int type;
    public long granulePosition;
    public long streamSerialNumber;
    public long pageSequenceNumber;
    public long pageChecksum;
    public int pageSegmentCount;
    public int headerSize;
    public int bodySize;
    public final int[] laces = new int[255];

    /**
     * Peeks the page header at the input position. quiet answers false for a missing or bad page
     * instead of throwing.
     */
    public boolean populate(ExtractorInput input, boolean quiet) throws EOFException, ParserException {
        input.resetPeekPosition();
        byte[] h = new byte[27];
        if (!input.peekFully(h, 0, 27, true)) {
            if (quiet) return false;
            throw new EOFException();
        }
        if (h[0] != 'O' || h[1] != 'g' || h[2] != 'g' || h[3] != 'S' || h[4] != 0) {
            if (quiet) return false;
            throw new ParserException("unsupported bit stream revision or capture pattern", null);
        }
        revision = h[4];
        type = h[5] & 0xFF;
        granulePosition = le(h, 6, 8);
        streamSerialNumber = le(h, 14, 4);
        pageSequenceNumber = le(h, 18, 4);
        pageChecksum = le(h, 22, 4);
        pageSegmentCount = h[26] & 0xFF;
        headerSize = 27 + pageSegmentCount;
        byte[] table = new byte[pageSegmentCount];
        if (!input.peekFully(table, 0, pageSegmentCount, true)) {
            if (quiet) return false;
            throw new EOFException();
        }
        bodySize = 0;
        for (int i = 0; i < pageSegmentCount; i++) {
            laces[i] = table[i] & 0xFF;
            bodySize += laces[i];
        }
        return true;
    }

    /**
     * Skips to the next capture pattern starting before limit (-1: no limit). When there is none
     * the input is left at the limit or the end and false is returned.
     */
    public boolean skipToNextPage(ExtractorInput input, long limit) throws EOFException {
        byte[] b = new byte[4];
        input.resetPeekPosition();
        while (limit == -1 || input.getPosition() + 4 <= limit) {
            if (!input.peekFully(b, 0, 4, true)) break;
            input.resetPeekPosition();
            if (b[0] == 'O' && b[1] == 'g' && b[2] == 'g' && b[3] == 'S') return true;
            input.skipFully(1);
        }
        long stop = limit == -1 ? input.getLength() : Math.min(limit, input.getLength());
        if (stop > input.getPosition()) input.skipFully((int) (stop - input.getPosition()));
        return false;
    }

    private static long le(byte[] b, int at, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) v = (v << 8) | (b[at + i] & 0xFF);
        return v;
    }
}
