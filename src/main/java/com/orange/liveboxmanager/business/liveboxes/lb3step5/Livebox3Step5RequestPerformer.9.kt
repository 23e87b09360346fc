package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Performs this box generation's requests by calling service/method pairs through sendRequest;
 * each do* method reports its outcome through the request's error as well as its return value.
 */
open class Livebox3Step5RequestPerformer : AbstractLiveboxRequestPerformer() {
    companion object {
        private val LOG_TAG = Livebox3Step5RequestPerformer::class.java.simpleName
        /**
         * Passed as the parameter object for calls that take no arguments.
         */
        private val NO_PARAM: JSONObject? = null
    }

    // ------------
    //  User Management
    // ------------
    override fun doAddUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val livebox3RequestError = LiveboxRequestErrorContainer()
        var success = false
        val parameter = JSONObject()
        try {
            parameter.put("name", userId)
            // The user is created with the number 0 as password and an empty groups array.
            parameter.put("password", 0)
            parameter.put("groups", JSONArray())
        } catch (e: JSONException) {
            val errorMessage = "This can never happen as parsed JSON is hard coded: " + e.message
            Logger.e(LOG_TAG, errorMessage)
            livebox3RequestError.andError(LiveboxRequestError.FAILURE, errorMessage)
            request.setError(livebox3RequestError)
            return success
        }
        // optBoolean yields false when "status" is missing or not Boolean, and the cast turns a
        // null or non-Boolean result into false. livebox3RequestError is filled by sendRequest and
        // is only attached to the request on failure.
        success = (sendRequest(request, "UserManagement", "addUser", parameter, 0, 100,
                { response, _ -> response.optBoolean("status") }, livebox3RequestError) as? Boolean) ?: false
        if (success) {
            Logger.d(LOG_TAG, "addUser request has succeeded - username : $userId")
        } else {
            Logger.d(LOG_TAG, "addUser request has failed")
            request.setError(livebox3RequestError)
        }
        return success
    }

    override fun doRemoveUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var success = false
        val livebox3Error = LiveboxRequestErrorContainer()
        // The existence check runs on its own request so its error and progress do not overwrite
        // the caller's request.
        val doUserExistsRequest = LiveboxRequestInternal<Boolean>()
        val doUserExists = doUserExists(doUserExistsRequest, userId)
        val doUserExistsRequestError = doUserExistsRequest.error.liveboxRequestError
        // If the check reports an error, nothing is sent, success stays false and an empty error
        // container is set.
        if (doUserExistsRequestError == LiveboxRequestError.NO_ERROR) {
            if (doUserExists) {
                val jsonRequest = JSONObject()
                try {
                    jsonRequest.put("name", userId)
                    success = (sendRequest(request, "UserManagement", "removeUser", jsonRequest, 0, 100,
                            { response, _ -> response.optBoolean("status") }, null) as? Boolean) ?: false
                    if (success) {
                        Logger.d(LOG_TAG, "removeUser request has succeeded - username : $userId")
                    } else {
                        Logger.e(LOG_TAG, "removeUser request has failed")
                        livebox3Error.andError(LiveboxRequestError.FAILURE, "removeUser request has failed")
                    }
                } catch (e: JSONException) {
                    val errorMessage = "This can never happen as parsed JSON is hard coded: " + e.message
                    Logger.e(LOG_TAG, errorMessage)
                    livebox3Error.andError(LiveboxRequestError.FAILURE, errorMessage)
                }

            } else {
                Logger.d(LOG_TAG, "removeUser request not sent as user $userId does not exist")
                livebox3Error.andError(LiveboxRequestError.NO_ERROR)
                success = true
            }
        }
        request.setError(livebox3Error)
        // Progress reaches 100 on every path, including failure and the not-found case.
        request.updateProgress(100)
        return success
    }

    /**
     * Fetches the whole user list with a throwaway request. The given request is always marked
     * NO_ERROR and complete, whatever the list fetch did.
     */
    private fun doUserExists(request: LiveboxRequestInternal<Boolean>, username: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val userList = doGetUsers(LiveboxRequestInternal())
        request.setError(LiveboxRequestError.NO_ERROR)
        request.updateProgress(100)
        return userList.contains(username)
    }

    /**
     * Returns the ids of IP devices in the new list that are absent from the old one; non-IP
     * devices are ignored on both sides. Example: old {a, b}, new {b, c} gives [c]. A duplicate id
     * in the new list appears twice.
     */
    private fun findDevicesListToSetOwner(oldListOfDevices: Collection<ILiveboxDevice>, newListOfDevices: List<ILiveboxDevice>): List<String> {
        val list = ArrayList<String>()
        for (newDevice in newListOfDevices) {
            if (newDevice is ILiveboxIpDevice) {
                var isNewDevice = true
                for (oldDevice in oldListOfDevices) {
                    if (oldDevice is ILiveboxIpDevice) {
                        if (newDevice.id.compareTo(oldDevice.id) == 0) {
                            isNewDevice = false
                            break
                        }
                    }
                }
                if (isNewDevice) {
                    list.add(newDevice.id)
                }
            }
        }
        return list
    }

    /**
     * Mirror of findDevicesListToSetOwner: ids of old IP devices missing from the new list.
     * Example: old {a, b}, new {b, c} gives [a].
     */
    private fun findDevicesListToRemoveOwner(oldListOfDevices: Collection<ILiveboxDevice>, newListOfDevices: List<ILiveboxDevice>): List<String> {
        val list = ArrayList<String>()
        for (oldDevice in oldListOfDevices) {
            if (oldDevice is ILiveboxIpDevice) {
                var isRemoveNeeded = true
                for (newDevice in newListOfDevices) {
                    if (newDevice is ILiveboxIpDevice) {
                        if (newDevice.id.compareTo(oldDevice.id) == 0) {
                            isRemoveNeeded = false
                            break
                        }
                    }
                }
                if (isRemoveNeeded) {
                    list.add(oldDevice.id)
                }
            }
        }
        return list
    }

    // ------------
    //  Remote Access Management
    // ------------
    override fun doAddRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String, wassupCookie: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val livebox3Error = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
            param.put("username", userName)
            param.put("cookie", wassupCookie)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            // Only the error code is set here, with no message, unlike the failure path after
            // sendRequest.
            request.setError(LiveboxRequestError.FAILURE)
            return ret
        }

        ret = (sendRequest(request, "OrangeRemoteAccess", "addUser", param, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean) ?: false
        if (ret) {
            Logger.d(LOG_TAG, "Add remote access user successful")
        } else {
            Logger.e(LOG_TAG, "Add remote access user failed")
            livebox3Error.andError(LiveboxRequestError.FAILURE, "Add remote access user failed")
        }
        request.setError(livebox3Error)
        return ret
    }

    override fun doRemoveRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val livebox3Error = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
            param.put("username", userName)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(LiveboxRequestError.FAILURE)
            return ret
        }

        ret = (sendRequest(request, "OrangeRemoteAccess", "removeUser", param, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean) ?: false
        if (ret) {
            Logger.d(LOG_TAG, "Remove remote access user successful")
        } else {
            Logger.e(LOG_TAG, "Remove remote access user failed")
            livebox3Error.andError(LiveboxRequestError.FAILURE, "Remove remote access user failed")
        }
        request.setError(livebox3Error)
        return ret
    }

    override fun doGetRemoteAccessUserList(request: LiveboxRequestInternal<*>): List<String>? {
        Logger.d(LOG_TAG, "entering")
        // A missing "status" array gives an empty list. The error is read back from the request
        // afterwards, so it reflects what sendRequest recorded.
        val userList = sendRequest(request, "OrangeRemoteAccess", "listUsers", NO_PARAM, 0, 100,
                { response, _ ->
                    val users = response.optJSONArray("status") ?: JSONArray()
                    (0 until users.length()).map { users.optString(it) }
                }, null) as List<String>?
        val livebox3Error = request.error

        if (livebox3Error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
            Logger.d(LOG_TAG, "Get remote access users successful : $userList")
        } else {
            Logger.e(LOG_TAG, "Get remote access users failed")
        }
        return userList
    }

    override fun doGetRemoteAccessState(request: LiveboxRequestInternal<*>): RemoteAccessStatus? {
        Logger.d(LOG_TAG, "entering")
        // The result is null when the request fails; the log line below runs either way.
        val remoteAccessStatus = sendRequest(request, "OrangeRemoteAccess", "get", NO_PARAM, 0, 100,
                { response, _ -> RemoteAccessStatus(response) }, null) as RemoteAccessStatus?
        Logger.d(LOG_TAG, "Get remote access status successful : $remoteAccessStatus")
        return remoteAccessStatus
    }

    override fun doEnableRemoteAccess(request: LiveboxRequestInternal<*>, enable: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val livebox3Error = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
            param.put("Activate", enable)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(LiveboxRequestError.FAILURE)
            return ret
        }

        ret = (sendRequest(request, "OrangeRemoteAccess", "set", param, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean) ?: false
        if (ret) {
            Logger.d(LOG_TAG, "Set remote access status successful")
        } else {
            Logger.e(LOG_TAG, "Set remote access status failed")
            livebox3Error.andError(LiveboxRequestError.FAILURE, "Set remote access status failed")
        }
        // The outcome is only in the return value; livebox3Error is never attached to the request
        // here.
        return ret
    }

    // ------------
    //  Auto Diagnostic
    // ------------
    override fun doExecuteAutoDiag(request: LiveboxRequestInternal<*>, diagId: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val container = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
            param.put("id", diagId)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            // e.message may be null and is passed as is.
            container.andError(LiveboxRequestError.FAILURE, e.message)
            request.setError(container)
            return ret
        }

        ret = (sendRequest(request, "AutoDiag", "executeDiagnostics", param, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean) ?: false
        if (ret) {
            Logger.d(LOG_TAG, "Execute AutoDiag successful")
        } else {
            Logger.e(LOG_TAG, "Execute AutoDiag failed, returned JSON")
            container.andError(LiveboxRequestError.FAILURE, "Execute AutoDiag failed, returned JSON")
        }
        request.setError(container)
        return ret
    }

    override fun doCancelAutoDiag(request: LiveboxRequestInternal<*>): Boolean {
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val livebox3Error = LiveboxRequestErrorContainer()

        // Takes no parameters; a false or missing "status" is reported as FAILURE.
        ret = (sendRequest(request, "AutoDiag", "cancelDiagnostics", NO_PARAM, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean) ?: false
        if (ret) {
            Logger.d(LOG_TAG, "Cancel AutoDiag successful")
        } else {
            Logger.e(LOG_TAG, "Cancel AutoDiag failed, returned")
            livebox3Error.andError(LiveboxRequestError.FAILURE, "Cancel AutoDiag failed, returned")
        }
        request.setError(livebox3Error)
        return ret
    }

    override fun doGetAutoDiagState(request: LiveboxRequestInternal<*>): AutoDiagState? {
        Logger.d(LOG_TAG, "entering")
        // Returns null when the request fails; the error is left on the request by sendRequest.
        return sendRequest(request, "AutoDiag", "getDiagnosticsState", NO_PARAM, 0, 100,
                { response, _ -> AutoDiagState(response) }, null) as AutoDiagState?
    }

    override fun doGetAutoDiagScriptList(request: LiveboxRequestInternal<*>): List<String> {
        Logger.d(LOG_TAG, "entering")
        val result = sendRequest(request, "AutoDiag", "listDiagnostics", NO_PARAM, 0, 100,
                { response, _ ->
                    val scripts = response.optJSONArray("status") ?: JSONArray()
                    (0 until scripts.length()).map { scripts.optString(it) }
                }, null) as? List<String>
        // A failed request or unexpected result becomes an empty list, so callers such as
        // doIsSpeedTestEnabled can call contains() without a null check.
        val list = result ?: emptyList()
        Logger.d(LOG_TAG, "Get AutoDiag scripts successful : " + list)
        return list
    }

    override fun doSetUserInput(request: LiveboxRequestInternal<*>, userInput: String?): Boolean {
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val container = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
            // With a null userInput, org.json's put removes the key, so "input" is left out of the
            // parameters.
            param.put("input", userInput)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            container.andError(LiveboxRequestError.FAILURE, e.message)
            request.setError(container)
            return ret
        }

        ret = (sendRequest(request, "AutoDiag", "setUserInput", param, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean) ?: false
        if (ret) {
            Logger.d(LOG_TAG, "Execute AutoDiag successful")
        } else {
            Logger.e(LOG_TAG, "Execute AutoDiag failed, returned JSON")
            container.andError(LiveboxRequestError.FAILURE, "Execute AutoDiag failed, returned JSON")
        }

        request.setError(container)
        return ret
    }

    // ------------
    //  WiFi Guest
    // ------------
    override fun doGetWifiGuestStatus(request: LiveboxRequestInternal<*>): LiveboxWifiGuestStatus? {
        // WiFi guest calls are not supported by this performer. Each marks the request
        // NOT_SUPPORTED and returns null without contacting the box, so callers must read the
        // error to tell this apart from an empty answer.
        Logger.d(LOG_TAG, "entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doEnableWifiGuest(request: LiveboxRequestInternal<*>, timer: Int): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doDisableWifiGuest(request: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetWifiGuestTimer(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetWifiGuestInfo(request: LiveboxRequestInternal<*>): LiveboxWifiInfosList? {
        Logger.d(LOG_TAG, "entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetWifiGuestState(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData? {
        Logger.d(LOG_TAG, "entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    // ------------
    //  Speed Test
    // ------------
    override fun doIsSpeedTestEnabled(request: LiveboxRequestInternal<*>): Boolean {
        Logger.d(LOG_TAG, "entering")
        var speedTestIsEnabled = sendRequest(request, "SpeedTest", "get", NO_PARAM, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean
        // A failed request or a non-Boolean result is treated as disabled.
        if (speedTestIsEnabled == null) {
            speedTestIsEnabled = false
        }
        Logger.d(LOG_TAG, "Is SpeedTest Enabled parsing result : $speedTestIsEnabled")
        // Speed test reported enabled but the 'visuService' script is missing => reported as unavailable
        if (speedTestIsEnabled) {
            // A separate request keeps script-list errors and progress off the caller's request.
            val autoDiagScriptListRequest = LiveboxRequestInternal<List<String>>()
            val autoDiagScriptList = doGetAutoDiagScriptList(autoDiagScriptListRequest)
            if (!autoDiagScriptList.contains("visuService")) {
                Logger.v(LOG_TAG, "'visuService' script is not available.")
                speedTestIsEnabled = false
            }
        }
        // livebox must be set before this call; the !! throws if it is null. The stored flag is
        // the combined result, not the raw "status".
        livebox!!.setSpeedTestAvailable(speedTestIsEnabled)
        return speedTestIsEnabled
    }

}
