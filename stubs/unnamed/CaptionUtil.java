package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Stand-in for the media engine's caption helper: reads SEI messages and picks out caption data. */
public final class CaptionUtil {
    /**
     * Each user_data_registered_itu_t_t35 message (type 4) carrying ATSC captions (country 0xB5,
     * provider 0x31, "GA94", type 3) goes to every output as PairHolder(timeUs, caption bytes).
     */
    public static void consume(long timeUs, ScratchBuffer sei, ValueConsumer[] outputs) {
        while (sei.bytesLeft() > 1) {
            int type = readValue(sei);
            int size = readValue(sei);
            if (type < 0 || size < 0 || size > sei.bytesLeft()) return;
            byte[] p = sei.readBytes(size);
            // Only provider 0x31 with "GA94" is taken; the engine's helper also accepts a second
            // provider code and writes captions to track outputs.
            if (type == 4 && size >= 8 && (p[0] & 0xFF) == 0xB5 && p[1] == 0 && p[2] == 0x31
                    && "GA94".equals(new String(p, 3, 4, StandardCharsets.US_ASCII)) && p[7] == 3) {
                byte[] cc = Arrays.copyOfRange(p, 8, size);
                for (ValueConsumer output : outputs) output.accept(new PairHolder(timeUs, cc));
            }
        }
    }

    private static int readValue(ScratchBuffer b) {
        int value = 0;
        int x;
        do {
            if (b.bytesLeft() == 0) return -1;
            x = b.readUnsignedByte();
            value += x;
        } while (x == 255);
        return value;
    }
}
