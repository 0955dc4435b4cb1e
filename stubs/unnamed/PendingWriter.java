package unnamed;

import java.io.IOException;

/** Stand-in for the media engine's cache writer: loads its spec and hands the bytes to the hold's receiver. */
public final class PendingWriter {
    public final LoadSource source;
    public final LoadSpec spec;
    public volatile boolean canceled;
    public byte[] data;
    public IOException error;

    public PendingWriter(LoadSource source, LoadSpec spec) {
        this.source = source;
        this.spec = spec;
    }

    public void start(HoldInfo hold) {
        if (canceled) return;
        try {
            byte[] bytes = source.load(spec);
            if (!canceled && !hold.receiver.canceled) hold.receiver.data = bytes;
        } catch (IOException e) {
            hold.receiver.error = e;
        }
    }
}
