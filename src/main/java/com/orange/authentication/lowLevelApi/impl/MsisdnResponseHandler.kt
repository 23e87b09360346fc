/*
 * Turns Volley's outcome of the availability lookup into availability callbacks on the api for one
 * requestId. A successful array yields notifyMobileConnectAvailable with the first element's
 * display number. Everything else becomes notifyMobileConnectUnAvailable. Its third argument is
 * true for a date problem or a server error message and false for the handler's own fallback
 * messages.
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.Response
import com.android.volley.VolleyError

import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class MsisdnResponseHandler(private val api: LowLevelAuthenticationUsingVolley,
                                     private val requestId: String) :
    Response.Listener<JSONArray>, Response.ErrorListener {

    override fun onResponse(response: JSONArray?) {
        try {
            parseResponse(response)
        } catch (e: Exception) {
            reportError("response Parsing Exception")
        }
    }

    override fun onErrorResponse(volleyError: VolleyError?) {
        try {
            val isDateIssue = volleyError?.networkResponse?.let {
                AuthenticationResponseListener.checkDateHeader(it.headers)
            } != null
            when {
                isDateIssue -> {
                    api.notifyMobileConnectUnAvailable(requestId, "date_issue", true)
                }
                else -> {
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
        api.notifyMobileConnectUnAvailable(requestId, message, false)
    }

    private fun parseErrorBody(body: String) {
        try {
            val jsObj = JSONObject(body)
            // getString throws when message is absent, which lands in the JSONException branch and
            // reports a fallback with the flag false.
            val msg = jsObj.getString("message")
            api.notifyMobileConnectUnAvailable(requestId, msg, true)
        } catch (e: JSONException) {
            reportError("response error JSONException")
        } catch (e: UnsupportedEncodingException) {
            reportError("response error UnsupportedEncodingException")
        }
    }

    private fun parseResponse(response: JSONArray?) {
        response?.let {
            // isNull is also true for an empty array, so [] reports "response is empty" instead of
            // throwing.
            if (response.isNull(0)) {
                reportError("response is empty")
            } else {
                // Only the first element is read; a missing displayMsisdnMC field throws, and
                // onResponse reports it as a parsing exception.
                val obj = response.getJSONObject(0)
                val msisdn = obj.getString("displayMsisdnMC")
                api.notifyMobileConnectAvailable(requestId, msisdn)
            }
        } ?: reportError("no response")
    }
}
