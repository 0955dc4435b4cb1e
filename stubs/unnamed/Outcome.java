package unnamed;

import java.util.List;

/** Stand-in for the runtime's result of a call to Dart: a value, or an OutcomeFailure. */
public final class Outcome {
    public final Object value;

    public Outcome(Object value) {
        this.value = value;
    }

    public boolean isFailure() {
        return value instanceof OutcomeFailure;
    }

    public Throwable exceptionOrNull() {
        return isFailure() ? ((OutcomeFailure) value).exception : null;
    }

    /**
     * Reads Dart's reply on channel: a List of more than one element is [code, message, details]
     * and fails, a shorter List succeeds with UnitValue, anything else (null included) fails as an
     * unreachable channel.
     */
    public static Outcome fromReply(Object reply, String channel) {
        if (!(reply instanceof List)) {
            return new Outcome(new OutcomeFailure(new ChannelError("channel-error",
                    "Unable to establish connection on channel: '" + channel + "'.", "")));
        }
        List list = (List) reply;
        if (list.size() > 1) {
            return new Outcome(new OutcomeFailure(new ChannelError((String) list.get(0), (String) list.get(1), list.get(2))));
        }
        return new Outcome(UnitValue.INSTANCE);
    }
}
