package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.GetAllDevicesResponse
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.LiveboxTools
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

public class Livebox3Step5RequestPerformer public constructor() : AbstractLiveboxRequestPerformer() {

    private val _jsonDevicesParser: JsonParser = Livebox3Step5ParserFactory.newDevicesJsonParser()
    private val _jsonDeviceTypeParser: JsonParser = Livebox3Step5ParserFactory.newDeviceTypeJsonParser()
    private val _jsonDeviceOwnerParser: JsonParser = Livebox3Step5ParserFactory.newDeviceOwnerJsonParser()
    private val _jsonDevicesIpParser: JsonParser = Livebox3Step5ParserFactory.newDevicesIpJsonParser()
    private val _jsonDevicesDectParser: JsonParser = Livebox3Step5ParserFactory.newDevicesDectJsonParser()
    private val _jsonActiveDevicesUsbParser: JsonParser = Livebox3Step5ParserFactory.newActiveDevicesUsbJsonParser()
    private val _jsonEjectLogicalVolumeParser: JsonParser = Livebox3StepGenericParserFactory.newVoidJsonParser()
    private val _jsonDeleteDeviceParser: JsonParser = Livebox3Step5ParserFactory.newDeleteDeviceJsonParser()
    private val _jsonSmartWifiDevicesParser: JsonParser = Livebox3Step5ParserFactory.newSmartWifiDevicesJsonParser()

    override fun doGetAllDevices(request: LiveboxRequestInternal<List<ILiveboxDevice>>): GetAllDevicesResponse {
        Logger.d(LOG_TAG, "entering")
        // This request object is never returned. It only collects the topology call's error and
        // duration, which are merged into the caller's request below.
        var deviceListFromTopology = LiveboxRequestInternal<List<ILiveboxDevice>>()
        val devicesResponse: GetAllDevicesResponse =
                doGetAllDevicesFromBuildTopology(deviceListFromTopology)

        // Progress is reported in fixed steps: 50 after the topology call, 75 after the merge and
        // 100 at the end. The sub-requests report their own progress separately.
        request.updateProgress(50)

        val deviceListIpInternal = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        val listIpDevices: List<ILiveboxIpDevice> =
            doGetIpDisconnectedDevices(deviceListIpInternal)

        // Add the disconnected devices that the topology does not already list
        for (iLiveboxIpDevice in listIpDevices) {
            // Devices are matched by id, so a disconnected device that the topology already
            // returned is not added twice. This check runs once per disconnected device against
            // the whole growing list.
            if (!devicesResponse.devicesList.any { it.id == iLiveboxIpDevice.id }) {
                devicesResponse.devicesList.add(iLiveboxIpDevice)
            }
        }

        request.updateProgress(75)

        val result: MutableList<ILiveboxDevice?>? = devicesResponse.devicesList
        Logger.v(LOG_TAG, "Parsing Devices - result = $result")

        val errorContainer = LiveboxRequestErrorContainer()
        // Authentication failure from either sub-request wins over any other error. Otherwise the
        // topology error is reported before the disconnected-device error, and only one of them is
        // kept.
        if (deviceListFromTopology.error.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR ||
            deviceListIpInternal.error.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR) {
            errorContainer.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
        } else if (deviceListFromTopology.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            errorContainer.andError(deviceListFromTopology.error)
        } else if (deviceListIpInternal.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            errorContainer.andError(deviceListIpInternal.error)
        }

        // The reported duration is the sum of both sub-request durations, for example 120 ms + 80
        // ms = 200 ms.
        request.setDuration(deviceListFromTopology.duration + deviceListIpInternal.duration)

        request.setError(errorContainer)

        request.updateProgress(100)
        return devicesResponse
    }

