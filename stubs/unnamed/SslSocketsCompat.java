package unnamed;

import android.net.ssl.SSLSockets;
import android.os.Build;

import javax.net.ssl.SSLSocket;

/** Stand-in for the HTTP client's socket preparation: session tickets on, where the platform socket allows. */
public final class SslSocketsCompat {
    private SslSocketsCompat() {
    }

    public static void prepare(SSLSocket socket) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SSLSockets.isSupportedSocket(socket)) {
            SSLSockets.setUseSessionTickets(socket, true);
        }
    }
}
