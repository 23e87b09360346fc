/*
 * Talks to a Livebox through named JSON web-service calls (service plus method), overriding
 * inherited operations for admin password, PPP provisioning state, the Wi-Fi key screen, SFP, the
 * 4G backup key, interface names, PIN check and guest Wi-Fi. Most methods build a JSONObject of
 * parameters, pass it with a parser lambda to the inherited sendRequest, and cast the parsed
 * result back to the wanted type. A few use postWs directly and build their own
 * LiveboxRequestErrorContainer, which then replaces the request's error. The composite guest Wi-Fi
 * methods run the single-call ones on fresh internal requests and copy their errors and durations
 * into the caller's request. A companion object holds the default interface names used when none
 * are read from the box.
 */
package com.orange.liveboxmanager.business.liveboxes.mib4step1

import com.orange.liveboxmanager.business.datamodel.AirboxInfo
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4InterfacesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiInfoParser
import com.orange.liveboxmanager.business.liveboxes.lb3step5.Livebox3Step5RequestPerformer
import com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers.LiveboxMIB4ProvisioningStateParser
import com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers.LiveboxMIB4WifiGuestParser
import com.orange.liveboxmanager.business.liveboxes.mib4step1.parsers.LiveboxMib4ServicesParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import org.json.JSONException
import org.json.JSONObject

/**
 * Open subclass of the step-5 performer; it only overrides operations and adds a private helper,
 * so all transport, session and progress handling comes from the parent.
 */
open class LiveboxMib4Step1RequestPerformer(lbBaseUrl: String) : Livebox3Step5RequestPerformer(lbBaseUrl) {
    
    /**
     * Returns the companion's single shared instance, so every call yields the same
     * LiveboxInterfaces object.
     */
    override fun getDefaultLiveboxInterfaces(): LiveboxInterfaces = defaultLiveboxInterfacesValue

    override fun doChangeAdminPassword(parRequest: LiveboxRequestInternal<Boolean>, oldPassword: String, newPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")

        // Super runs first, so the old password is checked and changed before anything local
        // changes; the result returned is always super's, whatever follows.
        val result: Boolean = super.doChangeAdminPassword(parRequest, oldPassword, newPassword)
        val error = parRequest.error
        // The error is read after super and gates the local update: on any error the stored
        // session keeps the old password.
        if (error.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            // Update login and password of the livebox session
            val sessionCredentials = livebox!!.sessionCredentials
            // Keeps the stored login and swaps only the password, so the session credentials on
            // livebox match the password just set.
            livebox!!.setSessionCredentials(sessionCredentials!!.login, newPassword)
            // Runs on the same request as the password change, so any progress or error it records
            // lands on that request.
            doSetPppConnectionState(parRequest, "connected")
        }
        return result
    }

