/*
 * Computes once, at construction, the request URL and the User-Agent. The URL joins the Mc
 * platform base URL for the configured platform with path. SignedJsonRequest reads url, path and
 * userAgent when sending and signing.
 */
package com.orange.authentication.lowLevelApi.impl

import android.content.Context
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelMcAuthenticationPlatform

internal class RequestParams(ctx: Context, conf: LowLevelAuthenticationConfiguration, origin: Origin, path: String) {
    val url: String
    val path: String
    val userAgent: String

    init {
        this.path = path
        this.url = RequestHelpersHolder.helpers.buildUrl(LowLevelMcAuthenticationPlatform.getUrl(LowLevelMcAuthenticationPlatform.getMcPlatform(conf.lowLevelAuthenticationPlatform)), path)
        this.userAgent = RequestHelpersHolder.helpers.buildUserAgent(ctx)
    }
}
