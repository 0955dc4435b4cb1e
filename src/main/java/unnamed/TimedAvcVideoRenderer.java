/*
 * Extends the AVC-capable video renderer with two things. It logs decode timing around each
 * position reset: counters and a wall clock restart in onPositionReset, and the first and every
 * 30th input and output sample within one second of the reset position are logged when debug
 * logging is enabled. It also drops H.264 samples before the start position whose NAL units are
 * only non-reference slices, access unit delimiters or filler data. isAvc, set on each format
 * change, gates the drop check.
 */
package unnamed;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class TimedAvcVideoRenderer extends MediaCodecVideoRenderer {
    public long resetTimeUs;
    public long startNanos;
    public int inputCount;
    public int outputCount;
    public boolean isAvc;

    public TimedAvcVideoRenderer(VideoRendererParams dependencies) {
        super(dependencies);
    }

    @Override
    public final void onQueueInputBuffer(DecoderInputBuffer buffer) {
        inputCount++;
        long ts = buffer.timeUs;
        long delta = ts - resetTimeUs;
        // Only samples less than 1000000 µs past the reset position are logged; earlier timestamps
        // give a negative delta and are logged too.
        if (delta < 1000000L) {
            int count = inputCount;
            // Logs counts 1, 30, 60 and so on, plus any buffer carrying flag 1.
            if (count == 1 || count % 30 == 0 || buffer.hasFlag(1)) {
                logSample(ts, "input", count);
            }
        }
        super.onQueueInputBuffer(buffer);
    }

    @Override
    public final ReuseEvaluation onInputFormatChanged(FormatHolder formatHolder) throws PlaybackException {
        FormatInfo format = (FormatInfo) formatHolder.format;
        // A null format or any other MIME type turns the AVC drop check off until the next format
        // change.
        isAvc = (format != null && "video/avc".equals(format.sampleMimeType));
        return super.onInputFormatChanged(formatHolder);
    }

    @Override
    public final void onProcessedOutputBuffer(long presentationTimeUs) {
        outputCount++;
        long delta = presentationTimeUs - resetTimeUs;
        if (delta < 1000000L) {
            int count = outputCount;
            if (count == 1 || count % 30 == 0) {
                logSample(presentationTimeUs, "output", count);
            }
        }
        super.onProcessedOutputBuffer(presentationTimeUs);
    }

    @Override
    public final void onPositionReset(long positionUs, boolean joining, boolean sampleStreamIsResetToKeyFrame) {
        // Restarts the wall clock and both counters so logged counts and wallMs are measured from
        // this reset.
        startNanos = System.nanoTime();
        resetTimeUs = positionUs;
        inputCount = outputCount = 0;
        if (Log.isLoggable("PineMediaTiming", Log.DEBUG)) {
            Log.d("PineMediaTiming", "sample reset target=" + resetTimeUs + " keyframe=" + sampleStreamIsResetToKeyFrame);
        }
        super.onPositionReset(positionUs, joining, sampleStreamIsResetToKeyFrame);
    }

    public final void logSample(long presentationTimeUs, String phase, int count) {
        if (!Log.isLoggable("PineMediaTiming", Log.DEBUG)) return;
        // Wall time in milliseconds since the last reset, next to the media time delta.
        long wall = (System.nanoTime() - startNanos) / 1000000L;
        long delta = presentationTimeUs - resetTimeUs;
        Log.d("PineMediaTiming",
                "sample " + phase + " deltaUs=" + delta + " count=" + count + " wallMs=" + wall);
    }

    @Override
    public final boolean shouldDropInputBuffer(DecoderInputBuffer buffer) {
        // Before the start position, drop AVC samples whose NAL units are only non-reference slices,
        // access unit delimiters or filler data.
        if (isAvc && buffer.timeUs < startPositionUs && !buffer.hasFlag(1073741824)
                && !buffer.hasFlag(536870912) && !buffer.hasFlag(268435456)) {
            ByteBuffer data = buffer.data;
            if (data != null) {
                // A read-only view keeps the buffer's own position and limit unchanged; flip sets
                // the view's limit to the bytes written so far and starts reading from 0.
                ByteBuffer ro = data.asReadOnlyBuffer();
                ((Buffer) ro).flip();
                int lim = ro.limit();
                boolean drop = false;
                boolean slice = false;
                int pos = 0;
                scan:
                while (pos < lim) {
                    int start = NalUnitUtil.findNalUnit(pos, ro, lim);
                    if (start < 0) break;
                    // Only zero bytes may precede the start code
                    while (pos < start) {
                        if (ro.get(pos) != 0) break scan;
                        pos++;
                    }
                    // A third start code byte of 1 means a three-byte start code, otherwise a
                    // four-byte one; nal points at the NAL header byte.
                    int nal = start + (ro.get(start + 2) == 1 ? 3 : 4);
                    if (nal >= lim) break;
                    int head = ro.get(nal);
                    // A set forbidden bit means the data is not valid H.264, so the buffer is
                    // kept.
                    if ((head & 0x80) != 0) break;
                    int t = head & 0x1f;
                    // Type 1 with nal_ref_idc 0 is a non-reference slice; types 9 and 12 are
                    // allowed but do not count as slices, and any other type keeps the buffer.
                    if (t == 1 && (head & 0x60) == 0) {
                        slice = true;
                    } else if (t != 9 && t != 12) {
                        break;
                    }
                    pos = NalUnitUtil.findNalUnit(nal + 1, ro, lim);
                    // The buffer is dropped only when the scan reaches its last NAL unit this way
                    // and at least one non-reference slice was seen; an all-delimiter buffer is
                    // kept.
                    if (pos < 0) {
                        drop = slice;
                        break;
                    }
                }
                if (drop) {
                    // A dropped buffer counts in the decoder counters and is cleared before being
                    // reported as handled.
                    decoderCounters.droppedBufferCount++;
                    buffer.clear();
                    return true;
                }
            }
        }
        return super.shouldDropInputBuffer(buffer);
    }
}
