/*
 * Bundles three untyped payloads with an integer kind so one Runnable type can be posted to
 * handlers, executors or the UI thread, and run() switches on kind, casts the payloads to what
 * that branch expects and performs a single task. The branches forward load events and WebView
 * client callbacks to listeners or a message channel, release an AudioTrack, read or save image
 * bytes for a method-call result, start a hold with a 3-second follow-up task, update a period
 * queue tracker, time out a media source replacement and refresh a video widget. Several branches
 * finish on another thread: kind 4 posts a kind 5 instance to the UI thread for its success path,
 * and others post IndexedTask, IndexedPairTask or ResultTask objects to the main looper.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ClientCertRequest;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runnable carrying three arguments; {@code kind} selects the task to run. */
public final class ArgsRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 12 have their own cases, and any other value runs
     * the default branch that forwards requestLoading.
     */
    public final int kind;
    /**
     * What each payload holds depends on kind; a payload of the wrong type for the chosen kind
     * fails with ClassCastException when run() casts it.
     */
    public final Object payloadA;
    public final Object payloadB;
    public final Object payloadC;

    /**
     * Note the argument order: the three payloads come first and kind is last, while callers of
     * run() see only the fields.
     */
    public ArgsRunnable(Object payloadA, Object payloadB, Object payloadC, int kind) {
        this.kind = kind;
        this.payloadA = payloadA;
        this.payloadB = payloadB;
        this.payloadC = payloadC;
    }

    @Override
    public final void run() {
        // Each case casts its payloads before doing any work, so a mismatched kind and payload set
        // fails before a side effect happens.
        switch (kind) {
            case 0: {
                PairHolder listenerInfo = (PairHolder) this.payloadA;
                LoadInfo dataSpec = (LoadInfo) this.payloadB;
                MediaData dataSource = (MediaData) this.payloadC;
                // The listener lives in the pair's second slot; it receives the load info and
                // media data exactly as they were passed in.
                LoadInfoListener listener = (LoadInfoListener) listenerInfo.second;
                listener.onLoadInfo(dataSpec, dataSource);
                return;
            }
            case 1: {
                AudioTrack audioTrack = (AudioTrack) this.payloadA;
                Handler handler = (Handler) this.payloadB;
                ReleaseListener listener = (ReleaseListener) this.payloadC;
                // Flush and release sit in try so that, even if either throws, the listener
                // notification and the release-count bookkeeping in finally still run.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The listener task is posted only while the handler's looper thread is still
                    // alive, so nothing is queued for a thread that has already ended.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new IndexedTask(3, listener));
                    }
                    // pendingReleaseCount is static and shared under releaseLock; the release that
                    // brings it to zero shuts down the shared executor and clears the field. With
                    // two releases pending, the first decrement leaves 1 and keeps the executor,
                    // and the second reaches 0 and shuts it down.
                    synchronized (AudioTrackOutput.releaseLock) {
                        try {
                            int i = AudioTrackOutput.pendingReleaseCount - 1;
                            AudioTrackOutput.pendingReleaseCount = i;
                            if (i == 0) {
                                ExecutorService executorService = AudioTrackOutput.releaseExecutor;
                                // getClass() serves as a null check here: a null executor throws
                                // NullPointerException before shutdown is attempted.
                                executorService.getClass();
                                executorService.shutdown();
                                AudioTrackOutput.releaseExecutor = null;
                            }
                        } finally {
                        }
                    }
                }
                return;
            }
            case 2: {
                PairHolder pluginBinding = (PairHolder) this.payloadA;
                Uri imageUri = (Uri) this.payloadB;
                MethodResult result = (MethodResult) this.payloadC;
                // Reads the bytes behind imageUri on the calling thread and reports on the main
                // thread: success goes out as IndexedPairTask kind 10 with the bytes, any failure
                // as ResultTask(result, 0), which receives no exception.
                try {
                    Activity activity = (Activity) pluginBinding.first;
                    InputStream stream = activity.getContentResolver().openInputStream(imageUri);
                    byte[] data = null;
                    if (stream != null) {
                        try {
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            byte[] buffer = new byte[8192];
                            while (true) {
                                int read = stream.read(buffer);
                                if (read < 0) {
                                    break;
                                }
                                // Caps the image at 2097152 bytes: with full 8192-byte reads, 256
                                // reads bring the buffer to exactly 2097152, and any further read
                                // of one or more bytes throws before it is written.
                                if (output.size() + read > 2097152) {
                                    throw new IllegalArgumentException("\u56fe\u7247\u9700\u5c0f\u4e8e2MB");
                                }
                                output.write(buffer, 0, read);
                            }
                            data = output.toByteArray();
                        } finally {
                            try {
                                stream.close();
                            } catch (Exception e) {
                                // A failed close posts the error result and returns at once;
                                // because this return runs inside finally, it also swallows any
                                // exception from the read loop, so only one result is posted.
                                Looper mainLooper = Looper.getMainLooper();
                                new Handler(mainLooper)
                                        .post(new ResultTask(result, 0));
                                return;
                            }
                        }
                    }
                    // data stays null only when openInputStream returned null; that case is turned
                    // into an exception so it takes the same error path as a failed read.
                    if (data != null) {
                        Looper mainLooper2 = Looper.getMainLooper();
                        new Handler(mainLooper2).post(new IndexedPairTask(10, result, data));
                    } else {
                        throw new IllegalArgumentException("\u65e0\u6cd5\u8bfb\u53d6\u56fe\u7247");
                    }
                } catch (Exception e2) {
                    Looper mainLooper3 = Looper.getMainLooper();
                    new Handler(mainLooper3).post(new ResultTask(result, 0));
                }
                return;
            }
            case 3: {
                HoldCoordinator cache = (HoldCoordinator) this.payloadA;
                LoadSpec dataSpec = (LoadSpec) this.payloadB;
                PendingWriter receiver = (PendingWriter) this.payloadC;
                // A receiver that is already canceled gets no hold started and no follow-up task
                // scheduled.
                if (receiver.canceled) {
                    return;
                }
                HoldInfo holdInfo = null;
                // The cache monitor guards closed, resolver and currentHold: resolving the spec,
                // building the writer and HoldInfo, canceling the previous hold and installing the
                // new one happen as one step, so a cache has at most one current hold.
                synchronized (cache) {
                    try {
                        if (cache.closed) {
                            return;
                        }
                        LoadSpec resolvedDataSpec = cache.resolver.resolve(dataSpec);
                        LoadSource dataSource = cache.dataSource;
                        // Null check: a cache without a data source throws NullPointerException
                        // inside the lock, before any hold is replaced.
                        dataSource.getClass();
                        PendingWriter writer = new PendingWriter(dataSource, resolvedDataSpec);
                        HoldInfo holdInfo2 = new HoldInfo(dataSpec, resolvedDataSpec, writer, receiver);
                        HoldInfo previousHoldServiceInfo = cache.currentHold;
                        if (previousHoldServiceInfo != null) {
                            previousHoldServiceInfo.cancel();
                        }
                        cache.currentHold = holdInfo2;
                        holdInfo = holdInfo2;
                    } finally {
                    }
                }
                // The writer is started after the lock is released, then a kind 13 task holding
                // the cache and this hold is scheduled on the shared scheduler to run 3 seconds
                // later.
                PendingWriter writer2 = holdInfo.writer;
                writer2.start(holdInfo);
                ScheduledExecutorService scheduledExecutor = HoldCoordinator.scheduler;
                scheduledExecutor.schedule(new IndexedPairTask(13, cache, holdInfo), 3L, TimeUnit.SECONDS);
                return;
            }
            case 4: {
                byte[] data2 = (byte[]) this.payloadA;
                CodecAdapterFactory plugin = (CodecAdapterFactory) this.payloadB;
                Activity activity2 = (Activity) plugin.callback;
                MethodResult result2 = (MethodResult) this.payloadC;
                Uri outUri = null;
                // Validates the image from its header alone: with inJustDecodeBounds set,
                // decodeByteArray fills outMimeType, outWidth and outHeight without allocating
                // pixels.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data2, 0, data2.length, options);
                    // Anything whose reported MIME type is not image/png is rejected before any
                    // file or MediaStore entry is created.
                    if (!Equality.areEqual(options.outMimeType, "image/png")) throw new IllegalArgumentException();
                    int outputWidth = options.outWidth;
                    // Accepted sizes are width 1 to 4096, height 1 to 8192 and at most 20000000
                    // pixels: 4000 by 5000 gives 20000000 and passes, while 4096 by 8192 gives
                    // 33554432 and fails.
                    if (1 > outputWidth || outputWidth >= 4097) throw new IllegalArgumentException();
                    int outHeight = options.outHeight;
                    if (1 > outHeight || outHeight >= 8193) throw new IllegalArgumentException();
                    long pixels = (long) outputWidth * outHeight;
                    if (pixels > 20000000) throw new IllegalArgumentException();
                    // The name is a fixed prefix, the current time in milliseconds and a .png
                    // suffix.
                    String str = "PhotoKeep-" + System.currentTimeMillis() + ".png";
                    int i = Build.VERSION.SDK_INT;
                    // API 29 and later write through MediaStore into a relative Pictures path;
                    // older versions write a file into the public Pictures directory and ask the
                    // media scanner to index it.
                    if (i >= 29) {
                        ContentResolver resolver2 = activity2.getContentResolver();
                        ContentValues values = new ContentValues();
                        values.put("_display_name", str);
                        values.put("mime_type", "image/png");
                        values.put("relative_path", "Pictures/PhotoKeep");
                        // is_pending 1 keeps the new entry hidden from other apps until the bytes
                        // are written and the flag is set back to 0 below.
                        values.put("is_pending", 1);
                        Uri inserted = resolver2.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        if (inserted == null) {
                            throw new IllegalStateException();
                        }
                        // From here on a failure removes the pending MediaStore entry
                        outUri = inserted;
                        OutputStream output2 = resolver2.openOutputStream(inserted);
                        if (output2 == null) {
                            throw new IllegalStateException();
                        }
                        try {
                            output2.write(data2);
                        } catch (Throwable th) {
                            // The stream is passed to CloseUtil.closeFinally together with the
                            // failure before the failure is rethrown, so the stream is not left
                            // open.
                            CloseUtil.closeFinally(output2, th);
                            throw th;
                        }
                        output2.close();
                        ContentValues values2 = new ContentValues();
                        values2.put("is_pending", 0);
                        // The update must change exactly one row; any other count is treated as
                        // failure, and since outUri is already set, the catch deletes the entry.
                        int updated = resolver2.update(inserted, values2, null, null);
                        if (updated != 1) {
                            throw new IllegalStateException();
                        }
                        String result3 = inserted.toString();
                        result3.getClass();
                        Activity activity3 = (Activity) plugin.callback;
                        // Success is finished on the UI thread by a kind 5 instance carrying the
                        // new entry's URI string.
                        activity3.runOnUiThread(
                                new ArgsRunnable(plugin, result2, result3, 5));
                        return;
                    } else {
                        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        File directory2 = new File(directory, "PhotoKeep");
                        // On this path outUri stays null, so if a later step throws, the catch has
                        // nothing to delete and leaves any written file in place.
                        if (!directory2.exists() && !directory2.mkdirs()) {
                            throw new IllegalStateException();
                        }
                        File file = new File(directory2, str);
                        FileOutputStream stream = new FileOutputStream(file);
                        try {
                            stream.write(data2);
                        } catch (Throwable th) {
                            CloseUtil.closeFinally(stream, th);
                            throw th;
                        }
                        stream.close();
                        String[] paths = {file.getAbsolutePath()};
                        String[] contentTypes = {"image/png"};
                        // This branch reports nothing itself; result2 goes to the scan listener
                        // along with the plugin.
                        MediaScannerConnection.scanFile(
                                activity2, paths, contentTypes,
                                new MediaScanListener(plugin, result2));
                        return;
                    }
                } catch (Exception exception) {
                    // Removes a MediaStore entry that was already inserted; any failure of that
                    // delete is ignored so that the failure is still reported through the kind 14
                    // task on the UI thread.
                    if (outUri != null) {
                        try {
                            ContentResolver contentResolver = activity2.getContentResolver();
                            contentResolver.delete(outUri, null, null);
                        } catch (Throwable th) {
                        }
                    }
                    activity2.runOnUiThread(new IndexedPairTask(14, plugin, result2));
                }
                return;
            }
            case 5: {
                CodecAdapterFactory saver = (CodecAdapterFactory) this.payloadA;
                MethodResult result3 = (MethodResult) this.payloadB;
                String str2 = (String) this.payloadC;
                // Clears useAsync and then completes the result with the saved URI string; when
                // posted by kind 4, this runs on the UI thread.
                saver.useAsync = false;
                result3.success(str2);
                return;
            }
            case 6: {
                CodecAdapterFactory factory = (CodecAdapterFactory) this.payloadA;
                Uri uri = (Uri) this.payloadB;
                MethodResult result4 = (MethodResult) this.payloadC;
                factory.useAsync = false;
                // A null URI becomes a save_failed error with a fixed message, and a non-null one
                // becomes the success value as a string.
                if (uri == null) {
                    result4.error("save_failed", "\u56fe\u7247\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", null);
                } else {
                    result4.success(uri.toString());
                }
                return;
            }
            case 7: {
                PeriodQueue periodQueue = (PeriodQueue) this.payloadA;
                ListBuilder periodsBuilder = (ListBuilder) this.payloadB;
                PeriodId readingPeriod = (PeriodId) this.payloadC;
                EventCollector collector = periodQueue.analyticsCollector;
                ReadOnlyList periods = periodsBuilder.build();
                PeriodQueueTracker tracker = collector.queueTracker;
                PlaybackEngine player = collector.player;
                // Both calls are null checks: a missing player or tracker throws here, before the
                // tracker is modified.
                player.getClass();
                tracker.getClass();
                // The queue becomes an immutable copy of the built list. A non-empty list makes
                // its first entry the playing period and readingPeriod the reading period;
                // readingPeriod must then be non-null. An empty list leaves both unchanged.
                tracker.queue = ReadOnlyList.copyOf(periods);
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = (PeriodId) periods.get(0);
                    readingPeriod.getClass();
                    tracker.readingPeriod = readingPeriod;
                }
                // currentPeriod is computed only when none is set yet, from the player, the new
                // queue, the playing period and tracker.period; the timelines are then refreshed
                // from the player's current timeline in every case.
                if (tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(
                            player, tracker.queue, tracker.playingPeriod, tracker.period);
                }
                tracker.updateTimelines(player.currentTimeline());
                return;
            }
            case 8: {
                NativePlaybackPlugin plugin = (NativePlaybackPlugin) this.payloadA;
                PlaybackEngine engine = (PlaybackEngine) this.payloadB;
                SourceReplaceListener listener = (SourceReplaceListener) this.payloadC;
                // Stops waiting for the source: removes its listener, leaves the player paused and
                // drops the pending listener and holder.
                PlaybackEngineImpl player = (PlaybackEngineImpl) engine;
                player.removeListener(listener);
                player.setPlayWhenReady(false);
                plugin.playbackListener = null;
                plugin.playbackHolder = null;
                // The pending result is read and cleared before error is called, so a second run
                // of this task finds null and does not complete it again.
                MethodResult result5 = plugin.pendingReplaceResult;
                plugin.pendingReplaceResult = null;
                if (result5 != null) {
                    result5.error(
                            "source_timeout", "Media source replacement timed out", null);
                }
                return;
            }
            case 9: {
                PeriodEventTarget target = (PeriodEventTarget) this.payloadA;
                PlayerEvent event = (PlayerEvent) this.payloadB;
                PeriodId periodId = (PeriodId) this.payloadC;
                // Passes the event and period id to the target unchanged.
                target.onPeriodEvent(event, periodId);
                return;
            }
            case 10: {
                ElementRef auxEl = (ElementRef) this.payloadA;
                String videoId = (String) this.payloadB;
                PlaybackAction act = (PlaybackAction) this.payloadC;
                // Stores videoId on the widget; when the action carries a thumbnail, it is cached
                // under the action's state key and the impl is marked dirty, and refresh runs
                // either way.
                VideoWidget widget = (VideoWidget) auxEl.holder.widget;
                VideoWidgetImpl widgetImpl = widget.impl;
                widget.videoId = videoId;
                Thumbnail thumbnail = act.thumbnail();
                if (thumbnail != null) {
                    ChildView child = widgetImpl.child;
                    int playbackState = act.stateKey();
                    child.cache.entries.put(playbackState, thumbnail);
                    widgetImpl.dirty = true;
                }
                widgetImpl.refresh();
                return;
            }
            case 11: {
                ListenerRef listenerRef = (ListenerRef) this.payloadA;
                LoadInfo dataSpec = (LoadInfo) this.payloadB;
                MediaData dataSource = (MediaData) this.payloadC;
                // Same forwarding as kind 0, except the sink comes from the ListenerRef's listener
                // field and is called through handleLoadInfo.
                LoadInfoSink sink = (LoadInfoSink) listenerRef.listener;
                sink.handleLoadInfo(dataSpec, dataSource);
                return;
            }
            case 12: {
                WebViewClientProxy client = (WebViewClientProxy) this.payloadA;
                WebView webView = (WebView) this.payloadB;
                ClientCertRequest clientCertRequest = (ClientCertRequest) this.payloadC;
                WebViewClientProxyApi callbackApi = client.api;
                // The reply callback is created before the null checks, and it is passed on only
                // if the message is sent.
                ReplyCallback reply = new ReplyCallback(3);
                // getClass() on each reference acts as a null check, so a null API, WebView,
                // request or registrar throws NullPointerException before anything is sent.
                callbackApi.getClass();
                webView.getClass();
                clientCertRequest.getClass();
                ProxyApiRegistrar registrar = callbackApi.registrar;
                registrar.getClass();
                InstanceManager manager = (InstanceManager) registrar.instanceManager;
                // Only a client registered with the instance manager is forwarded; otherwise a
                // ChannelError with the missing-instance message is constructed and no message is
                // sent.
                boolean success2 = manager.containsInstance(client);
                if (!success2) {
                    new ChannelError("missing-instance-error",
                            "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    DartMessenger messenger = (DartMessenger) registrar.binaryMessenger;
                    MessageCodec codec = registrar.getCodec();
                    // Sends the client, WebView and request as a three-element list on the named
                    // channel, using the registrar's messenger and codec; the reply is handled by
                    // an IndexedCallback of kind 28 wrapping reply.
                    new MessageChannel(
                            messenger,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                            codec, 4)
                            .send(ListUtil.listOf(client, webView, clientCertRequest), new IndexedCallback(28, reply));
                }
                return;
            }
            // Expects a WebViewClientProxy, a WebView and a WebResourceRequest, and forwards
            // requestLoading the same way kind 12 forwards onReceivedClientCertRequest.
            default: {
                WebViewClientProxy client = (WebViewClientProxy) this.payloadA;
                WebView webView2 = (WebView) this.payloadB;
                WebResourceRequest request = (WebResourceRequest) this.payloadC;
                WebViewClientProxyApi callbackApi2 = client.api;
                ReplyCallback reply2 = new ReplyCallback(3);
                callbackApi2.getClass();
                webView2.getClass();
                request.getClass();
                ProxyApiRegistrar registrar2 = callbackApi2.registrar;
                registrar2.getClass();
                InstanceManager manager2 = (InstanceManager) registrar2.instanceManager;
                boolean success3 = manager2.containsInstance(client);
                if (!success3) {
                    new ChannelError("missing-instance-error",
                            "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                            "");
                } else {
                    DartMessenger messenger2 = (DartMessenger) registrar2.binaryMessenger;
                    MessageCodec codec2 = registrar2.getCodec();
                    new MessageChannel(
                            messenger2,
                            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                            codec2, 4)
                            .send(ListUtil.listOf(client, webView2, request), new IndexedCallback(29, reply2));
                }
                return;
            }
        }
    }
}
