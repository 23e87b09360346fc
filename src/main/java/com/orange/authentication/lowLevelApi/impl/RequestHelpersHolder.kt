/*
 * Holds one shared Helpers instance whose methods build and sign backend requests. They join a
 * platform base URL with a path, stamp a GMT timestamp, build query strings and a User-Agent,
 * derive cookie domain and expiry, and compute an HMAC-SHA256 signature. RequestParams calls
 * buildUrl and buildUserAgent once per request. SignedJsonRequest later passes the value from
 * getTimestamp into the string given to signRequest, so the signature covers the sent timestamp.
 * Helpers has no fields, so no call depends on an earlier one.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.lowLevelApi.api.LowLevelMcAuthenticationPlatform
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.TreeMap
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal object RequestHelpersHolder {

    val helpers : Helpers =  Helpers()

    internal class Helpers {
        internal fun buildUrl(base: String, path: String): String {
            val uriBuilder = Uri.parse(base).buildUpon()
            // appendEncodedPath keeps the path's slashes and existing escapes, so "a/b" adds two
            // segments instead of one encoded "a%2Fb".
            uriBuilder.appendEncodedPath(path)
            return uriBuilder.toString()
        }

        internal fun getTimestamp(): String? {
            // The pattern gives eight date digits, a literal T, six time digits and an offset.
            // With the zone pinned to GMT the offset is always +0000, so the text does not depend
            // on the device zone.
            val dateFormat = SimpleDateFormat("yyyyMMdd'T'HHmmssZ", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            val cal = Calendar.getInstance()
            cal.timeInMillis = System.currentTimeMillis()
            return dateFormat.format(cal.time)
        }

        internal fun applyWassupValue(ident: LowLevelAuthenticationIdentityImpl, origin: Origin) {
            // Only origins flagged usesWassupEmail copy the raw "pulo" value into the email. A
            // null or empty value leaves the current email unchanged.
            if (origin.usesWassupEmail) {
                val id = ident.getRawWassupValue("pulo")

                if (id != null && id.isNotEmpty()) {
                    ident.setEmail(id)
                }
            }
        }

        internal fun getCookieExpiry(): Date {
            val now = Calendar.getInstance()
            // Expiry is six calendar months from now, not a fixed number of days.
            now.add(Calendar.MONTH,6)
            return now.time
        }

        // Keys come out in TreeMap order, sorted by the original key even when lowercased. Values
        // are URL-encoded only with encodeValues. Keys in parametersWithNoValue, and keys with
        // empty values, are written without "=". So {a=1, b=, c=3} gives "a=1&b&c=3".
        internal fun buildQueryString(parameters: TreeMap<String, String>, fpHash: String?, onLowercased : Boolean , parametersWithNoValue : ArrayList<String> = ArrayList(), encodeValues: Boolean = false): String {
            val builder = StringBuffer()
            var firstParam = true
            for ((key, value) in parameters) {
                if (firstParam) {
                    firstParam = false
                } else {
                    builder.append("&")
                }
                if (onLowercased) {
                    builder.append(key.toLowerCase(Locale.ROOT))
                }
                else {
                    builder.append(key)
                }
                if (!parametersWithNoValue.contains(key)) {

                    if(!TextUtils.isEmpty(value)) {
                        builder.append("=")
                        // the value of the fpHash parameter is masked
                        builder.append(if (key == fpHash) "********" else if (encodeValues) Uri.encode(value) else value)
                    }
                }
            }
            val result = builder.toString()
            // When keys keep their case, every "forceupdate" in the built string, whether in a key
            // or a value, becomes "ForceUpdate". Lowercased output is returned as built.
            return if (result.contains("forceupdate") && !onLowercased) {
                result.replace("forceupdate", "ForceUpdate")
            } else {
                result
            }
        }

        fun getCookieDomain(url : String): String {
            val uri = Uri.parse(url)

            val urlHost = uri.host
            // The host is split on dots. dropLastWhile removes empty trailing pieces, and a URL
            // without a host throws at the !! here.
            val tab = urlHost!!.split("\\.".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            // Hosts of one or two labels are kept whole, longer ones are cut to the last two. So
            // "auth.example.com" and "example.com" both give ".example.com".
            return "." + (if (tab.size <= 2) uri.host else tab[tab.size - 2] + "." + tab[tab.size - 1])
        }

        internal fun getIdentityTag(ident: LowLevelAuthenticationIdentityImpl, cooses: String): String? {
            var result: String? = null

            // A missing account type gives "uit", an empty cooses overrides it. The result is null when neither applies.
            if (!ident.isTypeValid) {
                result = "uit"
            }
            if (TextUtils.isEmpty(cooses)) {
                result = "cooses"
            }
            return result
        }

        fun buildUserAgent(ctx: Context): String {
            var application = ctx.applicationInfo
            var userAgent = application.loadLabel(ctx.packageManager).toString()
            // Each part has "_" replaced by "-" before joining, so the only underscores left in
            // the result are the separators between fields.
            userAgent = userAgent.replace("_".toRegex(), "-")
            var version = "noversion"
            try {
                val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
                // The version reads versionName-versionCode. It stays "noversion" when the package
                // lookup throws.
                version = packageInfo.versionName + "-" + packageInfo.versionCode
            } catch (e: Exception) {
            }
            version = version.replace("_".toRegex(), "-")
            var brand = Build.MANUFACTURER
            brand = brand.replace("_".toRegex(), "-")
            var model = Build.MODEL
            model = model.replace("_".toRegex(), "-")
            var apiLevel = Build.VERSION.SDK_INT.toString()
            apiLevel = apiLevel.replace("_".toRegex(), "-")
            var sdkVersion = "10.1.5-1"
            sdkVersion = sdkVersion.replace("_".toRegex(), "-")
            var wrapper = "10.1.5-1"
            wrapper = wrapper.replace("_".toRegex(), "-")
            // The fields are, in order: app label, Android, version, manufacturer, model, API
            // level and the LL- SDK version.
            userAgent = userAgent + "_" + "Android" + "_" + version + "_" + brand + "_" + model + "_" + apiLevel + "_LL-" + sdkVersion
            // The HL- suffix is appended only when the class looked up by isHighLevelAvailable can
            // be loaded.
            if (isHighLevelAvailable()) {

                userAgent = userAgent + "_" + "HL-" + wrapper

            }
            return userAgent
        }

        internal fun isHighLevelAvailable(): Boolean {
            var result: Boolean

            // Class.forName is used only to test whether the class can be loaded. Any exception,
            // such as ClassNotFoundException, gives false.
            try {
                Class.forName("com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen")

                result = true
            } catch (e: Exception) {
                result = false
            }

            return result
        }


        // Returns "SDKAPI-" followed by the unwrapped Base64 HMAC-SHA256 of tocompute's UTF-8
        // bytes. It returns null when the Mac cannot be created, initialised or run.
        internal fun signRequest(tocompute: String, url: String): String? {
            var result: String? = null

            // A URL counts as production when it starts with the base URL of one of six platforms.
            // The first of them is resolved through its Mc counterpart.
            val prodfrUrl = LowLevelMcAuthenticationPlatform.getUrl(LowLevelMcAuthenticationPlatform.getMcPlatform(LowLevelAuthenticationPlatform.PROD_FR))
            // the key depends on whether the url belongs to a production platform
            val key = SigningKeyProvider.getKey(url.startsWith(prodfrUrl) || url.startsWith(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_COM))
                    || url.startsWith(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FR))
                    || url.startsWith(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_COM))
                    || url.startsWith(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_FR))
                    || url.startsWith(LowLevelAuthenticationPlatform.getUrl(LowLevelAuthenticationPlatform.PROD_FREE_ROAMING)))

            // The key from SigningKeyProvider is Base64 text, and its decoded bytes are the HMAC
            // key.
            val byteKey = Base64.decode(key, Base64.DEFAULT)

            try {
                val sha256_HMAC = Mac.getInstance("HmacSHA256")

                sha256_HMAC.init(SecretKeySpec(byteKey, "HmacSHA256"))

                result = "SDKAPI-" + Base64.encodeToString(sha256_HMAC.doFinal(tocompute.toByteArray(Charset.forName("UTF-8"))), Base64.NO_WRAP)
            } catch (e: Exception) {
            }

            return result
        }
    }
}
