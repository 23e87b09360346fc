/*
 * Pins the server certificate chain of the authentication hosts by comparing SHA-256 fingerprints,
 * then runs the platform's default trust check. installPinning builds a TLS context around one
 * instance and makes its socket factory the process-wide default for HttpsURLConnection, so later
 * connections pass through checkServerTrusted. That method picks the expected fingerprint list by
 * matching the leaf certificate's CN against the configured mobile-connect and regular platform
 * URLs. It reports each outcome to the optional listener and rejects the chain on a pinning
 * failure only when pinning is enforced. The companion supplies the default trust manager and the
 * fingerprint formatting.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.Context

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener.CPStatus
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.lowLevelApi.api.LowLevelMcAuthenticationPlatform

import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

internal class CertPinningTrustManager(
    context: Context, private val cpListener: LowLevelAuthenticationCPListener?, private val expectedFingerprints: Array<String>?,
    private val expectedMcFingerprints: Array<String>?, private val enforced: Boolean, private val platform: LowLevelAuthenticationPlatform) : X509TrustManager {

    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) { getDefaultTrustManager()?.checkClientTrusted(chain, authType) }

    @Suppress("RedundantVisibilityModifier")
    public override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String) {
        try {
            if (chain != null && chain.isNotEmpty()) {
                val subject = chain[0].subjectDN.name
                // Takes the value after '=' in the last comma-separated part of the subject that
                // contains CN=, e.g. "O=Org,CN=host.example" gives "host.example".
                val cn = subject.split(",").lastOrNull { it.contains("CN=") }?.split('=')?.get(1)
                if (null != cn) {
                    val myFps = when {
                        // The mobile-connect URL is tested first, so a CN found in both URLs is
                        // checked against the mobile-connect pins; a CN in neither means no pins
                        // are expected.
                        LowLevelMcAuthenticationPlatform.getUrl(LowLevelMcAuthenticationPlatform.getMcPlatform(platform)).contains(cn) -> expectedMcFingerprints
                        LowLevelAuthenticationPlatform.getUrl(platform).contains(cn) -> expectedFingerprints
                        else -> null
                    }
                    // Pins are positional: the list must have one entry per certificate, and entry
                    // i is compared with certificate i counted from the leaf.
                    if (null != myFps && myFps.isNotEmpty() && chain.isNotEmpty() && chain.size == myFps.size) {
                        // The leaf's fingerprint and issuer are kept for the success report.
                        val digest0 = sha256Digest.digest(chain[0].encoded)
                        val hexFp0 = toHexFingerprint(digest0)
                        val dn0 = chain[0].issuerDN.toString()
                        var result = true
                        // Every certificate is checked, so one CP_TRUST_FAILED report is sent per
                        // mismatch rather than stopping at the first.
                        for (i in 0 until chain.size) {
                            val digest = sha256Digest.digest(chain[i].encoded)
                            val hexFp = toHexFingerprint(digest)
                            val dn = chain[i].issuerDN.toString()
                            if (myFps[i] != hexFp) {
                                result = false
                                cpListener?.certificatePinningResult(CPStatus.CP_TRUST_FAILED, hexFp, dn)
                            }
                        }
                        if (result) {
                            cpListener?.certificatePinningResult(CPStatus.CP_EXPECTED, hexFp0, dn0)
                        } else if (enforced) {
                            throw CertificateException()
                        }
                    } else {
                        // Reached when no list matches the CN, the list is empty or its size
                        // differs from the chain length.
                        cpListener?.certificatePinningResult(CPStatus.CP_NOT_DONE, null, null)
                        if (enforced) {
                            throw CertificateException()
                        }
                    }
                }

                // Runs after successful pinning too, so the chain must also pass standard
                // validation; a subject without a CN skips pinning and gets only this check.
                getDefaultTrustManager()?.checkServerTrusted(chain, authType)
            }
        } catch (e: Exception) {
            // Any exception, including the CertificateException thrown above after a
            // CP_TRUST_FAILED or CP_NOT_DONE report, also produces a CP_EXCEPTION report before
            // being rethrown.
            cpListener?.certificatePinningResult(com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationCPListener.CPStatus.CP_EXCEPTION, null, null)
            throw e
        }
    }

    @Suppress("RedundantVisibilityModifier")
    public override fun getAcceptedIssuers(): Array<X509Certificate> =  getDefaultTrustManager()?.acceptedIssuers ?: arrayOf()


   companion object CertPinningHelper {
        // A getter, so each access creates a new MessageDigest and no digest state is shared
        // between calls or threads.
        private val sha256Digest: MessageDigest get() = MessageDigest.getInstance("SHA-256")

        fun getDefaultTrustManager(): X509TrustManager? {
            return try {
                // A new factory is built on each call, and any failure while building it yields
                // null.
                val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory use the system's default trusted certificates.
                tmf?.init(null as KeyStore?)
                tmf?.trustManagers?.get(0) as X509TrustManager?
            } catch (e: Exception) {
                null
            }
        }

        fun toHexFingerprint(digestSha256: ByteArray): String {
            val sb = StringBuilder()
            // Each byte becomes two uppercase hex digits followed by a colon, and the trailing
            // colon is dropped, e.g. bytes 0x0A and 0xFF give "0A:FF".
            digestSha256.forEach { index ->
                sb.append(String.format("%1\$02X", index))
                sb.append(":")
            }
            return sb.toString().dropLast(1)
        }

        @JvmStatic
        val sslProtocol = "TLS"

        fun installPinning(ctx: Context, listener: LowLevelAuthenticationCPListener?, conf: LowLevelAuthenticationConfiguration) {
            val sslcontext = SSLContext.getInstance(sslProtocol)
            sslcontext?.init(null, arrayOf<TrustManager>(CertPinningTrustManager(context = ctx, cpListener = listener, expectedFingerprints = conf.expectedFPs,
                expectedMcFingerprints = conf.expectedMcFPs, enforced = conf.isCPEnforced, platform = conf.lowLevelAuthenticationPlatform)), SecureRandom())
            val factory = sslcontext?.socketFactory
            // This replaces the default for the whole process, affecting every HttpsURLConnection
            // created after the call.
            HttpsURLConnection.setDefaultSSLSocketFactory(factory)
        }
    }
}
