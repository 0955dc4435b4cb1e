/*
 * Answers several unrelated callback interfaces from one class: the type field picks a branch and
 * target is cast to whatever that branch needs, so a handler must be built with a type and target
 * that match the interface it is used through. accept reads replies on Pigeon message channels,
 * where a List of more than one element is an error [code, message, details], a shorter List is
 * success, and anything else means the channel could not be reached. handleResult passes a stored
 * payload to a listener, onMethodCall serves the "pick" and "savePNG" platform calls, and
 * removeReference answers a request to release an instance.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//信道消息处理
public final class ChannelMessageHandler implements ValueConsumer, ListenerEvent, RendererFactory, PositionMapper, TimestampCallback, CallHandler, DataSourceFactory, IncomingMessageHandler
{
    /**
     * Payload whose class depends on type and on which interface method is called; each branch
     * casts it without checking, so a mismatch throws ClassCastException.
     */
    public final Object target;
    /**
     * Branch selector read by accept, handleResult and onMethodCall; the other interface methods
     * do not look at it.
     */
    public final int type;

    /**
     * Takes type first; the other constructor takes target first and type last.
     */
    public ChannelMessageHandler(int type, Object target)
    {
        this.type=type;
        this.target=target;
    }

    @Override
    public void accept(Object t)
    {
        // Success value used as the Outcome payload when a reply carries no error.
        UnitValue unit = UnitValue.INSTANCE;
        // Stays false when the key-event reply is null or cannot be parsed.
        boolean handled=false;
        
        switch (type)
        {
        	//PigeonProxyApiRegistrar
            case 0:
            {
                // Used only in the failure log text.
                long identifier = ((ReferenceRemovalCall)target).identifier;
                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    // An error reply has more than one entry; a list of zero or one entry is
                    // success, which for this case does nothing, and failure is reported only
                    // through the log.
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        // getClass() throws NullPointerException when the code is null, before the
                        // String cast is reached.
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        new OutcomeFailure(exception);
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                    }
                }
                else
                {
                    // A reply that is not a List, including null, means nothing answered on the
                    // channel.
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            "");
                    new OutcomeFailure(exception);
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier);
                }

                return;
            }

            // KeyEventChannel
            case 19:
            {
                // The target here is another ChannelMessageHandler whose own target is the
                // HandledCallback to notify.
                ChannelMessageHandler channel = (ChannelMessageHandler)target;
                if (t != null)
                {
                    try
                    {
                        // Reads the "handled" flag from the JSON reply; a missing key raises
                        // JSONException, which is logged and leaves handled false.
                        handled = ((JSONObject)t).getBoolean("handled");
                    }
                    catch (JSONException exception)
                    {
                        String error = "Unable to unpack JSON message: " + exception;
                        Log.e("KeyEventChannel", error);
                    }
                }

                ((HandledCallback)channel.target).onKeyEventHandled(handled);
                return;
            }

            // AndroidMessage
            case 20 :
            {
                // Cases 20 to 28 and the default run the same reply logic; they differ only in the
                // channel name quoted in the connection error.
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        // Example: a reply ["code", "msg", "details"] becomes a failed Outcome
                        // carrying ChannelError("code", "msg", "details").
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        // Example: a reply [] or [null] becomes a successful Outcome holding
                        // UnitValue.INSTANCE.
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // Certificate
            case 21 :
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // ClientCertRequest
            case 22 :
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ClientCertRequest.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // ConsoleMessage
            case 23:
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.ConsoleMessage.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // CookieManager
            case 24:
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // CustomViewCallback
            case 25 :
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // FileChooserParams
            case 27 :
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // FlutterAssetManager
            case 28 :
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.FlutterAssetManager.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }

            // Any type without its own case, such as 1 or 26, lands here, so its connection error
            // names the GeolocationPermissionsCallback channel.
            default:
            {
                OutcomeCallback callback = (OutcomeCallback)target;

                if (t instanceof List)
                {
                    List<Object> error = (List)t;
                    if (error.size() > 1)
                    {
                        Object first = error.get(0);
                        first.getClass();
                        String code = (String)first;
                        Object second = error.get(1);
                        second.getClass();
                        String message = (String)second;
                        String details = (String)error.get(2);
                        ChannelError exception = new ChannelError(code, message, details);
                        callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                    }
                    else
                    {
                        callback.onOutcome(new Outcome(unit));
                    }
                }
                else
                {
                    ChannelError exception = new ChannelError("channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.GeolocationPermissionsCallback.pigeon_newInstance'.",
                            "");
                    callback.onOutcome(new Outcome(new OutcomeFailure(exception)));
                }

                return;
            }
        }
    }

    /**
     * Here result is the listener and target is the payload it receives; type chooses which
     * listener method gets it.
     */
    @Override
    public void handleResult(Object result)
    {
        switch (type)
        {
            case 3 :
            {
                // Cases 3 and 4 cast result to SessionListener; every other case casts it to
                // PlayerStateListener.
                SessionEvent event = (SessionEvent)target;
                ((SessionListener)result).onSessionEvent(event);
                return;
            }
            
            case 4 :
            {
                SessionError error = (SessionError)target;
                ((SessionListener)result).onSessionError(error);
                return;
            }

            case 6 :
            {
                MetadataInfo metadata = (MetadataInfo)target;
                ((PlayerStateListener)result).onMetadataChanged(metadata);
                return;
            }

            case 7 :
            {
                AudioAttributesHolder attributes = (AudioAttributesHolder)target;
                ((PlayerStateListener)result).onAudioAttributesChanged(attributes);
                return;
            }

            case 8 :
            {
                DeviceDetails deviceInfo = (DeviceDetails)target;
                ((PlayerStateListener)result).onDeviceInfoChanged(deviceInfo);
                return;
            }

            case 9 :
            {
                // Reads the metadata from holder.player when the event is delivered, not when the
                // handler was built.
                PlayerHolder holder = (PlayerHolder)target;
                ((PlayerStateListener)result).onMetadataChanged(holder.player.metadata);
                return;
            }

            case 10 :
            {
                PlaybackRate parameters = (PlaybackRate)target;
                ((PlayerStateListener)result).onParametersChanged(parameters);
                return;
            }

            // Every type without its own case, such as 5, treats target as a List of cues.
            default:
            {
                List list = (List)target;
                ((PlayerStateListener)result).onCues(list);
                return;
            }
        }
    }

    @Override
    public void onTimestamp(long timeUs, ScratchBuffer extrapolating)
    {
        // Hands the timestamp and buffer to CaptionUtil.consume together with the output list of
        // the SeiConsumer held in target.
        CaptionUtil.consume(timeUs, extrapolating, ((SeiConsumer)target).outputs);
    }

    @Override
    public ReadOnlyList createRenderer(int rendererIndex, TrackGroupInfo trackGroups, int[] rendererFormatSupports)
    {
        SelectionParameters parameters = (SelectionParameters)target;
        // Builds one TrackCandidate per track group, pairing group index i with
        // rendererFormatSupports[i], so that array needs at least trackGroups.length entries; for
        // 3 groups the list holds 3 candidates in group order.
        ListBuilder candidates = ReadOnlyList.builder();
        for (int index = 0; index < trackGroups.length; index++)
        {
            candidates.add(new TrackCandidate(rendererIndex, trackGroups, index, parameters, rendererFormatSupports[index]));
        }
        return candidates.build();
    }

    @Override
    public DataSourceHandle createDataSource()
    {
        HttpSourceConfig config =(HttpSourceConfig)target;
        WebClient client;

        // The WebClient is built once per config, under the config's lock, and cached in client;
        // later calls reuse it.
        synchronized (config)
        {
            client = config.client;

            if (client == null)
            {
                // The config interceptor is inserted at position 0 of the copied base client's
                // list, and the cache interceptor is appended at the end.
                ClientBuilder builder = HttpSourceConfig.BASE_CLIENT.newBuilder();
                builder.interceptors.add(0, config.interceptor);

                CacheInterceptor cacheInterceptor = new CacheInterceptor(HttpSourceConfig.SHARED_CLIENT,
                        new InterceptorWrapper(config.interceptor), HttpSourceConfig.CACHE_POLICY);
                // Written to config together with the client, and both only inside this lock.
                config.cacheInterceptor = cacheInterceptor;

                builder.interceptors.add(cacheInterceptor);
                client = new WebClient(builder);
                config.client = client;
            }
        }

        // Each call gets a fresh holder of the config's request properties while sharing the one
        // cached client.
        MultiPurposeHandler requestProperties = new MultiPurposeHandler(22);
        requestProperties.setSource(config.requestProperties);
        return new HttpDataSourceFactory(client, config.userAgent, requestProperties);
    }

    @Override
    public long clampSeekPosition(long positionUs)
    {
        StreamSeekInfo source = (StreamSeekInfo)target;
        // Converts a microsecond position to a sample index and clamps it to the valid range:
        // 2,000,000 us at 44,100 Hz gives 88,200, which with 50,000 total samples becomes 49,999;
        // a negative position becomes 0.
        return PlatformUtil.constrainValue(positionUs * source.sampleRate / 1000000L, 0L, source.totalSamples - 1L);
    }

    @Override
    public void onMethodCall(PlatformCall call, MethodResult result)
    {
        // Used only as the error message for rejected savePNG input.
        String message = "图片暂不可用";

        switch (type)
        {
            case 13 :
            {
                // For "pick", target holds the Activity in primary and the pending MethodResult in
                // secondary.
                MultiPurposeHandler state = (MultiPurposeHandler) target;
                call.getClass();
                String method = call.method;
                
				// Any method other than "pick" gets notImplemented.
				if (method.equals("pick"))
				{
					// 避免重复请求
					if (state.secondary != null)
					{
						// Only one pick may be pending; the earlier result stays in place and this
						// call fails at once.
						result.error("busy", "正在选择图片", null);
					}
					else
					{
						// 保存回调
						state.secondary = result;

						// Stays false when building the intent or starting the activity throws,
						// including when primary is not an Activity.
						boolean started = false;
						try
						{
							Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);

							// 限定只能选图片格式
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]
							{
									"image/jpeg",
									"image/png"
							});

							Activity activity = (Activity) state.primary;
							// 14742 为请求码
							activity.startActivityForResult(intent, 14742);
							// After a successful launch secondary stays set, so further picks get
							// busy until something resets it.
							started = true;
						}
						catch (Exception ignored)
						{}

						if (!started)
						{
							// 清理状态，避免卡住
							state.secondary = null;
							// Clearing secondary before reporting keeps a failed launch from
							// blocking later picks.
							result.error("picker_unavailable", "无法打开图片选择器", null);
						}
					}
					return;
				}
				else
				{
					result.notImplemented();
					return;
				}
            }
                
            default:
            {
                // For "savePNG", target is the saver: useAsync marks a save in progress, holder a
                // save waiting for permission, and callback the Activity.
                CodecAdapterFactory saver = (CodecAdapterFactory) target;
                call.getClass();
                String method = call.method;
                if (!method.equals("savePNG"))
				{
					result.notImplemented();
					return;
				}
				else
				{
					// 参数校验
					byte[] bytes = (byte[]) call.argument("bytes");
					// Rejects a null, empty or larger-than-16 MiB "bytes" argument; exactly
					// 16,777,216 bytes is still accepted.
					if (bytes == null || bytes.length == 0 || bytes.length > 16 * 1024 * 1024)
					{
						// 16MB 上限
						result.error("invalid_image", message, null);
						return;
					}

					// useAsync is set before the thread starts and is not cleared anywhere in this
					// method.
					boolean busy = saver.useAsync;
					Activity activity = (Activity)saver.callback;
					// A second save fails while one runs in the background or one waits on the
					// permission prompt; otherwise, from Android Q (API 29) on it saves at once,
					// and below Q only if WRITE_EXTERNAL_STORAGE is already granted.
					if (busy || saver.holder != null)
					{
						// 正在保存中
						result.error("busy", "图片正在保存", null);
						return;
					}
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
							|| activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED)
					{
						// 标记保存中
						saver.useAsync = true;
						// 在后台线程保存
						new Thread(new ArgsRunnable(bytes, saver, result, 4)).start();
					}
					else
					{
						// 保存参数并申请权限（旧版本 Android）
						saver.holder = new PendingSave(bytes, result);
						// Reached only below Android Q without the write permission; from Q on the
						// permission is never checked. While saver.holder is set, later saves get
						// busy.
						activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},7814);
					}
				}

                return;
            }
        }
    }
    
    /**
     * Here target is the InstanceManagerApi, and object is the message list whose first entry is
     * the identifier as a Long.
     */
    @Override
    public void removeReference(Object object, MultiPurposeHandler result)
    {
        InstanceManagerApi instance = (InstanceManagerApi) target;
        // These getClass() calls throw NullPointerException for a null message or identifier,
        // before the try block, so no reply is sent in that case.
        object.getClass();
        Object identifier = ((List)object).get(0);
        identifier.getClass();
        long identifier2 = (Long)identifier;
        List list;
        try {
            ((InstanceManager)instance.registrar.instanceManager).release(identifier2, new ReleaseCallback(instance));
            // Success is replied as a one-element list holding null.
            list = ListUtil.singleton(null);
        }
        catch (Throwable message) {
            if ((message instanceof ChannelError)) {
                ChannelError channelError = (ChannelError)message;
                // A ChannelError is replied with its own code, message and details.
                Object[] error = new Object[]{channelError.code, channelError.message, channelError.details};
                list = ListUtil.listOf(error);
            } else {
                // Any other throwable becomes [simple class name, toString(), "Cause: ...,
                // Stacktrace: ..."].
                String[] error = new String[]{message.getClass().getSimpleName(), message.toString(),
                        TextUtil.concat("Cause: ", message.getCause(), ", Stacktrace: ", Log.getStackTraceString(message))};
                list = ListUtil.listOf(error);
            }
        }
        // Reached on success and on every failure caught above.
        result.accept(list);
    }

    /**
     * Fills the same two fields as the other constructor; eventTime has no effect on the handler.
     */
    public ChannelMessageHandler(EventStamp eventTime, Object target, int type)
    {
        this.type=type;
        this.target=target;
    }
}
