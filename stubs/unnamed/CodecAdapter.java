package unnamed;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

/**
 * Stand-in for the media engine's asynchronous codec adapter: the codec's callbacks run on
 * callbackThread.
 */
public final class CodecAdapter {
    public final MediaCodec codec;
    public final HandlerThread callbackThread;
    public final InputEnqueuer enqueuer;
    public final CodecController controller;
    public MediaFormat outputFormat;
    public boolean released;

    public CodecAdapter(MediaCodec codec, HandlerThread callbackThread, InputEnqueuer enqueuer, CodecController controller) {
        this.codec = codec;
        this.callbackThread = callbackThread;
        this.enqueuer = enqueuer;
        this.controller = controller;
    }

    public static void configure(CodecAdapter a, MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        a.callbackThread.start();
        a.codec.setCallback(new MediaCodec.Callback() {
            // Input indexes and errors are ignored and output is dropped unrendered, unlike the
            // engine's adapter, which queues indexes for the renderer and rethrows codec errors.
            @Override
            public void onInputBufferAvailable(MediaCodec codec, int index) {
            }

            @Override
            public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                codec.releaseOutputBuffer(index, false);
            }

            @Override
            public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            }

            @Override
            public void onOutputFormatChanged(MediaCodec codec, MediaFormat newFormat) {
                a.outputFormat = newFormat;
            }
        }, new Handler(a.callbackThread.getLooper()));
        a.codec.configure(format, surface, crypto, flags);
        if (a.controller != null) a.controller.add(a.codec);
        a.enqueuer.start();
        a.codec.start();
    }

    public void release() {
        if (released) return;
        released = true;
        try {
            enqueuer.shutdown();
            if (controller != null) controller.remove(codec);
            codec.release();
        } finally {
            callbackThread.quitSafely();
        }
    }
}
