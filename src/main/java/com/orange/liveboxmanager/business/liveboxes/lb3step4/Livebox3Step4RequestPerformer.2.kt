package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiChannelInfoParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiInfoParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Request performer for the Livebox 3 step 4. Among others, it holds the request methods that
 * read Wi-Fi, voice and service status and that change Wi-Fi settings.
 */
open class Livebox3Step4RequestPerformer : AbstractLiveboxRequestPerformer() {

    /**
     * This model has no OLED key display, so the request is answered locally with NOT_SUPPORTED
     * and false, and nothing is posted to the box.
     */
    override fun doGetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return false
    }
    /**
     * Split Wi-Fi mode is not offered by this model; callers get null together with NOT_SUPPORTED.
     */
    override fun doGetDoubleWifiMode(request: LiveboxRequestInternal<SplitWifiStatus>): SplitWifiStatus? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }
    override fun doGetSsid(request: LiveboxRequestInternal<String>): String? {
        var ssid: String? = null
        Logger.d(LOG_TAG, "entering")

        val requestError = LiveboxRequestErrorContainer()

        // When the authentication check fails its error is copied into the container and the loop
        // never runs, so the method returns null.
        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        var doneAuth = false
        // Each pass posts once. A Step4ParserException can ask for one more pass through
        // handleStep4ParserException; every other outcome ends the loop at the bottom.
        while (continueAuth) {

            val params = JSONObject()
            try {
                params.put("mibs", "wlanvap")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnedObjectGetMibs = post("sysbus/NeMo/Intf/lan:getMIBs", params, request)

                if (returnedObjectGetMibs == null) {
                    val errorText = "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return."
                    Logger.e(LOG_TAG, errorText)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                } else {
                    request.updateProgress(66)

                    try {
                        // An empty or missing SSID is only logged. NO_ERROR is still recorded, so
                        // callers must check the returned value themselves.
                        ssid = Livebox3Step4WifiInfoParser.getSsid(returnedObjectGetMibs, this.liveboxInterfaces)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        if (ssid == null || ssid.isEmpty())
                            Logger.e(LOG_TAG, "SSID not found")
                        else
                            Logger.d(LOG_TAG, "SSID found: "+ssid)
                    } catch (e: Step4ParserException) {
                        // doneAuth is false on the first parser failure and true on any later one,
                        // which lets the handler tell a first failure from a repeated one.
                        continueAuth = handleStep4ParserException(e, doneAuth, false, request, requestError)
                        doneAuth = true
                        // continue skips the reset at the bottom of the loop, so the handler's
                        // answer decides whether another pass runs.
                        continue
                    }
                }
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            // Reached after success, a null reply or a ParsingException, so those outcomes never
            // retry.
            continueAuth = false
        }

        request.setError(requestError)
        request.updateProgress(100)
        return ssid
    }
    override fun doGetWifiInfos(request: LiveboxRequestInternal<LiveboxWifiInfosList>): LiveboxWifiInfosList {
        Logger.d(LOG_TAG, "entering")
        // On any failure the empty list created here is returned, never null.
        var okretour = LiveboxWifiInfosList()

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        var doneAuth = false
        while (continueAuth) {

            val params = JSONObject()
            try {
                // One call fetches both the access-point and radio MIBs so the parser can fill
                // each entry from a single reply.
                params.put("mibs", "wlanvap || wlanradio")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnedObjectGetMibs = post("sysbus/NeMo/Intf/lan:getMIBs", params, request)

                if (returnedObjectGetMibs == null) {
                    val errorText = "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return."
                    Logger.e(LOG_TAG, errorText)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                } else {
                    request.updateProgress(66)
                    try {
                        // The four interfaces are listed in a fixed order: 2.4 GHz, 5 GHz, guest
                        // 2.4 GHz and guest 5 GHz.
                        okretour = Livebox3Step4WifiInfoParser.getFullWiFiInfos(returnedObjectGetMibs,
                                listOf(liveboxInterfaces.wifi24GhzInterface,liveboxInterfaces.wifi5GhzInterface,
                                        liveboxInterfaces.wifiGuest24GhzInterface,liveboxInterfaces.wifiGuest5GhzInterface), this.liveboxInterfaces)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (e: Step4ParserException) {
                        continueAuth = handleStep4ParserException(e, doneAuth, false, request, requestError)
                        doneAuth = true
                        // As in doGetSsid, continue bypasses the reset below so a retry requested
                        // by the handler actually happens.
                        continue
                    }

                }
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            continueAuth = false
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }
    override fun doGetWifiChannelInfo(request: LiveboxRequestInternal<LiveboxWifiChannelInfoList>): LiveboxWifiChannelInfoList {
        Logger.d(LOG_TAG, "entering")
        var okretour = java.util.ArrayList<LiveboxWifiChannelInfo>()

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        var doneAuth = false
        while (continueAuth) {
            // Here the flag is cleared at the top of each pass, so only a parser failure whose
            // handler returns true starts another pass, and no continue is needed.
            continueAuth = false

            val params = JSONObject()
            try {
                params.put("mibs", "wlanradio")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }
            // Declared outside the try so the ParsingException handler can log the reply. It stays
            // null when post itself throws.
            var returnedObjectGetMibs: JSONObject? = null
            try {
                returnedObjectGetMibs = post("sysbus/NeMo/Intf/lan:getMIBs", params, request)

                if(returnedObjectGetMibs == null) {
                    val errorText = "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return."
                    Logger.e(LOG_TAG, errorText)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                } else {
                    request.updateProgress(66)
                    try {
                        okretour = Livebox3Step4WifiChannelInfoParser.getFullWiFiChannelInfo(returnedObjectGetMibs)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (e: Step4ParserException) {
                        continueAuth = handleStep4ParserException(e, doneAuth, false, request, requestError)
                        doneAuth = true
                    }
                }
            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                Logger.d(LOG_TAG, "Sent params : $params")
                if (returnedObjectGetMibs != null) {
                    Logger.d(LOG_TAG, "Returned result : $returnedObjectGetMibs")
                }
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
        }

        request.setError(requestError)
        request.updateProgress(100)
        // The result is always wrapped, so callers get an empty list rather than null on failure.
        return LiveboxWifiChannelInfoList(okretour)
    }
    override fun doGetTvServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus? {
        Logger.d(LOG_TAG, "entering")
        // UNKNOWN is the fallback for every failure path; only a successful parse replaces it.
        var okretour: LiveboxServiceStatus? = LiveboxServiceStatus.UNKNOWN

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            // Unlike the Wi-Fi reads, no authentication check comes before this post. The progress
            // updates therefore start at 33 without that step.
            val returnedObjectGetMibs = post("sysbus/NMC/OrangeTV:getIPTVStatus", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/NMC/OrangeTV:getIPTVStatus' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                okretour = LiveboxServiceStatus.UNKNOWN
            } else {
                try {
                    okretour = Livebox3Step4ServicesParser.getTvStatus(returnedObjectGetMibs)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }
    override fun doGetVoIpServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus? {
        Logger.d(LOG_TAG, "entering")
        var okretour: LiveboxServiceStatus? = LiveboxServiceStatus.UNKNOWN

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnedObjectGetMibs = post("sysbus/VoiceService/VoiceApplication:listTrunks", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/VoiceService/VoiceApplication:listTrunks' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                okretour = LiveboxServiceStatus.UNKNOWN
            } else {
                try {
                    // The cast gives the null argument the static type Boolean?, which fixes the
                    // parameter type used in this call.
                    okretour = Livebox3Step4ServicesParser.getVoIpStatus(returnedObjectGetMibs, null as Boolean?)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }

    override fun doGetVoIpPhoneNumber(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        // A builder is used so the number can be rewritten in place. Every failure path returns an
        // empty string, not null.
        val okretour = StringBuilder()

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnedObjectGetMibs = post("sysbus/VoiceService/VoiceApplication:listTrunks", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/VoiceService/VoiceApplication:listTrunks' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                // The builder is still empty at this point, so this only makes the empty result
                // explicit.
                okretour.setLength(0)
            } else {
                try {
                    okretour.append(Livebox3Step4ServicesParser.getVoIpPhoneNumber(returnedObjectGetMibs))
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    // The raw result is stored before the prefix rewrite below, so it keeps the
                    // number exactly as the box sent it.
                    request.setRawResult(okretour.toString())

                    // A leading "200001" prefix is shown as "+"
                    if (okretour.indexOf("200001") == 0) {
                        // Six characters are replaced, which is the length of the prefix. For
                        // example, "2000011234" becomes "+1234". A "200001" found anywhere other
                        // than the start is left as it is.
                        okretour.replace(0, 6, "+")
                    }
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour.toString()
    }
    override fun doGetWanStatus(request: LiveboxRequestInternal<*>): LiveboxWanInfo? {
        Logger.d(LOG_TAG, "entering")
        // null is returned on a null reply, on a parser failure and on a ParsingException.
        var okretour: LiveboxWanInfo? = null

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            // No authentication check comes before this post, as with the other service-status
            // reads.
            val returnedObjectGetMibs = post("sysbus/NMC:getWANStatus", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/NMC:getWANStatus' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            } else {
                try {
                    okretour = Livebox3Step4ServicesParser.getWanStatus(returnedObjectGetMibs)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }

    /**
     * Setting the OLED key display is not supported either. Nothing is sent and false is returned
     * with NOT_SUPPORTED.
     */
    override fun doSetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return false
    }
    override fun doChangeWiFiConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiInfosList): Boolean {
        Logger.d(LOG_TAG, "entering")
        var result = false

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        // A single pass: the flag is cleared immediately, so there is no retry path in this
        // method.
        while (continueAuth) {
            continueAuth = false

            try {
                // The JSONException catch below covers both this conversion and the indented
                // toString used for logging.
                val params = Livebox3Step4RequestUtil.fromLiveboxWifiConfigurationToJSON(configuration, liveboxInterfaces)
                Logger.v(LOG_TAG, "CHANGE WIFI PARAMS: "+params.toString(4))
                // The reply is not inspected. result becomes true whenever post returns without
                // throwing.
                post("sysbus/NeMo/Intf/lan:setWLANConfig", params, request)

                result = true
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            } catch (e: JSONException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            }
        }

        request.setError(requestError)
        request.updateProgress(100)
        return result
    }
    override fun doChangeWiFiChannelConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiChannelInfoList): Boolean {
        Logger.d(LOG_TAG, "entering")
        var result = false

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        while (continueAuth) {
            continueAuth = false

            try {
                // livebox must be set before this call. If it is null, the !! throws a
                // NullPointerException, which neither catch below handles.
                val params = Livebox3Step4RequestUtil.fromLiveboxWifiChannelConfigurationListToJSON(configuration, this.livebox!!.capabilities)
                Logger.v(LOG_TAG, "CHANGE WIFI CHANNEL PARAMS: "+params.toString(4))
                // This uses the same setWLANConfig endpoint as doChangeWiFiConfiguration; only the
                // parameters built above differ.
                post("sysbus/NeMo/Intf/lan:setWLANConfig", params, request)

                result = true
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            } catch (e: JSONException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            }
        }

        request.setError(requestError)
        request.updateProgress(100)
        return result
    }

    companion object {

        private val LOG_TAG: String = Livebox3Step4RequestPerformer::class.java.simpleName
        /**
         * Passed as the params argument for endpoints that take no arguments.
         */
        private val NO_PARAM: JSONObject? = null
    }
}
