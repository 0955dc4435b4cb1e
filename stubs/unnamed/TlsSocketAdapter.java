package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

/** Stand-in for the HTTP client's TLS socket adapter: application-protocol (ALPN) setup for one platform. */
public interface TlsSocketAdapter {
    boolean isSupported(SSLSocket socket);

    /** The negotiated application protocol, or null. */
    String getSelectedProtocol(SSLSocket socket);

    boolean isPlatformSupported();

    void setProtocols(SSLSocket socket, String hostname, List protocols) throws IOException;
}
