/*
 * Holds the PNG bytes and the MethodResult of a save that is waiting on a permission, so both are
 * at hand once the request is answered.
 */
package unnamed;

/** A savePNG call waiting for the write permission (request 7814): its bytes and its result. */
public final class PendingSave {
    public final byte[] bytes;
    public final MethodResult result;

    public PendingSave(byte[] bytes, MethodResult result) {
        this.bytes = bytes;
        this.result = result;
    }
}
