/*
 * Takes the Volley outcome of one authentication request and reports it to the api under
 * requestId. IdentityJsonParser turns a JSON success into an identity. If the request persists
 * without enforcement, that identity is marked storable and passed to onIdentityAuthenticated. A
 * pending token is stored as a fingerprint before notifyAuthenticationSuccess. Error paths report
 * through notifyMobileConnectAuthentError, while a 204 restarts polling instead. ErrorCallback is
 * also given to the parser so it can report through the same route.
 */
package com.orange.authentication.lowLevelApi.impl

import com.android.volley.Response
import com.android.volley.VolleyError
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationApiErrorData
import com.orange.authentication.lowLevelApi.api.LowLevelAuthenticationConfiguration
import com.orange.authentication.lowLevelApi.api.LowLevelEnforcementType
import java.nio.charset.Charset
import org.json.JSONException
import org.json.JSONObject

internal class ResponseHandler(private val api: LowLevelAuthenticationUsingVolley,
                               private val configuration: LowLevelAuthenticationConfiguration,
                               private val origin: Origin,
                               private val domain: String,
                               private val persist:Boolean,
                               private var pendingToken:String?,
                               private val givenLogin : String,
                               private val requestId:String,
                               private val enforcementType: LowLevelEnforcementType)
: Response.Listener<JSONObject>, Response.ErrorListener {
    /**
     * Every error sent through this callback carries this handler's requestId.
     */
    private val errorCallback = ErrorCallback()

    override fun onResponse(response: JSONObject?) {
        try {
            if (response != null) {

                val identity = LowLevelAuthenticationIdentityImpl(configuration.lowLevelAuthenticationPlatform.name)

                // An empty givenLogin is not set on the identity.
                if (givenLogin.isNotEmpty()){
                    identity.setUserGivenLogin(givenLogin)
                }
                val realIdentity = IdentityJsonParser.parseIdentity(response, identity, origin, configuration, domain, errorCallback, enforcementType, persist)
                // A null result from the parser sends no success notification from this handler.
                if (realIdentity != null) {
                    if (persist && enforcementType == LowLevelEnforcementType.none){
                        realIdentity.isStorable = true
                        api.onIdentityAuthenticated(realIdentity)
                    }
                    // The fingerprint is stored only for requests without enforcement.
                    // pendingToken is cleared on each path afterwards.
                    if (pendingToken != null && enforcementType == LowLevelEnforcementType.none) {
                        api.storeFingerPrint(givenLogin, pendingToken!!)
                    }
                    pendingToken = null
                    api.notifyAuthenticationSuccess(requestId, realIdentity)
                }
                pendingToken = null
            } else {
                pendingToken = null
                errorCallback.invoke(LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE)
            }
        } catch (e:Exception) {
            // Any exception thrown while parsing or notifying, including one from the api
            // callbacks, is reported as LLINTERNALERROR with the exception's message attached.
            val error = LowLevelAuthenticationApiErrorData.LLINTERNALERROR
            error._message = e.message
            errorCallback.invoke(error)
        }
    }

    override fun onErrorResponse(volleyError: VolleyError?) {
        try {
            // 204: nothing available yet, polling goes on
            if (volleyError?.networkResponse != null && volleyError.networkResponse.statusCode == 204) {
                api.restartPolling(enforcementType)
                return
            }
            // Any other status with a body is read as a JSON error. A missing network response or
            // missing body gives NOVALIDBACKENDRESPONSE.
            if (volleyError?.networkResponse != null && volleyError.networkResponse.data != null) {
                val errorbody:String = volleyError.networkResponse.data.toString(Charset.forName("UTF-8"))
                parseErrorBody(errorbody)
            }
            else {
                errorCallback.invoke(LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE)
            }

        }catch (e :Exception) {
            errorCallback.invoke(LowLevelAuthenticationApiErrorData.NETWORKERROR)
        }
    }

    /**
     * A body such as {"code":401,"message":"x"} is forwarded with that code and message. Missing
     * fields default to 0 and an empty string. Text that is not JSON throws JSONException and is
     * reported as BADPARAMETERVALUEINRESPONSE.
     */
    private fun parseErrorBody(errorbody: String) {
        try {
            val jsonBody = JSONObject(errorbody)
            val errorMessage = jsonBody.optString("message", "")
            val errorCode = jsonBody.optInt("code",0)
            val errorData = LowLevelErrorDataImpl(errorCode, errorMessage)
            api.notifyMobileConnectAuthentError(requestId, errorData)
        } catch (e: JSONException) {
            val error = LowLevelAuthenticationApiErrorData.BADPARAMETERVALUEINRESPONSE
            errorCallback.invoke(error)
        }
        catch (e:Exception) {
            val error = LowLevelAuthenticationApiErrorData.NOVALIDBACKENDRESPONSE
            errorCallback.invoke(error)
        }
    }

    /**
     * Wraps an error type as LowLevelErrorDataImpl with code 0 and the type in the message
     * position. Backend errors from parseErrorBody carry the backend's own code instead.
     */
    private inner class ErrorCallback: (LowLevelAuthenticationApiErrorData) -> Unit {
        override fun invoke(errorData: LowLevelAuthenticationApiErrorData) {
            val error = LowLevelErrorDataImpl(0, errorData.type)
            api.notifyMobileConnectAuthentError(requestId, error)
        }
    }
}
