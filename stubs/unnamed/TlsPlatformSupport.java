package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the HTTP client's platform checks and protocol-name helper. */
public final class TlsPlatformSupport {
    private TlsPlatformSupport() {
    }

    /** Whether the Android framework is there (a real device or the test host), read from Build. */
    public static boolean isAvailable() {
        try {
            return Build.VERSION.SDK_INT > 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /** The name of each protocol given (its toString), in order. */
    public static List<String> protocolNames(List protocols) {
        List<String> names = new ArrayList<>(protocols.size());
        for (Object protocol : protocols) {
            names.add(protocol.toString());
        }
        return names;
    }
}
