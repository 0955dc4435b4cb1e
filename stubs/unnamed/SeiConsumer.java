package unnamed;

/** Stand-in for the media engine's SEI reader: the caption outputs. */
public final class SeiConsumer {
    public final ValueConsumer[] outputs;

    public SeiConsumer(ValueConsumer... outputs) {
        this.outputs = outputs;
    }
}
