package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError.FAILURE
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError.NO_ERROR
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

open class Livebox3Step5RequestPerformer : AbstractLiveboxRequestPerformer() {
    companion object {
        /**
         * Passed as the parameters of calls that take none.
         */
        private val NO_PARAM: JSONObject? = null
        private val LOG_TAG = Livebox3Step5RequestPerformer::class.java.simpleName
    }



    //tags the devices of internetBreakList as pausable and returns their ids
    override fun doSetInternetBreakDevices(parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>,
                                           ipDevices: List<ILiveboxIpDevice>,
                                           internetBreakList: List<ILiveboxIpDevice>): InternetBreakRequestStatus {
        Logger.d(LOG_TAG,"entering")
        var status = true
        val internetBreakRequestStatus = InternetBreakRequestStatus()
        val resultList = mutableListOf<String>()
        val iterationFactor :Float
        // The clear pass spans progress 0 to 50. For example, 4 devices gives 12.5 each, rounded
        // when reported.
        iterationFactor = if (ipDevices.isNotEmpty()) 50f / ipDevices.size else 50f
        var progress = 0f
        //first : clear the pausable tag on the devices that have tags
        for(ipDevice in ipDevices) {
            if(ipDevice.internetBreakTags.isNotEmpty()) {
                    val tagRequest = LiveboxRequestInternal<Boolean>()
                    clearTags(tagRequest, ipDevice, true, false, false, false)
                    if (tagRequest.getError().getLiveboxRequestError() != NO_ERROR) {
                        parRequest.getError().andError(tagRequest.getError())
                        status = false
                    }
            }
            progress += iterationFactor
            parRequest.updateProgress(progress.roundToInt())
        }
        // Snaps to exactly 50 whatever rounding gave.
        parRequest.updateProgress(50)
        // New tags are set only if every clear succeeded. Otherwise nothing is tagged and the
        // returned list is empty.
        if (status) {
            //second : set the selected boxes
            val iterationFactor2 = if (ipDevices.isNotEmpty()) 50f / ipDevices.size else 50f
            var progress = 50f
            for (selectedIpDeviceWrapper in internetBreakList) {
                val tagRequest = LiveboxRequestInternal<Boolean>()
                setTags(tagRequest, selectedIpDeviceWrapper, true, false, false, false)
                if (tagRequest.getError().getLiveboxRequestError() == NO_ERROR) {
                    // Only devices whose setTag succeeded are reported back.
                    resultList.add(selectedIpDeviceWrapper.id)
                } else {
                    parRequest.getError().andError(tagRequest.getError())
                    status = false
                }
                progress += iterationFactor2
                parRequest.updateProgress(progress.roundToInt())
            }

        }
        parRequest.updateProgress(100)
        internetBreakRequestStatus.status = status
        internetBreakRequestStatus.devicesList = resultList
        return internetBreakRequestStatus
    }

