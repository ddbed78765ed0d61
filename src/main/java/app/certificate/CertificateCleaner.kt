/*
 * Contract for turning an X509 certificate into another certificate, or null.
 */
package app.certificate

import java.security.cert.X509Certificate

interface CertificateCleaner {
    fun clean(cert: X509Certificate): X509Certificate?
}
