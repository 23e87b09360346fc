package com.orange.liveboxmanager.business.liveboxes.lb3step5

import android.text.TextUtils
import com.orange.foundations.HttpPostRequest
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import java.util.HashMap
import java.util.Locale
import java.util.Properties
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Request performer for this Livebox generation. Most calls go through the inherited sendRequest
 * with a service name, a method, optional parameters and a 0 to 100 progress range, while logout
 * builds and posts its own request.
 */
open class Livebox3Step5RequestPerformer : AbstractLiveboxRequestPerformer() {

    companion object {
        private val LOG_TAG = Livebox3Step5RequestPerformer::class.java.simpleName
        private val NO_PARAM: JSONObject? = null
    }


    override fun doLogOutRemoteAccess(parRequest: LiveboxRequestInternal<Boolean>): Boolean {
        parRequest.updateProgress(50)
        val headerProperties = Properties()
        headerProperties["Content-Type"] = "application/x-sah-ws-4-call+json"
        // The session context id goes in the logout Authorization header, so the box releases that
        // same context.
        headerProperties["Authorization"] = "X-Sah-Logout $contextId"
        var reply = false
        val json = JSONObject()
        val params = JSONObject()
        try {
            json.put("service", "sah.Device.Information")
            json.put("method", "releaseContext")
            params.put("applicationName", "MaLivebox")
            json.put("parameters", params)
            Logger.v(LOG_TAG, "ReleaseContext body: " + json.toString(4))
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }

        val postData = HttpPostRequest(liveboxBaseUrl)
        postData.urlPath = "ws"
        postData.addHeaders(headerProperties)
        postData.body = json
        val page = httpClient.executeRequest(postData)
        // Only a 200 reply is parsed. Any other code returns false without setting an error on the
        // request.
        if (httpClient.lastResponseCode == 200) {
            try {
                if (!page!!.isEmpty()) {
                    // nextValue can return an array or a plain value; the cast then throws
                    // ClassCastException, which is caught below.
                    val jo = JSONTokener(page).nextValue() as JSONObject
                    // A missing status reads as -1, so only an explicit 0 counts as a successful
                    // logout.
                    val result = jo.optInt("status", -1)
                    if (result == 0) {
                        //Livebox was disconnected
                        reply = true
                    }
                    Logger.i(LOG_TAG, "LogOut result = $reply")
                } else {
                    Logger.e(LOG_TAG, "Empty response.")
                    parRequest.setError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR)
                }
            } catch (je: JSONException) {
                Logger.e(LOG_TAG, "JSON object parsing failed.")
                parRequest.setError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR)
            } catch (cce: ClassCastException) {
                Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
                parRequest.setError(ILiveboxRequest.LiveboxRequestError.PARSING_ERROR)
            }
        }
        parRequest.updateProgress(100)

        return reply
    }

    /**
     * Starts a public password reset request to the Livebox.
     *
     * @param request internal representation of the request to perform
     * @return true if the password reset request have been successfully processed, false otherwise
     */
    override fun doStartResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // Password recovery runs without authentication, since it is used when the admin password
        // is unknown.
        sendRequest(request, "PasswordRecovery", "start", NO_PARAM, 0, 100, null, null, withAuthentication = false)
        val errorContainer = request.error
        // No result parser is passed, so success is judged only by the error left on the request.
        return (errorContainer.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.NO_ERROR)
    }

    /**
     * Stops public reset request to the Livebox
     *
     * @param request internal representation of the request to perform
     * @return true if stop reset request have been successfully processed, false otherwise
     */
    override fun doStopResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        sendRequest(request, "PasswordRecovery", "stop", NO_PARAM, 0, 100, null, null, withAuthentication = false)
        val errorContainer = request.error
        return (errorContainer.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.NO_ERROR)
    }

    /**
     * Returns time remaining while the pin code is temporarily locked.
     *
     * @return remaining locked time
     */
    override fun doGetPasswordRemainingLockedTime(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")
        // optInt yields 0 when status is absent or not numeric, so such a reply reads as no
        // remaining lock time.
        return sendRequest(request, "PasswordRecovery", "getRemainingLockedTime", NO_PARAM, 0, 100,
                { result -> result.optInt("status") }, null, withAuthentication = false) as Int?
    }

    /**
     * Checks the given pin code.
     *
     * @param parPinCode pin code to check
     * @return always null since the call is not supported by this Livebox
     */
    override fun doCheckLiveboxPinCode(parRequest: LiveboxRequestInternal<*>, parPinCode: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Set a new password if the PIN code provided is correct.
     *
     * @param parPinCode     pin code to use to check if given password reset is allowed
     * @param parNewPassword new password to set
     * @return true if password reset succeed, false otherwise
     */
    override fun doCheckLiveboxPinCodeAndSetPassword(parRequest: LiveboxRequestInternal<*>, parPinCode: String, parNewPassword: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // Errors are collected here and applied to the request once, after the call finishes.
        val errorContainer = LiveboxRequestErrorContainer()

        parRequest.updateProgress(33)
        var reply = false
        val params = JSONObject()
        try {
            params.put("pincode", parPinCode)
            params.put("password", parNewPassword)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }

        try {
            val ret = postWs("PasswordRecovery", "checkPinCodeWithPassword", params, parRequest)
            parRequest.updateProgress(66)
            if (ret == null) {
                val error = "Cannot post request - Service :PasswordRecovery Method : checkPinCodeWithPassword got null return."
                Logger.e(LOG_TAG, error)
                errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            } else {
                // optString turns a boolean true into "true" and a missing field into "".
                val status = ret.optString("status")
                // An empty status is logged but sets no error, so the method returns false with
                // the request still error free.
                if (status == "") {
                    Logger.e(LOG_TAG, "doCheckLiveboxPinCodeAndSetPassword internal error $ret")
                } else if (status.equals("true", ignoreCase = true)) {
                    Logger.d(LOG_TAG, "doCheckLiveboxPinCodeAndSetPassword succeed")
                    reply = true
                } else {
                    Logger.e(LOG_TAG, "doCheckLiveboxPinCodeAndSetPassword failed")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        parRequest.setError(errorContainer)
        parRequest.updateProgress(100)

        return reply
    }

    override fun doSetPassword(parRequest: LiveboxRequestInternal<*>, parNewPassword: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * This method has a misleading name, in fact it requests the Livebox to know if the admin password is the default one or not.
     *
     * @return true if the default admin credential is not in use anymore, false otherwise
     */
    override fun doIsCustomAdminPassword(parRequest: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val json = JSONObject()
        try {
            json.put("name", "admin")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }

        // Yields null when the reply has no status object, and the PasswordChanged flag otherwise
        // (false when that key is absent).
        return sendRequest(parRequest, "UserManagement", "getUser", json, 0, 100,
                { result -> result.optJSONObject("status")?.optBoolean("PasswordChanged") }, null,
                withAuthentication = false) as Boolean?
    }

    /**
     * Returns Livebox LAN interfaces name
     *
     * @return Livebox LAN interfaces name
     */
    override fun doGetLiveboxInterfacesName(request: LiveboxRequestInternal<LiveboxInterfaces>): LiveboxInterfaces? {
        Logger.d(LOG_TAG, "entering")
        request.updateProgress(33)
        val json = JSONObject()
        try {
            // The flag expression selects radio, ethernet and wlanvap interfaces under the LAN
            // interface.
            json.put("flag", "wlanradio || eth || wlanvap")
            json.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }

        return sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100,
                { result -> LiveboxInterfaces(result) }, null, logResponse = false) as LiveboxInterfaces?
    }

    /**
     * Returns a device Internet access schedule if one is set, empty object otherwise.
     *
     * @param ipDevice device to query for its current Internet access schedule
     * @return device Internet access current schedule
     */
    override fun doGetDeviceInternetScheduling(request: LiveboxRequestInternal<ILiveboxSchedule>, ipDevice: ILiveboxIpDevice): ILiveboxSchedule? {
        Logger.d(LOG_TAG, "entering")
        val json = JSONObject()
        try {
            json.put("type", "ToD")
            // Locale.ROOT keeps the uppercase ID independent of the device locale, as with Turkish
            // dotted i.
            json.put("ID", ipDevice.getId().toUpperCase(Locale.ROOT))
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            // Falls back to an empty schedule, so this method never returns null.
            return LiveboxScheduleInternal()
        }

        // A null or non-schedule result also becomes an empty schedule.
        return sendRequest(request, "Scheduler", "getSchedule", json, 0, 100,
                { result -> Livebox3Step4SchedulingJsonParser.getScheduleFromJSON(result) }, null) as? ILiveboxSchedule
                ?: LiveboxScheduleInternal()
    }

    /**
     * Returns a list of devices and their Internet access schedule.
     *
     * @return map: devices IDs -> devices Internet access current schedule
     */
    @Suppress("UNCHECKED_CAST")
    override fun doGetAllDevicesInternetScheduling(request: LiveboxRequestInternal<Map<String, ILiveboxSchedule>>): Map<String, ILiveboxSchedule> {
        Logger.d(LOG_TAG, "entering")
        val json = JSONObject()
        try {
            json.put("type", "ToD")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            return HashMap()
        }

        // A null or non-map result becomes an empty map, so callers never receive null.
        return sendRequest(request, "Scheduler", "getCompleteSchedules", json, 0, 100,
                { result -> Livebox3Step4SchedulingJsonParser.getSchedulesFromJSON(result) }, null) as? Map<String, ILiveboxSchedule>
                ?: emptyMap()
    }

    /**
     * Allows full Internet access for the given device.
     *
     * @param ipDevice IP Device to set
     * @return true if Internet access is totally allowed for the device, false otherwise
     */
    override fun doAllowDeviceFullInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        return allowOrForbidDeviceFullInternetAccess(request, ipDevice, "allow")
    }

    /**
     * Forbids Internet access for the given device.
     *
     * @param ipDevice IP Device to set
     * @return true if device is totally deprived of Internet access, false otherwise
     */
    override fun doForbidDeviceInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        return allowOrForbidDeviceFullInternetAccess(request, ipDevice, "forbid")
    }

    private fun allowOrForbidDeviceFullInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice, allowOrForbid: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()

        val deviceInternetSchedule = ipDevice.internetAccessSchedule
        // A schedule without ID takes the device ID
        if (deviceInternetSchedule is LiveboxScheduleInternal && TextUtils.isEmpty(deviceInternetSchedule.id)) {
            deviceInternetSchedule.setId(ipDevice.getId())
        }

        // Uppercased after the fallback so the ID takes the same form used by getSchedule.
        deviceInternetSchedule.id = deviceInternetSchedule.id.toUpperCase(Locale.ROOT)
        // The existing schedule object is rewritten in place before the request is sent. Any value
        // other than "allow" marks access as always disabled.
        deviceInternetSchedule.setAccessScheduled(false)
        deviceInternetSchedule.setAccessAlwaysDisabled(!allowOrForbid.contentEquals("allow"))
        deviceInternetSchedule.isComplete = true

        var errorStr: String
        val json = JSONObject()
        try {
            // The schedule must be a LiveboxScheduleInternal; any other type throws
            // ClassCastException, which this catch does not handle.
            val jsonStr = Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(deviceInternetSchedule as LiveboxScheduleInternal)
            json.put("type", "ToD")
            json.put("info", jsonStr)
        } catch (e: JSONException) {
            errorStr = "Error manipulating JSON: $e"
            Logger.e(LOG_TAG, errorStr)
            errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorStr)
            request.setError(errorContainer)
            return false
        }

        // optBoolean also accepts a "true" string. A missing or false status, or a null result,
        // ends as false.
        val success = sendRequest(request, "Scheduler", "addSchedule", json, 0, 100,
                { result -> result.optBoolean("status") }, null) as? Boolean
                ?: false

        if (success) {
            Logger.d(LOG_TAG, "Setting of schedule to always $allowOrForbid successful")
            // Only the internal device type stores the updated schedule locally.
            if (ipDevice is LiveboxIpDeviceInternal) {
                ipDevice.internetAccessSchedule = deviceInternetSchedule
            }
        } else {
            errorStr = "Setting of schedule to always $allowOrForbid failed"
            Logger.e(LOG_TAG, errorStr)
            errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorStr)
            request.setError(errorContainer)
        }

        return success
    }

    /**
     * Set new device Internet access schedule
     *
     * @param ipDevice IP Device to set
     * @return true if setting of new Internet schedule successful, false otherwise
     */
    override fun doSetDeviceInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice, schedule: ILiveboxSchedule): Boolean {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        val json = JSONObject()
        try {
            json.put("type", "ToD")
            // The caller's schedule gets the device ID as its id before serialization, even if the
            // request later fails.
            schedule.id = ipDevice.getId().toUpperCase(Locale.ROOT)
            // Requires a LiveboxScheduleInternal; other implementations throw ClassCastException
            // outside this catch.
            val jsonStr = Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(schedule as LiveboxScheduleInternal)
            json.put("info", jsonStr)
        } catch (e: JSONException) {
            val error = "Error manipulating JSON: $e"
            Logger.e(LOG_TAG, error)
            errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            request.setError(errorContainer)
            return false
        }

        val success = sendRequest(request, "Scheduler", "addSchedule", json, 0, 100,
                { result -> result.optBoolean("status") }, null) as? Boolean
                ?: false
        if (success) {
            Logger.d(LOG_TAG, "Setting of new schedule successful")
            // The device keeps the schedule object passed in, not a copy.
            if (ipDevice is LiveboxIpDeviceInternal) {
                ipDevice.internetAccessSchedule = schedule
            }
        } else {
            val error = "Setting of new schedule failed, returned JSON:"
            Logger.e(LOG_TAG, error)
            errorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            request.setError(errorContainer)
        }

        return success
    }


}
