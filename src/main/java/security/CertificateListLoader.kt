/*
 * Copies the peer certificates of the holder's chain into a new list of X509Certificate; a null
 * chain or a non-X509 entry makes the call throw.
 */
package security

import java.security.cert.X509Certificate

class CertificateListLoader(private val holder: CertificateHolder) : () -> List<X509Certificate> {
    override fun invoke(): List<X509Certificate> {
        val certs = holder.chain!!.peerCertificates()
        val certificates = ArrayList<X509Certificate>(if (certs is Collection<*>) certs.size else 10)
        for (cert in certs) {
            certificates.add(cert as X509Certificate)
        }
        return certificates
    }
}
