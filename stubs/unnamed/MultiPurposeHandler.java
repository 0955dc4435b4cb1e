package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for a small engine-side holder used in several roles: a reply (secondary is the
 * ValueConsumer that accept hands the value to), a pair of values (primary, secondary), and a
 * data source factory's settings (the Context given, or the request properties set by setSource).
 */
public class MultiPurposeHandler implements ValueConsumer {
    public final int kind;
    public Object primary;
    public Object secondary;

    public MultiPurposeHandler(Object primary, Object secondary) {
        this.kind = 0;
        this.primary = primary;
        this.secondary = secondary;
    }

    public MultiPurposeHandler(Context context, int kind) {
        this.kind = kind;
        this.primary = context;
    }

    public MultiPurposeHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (secondary != null) ((ValueConsumer) secondary).accept(value);
    }

    public void setSource(Map requestProperties) {
        this.secondary = requestProperties;
    }
}
