/*
 * Looks up a certificate's issuer by grouping trusted certificates under their subject name. A
 * lookup narrows candidates by the certificate's issuer name, then accepts the first candidate
 * whose public key verifies the certificate's signature.
 */
package unnamed;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Indexes trusted certificates by subject so that the issuer of a certificate can be looked up.
 */
public final class IssuerIndex implements IssuerLookup {
  /**
   * Keyed by subject principal, with each value a set of certificates in insertion order. Several
   * certificates with the same subject share one set.
   */
  public final LinkedHashMap issuersByPrincipal;

  public IssuerIndex(X509Certificate... trustedCertificates) {
    LinkedHashMap<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
    for (X509Certificate trustedCertificate : trustedCertificates) {
      X500Principal subjectPrincipal = trustedCertificate.getSubjectX500Principal();
      // Rejects a certificate whose subject is null with a NullPointerException.
      subjectPrincipal.getClass();
      Set<X509Certificate> set2 = map.get(subjectPrincipal);
      if (set2 == null) {
        set2 = new LinkedHashSet<>();
        map.put(subjectPrincipal, set2);
      }
      set2.add(trustedCertificate);
    }
    this.issuersByPrincipal = map;
  }

  @Override
  public final X509Certificate findIssuer(X509Certificate cert) {
    X500Principal issuerX500Principal = cert.getIssuerX500Principal();
    // Returns null at once when no trusted certificate has the matching subject name.
    Set<X509Certificate> list = (Set<X509Certificate>) this.issuersByPrincipal.get(issuerX500Principal);
    Iterable<X509Certificate> iterable = list;
    if (list == null) {
      return null;
    }
    // Name matching alone is not enough. A candidate counts only if it verifies the signature, and
    // any verification exception just moves on to the next one.
    for (X509Certificate it : iterable) {
      try {
        cert.verify(it.getPublicKey());
        return it;
      } catch (Exception e) {
        continue;
      }
    }
    return null;
  }

  @Override
  public final boolean equals(Object other) {
    // Two indexes are equal when their maps hold equal subject-to-certificate sets.
    return (other == this) || ((other instanceof IssuerIndex) && ObjectsCompat.equal(((IssuerIndex)other).issuersByPrincipal, this.issuersByPrincipal));
  }

  @Override
  public final int hashCode() {
    return this.issuersByPrincipal.hashCode();
  }
}
