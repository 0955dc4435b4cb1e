package unnamed;

import java.nio.ByteBuffer;

/** Stand-in for the media engine's decoder input buffer: sample bytes written up to data's position. */
public final class DecoderInputBuffer {
    public ByteBuffer data;
    public long timeUs;
    public int flags;

    public DecoderInputBuffer(int capacity) {
        this.data = ByteBuffer.allocate(capacity);
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    public void clear() {
        flags = 0;
        timeUs = 0;
        if (data != null) data.clear();
    }
}
