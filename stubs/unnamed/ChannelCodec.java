package unnamed;

/** Stand-in for the engine's standard method codec; messages stay objects in-process. */
public final class ChannelCodec {
    public static final ChannelCodec INSTANCE = new ChannelCodec();
}
