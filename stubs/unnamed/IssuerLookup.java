package unnamed;

import java.security.cert.X509Certificate;

/** Stand-in for the HTTP client's trust-root index: finds the trusted certificate that signed a certificate. */
public interface IssuerLookup {
    /** The trusted issuer of cert, or null. */
    X509Certificate findIssuer(X509Certificate cert);
}
