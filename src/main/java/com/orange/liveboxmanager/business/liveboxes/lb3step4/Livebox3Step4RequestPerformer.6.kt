package com.orange.liveboxmanager.business.liveboxes.lb3step4

import android.text.TextUtils
import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxAddOnMode
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Livebox3 Step4 implementation. The owner and user-template operations set NOT_SUPPORTED and
 * return null, so callers must read the request error rather than rely on a result value.
 */
open class Livebox3Step4RequestPerformer : AbstractLiveboxRequestPerformer() {

    companion object {
        private val LOG_TAG: String = Livebox3Step4RequestPerformer::class.java.simpleName
    }

    override fun doSetDeviceType(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, deviceType: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var stepSuccess: Boolean = false
        val requestError = LiveboxRequestErrorContainer()

        // Progress moves from 30 to 60 after the post, and to 100 on every exit.
        request.updateProgress(30)

        /* params for setting device type are:
         *  - la mac adresse
         *  - le nouveau type de l'équipement sous forme de string
         */
        val macAddress: String = device.macAddress
        // With an empty MAC address nothing is posted, stepSuccess stays false, and the request
        // still gets the container's error and reaches progress 100.
        if (macAddress.isNotEmpty()) {
            val jsonParams = JSONObject()
            val jsonDevice = JSONObject()
            try {
                jsonDevice.put("physAddress", macAddress)
                jsonDevice.put("deviceType", deviceType)

                jsonParams.put("device", jsonDevice)
            } catch (e: JSONException) {
                val errorMsg = "This can never happen as parsed JSON is hard coded: " + e.message
                Logger.e(LOG_TAG, errorMsg)
                requestError.andError( LiveboxRequestError.FAILURE, errorMsg)
            }

            var isLivebox3ManagerAuthenticated: Boolean = checkAuthentication(request)
            if(isLivebox3ManagerAuthenticated) {
                try {
                    //Send the request data
                    val jsonResult: JSONObject? = post("sysbus/Hosts:setDevice", jsonParams, request)

                    // 60 is reported once the post returns, whether or not a reply was received.
                    request.updateProgress(60)
                    if (jsonResult == null) {
                        val strError = "Cannot post to '" + "sysbus/Hosts:setDevice" + "' got null return."
                        Logger.e(LOG_TAG, strError)
                        requestError.andError( LiveboxRequestError.FAILURE, strError )
                    } else {
                        try {
                            stepSuccess = Livebox3Step4StatusJsonParser.parseStatus(jsonResult)
                            if (stepSuccess) {
                                Logger.d(LOG_TAG, "setType request is succeeded on device : $macAddress")
                                requestError.andError( LiveboxRequestError.NO_ERROR)
                            } else {
                                val strError = "setType request is failed  on device : " + macAddress + " - returned JSON: " + jsonResult
                                Logger.e(LOG_TAG, strError)
                                requestError.andError( LiveboxRequestError.FAILURE, strError )
                            }
                        } catch (scriptInitException: Step4ParserException) {
                            val strError = "Error parsing JSON" + scriptInitException
                            Logger.e(LOG_TAG, strError)
                            requestError.andError( LiveboxRequestError.FAILURE, strError )
                        }
                    }
                } catch (e: ParsingException) {
                    val strError = "Error parsing JSON" + e
                    Logger.e(LOG_TAG, strError)
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                } catch (e: ClassCastException) {
                    val strError = "Error casting class " + e
                    Logger.e(LOG_TAG, strError)
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                }
            } else {
                // The container is written over the request's error at the end, so the error
                // already held by the request is copied in here to keep it from being lost.
                requestError.andError( request.error )
            }
        }

        // This runs on every path, including the empty-MAC path, so the request always ends with
        // this container as its error.
        request.setError(requestError)
        request.updateProgress(100)

        return stepSuccess
    }

