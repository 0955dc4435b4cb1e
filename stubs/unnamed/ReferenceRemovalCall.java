package unnamed;

/** Stand-in for the runtime's host-to-Dart removeStrongReference call: the identifier it names. */
public class ReferenceRemovalCall {
    public final long identifier;

    public ReferenceRemovalCall(long identifier) {
        this.identifier = identifier;
    }
}