    private fun doGetAllDevicesFromBuildTopology(
        request: LiveboxRequestInternal<List<ILiveboxDevice>>
    ): GetAllDevicesResponse {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(ILiveboxRequest.LiveboxRequestError.NO_ERROR)

        // If the parser's result is not a GetAllDevicesResponse, an empty response with a null
        // field and an empty string is used instead. Callers therefore always get a list they can
        // add to. The `!!` on livebox throws if no livebox is set.
        var resDevices =
            sendRequest(
                request, "TopologyDiagnostics", "buildTopology", NO_PARAM, 0, 100,
                _jsonDevicesParser, arrayOf(this.livebox!!.capabilities, liveboxInterfaces, errorContainer)
            ) as? GetAllDevicesResponse ?: GetAllDevicesResponse(ArrayList(), null, "")

        Logger.d(LOG_TAG, "resDevices = $resDevices")
        // The request's error is set only on failure, so a request that succeeds keeps its initial
        // error state.
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return resDevices
    }

    override fun doGetIpDevices(
            request: LiveboxRequestInternal<List<ILiveboxIpDevice>>): List<ILiveboxIpDevice> {
        Logger.d(LOG_TAG, "entering")
        val ipDevices: MutableList<ILiveboxIpDevice> = ArrayList()

        // Each call gets its own internal request, so the two errors can be told apart and ranked
        // below.
        val ipConnectedDeviceRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        ipDevices.addAll(doGetIpConnectedDevices(ipConnectedDeviceRequest))
        request.updateProgress(33)

        val ipDisconnectedDeviceRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        // The disconnected devices are appended after the connected ones as they come, with no id
        // check.
        ipDevices.addAll(doGetIpDisconnectedDevices(ipDisconnectedDeviceRequest))
        request.updateProgress(66)

        // A connected-device error takes precedence, and only one error is kept.
        if (ipConnectedDeviceRequest.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(ipConnectedDeviceRequest.error)
        } else if (ipDisconnectedDeviceRequest.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(ipDisconnectedDeviceRequest.error)
        }

        request.updateProgress(100)
        return ipDevices
    }