    override fun doSetDeviceOwner(request: LiveboxRequestInternal<Boolean>, deviceId: String, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // not supported by Livebox3 Step4 so return NOT_SUPPORTED
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doSetOrRemoveOwnerOnDevicesList(request: LiveboxRequestInternal<SetOrRemoveOwnerOnDevicesListStatus>, oldListOfDevices: List<ILiveboxDevice>,
                                                 newListOfDevices: List<ILiveboxDevice>, userId: String, oldOwnersList: Map<String, List<String>>): SetOrRemoveOwnerOnDevicesListStatus? {
        Logger.d(LOG_TAG, "entering")
        // not supported by Livebox3 Step4 so return NOT_SUPPORTED
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetRSSI(request: LiveboxRequestInternal<Pair<Int, String>>, device: ILiveboxIpDevice): Pair<Int, String> {
        Logger.d(LOG_TAG, "doGetRSSILevel STEP 4")
        var rssiLevel: Pair<Int, String>? = null
        Logger.w(LOG_TAG, "doGetRSSILevel NOT IMPLEMENTED YET")
        // The request is marked NOT_AVAILABLE and (0, "") is returned, so a zero level cannot be
        // told apart from a real reading without checking the error.
        rssiLevel = Pair.create(0, "")
        request.setError(LiveboxRequestError.NOT_AVAILABLE)

        return rssiLevel
    }

    override fun doGetNaStaMonitor(request: LiveboxRequestInternal<Pair<Boolean, Boolean>>, param: String): Pair<Boolean, Boolean> {
        // Returns (false, false) and leaves the request's error untouched.
        return Pair.create(false, false)//Not implemented
    }

    override fun doGetAddOnMode(request: LiveboxRequestInternal<LiveboxAddOnMode>): LiveboxAddOnMode? {
        // Returns a freshly built LiveboxAddOnMode without setting any error.
        return LiveboxAddOnMode()
    }

    /**
     * Returns an empty map and sets no error.
     */
    override fun doGetRoamInfo(request: LiveboxRequestInternal<MutableMap<String, MutableList<RoamInfo>>>, device: ILiveboxIpDevice): Map<String, List<RoamInfo>> = mapOf()

    override fun doGetDeviceInternetScheduling(request: LiveboxRequestInternal<ILiveboxSchedule>, ipDevice: ILiveboxIpDevice): ILiveboxSchedule {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()

        // Progress moves from 33 to 100 on every exit, whatever the outcome.
        request.updateProgress(33)

        // The device's current schedule is the fallback result, returned unchanged whenever the
        // post or the parse fails.
        var deviceSchedule: LiveboxScheduleInternal = (ipDevice.internetAccessSchedule as LiveboxScheduleInternal)

        val jsonParams = JSONObject()
        try {
            jsonParams.put("type", "ToD")
            jsonParams.put("ID", ipDevice.id)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }

        // Unlike the other schedule operations, no authentication check is made before posting.
        try {
            val jsonResult: JSONObject? = post("sysbus/Scheduler:getSchedule", jsonParams, request)
            if (jsonResult == null) {
                Logger.e(LOG_TAG, "Cannot post to '" + "sysbus/Scheduler:getSchedule" + "' got null return.")
                val strError = "Cannot post to '" + "sysbus/Scheduler:getSchedule" + "' got null return."
                requestError.andError( LiveboxRequestError.FAILURE, strError)
            } else {
                try {
                    deviceSchedule = Livebox3Step4SchedulingJsonParser.getDeviceScheduling(jsonResult)
                } catch (scriptInitException: Step4ParserException) {
                    val strError = "Error in returned JSON: $scriptInitException"
                    Logger.e(LOG_TAG, strError)
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                }
            }
        } catch (e: ParsingException) {
            // This failure is recorded in the container but not logged.
            val strError = "Error parsing JSON$e"
            requestError.andError( LiveboxRequestError.FAILURE, strError )
        }

        request.setError( requestError)
        request.updateProgress(100)

        return deviceSchedule
    }

    override fun doAllowDeviceFullInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        // "allow" and "forbid" are the only two values the helper expects.
        return allowOrForbidDeviceFullInternetAccesss(request, ipDevice, "allow")
    }

    override fun doForbidDeviceInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        return allowOrForbidDeviceFullInternetAccesss(request, ipDevice, "forbid")
    }

