/*
 * Volley GET request for the availability lookup, whose three query parameters are built twice:
 * URL-encoded for the address and with lowercased keys for the signature. getHeaders signs the
 * path, that query and a fresh timestamp on each call, and sends the timestamp and signature with
 * the user agent.
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.Response
import com.android.volley.toolbox.JsonArrayRequest

import java.util.HashMap

import org.json.JSONArray

internal class MeansAvailabilityRequest(private val params: MeansAvailabilityParams,
                                        listener: Response.Listener<JSONArray>, errorListener: Response.ErrorListener) :
    JsonArrayRequest(Method.GET, "${params.url}?${buildQuery(params, false, true)}", null, listener, errorListener) {

    init {
        // Responses are not stored in Volley's cache, so each lookup reaches the server.
        this.setShouldCache(false)
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"
        val ts = RequestHelpersHolder.helpers.getTimestamp()
        headers["x-timestamp"] = ts ?: ""
        headers["User-agent"] = params.deviceId
        // sign the request
        val input = "/${params.path},${buildQuery(params, true)},x-timestamp=$ts"
        headers["x-signature"] = RequestHelpersHolder.helpers.signRequest(input, params.url) ?: ""
        return headers
    }

    companion object {
        // Keys are lowercased for the signature; values are URL-encoded for the sent URL.
        fun buildQuery(pms: MeansAvailabilityParams, lowercased: Boolean, urlEncoded: Boolean = false) = ParamMap().apply {
            put("authnMeanType", "MOBILE_CONNECT")
            put("login", pms.login)
            put("loginType", pms.loginType)
        }.let { RequestHelpersHolder.helpers.buildQueryString(it, null, lowercased, encodeValues = urlEncoded) }
    }

}
