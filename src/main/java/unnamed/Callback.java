/*
 * Receives the outcome of a web call: either an IOException on failure or a response.
 */
package unnamed;

import java.io.IOException;

public interface Callback {
    void onFailure(IOException exception);

    void onResponse(WebResponse response);
}
