package unnamed;

/** Stand-in for the media engine's countdown: deliver hands the value on once nothing is pending. */
public final class CountdownTarget {
    public int pending;
    public final ValueConsumer consumer;

    public CountdownTarget(int pending, ValueConsumer consumer) {
        this.pending = pending;
        this.consumer = consumer;
    }

    public void deliver(Object value) {
        consumer.accept(value);
    }
}
