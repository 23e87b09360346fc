/*
 * Sends a signed GET through Volley and passes the parsed JSON to the listeners given at
 * construction. Each time Volley asks for headers, a new GMT timestamp is taken. The string
 * "/path,x-timestamp=<timestamp>" is then signed, so x-timestamp and x-signature are computed from
 * the same value. The body is parsed as a JSON object, and the Location header is copied into it
 * under "location".
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonObjectRequest
import java.nio.charset.Charset
import java.util.HashMap
import org.json.JSONObject

/**
 * A JSON [Request] to return a JSON Object response body.
 */
internal class SignedJsonRequest internal constructor(private val params: RequestParams, listener:Response.Listener<JSONObject>, errorListener:Response.ErrorListener) : JsonObjectRequest(Request.Method.GET, params.url, null, listener, errorListener) {

    init {
        // Responses are not taken from Volley's cache, so every send reaches the server.
        setShouldCache(false)
    }

    override fun deliverResponse(response: JSONObject?) {
        super.deliverResponse(response)
    }

    override fun deliverError(error: VolleyError?) {
        super.deliverError(error)
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
        headers.put("Accept", "application/json")
        val timestamp = RequestHelpersHolder.helpers.getTimestamp()
        // A null timestamp or signature is sent as an empty header rather than left out.
        headers.put("x-timestamp", timestamp ?: "")
        headers.put("User-agent", params.userAgent)

        val tocompute = "/" + params.path + ",x-timestamp=" + timestamp

        val signature = RequestHelpersHolder.helpers.signRequest(tocompute, params.url)
        headers.put("x-signature", signature ?: "")
        return headers
    }

    override fun parseNetworkError(volleyError: VolleyError?): VolleyError {
        return super.parseNetworkError(volleyError)
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<JSONObject> {
        try {
            val jsonString = String(response?.data ?: ByteArray(0), Charset.forName("utf-8"))
            val jsonform = JSONObject(jsonString)
            // When the header is missing, "location" is stored as an empty string.
            val strLocation: String = response?.headers?.get("location") ?: ""
            jsonform.put("location", strLocation)
            return Response.success(jsonform, HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            // A body that is not a JSON object, including an empty body, becomes a ParseError
            // delivered to the error listener.
            return Response.error(ParseError(response))
        }

    }

}
