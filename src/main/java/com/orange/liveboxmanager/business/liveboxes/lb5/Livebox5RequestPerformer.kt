/*
 * A Livebox 5 request performer that extends the Mib4Step1 performer and overrides two things: the
 * default interface names and how the admin password is set. doSetPassword sends the new password
 * to the PasswordRecovery service's setPassword method through the inherited postWs. It reports
 * progress at 33, 66 and 100 and turns the reply's status into a Boolean, recording failures in an
 * error container that it attaches to the request. The default interfaces are built once in the
 * companion object and shared by all instances.
 */
package com.orange.liveboxmanager.business.liveboxes.lb5

import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.mib4step1.LiveboxMib4Step1RequestPerformer
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONException
import org.json.JSONObject

class Livebox5RequestPerformer(lbBaseUrl: String) : LiveboxMib4Step1RequestPerformer(lbBaseUrl) {
    override fun getDefaultLiveboxInterfaces(): LiveboxInterfaces {
        // Returns the single companion instance, not a copy, so every caller gets the same object
        // and list.
        return defaultLiveboxInterfacesValue
    }

    /**
     * Returns true only when the reply is non-null and its status reads "true" in any letter case.
     * A null reply, a missing status or any other value gives false with a FAILURE error.
     */
    override fun doSetPassword(parRequest: LiveboxRequestInternal<*>, parNewPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val container = LiveboxRequestErrorContainer()
        parRequest.updateProgress(33)
        var succeed = false

        val dataKeys = JSONObject()
        try {
            dataKeys.put("password", parNewPassword)
        } catch (e: JSONException) {
            /* This can never happen as parsed JSON is hard coded */
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }

        try {
            /*< Change password */
            val setPasswordResponse: JSONObject? = postWs("PasswordRecovery", "setPassword", dataKeys, parRequest)
            parRequest.updateProgress(66)
            succeed = if (null == setPasswordResponse) {
                val errorMessage =
                    "Cannot post request - Service :" + "PasswordRecovery Method : setPassword" + " got null return."
                Logger.e(LOG_TAG, errorMessage)
                container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                false
            } else {
                /*< Check return code */
                val status = setPasswordResponse.optString("status")
                if (0 == status.length) {
                    Logger.e(LOG_TAG, "doSetPassword internal error $setPasswordResponse")
                    container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    false
                } else if (status.equals("true", ignoreCase = true)) {
                    Logger.d(LOG_TAG, "doSetPassword succeed")
                    true
                } else {
                    Logger.e(LOG_TAG, "doSetPassword failed")
                    container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    false
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            succeed = false
        }

        // Set on every path that reaches here, including success, where nothing was added to the
        // container.
        parRequest.error = container

        parRequest.updateProgress(100)
        return succeed
    }

    companion object {
        private const val DEFAULT_WIFI_24GHZ_INTERFACE = "wl0"
        private const val DEFAULT_WIFI_5GHZ_INTERFACE = "eth4"
        private const val DEFAULT_WIFI_GUEST_24GHZ_INTERFACE = "wlguest2"
        private const val DEFAULT_WIFI_GUEST_5GHZ_INTERFACE = "wlguest5"
        private val DEFAULT_ETH_INTERFACES_LIST =
            ArrayList(listOf("eth0", "eth1", "eth2", "eth3"))
        /**
         * Each interface name is followed by an empty string. The Ethernet list is the companion's
         * ArrayList itself, not a copy.
         */
        val defaultLiveboxInterfacesValue = LiveboxInterfaces(
            DEFAULT_WIFI_24GHZ_INTERFACE, "",
            DEFAULT_WIFI_5GHZ_INTERFACE, "",
            DEFAULT_WIFI_GUEST_24GHZ_INTERFACE, "",
            DEFAULT_WIFI_GUEST_5GHZ_INTERFACE, "",
            DEFAULT_ETH_INTERFACES_LIST
        )
        private val LOG_TAG = Livebox5RequestPerformer::class.java.name
    }
}
