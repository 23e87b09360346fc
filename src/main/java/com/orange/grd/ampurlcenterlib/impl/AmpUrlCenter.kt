/*
 * Holds the app's runtime configuration: URLs, typed constants, feature flags and survey
 * parameters, each kept in a concurrent map keyed by an id enum. Setters fill the maps and getters
 * read them back. URL lookups fall back to a built-in table, and flag lookups fall back to a
 * built-in default. getSurveyUrl combines a stored or default URL with the OS release, the app
 * version and the box type. The box type is RSA-encrypted with the public key held here, so
 * setBoxType and pubKey should be called first; otherwise the empty string is encrypted with the
 * built-in key.
 */
package com.orange.grd.ampurlcenterlib.impl

import android.os.Build
import android.util.Base64
import com.orange.grd.ampurlcenterlib.AmpBooleanId
import com.orange.grd.ampurlcenterlib.AmpIntId
import com.orange.grd.ampurlcenterlib.AmpLongId
import com.orange.grd.ampurlcenterlib.AmpStringId
import com.orange.grd.ampurlcenterlib.AmpUrlId
import com.orange.grd.ampurlcenterlib.EnabledId
import com.orange.grd.ampurlcenterlib.IAmpUrlCenter
import com.orange.tools.logger.Logger
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.inject.Singleton

/**
 * The IAmpUrlCenter implementation.
 */
@Singleton
class AmpUrlCenter : IAmpUrlCenter {

    /**
     * Holds URLs stored without a trailing slash. Ids missing here are resolved through
     * getUrlDefaultValue, so an empty map still answers every id.
     */
    private val mUrls = ConcurrentHashMap<AmpUrlId, String>()

    private val mStrings = ConcurrentHashMap<AmpStringId, String>()

    private val mInts = ConcurrentHashMap<AmpIntId, Int>()

    private val mLongs = ConcurrentHashMap<AmpLongId, Long>()

    private val mBooleans = ConcurrentHashMap<AmpBooleanId, Boolean>()

    private val mEnabledFuncs = ConcurrentHashMap<EnabledId, Boolean>()

    /**
     * An empty value tells cypher to use its built-in key.
     */
    private var mPubKey = ""

    private var mBoxType = ""

    private var mAppVersion = ""

    /**
     * Starts true. The Boolean setter can set either value, but the String overload can only clear
     * it.
     */
    private var isEnforceTest = true

    override fun isEnforceTest(): Boolean {
        return isEnforceTest
    }

    override fun setEnforceTest(isEnforceTest: Boolean) {
        this.isEnforceTest = isEnforceTest
    }

    override fun setUrl(urlId: AmpUrlId, url: String) {
        if (url.isNotEmpty()) {
            mUrls[urlId] = url.removeSuffix("/")
        } else {
            Logger.w(LOG_TAG, "Empty URL ignored for ID '$urlId'")
        }
    }

    override fun setConstant(stringId: AmpStringId, string: String?) {
        // Null and empty strings are both ignored, so a value already stored for the id is kept
        // rather than cleared.
        if (string == null || string.isEmpty()) {
            Logger.w(LOG_TAG, "Empty String ignored for ID '$stringId'")
        } else {
            mStrings[stringId] = string
        }
    }

    override fun setConstant(intId: AmpIntId, integer: Int?) {
        // A null value leaves any earlier value for the id in place; the map never holds nulls.
        if (integer != null) {
            mInts[intId] = integer
        }
    }

    override fun setConstant(longId: AmpLongId, long: Long?) {
        if (long != null) {
            mLongs[longId] = long
        }
    }

    override fun setConstant(booleanId: AmpBooleanId, boolean: Boolean) {
        mBooleans[booleanId] = boolean
    }

    override var pubKey : String
        get() = mPubKey
        set(pubKey) { mPubKey = pubKey }

    override fun setEnforceTest(enforceTest: String?) {
        // Only the exact lowercase "false" changes the flag. Null, "true", "False" or any other
        // text leaves it as it is, so this overload never turns the flag back on.
        if ("false" == enforceTest) {
            isEnforceTest = false
        }
    }

    override fun setBoxType(boxType: String) {
        mBoxType = boxType
    }

    override fun setAppVersion(appVersion: String) {
        mAppVersion = appVersion
    }

    override fun setEnabled(urlId: EnabledId, url: Boolean) {
        mEnabledFuncs[urlId] = url
    }

    override fun getUrl(urlId: AmpUrlId): String {
        // Configured values override the built-in table; the result is logged at verbose level.
        val url = mUrls[urlId] ?: getUrlDefaultValue(urlId)
        Logger.v(LOG_TAG, "getUrl($urlId) => $url")
        return url
    }

    override fun getStringConstant(stringId: AmpStringId): String {
        // An unset id yields "" rather than null, so callers cannot tell unset from empty.
        return mStrings[stringId] ?: ""
    }

    /**
     * Unlike the string getter, unset ids return null here and in the Long and Boolean getters
     * below.
     */
    override fun getIntConstant(intId: AmpIntId): Int? {
        return mInts[intId]
    }