    /**
     * Keeps super's answer unless it is NOT_CONFIGURED; only then is NMC.get asked, and its parsed
     * state replaces the answer only when it is not UNKNOWN.
     */
    override fun doGetPppFirstConfigurationState(parRequest: LiveboxRequestInternal<PppFirstConfigurationState>): PppFirstConfigurationState {
        Logger.d(LOG_TAG, "entering")
        // Call super, then query NMC for the provisioning state when not configured
        var pppStateResult = super.doGetPppFirstConfigurationState(parRequest)
        // If we have something relevant from the request, we stick with it
        if (pppStateResult == PppFirstConfigurationState.NOT_CONFIGURED) {
            // A fresh container that, once NMC has been queried, replaces whatever error super
            // left on parRequest; NO_ERROR is added only when the NMC reply parsed.
            val requestErrorContainer = LiveboxRequestErrorContainer()
            parRequest.updateProgress(33)
            try {
                val serviceObject = postWs("NMC", "get", NO_PARAM, parRequest)
                parRequest.updateProgress(66)
                if (serviceObject == null) {
                    // A null reply is only logged: no error is added, and the NOT_CONFIGURED
                    // result from super is kept.
                    Logger.w(LOG_TAG, "Cannot post request - Service :" + "NMC" + " Method : " + "get" + " got null return.")
                } else {
                    try {
                        val tmpPppStateResult = LiveboxMIB4ProvisioningStateParser.getProvisioningState(serviceObject)
                        // Default behaviour, only replace result if we have more details
                        if (tmpPppStateResult != PppFirstConfigurationState.UNKNOWN) {
                            pppStateResult = tmpPppStateResult
                        }
                        requestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (e1: Step4ParserException) {
                        Logger.w(LOG_TAG, "Got error inside JSON.")
                    }
                }
            } catch (e: ParsingException) {
                Logger.w(LOG_TAG, "Error parsing JSON" + e)
            }
            // Set in every path of this branch, including after both caught exceptions.
            parRequest.error = requestErrorContainer
            parRequest.updateProgress(100)
        }
        return pppStateResult
    }

    // ---------------------------------------------------------------------------------
    // Wifi Key OLED display feature
    // ---------------------------------------------------------------------------------
    override fun doGetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Reads the current display flag from Screen.getShowWifiPassword; the safe cast means a
        // null or non-Boolean parse result becomes false.
        return sendRequest(request,
                "Screen",
                "getShowWifiPassword",
                NO_PARAM,
                0,
                100,
                { json, args ->
                    Livebox3Step4StatusJsonParser.parseStatus(json, args)
                },
                null) as? Boolean ?: false
    }

