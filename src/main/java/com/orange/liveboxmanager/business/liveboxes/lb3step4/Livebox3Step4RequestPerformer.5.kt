package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.liveboxmanager.business.datamodel.GetAllDevicesResponse
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.LiveboxTools
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4DevicesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError.FAILURE
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Performs requests on a Livebox 3 step 4.
 */
open class Livebox3Step4RequestPerformer: AbstractLiveboxRequestPerformer() {
    companion object {
        /**
         * Typed null used where a post takes no parameters.
         */
        private val NO_PARAM: JSONObject? = null

        /**
         * TAG used when printing log.
         */
        private val LOG_TAG = Livebox3Step4RequestPerformer::class.java.simpleName
    }

    override fun doRingHandset(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG,"entering")

        var requestError = LiveboxRequestErrorContainer()

        // If authentication fails, its error is copied into the container, the loop never runs and
        // false is returned.
        var tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        // Progress moves to 33 after the authentication check, then to 100 once request.error is
        // set.
        request.updateProgress(33)
        var result = false
        
        var hasAlreadyTried = false
        while(tryDoingStuff) {
            try {
        
                // Built from a fixed literal, so neither catch is expected to run; if one did,
                // jsonParams would be null.
                val jsonParams = try {
                    JSONTokener("""{"parameters":{"PhoneToUse":"","Duration":5000,"Ringtone":""}}""").nextValue() as JSONObject
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: "+e.message)
                    null
                } catch (e: ClassCastException) {
                    Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
                    null
                }

                val jsonObj = post("sysbus/VoiceService/VoiceApplication:ring", jsonParams, request)
                if (jsonObj != null) {
                    try {
                        // Reaching the next line without a Step4ParserException is what counts as
                        // a successful ring.
                        Livebox3Step4StatusJsonParser.parseRingHandsetResultJson(jsonObj)
                        Logger.d(LOG_TAG,"Ring successful")
                        result = true

                        requestError.andError(LiveboxRequestError.NO_ERROR)
                        tryDoingStuff = false
                        
                    } catch (parseExc: Step4ParserException) {
                        // The loop goes on only if the handler returns true. hasAlreadyTried is
                        // false on the first parser failure and true on any later one, so the
                        // handler can tell a repeat apart.
                        tryDoingStuff = handleStep4ParserException(parseExc, hasAlreadyTried, false, request, requestError)
                        hasAlreadyTried = true
                    }

                } else {
                    val errorMessage = "Cannot post to 'sysbus/VoiceService/VoiceApplication:ring' got null return."
                    Logger.e(LOG_TAG, errorMessage)
                    requestError.andError(FAILURE, errorMessage)
                    // A null reply is final: no repeat is tried.
                    tryDoingStuff = false
                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON $parseExc"
                Logger.e(LOG_TAG, errorMessage, parseExc)
                requestError.andError(FAILURE, errorMessage)
                // A ParsingException also ends the loop, whichever attempt it came from.
                tryDoingStuff = false
            }
            
        }

        request.error = requestError
        request.updateProgress(100)
        
        return result
    }

