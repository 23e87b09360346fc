package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxTechnicalInfoInternal
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4UserInterfaceParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

open class Livebox3Step5RequestPerformer : AbstractLiveboxRequestPerformer() {
    companion object {
        /**
         * Shared null used as the parameters argument for calls that send none.
         */
        private val NO_PARAM: JSONObject? = null

        private val LOG_TAG = Livebox3Step5RequestPerformer::class.java.simpleName
    }

    /**
     * Progress runs 20, 40, 60, then 80 once a response arrives, then 100. Errors from each stage
     * are combined in requestError and set on the request once at the end, so a failed earlier
     * stage is still reported even if a later one succeeds.
     */
    override fun doSetPppCredentials(request: LiveboxRequestInternal<Boolean>, pppLogin: String, pppPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        // This check uses its own request, so its progress and errors never reach the caller's
        // request.
        val firstConfigurationState = doGetPppFirstConfigurationState(LiveboxRequestInternal())
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] doGetPppFirstConfigurationState returns "
                + firstConfigurationState.toString())
        request.updateProgress(20)
        var continueTry: Boolean
        val needAuthentication: Boolean
        // Authentication is checked only when the box reports PPP as already configured; in any
        // other state, including UNKNOWN, the credentials are sent without it.
        if (PppFirstConfigurationState.CONFIGURED == firstConfigurationState) {
            Logger.i(LOG_TAG, "[doSetPppCredentials] do checkAuthentication")
            needAuthentication = true
            continueTry = checkAuthentication(request)
        } else {
            needAuthentication = false
            continueTry = true
        }
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] needAuthentication = " + needAuthentication)
        if (!continueTry) {
            requestError.andError(request.getError())
        }
        request.updateProgress(40)

        var isOperationSuccessful = false
        val getConnectionModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
        val connectionMode = doGetConnectionMode(getConnectionModeRequest)
        // A mode read that fails or yields UNKNOWN stops here, because setWanMode needs a concrete
        // mode to send as WanMode.
        if (!getConnectionModeRequest.hasSucceeded() || LiveboxConnectionMode.UNKNOWN == connectionMode) {
            continueTry = false //unable to get connection mode
            requestError.andError(getConnectionModeRequest.getError())
        }
        request.updateProgress(60)

        // False only for the first parser exception; every later one is passed to the handler as
        // the last attempt, and its return value alone decides whether the loop runs again.
        var isLastAttempt = false
        while (continueTry) {
            val params = JSONObject()
            try {
                params.put("WanMode", connectionMode.toStep4String())
                params.put("Username", pppLogin)
                params.put("Password", pppPassword)
            } catch (e: JSONException) {
                //this can never happen
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val response = postWs("NMC", "setWanMode", params, request)
                if (response == null) {
                    val error = "Cannot post request - Service :NMC Method : setWanMode Params : " + params + " got null return."
                    Logger.e(LOG_TAG, error)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                    continueTry = false
                } else {
                    request.updateProgress(80)
                    try {
                        // Any parsed status ends the loop, success or not; only a
                        // Step4ParserException can lead to another attempt.
                        isOperationSuccessful = Livebox3Step4StatusJsonParser.parseStatus(response)
                        if (!isOperationSuccessful) {
                            val error = "[Set PPP Process ]Setting of PPP credentials failed, returned JSON: " + response
                            Logger.e(LOG_TAG, error)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                        } else {
                            Logger.d(LOG_TAG, "[Set PPP Process ]Setting of PPP credentials successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        }
                        continueTry = false
                    } catch (parseExc: Step4ParserException) {
                        continueTry = handleStep5ParserException(parseExc, isLastAttempt, request, requestError)
                        isLastAttempt = true
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON" + e
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                continueTry = false
            }
        }
        request.setError(requestError)
        request.updateProgress(100)
        // Stays false unless a response was parsed as a successful status.
        return isOperationSuccessful
    }

    /**
     * Same retry scheme as doSetPppCredentials: a null response, a false status or a
     * ParsingException ends the loop, and only a Step4ParserException may repeat the call.
     * Progress runs 33, 66, 100.
     */
    override fun doSetPppConnectionState(parRequest: LiveboxRequestInternal<Boolean>, parStatus: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials]")
        val requestError = LiveboxRequestErrorContainer()
        var isOperationSuccessful = false
        var continueTri = true
        var isLastAttempt = false
        parRequest.updateProgress(33)
        while (continueTri) {
            val params = JSONObject()
            try {
                params.put("currentState", parStatus)
            } catch (e: JSONException) {
                //this can never happen
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }
            try {
                val response = postWs("UserInterface", "setState", params, parRequest)
                if (response == null) {
                    val error = "Cannot post request - Service :UserInterface Method : setState Params : " + params + " got null return."
                    Logger.e(LOG_TAG, error)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                    continueTri = false
                } else {
                    parRequest.updateProgress(66)
                    try {
                    isOperationSuccessful = Livebox3Step4StatusJsonParser.parseStatus(response)
                    if (!isOperationSuccessful) {
                        val error = "Eject failed, returned JSON: $response"
                        Logger.e(LOG_TAG, error)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                        continueTri = false
                    } else {
                        Logger.d(LOG_TAG, "Setting of PPP connection status successful")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        continueTri = false
                    }

                    } catch (parseExc: Step4ParserException) {
                        continueTri = handleStep5ParserException(parseExc, isLastAttempt, parRequest, requestError)
                        isLastAttempt = true
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON" + e
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                continueTri = false
            }
        }

        parRequest.setError(requestError)
        parRequest.updateProgress(100)
        return isOperationSuccessful
    }

    /**
     * Returns an empty string when the WAN status cannot be parsed, has no address, or the result
     * is not a String.
     */
    override fun doGetInternetIp(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        return sendRequest(request, "NMC", "getWANStatus", NO_PARAM, 0, 100, {
            val response = it.cast<JSONObject>()
            parseWanStatusJsonObject(response)?.wanIpAddress ?: ""
        }, null) as? String ?: ""
    }


    /**
     * A null or UNKNOWN mode is resolved first, and its error is recorded on the request before
     * the MIB call. If it still resolves to UNKNOWN, the VDSL parser is used, since only ADSL
     * selects the ADSL parser.
     */
    override fun doGetTechnicalInformation(request: LiveboxRequestInternal<ILiveboxTechnicalInfo>, parConnectionMode: LiveboxConnectionMode?): ILiveboxTechnicalInfo {
        Logger.d(LOG_TAG, "entering")
        var connectionMode = parConnectionMode
        val requestError = LiveboxRequestErrorContainer()
        if (connectionMode == null || LiveboxConnectionMode.UNKNOWN == connectionMode) {
            val getConnectionModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
            val returnedConnectionMode = this.doGetConnectionMode(getConnectionModeRequest)
            connectionMode = returnedConnectionMode
            requestError.andError(getConnectionModeRequest.getError())
            request.setError(requestError)
            request.updateProgress(25)
        }

        val params = JSONObject()
        try {
            params.put("mibs", "dsl")
            params.put("flag", "")
            params.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            requestError.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            request.setError(requestError)
            return LiveboxTechnicalInfoInternal()
        }

        // The resolved mode is also passed to sendRequest as its final argument. On any
        // non-matching result an empty LiveboxTechnicalInfoInternal is returned rather than null.
        return sendRequest(request, "NeMo.Intf.data", "getMIBs", params, 0, 100, {
            val json = it.cast<JSONObject>()
            if (connectionMode == LiveboxConnectionMode.ADSL) {
                return@sendRequest Livebox3Step4StatusJsonParser.parseTechnicalInformationADSL(json)
            } else {
                return@sendRequest Livebox3Step4StatusJsonParser.parseTechnicalInformationVDSL(json)
            }
        }, connectionMode) as? ILiveboxTechnicalInfo ?: LiveboxTechnicalInfoInternal()
    }


    /**
     * UNKNOWN is returned only when the WAN status comes back null; otherwise the mode is the
     * status's linkType. The caller's request is passed on to doGetWanStatus, and its error is
     * then replaced by this method's container.
     */
    override fun doGetConnectionMode(request: LiveboxRequestInternal<LiveboxConnectionMode>): LiveboxConnectionMode {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var connectionMode: LiveboxConnectionMode
        request.updateProgress(50)
        val wanInfo = doGetWanStatus(request)
        if (wanInfo == null) {
            connectionMode = LiveboxConnectionMode.UNKNOWN
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post request NMC:getWANStatus got null return.")
        } else {
            connectionMode = wanInfo.linkType
        }

        request.setError(requestError)
        request.updateProgress(100)
        return connectionMode
    }

    /**
     * Stays UNKNOWN on a null response, an error reported inside the JSON, or a ParsingException;
     * each of these records FAILURE.
     */
    override fun doGetPppFirstConfigurationState(parRequest: LiveboxRequestInternal<PppFirstConfigurationState>): PppFirstConfigurationState {
        Logger.d(LOG_TAG, "entering")
        var pppFirstConfigState = PppFirstConfigurationState.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()
        parRequest.updateProgress(33)
        try {
            val response = postWs("UserInterface", "getState", NO_PARAM, parRequest)
            parRequest.updateProgress(66)

            if (response == null) {
                val error = "Cannot post request - Service :UserInterface Method : getState got null return."
                pppFirstConfigState = PppFirstConfigurationState.UNKNOWN
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            } else {
                try {
                    pppFirstConfigState = Livebox3Step4UserInterfaceParser.getPppFirstConfigurationState(response)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (parseExc: Step4ParserException) {
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Got error inside JSON, consequently returning failure.")
                }

            }
        } catch (e: ParsingException) {
            val error = "Error parsing JSON" + e
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
        }

        parRequest.setError(requestError)
        parRequest.updateProgress(100)
        return pppFirstConfigState
    }

    /**
     * Null when the call fails or its result is not a Boolean.
     */
    override fun doGetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        return sendRequest(request, "NMC.IPv6", "get", NO_PARAM, 0, 100, {
            val json = it.cast<JSONObject>()
            parseIPv6StatusJsonObject(json)
        }, null) as? Boolean
    }

    /**
     * An error is set only on failure. On success the request keeps whatever state sendRequest
     * left it in.
     */
    override fun doSetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var activationStatusIsSet = false
        val params = JSONObject()
        try {
            params.put("Enable", status)
            // UserRequested is always sent as false, whatever the requested status.
            params.put("UserRequested", false)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return activationStatusIsSet
        }

        activationStatusIsSet = sendRequest(request, "NMC.IPv6", "set", params, 0, 100, { s ->
            val response = s.cast<JSONObject>()
            Livebox3Step4StatusJsonParser.parseStatus(response)
        }, null) as? Boolean ?: false
        if (activationStatusIsSet) {
            Logger.d(LOG_TAG, "Setting of IPv6 activation successful")
        } else {
            val error = "Set IPv6 activation failed"
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            request.setError(requestError)
        }
        return activationStatusIsSet
    }

    /**
     * A null result is logged and passed through as null.
     */
    override fun doGetDeviceInfo(request: LiveboxRequestInternal<LiveboxDeviceInfo>): LiveboxDeviceInfo? {
        Logger.d(LOG_TAG, "entering")
        val deviceInfo = sendRequest(request, "DeviceInfo", "get", NO_PARAM, 0, 100, {
            val json = it.cast<JSONObject>()
            LiveboxDeviceInfoJsonParser.getDeviceInfo(json)
        }, null) as LiveboxDeviceInfo?
        Logger.d(LOG_TAG, "Found device info: $deviceInfo")
        return deviceInfo
    }

    /**
     * No request is sent; the form factor comes from the stored livebox, which must be non-null
     * here or the call throws.
     */
    override fun doGetCasingType(parRequest: LiveboxRequestInternal<LiveboxFormFactor>): LiveboxFormFactor? {
        Logger.d(LOG_TAG, "entering")
        // NO_ERROR and full progress are set before the read, so they apply even if that read
        // throws.
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        parRequest.updateProgress(100)
        return livebox!!.formFactor
    }

    override fun doReboot(request: LiveboxRequestInternal<Boolean>, reason: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val params = JSONObject()
        var rebootResult = false
        try {
            params.put("reason", reason)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return rebootResult
        }

        // A non-Boolean result is treated as a failed reboot.
        rebootResult = sendRequest(request, "NMC", "reboot", params, 0, 100, { s ->
            val response = s.cast<JSONObject>()
            Livebox3Step4StatusJsonParser.parseStatus(response)
        }, null) as? Boolean ?: false
        // The error is set only when the reboot is not confirmed, so success leaves the request as
        // sendRequest left it.
        val requestError = LiveboxRequestErrorContainer()
        if (rebootResult) {
            Logger.d(LOG_TAG, "Reboot successful")
        } else {
            val error = "Reboot failed"
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            request.setError(requestError)
        }
        return rebootResult
    }

    override fun doChangeWiFiState(request: LiveboxRequestInternal<Boolean>, enable: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        val params = JSONObject()
        // Enable and Status always carry the same value.
        try {
            params.put("Enable", enable)
            params.put("Status", enable)
        } catch (e: JSONException) {
            //this can never happen
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }
        // No response parser: the Wi-Fi change is sent without reading a result
        sendRequest(request, "NMC.Wifi", "set", params, 0, 100, null, ignoreResponse = true)
        // Returns true once the parameters are built, whatever the box replies.
        return true
    }

    override fun doRingHandset(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val params: JSONObject
        try {
            // The parameters come from a literal, so a JSON error here points to the literal
            // itself being malformed.
            val parser = JSONTokener("{\"parameters\":{\"PhoneToUse\":\"\",\"Duration\":5000,\"Ringtone\":\"\"}}")
            params = parser.nextValue() as JSONObject
        } catch (e: JSONException) {
            //this can never happen
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        } catch (e: ClassCastException) {
            Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }

        sendRequest(request, "VoiceService.VoiceApplication", "ring", params, 0, 100, { s ->
            val response = s.cast<JSONObject>()
            Livebox3Step4StatusJsonParser.parseStatus(response)
        }, null)
        // Returns true even when the parsed status is false, because the result of sendRequest is
        // ignored.
        return true
    }
}