    /**
     * Sends Enable=status to Screen.setShowWifiPassword; as in the getter, anything but a parsed
     * Boolean is returned as false.
     */
    override fun doSetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        val params = JSONObject()
        try {
            params.put("Enable", status)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }
        return sendRequest(request,
                "Screen",
                "setShowWifiPassword",
                params,
                0,
                100,
                { json, args ->
                    Livebox3Step4StatusJsonParser.parseStatus(json, args)
                },
                null) as? Boolean ?: false
    }

    // ---------------------------------------------------------------------------------
    // SFP Serial/Optical power feature (SFP get method)
    // ---------------------------------------------------------------------------------
    override fun doGetOntSfpStatus(parRequest: LiveboxRequestInternal<OntSfpInfo>): OntSfpInfo? {
        Logger.d(LOG_TAG, "entering")
        var result: OntSfpInfo? = null
        val requestErrorContainer = LiveboxRequestErrorContainer()

        parRequest.updateProgress(33)
        // An empty JSONObject, not NO_PARAM, is posted as the SFP.get parameters.
        val params = JSONObject()
        try {
            val serviceObject = postWs("SFP", "get", params, parRequest)
            parRequest.updateProgress(66)
            if (serviceObject == null) {
                val message = ("Cannot post request - Service :" + "SFP" + " Method : " + "get" + " Params : " + params
                        + " got null return.")
                Logger.e(LOG_TAG, message)
                requestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, message)
            } else {
                try {
                    result = LiveboxMib4ServicesParser.getSfpOntInformationFromJson(serviceObject)
                    requestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e1: Step4ParserException) {
                    requestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON" + e)
            requestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        parRequest.error = requestErrorContainer
        parRequest.updateProgress(100)
        return result
    }

    // ---------------------------------------------------------------------------------
    // 4G backup key (Airbox)
    // ---------------------------------------------------------------------------------
    override fun doGetAirboxStatus(request: LiveboxRequestInternal<AirboxInfo>): AirboxInfo? =
        sendRequest(request, "NMC.Airbox", "get", JSONObject(), 0, 100,
                { json, _ -> LiveboxMib4ServicesParser.getAirboxInformationFromJson(json) }, null) as AirboxInfo?

    override fun doActivateAirboxBackup(request: LiveboxRequestInternal<Boolean>, maclink: String): Boolean? =
        sendRequest(request, "NMC.Airbox", "activateBackup", JSONObject().put("InterfaceNumber", maclink), 0, 100,
                { json, args -> Livebox3Step4StatusJsonParser.parseStatus(json, args) }, null) as Boolean?

    override fun doAllowAirboxBackup(request: LiveboxRequestInternal<Boolean>, allowed: Boolean): Boolean? =
        sendRequest(request, "NMC.Airbox", "setBackupAllowed", JSONObject().put("BackupAllowed", allowed), 0, 100,
                { json, args -> Livebox3Step4StatusJsonParser.parseStatus(json, args) }, null) as Boolean?

    // ---------------------------------------------------------------------------------
    // Interfaces name
    // ---------------------------------------------------------------------------------
    override fun doGetLiveboxInterfacesName(request: LiveboxRequestInternal<LiveboxInterfaces>): LiveboxInterfaces? {
        // The guest lookup runs first on its own throwaway request, so its progress and error
        // never reach request; only its list, or null, is passed on.
        Logger.d(LOG_TAG, "entering")
        // The guest interface names come from a separate request
        val wifiGuestInterfaces: ArrayList<String>? = doGetLiveboxWifiGuestInterfacesName(LiveboxRequestInternal())
        request.updateProgress(33)
        // Base request is sent to get the actual ones
        val params = JSONObject()
        try {
            // The flag text is sent to the box as-is; it is a filter expression for NeMo, not
            // parsed here.
            params.put("flag", "wlanradio || eth || wlanvap")
            params.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }
        // The guest list is wrapped in a one-element array and spread into the parser, and
        // updateError = false is passed through to sendRequest.
        return sendRequest(request,
                "NeMo.Intf.lan",
                "getMIBs",
                params,
                0,
                100,
                { json, args ->
                    Livebox3Step4InterfacesParser.parseLiveboxInterfaces(json, *args)
                },
                arrayOf(wifiGuestInterfaces),
                updateError = false) as LiveboxInterfaces?
    }

    /**
     * Returns an empty list, not null, when the parameters cannot be built; otherwise the parsed
     * guest interface names, or null from the cast.
     */
    private fun doGetLiveboxWifiGuestInterfacesName(request: LiveboxRequestInternal<ArrayList<String>>): ArrayList<String>? {
        Logger.d(LOG_TAG, "entering")
        val params = JSONObject()
        try {
            params.put("flag", "wlanvap")
            params.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return ArrayList()
        }
        return sendRequest(request,
                "NeMo.Intf.guest",
                "getIntfs",
                params,
                0,
                100,
                { json, args ->
                    Livebox3Step4InterfacesParser.parseLiveboxWifiGuestInterfaces(json, args)
                },
                null) as ArrayList<String>?
    }

    // ---------------------------------------------------------------------------------
    // PIN Code management feature
    // ---------------------------------------------------------------------------------
    override fun doCheckLiveboxPinCode(parRequest: LiveboxRequestInternal<*>, parPinCode: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val requestErrorContainer = LiveboxRequestErrorContainer()

        parRequest.updateProgress(33)
        val params = JSONObject()
        try {
            // A JSONException here is only logged and the call still goes ahead with whatever
            // params holds.
            params.put("pincode", parPinCode)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }
        var result = false
        try {
            val serviceObject = postWs("PasswordRecovery", "checkPinCode", params, parRequest)
            parRequest.updateProgress(66)
            if (serviceObject == null) {
                val message = ("Cannot post request - Service :" + "PasswordRecovery" + " Method : " + "checkPinCode" + " Params : " + params
                        + " got null return.")
                Logger.e(LOG_TAG, message)
                requestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, message)
            } else {
                val strResult = serviceObject.optString("status")

                // optString gives an empty string when status is absent; that case is only logged
                // and adds no error to the container.
                if (strResult.isEmpty()) {
                    Logger.e(LOG_TAG, "doCheckPinCode internal error $serviceObject")
                } else if (strResult.equals("true", ignoreCase = true)) {
                    Logger.d(LOG_TAG, "doCheckPinCode succeed")
                    result = true
                } else {
                    Logger.e(LOG_TAG, "doCheckPinCode failed")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON" + e)
            requestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        parRequest.error = requestErrorContainer
        parRequest.updateProgress(100)
        return result
    }

    // ---------------------------------------------------------------------------------
    // Wifi Guest feature
    // ---------------------------------------------------------------------------------
    // Wifi guest access
    override fun doGetWifiGuestStatus(request: LiveboxRequestInternal<*>): LiveboxWifiGuestStatus? {
        // Result of NMC.Guest.get; a non-null value of another type would make this cast throw.
        Logger.d(LOG_TAG, "entering")
        return sendRequest(request,
                "NMC.Guest",
                "get",
                NO_PARAM,
                0,
                100,
                { json, args ->
                    LiveboxMIB4WifiGuestParser.getStatus(json, args)
                },
                null) as LiveboxWifiGuestStatus?
    }

    /**
     * Returns null only when the parameters cannot be built; otherwise true or false, with FAILURE
     * set when false.
     */
    override fun doEnableWifiGuest(request: LiveboxRequestInternal<*>, timer: Int): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val parRequestErrorContainer = LiveboxRequestErrorContainer()
        var result = false
        val param = JSONObject()
        try {
            // timer is sent unchanged as Timeout; no range check is done here.
            param.put("Timeout", timer)
            param.put("InterfaceName", "guest")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }
        // Parsed with the ring-handset result parser, not parseStatus; anything but a Boolean
        // counts as false.
        result = sendRequest(request,
                "NMC.WlanTimer",
                "setActivationTimer",
                param,
                0,
                100,
                { json, args ->
                    Livebox3Step4StatusJsonParser.parseRingHandsetResultJson(json, args)
                },
                null) as? Boolean ?: false
        if (!result) {
            Logger.e(LOG_TAG, "Set wifi guest timer failed")
            parRequestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Set wifi guest timer failed")
        } else {
            Logger.d(LOG_TAG, "Set wifi guest timer successful")
        }
        // Overwrites any error sendRequest left on request with this container, which holds
        // FAILURE or nothing.
        request.error = parRequestErrorContainer
        return result
    }

    /**
     * Mirrors the enable call with only InterfaceName; the parsed status decides both the return
     * value and whether FAILURE is recorded.
     */
    override fun doDisableWifiGuest(request: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val parRequestErrorContainer = LiveboxRequestErrorContainer()
        var result = false
        val param = JSONObject()
        try {
            param.put("InterfaceName", "guest")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }
        result = sendRequest(request,
                "NMC.WlanTimer",
                "disableActivationTimer",
                param,
                0,
                100,
                { json, args ->
                    Livebox3Step4StatusJsonParser.parseStatus(json, args)
                },
                null) as? Boolean ?: false
        if (!result) {
            Logger.e(LOG_TAG, "Set wifi guest status failed")
            parRequestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Set wifi guest status failed")
        } else {
            Logger.d(LOG_TAG, "Set wifi guest status successful")
        }
        request.error = parRequestErrorContainer
        return result
    }

    /**
     * Uses -1 as the failure sentinel: a null or non-Int parse gives -1, which also records
     * FAILURE; null is returned only when the parameters cannot be built.
     */
    override fun doGetWifiGuestTimer(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")
        val parRequestErrorContainer = LiveboxRequestErrorContainer()
        var timer = -1
        val param = JSONObject()
        try {
            param.put("InterfaceName", "guest")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }

        timer = sendRequest(request,
                "NMC.WlanTimer",
                "getActivationTimer",
                param,
                0,
                100,
                { json, args ->
                    LiveboxMIB4WifiGuestParser.getTimerValue(json, args)
                },
                null) as? Int ?: -1

        // A timer value of -1 that the parser really returned is reported as a failure too.
        if (timer == -1) {
            Logger.e(LOG_TAG, "Failed to parse WiFi guest timer")
            parRequestErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                    "Failed to parse WiFi guest timer")
        }
        request.error = parRequestErrorContainer
        return timer
    }

    override fun doGetWifiGuestInfo(request: LiveboxRequestInternal<*>): LiveboxWifiInfosList? {
        Logger.d(LOG_TAG, "entering")
        // Retrieve guest Wifi infos 2.4/5ghz
        val params = JSONObject()
        // API format
        try {
            params.put("mibs", "wlanvap")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }

        // Both guest interface names come from the inherited liveboxInterfaces and may be null;
        // they go to the parser with the whole interfaces object.
        val guestInterface: List<String?> = listOf(liveboxInterfaces.wifiGuest24GhzInterface,
                liveboxInterfaces.wifiGuest5GhzInterface)

        // Safe cast, so any non-LiveboxWifiInfosList result comes back as null.
        return sendRequest(request,
                "NeMo.Intf.guest",
                "getMIBs",
                params,
                0,
                100,
                { json, args ->
                    Livebox3Step4WifiInfoParser.getFullWiFiInfos(json, *args)
                },
                arrayOf(guestInterface, liveboxInterfaces)) as? LiveboxWifiInfosList
    }

    /**
     * Runs the status and timer requests in that order on separate internal requests, summing
     * their durations into request; progress reads 25, 50, 75, then 100.
     */
    override fun doGetWifiGuestState(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData {
        Logger.d(LOG_TAG, "entering")
        val parRequestErrorContainer = LiveboxRequestErrorContainer()
        val internalRequest = LiveboxRequestInternal<Boolean>()
        val wifiGuestData = LiveboxWifiGuestData()
        request.updateProgress(25)
        // Retrieve guest Wifi activation status
        val status = doGetWifiGuestStatus(internalRequest)
        request.duration = internalRequest.duration
        parRequestErrorContainer.andError(internalRequest.error)
        request.updateProgress(50)

        // Retrieve time left on guest Wifi
        val internalRequest2 = LiveboxRequestInternal<Boolean>()
        // A null timer, returned only when its parameters cannot be built, is stored as -1, the
        // same value a failed parse gives.
        wifiGuestData.timeLeft = doGetWifiGuestTimer(internalRequest2) ?: -1
        parRequestErrorContainer.andError(internalRequest2.error)
        request.duration += internalRequest2.duration
        request.updateProgress(75)

        // With a null status the enabled flag, duration and percent keep the defaults of a new
        // LiveboxWifiGuestData.
        status?.let {
            // Kotlin binds && tighter than ||, so enable alone is enough; otherwise status must be
            // "Enabled" (any case) and timeLeft must be above 0.
            wifiGuestData.isEnabled = status.enable || status.status.equals("Enabled", ignoreCase = true) && wifiGuestData.timeLeft > 0

            // Drops the final character of each timestamp and turns 'T' into a space so the text
            // fits the "yyyy-MM-dd HH:mm:ss" pattern below. An empty startDateTime or endDateTime
            // stays empty and then fails to parse.
            val startTime = status.startDateTime.dropLast(1).replace('T', ' ')
            val endTime = status.endDateTime.dropLast(1).replace('T', ' ')
            // Create date object and retrieve duration
            val dataFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.FRANCE)
            // Parsing with a ParsePosition returns null instead of throwing on bad text, and each
            // null date counts as time 0 below.
            val startDate = dataFormatter.parse(startTime, ParsePosition(0))
            val endDate = dataFormatter.parse(endTime, ParsePosition(0))
            // Despite its name this holds milliseconds: the difference of two Date.time values, or
            // 0 when end is not after start.
            val durationS: Long
            durationS = if ((endDate?.time ?: 0) > (startDate?.time ?: 0)) { // Insure we got positive duration
                ((endDate?.time ?: 0) - (startDate?.time ?: 0))
            } else {
                0
            }

            // Whole seconds: 7,200,000 ms becomes 7200.
            val duration = durationS.toFloat().roundToInt() / 1000
            // TimeUnit truncates to whole hours: 7200 s gives 2, and 5400 s gives 1 rather than
            // 1.5.
            wifiGuestData.timerDuration = TimeUnit.SECONDS.toHours(duration.toLong()).toFloat().roundToInt()
            // timeLeft times 100 over the duration in seconds, rounded: timeLeft 3600 over 7200
            // gives 50; a zero duration gives 0 so there is no division by zero.
            wifiGuestData.timerProgressPercent = if (duration != 0) (wifiGuestData.timeLeft * 100.0f / duration).roundToInt() else 0

        }
        request.error = parRequestErrorContainer
        request.updateProgress(100)

        return wifiGuestData
    }

    /**
     * Builds on doGetWifiGuestState, then adds SSID, key and security mode from the guest Wi-Fi
     * info; progress reads 25, 75, then 100.
     */
    override fun doGetAllWifiGuestData(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData {
        Logger.d(LOG_TAG, "entering")
        val parRequestErrorContainer = LiveboxRequestErrorContainer()
        val internalRequest = LiveboxRequestInternal<LiveboxWifiGuestData>()
        request.updateProgress(25)
        // Its enabled flag, time left and timer figures are kept, and the SSID fields are filled
        // in on this same object.
        val wifiGuestData = doGetWifiGuestState(internalRequest)
        parRequestErrorContainer.andError(internalRequest.error)
        request.duration = internalRequest.duration
        request.updateProgress(75)

        val internalRequest2 = LiveboxRequestInternal<Boolean>()
        val liveboxWifiInfosList: LiveboxWifiInfosList? = doGetWifiGuestInfo(internalRequest2)
        parRequestErrorContainer.andError(internalRequest2.error)

        // A null info list leaves the guest Wifi fields unset, and the merged request error is
        // reported. The 2.4 GHz guest entry is preferred and 5
        // GHz is the fallback.
        val wiFiInfos = liveboxWifiInfosList?.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_GUEST_2_4GHZ)
                ?: liveboxWifiInfosList?.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_GUEST_5GHZ)

        wiFiInfos?.let {
            // Each field is forced non-null with !!, so the found entry must carry an SSID, an
            // applied key and a security mode.
            wifiGuestData.sSID = wiFiInfos.sSID!!
            wifiGuestData.securityKey = wiFiInfos.getAppliedSecurityKey()!!
            wifiGuestData.securityMode = wiFiInfos.securityMode!!
        }

        // Data is complete only when every request succeeded
        if (parRequestErrorContainer.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            wifiGuestData.isCompleted = true
        }

        // Added after the completion check; request.duration ends as the sum of both internal
        // requests.
        request.duration += internalRequest2.duration
        request.error = parRequestErrorContainer
        request.updateProgress(100)
        return wifiGuestData
    }

    /**
     * Default interface names and shared constants; defaultLiveboxInterfacesValue is public, the
     * rest private.
     */
    companion object {
        private const val DEFAULT_WIFI_24GHZ_INTERFACE = "wl0"
        private const val DEFAULT_WIFI_5GHZ_INTERFACE = "eth6"
        private const val DEFAULT_WIFI_GUEST_24GHZ_INTERFACE = "wlguest2"
        private const val DEFAULT_WIFI_GUEST_5GHZ_INTERFACE = "wlguest5"
        /**
         * A null JSONObject handed to calls that send no parameters.
         */
        private val NO_PARAM: JSONObject? = null
        private val LOG_TAG = LiveboxMib4Step1RequestPerformer::class.java.name

        private val DEFAULT_ETH_INTERFACES_LIST = arrayListOf("eth1", "eth2", "eth3", "eth4")
        /**
         * Interface names alternate with empty strings in the constructor, and the four Ethernet
         * ports come last.
         */
        val defaultLiveboxInterfacesValue = LiveboxInterfaces(DEFAULT_WIFI_24GHZ_INTERFACE, "",
                DEFAULT_WIFI_5GHZ_INTERFACE, "",
                DEFAULT_WIFI_GUEST_24GHZ_INTERFACE, "",
                DEFAULT_WIFI_GUEST_5GHZ_INTERFACE, "",
                DEFAULT_ETH_INTERFACES_LIST)
    }
}
