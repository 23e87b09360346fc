/*
 * Copies identity fields from a JSON object into an existing identity and returns it, or calls
 * fail and returns null when a check breaks. Fields are read first. Then the session hash is
 * compared against any hash already stored, and extra configured parameters and the wassup value
 * are applied. The mandatory tag check runs next, and only after that is the cookie stored. Checks
 * depend on the enforcement type, so the same JSON can pass under one type and fail under another.
 */
package com.orange.authentication.lowLevelApi.impl

import android.text.TextUtils
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelUtils
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

/**
 * Class that manages the parsing of the received identity, and possible parameter name
 * collisions so that we ensure that the enforcement rules are satisfied and also that
 * we do not mix parameters from different sessions.
 */
object IdentityJsonParser {
    /**
     * Synchronized on the singleton object, so concurrent parse calls run one at a time.
     */
    @Synchronized
    @Throws(JSONException::class)
    fun parseIdentity(
        json: JSONObject,
        identity: LowLevelAuthenticationIdentityImpl,
        origin: Origin,
        conf: LowLevelAuthenticationConfiguration,
        domain: String,
        fail: (LowLevelAuthenticationApiErrorData) -> Unit,
        isEnforcement: LowLevelEnforcementType,
        useCookieExpiry: Boolean,
    ): LowLevelAuthenticationIdentityImpl? {
        if (json.has(ParamName.UIT.raw)) {
            val type = json.getString(ParamName.UIT.raw)
            // The value must parse as an integer; a non-numeric string throws
            // NumberFormatException, which is not caught here.
            identity.initTypeInfo(type.toInt())
        }
        identity.initOrigin(origin.value)
        identity.initHierarchyLevel(json.optString(ParamName.UIP.raw, ""))
        identity.setEmail(json.optString(ParamName.ULO.raw, ""))
        // A login the user typed that looks like an email is replaced by the email just read from
        // the response.
        if (identity.userGivenLogin != null && LowLevelUtils.isEmail(identity.userGivenLogin)) {
            identity.setUserGivenLogin(identity.email)
        }
        identity.setMsisdn(json.optString(ParamName.MSISDN.raw, ""))

        val cookie = json.optString(ParamName.COOSES.raw, "")
        identity.loginLabel = json.optString(ParamName.UID.raw, "")
        if (json.has(ParamName.UIDPM.raw)) {
            val code = json.getString(ParamName.UIDPM.raw)
            identity.initLevelCode(code.toInt())
        }
        identity.ignoreValue(json.optString(ParamName.TAG.raw, ""))

        // Uses name rather than raw, so the key keeps its mixed case, as "tokenSDK".
        identity.rawValue = json.optString(ParamName.tokenSDK.name, "")

        // the hashSdk is only checked and stored when the enforcement is not enforcednocookie
        val hashSdk = json.optString(ParamName.hashSDK.name, "")
        if (isEnforcement != LowLevelEnforcementType.enforcednocookie) {
            // An empty hash leaves any stored session value untouched. For example, stored "a1"
            // and received "a2" fails with CHECKEDIDENTITYDONOTMATCH, while stored null and
            // received "a2" stores "a2".
            if (hashSdk.isNotEmpty()) {
                // we already caught the session id
                if (identity.sessionValue != null) {
                    if (identity.sessionValue != hashSdk) {
                        // a different hash means another session
                        val e = LowLevelAuthenticationApiErrorData.CHECKEDIDENTITYDONOTMATCH
                        e._message = "Wrong hash sdk"
                        fail(e)
                        return null
                    }
                }
                identity.sessionValue = hashSdk
            }
        }
        identity.setMss(json.optString(ParamName.MSS.raw, ""))

        if (json.has(ParamName.SAU.raw)) {
            identity.putRawWassupField(ParamName.SAU.raw, json.getString(ParamName.SAU.raw))
        }
        if (json.has(ParamName.LANG.raw)) {
            identity.putRawWassupField(ParamName.LANG.raw, json.getString(ParamName.LANG.raw))
        }
        if (json.has(ParamName.MCO.raw)) {
            identity.putRawWassupField(ParamName.MCO.raw, json.getString(ParamName.MCO.raw))
        }
        if (json.has(ParamName.PULO.raw)) {
            identity.putRawWassupField(ParamName.PULO.raw, json.getString(ParamName.PULO.raw))
        }

        // Each configured id is read by its toString value; empty values and the literal
        // UNAVAILABLE are skipped rather than stored.
        val extraIds = conf.extraAuthenticationParameters
        if (extraIds != null) {
            for (id in extraIds) {
                val value = json.optString(id.toString(), "")
                if (!TextUtils.isEmpty(value) && "UNAVAILABLE" != value) {
                    identity.putRawWassupField(id.toString(), value)
                }
            }
        }
        RequestHelpersHolder.helpers.applyWassupValue(identity, origin)

        // The mandatory field check is skipped for enforcednocookie; a non-null tag from
        // getIdentityTag names the missing field.
        if (isEnforcement == LowLevelEnforcementType.none ||
            isEnforcement == LowLevelEnforcementType.enforcedwithcookie
        ) {
            val missingTag = RequestHelpersHolder.helpers.getIdentityTag(identity, cookie)
            if (missingTag != null) {
                val err = LowLevelAuthenticationApiErrorData.MISSINGPARAMETERINRESPONSE
                err._message = "Mandatory field missing : $missingTag"
                fail(err)
                return null
            }
        }

        // Cookie attributes are set only for a non-empty cookie; otherwise the identity's cookie
        // fields are left as they were.
        if (!TextUtils.isEmpty(cookie)) {
            val expiry =
                if (useCookieExpiry)
                    // Without useCookieExpiry the expiry passed is null.
                    RequestHelpersHolder.helpers.getCookieExpiry()
                else null

            identity.setCookieValue(cookie)
            identity.setCookieExpiryDateFromDate(expiry)
            identity.cookieName = "wassup"
            identity.isCookieSecure = true
            identity.cookiePath = "/"
            identity.cookieDomain = domain
        }

        return identity
    }

    private enum class ParamName {
        UIT, UID, UIP, ULO, MSISDN, DSN, COOSES, UIDPM, UCS, USC, TAG,
        tokenSDK, hashSDK,
        MSS,
        SAU, LANG, MCO, PULO;

        /**
         * Lowercased with Locale.ROOT so keys do not change with the device locale; for example,
         * MSISDN becomes "msisdn".
         */
        val raw: String get() = name.toLowerCase(Locale.ROOT)
    }
}
