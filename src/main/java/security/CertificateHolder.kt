package security

import okhttp3.Handshake

/**
 * Holds the TLS handshake whose peer certificates CertificateListLoader lists; null before one.
 */
class CertificateHolder(var chain: Handshake? = null)
