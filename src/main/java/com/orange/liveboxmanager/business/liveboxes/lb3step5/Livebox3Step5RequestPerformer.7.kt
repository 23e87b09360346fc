package com.orange.liveboxmanager.business.liveboxes.lb3step5

import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayState
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5WiFiSchedulingJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class Livebox3Step5RequestPerformer: AbstractLiveboxRequestPerformer() {

    /**
     * doGetWanStatus reads the PnP support from this field, not from livebox.capabilities.
     * Subclasses can replace it.
     */
    @JvmField
    protected var mCapabilities: ILiveboxCapabilities = Livebox3Step5Capabilities()

    override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>, progressMin: Int, progressMax: Int): ILiveboxSchedule {
        Logger.d(LOG_TAG, "entering")
        val jsonParams = JSONObject()
        try {
            jsonParams.put("type", "WLAN")
            jsonParams.put("ID", this.liveboxInterfaces.wifi24GhzInterface)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded:" + e.message)
        }

        // The result is never null. When the response is not an ILiveboxSchedule, an empty
        // LiveboxScheduleInternal is returned, so callers must check request.error. Only the 2.4
        // GHz interface is queried, although a set writes both bands.
        return sendRequest(request, "Scheduler", "getSchedule", jsonParams, progressMin, progressMax, doGetWiFiScheduleTransform,
                this.livebox?.capabilities) as? ILiveboxSchedule ?: LiveboxScheduleInternal()
    }

    override fun doEnableWiFi(request: LiveboxRequestInternal<Any>): Boolean {
        Logger.d(LOG_TAG, "entering")

        var result = false

        // The current schedule is read first so that re-enabling keeps the stored daily schedule.
        // Only the two flags are cleared. Progress runs 0..40 for the read and 60..100 for the
        // write.
        val liveboxSchedule = this.doGetWiFiSchedule(request, 0, 40) as LiveboxScheduleInternal
        if (LiveboxRequestError.NO_ERROR == request.error.liveboxRequestError) {
            liveboxSchedule.isAccessAlwaysDisabled = false
            liveboxSchedule.isAccessScheduled = false
            result = doSetWiFiSchedule(request, liveboxSchedule, 60, 100)
        } else {
            request.error.andError(request.error)
        }

        return result
    }

    override fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, dailySchedule: LiveboxDailySchedule): Boolean {
        Logger.d(LOG_TAG, "entering")
        val liveboxSchedule = LiveboxScheduleInternal()

        // Setting a daily schedule always turns scheduling on and clears the always-disabled flag.
        liveboxSchedule.isAccessScheduled = true
        liveboxSchedule.isAccessAlwaysDisabled = false
        liveboxSchedule.dailySchedule = dailySchedule

        return doSetWiFiSchedule(request, liveboxSchedule, 0, 100)
    }

    override fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, schedule: ILiveboxSchedule, progressMin: Int, progressMax: Int): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var setSchedule24GhzOK = false
        var setSchedule5GhzOK = false
        var result = false
        val jsonParams24Ghz = JSONObject()
        val jsonParams5Ghz = JSONObject()
        try {
            jsonParams24Ghz.put("type", "WLAN")
            jsonParams5Ghz.put("type", "WLAN")

            // One copy is serialized twice, once per band. The id is set to the 2.4 GHz interface
            // and then to the 5 GHz interface, each just before its own getJSONFromSchedule call,
            // so both payloads share every setting except the id.
            val liveboxSchedule = LiveboxScheduleInternal(schedule)
            liveboxSchedule.id = this.liveboxInterfaces.wifi24GhzInterface
            jsonParams24Ghz.put("info", Livebox3Step5WiFiSchedulingJsonParser.getJSONFromSchedule(liveboxSchedule))

            liveboxSchedule.id = this.liveboxInterfaces.wifi5GhzInterface
            jsonParams5Ghz.put("info", Livebox3Step5WiFiSchedulingJsonParser.getJSONFromSchedule(liveboxSchedule))
        } catch (e: JSONException) {
            val errorMsg = "Error manipulating JSON: $e"
            Logger.e(LOG_TAG, errorMsg)
            requestError.andError(LiveboxRequestError.FAILURE, errorMsg)
            request.error = requestError
            return result
        }

        // Both bands report progress over the same progressMin..progressMax range. The result is
        // true only when both addSchedule calls return true.
        setSchedule24GhzOK = sendRequest(request, "Scheduler", "addSchedule", jsonParams24Ghz, progressMin, progressMax, result24GhzTransform, null) as? Boolean ?: false
        // We do the request for the 5Ghz frequency even it the 24GHz frequency failed and so on.
        setSchedule5GhzOK = sendRequest(request, "Scheduler", "addSchedule", jsonParams5Ghz, progressMin, progressMax, result5GhzTransform, null) as? Boolean ?: false

        if (setSchedule24GhzOK && setSchedule5GhzOK) {
            Logger.d(LOG_TAG, "Setting of new Wi-Fi schedule successful")
            requestError.andError(LiveboxRequestError.NO_ERROR)
            result = true
        } else {
            Logger.e(LOG_TAG, "Setting of new Wi-Fi schedule failed")
            requestError.andError(LiveboxRequestError.FAILURE, "Setting of new Wi-Fi schedule failed")
        }

        // Whatever sendRequest left in request.error is replaced here by the combined outcome of
        // the two bands.
        request.error = requestError

        return result
    }

    override fun doGetPlugAndPlayData(request: LiveboxRequestInternal<PlugAndPlayData>): PlugAndPlayData {
        Logger.d(LOG_TAG, "entering")
        var pnpData: PlugAndPlayData = PlugAndPlayData()
        try {
            // Any exception, including a failed cast of a null or foreign result, gives a
            // PlugAndPlayData with status ERROR and a FAILURE error.
            pnpData = sendRequest(request, "PnP", "get", NO_PARAM, 0, 100, plugAndPlayTransform, null) as PlugAndPlayData
        } catch (e: Exception) {
            pnpData.status = PlugAndPlayState.ERROR
            Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
            request.error = LiveboxRequestErrorContainer(LiveboxRequestError.FAILURE)
        }
        return pnpData
    }

    override fun doGetWanStatus(request: LiveboxRequestInternal<*>): LiveboxWanInfo? {
        Logger.d(LOG_TAG, "entering")
        val wanInfo = sendRequest(request, "NMC", "getWANStatus", NO_PARAM, 0, 66, wanInfoStatusTransform, null) as LiveboxWanInfo?

        if(this.mCapabilities.hasPlugAndPlayFeature()) {
            Logger.d(LOG_TAG, "Livebox is supporting pnp.")

            if(request.error.liveboxRequestError == LiveboxRequestError.NO_ERROR &&
                    wanInfo != null && wanInfo.linkState == LiveboxWanLinkStatus.UP) {//check only pnp if wan is up
                // A separate request is used so the PnP call's error and progress stay off the
                // caller's request. Only its duration is added, and its error is copied only when
                // it failed.
                val pnpTempRequest = LiveboxRequestInternal<PlugAndPlayData>()
                val pnpData = doGetPlugAndPlayData(pnpTempRequest)

                request.duration += pnpTempRequest.duration

                if (pnpTempRequest.error.liveboxRequestError != LiveboxRequestError.NO_ERROR) {
                    request.error = pnpTempRequest.error
                } else if (pnpData.status == PlugAndPlayState.RUNNING) {
                    Logger.d(LOG_TAG, "PnP running : forcing Internet status to unavailable.")
                    // While PnP is running, Internet is reported unavailable even though the WAN
                    // link is up.
                    wanInfo.connectionState = LiveboxServiceStatus.UNAVAILABLE
                }
            }
        } else {
            Logger.d(LOG_TAG, "Livebox (probably FunBox) is not supporting pnp, so ignoring plug and play check.")
        }
        // Progress reaches 100 on every path, including when the PnP check is skipped or not
        // supported.
        request.updateProgress(100)
        return wanInfo
    }

    override fun doGetTvServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus {
        Logger.d(LOG_TAG, "entering")
        var tvStatus = LiveboxServiceStatus.UNKNOWN

        try {
            tvStatus = sendRequest(request, "NMC.OrangeTV", "getIPTVStatus", NO_PARAM, 0, 66, tvServiceStatusTransform, null) as? LiveboxServiceStatus ?: LiveboxServiceStatus.UNKNOWN
        } catch (e: Exception) {
            request.error = LiveboxRequestErrorContainer(LiveboxRequestError.FAILURE)
            Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
        }
        return tvStatus
    }

    override fun doGetVoIpServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus {
        Logger.d(LOG_TAG, "entering")
        var voipStatus = LiveboxServiceStatus.UNKNOWN

        try {
            // If the call fails, including when the cast fails, the status stays UNKNOWN and the
            // request is marked FAILURE.
            voipStatus = sendRequest(request, "VoiceService.VoiceApplication", "listTrunks", NO_PARAM, 0, 66, voIpServiceStatusTransform, null) as LiveboxServiceStatus
        } catch (e: Exception) {
            request.error = LiveboxRequestErrorContainer(LiveboxRequestError.FAILURE)
            Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
        }
        return voipStatus
    }

    override fun doGetVoIpPhoneNumber(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        var phoneNumber = ""

        try {
            phoneNumber = sendRequest(request, "VoiceService.VoiceApplication", "listTrunks", NO_PARAM, 0, 66, voIpPhoneNumberTransform, null) as String
            request.rawResult = phoneNumber
            // rawResult keeps the number as received. A leading "200001" (six characters) becomes
            // "+", so "200001" followed by "33123456789" turns into "+33123456789". Other numbers
            // are returned unchanged.
            if(phoneNumber.indexOf("200001") == 0) {
                phoneNumber = phoneNumber.replaceRange(0, 6, "+")
            }

        } catch (e: Exception) {
            request.error = LiveboxRequestErrorContainer(LiveboxRequestError.FAILURE)
            Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
        }
        return phoneNumber
    }

    override fun doGetHomeLanStatus(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDevicesStatus" else "getStatus"

        val result = sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, homeLanEnabledTransform, null) as? Boolean

        //update capabilities
        if (forDevices) {
            // The answer is stored on the livebox as a capability flag, with null read as false.
            // This throws if livebox is null.
            this.livebox!!.trafficForDevicesAvailable = result ?: false
        } else {
            this.livebox!!.trafficGlobalAvailable = result ?: false
        }

        // Despite the nullable return type, this never returns null.
        return result ?: false
    }

    override fun doGetHomeLanReadingInterval(request: LiveboxRequestInternal<*>, forDevices: Boolean): Int? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDevicesReadingInterval" else "getReadingInterval"

        return sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, homeLanReadingIntervalTransform, null) as Int?
    }

    override fun doGetHomeLanMaxNumberOfRecords(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")

        return sendRequest(request, "HomeLan", "getMaxNumberOfRecords", NO_PARAM, 0, 100, homeLanMaxRecordsTransform, null) as Int?
    }

    override fun doGetHomeLanInterfaceNames(request: LiveboxRequestInternal<*>, forDevices: Boolean): List<String>? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDevicesNames" else "getInterfacesNames"

        return sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, homeLanInterfaceNamesTransform, null) as List<String>?
    }

    override fun doGetDataConsumption(request: LiveboxRequestInternal<*>, seconds: Long, numberOfReadings: Int,
                                      parInterfaces: List<String>, timestamps: Pair<Int,Int>?,
                                      forDevices: Boolean): ArrayList<LiveboxDataConsumptionOnInterface> {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDeviceResults" else "getResults"
        val requestError = LiveboxRequestErrorContainer()
        val jsonParams = JSONObject()

        try {
            // Only one range is sent. A positive numberOfReadings wins over a positive seconds,
            // which wins over timestamps. When none applies, no range parameters are sent.
            if (numberOfReadings > 0) {
                jsonParams.put("Seconds", 0)
                jsonParams.put("NumberOfReadings", numberOfReadings)
            } else if (seconds > 0) {
                jsonParams.put("Seconds", seconds)
                jsonParams.put("NumberOfReadings", 0)
            } else if (timestamps != null) {
                jsonParams.put("BeginTrafficTimestamp", timestamps.first.toInt())
                jsonParams.put("EndTrafficTimestamp", timestamps.second.toInt())
            }
            if (parInterfaces.isNotEmpty()) {
                if (forDevices) {
                    // Device queries take a single name, so only the first entry is sent.
                    // Interface queries send the whole list.
                    jsonParams.put("DeviceName", parInterfaces.first())
                } else {
                    jsonParams.put("InterfaceName", JSONArray(parInterfaces))
                }
            }
        } catch (e: JSONException) {
            val errorMsg = "Error manipulating JSON: $e"
            Logger.e(LOG_TAG, errorMsg)
            requestError.andError(LiveboxRequestError.FAILURE, errorMsg)
            request.error = requestError
            return ArrayList()
        }

        // The transform reports parse problems through this container, not by throwing. Its error
        // is merged into requestError below.
        val transformError = LiveboxRequestErrorContainer(LiveboxRequestError.NO_ERROR)
        val currentTimestamp = System.currentTimeMillis()

        // A response that is not a list yields an empty list, never null.
        val results = sendRequest(request, "HomeLan", method, jsonParams, 0, 100, dataConsumptionTransform, currentTimestamp, parInterfaces, transformError) as? ArrayList<LiveboxDataConsumptionOnInterface> ?: ArrayList()

        if (transformError.liveboxRequestError != LiveboxRequestError.NO_ERROR) {
            requestError.andError(transformError.liveboxRequestError, transformError.errorDescription)
        }

        // Whatever sendRequest left in request.error is replaced here by requestError.
        request.error = requestError

        return results
    }

    override fun doStartHomeLanMonitoringTest(request: LiveboxRequestInternal<*>,
                                              duration: Int, interval: Int, forDevices: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "startDeviceMonitoringTest" else "startInterfaceMonitoringTest"
        val requestError = LiveboxRequestErrorContainer()
        val jsonParams = JSONObject()

        try {
            jsonParams.put("duration", duration)
            jsonParams.put("interval", interval)
        } catch (e: JSONException) {
            val errorMsg = "Error manipulating JSON: $e"
            Logger.e(LOG_TAG, errorMsg)
            requestError.andError(LiveboxRequestError.FAILURE, errorMsg)
            request.error = requestError
            // A JSON error returns null, not false, with FAILURE set on the request.
            return null
        }

        return sendRequest(request, "HomeLan", method, jsonParams, 0, 100, startMonitoringTestTransform, null) as Boolean?
    }

    override fun doStopHomeLanMonitoringTest(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "stopDeviceMonitoringTest" else "stopInterfaceMonitoringTest"

        return sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, stopMonitoringTestTransform, null) as Boolean?
    }

    companion object {
        /**
         * Null params are passed for calls that take no arguments.
         */
        private val NO_PARAM: JSONObject? = null
        private val LOG_TAG: String = Livebox3Step5RequestPerformer::class.java.simpleName
    }

}
