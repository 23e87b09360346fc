package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.lb3step4.Livebox3Step4RequestUtil
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Overrides the per-operation hooks of AbstractLiveboxRequestPerformer. Each hook logs on entry,
 * reports problems through request.error and returns a fallback value instead of throwing.
 */
open class Livebox3Step5RequestPerformer
constructor(
) : AbstractLiveboxRequestPerformer() {

    // Two phases: store the schedule under userId, then apply it to every device in ipDevices. A
    // device failure sets success to false, but the loop still visits the remaining devices and
    // collects every error.
    override fun doSetUserInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, userId: String, schedule: ILiveboxSchedule, ipDevices: List<ILiveboxIpDevice>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var success = false
        val json = JSONObject()

        try {
            json.put("type", "ToD")
            // This changes the caller's schedule object. The template is stored under userId, the
            // same value doDeleteUserSchedulingTemplate sends as "ID".
            schedule.id = userId
            // The schedule must be a LiveboxScheduleInternal. Any other implementation throws
            // ClassCastException, which this catch does not handle.
            json.put("info", Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(schedule as LiveboxScheduleInternal))
        } catch (jexOuter: JSONException) {
            val errorMessage = "Error manipulating JSON: $jexOuter"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
            request.error = errorContainer
            return false
        }

        // A null or non-Boolean result from sendRequest counts as failure, and then no device is
        // touched.
        success = sendRequest(request, "Scheduler", "addSchedule", json, 0, 100, successCheckAddSchedule, null) as? Boolean ?: false

        if (success) {
            Logger.d(LOG_TAG, "Setting of member template schedule successful")
            // Apply a copy of the schedule to each device
            val scheduleCopy = LiveboxScheduleInternal(schedule)
            ipDevices.forEach {
                // Each device gets its own request so that its error can be checked alone and does
                // not overwrite the outer request's error.
                val requestInternal = LiveboxRequestInternal<Boolean>()
                doSetDeviceInternetAccessScheduling(requestInternal, it, scheduleCopy)
                // An empty ipDevices list leaves success as the template result.
                if (requestInternal.error.liveboxRequestError !== LiveboxRequestError.NO_ERROR) {
                    errorContainer.andError(requestInternal.error)
                    success = false
                }
            }
        } else {
            val errorMessage = "Setting of new schedule failed, returned JSON"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
        }

        // Assigned on both paths, so this replaces whatever sendRequest stored in request.error.
        request.error = errorContainer
        return success
    }

    // Only the failure path assigns request.error; on success, whatever sendRequest left there
    // stands.
    override fun doDeleteUserSchedulingTemplate(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var success = false
        val json = JSONObject()

        try {
            json.put("type", "ToD")
            json.put("ID", userId)
        } catch (jexOuter: JSONException) {
            val errorMessage = "Error manipulating JSON: $jexOuter"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
            request.error = errorContainer
            return false
        }

        success = sendRequest(request, "Scheduler", "removeSchedules", json, 0, 100, successCheckRemoveSchedules, null) as? Boolean ?: false

        if (success) {
            Logger.d(LOG_TAG, "Delete user schedule template successful")
        } else {
            val errorMessage = "Delete user schedule template failed, returned JSON"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
            request.error = errorContainer
        }

        return success
    }

    override fun doGetSsid(request: LiveboxRequestInternal<String>): String? {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var ssid: String? = null

        val json = JSONObject()
        try {
            json.put("mibs", "wlanvap")
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            errorContainer.andError(LiveboxRequestError.FAILURE, jsonException.message)
            request.error = errorContainer
            return null
        }

        // Null when the parsed result is not a String. An empty SSID is returned as is and only
        // logged as not found.
        ssid = sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100, ssidParser, liveboxInterfaces) as? String
        if (ssid != null && ssid.isNotEmpty()) {
            Logger.d(LOG_TAG, "SSID found: $ssid")
        } else {
            Logger.e(LOG_TAG, "SSID not found")
        }
        return ssid
    }

    override fun doGetWifiInfos(request: LiveboxRequestInternal<LiveboxWifiInfosList>): LiveboxWifiInfosList? {
        Logger.d(LOG_TAG, "entering")

        var liveboxWifiInfosList: LiveboxWifiInfosList? = null
        val json = JSONObject()
        try {
            json.put("mibs", "wlanvap || wlanradio") // /!\ Usage of || instead of |
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.error = LiveboxRequestError.FAILURE
            return LiveboxWifiInfosList()
        }

        // The parser receives the interfaces in this order: 2.4 GHz, 5 GHz, guest 2.4 GHz, guest 5
        // GHz.
        liveboxWifiInfosList = sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100, wifiInfosParser, listOf(liveboxInterfaces.wifi24GhzInterface, liveboxInterfaces.wifi5GhzInterface, liveboxInterfaces.wifiGuest24GhzInterface, liveboxInterfaces.wifiGuest5GhzInterface), liveboxInterfaces) as? LiveboxWifiInfosList
        // Never null despite the nullable return type; a failed or unparsable request yields an
        // empty list.
        return liveboxWifiInfosList ?: LiveboxWifiInfosList()
    }

    override fun doGetWifiChannelInfo(request: LiveboxRequestInternal<LiveboxWifiChannelInfoList>): LiveboxWifiChannelInfoList {
        Logger.d(LOG_TAG, "entering")

        val json = JSONObject()
        try {
            // We want to collect informations only for radio interfaces
            json.put("mibs", "wlanradio")
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.error = LiveboxRequestError.FAILURE
            return LiveboxWifiChannelInfoList()
        }

        // Unchecked cast: only the ArrayList type is checked at runtime, not its element type. A
        // non-list result passes null to the constructor.
        val r = LiveboxWifiChannelInfoList(sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100, wifiChannelListParser, null) as? ArrayList<LiveboxWifiChannelInfo>)

        return r
    }

    override fun doGetDoubleWifiMode(request: LiveboxRequestInternal<SplitWifiStatus>): SplitWifiStatus {
        Logger.d(LOG_TAG, "entering")

        // Any result that is not a SplitWifiStatus, including null, becomes UNKNOWN.
        val status: SplitWifiStatus = sendRequest(request, "NMC.Wifi", "get", NO_PARAM, 0, 100, doubleWifiModeParser, null) as? SplitWifiStatus
                ?: SplitWifiStatus.UNKNOWN
        return status
    }

    override fun doChangeWiFiConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiInfosList): Boolean {
        Logger.d(LOG_TAG, "entering")
        val json = Livebox3Step4RequestUtil.fromLiveboxWifiConfigurationToJSON(configuration, liveboxInterfaces)
        Logger.v(LOG_TAG, "CHANGE WIFI PARAMS: " + json.toString(4))
        // No response is awaited and the sendRequest result is discarded. The method always
        // returns true, so callers must check request.error.
        sendRequest(request, "NeMo.Intf.lan", "setWLANConfig", json, 0, 100, null, noResponseExpected = true)
        return true
    }

    override fun doChangeWiFiChannelConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiChannelInfoList): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Throws NullPointerException if livebox has not been set.
        val json = Livebox3Step4RequestUtil.fromLiveboxWifiChannelConfigurationListToJSON(configuration, livebox!!.capabilities)
        Logger.v(LOG_TAG, "CHANGE WIFI CHANNEL PARAMS: " + json.toString(4))
        sendRequest(request, "NeMo.Intf.lan", "setWLANConfig", json, 0, 100, null, noResponseExpected = true)
        return true
    }

    // The false return has no meaning of its own; NOT_SUPPORTED in request.error is the answer.
    override fun doGetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Livebox does not support
        request.error = LiveboxRequestError.NOT_SUPPORTED
        return false
    }

    override fun doSetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Livebox does not support
        request.error = LiveboxRequestError.NOT_SUPPORTED
        return false
    }

    override fun doMergeWifiConfiguration(request: LiveboxRequestInternal<Boolean>, merged: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")

        val json = JSONObject()
        try {
            // true requests merged Wi-Fi configuration and false requests split, sent as a JSON
            // boolean.
            json.put("ConfigurationMode", merged)
        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.error = LiveboxRequestError.FAILURE
            return false
        }
        Logger.v(LOG_TAG, "MERGE OR UMNMERGE WIFIS PARAMS: " + json.toString(4))
        sendRequest(request, "NMC.Wifi", "set", json, 0, 100, null, noResponseExpected = true)
        return true
    }

    // WPS PAIRING
    override fun doStartWPSPairing5GHz(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // The object path is built from the 5 GHz interface name, so it needs liveboxInterfaces to
        // be filled in. Like the other pairing starts, it returns true without waiting for a
        // reply.
        sendRequest(request, "NeMo.Intf." + liveboxInterfaces.wifi5GhzInterface + ".WPS", "pushButton", NO_PARAM, 0, 100, null, noResponseExpected = true)
        return true
    }

    override fun doStartWPSPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        sendRequest(request, "NMC.Wifi", "startPairing", NO_PARAM, 0, 100, null, noResponseExpected = true)
        return true
    }

    override fun doStartSAHPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        sendRequest(request, "SAHPairing", "startPairing", NO_PARAM, 0, 100, null, noResponseExpected = true)
        return true
    }

    // PPP
    override fun doGetPppLogin(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")

        // Falls back to an empty string, never null, when the result is not a String.
        val login = sendRequest(request, "NMC", "get", NO_PARAM, 0, 100, pppLoginParser, null) as? String ?: ""

        return login
    }

    override fun doGetPppSessionStatus(request: LiveboxRequestInternal<LiveboxPppSessionStatus>): LiveboxPppSessionStatus {
        Logger.d(LOG_TAG, "entering")

        val json = JSONObject()
        try {
            json.put("mibs", "ppp")
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.error = LiveboxRequestError.FAILURE
            return LiveboxPppSessionStatus.UNKNOWN
        }

        // A missing or unparsable result becomes UNKNOWN.
        val status = sendRequest(request, "NeMo.Intf.data", "getMIBs", json, 0, 100, pppSessionStatusParser, null) as? LiveboxPppSessionStatus
                ?: LiveboxPppSessionStatus.UNKNOWN

        return status
    }

    override fun doRestartPppSession(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var result = false

        // Restart PPP session is achieved by setting again existing connection mode
        // to prevent changing previous configuration

        // Retrieve the existing configuration first
        val tmpRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
        val currentConnectionMode = doGetConnectionMode(tmpRequest)
        val errorConnectionMode = tmpRequest.error

        // Stop before setWanMode when the read failed or the mode is UNKNOWN, because UNKNOWN has
        // no mode to re-apply.
        if (errorConnectionMode.liveboxRequestError !== LiveboxRequestError.NO_ERROR || currentConnectionMode === LiveboxConnectionMode.UNKNOWN) {
            errorContainer.andError(errorConnectionMode)
            request.error = errorContainer
            return false
        }

        val json = JSONObject()

        try {
            // The mode is written back in the same string form used by the step 4 requests.
            json.put("WanMode", currentConnectionMode.toStep4String())
        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.error = LiveboxRequestError.FAILURE
            return false
        }

        // Any result that is not a Boolean, including null, is treated as a failed restart.
        result = sendRequest(request, "NMC", "setWanMode", json, 0, 100, restartResponseParser, null) as? Boolean ?: false

        if (result) {
            Logger.d(LOG_TAG, "PPP session restart successful")
        } else {
            Logger.e(LOG_TAG, "PPP session restart failed")
            errorContainer.andError(LiveboxRequestError.FAILURE)
        }
        // Always replaces the error that sendRequest set on request with this container.
        request.error = errorContainer

        return result
    }

    private companion object {
        val LOG_TAG: String = Livebox3Step5RequestPerformer::class.java.simpleName
        /**
         * Passed where a request takes no parameters object.
         */
        val NO_PARAM: JSONObject? = null
    }
}
