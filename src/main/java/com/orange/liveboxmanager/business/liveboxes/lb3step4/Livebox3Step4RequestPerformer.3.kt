package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4TechInfoParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Runs each request against the box's sysbus endpoints. Every method stores its outcome in the
 * request's error container and drives progress to 100, returning the default value (false, "" or
 * UNKNOWN) when something fails.
 */
class Livebox3Step4RequestPerformer : AbstractLiveboxRequestPerformer() {

    /**
     * Sends the merged flag as ConfigurationMode. Returns true whenever the post completes without
     * a ParsingException or JSONException, because the response body is not read.
     */
    override fun doMergeWifiConfiguration(request: LiveboxRequestInternal<Boolean>, merged: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        // A failed authentication copies the request's own error and skips the loop, so the method
        // returns false.
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)
        var result = false
        while (tryDoingStuff) {
            try {
                val params = JSONObject()
                try {
                    params.put("ConfigurationMode", merged)
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
                }
                // toString(4) can throw JSONException, which is what the outer catch handles.
                Logger.v(LOG_TAG, "MERGE OR UMNMERGE WIFIS PARAMS: " + params.toString(4))
                post("sysbus/NMC/Wifi:set", params, request)

                result = true
            } catch (e: ParsingException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            } catch (e: JSONException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            }

            // The loop always runs at most once here, since nothing in it keeps tryDoingStuff
            // true.
            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * This model has no 5 GHz WPS pairing, so callers get null with NOT_SUPPORTED instead of a
     * Boolean.
     */
    override fun doStartWPSPairing5GHz(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * WPS pairing is not offered on this model: null plus NOT_SUPPORTED.
     */
    override fun doStartWPSPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * SAH pairing is not offered on this model: null plus NOT_SUPPORTED.
     */
    override fun doStartSAHPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Reads the PPP login from the "ppp" MIB. Returns "" when authentication, the post or parsing
     * fails.
     */
    override fun doGetPppLogin(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)
        var result = ""
        // Tells handleStep4ParserException whether a parse error already happened during this
        // call, so its answer can differ on a repeat failure.
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                // Asks getMIBs for the "ppp" MIB with an empty flag, traversing down the interface
                // tree.
                params.put("mibs", "ppp")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnValue = post("sysbus/NeMo/Intf/data:getMIBs", params, request)

                // A null response is recorded as FAILURE and leaves result as "".
                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                } else {
                    request.updateProgress(66)
                    try {
                        result = Livebox3Step4TechInfoParser.getPPPLogin(returnValue)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (parseExc: Step4ParserException) {
                        // The handler's return value alone decides whether the loop runs the post
                        // again. The continue skips the reset to false at the bottom of the loop.
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Same getMIBs query as doGetPppLogin, but parsed for the session status. Returns UNKNOWN on
     * any failure.
     */
    override fun doGetPppSessionStatus(request: LiveboxRequestInternal<LiveboxPppSessionStatus>): LiveboxPppSessionStatus {
        Logger.d(LOG_TAG, "entering")
        var result = LiveboxPppSessionStatus.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                params.put("mibs", "ppp")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnValue = post("sysbus/NeMo/Intf/data:getMIBs", params, request)

                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                } else {
                    request.updateProgress(66)
                    try {
                        result = Livebox3Step4TechInfoParser.getPPPConnectionStatus(returnValue)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (parseExc: Step4ParserException) {
                        // A true return from the handler repeats the whole post and parse. A false
                        // return ends the loop with whatever the handler recorded.
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Restarts the PPP session by posting the current WAN mode back through setWanMode, so the
     * mode has to be read first.
     */
    override fun doRestartPppSession(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(10)
        var result = false
        var previousParserException = false
        while (tryDoingStuff) {
            // The mode lookup uses its own request object. Its errors reach this request only when
            // copied below, and its progress never reaches this request.
            val connModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
            val connMode = doGetConnectionMode(connModeRequest)
            // An UNKNOWN mode counts as failure even without an error, because it has no step 4
            // string to send.
            if (connModeRequest.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR || connMode == LiveboxConnectionMode.UNKNOWN) {
                requestError.andError(connModeRequest.error)
                tryDoingStuff = false
                result = false
            }
            request.updateProgress(50)
            // The setWanMode post runs only while no error has been recorded. Otherwise
            // tryDoingStuff is already false and the loop ends.
            if (requestError.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                val params = JSONObject()
                try {
                    params.put("WanMode", connMode.toStep4String())
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
                }

                try {
                    val returnValue = post("sysbus/NMC:setWanMode", params, request)

                    if (returnValue == null) {
                        Logger.e(LOG_TAG, "Cannot post to"
                                + "sysbus/NMC:setWanMode" + "got null return.")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    } else {
                        request.updateProgress(66)
                        try {
                            result = Livebox3Step4StatusJsonParser.parseStatus(returnValue)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                            if (!result) {
                                Logger.e(LOG_TAG, "PPP session restart failed, returned JSON: $returnValue")
                                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                                result = false
                                // Setting tryDoingStuff false before continue makes the continue
                                // end the loop, with FAILURE kept.
                                tryDoingStuff = false
                                continue
                            }
                            Logger.d(LOG_TAG, "PPP session restart successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        } catch (parseExc: Step4ParserException) {
                            tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                            previousParserException = true
                            continue
                        }
                    }
                } catch (e: ParsingException) {
                    Logger.e(LOG_TAG, "Error parsing JSON$e")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                }
                tryDoingStuff = false
            }
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Writes the PPP login and password together with the current WAN mode through setWanMode.
     */
    override fun doSetPppCredentials(request: LiveboxRequestInternal<Boolean>, pppLogin: String, pppPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        val tmpRequest = LiveboxRequestInternal<PppFirstConfigurationState>()
        // The first-configuration state is read before anything else because it decides whether a
        // login is needed.
        val pppState = doGetPppFirstConfigurationState(tmpRequest)
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] doGetPppFirstConfigurationState returns " + pppState.toString())
        request.updateProgress(20)
        var needAuthentication = false
        var tryDoingStuff = true
        // Authentication is checked only when the box reports CONFIGURED. For any other state the
        // credentials are posted without it.
        if (PppFirstConfigurationState.CONFIGURED == pppState) {
            Logger.i(LOG_TAG, "[doSetPppCredentials] do checkAuthentication")
            tryDoingStuff = checkAuthentication(request)
            needAuthentication = true
        }
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] needAuthentication = $needAuthentication")
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(40)
        // The connection mode is fetched even after a failed authentication. Its failure or an
        // UNKNOWN mode also stops the post.
        val connModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
        val connMode = doGetConnectionMode(connModeRequest)
        if (!connModeRequest.hasSucceeded() || connMode == LiveboxConnectionMode.UNKNOWN) {
            requestError.andError(connModeRequest.error)
            tryDoingStuff = false
        }
        request.updateProgress(60)
        var result = false
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                // WanMode has to accompany the credentials, since setWanMode takes the mode and
                // the PPP account in one call.
                params.put("WanMode", connMode.toStep4String())
                params.put("Username", pppLogin)
                params.put("Password", pppPassword)
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnValue = post("sysbus/NMC:setWanMode", params, request)

                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to"
                            + "sysbus/NMC:setWanMode" + "got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to" + "sysbus/NMC:setWanMode" + "got null return.")
                } else {
                    request.updateProgress(80)
                    try {
                        result = Livebox3Step4StatusJsonParser.parseStatus(returnValue)
                        // A false status is recorded as FAILURE, and the loop then ends through
                        // the reset at the bottom.
                        if (!result) {
                            val error = "[Set PPP Process ]Setting of PPP credentials failed, returned JSON: $returnValue"
                            Logger.e(LOG_TAG, error)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                            result = false
                        } else {
                            Logger.d(LOG_TAG, "[Set PPP Process ]Setting of PPP credentials successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        }
                    } catch (parseExc: Step4ParserException) {
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            }
            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Posts parStatus as currentState to UserInterface:setState. Unlike the other write methods,
     * it performs no authentication check first.
     */
    override fun doSetPppConnectionState(parRequest: LiveboxRequestInternal<Boolean>, parStatus: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials]")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = true
        parRequest.updateProgress(33)
        var result = false
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                params.put("currentState", parStatus)
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnValue = post("sysbus/UserInterface:setState", params, parRequest)

                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to" + "sysbus/UserInterface:setState" + "got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to" + "sysbus/UserInterface:setState" + "got null return.")
                } else {
                    parRequest.updateProgress(66)
                    try {
                        result = Livebox3Step4StatusJsonParser.parseStatus(returnValue)
                        if (!result) {
                            val error = "Eject failed, returned JSON: $returnValue"
                            Logger.e(LOG_TAG, error)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                            result = false
                            // Clearing tryDoingStuff first makes the continue leave the loop with
                            // FAILURE kept.
                            tryDoingStuff = false
                            continue
                        }
                        Logger.d(LOG_TAG, "Setting of PPP connection status successful")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (parseExc: Step4ParserException) {
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, parRequest, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            }

            tryDoingStuff = false
        }
        parRequest.error = requestError
        parRequest.updateProgress(100)
        return result
    }

    /**
     * Reads the WAN IP address in a single attempt, with no authentication check and no parser
     * retry. Returns "" on failure.
     */
    override fun doGetInternetIp(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        var result = ""
        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnValue = post("sysbus/NMC:getWANStatus", NO_PARAM, request)

            // Progress reaches 66 before the null check, so a failed post still reports 66 before
            // 100.
            request.updateProgress(66)

            if (returnValue == null) {
                Logger.e(LOG_TAG, "Cannot post to 'sysbus/NMC:getWANStatus' node, got null return.")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NMC:getWANStatus' node, got null return.")
            } else {
                try {
                    result = Livebox3Step4ServicesParser.parseWanIPAddress(returnValue)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Got error inside JSON, consequently returning failure.")
                }

            }
        } catch (e: ParsingException) {
            val error = "Error parsing JSON$e"
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
        }

        // The error is stored before progress is set to 100, so it is already in place when
        // completion is reported.
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    companion object {
        private lateinit var LOG_TAG: String
        /**
         * Passed to post for calls that take no parameters.
         */
        private val NO_PARAM: JSONObject? = null
    }
}
