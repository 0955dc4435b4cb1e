/*
 * Adapts the Android platform TLS socket API for ALPN. It checks socket support, sets the offered
 * application protocols and reads back the negotiated one.
 */
package unnamed;

import android.net.ssl.SSLSockets;
import android.os.Build;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public final class AndroidSslAdapter implements TlsSocketAdapter {

  @Override
  public final boolean isSupported(SSLSocket sslSocket) {
    return SSLSockets.isSupportedSocket(sslSocket);
  }

  @Override
  public final String getSelectedProtocol(SSLSocket socket) {
    String protocol = socket.getApplicationProtocol();
    // The platform reports "no protocol negotiated" as an empty string, so both empty and null
    // become null for callers.
    return (protocol == null || protocol.equals("")) ? null : protocol;
  }

  @Override
  public final boolean isPlatformSupported() {
    // The ALPN calls used here need API 29 (Q) as well as the shared platform check.
    return TlsPlatformSupport.isAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  @Override
  public final void setProtocols(SSLSocket socket, String hostname, List protocols) throws IOException {
    // Fails fast with a NullPointerException on a null list before the socket is touched.
    protocols.getClass();
    try {
      SslSocketsCompat.prepare(socket);
      SSLParameters sslParameters = socket.getSSLParameters();

      sslParameters.setApplicationProtocols((String[])TlsPlatformSupport.protocolNames(protocols).toArray(new String[0]));

      socket.setSSLParameters(sslParameters);
    } catch (IllegalArgumentException e) {
      throw new IOException("Android internal error", e);
    }
  }

}
