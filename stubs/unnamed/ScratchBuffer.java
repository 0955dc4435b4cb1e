package unnamed;

import java.util.Arrays;

/** Stand-in for the media engine's parsable byte array (big-endian reads). */
public final class ScratchBuffer {
    public byte[] data;
    public int position;
    public int limit;

    public ScratchBuffer(int size) {
        this(new byte[size]);
    }

    public ScratchBuffer(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    public void reset(int size) {
        if (data.length < size) data = new byte[size];
        position = 0;
        limit = size;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public long readUnsignedInt() {
        long v = 0;
        for (int i = 0; i < 4; i++) v = (v << 8) | readUnsignedByte();
        return v;
    }

    public byte[] readBytes(int length) {
        byte[] out = Arrays.copyOfRange(data, position, position + length);
        position += length;
        return out;
    }
}