    /**
     * Set the passed device's own schedule to always allow or always forbid internet access,
     * then upload the modified schedule.
     *
     * @param parRequest       pending request
     * @param parIpDevice      device whose internet access is allowed or forbidden
     * @param parAllowOrForbid "allow" to allow Internet access, "forbid" to forbid it
     * @return "true" if the Livebox accepted the new schedule, "false" otherwise
     */
    private fun allowOrForbidDeviceFullInternetAccesss(parRequest: LiveboxRequestInternal<Boolean>, parIpDevice: ILiveboxIpDevice, parAllowOrForbid: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var result: Boolean = false
        val requestError = LiveboxRequestErrorContainer()

        var reAuthenticated: Boolean = false
        // If authentication fails, the loop below never runs, result stays false, and the
        // request's own error is kept.
        var isLivebox3ManagerAuthenticated: Boolean = checkAuthentication(parRequest)
        if (!isLivebox3ManagerAuthenticated) {
            requestError.andError( parRequest.error )
        }
        parRequest.updateProgress(33)

        // The loop ends once a branch clears the flag. Success, a null reply, a failed status and
        // ParsingException all clear it. Only a Step4ParserException can keep it true, and then
        // only when handleStep4ParserException returns true.
        while (isLivebox3ManagerAuthenticated) {
            var schedule: ILiveboxSchedule? = parIpDevice.internetAccessSchedule
            // A schedule with no id takes the device's id, so the uploaded ToD schedule is
            // attached to this device.
            if (schedule is LiveboxScheduleInternal && TextUtils.isEmpty(schedule.id)) {
                schedule.id = parIpDevice.id
            }
            try {
                val jsonParams = JSONObject()
                try {
                    // Any value other than "allow" goes to the forbid branch.
                    if (parAllowOrForbid.equals("allow")) {
                        // note : we're managing _this_ device specific schedule
                        (schedule as LiveboxScheduleInternal).isAccessScheduled = java.lang.Boolean.FALSE
                        (schedule as LiveboxScheduleInternal).isAccessAlwaysDisabled = java.lang.Boolean.FALSE
                        (schedule as LiveboxScheduleInternal).isComplete = java.lang.Boolean.TRUE
                    } else {
                        // parAllowOrForbid == forbid, note : we're managing _this_ device specific schedule
                        (schedule as LiveboxScheduleInternal).isAccessScheduled = java.lang.Boolean.FALSE
                        (schedule as LiveboxScheduleInternal).isAccessAlwaysDisabled = java.lang.Boolean.TRUE
                        (schedule as LiveboxScheduleInternal).isComplete = java.lang.Boolean.TRUE
                    }
                    // The flags above are set on the schedule object before the upload, so they
                    // are already changed even if the Livebox rejects it.
                    val scheduleAsJSON: JSONObject = Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(schedule as LiveboxScheduleInternal)

                    jsonParams.put("type", "ToD")
                    jsonParams.put("info", scheduleAsJSON)
                } catch (e: JSONException) {
                    val strError = "Error manipulating JSON: $e"
                    Logger.e(LOG_TAG, strError)
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                } catch (e: ClassCastException) {
                    val strError = "Error casting class: $e"
                    Logger.e(LOG_TAG, strError)
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                }

                // "ToD" with the schedule under "info" is the body addSchedule receives, matching
                // the "type"/"ID" pair used by getSchedule.
                val jsonResult: JSONObject? = post("sysbus/Scheduler:addSchedule", jsonParams, parRequest)
                if (jsonResult == null) {
                    Logger.e(LOG_TAG, "Cannot post to '" + "sysbus/Scheduler:addSchedule" + "' got null return.")
                    val strError = "Cannot post to '" + "sysbus/Scheduler:addSchedule" + "' got null return."
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                    isLivebox3ManagerAuthenticated = false
                } else {
                    try {
                        val parseSuccess: Boolean = Livebox3Step4StatusJsonParser.parseStatus(jsonResult)
                        if (parseSuccess) {
                            Logger.d(LOG_TAG, "Setting of schedule to always " + parAllowOrForbid + " successful")
                            requestError.andError( LiveboxRequestError.NO_ERROR )
                            // Only a LiveboxIpDeviceInternal gets the uploaded schedule stored
                            // back. Other device types keep whatever schedule they had.
                            if (parIpDevice is LiveboxIpDeviceInternal) {
                                (parIpDevice as LiveboxIpDeviceInternal).internetAccessSchedule = schedule
                            }
                            result = true
                            isLivebox3ManagerAuthenticated = false

                        } else {
                            val strError = "Setting of schedule to always " + parAllowOrForbid + " failed, returned JSON: " + jsonResult
                            Logger.e(LOG_TAG, strError)
                            requestError.andError( LiveboxRequestError.FAILURE, strError )
                            isLivebox3ManagerAuthenticated = false
                        }
                    } catch (scriptInitException: Step4ParserException) {
                        // The handler's return value decides whether the loop posts again.
                        // reAuthenticated is false on the first parser exception and true on every
                        // later call.
                        isLivebox3ManagerAuthenticated = handleStep4ParserException(scriptInitException, reAuthenticated, false, parRequest, requestError)
                        // This is set after the call, so the first parser exception always reaches
                        // the handler with reAuthenticated false.
                        reAuthenticated = true
                    }

                }
            } catch (e: ParsingException) {
                val strError = "Error parsing JSON$e"
                Logger.e(LOG_TAG, strError)
                requestError.andError(LiveboxRequestError.FAILURE, strError )
                isLivebox3ManagerAuthenticated = false
            }

        }


        parRequest.setError(requestError)
        parRequest.updateProgress(100)

        return result
    }