    override fun doActivateInternetBreak(parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>): InternetBreakRequestStatus {
        Logger.d(LOG_TAG,"entering")
        var status = false
        val internetBreakRequestStatus = InternetBreakRequestStatus()
        val resultList = mutableListOf<String>()
        var iterationFactor: Float
        val webPausedRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        val webPausedDevices = doGetIpDevices(webPausedRequest)

        parRequest.updateProgress(20)
        // An empty device list counts as failure: status stays false and the device request's
        // error is copied.
        if (webPausedDevices.isNotEmpty()) {
            val scheduledDevicesRequest = LiveboxRequestInternal<Map<String, ILiveboxSchedule>>()
            val scheduledDevices = doGetAllDevicesInternetScheduling(scheduledDevicesRequest)
            parRequest.updateProgress(40)
            if(scheduledDevicesRequest.getError().getLiveboxRequestError() == NO_ERROR) {
                // Cleanup spans progress 40 to 60. For example, 5 devices gives 4 points each.
                iterationFactor = if (webPausedDevices.isNotEmpty()) 20f / webPausedDevices.size else 20f
                var progress = 40f
                status = true
                //first clean the boxes if necessary
                for (ipDevice in webPausedDevices) {
                    // Leftover pause_* tags from an earlier activation are removed first, so each
                    // device ends up with exactly the tags written below.
                    if (    (ipDevice.internetBreakTags.contains("pause_allowed"))
                            || (ipDevice.internetBreakTags.contains("pause_forbidden"))
                            || (ipDevice.internetBreakTags.contains("pause_scheduled"))
                    ) {
                        val tagRequest = LiveboxRequestInternal<Boolean>()
                        clearTags(tagRequest, ipDevice, false, true, true, true)
                        if (tagRequest.getError().getLiveboxRequestError() != NO_ERROR) {
                            parRequest.getError().andError(tagRequest.getError())
                            status = false
                        }
                    }
                    progress += iterationFactor
                    parRequest.updateProgress(progress.roundToInt())
                }
                parRequest.updateProgress(60)

                Logger.d(LOG_TAG, "Cleared the tag pause_xxxx")

                //then set the others boxes
                if (status) {
                    for (ipDevice in webPausedDevices) {
                        // Tagging spans 60 to 100. For example, 4 devices gives 10 points each.
                        iterationFactor = if (webPausedDevices.isNotEmpty()) 40f / webPausedDevices.size else 40f
                        if (ipDevice.internetBreakTags.contains("pausable")) {
                            Logger.d(LOG_TAG,"Found a pausable device : "+ipDevice.name)
                            //look for the schedule info for the device
                            var foundSchedule = false
                            var schedule: ILiveboxSchedule? = null
                            var enable = true
                            var disable = false
                            var scheduled = false
                            var tempStatus = true
                            // Linear search by id. compareTo == 0 means the strings are equal.
                            for (currentSchedule in scheduledDevices) {
                                if (ipDevice.id.compareTo(currentSchedule.key) == 0) {
                                    schedule = currentSchedule.value
                                    foundSchedule = true
                                    break
                                }
                            }
                            //info found, then override the Tod
                            if(foundSchedule){
                                Logger.d(LOG_TAG,"Found a previous schedule for device : "+ipDevice.name)
                                enable = (schedule!!.isAccessAlwaysEnabled())
                                disable = (schedule.isAccessAlwaysDisabled())
                                scheduled = (schedule.isAccessScheduled())
                                // "Disable" cuts the device off for the break. The previous mode
                                // survives only in the tag written next.
                                tempStatus = overrideSchedule(parRequest, ipDevice, getOverrideFromTag("pause_forbidden"))
                            }else {
                                //else forbid the device, which gives it a schedule
                                val tagRequest = LiveboxRequestInternal<Boolean>()
                                // A device with no schedule is forbidden instead. Its flags stay
                                // at enable=true, so it gets tagged pause_allowed.
                                tempStatus = doForbidDeviceInternetAccess(tagRequest, ipDevice)
                                if (tempStatus == false) {
                                    parRequest.getError().andError(tagRequest.getError())
                                }
                            }
                            //then create the tag
                            if (tempStatus) {
                                val tagRequest = LiveboxRequestInternal<Boolean>()
                                // The pausable tag is kept. Only the pause_* tags matching the
                                // flags read from the schedule are written.
                                setTags(tagRequest, ipDevice, false, enable, disable, scheduled)
                                if (tagRequest.getError().getLiveboxRequestError() == NO_ERROR) {
                                    resultList.add(ipDevice.id)
                                } else {
                                    parRequest.getError().andError(tagRequest.getError())
                                    status = false
                                }
                             } else {
                                    Logger.w(LOG_TAG,"update of schedule did not succeed")
                                    status = false
                             }
                        }
                        progress += iterationFactor
                        parRequest.updateProgress(progress.roundToInt())
                    }
                }
            } else {
                // The scheduling request's error becomes the outer error, and status stays false.
                parRequest.setError(scheduledDevicesRequest.getError())
            }
        } else {
            parRequest.setError(webPausedRequest.getError())
        }
        parRequest.updateProgress(100)
        internetBreakRequestStatus.status = status
        internetBreakRequestStatus.devicesList = resultList
        Logger.d(LOG_TAG,"returning, result = "+internetBreakRequestStatus)
        return internetBreakRequestStatus
    }

