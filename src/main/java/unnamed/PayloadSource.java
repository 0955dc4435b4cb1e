/*
 * Optional payload provider in which every member has a default: null format, null data and an
 * ignored listener.
 */
package unnamed;

public interface PayloadSource {
    default FormatInfo getFormat() {
        return null;
    }

    default void setListener(PayloadListener listener) {
    }

    default byte[] getData() {
        return null;
    }
}
