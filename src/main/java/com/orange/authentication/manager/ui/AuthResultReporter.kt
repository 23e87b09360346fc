/*
 * Gathers details about an authentication attempt, the device, the app, the network and
 * accessibility into the shared Analytics instance, then commits them. report works in a fixed
 * order: it maps the AuthEvent to a success flag and callback, and records the token and
 * connection type. It fills the user agent and device id only while they are empty, then calls
 * refresh. Proxy, signing-certificate hashes and accessibility state follow, and commit comes
 * last. The user agent, device id and signatures pass through sha1Decimal, so they are stored as
 * decimal SHA-1 digests.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.login.StorageUtils
import java.math.BigInteger
import java.nio.charset.Charset
import java.security.MessageDigest

class AuthResultReporter {
    enum class AuthEvent {
        BLACK_LISTED,
        TEMPORY_PASSWORD,
        DENY,
        SUCCESS,
        EXCEPTION
    }

    companion object {
        /**
         * Hashes the UTF-8 bytes with SHA-1 and writes the 20-byte digest as an unsigned base-10
         * integer. Signum 1 keeps a digest whose first byte is 0xFF positive, and leading zero
         * bytes drop out, so the result has at most 49 digits. A null input makes str!! throw, and
         * the catch returns "-1", as it does for any other failure.
         */
        private fun sha1Decimal(str: String?): String {
            return try {
                val md = MessageDigest.getInstance("SHA-1")
                val sha1hash: ByteArray =
                    md.digest(str!!.toByteArray(Charset.forName("UTF-8")))

                BigInteger(1, sha1hash).toString(10)
            } catch (ex: java.lang.Exception) {
                "-1"
            }
        }

        fun report(event: AuthEvent, token: String?, ctx: Context, conf: ClientConfiguration){
            val analytics = Analytics.getInstance()

            // SUCCESS sets the flag and calls onSuccess. EXCEPTION only sets success to false and
            // triggers no event callback.
            if (event == AuthEvent.SUCCESS) {
                analytics.setSuccess(true)
                analytics.onSuccess()
            }
            else {
                analytics.setSuccess(false)
                if (event == AuthEvent.BLACK_LISTED) {
                    analytics.onBlackListed()
                } else if (event == AuthEvent.TEMPORY_PASSWORD) {
                    analytics.onTemporaryPassword()
                } else if (event == AuthEvent.DENY) {
                    analytics.onDeny()
                }
            }

            // A null token skips setToken entirely.
            if (token != null){
                analytics.setToken(token, ctx)
            }

            // network
            analytics.setConnexionType(NetworkUtils.getConnexionType(ctx))

            // Filled only while empty, so a value the instance already holds is never replaced
            // here.
            if (TextUtils.isEmpty(analytics.getHttpUserAgent())){
                analytics.setHttpUserAgent(sha1Decimal(StorageUtils.StorageHandler.getUserAgent(conf, ctx)))
            }

            // Hashes user agent, app uid, build time and first-install time joined as strings. For
            // example, agent "A", uid 10123 and times 1500 and 1600 give "A1012315001600" before
            // hashing, so the id changes only when one of these inputs does.
            if (TextUtils.isEmpty(analytics.getDeviceId())){
                val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                analytics.setDeviceId(sha1Decimal(
                    StorageUtils.StorageHandler.getUserAgent(conf, ctx) +
                            ctx.applicationInfo.uid +
                            Build.TIME +
                            packageInfo.firstInstallTime))
            }

            analytics.refresh()

            // proxy
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The default proxy is read only on API 23 and later. With no proxy it is null,
                // and setProxy is not called.
                val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val proxy = cm.defaultProxy
                proxy?.let { analytics.setProxy(it.toString()) }
            }

            try {
                val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES)

                var signatures: Array<Signature>?
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API 28, signingInfo is used. Multiple signers report all current APK
                    // signers, and a single signer reports its certificate rotation history.
                    if (packageInfo.signingInfo.hasMultipleSigners()) {
                        val signers = packageInfo.signingInfo.apkContentsSigners
                        signatures =  signers
                    } else {
                        val signers = packageInfo.signingInfo.signingCertificateHistory
                        signatures =  signers
                    }
                } else {
                    signatures =packageInfo.signatures
                }
                // calculate hash
                val list: MutableList<String> = mutableListOf()
                // Each certificate's character string is hashed on its own, keeping the array's
                // order.
                for (sig in signatures!!) {
                    list.add(sha1Decimal(sig.toCharsString()))
                }
                analytics.setSignatures(list.toTypedArray())
                // calculate hash end
            } catch (e: java.lang.Exception) {
                // Any failure in this block records null in place of a list, including a null
                // signature array reaching !!.
                analytics.setSignatures(null)
            }

            // accessibility
            val access = ctx.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            analytics.setAccessibilityEnabled(access.isEnabled)

            analytics.commit()
        }
    }
}