    private fun doGetIpConnectedDevices(
            request: LiveboxRequestInternal<List<ILiveboxIpDevice>>): List<ILiveboxIpDevice> {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(
                ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        var resDevices = sendRequest(request, "TopologyDiagnostics", "buildTopology", NO_PARAM, 0, 100, _jsonDevicesIpParser, arrayOf(this.livebox!!.capabilities, liveboxInterfaces, errorContainer)) as? List<ILiveboxIpDevice> ?: emptyList()
        Logger.d(LOG_TAG, "resDevices = $resDevices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return resDevices
    }

    private fun doGetIpDisconnectedDevices(
            request: LiveboxRequestInternal<List<ILiveboxIpDevice>>): List<ILiveboxIpDevice> {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(
                ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        val param = JSONObject()
        val subParam = JSONObject()
        try {
            // This filter asks the box for Ethernet or Wi-Fi devices that are not the box itself
            // and are not active.
            subParam.put("ip_devices", "not self && (eth || wifi) && .Active == false")
            param.put("expression", subParam)
        } catch (ex: JSONException) {
            Logger.e(LOG_TAG,
                    "This can never happen as parsed JSON is hard coded: " + ex.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            // On a JSON build error the request is marked FAILURE and no call is sent.
            return ArrayList()
        }

        var resDevices = sendRequest(request, "Devices", "get", param, 0, 100, _jsonDevicesIpParser, arrayOf(this.livebox!!.capabilities, liveboxInterfaces, errorContainer)) as? List<ILiveboxIpDevice> ?: emptyList()
        Logger.d(LOG_TAG, "resDevices = $resDevices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return resDevices
    }

    override fun doGetUsbDevices(
            request: LiveboxRequestInternal<List<ILiveboxUsbDevice>>): List<ILiveboxUsbDevice> {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(
                ILiveboxRequest.LiveboxRequestError.NO_ERROR)

        // Unlike the other topology parsers, this one receives only the error container, not the
        // capabilities or interfaces. The fallback is a mutable list because it is passed on to
        // cleanUpUsbDevices.
        var devices: MutableList<ILiveboxUsbDevice> = sendRequest(request, "TopologyDiagnostics", "buildTopology", NO_PARAM, 0, 100, _jsonActiveDevicesUsbParser, arrayOf(errorContainer)) as? MutableList<ILiveboxUsbDevice> ?: mutableListOf()

        LiveboxTools.cleanUpUsbDevices(devices)

        Logger.d(LOG_TAG, "resDevices = $devices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return devices
    }

    override fun doEjectUsbDevice(request: LiveboxRequestInternal<Boolean>, deviceToEject: ILiveboxUsbDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        var allDeviceLogicalVolumesEjected = false
        val deviceLogicalVolumes = deviceToEject.logicalVolumes
        // A device with no logical volumes sends no request and returns false.
        if (deviceLogicalVolumes.isNotEmpty()) {
            // A storage device can have several mount points, so several logical volume ejections may be needed
            val iterator = deviceLogicalVolumes.iterator()
            while (iterator.hasNext()) {
                val logicalVolume = iterator.next()
                val logicalvolumeIsEjected = doEjectLogicalVolume(request, logicalVolume)
                // The result is true as soon as any one volume was ejected, even if others fail.
                // Once true, it stays true for the remaining volumes.
                allDeviceLogicalVolumesEjected = (allDeviceLogicalVolumesEjected || logicalvolumeIsEjected)
                if (allDeviceLogicalVolumesEjected && !logicalvolumeIsEjected) {
                    val errorContainer = LiveboxRequestErrorContainer()
                    errorContainer.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    request.setError(errorContainer)
                }
            }
        }
        return allDeviceLogicalVolumesEjected
    }

    /**
     * The index is sent as the "uri" parameter.
     */
    private fun doEjectLogicalVolume(request: LiveboxRequestInternal<Boolean>, logicalVolumeIndex: Int?): Boolean {
        Logger.d(LOG_TAG, "entering")
        val param = JSONObject()
        var _result = false
        try {
            param.put("uri", logicalVolumeIndex)
        } catch (ex: JSONException) {
            Logger.e(LOG_TAG,
                "This can never happen as parsed JSON is hard coded: " + ex.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }

        // The void parser is used here, and anything other than a Boolean result counts as a
        // failed ejection.
        _result = sendRequest(request, "StorageService", "ejectLogicalVolume", param, 0, 100, _jsonEjectLogicalVolumeParser, arrayOf(null)) as? Boolean ?: false

        if (_result) {
            Logger.i(LOG_TAG, "The logical volume ejection with the id = $logicalVolumeIndex is succeeded")
        } else {
            Logger.e(LOG_TAG, "The logical volume ejection with the id = $logicalVolumeIndex is failed")
            // A failure marks the shared request as FAILURE, so one failed volume is visible on
            // the request even when the call as a whole returns true.
            request.error.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        return _result
    }

    override fun doGetDectDevices(request: LiveboxRequestInternal<List<ILiveboxDectDevice>>): List<ILiveboxDectDevice> {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        val resDevices = sendRequest(request, "TopologyDiagnostics", "buildTopology", NO_PARAM, 0, 100, _jsonDevicesDectParser, arrayOf(this.livebox!!.capabilities, errorContainer)) as? List<ILiveboxDectDevice> ?: emptyList()
        Logger.d(LOG_TAG, "resDevices = $resDevices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return resDevices
    }

    override fun doGetSmartWiFiDevices(
            request: LiveboxRequestInternal<List<ILiveboxSSWDevice>>): List<ILiveboxSSWDevice> {
        Logger.d(LOG_TAG, "entering")
        val param = JSONObject()
        val subParam = JSONObject()
        try {
            // This selects devices matching "ssw or ieee1905".
            subParam.put("ssw_devices", "ssw or ieee1905")
            param.put("expression", subParam)
        } catch (ex: JSONException) {
            Logger.e(LOG_TAG,
                    "This can never happen as parsed JSON is hard coded: " + ex.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return ArrayList()
        }

        val errorContainer = LiveboxRequestErrorContainer(
                ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        val devices = sendRequest(
            request, "Devices", "get", param, 0, 100,
            _jsonSmartWifiDevicesParser, arrayOf(this.livebox!!.capabilities, liveboxInterfaces, errorContainer)
        ) as? List<ILiveboxSSWDevice> ?: emptyList()

        Logger.d(LOG_TAG, "resDevices = $devices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return devices
    }

    override fun doDeleteDevice(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        val param = JSONObject()
        var _result = false
        try {
            // The box identifies the device to destroy by its id, sent as "key".
            param.put("key", device.id)
        } catch (ex: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + ex.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }

        // A non-Boolean result from the parser is treated as a failed deletion.
        _result = sendRequest(request, "Devices", "destroyDevice", param, 0, 100, _jsonDeleteDeviceParser, arrayOfNulls(1)) as? Boolean ?: false

        if (_result) {
            Logger.i(LOG_TAG, "Delete device ${device.id} succeeded")
        } else {
            Logger.e(LOG_TAG, "Delete device ${device.id} failed")
            request.error.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        return _result
    }

    override fun doSetDeviceType(request: LiveboxRequestInternal<Boolean>,
                                 device: ILiveboxIpDevice, deviceType: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        // The target service is addressed per device, for example id "X1" gives
        // "Devices.Device.X1".
        val dbusServiceName = "Devices.Device." + device.id
        val param = JSONObject()
        var _result = false
        try {
            param.put("type", deviceType)
            // The call is inside the try, so a JSON build error skips it and leaves the result
            // false.
            _result = sendRequest(request, dbusServiceName, "setType", param, 0, 100, _jsonDeviceTypeParser, arrayOfNulls(1)) as? Boolean ?: false
            if (_result) {
                Logger.d(LOG_TAG, "setType request is succeeded on device : ${device.id}")
            } else {
                val msg = "setType request is failed  on device : ${device.id}"
                Logger.e(LOG_TAG, msg)
                errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
            }
        } catch (ex: JSONException) {
            val msg = "This can never happen as parsed JSON is hard coded: " + ex.message
            Logger.e(LOG_TAG, msg)
            errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
        }
        // The request's error is always replaced by the local container, on success as well as on
        // failure.
        request.error = (errorContainer)
        return _result
    }

    override fun doSetDeviceOwner(request: LiveboxRequestInternal<Boolean>,
                                  deviceId: String, userId: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        // This builds the same per-device service name as doSetDeviceType, for example
        // "Devices.Device." + "X1".
        val dbusServiceName = "Devices.Device." + deviceId
        val errorContainer = LiveboxRequestErrorContainer()
        val param = JSONObject()
        var _result = false
        try {
            param.put("username", userId)
            _result = sendRequest(request, dbusServiceName, "setOwner", param, 0, 100, _jsonDeviceOwnerParser, arrayOfNulls(1)) as? Boolean ?: false
            if (_result) {
                Logger.d(LOG_TAG, "setOwner request is succeeded on device : $deviceId")
            } else {
                val msg = "setOwner request is failed  on device : $deviceId"
                Logger.e(LOG_TAG, msg)
                errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
            }
        } catch (ex: JSONException) {
            val msg = "This can never happen as parsed JSON is hard coded: " + ex.message
            Logger.e(LOG_TAG, msg)
            errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
        }
        // As in doSetDeviceType, the whole error is overwritten rather than merged.
        request.error = (errorContainer)
        return _result
    }

    companion object {
        /**
         * This is passed as the parameter object for calls that take no parameters.
         */
        private val NO_PARAM: JSONObject? = null
        private val LOG_TAG: String = Livebox3Step5RequestPerformer::class.java.simpleName
    }

}
