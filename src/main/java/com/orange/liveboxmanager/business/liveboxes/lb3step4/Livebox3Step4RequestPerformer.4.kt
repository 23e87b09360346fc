package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxTechnicalInfoInternal
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4DeviceInfoParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4TechInfoParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4UserInterfaceParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiChannelInfoParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class Livebox3Step4RequestPerformer : AbstractLiveboxRequestPerformer() {

    companion object {
        private val LOG_TAG: String = Livebox3Step4RequestPerformer::class.java.simpleName
        /**
         * Posted as the body for nodes that take no parameters.
         */
        private val NO_PARAM: JSONObject? = null
    }


    override fun doGetTechnicalInformation(request: LiveboxRequestInternal<ILiveboxTechnicalInfo>, parConnectionMode: LiveboxConnectionMode?): ILiveboxTechnicalInfo? {
        Logger.d(LOG_TAG, "entering")
        // Starts as an empty info object, so callers still get a non-null value when
        // authentication, the post or parsing fails.
        var techInfo: ILiveboxTechnicalInfo? = LiveboxTechnicalInfoInternal()
        var connectionMode: LiveboxConnectionMode? = parConnectionMode
        var requestError = LiveboxRequestErrorContainer()

        // The mode is fetched only when the caller did not supply a usable one. Its error is
        // merged into this request's errors, so a mode failure can show up even when the MIB read
        // succeeds.
        if (parConnectionMode == null || parConnectionMode === LiveboxConnectionMode.UNKNOWN) {
            val connectionModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
            connectionMode = doGetConnectionMode(connectionModeRequest)
            requestError.andError(connectionModeRequest.error)
            // Reported only when the extra mode lookup ran; otherwise progress jumps straight to
            // 50.
            request.updateProgress(25)
        }
        // When authentication fails, its error is copied into the accumulated errors and the
        // request loop never runs.
        var tryAgain = checkAuthentication(request)
        if (!tryAgain) {
            requestError.andError(request.error)
        }
        request.updateProgress(50)

        var hasRetry = false
        while (tryAgain) {
            val requestParameters = JSONObject()
            try {
                requestParameters.put("mibs", "dsl")
                requestParameters.put("flag", "")
                requestParameters.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }
            // POST
            try {
                val response = post("sysbus/NeMo/Intf/data:getMIBs", requestParameters, request)
                if (response == null) {
                    Logger.e(LOG_TAG, "Cannot post tosysbus/NeMo/Intf/data:getMIBsgot null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Cannot post tosysbus/NeMo/Intf/data:getMIBsgot null return.")
                    tryAgain = false
                } else {
                    request.updateProgress(75)
                    try {
                        techInfo = Livebox3Step4TechInfoParser.getTechnicalInfo(response,
                                connectionMode)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        tryAgain = false
                    } catch (parseExc: Step4ParserException) {
                        // hasRetry is false on the first parser error and true afterwards. The
                        // loop ends once the handler returns false.
                        tryAgain = handleStep4ParserException(parseExc, hasRetry, false,
                                request, requestError)
                        hasRetry = true
                    }

                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON" + parseExc
                Logger.e(LOG_TAG, errorMessage)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                tryAgain = false
            }

        } // end of while(TRY_AGAIN)
        request.setError(requestError)
        request.updateProgress(100)
        return techInfo
    }

    override fun doGetConnectionMode(request: LiveboxRequestInternal<LiveboxConnectionMode>): LiveboxConnectionMode {
        Logger.d(LOG_TAG, "entering")

        var connectionMode = LiveboxConnectionMode.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(50)
        // Reuses the caller's request for the WAN status call; a null result is the only failure
        // case and maps to UNKNOWN.
        val wanStatus = doGetWanStatus(request)
        var isError = false
        if (wanStatus == null) {
            isError = true
        } else {
            connectionMode = wanStatus.linkType
        }
        if (isError) {
            connectionMode = LiveboxConnectionMode.UNKNOWN
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                    "Cannot post to 'sysbus/NMC:getWANStatus' node, got null return.")
        }
        request.setError(requestError)
        request.updateProgress(100)
        return connectionMode
    }

    /**
     * Unlike the other calls, this checks no authentication and never retries. A
     * Step4ParserException is reported straight away as FAILURE and the state stays UNKNOWN.
     */
    override fun doGetPppFirstConfigurationState(parRequest: LiveboxRequestInternal<PppFirstConfigurationState>): PppFirstConfigurationState {
        Logger.d(LOG_TAG, "entering")

        var pppFirstConfState = PppFirstConfigurationState.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()

        parRequest.updateProgress(33)
        try {
            // NO_PARAM is null, so the node is posted without parameters.
            val response = post("sysbus/UserInterface:getState", NO_PARAM, parRequest)
            parRequest.updateProgress(66)
            if (response == null) {
                pppFirstConfState = PppFirstConfigurationState.UNKNOWN
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                        "Cannot post to 'sysbus/UserInterface:getState' node, got null return.")
            } else {
                try {
                    pppFirstConfState = Livebox3Step4UserInterfaceParser.getPppFirstConfigurationState(response)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (parseExc: Step4ParserException) {
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Got error inside JSON, consequently returning failure.")
                }

            }
        } catch (parseExc: ParsingException) {
            val errMsg = "Error parsing JSON" + parseExc
            Logger.e(LOG_TAG, errMsg)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errMsg)
        }

        parRequest.setError(requestError)
        parRequest.updateProgress(100)
        return pppFirstConfState
    }

    override fun doGetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // IPv6 activation status is not available on this box
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_AVAILABLE)
        return null
    }

    override fun doSetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // IPv6 activation status is not available on this box
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_AVAILABLE)
        return null
    }

    override fun doGetDeviceInfo(request: LiveboxRequestInternal<LiveboxDeviceInfo>): LiveboxDeviceInfo? {
        Logger.d(LOG_TAG, "entering")

        var deviceInfo: LiveboxDeviceInfo? = null
        val requestError = LiveboxRequestErrorContainer()
        var tryAgain = checkAuthentication(request)

        if (!tryAgain) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)
        // Same retry rule as the other reads: the second parser error is handled with hasRetry
        // true.
        var hasRetry = false
        while (tryAgain) {
            try {
                val response = post("sysbus/DeviceInfo", NO_PARAM, true, request)
                if (response != null) {
                    try {
                        deviceInfo = Livebox3Step4DeviceInfoParser.getDeviceInfo(response)
                        Logger.d(LOG_TAG, "Found device info: $deviceInfo")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        tryAgain = false
                    } catch (parseExc: Step4ParserException) {
                        tryAgain = handleStep4ParserException(parseExc, hasRetry, false, request, requestError)
                        hasRetry = true
                    }

                } else {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/DeviceInfo' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Cannot post to 'sysbus/DeviceInfo' got null return.")
                    tryAgain = false
                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON" + parseExc
                Logger.e(LOG_TAG, errorMessage)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                tryAgain = false
            }

        }

        request.setError(requestError)
        request.updateProgress(100)
        return deviceInfo
    }

    /**
     * Answers from the stored box object without contacting it; throws if livebox is null.
     */
    override fun doGetCasingType(parRequest: LiveboxRequestInternal<LiveboxFormFactor>): LiveboxFormFactor {
        Logger.d(LOG_TAG, "entering")
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        parRequest.updateProgress(100)
        return livebox!!.formFactor
    }

    override fun doReboot(request: LiveboxRequestInternal<Boolean>, reason: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var status = false
        val requestError = LiveboxRequestErrorContainer()
        var tryAgain = checkAuthentication(request)

        if (!tryAgain) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)
        var hasRetry = false
        while (tryAgain) {
            try {
                val response = post("sysbus/NMC:reboot", NO_PARAM, request)
                if (response == null) {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/NMC:reboot' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Cannot post to 'sysbus/NMC:reboot' got null return.")
                    tryAgain = false
                } else {
                    try {
                        // A false status from a readable reply is a failure and is not retried;
                        // only a parser exception leads to another attempt.
                        status = Livebox3Step4StatusJsonParser.parseStatus(response)
                        if (status) {
                            Logger.d(LOG_TAG, "Reboot successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        } else {
                            // The raw reply is put in the message so it is kept both in the log
                            // and in the request error.
                            val errorMessage = "Reboot failed, returned JSON: " + response
                            Logger.e(LOG_TAG, errorMessage)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                            tryAgain = false
                        }
                        tryAgain = false
                    } catch (parseExc: Step4ParserException) {
                        tryAgain = handleStep4ParserException(parseExc, hasRetry, false, request, requestError)
                        hasRetry = true
                    }

                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON" + parseExc
                Logger.e(LOG_TAG, errorMessage)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                tryAgain = false
            }

        }

        request.setError(requestError)
        request.updateProgress(100)
        return status
    }

    override fun doChangeWiFiState(request: LiveboxRequestInternal<Boolean>, enable: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        var status = false
        val requestError = LiveboxRequestErrorContainer()
        var isLastAttempt = false
        var tryAgain = checkAuthentication(request)

        if (!tryAgain) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        Logger.v(LOG_TAG, "retrieving antenna names")
        Logger.v(LOG_TAG, "preparing parameters")
        val requestParameters = JSONObject()
        try {
            requestParameters.put("mibs", "base wlanradio")
            requestParameters.put("flag", "")
            requestParameters.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }

        Logger.v(LOG_TAG, "parameters ready")

        // This lookup runs even when authentication failed. The retry loop is then skipped and
        // status stays false, with the authentication error already recorded.
        try {
            val response = post("sysbus/NeMo/Intf/lan:getMIBs", requestParameters, request)
            if (response == null) {
                Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                        "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
            } else {
                val fullWiFiChannelInfo = Livebox3Step4WifiChannelInfoParser.getFullWiFiChannelInfo(response)
                request.updateProgress(50)
                // Only the setWLANConfig request is retried
                while (tryAgain) {
                    Logger.v(LOG_TAG, "Antenna 0 name = " + fullWiFiChannelInfo[0].name)
                    // The body is built as text, then parsed. The Boolean prints as a bare JSON
                    // literal, so for one antenna named A and enable = true it reads {"mibs":
                    // {"penable": {"A": {"PersistentEnable": true,"Enable": true}}}}.
                    var requestBody = "{\"mibs\": {\"penable\": {\""
                    requestBody += fullWiFiChannelInfo[0].name + "\": {\"PersistentEnable\": " + enable + ",\"Enable\": " + enable + "}"

                    // Index 1 is read only when the box reports several antennas; index 0 is
                    // always read, so the parsed list must hold at least one entry.
                    if (livebox!!.capabilities.hasSeveralWiFiAntennas()) {
                        Logger.v(LOG_TAG, "Antenna 1 name = " + fullWiFiChannelInfo[1].name)
                        requestBody += ",\"" + fullWiFiChannelInfo[1].name + "\": {\"PersistentEnable\": " + enable + ",\"Enable\": " + enable + "}"
                    } else {
                        Logger.v(LOG_TAG, "Single antenna box")
                    }
                    requestBody += "}}}"
                    var parsedRequestBody: JSONObject? = null
                    try {
                        parsedRequestBody = JSONTokener(requestBody).nextValue() as JSONObject
                    } catch (e: JSONException) {
                        Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
                    } catch (e: ClassCastException) {
                        Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
                    }

                    try {
                        // FIXME Handle response of setWLANConfig
                        post("sysbus/NeMo/Intf/wl0:setWLANConfig", parsedRequestBody, request)
                        // Success means only that post returned without throwing; its response is
                        // not inspected.
                        tryAgain = false
                        status = true
                    } catch (parseExc: Step4ParserException) {
                        Logger.e(LOG_TAG, "Step4ParserException : $parseExc")
                        // On the first failure isLastAttempt is false; it becomes true afterwards,
                        // so a second failure reaches the handler as a last attempt.
                        tryAgain = handleStep4ParserException(parseExc, isLastAttempt, false, request, requestError)
                        isLastAttempt = true
                    } catch (parseExc: ParsingException) {
                        val errorMessage = "Error parsing JSON" + parseExc
                        Logger.e(LOG_TAG, errorMessage)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                        tryAgain = false
                    }
                }
            }
        } catch (parseExc: Step4ParserException) {
            // A parser error from the antenna lookup is not retried, and the handler's return
            // value is dropped here.
            Logger.e(LOG_TAG, "Step4ParserException : $parseExc")
            handleStep4ParserException(parseExc, isLastAttempt, false, request, requestError)
        } catch (parseExc: ParsingException) {
            val errorMessage = "Error parsing JSON" + parseExc
            Logger.e(LOG_TAG, errorMessage)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return status
    }
}