    override fun getLongConstants(longId: AmpLongId): Long? {
        return mLongs[longId]
    }

    override fun getBooleanConstant(booleanId: AmpBooleanId): Boolean? {
        return mBooleans[booleanId]
    }

    override fun getSurveyUrl(urlId: AmpUrlId): String {
        var url = mUrls[urlId] ?: getUrlDefaultValue(urlId)

        url += if (url.contains("?")) "&" else "?"

        try {
            // The parameters are appended one by one, so if an encode call throws, the parameters
            // already added stay and the URL is still returned.
            url += "platform=" + "Android_" + URLEncoder.encode(Build.VERSION.RELEASE, UTF_8)
            // cypher returns Base64 text that contains "+", "/", "=" and line breaks, because
            // Base64.DEFAULT wraps its output. Encoding turns these into URL-escaped forms such as
            // %2B and %0A. If encryption fails, boxType is sent empty.
            url += "&boxType=" + URLEncoder.encode(cypher(mBoxType, mPubKey), UTF_8)
            url += "&version=" + URLEncoder.encode(mAppVersion, UTF_8)
        } catch (e: UnsupportedEncodingException) {
            Logger.w(LOG_TAG, "URLEncoder failure.", e)
        }

        Logger.v(LOG_TAG, "getSurveyUrl($urlId) => $url")
        return url
    }

    override fun isEnabled(urlId: EnabledId): Boolean {
        // Falls back to getBooleanDefaultValue, which has a value only for PUSH_STATS_ENABLED.
        val enabled = mEnabledFuncs[urlId] ?: getBooleanDefaultValue(urlId)
        Logger.d(LOG_TAG, "isEnabled($urlId) => $enabled")
        // For any other id that was never passed to setEnabled, the value is null here and the !!
        // throws NullPointerException.
        return enabled!!
    }

    /**
     * The when lists every AmpUrlId case without an else, so adding an enum entry fails to compile
     * until a default is given here.
     */
    private fun getUrlDefaultValue(urlId: AmpUrlId): String {
        var defaultValue: String = when (urlId) {
            AmpUrlId.INIT_PLATFORM_URLS -> "https://api.provider.example/maliveb/public/v2/init"
            AmpUrlId.GET_FAQ_LIST -> "https://sso.provider.example/amp/malivebox/public/getFaqsList?id="
            AmpUrlId.INIT_FULL -> "https://api.provider.example/maliveb/public/v1/init"
            AmpUrlId.INIT_LIGHT -> "https://api.provider.example/maliveb/public/v1/versioning"
            AmpUrlId.DELC_DIAGNOSTIC -> "https://sso.provider.example/erb/maliveb/private/v1/diagnostics/"
            AmpUrlId.DELC_WEBVIEW -> "https://sso.provider.example/tester-depanner-services/resolution"
            AmpUrlId.ANATOL -> "https://diag.provider.example/atolconsult/app/homepage?idDiagnostic="
            AmpUrlId.GET_CONTACT_MEDIA -> "https://sso.provider.example/erb/maliveb/private/v1/account/contactMedia"
            AmpUrlId.GET_CUSTOMER_INFO -> "https://sso.provider.example/erb/maliveb/private/v1/account/customerInfo"
            AmpUrlId.GET_PREDIAG_FILTER -> "https://sso.provider.example/erb/maliveb/private/v1/account/filteringInfo"
            AmpUrlId.GET_ACCOUNT_USER_LIST -> "https://sso.provider.example/erb/maliveb/private/v1/getAccountUserList"
            AmpUrlId.PUSH_STATS -> "https://api.provider.example/maliveb/public/v1/stats"
            AmpUrlId.WEBCHAT -> "https://support.provider.example/echat.php"
            AmpUrlId.CLICK2CALLBACK -> "https://support.provider.example/c2c.php"
            AmpUrlId.SURVEY -> "https://survey.provider.example/MALIVEBOX"
            AmpUrlId.NPS_SURVEY -> "https://survey.provider.example/MALIVEBOX_NPS"
            AmpUrlId.MAP_SURVEY -> "https://survey.provider.example/MALIVEBOXVISUGENE"
            AmpUrlId.EXTENDER_SHOP -> "https://shop.provider.example/accessoires/maison/extender-wifi-plus-amplificateur?utm_source=malivebox&utm_medium=autopromo&utm_campaign=crossellaccessoire"
            AmpUrlId.FAMILY_REF -> "https://sso.provider.example/erb/maliveb/family/families"
            AmpUrlId.SECONDARY_ACCOUNT_CREATION -> "https://accounts.provider.example/tdbp/bin/tdbp.cgi"
            AmpUrlId.FORGOTTEN_PASSWORD -> "https://r.provider.example/r/Oid_lost"
            AmpUrlId.REMOTE_ACCESS_PROXY -> "https://sso.provider.example/erb/maliveb/private/v1/proxylivebox"
            AmpUrlId.SMARTWIFI_HELP -> "https://help.provider.example/objets-connectes/installer-et-utiliser/extenders-et-repeteurs/extenders-et-repeteurs-wifi/repeteur-wifi/repeteur-wifi-questions-frequentes_273920-814840"
            AmpUrlId.XOOLOO_URL -> "https://r.provider.example/r/Olivebox_xooloo_banniere"
            AmpUrlId.BACKEND_CARTO -> "https://sso.provider.example/erb/maliveb/private/v1/network/cartography"
            AmpUrlId.MAPPER_CONSENT -> "https://customer.provider.example/compte/autorisations"
            AmpUrlId.SPEED_TEST_BASE_URL -> "https://primary.speedtest.provider.example"
            AmpUrlId.SPEED_TEST_SECONDARY_URL -> "https://secondary.speedtest.provider.example"
            // The three speed-test paths are relative, unlike the other entries, so they are used
            // together with a base URL.
            AmpUrlId.SPEED_TEST_PING_URL -> "/monreseau/00000100.bin"
            AmpUrlId.SPEED_TEST_DOWNLOAD_URL -> "/monreseau/50000000.bin"
            AmpUrlId.SPEED_TEST_UPLOAD_URL -> "/monreseau/upctl.php"
            AmpUrlId.SPEED_TEST_PUBLIC_ERABLE_URL -> "https://sso-n.provider.example/mreseau/public/api/"
            AmpUrlId.SPEED_TEST_PRIVATE_ERABLE_URL -> "https://sso-n.provider.example/mreseau/private/api/"
        }
        // Stripping the slash here makes defaults match stored URLs, so a caller can append
        // "/path" either way. "…/diagnostics/" comes back as "…/diagnostics".
        defaultValue = defaultValue.removeSuffix("/")
        return defaultValue
    }

