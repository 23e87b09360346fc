/*
 * Turns a Volley request failure into one failure notification on the owning authentication object
 * for the stored requestId. Redirect causes are dropped. Any other error first shuts down the
 * current session, then reports one of three errors: a date issue if the response headers fail the
 * date check, otherwise invalid credentials carrying a non-empty body, otherwise no valid backend
 * response.
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.Response
import com.android.volley.VolleyError
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData

internal class ErrorResponseHandler(
    private val authApi: LowLevelAuthenticationUsingVolley,
    private val requestId: String
) : Response.ErrorListener {
    /**
     * Keeps the same order as onErrorResponse, releasing the session before notifying, for an
     * error the caller has already chosen.
     */
    fun reportError(error: LowLevelAuthenticationApiErrorData) {
        authApi.shutdownAndReleaseCurrentAuthenticationSession()
        authApi.notifyAuthenticationFailure(requestId, error)
    }

    override fun onErrorResponse(error: VolleyError?) {
        try {
            val cause = error?.cause
            if (cause != null && cause.message != null) {
                // Redirect errors are ignored
                if ("com.android.volley.RedirectError".equals(cause.message, ignoreCase = true)) {
                    // Nothing is shut down or notified for a redirect.
                    return
                }
            }
            authApi.shutdownAndReleaseCurrentAuthenticationSession()
            val response = error?.networkResponse
            // A non-null result from checkDateHeader marks a date problem; a null response skips
            // the check.
            val dateIssue =
                response != null && AuthenticationResponseListener.checkDateHeader(response.headers) != null

            if (dateIssue) {
                val dateErr = LowLevelAuthenticationApiErrorData.MAXIMUMPHONETIMEOFFSETOUTDATED
                dateErr._message = "date_issue"
                authApi.notifyAuthenticationFailure(requestId, dateErr)
            } else {
                val responseData = error?.networkResponse?.data
                if (responseData != null && responseData.isNotEmpty()) {
                    val ex = LowLevelAuthenticationApiErrorData.INVALIDCREDENTIALS
                    // decoded as UTF-8
                    ex._message = String(responseData)
                    authApi.notifyAuthenticationFailure(requestId, ex)
                } else {
                    // Reached when the body is null or zero bytes long.
                    val ex = LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE
                    ex._message = ""
                    authApi.notifyAuthenticationFailure(requestId, ex)
                }
            }
        } catch (ex: Exception) {
            // Any exception raised while classifying, even after the session was shut down, is
            // reported as an internal error with its message.
            val authEx = LowLevelAuthenticationApiErrorData.LLINTERNALERROR
            authEx._message = ex.message
            authApi.notifyAuthenticationFailure(requestId, authEx)
        }
    }
}
