package unnamed;

import android.media.MediaCodec;

/** Stand-in for the media engine's direct enqueuer (tag 7): queues on the caller's thread. */
public final class TaggedAdapter implements InputEnqueuer {
    public final int tag;
    public final MediaCodec codec;

    public TaggedAdapter(int tag, MediaCodec codec) {
        this.tag = tag;
        this.codec = codec;
    }

    @Override
    public void start() {
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public void shutdown() {
    }
}
