package com.orange.liveboxmanager.business.liveboxes.lb3step5

import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxAddOnMode
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDeviceStatus
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5WifiInfoParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

open class Livebox3Step5RequestPerformer : AbstractLiveboxRequestPerformer() {

    companion object {
        private lateinit var LOG_TAG: String
    }

    override fun doSetDeviceName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var finalResult: Boolean

        val device_name = "Devices.Device.${device.id}"
        val errorContainer = LiveboxRequestErrorContainer()

        try {
            val params = JSONObject()
            params.put("name", newDeviceName)

            val result = sendRequest(request, device_name, "setName", params, 0, 100, { response -> response.getBoolean("status") }, null)

            // A null or non-Boolean reply is handled as a failed rename.
            finalResult = result as? Boolean ?: false
            if (finalResult) {
                Logger.d(LOG_TAG,"setName request is succeeded on device : ${device.id}")
            } else {
                val error = "setName request is failed  on device : ${device.id}"
                Logger.e(LOG_TAG,error)
                errorContainer.andError(LiveboxRequestError.FAILURE, error)
            }

        } catch (e: JSONException) {
            // Can never happen as parsed JSON is hard coded
            val error = "This can never happen as parsed JSON is hard coded: ${e.message}"
            Logger.e(LOG_TAG,error)
            errorContainer.andError(LiveboxRequestError.FAILURE, error)
            finalResult = false
        }

        // request.error is always replaced, even on success, so an earlier error does not survive.
        request.error = errorContainer

