/*
 * Holds the inputs of the authentication-means availability lookup: the login and its type, the
 * endpoint URL built from the platform's mobile-connect base and the path, and a user-agent string
 * from the context.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.Context

import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelMcAuthenticationPlatform

internal class MeansAvailabilityParams(ctx: Context, conf: LowLevelAuthenticationConfiguration, val login: String, val loginType: String) {

    val path get() = "v2/signin/authnMeansAvailability"

    val url = RequestHelpersHolder.helpers.buildUrl(LowLevelMcAuthenticationPlatform.getUrl(
            LowLevelMcAuthenticationPlatform.getMcPlatform(conf.lowLevelAuthenticationPlatform)), path)
    val deviceId = RequestHelpersHolder.helpers.buildUserAgent(ctx)
}
