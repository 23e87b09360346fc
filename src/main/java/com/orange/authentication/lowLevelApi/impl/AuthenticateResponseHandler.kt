/*
 * Receives Volley's outcome of one authentication request and turns it into a callback on the api
 * for the given requestId. Success gives a start notification carrying polling data and the
 * enforcement type. Any failure gives an error notification. Parsing failures are caught and
 * reported as errors with code 0, so a malformed reply still ends the request instead of escaping
 * to Volley.
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.Response
import com.android.volley.VolleyError
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONException
import org.json.JSONObject

internal class AuthenticateResponseHandler(private val api: LowLevelAuthenticationUsingVolley, private val requestId: String,
                                           private val enforcementType: LowLevelEnforcementType) :
    Response.Listener<JSONObject>, Response.ErrorListener {

    override fun onResponse(response: JSONObject?) {
        try {
            parseResponse(response)
        } catch (e: Exception) {
            reportError("response error Parsing Exception")
        }
    }

    override fun onErrorResponse(volleyError: VolleyError?) {
        try {
            // True only when a network response exists and checkDateHeader returns non-null for
            // its headers; with no network response the whole expression is null and the flag is
            // false.
            val isDateIssue = volleyError?.networkResponse?.let {
                AuthenticationResponseListener.checkDateHeader(it.headers)
            } != null
            when {
                isDateIssue -> {
                    reportError("date_issue")
                }
                else -> {
                    // Set only when the error carries a body, so only an error without response
                    // data reports the generic message.
                    var isError = false
                    volleyError?.networkResponse?.data?.let { data ->
                        isError = true
                        parseErrorBody(String(data, Charset.forName("UTF-8")))
                    }

                    if (!isError) reportError("no error to handle")
                }
            }
        } catch(e: Exception) {
            reportError("error Parsing Exception")
        }
    }

    private fun reportError(message: String) {
        api.notifyMobileConnectAuthentError(requestId, LowLevelErrorDataImpl(0, message))
    }

    private fun parseErrorBody(body: String) {
        try {
            val jsObj = JSONObject(body)
            // Missing fields fall back to an empty message and code 0 instead of failing.
            val msg = jsObj.optString("message", "")
            val code = jsObj.optInt("code", 0)
            api.notifyMobileConnectAuthentError(requestId, LowLevelErrorDataImpl(code, msg))
        } catch (e: JSONException) {
            reportError("response error JSONException")
        } catch (e: UnsupportedEncodingException) {
            reportError("response error UnsupportedEncodingException")
        }
    }

    private fun parseResponse(response: JSONObject?) {
        response?.let {
            // Absent fields take defaults: delay 8, period 1, empty location, empty login and long
            // true.
            val pollingDelay = response.optInt("pollingDelay", 8)
            val pollingPeriod = response.optInt("pollingPeriod", 1)
            val location = response.optString("location", "")
            val givenLogin = response.optString("givenLogin", "")
            val long = response.optBoolean("long", true)

            // Drops the first character of location, e.g. "/poll/42" becomes "poll/42"; an empty
            // location makes removeRange throw, which onResponse reports as a parsing error.
            val pollingData = PollingDataImpl(pollingDelay, pollingPeriod, location.removeRange(0, 1).toString(), givenLogin, long)
            api.notifyMobileConnectAuthentStart(requestId, pollingData, enforcementType)
        } ?: reportError("no response")
    }

}
