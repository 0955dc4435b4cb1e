package unnamed;

/** Stand-in for a message codec; messages stay objects in-process. */
public class MessageCodec {
}