    override fun doDeactivateInternetBreak(parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>): InternetBreakRequestStatus {
        Logger.d(LOG_TAG,"entering")
        var status = false
        val internetBreakRequestStatus = InternetBreakRequestStatus()
        var result = mutableListOf<String>()
        val webPausedRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        val webPausedDevices = doGetIpDevices(webPausedRequest)
        parRequest.updateProgress(20)
        if (webPausedDevices.isNotEmpty()) {
            //check scheduling for devices
            val scheduledDevicesRequest = LiveboxRequestInternal<Map<String, ILiveboxSchedule>>()
            val scheduledDevices = doGetAllDevicesInternetScheduling(scheduledDevicesRequest)
            parRequest.updateProgress(40)
            if(scheduledDevicesRequest.getError().getLiveboxRequestError() == NO_ERROR) {
                // A single phase from 40 to 100. For example, 3 devices gives 20 points each.
                val iterationFactor = if (webPausedDevices.isNotEmpty()) 60f / webPausedDevices.size else 60f
                var progress = 40f
                status = true
                for (ipDevice in webPausedDevices) {
                    //check for the right tag to override, if any
                    var overrideValue: String? = null
                    // Later checks win when several tags are present: pause_scheduled over
                    // pause_forbidden over pause_allowed.
                    if ((ipDevice.internetBreakTags.contains("pause_allowed"))) {
                        overrideValue = "pause_allowed"
                    }
                    if ((ipDevice.internetBreakTags.contains("pause_forbidden"))) {
                        overrideValue = "pause_forbidden"
                    }
                    if ((ipDevice.internetBreakTags.contains("pause_scheduled"))) {
                        overrideValue = "pause_scheduled"
                    }
                    if (overrideValue != null) {
                        //only if pausable
                        if (ipDevice.internetBreakTags.contains("pausable")) {
                            var foundSchedule = false
                            var schedule: ILiveboxSchedule? = null
                            var tempStatus = true //false when the override or the tag clearing fails
                            //go through all schedules
                            for (currentSchedule in scheduledDevices) {
                                //then look for the one with right ID
                                if (ipDevice.id.compareTo(currentSchedule.key) == 0) {
                                    schedule = currentSchedule.value
                                    //is this schedule "off" in the actual state ?
                                    if (schedule.isAccessAlwaysDisabled()) {
                                        //unless the tag is pause_forbidden, restore the override the tag stands for
                                        if (overrideValue.compareTo("pause_forbidden") != 0) {
                                            val overrideFromTag = getOverrideFromTag(overrideValue)
                                            // For pause_scheduled the override is the empty
                                            // string, which lets the device's own schedule apply
                                            // again. overrideValue is always one of the three tags
                                            // here, so the null branch is not taken.
                                            tempStatus = overrideFromTag != null && overrideSchedule(
                                                parRequest,
                                                ipDevice,
                                                overrideFromTag
                                            )
                                        } else {
                                            tempStatus = true
                                        }
                                        //then remove the tag
                                        val tagRequest = LiveboxRequestInternal<Boolean>()
                                        clearTags(tagRequest, ipDevice, false, true, true, true)
                                        if (tagRequest.getError()
                                                .getLiveboxRequestError() != NO_ERROR) {
                                            parRequest.getError().andError(tagRequest.getError())
                                            tempStatus = false
                                        }
                                        if (tempStatus) {
                                            // The result holds only devices whose access was
                                            // restored or kept and whose tags were cleared.
                                            result.add(ipDevice.id)
                                        } else {
                                            status = false
                                        }
                                    } else {
                                        // Here the tags are cleared but the outcome changes
                                        // neither status nor the result list, and the device is
                                        // not reported.
                                        val tagRequest = LiveboxRequestInternal<Boolean>()
                                        clearTags(tagRequest, ipDevice, false, true, true, true)
                                    }
                                    foundSchedule = true
                                    //then, stop
                                    break
                                }

                            }
                            // With no schedule entry there is nothing to restore, so the device is
                            // only untagged and left out of the result.
                            if (!foundSchedule) {
                                //no schedule for the device: only clear the tags
                                val tagRequest = LiveboxRequestInternal<Boolean>()
                                clearTags(tagRequest, ipDevice, false, true, true, true)
                            }
                        } else {
                            val tagRequest = LiveboxRequestInternal<Boolean>()
                            //clear tags on the device
                            clearTags(tagRequest, ipDevice, false, true, true, true)
                        }
                    }
                    progress += iterationFactor
                    parRequest.updateProgress(progress.roundToInt())
                }
            } else {
                parRequest.setError(scheduledDevicesRequest.getError())
            }
        } else {
            parRequest.setError(webPausedRequest.getError())
        }
        parRequest.updateProgress(100)
        internetBreakRequestStatus.status = status
        internetBreakRequestStatus.devicesList = result
        return internetBreakRequestStatus
    }