    override fun doSetDeviceInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice, schedule: ILiveboxSchedule): Boolean {
        Logger.d(LOG_TAG, "entering")
        var result: Boolean = false
        val requestError = LiveboxRequestErrorContainer()

        var reAuthenticated: Boolean = false
        // Same retry pattern as the allow/forbid helper: the loop runs only while authenticated
        // and stops on any outcome except a retried Step4ParserException.
        var isLivebox3ManagerAuthenticated: Boolean = checkAuthentication(request)
        if (!isLivebox3ManagerAuthenticated) {
            requestError.andError( request.error )
        }
        request.updateProgress(33)

        while (isLivebox3ManagerAuthenticated) {
            try {
                val jsonParams = JSONObject()
                try {
                    jsonParams.put("type", "ToD")
                    (schedule as LiveboxScheduleInternal).id = ipDevice.id
                    jsonParams.put("info", Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(schedule))

                } catch (e: JSONException) {
                    val strError = "Error manipulating JSON: " + e
                    Logger.e(LOG_TAG, strError)
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                }

                val jsonResult: JSONObject? = post("sysbus/Scheduler:addSchedule", jsonParams, request)
                if (jsonResult == null) {
                    Logger.e(LOG_TAG, "Cannot post to '" + "sysbus/Scheduler:addSchedule" + "' got null return.")
                    val strError = "Cannot post to '" + "sysbus/Scheduler:addSchedule" + "' got null return."
                    requestError.andError( LiveboxRequestError.FAILURE, strError )
                    isLivebox3ManagerAuthenticated = false
                } else {
                    try {
                        val parseSuccess: Boolean = Livebox3Step4StatusJsonParser.parseStatus(jsonResult)
                        if (parseSuccess) {
                            Logger.d(LOG_TAG, "Setting of new schedule successful")
                            requestError.andError( LiveboxRequestError.NO_ERROR )
                            // Only a LiveboxIpDeviceInternal stores the accepted schedule.
                            // Otherwise success is reported without updating the device.
                            if (ipDevice is LiveboxIpDeviceInternal) {
                                ipDevice.internetAccessSchedule = schedule
                            }
                            result = true
                            isLivebox3ManagerAuthenticated = false

                        } else {
                            val strError = "Setting of new schedule failed, returned JSON: " + jsonResult
                            Logger.e(LOG_TAG, strError)
                            requestError.andError( LiveboxRequestError.FAILURE, strError )
                            isLivebox3ManagerAuthenticated = false
                            // result is reset to false here, though nothing earlier in this pass
                            // set it to true.
                            result = false
                        }
                    } catch (scriptInitException: Step4ParserException) {
                        // A true return repeats the post with freshly built params.
                        // reAuthenticated then makes every later parser exception reach the
                        // handler as a repeat.
                        isLivebox3ManagerAuthenticated = handleStep4ParserException(scriptInitException, reAuthenticated, false, request, requestError)
                        reAuthenticated = true
                    }

                }
            } catch (e: ParsingException) {
                val strError = "Error parsing JSON$e"
                Logger.e(LOG_TAG, strError)
                requestError.andError( LiveboxRequestError.FAILURE, strError )
                isLivebox3ManagerAuthenticated = false
            }

        }

        request.setError(requestError)
        request.updateProgress(100)

        return result
    }

    override fun doSetUserInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, userId: String, schedule: ILiveboxSchedule, ipDevices: List<ILiveboxIpDevice>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // not supported by Livebox3 Step4 so return NOT_SUPPORTED
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doDeleteUserSchedulingTemplate(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // not supported by Livebox3 Step4 so return NOT_SUPPORTED
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>): ILiveboxSchedule? {
        Logger.d(LOG_TAG, "entering")
        return doGetWiFiSchedule(request, 0, 100)
    }

}