    override fun doGetAllDevices(request: LiveboxRequestInternal<List<ILiveboxDevice>>): GetAllDevicesResponse {
        Logger.d(LOG_TAG, "entering")

        val result = arrayListOf<ILiveboxDevice>()
        val requestError = LiveboxRequestErrorContainer()

        // Each sub-request gets its own request object, so its progress and error never touch the
        // outer request; their errors are merged below.
        val getIPDevicesRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        val ipDevices = doGetIpDevices(getIPDevicesRequest)
        request.updateProgress(25)

        val getUSBDevicesRequest = LiveboxRequestInternal<List<ILiveboxUsbDevice>>()
        val usbDevices = doGetUsbDevices(getUSBDevicesRequest)
        request.updateProgress(50)

        val getDECTDevicesRequest = LiveboxRequestInternal<List<ILiveboxDectDevice>>()
        val dectDevices = doGetDectDevices(getDECTDevicesRequest)
        request.updateProgress(75)

        // Lists from failed sub-requests are still added, so a partial failure yields the devices
        // that were found. Example: IP fails, USB and DECT succeed, so IP contributes whatever it
        // returned and no error is set.
        result.addAll(ipDevices)
        result.addAll(usbDevices)
        result.addAll(dectDevices)

        Logger.v(LOG_TAG, "Parsing Devices - result = $result")

        // An authentication error in any sub-request wins; otherwise fail only if every sub-request failed.
        if (getIPDevicesRequest.error.liveboxRequestError == LiveboxRequestError.AUTHENT_ERROR ||
            getUSBDevicesRequest.error.liveboxRequestError == LiveboxRequestError.AUTHENT_ERROR ||
            getDECTDevicesRequest.error.liveboxRequestError == LiveboxRequestError.AUTHENT_ERROR) {
            requestError.setError(LiveboxRequestError.AUTHENT_ERROR)

        } else if (getIPDevicesRequest.error.liveboxRequestError != LiveboxRequestError.NO_ERROR &&
            getUSBDevicesRequest.error.liveboxRequestError != LiveboxRequestError.NO_ERROR &&
            getDECTDevicesRequest.error.liveboxRequestError != LiveboxRequestError.NO_ERROR) {

            // Reached only when all three failed, so the merged container carries every sub-error.
            requestError.andError(getIPDevicesRequest.error)
            requestError.andError(getUSBDevicesRequest.error)
            requestError.andError(getDECTDevicesRequest.error)
        }

        // The reported duration is the sum of the three calls, which run one after another.
        request.duration = getIPDevicesRequest.duration + getDECTDevicesRequest.duration + getUSBDevicesRequest.duration
        request.error = requestError

        request.updateProgress(100)

        return GetAllDevicesResponse(result, null, "")
    }

    override fun doGetIpDevices(request: LiveboxRequestInternal<List<ILiveboxIpDevice>>): List<ILiveboxIpDevice> {
        Logger.d(LOG_TAG,"entering")
        var jsonObj: JSONObject?

        val result = ArrayList<ILiveboxIpDevice>()
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(33)
        try {
            // NO_PARAM sends this post without a parameters object.
            jsonObj = post("sysbus/Hosts:getDevices", NO_PARAM, request)
            request.updateProgress(66)
            if (jsonObj != null) {
                try {
                    // The parser reports problems through tempError while still returning whatever
                    // it parsed; both the list and that error are kept.
                    val tempError = LiveboxRequestErrorContainer(LiveboxRequestError.NO_ERROR)
                    val tempResult = Livebox3Step4DevicesParser.getIPDevices(jsonObj, tempError)
                    result.addAll(tempResult)
                    requestError.andError(tempError.liveboxRequestError)
                } catch (e: Step4ParserException) {
                    Logger.e(LOG_TAG,"Got error inside JSON, consequently returning failure.")
                    requestError.andError(FAILURE,"Got error inside JSON, consequently returning failure.")
                }
            } else {
                val errorMessage = "Cannot post to 'sysbus/Hosts:getDevices' got null return."
                Logger.e(LOG_TAG,errorMessage)
                requestError.andError(FAILURE,errorMessage)
            }
        } catch (parseExc: ParsingException) {
            val errorMessage = "Error parsing JSON$parseExc"
            Logger.e(LOG_TAG,errorMessage)
            requestError.andError(FAILURE,errorMessage)
        }

        request.error = requestError
        request.updateProgress(100)

        return result
    }

    override fun doGetUsbDevices(request: LiveboxRequestInternal<List<ILiveboxUsbDevice>>): List<ILiveboxUsbDevice> {
        Logger.d(LOG_TAG,"entering")
        var jsonObj: JSONObject?

        val result = ArrayList<ILiveboxUsbDevice>()
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(33)

        val params = JSONObject()
        try {
            // The same DeviceManager:getDevices endpoint serves USB and DECT devices; this
            // "sources" value selects USB.
            params.put("sources", "usb")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG,"this exception can not occur as params are hard coded")
        }
        