    /**
     * Maps a pause_* tag to the override value it stands for. Null or any other tag gives null.
     */
    private fun getOverrideFromTag(tag: String?): String? {
        Logger.d(LOG_TAG,"entering")
        var result: String? = null
        if (tag != null) {
            if (tag.compareTo("pause_allowed") == 0) {
                result = "Enable"
            } else if (tag.compareTo("pause_forbidden") == 0) {
                result = "Disable"
            } else if (tag.compareTo("pause_scheduled") == 0) {
                result = "" //no override == use of the schedule
            }
        }
        return result
    }

    private fun setTags(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, tagPausable: Boolean, tagAllowed: Boolean, tagForbidden: Boolean, tagScheduled: Boolean) {
        Logger.d(LOG_TAG,"entering")
        val error = LiveboxRequestErrorContainer()
        val servicePath = "Devices.Device."+device.id
        val requestParams = JSONObject()
        val requestServiceMethod = "setTag"
        try {
            var value = ""
            // Space-separated tag list with the trailing space trimmed. For example, allowed and
            // scheduled gives "pause_allowed pause_scheduled".
            if (tagPausable) value = value + "pausable "
            if (tagAllowed) value = value + "pause_allowed "
            if (tagForbidden) value = value + "pause_forbidden "
            if (tagScheduled) value = value + "pause_scheduled"
            requestParams.put("tag", value.trim())
        } catch (e: JSONException) {
            val message = "This can never happen as parsed JSON is hard coded: " + e.message
            Logger.e(LOG_TAG,message)
            error.andError(FAILURE, message)
            request.setError(error)
            return
        }
        // Success is the boolean "status" field of the response; a missing field reads as false.
        val callback = { response: JSONObject, _: Array<out Any?> -> response.optBoolean("status") }
        var setTagResult = false
        val sendRequestTagResult = sendRequest(request, servicePath, requestServiceMethod, requestParams, 0, 100, callback, null)
        // A null or non-Boolean result from sendRequest is treated as failure.
        if (sendRequestTagResult is Boolean) {
            setTagResult = sendRequestTagResult as Boolean
        }
        if (setTagResult) {
            Logger.d(LOG_TAG, "set tag request is succeeded on device : " + device + ".id")

        } else {
            val message = "set tag request is failed  on device :  " + device + ".id"
            Logger.e(LOG_TAG,message)
            error.andError(FAILURE, message)
        }
        // The request's error is replaced by this call's container, not merged, so callers read
        // the outcome of this call alone.
        request.setError(error)
    }

