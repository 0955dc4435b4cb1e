/*
 * Checks media components under Robolectric: an Ogg page seeker, image format sniffing, dropping
 * of early AVC samples, value classes, codec creation and bounds tracking, the kinds built by
 * ServiceFactory, analytics event routing, message handlers and several posted tasks. Inputs are
 * built in memory. page() writes minimal Ogg pages, and bytes() joins ASCII strings and raw byte
 * arrays. The AVIF and WEBP arrays made with bytes() are shared by the sniffing and extractor
 * selection tests. Work posted to the main looper runs only when a test idles it through the
 * Robolectric shadow, so checks on such results come after an idle() call.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.*;
import android.net.Uri;
import android.os.*;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class MediaEngineTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Callbacks posted through this handler run only when the test idles the main looper.
   */
  private final Handler main = new Handler(Looper.getMainLooper());
  /**
   * The AVIF array starts with a box length, the ftyp tag and the avif brand; the WEBP array
   * starts with a RIFF header and the WEBP tag.
   */
  private static final byte[] AVIF = bytes(new byte[] {0, 0, 0, 24}, "ftypavif", new byte[12]);
  private static final byte[] WEBP = bytes("RIFF", new byte[] {40, 0, 0, 0}, "WEBPVP8 ", new byte[32]);

  /** One Ogg page with a zero body. */
  private static byte[] page(int type, long granule, int seq, int bodySize) {
    // Each full 255-byte segment takes one lacing value and a last value holds the remainder. A
    // 1000-byte body needs 1000 / 255 + 1 = 4 values: 255, 255, 255 and 235. The page is then 27 +
    // 4 + 1000 = 1031 bytes, and a body that is a multiple of 255 ends with a 0 value.
    int laces = bodySize / 255 + 1;
    byte[] p = new byte[27 + laces + bodySize];
    // Fills the Ogg header at its fixed offsets: capture pattern at 0, header type at 5, granule
    // position little-endian at 6 to 13, the low byte of the sequence number at 18 and the segment
    // count at 26; serial number and checksum stay zero.
    System.arraycopy("OggS".getBytes(StandardCharsets.US_ASCII), 0, p, 0, 4);
    p[5] = (byte) type;
    for (int i = 0; i < 8; i++) p[6 + i] = (byte) (granule >>> (8 * i));
    p[18] = (byte) seq;
    p[26] = (byte) laces;
    for (int i = 0; i < laces; i++) p[27 + i] = (byte) (i < laces - 1 ? 255 : bodySize % 255);
    return p;
  }

  private static byte[] bytes(Object... parts) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Strings become US-ASCII bytes and any other part must already be a byte array, or the cast
    // throws.
    for (Object part : parts) out.writeBytes(part instanceof String ? ((String) part).getBytes(StandardCharsets.US_ASCII) : (byte[]) part);
    return out.toByteArray();
  }

  @Test
  public void oggSeekerScansBisectsAndWalks() throws Exception {
    // 200 pages of 1031 bytes, 1000 granules each; the last one ends the stream.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Page i carries granule 1000 * (i + 1), so page 199 ends at 200000 and its header type 4
    // marks the end of the stream; the stream is 200 * 1031 = 206200 bytes.
    for (int i = 0; i < 200; i++) out.write(page(i == 199 ? 4 : 0, 1000L * (i + 1), i, 1000));
    byte[] data = out.toByteArray();
    ExtractorInput in = new ExtractorInput(data);

    // When the 200000 total is given, no scan is needed, and half the granules map to half the
    // bytes: granule 100000 maps to 206200 / 2 = 103100. A total of zero gives no seek map.
    OggSeeker known = new OggSeeker(in, 0, data.length, data.length, 200000, false);
    assertEquals(-1, known.readSeekPosition(in));
    assertEquals(data.length / 2, known.createSeekMap().getSeekPosition(100000));
    assertNull(new OggSeeker(in, 0, data.length, data.length, 0, false).createSeekMap());

    // With the total unknown, the first call jumps back from the end by one maximum Ogg page, 27 +
    // 255 + 255 * 255 = 65307 bytes, to reach the last page. Reading from there records the total
    // of 200000 and returns position 0.
    OggSeeker seeker = new OggSeeker(in, 0, data.length, -1, 0, false);
    long nearEnd = seeker.readSeekPosition(in);
    assertEquals(data.length - 65307, nearEnd);
    in.setPosition(nearEnd);
    assertEquals(0, seeker.readSeekPosition(in));
    assertEquals(200000, seeker.totalGranules);

    in.setPosition(0);
    // Each non-negative result is the next position to read, and the loop ends on a negative value
    // that encodes the found granule as -(granule + 2).
    seeker.startSeek(150500);
    long next;
    while ((next = seeker.readSeekPosition(in)) >= 0) in.setPosition(next);
    // Target 150500 lies in page 150, which covers granules 150001 to 151000. The seek settles at
    // that page's start, 150 * 1031 bytes, and reports 150000, the granule ending the page before.
    // With no seek pending, the next call returns -1.
    assertEquals(150000, -(next + 2));
    assertEquals(150L * 1031, in.getPosition());
    assertEquals(-1, seeker.readSeekPosition(in));

    // All-zero input holds no capture pattern, so a seek finds no page and fails with
    // ParserException; a range whose start equals its end is rejected at construction.
    ExtractorInput junk = new ExtractorInput(new byte[300000]);
    OggSeeker none = new OggSeeker(junk, 0, 300000, 300000, 1000000, false);
    none.startSeek(500000);
    assertThrows(ParserException.class, () -> none.readSeekPosition(junk));
    assertThrows(IllegalArgumentException.class, () -> new OggSeeker(in, 10, 10, 0, 0, false));
  }

  @Test
  public void imageExtractorSniffsAndReads() {
    // Shaped like the AVIF array but with a different brand, so the AVIF reader must check the
    // brand and not only the ftyp tag.
    byte[] heic = bytes(new byte[] {0, 0, 0, 24}, "ftypheic", new byte[12]);
    // The constructor argument picks the format: 0 accepts only AVIF and 1 only WEBP, as the sniff
    // results below require.
    ImageFormatExtractor avifReader = new ImageFormatExtractor(0);
    ImageFormatExtractor webpReader = new ImageFormatExtractor(1);
    assertTrue(avifReader.sniff(new ExtractorInput(AVIF)));
    assertFalse(avifReader.sniff(new ExtractorInput(heic)));
    assertFalse(avifReader.sniff(new ExtractorInput(WEBP)));
    assertTrue(webpReader.sniff(new ExtractorInput(WEBP)));
    assertFalse(webpReader.sniff(new ExtractorInput(AVIF)));

    ExtractorSink sink = new ExtractorSink();
    webpReader.init(sink);
    ExtractorInput input = new ExtractorInput(WEBP);
    // read returns 0 while it has more to do; when it stops, the sink holds the image MIME type
    // and the whole file as one sample.
    while (webpReader.read(input, new SeekHolder()) == 0) { }
    assertEquals("image/webp", sink.mimeType);
    assertArrayEquals(WEBP, sink.sample);
  }

  /**
   * Copies the given byte arrays one after another into a 64-byte buffer, leaving its position
   * after the last byte.
   */
  private static DecoderInputBuffer sample(long timeUs, int flags, byte[]... nals) {
    DecoderInputBuffer b = new DecoderInputBuffer(64);
    b.timeUs = timeUs;
    b.flags = flags;
    for (byte[] nal : nals) b.data.put(nal);
    return b;
  }

  @Test
  public void disposableAvcSamplesBeforeStartDropped() throws Exception {
    // Kind 2 yields a renderers factory whose first renderer is the timed AVC one; no listener is
    // passed since no callbacks are checked.
    ReadOnlyList renderers = ((RenderersFactoryImpl) new ServiceFactory(context, 2).get()).createRenderers(main, null);
    TimedAvcVideoRenderer r = (TimedAvcVideoRenderer) renderers.get(0);
    FormatHolder holder = new FormatHolder();
    holder.format = new FormatInfo("video/avc", 640, 360);
    r.onInputFormatChanged(holder);
    // The position is reset to 1000000, so samples stamped 500000 come before it.
    r.onPositionReset(1_000_000, false, true);
    byte[] aud = {0, 0, 0, 1, 9, (byte) 0xF0};
    byte[] nonRef = {0, 0, 1, 0x01, (byte) 0x9A, 0x22};
    byte[] filler = {0, 0, 1, 12, (byte) 0xFF};
    byte[] ref = {0, 0, 1, 0x21, (byte) 0x9A};
    byte[] idr = {0, 0, 0, 1, 0x65, (byte) 0x88};

    // Only the early sample made of aud, nonRef and filler is dropped: feed returns false, one
    // dropped buffer is counted and the data position is left at 0.
    DecoderInputBuffer dropped = sample(500_000, 0, aud, nonRef, filler);
    assertFalse(r.feed(dropped));
    assertEquals(0, dropped.data.position());
    // Each of these differs from the dropped sample in one way: it holds ref or idr, holds aud
    // alone, has flag bit 30 set, or is stamped at the start. All five are fed and counted as
    // input.
    for (DecoderInputBuffer kept : new DecoderInputBuffer[] {sample(500_000, 0, aud, ref), sample(500_000, 0, idr),
        sample(500_000, 0, aud), sample(500_000, 1 << 30, nonRef), sample(1_000_000, 0, aud, nonRef)}) {
      assertTrue(r.feed(kept));
    }
    assertEquals(1, r.decoderCounters.droppedBufferCount);
    assertEquals(5, r.inputCount);

    // After the format switches to video/hevc, the same early nonRef sample is kept, so dropping
    // applies only to video/avc.
    holder.format = new FormatInfo("video/hevc", 640, 360);
    r.onInputFormatChanged(holder);
    assertTrue(r.feed(sample(500_000, 0, nonRef)));
  }

  @Test
  public void valueClassesKeepTheirRules() throws Exception {
    // The text is a number, a space, a name and slash-separated numbers. A missing third number
    // becomes -1, and extra spaces are tolerated. A non-numeric field throws
    // ContentParseException, and a missing slash part throws IllegalArgumentException.
    SegmentRef ref = SegmentRef.parse("3 seg.ts/10/2");
    assertEquals(new SegmentRef(3, 10, 2, "seg.ts"), ref);
    assertEquals(new SegmentRef(4, 7, -1, "a.ts"), SegmentRef.parse("4  a.ts/7 "));
    assertThrows(ContentParseException.class, () -> SegmentRef.parse("x a.ts/1"));
    assertThrows(ContentParseException.class, () -> SegmentRef.parse("1 a.ts/n/2"));
    assertThrows(IllegalArgumentException.class, () -> SegmentRef.parse("1 a.ts"));

    // With adGroup and ad both -1 the text stops after pos; with an ad group the content position
    // and ad fields follow. A negative media item index is rejected.
    PositionInfo pos = new PositionInfo(null, 2, null, null, 3, 1500, 1500, -1, -1);
    assertEquals("mediaItem=2, period=3, pos=1500", pos.toString());
    assertEquals(pos, new PositionInfo(null, 2, null, null, 3, 1500, 1500, -1, -1));
    assertEquals("mediaItem=2, period=3, pos=1500, contentPos=900, adGroup=0, ad=1",
        new PositionInfo(null, 2, null, null, 3, 1500, 900, 0, 1).toString());
    assertThrows(IllegalArgumentException.class, () -> new PositionInfo(null, -1, null, null, 0, 0, 0, -1, -1));

    class Chunk extends AbstractChunk {
      Chunk(long length) { super(null, null, null, 0, null, 0, 0, length); }
      public boolean isLastChunk() { return true; }
    }
    // With the other constructor arguments zero or null, a length of 99 gives an end offset of
    // 100, while an unknown length of -1 passes through as -1.
    assertEquals(100, new Chunk(99).getEndOffset());
    assertEquals(-1, new Chunk(-1).getEndOffset());
    // The key joins the MIME type and the id with a slash.
    assertEquals("video/avc/x", new TrackDescriptor("video/avc", "x", null, null).getKey());

    RequestKeySource src = new RequestKeySource();
    src.name = "n";
    src.key = "k";
    // Equal sources, configs and segment refs give equal keys even when the segment ref is parsed
    // again. After tag is set on the shared source, a new key no longer equals the one built
    // before, so that key does not follow the later change.
    RequestKey key = new RequestKey(src, new ConfigSet(Map.of("a", 1)), ref);
    assertEquals(key, new RequestKey(src, new ConfigSet(Map.of("a", 1)), SegmentRef.parse("3 seg.ts/10/2")));
    src.tag = "t";
    assertNotEquals(key, new RequestKey(src, new ConfigSet(Map.of("a", 1)), ref));

    MediaEntry entry = new MediaEntry("id", Uri.parse("http://127.0.0.1/v.mp4"), Collections.emptyMap());
    // The single-period timeline knows only the placeholder uid, at index 0. getPeriod with index
    // 5 and no ids requested still answers, with a null uid. Any window index returns the
    // placeholder window for entry, dynamic and not seekable.
    SinglePeriodTimeline timeline = new SinglePeriodTimeline(entry);
    assertEquals(0, timeline.getIndexOfPeriod(MaskingSource.PLACEHOLDER_UID));
    assertEquals(-1, timeline.getIndexOfPeriod(new Object()));
    assertNull(timeline.getPeriod(5, new PeriodInfo(), false).uid);
    WindowInfo window = timeline.getWindow(3, new WindowInfo(), 0);
    assertSame(entry, window.mediaItem);
    assertTrue(window.placeholder && window.isDynamic && !window.isSeekable);
  }

  @Test
  public void createCodecAndUpdateBounds() throws Exception {
    // One-slot array so the anonymous codec can record the flags passed to configure.
    int[] configuredFlags = {-1};
    ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, new ShadowMediaCodec.CodecConfig.Codec() {
      public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) { out.put(in); }
      public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int flags) { configuredFlags[0] = flags; }
    }));
    CodecAdapterFactory factory = new CodecAdapterFactory();
    // Here callback and holder hold thread suppliers; later the same fields are reused for a
    // matrix and a bounds array.
    factory.callback = new ThreadSupplier("callback");
    factory.holder = new ThreadSupplier("queue");
    CodecController controller = new CodecController();
    CodecAdapter adapter = factory.createCodec(new DataBundle(new CodecDescriptor("video/avc", true),
        MediaFormat.createVideoFormat("video/avc", 320, 240), null, null, controller));
    // Creating the codec configures it with flags 8 and registers it with the controller, and
    // release removes it again.
    assertEquals(8, configuredFlags[0]);
    assertTrue(controller.codecs.contains(adapter.codec));
    adapter.release();
    assertTrue(controller.codecs.isEmpty());

    // callback now holds a 4x4 matrix of 16 doubles, and holder holds the bounds array in the
    // order min x, max x, min y, max y.
    factory.useAsync = false;
    factory.callback = new double[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    double[] bounds = {0, 0, 0, 0};
    factory.holder = bounds;
    // With the identity matrix, the points (2, 3) and (-1, -4) widen the bounds to x from -1 to 2
    // and y from -4 to 3.
    factory.updateBounds(2, 3);
    factory.updateBounds(-1, -4);
    assertArrayEquals(new double[] {-1, 2, -4, 3}, bounds, 1e-9);
    factory.useAsync = true;
    // Under this matrix (2, 3) lands at (4, 6), raising both maxima while the earlier minima stay.
    factory.callback = new double[] {2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 1, 0, 0, 0, 0, 4};
    factory.updateBounds(2, 3);
    assertArrayEquals(new double[] {-1, 4, -4, 6}, bounds, 1e-9);
  }

  @Test
  public void serviceFactoryKinds() {
    // Kind 0 builds device details with a volume range; kinds 1 and 9 return the same instance.
    DeviceDetails device = (DeviceDetails) new ServiceFactory(context, 0).get();
    assertTrue(device.maxVolume > device.minVolume);
    assertSame(new ServiceFactory(context, 1).get(), new ServiceFactory(context, 9).get());

    // Kinds 3 and 4 both give a source factory that picks the image extractor by sniffing: mode 0
    // for AVIF, mode 1 for WEBP and none for six zero bytes.
    for (int kind : new int[] {3, 4}) {
      MediaSourceFactoryImpl sources = (MediaSourceFactoryImpl) new ServiceFactory(context, kind).get();
      assertEquals(0, ((ImageFormatExtractor) sources.selectExtractor(new ExtractorInput(AVIF))).mode);
      assertEquals(1, ((ImageFormatExtractor) sources.selectExtractor(new ExtractorInput(WEBP))).mode);
      assertNull(sources.selectExtractor(new ExtractorInput(new byte[6])));
    }

    TrackSelectorImpl selector = (TrackSelectorImpl) new ServiceFactory(context, 5).get();
    // Support values follow group order. With 4, 3, 4, track 2 at 320x240 is chosen over track 0
    // at 7680x4320. When track 0 is the only one at 4, nothing is chosen.
    TrackGroupInfo group = new TrackGroupInfo(new FormatInfo("video/avc", 7680, 4320),
        new FormatInfo("video/avc", 160, 120), new FormatInfo("video/avc", 320, 240));
    assertEquals(2, selector.selectTrack(0, group, new int[] {4, 3, 4}));
    assertEquals(-1, selector.selectTrack(0, group, new int[] {4, 3, 3}));
  }

  @Test
  public void eventPlumbing() throws Exception {
    PlaybackEngineImpl player = new PlaybackEngineImpl();
    EventCollector collector = player.analyticsCollector;
    List<Object[]> events = new ArrayList<>();
    // The test's recorder is added first, so after DeferredTask runs below, the metrics listener
    // sits at index 1.
    collector.listeners.add((EventCollector.Listener) (stamp, id, event) -> events.add(new Object[] {stamp, id, event}));

    PeriodId playing = new PeriodId(MaskingSource.PLACEHOLDER_UID);
    PeriodId reading = new PeriodId("later");
    // Code 7 hands the queue, holding playing then reading, to the tracker. Playing becomes the
    // playing and current period, and reading becomes the reading period. Only the playing period,
    // with the placeholder uid, gets a timeline.
    new ArgsRunnable(new PeriodQueue(collector), ReadOnlyList.builder().add(playing).add(reading), reading, 7).run();
    PeriodQueueTracker tracker = collector.queueTracker;
    assertEquals(Arrays.asList(playing, reading), tracker.queue);
    assertEquals(List.of(playing, reading, playing), Arrays.asList(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPeriod));
    assertEquals(Collections.singleton(playing), tracker.timelines.keySet());

    // The bandwidth sample is stamped with the reading period under id 1006 and keeps its byte
    // count. The player event sent with code 9 follows, stamped with the playing period under its
    // own id 1004.
    new BandwidthListenerAdapter(collector).onBandwidthSample(1000, 125000, 1000000);
    new ArgsRunnable(collector, new PlayerEvent(1004), playing, 9).run();
    assertEquals(List.of(1006, 1004), List.of(events.get(0)[1], events.get(1)[1]));
    assertSame(reading, ((EventStamp) events.get(0)[0]).periodId);
    assertEquals(125000, ((BandwidthSampleEvent) events.get(0)[2]).bytesTransferred);
    assertSame(playing, ((EventStamp) events.get(1)[0]).periodId);

    long[] sample = new long[1];
    // The meter posts to the main handler, so the listener sees 500 ms, 62500 bytes and an
    // estimate of 1000000 only after the looper idles; 62500 bytes in 500 ms is 500000 bits per
    // half second, or 1000000 bits per second.
    BandwidthMeterImpl meter = BandwidthMeterImpl.getInstance(context);
    meter.addEventListener(main, (ms, bytes, bitrate) -> sample[0] = ms + bytes + bitrate);
    meter.onTransfer(500, 62500);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(500 + 62500 + 1000000, sample[0]);

    List<Object> loads = new ArrayList<>();
    LoadInfo info = new LoadInfo(null, 10);
    MediaData data = new MediaData(1, null);
    // Codes 0 and 11 deliver the same load event to two listener shapes: the first records the
    // info, the second the media data.
    new ArgsRunnable(new PairHolder(null, (LoadInfoListener) (i, d) -> loads.add(i)), info, data, 0).run();
    new ArgsRunnable(new ListenerRef((LoadInfoSink) (i, d) -> loads.add(d)), info, data, 11).run();
    assertEquals(Arrays.asList(info, data), loads);

    PlayerId playerId = new PlayerId();
    // With the flag true, the task gives playerId a log session id and adds the metrics listener,
    // which then counts events by id. With the flag false, it throws IllegalStateException.
    new DeferredTask(context, true, player, playerId).run();
    assertFalse(LogSessionIdCompat.isNone(playerId.sessionIdHolder.logSessionId));
    MediaMetricsListener metrics = (MediaMetricsListener) collector.listeners.get(1);
    collector.onPeriodEvent(new PlayerEvent(1004), playing);
    assertEquals(Integer.valueOf(1), metrics.eventCounts.get(1004));
    assertThrows(IllegalStateException.class, () -> new DeferredTask(context, false, player, playerId).run());
  }

  @Test
  public void channelHandlerCallbacks() {
    List<Object> got = new ArrayList<>();
    // Records every callback into got so the order of delivery can be checked in one list.
    class Rec implements PlayerStateListener, SessionListener {
      public void onAudioAttributesChanged(AudioAttributesHolder a) { got.add(a); }
      public void onCues(List cues) { got.add(cues); }
      public void onDeviceInfoChanged(DeviceDetails d) { got.add(d); }
      public void onMetadataChanged(MetadataInfo m) { got.add(m); }
      public void onParametersChanged(PlaybackRate p) { got.add(p); }
      public void onSessionEvent(SessionEvent e) { got.add(e); }
      public void onSessionError(SessionError e) { got.add(e); }
    }
    Rec rec = new Rec();
    Object event = new SessionEvent("start"), error = new SessionError(1, "x"), meta = new MetadataInfo("t", "a");
    Object attrs = new AudioAttributesHolder(1, 2), device = new DeviceDetails(0, 0, 15), rate = new PlaybackRate(2f, 1f);
    Object cues = List.of("cue");
    // Each code routes its payload to one callback: 3 session event, 4 session error, 6 metadata,
    // 7 audio attributes, 8 device info, 10 playback parameters and 2 cues.
    for (Object[] c : new Object[][] {{3, event}, {4, error}, {6, meta}, {7, attrs}, {8, device}, {10, rate}, {2, cues}}) {
      new ChannelMessageHandler((Integer) c[0], c[1]).handleResult(rec);
    }
    PlayerHolder holder = new PlayerHolder();
    // Code 9 reads the metadata from the holder's player when handled, not when built, so the
    // value set after construction is the one delivered.
    ChannelMessageHandler late = new ChannelMessageHandler(9, holder);
    MetadataInfo current = holder.player.metadata = new MetadataInfo("now", "b");
    late.handleResult(rec);
    assertEquals(Arrays.asList(event, error, meta, attrs, device, rate, cues, current), got);

    TrackGroupInfo group = new TrackGroupInfo(new FormatInfo("video/avc", 1, 1), new FormatInfo("video/avc", 2, 2));
    // Candidates pair each track with the renderer index and its support value, so the second is
    // renderer 1, track 1, support 3. A support array shorter than the group makes creation fail
    // on the missing index.
    ReadOnlyList candidates = new ChannelMessageHandler(0, new SelectionParameters(4)).createRenderer(1, group, new int[] {4, 3});
    TrackCandidate second = (TrackCandidate) candidates.get(1);
    assertEquals(List.of(1, 1, 3), List.of(second.rendererIndex, second.trackIndex, second.support));
    assertThrows(ArrayIndexOutOfBoundsException.class,
        () -> new ChannelMessageHandler(0, null).createRenderer(0, group, new int[] {4}));

    List<Object> captions = new ArrayList<>();
    byte[] sei = bytes(new byte[] {5, 2, 7, 7, 4, 11, (byte) 0xB5, 0, 0x31}, "GA94", new byte[] {3, 1, 2, 3, (byte) 0x80});
    // The first consumer gets a pair holding the timestamp 40, and the second gets a pair whose
    // second element is the three caption bytes.
    new ChannelMessageHandler(0, new SeiConsumer(captions::add, captions::add)).onTimestamp(40, new ScratchBuffer(sei));
    assertEquals(40L, ((PairHolder) captions.get(0)).first);
    assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) ((PairHolder) captions.get(1)).second);

    // Microseconds convert at 44100 per second and clamp to the 100000 known samples: 1000000
    // gives 44100, 2500000 gives 110250 and is cut to 99999, and -5 is raised to 0.
    ChannelMessageHandler clamp = new ChannelMessageHandler(0, new StreamSeekInfo(44100, 100000));
    assertEquals(List.of(44100L, 99999L, 0L), List.of(clamp.clampSeekPosition(1_000_000),
        clamp.clampSeekPosition(2_500_000), clamp.clampSeekPosition(-5)));
  }

  @Test
  public void tasks() throws Exception {
    List<Object> got = new ArrayList<>();
    AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
    // The release runs on a shared executor and the callback is posted to main. With no release
    // pending, the executor shuts down and the static field is cleared, so awaiting its
    // termination waits for the release.
    AudioTrackOutput.releaseAsync(track, main, () -> got.add("released"));
    ExecutorService executor = AudioTrackOutput.releaseExecutor;
    assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("released"), got);
    assertTrue(AudioTrackOutput.releaseExecutor == null && AudioTrackOutput.pendingReleaseCount == 0);

    MediaDescriptor media = new MediaDescriptor(Uri.parse("http://127.0.0.1/a"));
    // The loader answers one byte holding the spec's position, and the second function maps any
    // spec to position 10, so the first writer receives {10}.
    HoldCoordinator cache = new HoldCoordinator(s -> new byte[] {(byte) s.position},
        s -> new LoadSpec(media, media.uri, Collections.emptyMap(), 100, 10, 10));
    PendingWriter first = new PendingWriter(null, null), late = new PendingWriter(null, null);
    LoadSpec spec = new LoadSpec(media, 100);
    new ArgsRunnable(cache, spec, first, 3).run();
    assertArrayEquals(new byte[] {10}, first.data);
    HoldInfo firstHold = cache.currentHold;
    // A second request uses the same spec, and a third comes after closed is set. By the end, the
    // first hold's writer is canceled and the late writer has no data.
    new ArgsRunnable(cache, spec, new PendingWriter(null, null), 3).run();
    cache.closed = true;
    new ArgsRunnable(cache, spec, late, 3).run();
    assertTrue(firstHold.writer.canceled && late.data == null);

    VideoWidget widget = new VideoWidget();
    // With state 3 both actions refresh the widget; the second, without a thumbnail, updates the
    // video id but keeps the thumbnail shown by the first.
    widget.impl.state = 3;
    Thumbnail thumb = new Thumbnail("file:///t.png");
    new ArgsRunnable(new ElementRef(widget), "v1", new PlaybackAction(3, thumb), 10).run();
    new ArgsRunnable(new ElementRef(widget), "v2", new PlaybackAction(3, null), 10).run();
    assertTrue("v2".equals(widget.videoId) && widget.impl.shown == thumb && widget.impl.refreshCount == 2);

    // Starting from 2, these four calls pass on only c and d; a and b reach nothing.
    CountdownTarget countdown = new CountdownTarget(2, got::add);
    new SwitchRunnable(countdown, "a", 0).run();
    new SwitchRunnable(countdown, "b", 1).run();
    new SwitchRunnable(countdown, "c", 1).run();
    new SwitchRunnable(countdown, "d", 0).run();
    assertEquals(List.of("released", "c", "d"), got);

    MediaCodecVideoRenderer renderer = (MediaCodecVideoRenderer) new RenderersFactoryImpl(context)
        .createRenderers(main, got::add).get(0);
    VideoRendererListener frames = new VideoRendererListener(renderer);
    // Without an output surface the first-frame callback is ignored; once a surface and a wakeup
    // listener are set, it marks the frame and runs the listener.
    frames.onRenderedFirstFrame();
    assertFalse(renderer.firstFrameRendered);
    renderer.outputSurface = new Surface(new SurfaceTexture(0));
    renderer.wakeupListener = () -> got.add("wake");
    frames.onRenderedFirstFrame();
    // After the looper idles, the disable and release callbacks leave one dropped buffer and the
    // output surface, which reaches got through the listener given to createRenderers after the
    // wake entry.
    frames.onDisabled();
    frames.onRendererRelease();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(renderer.firstFrameRendered && renderer.decoderCounters.droppedBufferCount == 1);
    assertEquals(List.of("released", "c", "d", "wake", renderer.outputSurface), got);

    AudioManager.OnAudioFocusChangeListener focus = change -> { };
    AudioAttributesHolder media2 = new AudioAttributesHolder(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_MOVIE);
    // The holder builds a platform AudioFocusRequest carrying the attributes and the
    // pause-when-ducked flag passed as the last argument.
    AudioFocusRequestHolder request = new AudioFocusRequestHolder(AudioManager.AUDIOFOCUS_GAIN, focus, main, media2, true);
    AudioFocusRequest platform = (AudioFocusRequest) request.focusRequest;
    assertSame(focus, request.focusListener);
    assertTrue(platform.willPauseWhenDucked() && platform.getAudioAttributes().getUsage() == AudioAttributes.USAGE_MEDIA);
    AudioFocusRequestHolder alike = new AudioFocusRequestHolder(AudioManager.AUDIOFOCUS_GAIN, focus, main,
        new AudioAttributesHolder(media2.usage, media2.contentType), true);
    // Attributes compare by value, so a copy of media2 matches in equals and hash code, while a
    // different last flag does not.
    assertTrue(request.equals(alike) && request.hashCode() == alike.hashCode());
    assertNotEquals(request, new AudioFocusRequestHolder(AudioManager.AUDIOFOCUS_GAIN, focus, main, media2, false));
  }
}
