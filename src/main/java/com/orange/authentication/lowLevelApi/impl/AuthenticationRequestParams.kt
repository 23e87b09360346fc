/*
 * Collects the inputs of one user-info authentication request. The caller's credentials and flags
 * are kept as given. The URL, user agent, service id, mobile operator and extra parameters are
 * derived once, at construction, from the context and the configuration.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.Context
import android.net.Uri

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationPlatform
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType

class AuthenticationRequestParams(ctx: Context,
                                  conf: LowLevelAuthenticationConfiguration,
                                  val origin: Origin,
                                  val forceUpdate: Boolean,
                                  val cookieEnabled: Boolean,
                                  val msisdn: String?,
                                  val email: String?,
                                  val  password: String?,
                                  val  cookie: String?,
                                  val sdkToken:String?,
                                  val useStoredCookie: Boolean,
                                  val isEnforcement: LowLevelEnforcementType) {

    companion object {
        private const val USER_INFO_PATH = "WT/userinfo/sdk"
    }

    /**
     * Built once at construction by joining the configured platform's base URL with the fixed
     * user-info path. getCookieDomain reads this value later.
     */
    val userInfoUrl = RequestHelpersHolder.helpers.buildUrl(LowLevelAuthenticationPlatform.getUrl(conf.lowLevelAuthenticationPlatform),
            USER_INFO_PATH)

    val userAgent = RequestHelpersHolder.helpers.buildUserAgent(ctx)

    val serviceId = conf.serviceId
    val mobileCountryOperator = conf.mobileCountryOperator
    val extraParams: ArrayList<String>? = conf.extraAuthenticationParameters

    val userInfoPath: String
        get() = USER_INFO_PATH

    /**
     * Derives a dot-prefixed cookie domain from the host of userInfoUrl. Trailing empty labels are
     * dropped first. A host of at most two labels is used whole. A longer host keeps only its last
     * two labels, so api.auth.example.com gives .example.com and example.com gives .example.com.
     */
    fun getCookieDomain():String{
        val uri= Uri.parse(userInfoUrl)
        val split= uri.host?.split("\\.".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
        return "." + split?.let {  if(it.size<=2)
                                            uri!!.host
                                            else
                                            it[it.size-2] + "." + it[it.size-1]
                                            }
    }
}