    /**
     * Returns nullable so that unknown ids reach isEnabled as null instead of false.
     */
    private fun getBooleanDefaultValue(enabledId: EnabledId): Boolean? {
        var defaultValue: Boolean? = null
        defaultValue = when (enabledId) {
            EnabledId.PUSH_STATS_ENABLED -> true
            else -> null
        }
        return defaultValue
    }

    /**
     * Lists only the URLs that were explicitly set, one "ID:url" line each. Defaults, constants
     * and flags are not included.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        for ((key, value) in mUrls) {
            stringBuilder.append(key)
            stringBuilder.append(':')
            stringBuilder.append(value)
            stringBuilder.append('\n')
        }
        return stringBuilder.toString()
    }

    companion object {
        /** log cat prefix  */
        private val LOG_TAG = AmpUrlCenter::class.java.name

        private const val UTF_8 = "UTF-8"

        /**
         * RSA-encrypts the UTF-8 bytes of value with an X.509 DER public key given as Base64 text,
         * and returns the ciphertext as Base64. Any exception, such as a malformed key or an input
         * too long for the key, is logged and gives "" back.
         */
        fun cypher (value: String, pubKey: String): String {
            var encrypted = ""
            try {
                // Fall back to the built-in public key when none was provided
                val derPublicString: String =
                    if (pubKey.isEmpty()) {
                        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAo0mWKpYPQgTetiYxPkXDnGtUATf2AN0TuinGVGX/4hABrzSkV0KNSvWTfWgknGPkdHf193p+tky3ENWiN6bkaIi8y60dq7VzwCcce1Nu12ogiJrySSIpJO/fEHqT7XNQvVu9+tu+YgY6AxzcDDhfMQAeCcPVfHEw4C4u360537BJDx5/oYmQZLxqwPjnbbfc9oU9+KGoq9YzyhslMfC4HCy0uv16qp6fFeT740/xceZGH6yOPyXp33aHmA0bWtLaSSMEDXtM+M1YiyUwc+NWxxXcwc8OvgZikgyAp+5O7vKVFarhgr5t/EvL8MsU9zb1a22JtibD/qKc+nafMIsFzQIDAQAB"
                    } else {
                        pubKey
                    }
                // The key text must be Base64 of a SubjectPublicKeyInfo structure; the cast below
                // fails for non-RSA keys.
                val publicKeySpec = X509EncodedKeySpec(Base64.decode(derPublicString, Base64.DEFAULT))
                val keyFactory = KeyFactory.getInstance("RSA")
                val publicKey = keyFactory.generatePublic(publicKeySpec) as RSAPublicKey
                // OAEP padding is randomized, so the same value encrypts to different output on
                // each call. Results cannot be compared to detect an unchanged box type.
                val cipher = Cipher.getInstance("RSA/ECB/OAEPPadding")
                cipher.init(Cipher.ENCRYPT_MODE, publicKey)
                val result = cipher.doFinal(value.toByteArray(Charset.forName("UTF8")))
                // Base64.DEFAULT inserts line breaks and a final newline into the text, which
                // getSurveyUrl then URL-encodes.
                encrypted = String(Base64.encode(result, Base64.DEFAULT), StandardCharsets.UTF_8)
                Logger.v(LOG_TAG, "encrypted: $encrypted")
            } catch (e: Exception) {
                Logger.w(LOG_TAG, "Cyphering failed", e)
            }
            return encrypted
        }
    }
}