        return finalResult
    }

    override fun doSetDectName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxDectDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG,"entering")
        val device_name = "Devices.Device.${device.id}"
        val errorContainer = LiveboxRequestErrorContainer()

        try {
            val params = JSONObject()
            params.put("name", newDeviceName)

            var finalResult = sendRequest(request, device_name, "setName", params, 0, 100, { response -> response.getBoolean("status") }, null) as Boolean?

            if (finalResult == null) {
                // The box can answer a DECT rename with a null status; when the error text holds
                // that exact payload, the rename counts as done and the error is reset to
                // NO_ERROR.
                if (request.error?.errorDescription?.contains("{\"status\":null}") == true) {
                    finalResult = true
                    request.setError(LiveboxRequestError.NO_ERROR)
                } else {
                    finalResult = false
                }
            }

            return finalResult
        } catch (e: JSONException) {
            // Can never happen as parsed JSON is hard coded
            val error = "This can never happen as parsed JSON is hard coded: ${e.message}"
            Logger.e(LOG_TAG,error)
            errorContainer.andError(LiveboxRequestError.FAILURE, error)
        }
        return false
    }

    /**
     * Updates the owner of the devices of [userId] on the Livebox and removes the users left without devices.
     */
    override fun doSetOrRemoveOwnerOnDevicesList(request: LiveboxRequestInternal<SetOrRemoveOwnerOnDevicesListStatus>, oldListOfDevices: List<ILiveboxDevice>, newListOfDevices: List<ILiveboxDevice>, userId: String, oldOwnersList: Map<String, List<String>>): SetOrRemoveOwnerOnDevicesListStatus {
        Logger.d(LOG_TAG,"entering")

        val status = SetOrRemoveOwnerOnDevicesListStatus()

        val devicesIdListToSetOwner = findDevicesListToSetOwner(oldListOfDevices, newListOfDevices)

        val devicesIdListToRemoveOwner = findDevicesListToRemoveOwner(oldListOfDevices, newListOfDevices)

        // The user is looked up or created only when at least one device needs it as owner.
        if (!devicesIdListToSetOwner.isEmpty()) {
            val subRequest = LiveboxRequestInternal<Boolean>()
            var userExistsStatus = doUserExists(subRequest, userId)
            if (subRequest.error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
                if (!userExistsStatus) {
                    val subRequest2 = LiveboxRequestInternal<Boolean>()
                    val addUserStatus = doAddUser(subRequest2, userId)
                    if (subRequest2.error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
                        // globalStatus starts from the add-user result; the device results below
                        // are ANDed into it.
                        status.globalStatus = addUserStatus!!
                        userExistsStatus = addUserStatus
                    } else {
                        request.error.andError(subRequest2.error)
                        status.globalStatus = false
                    }
                }

                // Owners are set only if the user already existed or was just created.
                if (userExistsStatus) {
                    for (deviceIdFor in devicesIdListToSetOwner) {
                        val deviceStatus = SetOrRemoveOwnerOnDeviceStatus()
                        deviceStatus.deviceId = deviceIdFor
                        deviceStatus.operation = SetOrRemoveOwnerOnDeviceStatus.Operation.SET

                        val subRequest3 = LiveboxRequestInternal<Boolean>()
                        val statusFor = doSetDeviceOwner(subRequest3, deviceIdFor, userId)!!
                        if (subRequest3.error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
                            deviceStatus.status = statusFor
                            // One failed device makes the whole result false, while later devices
                            // are still tried.
                            status.globalStatus = status.globalStatus && statusFor
                        } else {
                            request.error.andError(subRequest3.error)
                            deviceStatus.status = false
                            status.globalStatus = false
                        }

                        status.devicesStatus.add(deviceStatus)
                    }
                }
            } else {
                request.error.andError(subRequest.error)
                status.globalStatus = false
            }
        }

        // With no devices left, the user's removal stands for every removed owner: no per-device
        // request is sent, and each entry and globalStatus take the removal result, replacing the
        // earlier value.
        if (newListOfDevices.isEmpty()) {
            Logger.v(LOG_TAG,"User has no more associated devices. We gonna remove his account on LB (if exists).")
            val subRequest = LiveboxRequestInternal<Boolean>()
            val removeUserResult = doRemoveUser(subRequest, userId)!!

            if (removeUserResult) {
                Logger.v(LOG_TAG,"User successfully removed from Livebox.")
                for (deviceIdFor in devicesIdListToRemoveOwner) {
                    val deviceStatus = SetOrRemoveOwnerOnDeviceStatus()
                    deviceStatus.deviceId = deviceIdFor
                    deviceStatus.operation = SetOrRemoveOwnerOnDeviceStatus.Operation.REMOVE
                    deviceStatus.status = true
                    status.devicesStatus.add(deviceStatus)
                }
                status.globalStatus = true
            } else {
                Logger.w(LOG_TAG,"Failed to remove user from Livebox.")
                for (deviceIdFor in devicesIdListToRemoveOwner) {
                    val deviceStatus = SetOrRemoveOwnerOnDeviceStatus()
                    deviceStatus.deviceId = deviceIdFor
                    deviceStatus.operation = SetOrRemoveOwnerOnDeviceStatus.Operation.REMOVE
                    deviceStatus.status = false
                    status.devicesStatus.add(deviceStatus)
                }
                status.globalStatus = false
            }

        } else if (!devicesIdListToRemoveOwner.isEmpty()) {

            for (deviceIdFor in devicesIdListToRemoveOwner) {
                val deviceStatus = SetOrRemoveOwnerOnDeviceStatus()
                deviceStatus.deviceId = deviceIdFor
                deviceStatus.operation = SetOrRemoveOwnerOnDeviceStatus.Operation.REMOVE

                val subRequest = LiveboxRequestInternal<Boolean>()
                // An empty owner id clears the device's owner.
                val statusFor = doSetDeviceOwner(subRequest, deviceIdFor, "")!!

                if (subRequest.error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
                    deviceStatus.status = statusFor
                    status.globalStatus = status.globalStatus && statusFor
                } else {
                    request.error.andError(subRequest.error)
                    deviceStatus.status = false
                    status.globalStatus = false
                }

                status.devicesStatus.add(deviceStatus)
            }
        }

        // now remove users that will not be owners
        val usersIdsListToRemove = ArrayList<String>()
        for (oldUserId in oldOwnersList.keys) {
            val devicesOwnerCandidateLinkedToUser = oldOwnersList[oldUserId] ?: emptyList<String>()

            // A user is removed only if each of its devices has a status entry here that is either
            // a REMOVE or a SET that succeeded; one device without an entry keeps the user. all()
            // on an empty list is true, so an old owner with no listed devices is always removed.
            val toRemove = devicesOwnerCandidateLinkedToUser.all { deviceId ->
                    when (val deviceStatus = status.devicesStatus.firstOrNull { it.deviceId?.compareTo(deviceId) == 0 }) {
                        null -> false
                        else -> deviceStatus.operation != SetOrRemoveOwnerOnDeviceStatus.Operation.SET || deviceStatus.status!!
                    }
                }

            if (toRemove) {
                usersIdsListToRemove.add(oldUserId)
            }
        }

        // These removals are not reported in the returned status and their errors are not merged
        // into request.
        for (userOldId in usersIdsListToRemove) {
            val subRequest = LiveboxRequestInternal<Boolean>()
            doRemoveUser(subRequest, userOldId)
        }

        request.updateProgress(100)

        return status
    }

    override fun doGetNaStaMonitor(request: LiveboxRequestInternal<Pair<Boolean, Boolean>>, param: String): Pair<Boolean, Boolean> {
        var res: Pair<Boolean, Boolean> = Pair.create(false, false)
        val params = JSONObject()
        params.put("name", param)
        val json = postWs("NeMo.Intf.lan", "getParameters", params, request)
        Logger.d(LOG_TAG, "FMA: $json")
        // A null reply or missing keys give false for that band; (false, false) therefore also
        // covers an unreachable box.
        if (json != null) {
            val status = json.optJSONObject("status")
            val ghz24switchedOn = status?.optBoolean("wifi0_bcm", false) ?: false
            val ghz5switchedOn = status?.optBoolean("wifi0_quan", false) ?: false
            res = Pair.create(ghz24switchedOn, ghz5switchedOn)
        }
        return res
    }

    override fun doGetAddOnMode(request: LiveboxRequestInternal<LiveboxAddOnMode>): LiveboxAddOnMode {
        val params = JSONObject()
        val json = postWs("SSW.FeatureConfig.AddOnMode", "get", params, request)
        return Livebox3Step5WifiInfoParser.parseAddOnMode(json)
    }

    override fun doGetRoamInfo(request: LiveboxRequestInternal<Map<String, List<RoamInfo>>>, device: ILiveboxIpDevice): Map<String, List<RoamInfo>> {
        var res: Map<String, List<RoamInfo>> = emptyMap()
        // The MAC is sent when known, otherwise the device id.
        val deviceId = if (device.macAddress.isEmpty()) device.id else device.macAddress
        val params = JSONObject()
        params.put("MAC", deviceId)
        val json = postWs("SSW.Steering", "getRoamInfo", params, request)
        Logger.d(LOG_TAG,"FMA: $json")
        // A null reply gives an empty map rather than an error.
        if (json != null) {
            res = Livebox3Step5WifiInfoParser.parseRoamInfo(json)
        }
        return res
    }

    /**
     * @return [Pair.first] : RSSI / [Pair.second] : Wi-Fi interface the RSSI was read on
     */
    override fun doGetRSSI(request: LiveboxRequestInternal<Pair<Int, String>>, device: ILiveboxIpDevice): Pair<Int, String> {
        return doGetRSSI(request, device, false)
    }

    /**
     * Reads the RSSI of [device] on its Wi-Fi band, or on the other band when [tryTheOtherBand] is set.
     */
    private fun doGetRSSI(request: LiveboxRequestInternal<Pair<Int, String>>, device: ILiveboxIpDevice, tryTheOtherBand: Boolean): Pair<Int, String> {
        Logger.d(LOG_TAG,"FMA doGetRSSI STEP 5, for device ${device.name}With macAddress: ${device.macAddress}")

        var finalResult: Int
        var finalBand = ""

        val errorContainer = LiveboxRequestErrorContainer()

        // Progress goes 33, 66, 100; on the other-band retry it starts again at 33.
        request.updateProgress(33)

        val nemoInterface: String?
        val bandInLog: String

        // tryTheOtherBand swaps the bands: a 2.4 GHz device is read on 5 GHz and a 5 GHz device on
        // 2.4 GHz.
        if (device.linkType == ILiveboxDevice.LinkType.WIFI_2_4GHZ && !tryTheOtherBand
                || device.linkType == ILiveboxDevice.LinkType.WIFI_5GHZ && tryTheOtherBand) {
            Logger.d(LOG_TAG,"searching on band 2.4GHz")
            nemoInterface = "NeMo.Intf.${liveboxInterfaces.wifi24GhzInterface}"
            bandInLog = liveboxInterfaces.wifi24GhzInterface
        } else if (device.linkType == ILiveboxDevice.LinkType.WIFI_5GHZ && !tryTheOtherBand
                || device.linkType == ILiveboxDevice.LinkType.WIFI_2_4GHZ && tryTheOtherBand) {
            Logger.d(LOG_TAG,"searching on band 5GHz")
            nemoInterface = "NeMo.Intf.${liveboxInterfaces.wifi5GhzInterface}"
            bandInLog = liveboxInterfaces.wifi5GhzInterface
        } else {
            Logger.e(LOG_TAG,"Searching for RSSI of a device not connected on (non-guest) Wi-Fis, very strange")
            errorContainer.andError(LiveboxRequestError.FAILURE, "Searching for RSSI of a device not connected on (non-guest) Wi-Fis, very strange")
            nemoInterface = null
            bandInLog = ""
        }

        var needToTestFinalResult = true

        if (nemoInterface != null) {
            try {
                val json = postWs(nemoInterface, "getStationStats", null, request)

                request.updateProgress(66)

                if (json != null) {
                    var isValidJSon = true

                    var rssi: Int
                    try {
                        // The MAC is the station key; the device id is used only when the MAC is
                        // empty.
                        rssi = Livebox3Step4ServicesParser.getRSSILevelForActiveDevice(json, if (device.macAddress.isEmpty()) device.id else device.macAddress)
                    } catch (e: Step4ParserException) {
                        // Invalid JSON
                        rssi = 0
                        isValidJSon = false
                    }

                    if (!isValidJSon) {
                        errorContainer.andError(LiveboxRequestError.FAILURE)
                        Logger.e(LOG_TAG,"Got error inside JSON, consequently returning failure.")
                        finalResult = rssi

                    } else {
                        try {
                            Logger.d(LOG_TAG,"parsed RSSI is : $rssi")

                            // A negative value is taken as a real reading; 0 or more means the
                            // station was not found on this band.
                            if (rssi < 0) {
                                // This is a value that looks good, so quit here.
                                Logger.v(LOG_TAG,"This is a value that looks good, stopping here")
                                errorContainer.andError(LiveboxRequestError.NO_ERROR)
                                finalResult = rssi
                                finalBand = bandInLog
                            } else {
                                // The band now comes from the nested call or stays empty, so the
                                // fill-in below must not run.
                                needToTestFinalResult = false

                                if (!tryTheOtherBand) {
                                    Logger.d(LOG_TAG,"Trying recursive call on the other band")
                                    // Recursion is at most one level deep, because the nested call
                                    // passes true and never recurses again.
                                    val nextTry = doGetRSSI(request, device, true)
                                    finalResult = nextTry.first
                                    finalBand = nextTry.second
                                } else {
                                    Logger.d(LOG_TAG,"Still not found device, but already tried other band so giving up")
                                    // Giving up returns (0, "") with no error added at this level.
                                    finalResult = 0
                                }
                            }

                        } catch (e: Step4ParserException) {
                            errorContainer.andError(LiveboxRequestError.FAILURE)
                            Logger.e(LOG_TAG,"Got error inside JSON, consequently returning failure.")
                            finalResult = rssi
                        }

                    }
                } else {
                    val error = "Cannot post to retrieve RSSI device got null return."
                    Logger.e(LOG_TAG,error)
                    errorContainer.andError(LiveboxRequestError.FAILURE, error)
                    finalResult = 0
                }

            } catch (e: ParsingException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG,error)
                errorContainer.andError(LiveboxRequestError.FAILURE, error)
                finalResult = 0
                // The band stays empty on a parsing failure.
                needToTestFinalResult = false
            }
        } else {
            finalResult = 0
        }

        // After an invalid-JSON or null reply the band is still filled in, so the caller sees
        // which interface failed.
        if (needToTestFinalResult) {
            if (finalBand.isEmpty())
                finalBand = bandInLog
        }

        // The error is replaced, not merged, so each call leaves only this level's outcome.
        request.error = errorContainer
        request.updateProgress(100)

        return Pair.create(finalResult, finalBand)
    }

    override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>): ILiveboxSchedule {
        Logger.d(LOG_TAG,"entering")
        return doGetWiFiSchedule(request, 0, 100)
    }

}