        try {
            jsonObj = post("sysbus/sah/hgw/models/DeviceManager:getDevices", params, request)
            request.updateProgress(66)
            if (jsonObj != null) {
                try {
                    val tempError = LiveboxRequestErrorContainer()
                    val tempResult = Livebox3Step4DevicesParser.getUSBDevices(jsonObj, tempError)
                    result.addAll(tempResult)
                    requestError.andError(tempError.liveboxRequestError)
                    // Runs only after a parse that threw nothing, on the list that will be
                    // returned.
                    LiveboxTools.cleanUpUsbDevices(result)
                } catch (e: Step4ParserException) {
                    Logger.e(LOG_TAG,"Got error inside JSON, consequently returning failure.")
                    requestError.andError(FAILURE,"Got error inside JSON, consequently returning failure.")
                }
            } else {
                val errorMessage = "Cannot post to 'sysbus/sah/hgw/models/DeviceManager:getDevices' got null return."
                Logger.e(LOG_TAG,errorMessage)
                requestError.andError(FAILURE,errorMessage)
            }
        } catch (parseExc: ParsingException) {
            val errorMessage = "Error parsing JSON$parseExc"
            Logger.e(LOG_TAG,errorMessage)
            requestError.andError(FAILURE,errorMessage)
        }

        request.error = requestError
        request.updateProgress(100)

