package unnamed;

import android.view.Surface;

/**
 * Stand-in for the media engine's MediaCodec video renderer: the hooks a subclass overrides, the
 * decoder counters and the first-frame state. feed() is the decode loop's step for one sample.
 */
public class MediaCodecVideoRenderer {
    public static final class Counters {
        public int queuedInputBufferCount;
        public int droppedInputBufferCount;
        public int droppedBufferCount;
        public int renderedOutputBufferCount;
    }

    public final VideoRendererParams params;
    public final Counters decoderCounters = new Counters();
    public final VideoEventDispatcher eventDispatcher;
    public long startPositionUs;
    public FormatInfo inputFormat;
    public Surface outputSurface;
    public boolean firstFrameRendered;
    public WakeupListener wakeupListener;

    public MediaCodecVideoRenderer(VideoRendererParams params) {
        this.params = params;
        this.eventDispatcher = new VideoEventDispatcher(params.handler, params.listener);
    }

    /** Queues the sample unless shouldDropInputBuffer drops it; true when queued. */
    public boolean feed(DecoderInputBuffer buffer) {
        if (shouldDropInputBuffer(buffer)) return false;
        onQueueInputBuffer(buffer);
        return true;
    }

    public void onQueueInputBuffer(DecoderInputBuffer buffer) {
        decoderCounters.queuedInputBufferCount++;
    }

    public ReuseEvaluation onInputFormatChanged(FormatHolder formatHolder) throws PlaybackException {
        if (formatHolder.format == null) throw new PlaybackException("Sample format is missing");
        FormatInfo old = inputFormat;
        inputFormat = formatHolder.format;
        return new ReuseEvaluation(old, inputFormat);
    }

    public void onProcessedOutputBuffer(long presentationTimeUs) {
        decoderCounters.renderedOutputBufferCount++;
    }

    /** Samples before positionUs are only decoded, not shown. */
    public void onPositionReset(long positionUs, boolean joining, boolean sampleStreamIsResetToKeyFrame) {
        startPositionUs = positionUs;
        firstFrameRendered = false;
    }

    public boolean shouldDropInputBuffer(DecoderInputBuffer buffer) {
        return false;
    }

    public void updateDroppedCounts(int droppedInputCount, int droppedDecoderCount) {
        decoderCounters.droppedInputBufferCount += droppedInputCount;
        decoderCounters.droppedBufferCount += droppedInputCount + droppedDecoderCount;
    }
}