    private fun clearTags(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, tagPausable: Boolean, tagAllowed: Boolean, tagForbidden: Boolean, tagScheduled: Boolean) {
        Logger.d(LOG_TAG,"entering")
        val error = LiveboxRequestErrorContainer()

        val servicePath = "Devices.Device."+device.id
        val requestParams = JSONObject()
        val requestServiceMethod = "clearTag"
        try {
            var value = ""
            if (tagPausable) value += "pausable "
            if (tagAllowed) value += "pause_allowed "
            if (tagForbidden) value += "pause_forbidden "
            if (tagScheduled) value += "pause_scheduled"

            // Not trimmed, so a lone pausable flag sends "pausable " with a trailing space.
            requestParams.put("tag", value)
        } catch (e: JSONException) {
            val message = "This can never happen as parsed JSON is hard coded: " + e.message
            Logger.e(LOG_TAG,message)
            error.andError(FAILURE, message)
            request.setError(error)
            return
        }
        val callback = { response: JSONObject, _: Array<out Any?> -> response.optBoolean("status") }
        var clearTagResult = false
        val sendRequestTagResult = sendRequest(request, servicePath, requestServiceMethod, requestParams, 0, 100, callback, null)
        if (sendRequestTagResult is Boolean) {
            clearTagResult = sendRequestTagResult as Boolean
        }
        if (clearTagResult) {
            Logger.d(LOG_TAG, "clear tag request is succeeded on device : " + device + ".id")
        } else {
            val message = "clear tag request is failed  on device :  " + device + ".id"
            Logger.e(LOG_TAG,message)
            error.andError(FAILURE, message)
        }
        request.setError(error)
    }

    /**
     * The request passed in is the caller's outer request, so its error is replaced by this call's
     * result.
     */
    protected open fun overrideSchedule(request: LiveboxRequestInternal<InternetBreakRequestStatus>, device: ILiveboxIpDevice, override: String?): Boolean {
        Logger.d(LOG_TAG,"entering")
        val error = LiveboxRequestErrorContainer()
        val servicePath = "Scheduler"
        val requestParams = JSONObject()
        val requestServiceMethod = "overrideSchedule"
        try {
            // ToD override for one device. The override is "Enable", "Disable" or "" as produced
            // by getOverrideFromTag.
            requestParams.put("type", "ToD")
            requestParams.put("ID", device.id)
            requestParams.put("override", override)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG,"This can never happen as parsed JSON is hard coded: " + e.message)
            error.andError(FAILURE, e.message)
            request.setError(error)
            return false
        }

        val callback = { response: JSONObject, _: Array<out Any?> -> response.optBoolean("status") }
        var result = false
        val overrideScheduleResult = sendRequest(request, servicePath, requestServiceMethod, requestParams, 0, 100, callback, null)
        if (overrideScheduleResult is Boolean) {
            result = overrideScheduleResult as Boolean
        }
        if (result) {
            Logger.d(LOG_TAG,"overrideSchedule request is succeeded")
        } else {
            Logger.e(LOG_TAG,"overrideSchedule request is failed")
            error.andError(FAILURE, "overrideSchedule request is failed")
        }
        request.setError(error)
        return result
    }

    override fun doGetUsers(request: LiveboxRequestInternal<List<String>>): List<String> {
        Logger.d(LOG_TAG,"entering")
        val error = LiveboxRequestErrorContainer(NO_ERROR)
        val servicePath = "UserManagement"
        val requestServiceMethod = "getUsers"
        var usersList: List<String>? = null
        val callback = { response: JSONObject, _: Array<out Any?> ->
            val users = mutableListOf<String>()
            val usersArray = response.optJSONArray("status")
            if (usersArray != null) {
                // optString keeps the list the same length as the array, with an empty string for
                // any entry that can't be read as text.
                for (index in 0 until usersArray.length()) {
                    users.add(usersArray.optString(index))
                }
            }
            users
        }
        val userListResult = sendRequest(request, servicePath, requestServiceMethod, NO_PARAM, 0, 100, callback, error)
        // Any list is accepted without checking element types. Anything else falls back to an
        // empty list.
        if (userListResult is List<*>) {
            usersList = userListResult as List<String>
        }
        if (usersList == null) {
            usersList = emptyList()
        }
        // Errors are merged into the request rather than replacing earlier ones.
        if (error.getLiveboxRequestError() != NO_ERROR) {
            request.getError().andError(error.getLiveboxRequestError(), error.getErrorDescription())
        }
        Logger.d(LOG_TAG,"List of users: $usersList")
        return usersList
    }
}