        return result
    }

    /**
     * Ejecting is reported as NOT_AVAILABLE here, and the return value is always null.
     */
    override fun doEjectUsbDevice(request: LiveboxRequestInternal<Boolean>, deviceToEject: ILiveboxUsbDevice): Boolean? {
        Logger.d(LOG_TAG,"entering")
        request.setError(LiveboxRequestError.NOT_AVAILABLE)
        return null
    }

    override fun doGetDectDevices(request: LiveboxRequestInternal<List<ILiveboxDectDevice>>): List<ILiveboxDectDevice> {
        Logger.d(LOG_TAG,"entering")
        var jsonObj: JSONObject?

        val result = ArrayList<ILiveboxDectDevice>()
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(33)

        val params = JSONObject()
        try {
            // The same DeviceManager:getDevices endpoint serves USB and DECT devices; this
            // "sources" value selects voice.
            params.put("sources", "voice")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG,"this exception can not occur as params are hard coded")
        }

        try {
            jsonObj = post("sysbus/sah/hgw/models/DeviceManager:getDevices", params, request)
            request.updateProgress(66)
            if (jsonObj != null) {
                try {
                    val tempError = LiveboxRequestErrorContainer()
                    val tempResult = Livebox3Step4DevicesParser.getDECTDevices(jsonObj, tempError)
                    result.addAll(tempResult)
                    requestError.andError(tempError.liveboxRequestError)
                } catch (e: Step4ParserException) {
                    Logger.e(LOG_TAG,"Got error inside JSON, consequently returning failure.")
                    requestError.andError(FAILURE,"Got error inside JSON, consequently returning failure.")
                }
            } else {
                val errorMessage = "Cannot post to 'sysbus/sah/hgw/models/DeviceManager:getDevices' got null return."
                Logger.e(LOG_TAG,errorMessage)
                requestError.andError(FAILURE,errorMessage)
            }
        } catch (parseExc: ParsingException) {
            val errorMessage = "Error parsing JSON$parseExc"
            Logger.e(LOG_TAG,errorMessage)
            requestError.andError(FAILURE,errorMessage)
        }

        request.error = requestError
        request.updateProgress(100)

        return result
    }

    /**
     * Smart WiFi devices are reported as NOT_SUPPORTED here, and the return value is always null.
     */
    override fun doGetSmartWiFiDevices(request: LiveboxRequestInternal<List<ILiveboxSSWDevice>>): List<ILiveboxSSWDevice>? {
        Logger.d(LOG_TAG,"entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doSetDeviceName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG,"entering")
        
        var requestError = LiveboxRequestErrorContainer()
        
        // If authentication fails, its error is copied into the container, the loop never runs and
        // false is returned.
        var tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)

        var result = false
        var hasAlreadyTried = false
        
        while(tryDoingStuff) {
            // Parameters are rebuilt on every pass, so a repeated attempt sends the current MAC
            // address and name again.
            val jsonParams = JSONObject()
            try {
                jsonParams.put("physAddress", device.macAddress)
                jsonParams.put("hostName", newDeviceName)
                jsonParams.put("source", "webui")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: "+e.message)
            }

            // Cleared before every post, so the loop repeats only when handleStep4ParserException
            // returns true; success, a false status, a null reply or a ParsingException all end
            // it.
            tryDoingStuff = false

            try {
                val jsonObj = post("sysbus/Hosts:setName", jsonParams, request)
                if (jsonObj != null) {
                    try {
                        // The boolean status from the reply decides both the returned result and
                        // the error code.
                        result = Livebox3Step4StatusJsonParser.parseStatus(jsonObj)
                        if (result) {
                            Logger.d(LOG_TAG,"Setting of new name successful")
                            requestError.andError(LiveboxRequestError.NO_ERROR)
                        } else {
                            val errorMessage = "Setting of new name failed, returned JSON: $jsonObj"
                            Logger.e(LOG_TAG,errorMessage)
                            requestError.andError(FAILURE,errorMessage)
                            result = false
                        }

                    } catch (parseExc: Step4ParserException) {
                        // Only this path can set tryDoingStuff back to true; hasAlreadyTried tells
                        // the handler whether this is a repeat.
                        tryDoingStuff = handleStep4ParserException(parseExc, hasAlreadyTried, false, request, requestError)
                        hasAlreadyTried = true
                    }

                } else {
                    val errorMessage = "Cannot post to 'sysbus/Hosts:setName' got null return."
                    Logger.e(LOG_TAG,errorMessage)
                    requestError.andError(FAILURE,errorMessage)
                }
            } catch(parseExc: ParsingException) {
                tryDoingStuff = false
                val errorMessage = "Error parsing JSON$parseExc"
                Logger.e(LOG_TAG,errorMessage)
                requestError.andError(FAILURE,errorMessage)
            }
        } // End of while(tryDoingStuff) loop

        // request.error is replaced by the container on every path, including the one where
        // authentication failed.
        request.error = requestError
        request.updateProgress(100)

        return result
    }

    override fun doSetDectName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxDectDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG,"entering")
        return false
    }

    override fun doDeleteDevice(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG,"entering")

        var requestError = LiveboxRequestErrorContainer()
        
        // If authentication fails, its error is copied into the container, the loop never runs and
        // false is returned.
        var tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)

        var result = false
        var hasAlreadyTried = false
        
        while(tryDoingStuff) {
            val jsonParams = JSONObject()
            try {
                jsonParams.put("physAddress", device.macAddress)
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: "+e.message)
            }

            tryDoingStuff = false
            try {
                val jsonObj = post("sysbus/Hosts:delHost", jsonParams, request)
                if (jsonObj != null) {
                    try {
                        // The boolean status from the reply decides both the returned result and
                        // the error code.
                        result = Livebox3Step4StatusJsonParser.parseStatus(jsonObj)
                        if (result) {
                            Logger.e(LOG_TAG,"Delete device successful")
                            requestError.andError(LiveboxRequestError.NO_ERROR)
                        } else {
                            val errorMessage = "Deleting device failed, returned JSON: $jsonObj"
                            Logger.e(LOG_TAG,errorMessage)
                            requestError.andError(FAILURE,errorMessage)
                        }

                    } catch (parseExc: Step4ParserException) {
                        // Only this path can set tryDoingStuff back to true; hasAlreadyTried tells
                        // the handler whether this is a repeat.
                        tryDoingStuff = handleStep4ParserException(parseExc, hasAlreadyTried, false, request, requestError)
                        hasAlreadyTried = true
                    }

                } else {
                    val errorMessage = "Cannot post to 'sysbus/Hosts:delHost' got null return."
                    Logger.e(LOG_TAG,errorMessage)
                    requestError.andError(FAILURE,errorMessage)
                }
            } catch(parseExc: ParsingException) {
                tryDoingStuff = false
                val errorMessage = "Error parsing JSON$parseExc"
                Logger.e(LOG_TAG,errorMessage)
                requestError.andError(FAILURE,errorMessage)
            }
        } // End of while(tryDoingStuff)

        request.error = requestError
        request.updateProgress(100)

        return result
    }
}
