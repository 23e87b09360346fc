/*
 * Collects, at construction, the inputs of a mobile-connect authentication request for a request
 * builder to read: the endpoint URL built from the configured platform, a user-agent string from
 * the context, the service id, extra parameters, the duration mode and the requested field list.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.Context

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import com.orange.authentication.lowLevelApi.api.LowLevelMcAuthenticationPlatform

internal class AuthenticateParams(ctx: Context, conf: LowLevelAuthenticationConfiguration, origin: RequestOrigin,
                                  val login: String, val loginType: String, val longLogin: Boolean,
                                  val enforcementType: LowLevelEnforcementType) {

    /**
     * A getter with a constant value, so the url initializer below can use it even though it runs
     * during construction.
     */
    val path get() = "v2/authenticate/mobileconnect"

    val url = RequestHelpersHolder.helpers.buildUrl(LowLevelMcAuthenticationPlatform.getUrl(
            LowLevelMcAuthenticationPlatform.getMcPlatform(conf.lowLevelAuthenticationPlatform)), path)
    val deviceId = RequestHelpersHolder.helpers.buildUserAgent(ctx)
    val serviceId = conf.serviceId
    val durationMode = if (longLogin) "long" else "short"

    val extraParams = conf.extraAuthenticationParameters

    /**
     * The field list depends on the enforcement type: none adds tokenSDK and cooses,
     * enforcednocookie drops both, and any other type keeps cooses without tokenSDK.
     */
    val requestedFields =
        if(enforcementType == LowLevelEnforcementType.none) "hashSDK,tokenSDK,uit,uip,ulo,msisdn,mco,lang,cooses,sau,mss"
        else if (enforcementType == LowLevelEnforcementType.enforcednocookie) "hashSDK,uit,uip,ulo,msisdn,mco,lang,sau,mss"
        else "hashSDK,uit,uip,ulo,msisdn,mco,lang,cooses,sau,mss"
}
