package unnamed;

import java.io.EOFException;
import java.io.UncheckedIOException;

/**
 * Stand-in for the media engine's extractor input: a byte array read from a position, with a peek
 * position that runs ahead of it.
 */
public final class ExtractorInput {
    public final byte[] data;
    public long position;
    public int peekOffset;

    public ExtractorInput(byte[] data) {
        this.data = data;
    }

    public long getPosition() {
        return position;
    }

    public long getPeekPosition() {
        return position + peekOffset;
    }

    public long getLength() {
        return data.length;
    }

    /** Moves the read position, as reopening the input at a seek position does. */
    public void setPosition(long newPosition) {
        position = Math.max(0, Math.min(newPosition, data.length));
        peekOffset = 0;
    }

    /** Reads up to len bytes; -1 at the end of the input. */
    public int read(byte[] target, int offset, int len) {
        int n = (int) Math.min(len, data.length - position);
        if (n <= 0) return -1;
        System.arraycopy(data, (int) position, target, offset, n);
        position += n;
        peekOffset = Math.max(0, peekOffset - n);
        return n;
    }

    public void skipFully(int length) throws EOFException {
        if (position + length > data.length) throw new EOFException();
        position += length;
        peekOffset = Math.max(0, peekOffset - length);
    }

    /** False at the end of the input when allowed, otherwise an end of input fails. */
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) {
        if (getPeekPosition() + length > data.length) {
            if (allowEndOfInput) return false;
            // The real extractor input throws a checked EOFException here, and it also throws when
            // only part of length remains even though end of input is allowed; this stub returns
            // false in that case.
            throw new UncheckedIOException(new EOFException());
        }
        peekOffset += length;
        return true;
    }

    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        if (!advancePeekPosition(length, allowEndOfInput)) return false;
        System.arraycopy(data, (int) (getPeekPosition() - length), target, offset, length);
        return true;
    }

    public void resetPeekPosition() {
        peekOffset = 0;
    }
}
