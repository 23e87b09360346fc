package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.foundations.HttpPostRequest
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import java.util.Locale
import java.util.Properties
import kotlin.reflect.KFunction
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Request performer for this Livebox model. Each web-service call is a POST to the "ws" path, with
 * at most one automatic re-authentication and resend.
 */
open class Livebox3Step5RequestPerformer : AbstractLiveboxRequestPerformer() {

    companion object {
        private val LOG_TAG = Livebox3Step5RequestPerformer::class.java.simpleName
        val defaultLiveboxInterfacesValue: LiveboxInterfaces = LiveboxInterfaces()
    }

    /**
     * Not available on this model: sets NOT_SUPPORTED and returns null without contacting the box.
     */
    override fun doGetAllWifiGuestData(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Not available on this model: sets NOT_SUPPORTED and returns null without contacting the box.
     */
    override fun doGetOntSfpStatus(parRequest: LiveboxRequestInternal<OntSfpInfo>): OntSfpInfo? {
        Logger.d(LOG_TAG, "entering")
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Posts one call, parses it and gathers errors into the request. Progress reports 33, 66 and
     * 100 within parProgressMin..parProgressMax. Returns null when nothing was parsed.
     */
    protected fun sendRequest(
        parRequest: LiveboxRequestInternal<*>,
        wsService: String,
        wsMethod: String,
        wsParams: JSONObject?,
        parProgressMin: Int,
        parProgressMax: Int,
        parseResponse: KFunction<Any>?,
        parsingParameters: Array<Any?>,
        needsAuthentication: Boolean = true,
        autoReAuthentication: Boolean = true,
        ignoreNullResponse: Boolean = false
    ): Any? {
        Logger.d(LOG_TAG, "entering service=$wsService, method=$wsMethod, params=$wsParams")
        val requestError = LiveboxRequestErrorContainer()
        var resultObj: Any? = null

        var isLastAttempt = false
        var canTryAuthentication = true
        // If the check fails, nothing is posted. The loop below is skipped and the request's own
        // error is carried into requestError.
        var isAuthenticOk = if (needsAuthentication) checkAuthentication(parRequest) else true
        if (!isAuthenticOk) {
            requestError.andError(parRequest.getError())
        }
        parRequest.updateProgress(33, parProgressMin, parProgressMax)

        // Runs at most twice. A second pass happens only when the parser throws an authentication
        // error, the first handling of it re-authenticates successfully, and autoReAuthentication
        // is true.
        while (isAuthenticOk && canTryAuthentication) {
            canTryAuthentication = false

            try {
                // post the ws
                val jObj = postWs(wsService, wsMethod, wsParams, parRequest, autoReAuthentication)

                parRequest.updateProgress(66, parProgressMin, parProgressMax)
                // Checked before the null test, so a null response is not reported as FAILURE and
                // parseResponse is never called.
                if (ignoreNullResponse) {
                    Logger.v(LOG_TAG, "Ignored response.")
                    break
                }
                // parse json received
                if (jObj != null) {
                    Logger.i(LOG_TAG, "$wsService request -> response = $jObj")
                    if (parseResponse != null) {
                        // if there was a parsing function set, we call it
                        try {
                            // parseResponse must accept (JSONObject, Array<Any?>). Any other
                            // parameter list fails at this call.
                            @Suppress("UNCHECKED_CAST")
                            resultObj = (parseResponse as (JSONObject, Array<Any?>) -> Any?)(jObj, parsingParameters)
                            break
                        } catch (parseExc: Step4ParserException) {
                            // When autoReAuthentication is false, the exception is dropped.
                            // canTryAuthentication is already false, so the loop ends with
                            // resultObj still null.
                            if (autoReAuthentication) {
                                canTryAuthentication = handleStep5ParserException(
                                    parseExc,
                                    isLastAttempt,
                                    parRequest,
                                    requestError
                                )
                                // Set after the first handling, so a second parser authentication
                                // error makes the handler give up.
                                isLastAttempt = true
                                continue
                            }
                        }
                    }
                } else {
                    val msg =
                        "Cannot post request - Service :" + wsService + " Method : " + wsMethod +
                                " Params : " + wsParams +
                                " got null return."
                    Logger.e(LOG_TAG, msg)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                    break
                }
            } catch (e: ParsingException) {
                val msg = "Error parsing JSON$e"
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                break
            }
        }
        parRequest.setError(requestError)
        parRequest.updateProgress(100, parProgressMin, parProgressMax)

        return resultObj
    }

    /**
     * Send a POST request on Livebox HTTP server
     * - If response is not empty, it parses it and returns the corresponding JSONObject
     * - If response is empty or the HTTP request fails, this method returns a null object
     * - If the response cannot be parsed as a JSONObject, a ParsingException is thrown
     *
     * @param service    Path to JSon
     * @param method     JSon method to invoke
     * @param parameters parameters to invoke JSon method
     *
     * @return JSONObject with parsed response or null object in case of problem
     */
    @Throws(ParsingException::class)
    @Synchronized
    fun postWs(service: String?, method: String?, parameters: JSONObject?, request: LiveboxRequestInternal<*>, autoReAuthentication: Boolean = true): JSONObject? {
        var parameters = parameters
        var response: JSONObject? = null

        // A null input is replaced by an empty object, so the body always carries a "parameters"
        // key.
        if (parameters == null) {
            parameters = JSONObject()
            Logger.d(LOG_TAG, "No parameters")
        } else {
            Logger.d(LOG_TAG, "Parameters: $parameters")
        }

        if (service == null || method == null) {
            Logger.e(LOG_TAG, "Null service or method parameter !")
            throw ParsingException("Null service or method parameter !")
        }
        var bFirstTry = true
        var bLoop = bFirstTry
        // At most two posts. bLoop becomes true only on the first authentication error, and only
        // if checkAuthentication succeeds.
        while (bLoop) {
            bLoop = false
            val headerList = Properties()
            headerList["Content-Type"] = "application/x-sah-ws-4-call+json"

            // Add context ID if not null
            val contextID = contextId
            // With no context ID, the call goes out without an Authorization header.
            if (contextID != null && contextID.isNotEmpty()) {
                val authString = StringBuilder()
                authString.append("X-Sah")
                authString.append(" ")
                authString.append(contextID)
                headerList["Authorization"] = authString.toString()
            }

            // Creates JSON body
            val jsonBody = JSONObject()
            try {
                jsonBody.put("service", service)
                jsonBody.put("method", method)
                jsonBody.put("parameters", parameters)
            } catch (jsonExc: JSONException) {
                Logger.e(LOG_TAG, jsonExc.message)
            }
            val tm1 = System.currentTimeMillis()
            val postRequest = HttpPostRequest(liveboxBaseUrl)
            postRequest.urlPath = "ws"
            postRequest.addHeaders(headerList)
            postRequest.body = jsonBody
            var tm2:Long = 0
            httpClient.executeRequest(postRequest)
            tm2 = System.currentTimeMillis()


            // Covers only executeRequest. On a resend, the second duration overwrites the first.
            val duration: Long = tm2 - tm1
            request.setDuration(duration)
            Logger.d(
                LOG_TAG,
                "duration : $duration ms -  Path : $service:$method - Params : $parameters"
            )
            // Receive and check a response
            // then check the HTTP response code
            val responseCode = httpClient.lastResponseCode
            if (responseCode == 200) {
                Logger.i(LOG_TAG, "HTTP response OK.")
                // Parse the JSON response
                try {
                    val jsonString = httpClient.lastResult
                    // An empty or missing body is not an error here. The method returns null and
                    // raises no exception.
                    if (jsonString != null && jsonString.isNotEmpty()) {
                        // A JSON array or bare value throws ClassCastException, which is turned
                        // into ParsingException below.
                        response = JSONTokener(jsonString).nextValue() as JSONObject
                    } else {
                        Logger.e(LOG_TAG, "Empty response.")
                    }
                    if (response != null) {
                        val parseErr = Livebox3Step4ErrorJsonParser.getErrors(response)
                        // only the first authentication error is handled
                        for (pErr in parseErr) {
                            if (autoReAuthentication && pErr.isAuthentError) {
                                // On the resend, the authentication error is only logged. The
                                // response is still returned and recorded.
                                if (!bFirstTry) {
                                    Logger.i(
                                        LOG_TAG,
                                        "Authentication error received on retry. We give up."
                                    )
                                } else {
                                    Logger.i(
                                        LOG_TAG,
                                        "Authentication error received. We gonna try to authenticate and send again the request."
                                    )
                                    // Clearing the status makes checkAuthentication actually log
                                    // in again instead of reusing the earlier state.
                                    livebox!!.setAuthenticationStatus(false)
                                    Logger.d(LOG_TAG, "Post() : CheckAuthentication")
                                    val auth = checkAuthentication(request)
                                    // send the request again once authenticated
                                    bLoop = auth
                                    if (!auth) {
                                        Logger.i(LOG_TAG, "Request needs to be authentified.")
                                        val error = LiveboxRequestErrorContainer()
                                        error.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                                        request.setError(error)
                                    }
                                    bFirstTry = false
                                }
                                break
                            }
                        }
                        // The latest exchange is recorded even when a resend is about to follow.
                        // The key is "service:method parameters".
                        if (livebox != null) {
                            // Save the raw communication
                            val rawCommData = JSONObject()
                            rawCommData.put("service", service)
                            rawCommData.put("method", method)
                            rawCommData.put("parameters", parameters)
                            val durationStr = String.format(Locale.getDefault(), "%d ms", duration)
                            rawCommData.put("duration", durationStr)
                            rawCommData.put("response", response)
                            livebox!!.addLastRawAnswer(service + ":" + method + " " + parameters, rawCommData)
                        }
                    }
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "JSON object parsing failed.")
                    throw ParsingException("JSON object parsing failed.")
                } catch (castException: ClassCastException) {
                    Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
                    throw ParsingException("Parsed object is not a JSONObject.")
                }
            } else if (responseCode == 0 || responseCode == 408) {
                Logger.i(LOG_TAG, "HTTP response TIMEOUT.")
                // 408 or no response code: report a timeout
                val error = LiveboxRequestErrorContainer()
                error.setError(ILiveboxRequest.LiveboxRequestError.TIMEOUT)
                request.setError(error)
            } else {
                // Any other status is only logged. No error is set and null is returned, which
                // sendRequest reports as FAILURE.
                Logger.w(LOG_TAG, "HTTP request error code received: " + responseCode)
            }
        }

        return response
    }


    /**
     * Returns true only when an authentication error is seen on the first attempt and
     * re-authentication succeeds. Every error in errObjs is visited, and a later one can reset the
     * result. For example, [authentication error, other error] gives false.
     */
    private fun handleStep5ParserException(
        parseExc: Step4ParserException,
        isLastAttempt: Boolean,
        parRequest: LiveboxRequestInternal<*>,
        requestError: LiveboxRequestErrorContainer
    ): Boolean {
        Logger.d(LOG_TAG, "entering")
        var canTryAuthentication = false
        for (errObj in parseExc.errObjs) {
            val jsonerr = errObj
            if (jsonerr.isAuthentError) {
                if (!isLastAttempt) {
                    Logger.d(
                        LOG_TAG,
                        "First authent error inside JSON, trying to re-authenticate..."
                    )
                    // mark the livebox as unauthentified, then authenticate again
                    livebox!!.setAuthenticationStatus(false)
                    canTryAuthentication = checkAuthentication(parRequest)
                    parRequest.updateProgress(40)
                    if (!canTryAuthentication) {
                        Logger.e(LOG_TAG, "Auto authentication failed, giving up...")
                        requestError.andError(
                            ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED,
                            "Auto authentication failed, giving up..."
                        )
                    }
                } else {
                    Logger.e(LOG_TAG, "Second authent error inside JSON, giving up...")
                    requestError.andError(
                        ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED,
                        "Second authent error inside JSON, giving up..."
                    )
                    canTryAuthentication = false
                }
            } else {
                val msg =
                    "Got error inside JSON that was not authent due, consequently returning failure: $errObj"
                Logger.e(LOG_TAG, msg)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                canTryAuthentication = false
            }
        }

        return canTryAuthentication
    }
}
