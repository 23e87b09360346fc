/*
 * Drives the box's JSON "sysbus" interface over HTTP. Each do* method turns one high-level
 * operation into one or more calls through post(), hands the reply to a parser object and reports
 * the outcome on the LiveboxRequestInternal it was given. Most methods share one shape: confirm
 * the session with checkAuthentication, build a parameter JSONObject, post, parse, fold each
 * outcome into a LiveboxRequestErrorContainer, then store that container on the request and push
 * progress to 100. Login runs through doAuthentication, which stores the session context id and
 * fills the shared AUTHENTICATION_HEADERS map, then reads the interface names that later Wi-Fi and
 * schedule calls send. An authentication error reported inside a reply can be retried at two
 * levels: post() re-authenticates and resends once, and many callers retry once more through
 * handleStep4ParserException.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step4

import com.orange.foundations.HttpGetRequest
import com.orange.foundations.HttpPostRequest
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials
import com.orange.liveboxmanager.business.liveboxes.ILiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiChannelInfoParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4WifiInfoParser
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4TechInfoParser
import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxTechnicalInfoInternal
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4DeviceInfoParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4UserInterfaceParser
import com.orange.liveboxmanager.business.datamodel.GetAllDevicesResponse
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.liveboxes.common.LiveboxTools
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4DevicesParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError.FAILURE
import android.text.TextUtils
import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxAddOnMode
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4InterfacesParser
import java.net.HttpURLConnection
import java.util.Properties
import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestStatus
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus

/**
 * None of liveboxBaseUrl, httpClient, livebox, contextId, setContextId, liveboxInterfaces,
 * setLiveboxInterfaces or checkAuthentication is declared in this class; they come from
 * AbstractLiveboxRequestPerformer, and the constructor only forwards the base URL to it. The class
 * is open, so a subclass can override any do* method while still reusing post() and
 * handleStep4ParserException.
 */
open class Livebox3Step4RequestPerformer(parLBBaseUrl: String) :
        AbstractLiveboxRequestPerformer(parLBBaseUrl) {

    companion object {

        /**
         * Target of the second post in doChangeAdminPassword, which is sent only after
         * doLogInAdminGroup has succeeded with the old password.
         */
        private const val PATH_TO_CHANGE_ADMIN_PASSWORD = "sysbus/UserManagement:changePassword"

        /**
         * Relative path fetched with a plain GET by doLogOut. That method adds no JSON body and no
         * headers of its own, unlike the sysbus calls made through post().
         */
        private const val PATH_TO_LOG_OUT = "logout"
        /**
         * Posted by doLogInAdminGroup with the fixed user "admin" and the groups "http" and
         * "admin", opening an admin-level session before a password change.
         */
        private const val PATH_TO_LOG_IN_ADMIN_GROUP = "sysbus/UserManagement:authenticate"

        private const val PATH_TO_GET_WAN_INFO = "sysbus/NMC:getWANStatus"

        private const val PATH_TO_GET_DEVICE_INFO = "sysbus/DeviceInfo"
        /**
         * Path of the initial login call. doAuthentication sends it as a POST whose credentials
         * travel as URL parameters named by the two constants below, not inside a JSON body.
         */
        private const val AUTH_URL = "authenticate"
        private const val AUTH_LOGIN_PARAM = "username"
        private const val AUTH_PWD_PARAM = "password"

        private const val ALLOWFULLINTERNET = "allow"
        private const val DEFAULT_WIFI_24GHZ_INTERFACE = "wl0"
        private const val FORBIDINTERNET = "forbid"
        private const val FORCE_GET = true
        private const val NOT_AUTHENTICATED = false
        /**
         * Passed by calls that need no parameters. post() replaces a null with an empty object, so
         * the body actually sent is still {"parameters":{}}.
         */
        private val NO_PARAM: JSONObject? = null
        private const val PATH_TO_CONFIGURE_WIFI = "sysbus/NeMo/Intf/lan:setWLANConfig"
        private const val PATH_TO_DELETE_DEVICE = "sysbus/Hosts:delHost"
        private const val PATH_TO_GET_DEVICES = "sysbus/sah/hgw/models/DeviceManager:getDevices"
        private const val PATH_TO_GET_INTERFACES_NAME = "sysbus/NeMo/Intf/lan:getMIBs"
        private const val PATH_TO_GET_IP_DEVICES = "sysbus/Hosts:getDevices"
        private const val PATH_TO_GET_SCHEDULE = "sysbus/Scheduler:getSchedule"
        private const val PATH_TO_GET_TECH_OR_PPP_INFO = "sysbus/NeMo/Intf/data:getMIBs"
        private const val PATH_TO_GET_TV_STATUS = "sysbus/NMC/OrangeTV:getIPTVStatus"
        private const val PATH_TO_GET_VOIP_STATUS = "sysbus/VoiceService/VoiceApplication:listTrunks"
        private const val PATH_TO_GET_WEBGUI_STATE_INFO = "sysbus/UserInterface:getState"
        private const val PATH_TO_GET_WIFI_INFO = "sysbus/NeMo/Intf/lan:getMIBs"
        private const val PATH_TO_MERGE_WIFIS = "sysbus/NMC/Wifi:set"
        private const val PATH_TO_REBOOT = "sysbus/NMC:reboot"
        private const val PATH_TO_RENAME_DEVICE = "sysbus/Hosts:setName"
        private const val PATH_TO_RING = "sysbus/VoiceService/VoiceApplication:ring"
        private const val PATH_TO_SET_DEVICE_TYPE = "sysbus/Hosts:setDevice"
        private const val PATH_TO_SET_OR_RESET_PPP = "sysbus/NMC:setWanMode"
        private const val PATH_TO_SET_WEBGUI_STATE_INFO = "sysbus/UserInterface:setState"
        private const val PATH_TO_SHUTDOWN_WIFI = "sysbus/NeMo/Intf/wl0:setWLANConfig"
        private const val PATH_TO_WRITE_SCHEDULE = "sysbus/Scheduler:addSchedule"

        /**
         * Fully qualified class name, used as the tag for every log line written by this class.
         */
        private val LOG_TAG = Livebox3Step4RequestPerformer::class.java.name

        /**
         * Interface set reported before the box has been queried: the first argument holds "wl0",
         * the seven string arguments after it are empty and the list is empty.
         */
        val defaultLiveboxInterfacesValue = LiveboxInterfaces("wl0", "","","","","","","", ArrayList())
    }

    /**
     * Always returns the single companion instance, never a fresh copy, so every caller receives
     * the same object.
     */
    override fun getDefaultLiveboxInterfaces(): LiveboxInterfaces {
        return defaultLiveboxInterfacesValue
    }

    /**
     * Logs in with the given credentials and, on success, refreshes the box's interface names. The
     * boolean result comes only from sendAndParseAuthenticationRequest; the interface lookup can
     * fail without changing it. updateRequestProgress lets a caller that runs this inside another
     * operation keep its own progress untouched.
     */
    override fun doAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials, updateRequestProgress: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        if (updateRequestProgress) {
            // Progress is only touched when the caller asked for it: doCheckPassword passes true,
            // doInternalAuthentication passes false.
            parRequest.updateProgress(50)
        }
        // A fresh POST against the base URL; the login and password are attached as URL parameters
        // rather than as a JSON body.
        val loRequest = HttpPostRequest(liveboxBaseUrl)

        loRequest.urlPath = AUTH_URL
        loRequest.addUrlParameter(AUTH_LOGIN_PARAM, parSessionCredentials.login)
        loRequest.addUrlParameter(AUTH_PWD_PARAM, parSessionCredentials.password)

        // Sends the request and, on success, stores the context id and session headers that every
        // later post() relies on; any failure is recorded on parRequest.
        val loAuthenticationSuccess = sendAndParseAuthenticationRequest(parRequest, loRequest)

        if (loAuthenticationSuccess) {
            // A throwaway request is used so a failure to read interface names never overwrites
            // the login outcome already recorded on parRequest.
            val interfaces = doGetLiveboxInterfacesName(LiveboxRequestInternal<LiveboxInterfaces>())
            // A null result keeps whatever interfaces were set before, so later Wi-Fi calls go on
            // using those names.
            if (interfaces != null) {
                setLiveboxInterfaces(interfaces)
            }
        }

        if (updateRequestProgress) {
            parRequest.updateProgress(100)
        }
        // The return value reflects the login alone; the interface lookup above never turns a
        // successful login into a failure.
        return loAuthenticationSuccess
    }

    /**
     * Executes the login request and interprets its status and body: 200 with a non-empty
     * data.contextID means success, 401 means rejected credentials, and any other code means a
     * generic authentication error. Only the success path returns true; every other path records
     * an error on parRequest and returns false.
     */
    private fun sendAndParseAuthenticationRequest(parRequest: LiveboxRequestInternal<*>, httpRequest: HttpPostRequest): Boolean {
        Logger.d(LOG_TAG, "entering")
        var loReturnValue = false
        // The body comes from executeRequest while the status code is read afterwards from
        // lastResponseCode, so both reads must stay in this order and on the same client.
        val loStResponse = httpClient.executeRequest(httpRequest)
        val loResponseCode = httpClient.lastResponseCode

        if (loResponseCode == 200) {
            try {
                if (loStResponse != null && loStResponse.isNotEmpty()) {

                    // nextValue yields whatever JSON value the body starts with; a top-level array
                    // or string fails the cast on the next line with ClassCastException, which is
                    // caught below and reported as AUTHENT_ERROR.
                    val loJson = JSONTokener(loStResponse).nextValue()

                    // A missing "data" object is reported as AUTHENT_ERROR even though the status
                    // was 200.
                    val loDataObject = (loJson as JSONObject).optJSONObject("data")
                    if (loDataObject == null) {
                        Logger.e(LOG_TAG, "Missing \"data\" node in authent response.")
                        parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                    } else {
                        // optString returns an empty string when the key is absent, so a missing
                        // contextID and an empty one are both treated as a failed login.
                        val contextid = loDataObject.optString("contextID")
                        if (contextid.isEmpty()) {
                            Logger.e(LOG_TAG, "Missing \"contextID\" node in authent response : $loDataObject")
                            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                        } else {
                            loReturnValue = true
                            Logger.i(LOG_TAG, "Victory : authent success.")
                            // The safe call skips the status update when livebox is null, while
                            // the context id below is still stored.
                            livebox?.setAuthenticationStatus(true)
                            // The context id is kept in two places: setContextId backs the
                            // contextId that post() turns into its X-Context header, and the map
                            // reached through ILiveboxRequestPerformer, one object for all
                            // instances, receives the same value.
                            setContextId(contextid)
                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-Context"] = contextid
                            val headers = httpClient.lastResponseHeaders
                            if (headers != null) {
                                val cookies = headers["Set-Cookie"]
                                if (cookies != null) {
                                    // Only the first Set-Cookie value containing "sessid" is kept
                                    // and the loop then breaks. Example: "sessid=abc; Path=/" is
                                    // stored as the X-SessId value "sessid=abc".
                                    for (i in cookies.indices) {
                                        if (cookies[i].contains("sessid")) {
                                            var cookie = cookies[i]
                                            val semiColomnPosition = cookie.indexOf(';')
                                            // a cookie without attributes has no ';' and is taken whole
                                            if (semiColomnPosition >= 0) {
                                                cookie = cookie.substring(0, semiColomnPosition)
                                            }
                                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-SessId"] = cookie
                                            break
                                        }
                                    }
                                }
                            }
                            // The language header is set to "fr" on every successful login, after
                            // the session headers.
                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-Lang"] = "fr"
                        }
                    }
                } else {
                    Logger.e(LOG_TAG, "Empty response.")
                    parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                }
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "JSON object parsing failed.")
                parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
            } catch (e: ClassCastException) {
                Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
                parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
            }

        } else if (loResponseCode == 401) {
            // A 401 always records AUTHENT_REJECTED and returns false; the body is only read to
            // extract a wait time for the caller.
            Logger.w(LOG_TAG, "Received HTTP error 401. Credentials are not valid.")
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)

            if (loStResponse != null && loStResponse.isNotEmpty()) {
                try {
                    // The body is searched for an "errors" array whose entries may carry
                    // "waittime"; a JSONException here is only logged and leaves the
                    // AUTHENT_REJECTED already recorded.
                    val loJson = JSONTokener(loStResponse).nextValue() as JSONObject?

                    if (loJson != null) {

                        val errors = loJson.optJSONArray("errors")
                        if (errors != null) {
                            Logger.v(LOG_TAG, "Found errors : $errors")
                            val len = errors.length()
                            for (i in 0 until len) {
                                val `object` = errors.getJSONObject(i)
                                if (`object`.has("waittime")) {
                                    // optInt falls back to 0. Each entry with a waittime
                                    // overwrites the raw result, so the last one wins: errors
                                    // [{"waittime":5},{"waittime":30}] leave 30 on the request.
                                    val waittime = `object`.optInt("waittime", 0)
                                    /* We return here the time we need to wait before next try */
                                    Logger.i(LOG_TAG, "Authentication request failed and must wait $waittime seconds before next try.")
                                    parRequest.setRawResult(waittime)
                                }

                            }
                        }
                    }
                } catch (e: JSONException) {
                    Logger.w(LOG_TAG, "JSON object parsing failed.")
                }

            }
        } else {
            // Any status other than 200 and 401, including a timeout code, is folded into
            // AUTHENT_ERROR here.
            Logger.w(LOG_TAG, "HTTP request error code received: " + loResponseCode)
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
        }

        return loReturnValue
    }

    /**
     * Same login as doCheckPassword, but it leaves the caller's progress untouched. The
     * credentials must be non-null, since !! throws a NullPointerException otherwise.
     */
    override fun doInternalAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials?): Boolean {
        Logger.d(LOG_TAG, "entering")
        return doAuthentication(parRequest, parSessionCredentials!!, false)

    }

    /**
     * Verifies credentials by logging in for real and reporting progress 50 then 100, so a success
     * also replaces the current context id and session headers.
     */
    override fun doCheckPassword(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials): Boolean {
        Logger.d(LOG_TAG, "entering")
        return doAuthentication(parRequest, parSessionCredentials, true)
    }

    /**
     * Answers NOT_SUPPORTED and null without any request; callers distinguish an unsupported
     * feature from a failure by the error code on the request.
     */
    override fun doCheckWassupCookie(parRequest: LiveboxRequestInternal<*>, parWassupCookie: String?): Boolean? {
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Ends the session with a GET on the logout path. Success is judged only by a 200 status and
     * the body is ignored.
     */
    override fun doLogOut(parRequest: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val loRequest = HttpGetRequest(liveboxBaseUrl)
        loRequest.urlPath = PATH_TO_LOG_OUT
        httpClient.executeRequest(loRequest)

        val loReturnValue: Boolean
        if (httpClient.lastResponseCode == 200) {
            loReturnValue = true
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
            // post() adds X-Context only when contextId is non-null, and this clears it, so later
            // posts carry no context until the next login.
            setContextId(null)
        } else {
            loReturnValue = false
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        return loReturnValue
    }

    override fun doLogOutRemoteAccess(parRequest: LiveboxRequestInternal<Boolean>): Boolean? {
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Opens an admin-level session by posting the fixed user "admin" with the given password and
     * the groups "http" and "admin". Returns the parsed status of the reply; that outcome,
     * combined with any earlier authentication error, is stored on parRequest.
     */
    private fun doLogInAdminGroup(parRequest: LiveboxRequestInternal<Boolean>, password: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var loReturnValue = false

        val loErrorContainer = LiveboxRequestErrorContainer()
        // --- if not already authenticated, do it
        var needToLogin = checkAuthentication(parRequest)
        if (!needToLogin) {
            loErrorContainer.andError(parRequest.getError())
        }

        parRequest.updateProgress(10)

        // The while runs at most once because needToLogin is cleared at its bottom; it works as a
        // guarded block, not a retry loop.
        while (needToLogin) {

            val params = JSONObject()
            try {
                // The user name is fixed; only the password comes from the caller.
                params.put("name", "admin")
                params.put("password", password)
                val groups = JSONArray()
                groups.put("http")
                groups.put("admin")
                params.put("groups", groups)

                // the password is masked in the logged copy
                val loggedParams = JSONObject(params.toString())
                loggedParams.put("password", "********")
                Logger.i(LOG_TAG, "change password params: " + loggedParams.toString(4))

            } catch (e1: JSONException) {
                // this cannot happen as parsed json is hard coded
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e1.message)
            }

            try {

                // post() may itself re-authenticate and resend once if the reply reports an
                // authentication error.
                val postResult = post(PATH_TO_LOG_IN_ADMIN_GROUP, params, parRequest)
                if (postResult == null) {
                    Logger.e(LOG_TAG, "Cannot post to '$PATH_TO_LOG_IN_ADMIN_GROUP' got null return.")
                    loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to '$PATH_TO_LOG_IN_ADMIN_GROUP' got null return.")
                } else {

                    // A true status maps to NO_ERROR and a false one to FAILURE; a
                    // Step4ParserException is caught below and also becomes FAILURE, without a
                    // second attempt.
                    loReturnValue = Livebox3Step4StatusJsonParser.parseStatus(postResult)
                    if (loReturnValue) {
                        loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } else {
                        loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    }
                }

            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            } catch (e: Step4ParserException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }

            // Stop the loop
            needToLogin = false
        }

        // Storing the container last makes it the error the caller reads, whatever post() set on
        // the request during the call.
        parRequest.setError(loErrorContainer)
        parRequest.updateProgress(100)

        return loReturnValue
    }


    /**
     * Changes the admin password in three steps that must run in order: admin login with the old
     * password, post of the new password, then logout. The admin login and the logout use their
     * own request objects, and every step's error is merged into one container stored on
     * parRequest at the end.
     */
    override fun doChangeAdminPassword(parRequest: LiveboxRequestInternal<Boolean>, oldPassword: String, newPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var loReturnValue = false

        val loErrorContainer = LiveboxRequestErrorContainer()
        // --- if not already authenticated, do it
        var needToLogin = checkAuthentication(parRequest)
        if (!needToLogin) {
            loErrorContainer.andError(parRequest.getError())
        }

        parRequest.updateProgress(10)

        while (needToLogin) {

            val newRequest = LiveboxRequestInternal<Boolean>()
            // A separate request keeps doLogInAdminGroup's progress and final error from being
            // written on parRequest; its error is merged just below.
            val resultAdmin = doLogInAdminGroup(newRequest, oldPassword)
            loErrorContainer.andError(newRequest.getError())

            if (!resultAdmin) {
                Logger.e(LOG_TAG, "Fail to authenticate to admin group, don't go further")
                // A failed admin login adds AUTHENT_REJECTED and skips the password post, so the
                // method returns false.
                loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)
            } else {

                parRequest.updateProgress(25)

                val params = JSONObject()
                try {

                    // Only the user name and the new password are sent; the old password has
                    // already been checked by the admin login.
                    params.put("name", "admin")
                    params.put("password", newPassword)

                } catch (e1: JSONException) {
                    // this cannot happen as parsed json is hard coded
                    Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e1.message)
                }

                try {

                    val postResult = post(PATH_TO_CHANGE_ADMIN_PASSWORD, params, parRequest)
                    if (postResult == null) {
                        Logger.e(LOG_TAG, "Cannot post to '$PATH_TO_CHANGE_ADMIN_PASSWORD' got null return.")
                        loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to '$PATH_TO_CHANGE_ADMIN_PASSWORD' got null return.")
                    } else {

                        // A true status means the box accepted the new password; only then is the
                        // session closed through doLogOut.
                        loReturnValue = Livebox3Step4StatusJsonParser.parseStatus(postResult)
                        if (loReturnValue) {
                            loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)

                            loReturnValue = true

                            // --- at the end, do log out...
                            val newRequest2 = LiveboxRequestInternal<Boolean>()
                            // doLogOut clears the context id on success. A logout failure is only
                            // logged and its error merged; the return value stays true because the
                            // password itself was changed.
                            val resultbool = doLogOut(newRequest2)
                            loErrorContainer.andError(newRequest2.getError())
                            if (!resultbool) {
                                Logger.e(LOG_TAG, "fail to log out...")
                            }
                            loReturnValue = true
                        } else {
                            loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                        }
                    }
                } catch (e: ParsingException) {
                    Logger.e(LOG_TAG, "Error parsing JSON$e")
                    loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                } catch (e: Step4ParserException) {
                    Logger.e(LOG_TAG, "Error parsing JSON$e")
                    loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                }

            }

            // Stop the loop
            needToLogin = false
        }

        parRequest.setError(loErrorContainer)
        parRequest.updateProgress(100)

        return loReturnValue
    }

    /**
     * Not offered on this box: answers NOT_SUPPORTED and false without contacting it.
     */
    override fun doGetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return false
    }
    /**
     * Answers NOT_SUPPORTED and null; no request is sent.
     */
    override fun doGetDoubleWifiMode(request: LiveboxRequestInternal<SplitWifiStatus>): SplitWifiStatus? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }
    /**
     * Reads the SSID from the "wlanvap" MIBs of the lan interface; the parser picks it using the
     * interface names learnt at login. The result stays null when the post or parsing fails, and
     * it can also be null or empty after a successful parse.
     */
    override fun doGetSsid(request: LiveboxRequestInternal<String>): String? {
        var ssid: String? = null
        Logger.d(LOG_TAG, "entering")

        val requestError = LiveboxRequestErrorContainer()

        // When checkAuthentication fails, the loop never runs and its error becomes the request
        // error.
        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        // doneAuth records whether one re-authentication retry has already happened, so
        // handleStep4ParserException gives up with AUTHENT_REJECTED on the second authentication
        // error.
        var doneAuth = false
        while (continueAuth) {

            val params = JSONObject()
            try {
                // Only the wlanvap MIBs are asked for; the empty flag and "traverse":"down" are
                // the same as in most getMIBs calls of this class.
                params.put("mibs", "wlanvap")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnedObjectGetMibs = post("sysbus/NeMo/Intf/lan:getMIBs", params, request)

                if (returnedObjectGetMibs == null) {
                    val errorText = "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return."
                    Logger.e(LOG_TAG, errorText)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                } else {
                    request.updateProgress(66)

                    try {
                        // The parser receives the whole interface set, so a stale or default set
                        // from a failed lookup at login affects which SSID is found.
                        ssid = Livebox3Step4WifiInfoParser.getSsid(returnedObjectGetMibs, this.liveboxInterfaces)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        if (ssid == null || ssid.isEmpty())
                            Logger.e(LOG_TAG, "SSID not found")
                        else
                            Logger.d(LOG_TAG, "SSID found: "+ssid)
                    } catch (e: Step4ParserException) {
                        // After a successful re-authentication continueAuth is true, and continue
                        // skips the reset at the bottom, so the same post is sent once more;
                        // otherwise the loop ends with the errors already merged.
                        continueAuth = handleStep4ParserException(e, doneAuth, false, request, requestError)
                        doneAuth = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            // Reached after a success, a null reply or a ParsingException; each of these ends the
            // loop, so only the parser-exception path can repeat it.
            continueAuth = false
        }

        request.setError(requestError)
        request.updateProgress(100)
        return ssid
    }
    /**
     * Reads the vap and radio MIBs in one post and builds the full Wi-Fi list. On any failure the
     * empty LiveboxWifiInfosList created first is returned, so callers must check the request
     * error rather than the list.
     */
    override fun doGetWifiInfos(request: LiveboxRequestInternal<LiveboxWifiInfosList>): LiveboxWifiInfosList {
        Logger.d(LOG_TAG, "entering")
        var okretour = LiveboxWifiInfosList()

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        var doneAuth = false
        while (continueAuth) {

            val params = JSONObject()
            try {
                // Both MIB families are requested at once through the "||" expression, so a single
                // reply holds SSID data and radio data.
                params.put("mibs", "wlanvap || wlanradio")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnedObjectGetMibs = post("sysbus/NeMo/Intf/lan:getMIBs", params, request)

                if (returnedObjectGetMibs == null) {
                    val errorText = "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return."
                    Logger.e(LOG_TAG, errorText)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                } else {
                    request.updateProgress(66)
                    try {
                        // Interface names are passed in the order 2.4 GHz, 5 GHz, guest 2.4 GHz,
                        // guest 5 GHz, and the whole interface set is passed as well.
                        okretour = Livebox3Step4WifiInfoParser.getFullWiFiInfos(returnedObjectGetMibs,
                                listOf(liveboxInterfaces.wifi24GhzInterface,liveboxInterfaces.wifi5GhzInterface,
                                        liveboxInterfaces.wifiGuest24GhzInterface,liveboxInterfaces.wifiGuest5GhzInterface), this.liveboxInterfaces)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (e: Step4ParserException) {
                        continueAuth = handleStep4ParserException(e, doneAuth, false, request, requestError)
                        doneAuth = true
                        continue
                    }

                }
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            continueAuth = false
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }
    /**
     * Reads the radio MIBs and converts them to channel information. Unlike the sibling readers,
     * continueAuth is cleared at the top of each pass, so only a successful re-authentication
     * inside handleStep4ParserException makes the loop run again, without needing continue.
     */
    override fun doGetWifiChannelInfo(request: LiveboxRequestInternal<LiveboxWifiChannelInfoList>): LiveboxWifiChannelInfoList {
        Logger.d(LOG_TAG, "entering")
        var okretour = java.util.ArrayList<LiveboxWifiChannelInfo>()

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        var doneAuth = false
        while (continueAuth) {
            continueAuth = false

            val params = JSONObject()
            try {
                params.put("mibs", "wlanradio")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }
            // Declared outside the try so the ParsingException handler can log the reply, when one
            // arrived, next to the sent parameters.
            var returnedObjectGetMibs: JSONObject? = null
            try {
                returnedObjectGetMibs = post("sysbus/NeMo/Intf/lan:getMIBs", params, request)

                if(returnedObjectGetMibs == null) {
                    val errorText = "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return."
                    Logger.e(LOG_TAG, errorText)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                } else {
                    request.updateProgress(66)
                    try {
                        // The same parser is used by doChangeWiFiState to learn antenna names from
                        // a reply that also holds base MIBs.
                        okretour = Livebox3Step4WifiChannelInfoParser.getFullWiFiChannelInfo(returnedObjectGetMibs)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (e: Step4ParserException) {
                        continueAuth = handleStep4ParserException(e, doneAuth, false, request, requestError)
                        doneAuth = true
                    }
                }
            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                Logger.d(LOG_TAG, "Sent params : $params")
                if (returnedObjectGetMibs != null) {
                    Logger.d(LOG_TAG, "Returned result : $returnedObjectGetMibs")
                }
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
        }

        request.setError(requestError)
        request.updateProgress(100)
        // The list is always wrapped, so a failure yields an empty LiveboxWifiChannelInfoList
        // rather than null.
        return LiveboxWifiChannelInfoList(okretour)
    }
    /**
     * Reads the TV service status with no parameters and no checkAuthentication step, so a session
     * problem is handled only by post()'s own single re-authentication. Any failure returns
     * UNKNOWN with FAILURE on the request.
     */
    override fun doGetTvServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus? {
        Logger.d(LOG_TAG, "entering")
        var okretour: LiveboxServiceStatus? = LiveboxServiceStatus.UNKNOWN

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnedObjectGetMibs = post("sysbus/NMC/OrangeTV:getIPTVStatus", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/NMC/OrangeTV:getIPTVStatus' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                okretour = LiveboxServiceStatus.UNKNOWN
            } else {
                try {
                    // A Step4ParserException here is not retried, unlike the readers that call
                    // handleStep4ParserException; it becomes FAILURE and UNKNOWN is returned.
                    okretour = Livebox3Step4ServicesParser.getTvStatus(returnedObjectGetMibs)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }
    /**
     * Same flow as doGetTvServiceStatus, on the voice trunk list instead of the TV status.
     */
    override fun doGetVoIpServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus? {
        Logger.d(LOG_TAG, "entering")
        var okretour: LiveboxServiceStatus? = LiveboxServiceStatus.UNKNOWN

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnedObjectGetMibs = post("sysbus/VoiceService/VoiceApplication:listTrunks", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/VoiceService/VoiceApplication:listTrunks' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                okretour = LiveboxServiceStatus.UNKNOWN
            } else {
                try {
                    // The cast gives the parser's second parameter a typed null instead of a
                    // value.
                    okretour = Livebox3Step4ServicesParser.getVoIpStatus(returnedObjectGetMibs, null as Boolean?)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }

    /**
     * Reads the phone number from the same trunk list as doGetVoIpServiceStatus and returns an
     * empty string on any failure.
     */
    override fun doGetVoIpPhoneNumber(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        val okretour = StringBuilder()

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnedObjectGetMibs = post("sysbus/VoiceService/VoiceApplication:listTrunks", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/VoiceService/VoiceApplication:listTrunks' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
                // Keeps the builder empty so the method returns "" after a null reply.
                okretour.setLength(0)
            } else {
                try {
                    okretour.append(Livebox3Step4ServicesParser.getVoIpPhoneNumber(returnedObjectGetMibs))
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    // The raw result holds the number exactly as parsed, before the prefix rewrite
                    // below, so callers can read either form.
                    request.setRawResult(okretour.toString())

                    // A leading "200001" prefix is shown as "+"
                    if (okretour.indexOf("200001") == 0) {
                        // replace(0, 6, "+") swaps the six prefix characters for a single "+":
                        // "200001123456" becomes "+123456". A number without the prefix at index 0
                        // is returned as parsed.
                        okretour.replace(0, 6, "+")
                    }
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour.toString()
    }
    /**
     * Reads WAN status without parameters and without a checkAuthentication step. Returns null on
     * any failure, which doGetConnectionMode turns into UNKNOWN.
     */
    override fun doGetWanStatus(request: LiveboxRequestInternal<*>): LiveboxWanInfo? {
        Logger.d(LOG_TAG, "entering")
        var okretour: LiveboxWanInfo? = null

        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnedObjectGetMibs = post("sysbus/NMC:getWANStatus", NO_PARAM, request)
            request.updateProgress(66)

            if (returnedObjectGetMibs == null) {
                val errorText = "Cannot post to 'sysbus/NMC:getWANStatus' got null return."
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            } else {
                try {
                    // The parsed WanInfo also carries the link type read by doGetConnectionMode.
                    okretour = Livebox3Step4ServicesParser.getWanStatus(returnedObjectGetMibs)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                }
            }
        } catch (e: ParsingException) {
            Logger.e(LOG_TAG, "Error parsing JSON$e")
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return okretour
    }

    override fun doSetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return false
    }
    /**
     * Converts the whole Wi-Fi configuration into setWLANConfig parameters through
     * Livebox3Step4RequestUtil, using the current interface names, and posts it once; the loop
     * cannot repeat because continueAuth is cleared at its top.
     */
    override fun doChangeWiFiConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiInfosList): Boolean {
        Logger.d(LOG_TAG, "entering")
        var result = false

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        while (continueAuth) {
            continueAuth = false

            try {
                // A JSONException thrown while building the parameters is caught below and
                // reported as FAILURE with its message, and nothing is posted.
                val params = Livebox3Step4RequestUtil.fromLiveboxWifiConfigurationToJSON(configuration, liveboxInterfaces)
                Logger.v(LOG_TAG, "CHANGE WIFI PARAMS: "+params.toString(4))
                post("sysbus/NeMo/Intf/lan:setWLANConfig", params, request)

                result = true
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            } catch (e: JSONException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            }
        }

        request.setError(requestError)
        request.updateProgress(100)
        return result
    }
    /**
     * Same single-pass flow as doChangeWiFiConfiguration, but the channel parameters are built
     * from the box capabilities; livebox must be non-null, or !! throws before anything is posted.
     */
    override fun doChangeWiFiChannelConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiChannelInfoList): Boolean {
        Logger.d(LOG_TAG, "entering")
        var result = false

        val requestError = LiveboxRequestErrorContainer()

        var continueAuth = checkAuthentication(request)
        if (!continueAuth) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        while (continueAuth) {
            continueAuth = false

            try {
                val params = Livebox3Step4RequestUtil.fromLiveboxWifiChannelConfigurationListToJSON(configuration, this.livebox!!.capabilities)
                Logger.v(LOG_TAG, "CHANGE WIFI CHANNEL PARAMS: "+params.toString(4))
                post("sysbus/NeMo/Intf/lan:setWLANConfig", params, request)

                result = true
            } catch (e: ParsingException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            } catch (e: JSONException) {
                val errorText = "Error parsing JSON$e"
                Logger.e(LOG_TAG, errorText)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorText)
            }
        }

        request.setError(requestError)
        request.updateProgress(100)
        return result
    }

    /**
     * Posts the merged flag as ConfigurationMode to the Wi-Fi setter, as a JSON boolean. The loop
     * runs exactly once because tryDoingStuff is cleared at its bottom.
     */
    override fun doMergeWifiConfiguration(request: LiveboxRequestInternal<Boolean>, merged: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)
        var result = false
        while (tryDoingStuff) {
            try {
                val params = JSONObject()
                try {
                    params.put("ConfigurationMode", merged)
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
                }
                Logger.v(LOG_TAG, "MERGE OR UMNMERGE WIFIS PARAMS: " + params.toString(4))
                post("sysbus/NMC/Wifi:set", params, request)

                result = true
            } catch (e: ParsingException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            } catch (e: JSONException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            }

            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    override fun doStartWPSPairing5GHz(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doStartWPSPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doStartSAHPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Reads the PPP MIBs of the data interface and extracts the login; returns an empty string on
     * failure.
     */
    override fun doGetPppLogin(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)
        var result = ""
        // Set after the first parser exception so that a second authentication error is reported
        // as AUTHENT_REJECTED instead of causing another login.
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                params.put("mibs", "ppp")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnValue = post("sysbus/NeMo/Intf/data:getMIBs", params, request)

                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                } else {
                    request.updateProgress(66)
                    try {
                        // On success NO_ERROR is merged and the bottom of the loop ends it.
                        result = Livebox3Step4TechInfoParser.getPPPLogin(returnValue)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (parseExc: Step4ParserException) {
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Same request as doGetPppLogin, parsed for the session status instead; UNKNOWN is returned on
     * failure.
     */
    override fun doGetPppSessionStatus(request: LiveboxRequestInternal<LiveboxPppSessionStatus>): LiveboxPppSessionStatus {
        Logger.d(LOG_TAG, "entering")
        var result = LiveboxPppSessionStatus.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                params.put("mibs", "ppp")
                params.put("flag", "")
                params.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnValue = post("sysbus/NeMo/Intf/data:getMIBs", params, request)

                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NeMo/Intf/data:getMIBs' got null return.")
                } else {
                    request.updateProgress(66)
                    try {
                        result = Livebox3Step4TechInfoParser.getPPPConnectionStatus(returnValue)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (parseExc: Step4ParserException) {
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Restarts the PPP session by posting setWanMode with only the current WAN mode. The mode is
     * fetched first through doGetConnectionMode, which itself reads WAN status; if that lookup
     * errors or yields UNKNOWN, nothing is posted and false is returned with FAILURE.
     */
    override fun doRestartPppSession(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(10)
        var result = false
        var previousParserException = false
        while (tryDoingStuff) {
            val connModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
            // The sub-request receives doGetConnectionMode's progress and error, which keeps them
            // off the caller's request; its error is merged only when the lookup failed.
            val connMode = doGetConnectionMode(connModeRequest)
            if (connModeRequest.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR || connMode == LiveboxConnectionMode.UNKNOWN) {
                requestError.andError(connModeRequest.error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                tryDoingStuff = false
                result = false
            }
            request.updateProgress(50)
            // After a failed mode lookup the container holds FAILURE, so the post is skipped and
            // the loop, already told to stop, ends.
            if (requestError.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                val params = JSONObject()
                try {
                    // toStep4String turns the enum into the WanMode string sent to the box.
                    params.put("WanMode", connMode.toStep4String())
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
                }

                try {
                    val returnValue = post("sysbus/NMC:setWanMode", params, request)

                    if (returnValue == null) {
                        Logger.e(LOG_TAG, "Cannot post to"
                                + "sysbus/NMC:setWanMode" + "got null return.")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    } else {
                        request.updateProgress(66)
                        try {
                            result = Livebox3Step4StatusJsonParser.parseStatus(returnValue)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                            // A false status clears tryDoingStuff and uses continue to end the
                            // loop; the FAILURE and the logged reply stay in the container.
                            if (!result) {
                                Logger.e(LOG_TAG, "PPP session restart failed, returned JSON: $returnValue")
                                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                                result = false
                                tryDoingStuff = false
                                continue
                            }
                            Logger.d(LOG_TAG, "PPP session restart successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        } catch (parseExc: Step4ParserException) {
                            tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                            previousParserException = true
                            continue
                        }
                    }
                } catch (e: ParsingException) {
                    Logger.e(LOG_TAG, "Error parsing JSON$e")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                }
                tryDoingStuff = false
            }
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Writes the PPP login and password with setWanMode. A session is required only when the box
     * reports its first PPP configuration as already done; otherwise the credentials are posted
     * without a session check. The current WAN mode is sent alongside and must be known, or
     * nothing is posted.
     */
    override fun doSetPppCredentials(request: LiveboxRequestInternal<Boolean>, pppLogin: String, pppPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        val tmpRequest = LiveboxRequestInternal<PppFirstConfigurationState>()
        // A throwaway request keeps the state lookup's progress and error off the caller's
        // request; only the returned state is used.
        val pppState = doGetPppFirstConfigurationState(tmpRequest)
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] doGetPppFirstConfigurationState returns " + pppState.toString())
        request.updateProgress(20)
        var needAuthentication = false
        var tryDoingStuff = true
        // Only CONFIGURED requires a session; UNKNOWN, which is also what a failed lookup returns,
        // lets the post go ahead without one.
        if (PppFirstConfigurationState.CONFIGURED == pppState) {
            Logger.i(LOG_TAG, "[doSetPppCredentials] do checkAuthentication")
            tryDoingStuff = checkAuthentication(request)
            needAuthentication = true
        }
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] needAuthentication = $needAuthentication")
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(40)
        val connModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
        // The connection mode is read even when authentication failed; its error is merged only
        // when the lookup failed or returned UNKNOWN.
        val connMode = doGetConnectionMode(connModeRequest)
        if (connModeRequest.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR || connMode == LiveboxConnectionMode.UNKNOWN) {
            requestError.andError(connModeRequest.error)
            tryDoingStuff = false
        }
        request.updateProgress(60)
        var result = false
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                // All three values go in one object: WanMode from the lookup, then the PPP
                // username and password.
                params.put("WanMode", connMode.toStep4String())
                params.put("Username", pppLogin)
                params.put("Password", pppPassword)
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                val returnValue = post("sysbus/NMC:setWanMode", params, request)

                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to"
                            + "sysbus/NMC:setWanMode" + "got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to" + "sysbus/NMC:setWanMode" + "got null return.")
                } else {
                    request.updateProgress(80)
                    try {
                        // A false status records FAILURE but leaves tryDoingStuff set, and the
                        // bottom of the loop then ends it.
                        result = Livebox3Step4StatusJsonParser.parseStatus(returnValue)
                        if (!result) {
                            val error = "[Set PPP Process ]Setting of PPP credentials failed, returned JSON: $returnValue"
                            Logger.e(LOG_TAG, error)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                            result = false
                        } else {
                            Logger.d(LOG_TAG, "[Set PPP Process ]Setting of PPP credentials successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        }
                    } catch (parseExc: Step4ParserException) {
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, request, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            }
            tryDoingStuff = false
        }
        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Posts the given state string as "currentState" to the user-interface setter. There is no
     * checkAuthentication step, so a session problem is handled only by post() and by the single
     * retry through handleStep4ParserException.
     */
    override fun doSetPppConnectionState(parRequest: LiveboxRequestInternal<Boolean>, parStatus: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials]")
        val requestError = LiveboxRequestErrorContainer()
        var tryDoingStuff: Boolean
        tryDoingStuff = true
        parRequest.updateProgress(33)
        var result = false
        var previousParserException = false
        while (tryDoingStuff) {
            val params = JSONObject()
            try {
                params.put("currentState", parStatus)
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                // The reply status is the only success signal; a false status ends the loop
                // through continue with FAILURE recorded.
                val returnValue = post("sysbus/UserInterface:setState", params, parRequest)

                if (returnValue == null) {
                    Logger.e(LOG_TAG, "Cannot post to" + "sysbus/UserInterface:setState" + "got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to" + "sysbus/UserInterface:setState" + "got null return.")
                } else {
                    parRequest.updateProgress(66)
                    try {
                        result = Livebox3Step4StatusJsonParser.parseStatus(returnValue)
                        if (!result) {
                            val error = "Eject failed, returned JSON: $returnValue"
                            Logger.e(LOG_TAG, error)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                            result = false
                            tryDoingStuff = false
                            continue
                        }
                        Logger.d(LOG_TAG, "Setting of PPP connection status successful")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } catch (parseExc: Step4ParserException) {
                        tryDoingStuff = handleStep4ParserException(parseExc, previousParserException, false, parRequest, requestError)
                        previousParserException = true
                        continue
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON$e"
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            }

            tryDoingStuff = false
        }
        parRequest.error = requestError
        parRequest.updateProgress(100)
        return result
    }

    /**
     * Reads WAN status and extracts only the IP address; an empty string means failure and the
     * request error gives the reason.
     */
    override fun doGetInternetIp(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        var result = ""
        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(33)

        try {
            val returnValue = post("sysbus/NMC:getWANStatus", NO_PARAM, request)

            request.updateProgress(66)

            if (returnValue == null) {
                Logger.e(LOG_TAG, "Cannot post to 'sysbus/NMC:getWANStatus' node, got null return.")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NMC:getWANStatus' node, got null return.")
            } else {
                try {
                    result = Livebox3Step4ServicesParser.parseWanIPAddress(returnValue)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (e: Step4ParserException) {
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Got error inside JSON, consequently returning failure.")
                }

            }
        } catch (e: ParsingException) {
            val error = "Error parsing JSON$e"
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
        }

        request.error = requestError
        request.updateProgress(100)
        return result
    }

    /**
     * Builds technical information from the DSL MIBs of the data interface. The connection mode
     * passed to the parser comes from the caller or, when that is null or UNKNOWN, from a fresh
     * doGetConnectionMode call.
     */
    override fun doGetTechnicalInformation(request: LiveboxRequestInternal<ILiveboxTechnicalInfo>, parConnectionMode: LiveboxConnectionMode?): ILiveboxTechnicalInfo? {
        Logger.d(LOG_TAG, "entering")
        // Starts as an empty LiveboxTechnicalInfoInternal, which is what callers receive when the
        // post or parsing fails.
        var techInfo: ILiveboxTechnicalInfo? = LiveboxTechnicalInfoInternal()
        var connectionMode: LiveboxConnectionMode? = parConnectionMode
        var requestError = LiveboxRequestErrorContainer()

        if (parConnectionMode == null || parConnectionMode === LiveboxConnectionMode.UNKNOWN) {
            val connectionModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
            connectionMode = doGetConnectionMode(connectionModeRequest)
            // This error is merged even if the DSL read succeeds later, so a failed mode lookup
            // still contributes to the request's error.
            requestError.andError(connectionModeRequest.error)
            request.updateProgress(25)
        }
        var tryAgain = checkAuthentication(request)
        if (!tryAgain) {
            requestError.andError(request.error)
        }
        request.updateProgress(50)

        // hasRetry allows one re-authentication; the second authentication error gives up with
        // AUTHENT_REJECTED.
        var hasRetry = false
        while (tryAgain) {
            val requestParameters = JSONObject()
            try {
                requestParameters.put("mibs", "dsl")
                requestParameters.put("flag", "")
                requestParameters.put("traverse", "down")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }
            // POST
            try {
                val response = post("sysbus/NeMo/Intf/data:getMIBs", requestParameters, request)
                if (response == null) {
                    Logger.e(LOG_TAG, "Cannot post tosysbus/NeMo/Intf/data:getMIBsgot null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Cannot post tosysbus/NeMo/Intf/data:getMIBsgot null return.")
                    tryAgain = false
                } else {
                    request.updateProgress(75)
                    try {
                        // The connection mode can still be UNKNOWN here when the lookup failed; it
                        // is passed on unchanged.
                        techInfo = Livebox3Step4TechInfoParser.getTechnicalInfo(response,
                                connectionMode)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        tryAgain = false
                    } catch (parseExc: Step4ParserException) {
                        tryAgain = handleStep4ParserException(parseExc, hasRetry, false,
                                request, requestError)
                        hasRetry = true
                    }

                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON" + parseExc
                Logger.e(LOG_TAG, errorMessage)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                tryAgain = false
            }

        } // end of while(TRY_AGAIN)
        request.setError(requestError)
        request.updateProgress(100)
        return techInfo
    }

    /**
     * Derives the connection mode from the WAN status link type. The same request object is handed
     * to doGetWanStatus, so its progress and error appear on the request until the container built
     * here replaces them at the end.
     */
    override fun doGetConnectionMode(request: LiveboxRequestInternal<LiveboxConnectionMode>): LiveboxConnectionMode {
        Logger.d(LOG_TAG, "entering")

        var connectionMode = LiveboxConnectionMode.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()
        request.updateProgress(50)
        // doGetWanStatus returns null both for a null reply and for a parser error, so both end up
        // as UNKNOWN with the same "null return" message.
        val wanStatus = doGetWanStatus(request)
        var isError = false
        if (wanStatus == null) {
            isError = true
        } else {
            connectionMode = wanStatus.linkType
        }
        if (isError) {
            connectionMode = LiveboxConnectionMode.UNKNOWN
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                    "Cannot post to 'sysbus/NMC:getWANStatus' node, got null return.")
        }
        request.setError(requestError)
        request.updateProgress(100)
        return connectionMode
    }

    /**
     * Reads the user-interface state and extracts whether the first PPP configuration has been
     * done; UNKNOWN is returned on any failure.
     */
    override fun doGetPppFirstConfigurationState(parRequest: LiveboxRequestInternal<PppFirstConfigurationState>): PppFirstConfigurationState {
        Logger.d(LOG_TAG, "entering")

        var pppFirstConfState = PppFirstConfigurationState.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()

        parRequest.updateProgress(33)
        try {
            val response = post("sysbus/UserInterface:getState", NO_PARAM, parRequest)
            parRequest.updateProgress(66)
            if (response == null) {
                pppFirstConfState = PppFirstConfigurationState.UNKNOWN
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                        "Cannot post to 'sysbus/UserInterface:getState' node, got null return.")
            } else {
                try {
                    // A Step4ParserException here is not retried; it becomes FAILURE and the state
                    // stays UNKNOWN.
                    pppFirstConfState = Livebox3Step4UserInterfaceParser.getPppFirstConfigurationState(response)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (parseExc: Step4ParserException) {
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Got error inside JSON, consequently returning failure.")
                }

            }
        } catch (parseExc: ParsingException) {
            val errMsg = "Error parsing JSON" + parseExc
            Logger.e(LOG_TAG, errMsg)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errMsg)
        }

        parRequest.setError(requestError)
        parRequest.updateProgress(100)
        return pppFirstConfState
    }

    override fun doGetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // IPv6 activation status is not available on this box
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_AVAILABLE)
        return null
    }

    override fun doSetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // IPv6 activation status is not available on this box
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_AVAILABLE)
        return null
    }

    /**
     * Reads device information with a GET, so no JSON body reaches the box. One re-authentication
     * is allowed when the reply reports an authentication error; a null reply or a
     * ParsingException ends the loop with FAILURE.
     */
    override fun doGetDeviceInfo(request: LiveboxRequestInternal<LiveboxDeviceInfo>): LiveboxDeviceInfo? {
        Logger.d(LOG_TAG, "entering")

        var deviceInfo: LiveboxDeviceInfo? = null
        val requestError = LiveboxRequestErrorContainer()
        var tryAgain = checkAuthentication(request)

        if (!tryAgain) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)
        var hasRetry = false
        while (tryAgain) {
            try {
                // The explicit true selects the GET branch of post(); auto re-authentication keeps
                // its default of true.
                val response = post("sysbus/DeviceInfo", NO_PARAM, true, request)
                if (response != null) {
                    try {
                        deviceInfo = Livebox3Step4DeviceInfoParser.getDeviceInfo(response)
                        Logger.d(LOG_TAG, "Found device info: $deviceInfo")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        tryAgain = false
                    } catch (parseExc: Step4ParserException) {
                        tryAgain = handleStep4ParserException(parseExc, hasRetry, false, request, requestError)
                        hasRetry = true
                    }

                } else {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/DeviceInfo' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Cannot post to 'sysbus/DeviceInfo' got null return.")
                    tryAgain = false
                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON" + parseExc
                Logger.e(LOG_TAG, errorMessage)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                tryAgain = false
            }

        }

        request.setError(requestError)
        request.updateProgress(100)
        return deviceInfo
    }

    /**
     * Answers from the form factor already held on the livebox object, without any request;
     * livebox must be set, or !! throws.
     */
    override fun doGetCasingType(parRequest: LiveboxRequestInternal<LiveboxFormFactor>): LiveboxFormFactor {
        Logger.d(LOG_TAG, "entering")
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        parRequest.updateProgress(100)
        return livebox!!.formFactor
    }

    /**
     * Asks the box to reboot with no parameters and returns the parsed status. A true status is
     * the only success; a false status or null reply ends the loop, while an authentication error
     * inside the reply allows one re-authentication and resend.
     */
    override fun doReboot(request: LiveboxRequestInternal<Boolean>, reason: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var status = false
        val requestError = LiveboxRequestErrorContainer()
        var tryAgain = checkAuthentication(request)

        if (!tryAgain) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)
        var hasRetry = false
        while (tryAgain) {
            try {
                val response = post("sysbus/NMC:reboot", NO_PARAM, request)
                if (response == null) {
                    Logger.e(LOG_TAG, "Cannot post to 'sysbus/NMC:reboot' got null return.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                            "Cannot post to 'sysbus/NMC:reboot' got null return.")
                    tryAgain = false
                } else {
                    try {
                        status = Livebox3Step4StatusJsonParser.parseStatus(response)
                        if (status) {
                            Logger.d(LOG_TAG, "Reboot successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        } else {
                            val errorMessage = "Reboot failed, returned JSON: " + response
                            Logger.e(LOG_TAG, errorMessage)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                            tryAgain = false
                        }
                        // Any parsed status, true or false, ends the loop here; only a
                        // Step4ParserException can start another pass.
                        tryAgain = false
                    } catch (parseExc: Step4ParserException) {
                        tryAgain = handleStep4ParserException(parseExc, hasRetry, false, request, requestError)
                        hasRetry = true
                    }

                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON" + parseExc
                Logger.e(LOG_TAG, errorMessage)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                tryAgain = false
            }

        }

        request.setError(requestError)
        request.updateProgress(100)
        return status
    }

    /**
     * Switches the Wi-Fi radios on or off in two steps: read the radio MIBs once to learn the
     * antenna names, then send a setWLANConfig naming them. Only the second step is retried after
     * an authentication error; a failure in the first step is recorded and no set is sent.
     */
    override fun doChangeWiFiState(request: LiveboxRequestInternal<Boolean>, enable: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        var status = false
        val requestError = LiveboxRequestErrorContainer()
        var isLastAttempt = false
        var tryAgain = checkAuthentication(request)

        if (!tryAgain) {
            requestError.andError(request.error)
        }

        request.updateProgress(33)

        Logger.v(LOG_TAG, "retrieving antenna names")
        Logger.v(LOG_TAG, "preparing parameters")
        val requestParameters = JSONObject()
        try {
            // Base and radio MIBs are requested; the parser below turns the reply into the list
            // indexed as antenna 0 and antenna 1.
            requestParameters.put("mibs", "base wlanradio")
            requestParameters.put("flag", "")
            requestParameters.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }

        Logger.v(LOG_TAG, "parameters ready")

        try {
            val response = post("sysbus/NeMo/Intf/lan:getMIBs", requestParameters, request)
            if (response == null) {
                Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE,
                        "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
            } else {
                // A Step4ParserException from this parse skips the whole set step and is handled
                // by the outer catch.
                val fullWiFiChannelInfo = Livebox3Step4WifiChannelInfoParser.getFullWiFiChannelInfo(response)
                request.updateProgress(50)
                // Only the setWLANConfig request is retried
                while (tryAgain) {
                    Logger.v(LOG_TAG, "Antenna 0 name = " + fullWiFiChannelInfo[0].name)
                    // The body is built as text and parsed back into a JSONObject. With enable
                    // true and one antenna named A it reads
                    // {"mibs":{"penable":{"A":{"PersistentEnable":true,"Enable":true}}}}; a second
                    // antenna adds a sibling entry inside "penable".
                    var requestBody = "{\"mibs\": {\"penable\": {\""
                    requestBody += fullWiFiChannelInfo[0].name + "\": {\"PersistentEnable\": " + enable + ",\"Enable\": " + enable + "}"

                    // The capabilities decide whether the second list entry is used, so the list
                    // must then hold at least two entries or the index throws.
                    if (livebox!!.capabilities.hasSeveralWiFiAntennas()) {
                        Logger.v(LOG_TAG, "Antenna 1 name = " + fullWiFiChannelInfo[1].name)
                        requestBody += ",\"" + fullWiFiChannelInfo[1].name + "\": {\"PersistentEnable\": " + enable + ",\"Enable\": " + enable + "}"
                    } else {
                        Logger.v(LOG_TAG, "Single antenna box")
                    }
                    requestBody += "}}}"
                    var parsedRequestBody: JSONObject? = null
                    try {
                        parsedRequestBody = JSONTokener(requestBody).nextValue() as JSONObject
                    } catch (e: JSONException) {
                        Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
                    } catch (e: ClassCastException) {
                        Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
                    }

                    try {
                        // FIXME Handle response of setWLANConfig
                        post("sysbus/NeMo/Intf/wl0:setWLANConfig", parsedRequestBody, request)
                        // Reaching this line without an exception ends the loop and counts as
                        // success.
                        tryAgain = false
                        status = true
                    } catch (parseExc: Step4ParserException) {
                        Logger.e(LOG_TAG, "Step4ParserException : $parseExc")
                        tryAgain = handleStep4ParserException(parseExc, isLastAttempt, false, request, requestError)
                        isLastAttempt = true
                    } catch (parseExc: ParsingException) {
                        val errorMessage = "Error parsing JSON" + parseExc
                        Logger.e(LOG_TAG, errorMessage)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
                        tryAgain = false
                    }
                }
            }
        } catch (parseExc: Step4ParserException) {
            Logger.e(LOG_TAG, "Step4ParserException : $parseExc")
            // Errors from the first read are recorded through handleStep4ParserException, and its
            // return value is ignored because no retry exists at this level.
            handleStep4ParserException(parseExc, isLastAttempt, false, request, requestError)
        } catch (parseExc: ParsingException) {
            val errorMessage = "Error parsing JSON" + parseExc
            Logger.e(LOG_TAG, errorMessage)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, errorMessage)
        }

        request.setError(requestError)
        request.updateProgress(100)
        return status
    }

    /**
     * Rings the handset with fixed parameters. Success means parseRingHandsetResultJson threw no
     * Step4ParserException; its return value is not used.
     */
    override fun doRingHandset(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG,"entering")

        var requestError = LiveboxRequestErrorContainer()

        var tryDoingStuff = checkAuthentication(request)
        if (!tryDoingStuff) {
            requestError.andError(request.error)
        }
        request.updateProgress(33)
        var result = false
        
        var hasAlreadyTried = false
        while(tryDoingStuff) {
            try {
        
                val jsonParams = try {
                    // Parsed from a constant string; if that ever failed, jsonParams would be null
                    // and post() would send empty parameters.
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
                        // Completing without an exception is the success signal; the loop then
                        // ends with NO_ERROR.
                        Livebox3Step4StatusJsonParser.parseRingHandsetResultJson(jsonObj)
                        Logger.d(LOG_TAG,"Ring successful")
                        result = true

                        requestError.andError(LiveboxRequestError.NO_ERROR)
                        tryDoingStuff = false
                        
                    } catch (parseExc: Step4ParserException) {
                        tryDoingStuff = handleStep4ParserException(parseExc, hasAlreadyTried, false, request, requestError)
                        hasAlreadyTried = true
                    }

                } else {
                    val errorMessage = "Cannot post to 'sysbus/VoiceService/VoiceApplication:ring' got null return."
                    Logger.e(LOG_TAG, errorMessage)
                    requestError.andError(FAILURE, errorMessage)
                    tryDoingStuff = false
                }
            } catch (parseExc: ParsingException) {
                val errorMessage = "Error parsing JSON $parseExc"
                Logger.e(LOG_TAG, errorMessage, parseExc)
                requestError.andError(FAILURE, errorMessage)
                tryDoingStuff = false
            }
            
        }

        request.error = requestError
        request.updateProgress(100)
        
        return result
    }

    /**
     * Gathers IP, USB and DECT devices through three sequential sub-requests, each on its own
     * LiveboxRequestInternal so their errors can be compared afterwards. The lists are appended in
     * that order, and a sub-request that failed to fill its list adds nothing.
     */
    override fun doGetAllDevices(request: LiveboxRequestInternal<List<ILiveboxDevice>>): GetAllDevicesResponse {
        Logger.d(LOG_TAG, "entering")

        val result = arrayListOf<ILiveboxDevice>()
        val requestError = LiveboxRequestErrorContainer()

        val getIPDevicesRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        // None of the three sub-calls runs checkAuthentication first; each relies on post()'s own
        // re-authentication.
        val ipDevices = doGetIpDevices(getIPDevicesRequest)
        request.updateProgress(25)

        val getUSBDevicesRequest = LiveboxRequestInternal<List<ILiveboxUsbDevice>>()
        val usbDevices = doGetUsbDevices(getUSBDevicesRequest)
        request.updateProgress(50)

        val getDECTDevicesRequest = LiveboxRequestInternal<List<ILiveboxDectDevice>>()
        val dectDevices = doGetDectDevices(getDECTDevicesRequest)
        request.updateProgress(75)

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

            // Example: IP failing while USB and DECT succeed records no error, and the result
            // holds only USB and DECT devices; only when all three fail are their three errors
            // merged.
            requestError.andError(getIPDevicesRequest.error)
            requestError.andError(getUSBDevicesRequest.error)
            requestError.andError(getDECTDevicesRequest.error)
        }

        // The reported duration is the sum of the three sub-requests' durations, each of which
        // post() set to its last call's time.
        request.duration = getIPDevicesRequest.duration + getDECTDevicesRequest.duration + getUSBDevicesRequest.duration
        request.error = requestError

        request.updateProgress(100)

        // The two other response fields are fixed to null and an empty string.
        return GetAllDevicesResponse(result, null, "")
    }

    /**
     * Reads all hosts with no parameters and no checkAuthentication step. The parser fills a
     * temporary container that starts at NO_ERROR and may lower it, and that outcome is merged
     * into the request's error.
     */
    override fun doGetIpDevices(request: LiveboxRequestInternal<List<ILiveboxIpDevice>>): List<ILiveboxIpDevice> {
        Logger.d(LOG_TAG,"entering")
        var jsonObj: JSONObject?

        val result = ArrayList<ILiveboxIpDevice>()
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(33)
        try {
            jsonObj = post("sysbus/Hosts:getDevices", NO_PARAM, request)
            request.updateProgress(66)
            if (jsonObj != null) {
                try {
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

    /**
     * Reads USB devices from the device manager filtered by the "usb" source, then passes the list
     * to LiveboxTools.cleanUpUsbDevices before returning it.
     */
    override fun doGetUsbDevices(request: LiveboxRequestInternal<List<ILiveboxUsbDevice>>): List<ILiveboxUsbDevice> {
        Logger.d(LOG_TAG,"entering")
        var jsonObj: JSONObject?

        val result = ArrayList<ILiveboxUsbDevice>()
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(33)

        val params = JSONObject()
        try {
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
                    // Runs only after a successful parse, on the list that already holds the
                    // parsed devices.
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
     * Answers NOT_AVAILABLE and null; no eject request is sent.
     */
    override fun doEjectUsbDevice(request: LiveboxRequestInternal<Boolean>, deviceToEject: ILiveboxUsbDevice): Boolean? {
        Logger.d(LOG_TAG,"entering")
        request.setError(LiveboxRequestError.NOT_AVAILABLE)
        return null
    }

    /**
     * Same device-manager call as doGetUsbDevices, filtered by the "voice" source and parsed as
     * DECT devices.
     */
    override fun doGetDectDevices(request: LiveboxRequestInternal<List<ILiveboxDectDevice>>): List<ILiveboxDectDevice> {
        Logger.d(LOG_TAG,"entering")
        var jsonObj: JSONObject?

        val result = ArrayList<ILiveboxDectDevice>()
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(33)

        val params = JSONObject()
        try {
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
     * Answers NOT_SUPPORTED and null; no request is sent.
     */
    override fun doGetSmartWiFiDevices(request: LiveboxRequestInternal<List<ILiveboxSSWDevice>>): List<ILiveboxSSWDevice>? {
        Logger.d(LOG_TAG,"entering")
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Renames a host identified by its MAC address, marking the change with the source "webui".
     * Returns the parsed status; a second pass happens only after one successful
     * re-authentication.
     */
    override fun doSetDeviceName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG,"entering")
        
        var requestError = LiveboxRequestErrorContainer()
        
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
                jsonParams.put("hostName", newDeviceName)
                jsonParams.put("source", "webui")
            } catch (e: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: "+e.message)
            }

            // Cleared before posting so that only handleStep4ParserException, which returns true
            // after a successful re-login, can start another pass.
            tryDoingStuff = false

            try {
                val jsonObj = post("sysbus/Hosts:setName", jsonParams, request)
                if (jsonObj != null) {
                    try {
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

        request.error = requestError
        request.updateProgress(100)

        return result
    }

    override fun doSetDectName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxDectDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG,"entering")
        return false
    }

    /**
     * Deletes a host identified by its MAC address, with the same single-retry flow as
     * doSetDeviceName.
     */
    override fun doDeleteDevice(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG,"entering")

        var requestError = LiveboxRequestErrorContainer()
        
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

    /**
     * Sets the device type of a host keyed by its MAC address. An empty MAC skips everything and
     * returns false with an empty container; authentication is checked only after the parameters
     * are built, and a parser error is not retried.
     */
    override fun doSetDeviceType(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, deviceType: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var stepSuccess: Boolean = false
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(30)

        /* params for setting device type are:
         *  - la mac adresse
         *  - le nouveau type de l'équipement sous forme de string
         */
        val macAddress: String = device.macAddress
        if (macAddress.isNotEmpty()) {
            val jsonParams = JSONObject()
            val jsonDevice = JSONObject()
            try {
                jsonDevice.put("physAddress", macAddress)
                jsonDevice.put("deviceType", deviceType)

                // The pair is wrapped in a "device" object:
                // {"device":{"physAddress":…,"deviceType":…}}.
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

                    request.updateProgress(60)
                    if (jsonResult == null) {
                        val strError = "Cannot post to '" + "sysbus/Hosts:setDevice" + "' got null return."
                        Logger.e(LOG_TAG, strError)
                        requestError.andError( LiveboxRequestError.FAILURE, strError )
                    } else {
                        try {
                            // A false status records FAILURE with the reply in its message; a true
                            // one records NO_ERROR.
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
                requestError.andError( request.error )
            }
        }

        request.setError(requestError)
        request.updateProgress(100)

        return stepSuccess
    }

    /**
     * Device ownership is not handled here: NOT_SUPPORTED and null.
     */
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

    /**
     * Returns the pair (0, "") with NOT_AVAILABLE; no request is sent.
     */
    override fun doGetRSSI(request: LiveboxRequestInternal<Pair<Int, String>>, device: ILiveboxIpDevice): Pair<Int, String> {
        Logger.d(LOG_TAG, "doGetRSSILevel STEP 4")
        var rssiLevel: Pair<Int, String>? = null
        Logger.w(LOG_TAG, "doGetRSSILevel NOT IMPLEMENTED YET")
        rssiLevel = Pair.create(0, "")
        request.setError(LiveboxRequestError.NOT_AVAILABLE)

        return rssiLevel
    }

    /**
     * Answers (false, false) without setting any error or contacting the box.
     */
    override fun doGetNaStaMonitor(request: LiveboxRequestInternal<Pair<Boolean, Boolean>>, param: String): Pair<Boolean, Boolean> {
        return Pair.create(false, false)//Not implemented
    }

    /**
     * Returns a default LiveboxAddOnMode with no request and no error set.
     */
    override fun doGetAddOnMode(request: LiveboxRequestInternal<LiveboxAddOnMode>): LiveboxAddOnMode? {
        return LiveboxAddOnMode()
    }

    /**
     * Always an empty map; the request is left untouched.
     */
    override fun doGetRoamInfo(request: LiveboxRequestInternal<Map<String, List<RoamInfo>>>, device: ILiveboxIpDevice): Map<String, List<RoamInfo>> = mapOf()

    /**
     * Reads the device's time-of-day schedule keyed by its id. The device's current schedule is
     * the fallback and is returned unchanged when the post or parsing fails. There is no
     * checkAuthentication step, and no NO_ERROR is merged on success.
     */
    override fun doGetDeviceInternetScheduling(request: LiveboxRequestInternal<ILiveboxSchedule>, ipDevice: ILiveboxIpDevice): ILiveboxSchedule {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()

        request.updateProgress(33)

        // The cast requires the device's schedule to be a LiveboxScheduleInternal; any other type
        // throws ClassCastException before a request is sent.
        var deviceSchedule: LiveboxScheduleInternal = (ipDevice.internetAccessSchedule as LiveboxScheduleInternal)

        val jsonParams = JSONObject()
        try {
            // "ToD" selects the schedule type and ID is the device id, matching how the two
            // writing methods below tag the schedules they send.
            jsonParams.put("type", "ToD")
            jsonParams.put("ID", ipDevice.id)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
        }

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
            val strError = "Error parsing JSON$e"
            requestError.andError( LiveboxRequestError.FAILURE, strError )
        }

        request.setError( requestError)
        request.updateProgress(100)

        return deviceSchedule
    }

    /**
     * Delegates with "allow"; the helper treats any string other than "allow" as forbid.
     */
    override fun doAllowDeviceFullInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        return allowOrForbidDeviceFullInternetAccesss(request, ipDevice, "allow")
    }

    /**
     * Delegates with "forbid", which the helper turns into an always-disabled schedule.
     */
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
        var isLivebox3ManagerAuthenticated: Boolean = checkAuthentication(parRequest)
        if (!isLivebox3ManagerAuthenticated) {
            requestError.andError( parRequest.error )
        }
        parRequest.updateProgress(33)

        // The loop repeats only when handleStep4ParserException re-authenticates after the first
        // authentication error; every other outcome clears isLivebox3ManagerAuthenticated.
        while (isLivebox3ManagerAuthenticated) {
            var schedule: ILiveboxSchedule? = parIpDevice.internetAccessSchedule
            // A schedule with no id is given the device id so the write targets that device;
            // schedules of other types are left as they are.
            if (schedule is LiveboxScheduleInternal && TextUtils.isEmpty(schedule.id)) {
                schedule.id = parIpDevice.id
            }
            try {
                val jsonParams = JSONObject()
                try {
                    // Allow gives not scheduled, not always disabled, complete; forbid gives not
                    // scheduled, always disabled, complete.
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
                    val scheduleAsJSON: JSONObject? = Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(schedule as LiveboxScheduleInternal)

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

                // The write goes to addSchedule with type "ToD" and the serialised schedule under
                // "info".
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
                            // The device only receives the schedule after the box confirmed it,
                            // and only when it is a LiveboxIpDeviceInternal.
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
                        isLivebox3ManagerAuthenticated = handleStep4ParserException(scriptInitException, reAuthenticated, false, parRequest, requestError)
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

    /**
     * Writes the given schedule for the device: its id is set to the device id, it is posted with
     * type "ToD", and on success it is stored on the device when the device is a
     * LiveboxIpDeviceInternal. One re-authentication is allowed after an authentication error in
     * the reply.
     */
    override fun doSetDeviceInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice, schedule: ILiveboxSchedule): Boolean {
        Logger.d(LOG_TAG, "entering")
        var result: Boolean = false
        val requestError = LiveboxRequestErrorContainer()

        var reAuthenticated: Boolean = false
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
                    // The schedule is serialised after its id was set, so the posted JSON carries
                    // the device id.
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
                            result = false
                        }
                    } catch (scriptInitException: Step4ParserException) {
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

    /**
     * Per-user schedules are not handled here: NOT_SUPPORTED and null.
     */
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

    /**
     * Uses the full 0 to 100 progress range.
     */
    override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>): ILiveboxSchedule? {
        Logger.d(LOG_TAG, "entering")
        return doGetWiFiSchedule(request, 0, 100)
    }

	/**
	 * This call returns a [ILiveboxSchedule] object containing current Wi-Fi schedule. The schedule is retrieved from 'sysbus/Scheduler:getSchedule'.
	 * <p>Note : the Wi-Fi schedule returned could be an empty one.</p>
	 *
	 * @param progressMin Used with the [ILiveboxRequest] object implementations which can be cumulated under a one and same global request.
	 *                    This value gives the minimum progression state this request should start from.
	 * @param progressMax Used with the [ILiveboxRequest] object implementations which can be cumulated under a one and same global request.
	 *                    This value gives the maximum progression state this request could reach. Usually set to 100.
	 */
	override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>, progressMin: Int, progressMax: Int): ILiveboxSchedule? {
		Logger.d(LOG_TAG, "entering")

		var schedule: LiveboxScheduleInternal = LiveboxScheduleInternal()
		val container = LiveboxRequestErrorContainer()
		// Progress steps are given within the caller's band, for example 0 to 40 when doEnableWiFi
		// calls this.
		request.updateProgress(33, progressMin, progressMax)

		// Parameters
		val params = JSONObject()
		try {
			params.put("type", "WLAN")
			// Only the 2.4 GHz interface's schedule is read, while doSetWiFiSchedule writes one
			// schedule to both bands.
			params.put("ID", liveboxInterfaces.wifi24GhzInterface)
		} catch (e1: JSONException) {
			Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded:" + e1.message)
		}

		try {
			// POST
			val response = post("sysbus/Scheduler:getSchedule", params, request)
			request.updateProgress(66, progressMin, progressMax)

			if (response == null) {
				Logger.e(LOG_TAG, "Cannot post to 'sysbus/Scheduler:getSchedule' got null return.")
				container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/Scheduler:getSchedule' got null return.")
			} else {
				try {
					// A Step4ParserException is not retried here; it records FAILURE and leaves
					// the empty schedule.
					schedule = Livebox3Step4SchedulingJsonParser.getDeviceScheduling(response)
				} catch (e: Step4ParserException) {
					val msg = "Error in returned JSON: $e"
					Logger.e(LOG_TAG, msg)
					container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
				}

			}
		} catch (e: ParsingException) {
			val msg = "Error parsing JSON$e"
			container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
		}

		request.error = container
		request.updateProgress(100, progressMin, progressMax)
		// An empty LiveboxScheduleInternal comes back on any failure, never null, so callers must
		// read the request error.
		return schedule
	}

	/**
	 * Turns Wi-Fi on by reading the current schedule in progress band 0 to 40, clearing its
	 * always-disabled and scheduled flags, and writing it back to both bands in band 60 to 100.
	 * The write happens only when the read left NO_ERROR on the request.
	 */
	override fun doEnableWiFi(request: LiveboxRequestInternal<Any>): Boolean {
		Logger.d(LOG_TAG, "entering")
		var result = false

		// The cast relies on doGetWiFiSchedule of this class, which always returns a
		// LiveboxScheduleInternal.
		val schedule = doGetWiFiSchedule(request, 0, 40) as LiveboxScheduleInternal
		if (ILiveboxRequest.LiveboxRequestError.NO_ERROR == request.error.liveboxRequestError) {
			// Clearing both flags leaves a schedule that neither blocks Wi-Fi outright nor
			// restricts it to time slots; the daily plan read from the box is kept.
			schedule.isAccessAlwaysDisabled = false
			schedule.isAccessScheduled = false
			result = doSetWiFiSchedule(request, schedule, 60, 100)
		} else {
			request.error.andError(request.error)
		}
		return result
	}

	/**
	 * Replaces the Wi-Fi schedule with a new one that enables time slots from the given daily plan
	 * and is not always disabled.
	 */
	override fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, dailySchedule: LiveboxDailySchedule): Boolean {
		Logger.d(LOG_TAG, "entering")

		val schedule = LiveboxScheduleInternal()
		schedule.isAccessScheduled = true
		schedule.isAccessAlwaysDisabled = false
		schedule.dailySchedule = dailySchedule
		return doSetWiFiSchedule(request, schedule, 0, 100)
	}

	/**
	 * Writes one schedule to both radios as two addSchedule posts, one with the 2.4 GHz interface
	 * id and one with the 5 GHz id. Both posts are always sent and success needs a true status
	 * from each. A parser error on either reply allows one re-authentication, after which both are
	 * sent again.
	 */
	override fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, schedule: ILiveboxSchedule, progressMin: Int, progressMax: Int): Boolean {
		Logger.d(LOG_TAG, "entering")

		var result = false
		var isLastAttempt = false
		val container = LiveboxRequestErrorContainer()
		var tryDoingStuff = checkAuthentication(request)

		if (!tryDoingStuff) {
			container.andError(request.error)
		}
		request.updateProgress(33, progressMin, progressMax)

		while (tryDoingStuff) {
			try {
				// Parameters
				var wlan24Ghz = JSONObject()
				var wlan5Ghz = JSONObject()
				try {
					wlan24Ghz.put("type", "WLAN")
					wlan5Ghz.put("type", "WLAN")
					// A new LiveboxScheduleInternal built from the caller's schedule carries the
					// interface ids, so setting its id never changes the caller's object.
					val requestSchedule = LiveboxScheduleInternal(schedule)
					requestSchedule.id = liveboxInterfaces.wifi24GhzInterface
					wlan24Ghz.put("info", Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(requestSchedule))

					// The 2.4 GHz JSON has already been built, so changing the id now only affects
					// the 5 GHz body.
					requestSchedule.id = liveboxInterfaces.wifi5GhzInterface
					wlan5Ghz.put("info", Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(requestSchedule))
				} catch (e: JSONException) {
					val msg = "Error manipulating JSON: $e"
					Logger.e(LOG_TAG, msg)
					container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
				}

				// POST
				val response24Ghz = post("sysbus/Scheduler:addSchedule", wlan24Ghz, request)
				// Progress 50 and 75 mark the end of each post, inside the caller's band.
				request.updateProgress(50, progressMin, progressMax)

				val response5Ghz = post("sysbus/Scheduler:addSchedule", wlan5Ghz, request)
				request.updateProgress(75, progressMin, progressMax)

				// Either reply being null records FAILURE and stops the loop, even if the other
				// write succeeded.
				if (response24Ghz == null || response5Ghz == null) {
					Logger.e(LOG_TAG, "Cannot post to 'sysbus/Scheduler:addSchedule' got null return.")
					container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/Scheduler:addSchedule' got null return.")
					tryDoingStuff = false
				} else {
					try {
						val res24GhzParsed = Livebox3Step4StatusJsonParser.parseStatus(response24Ghz!!)
						val res5GhzParsed = Livebox3Step4StatusJsonParser.parseStatus(response5Ghz!!)

						if (!res24GhzParsed || !res5GhzParsed) {
							tryDoingStuff = false
							result = false
							val msg = "Setting of new Wi-Fi schedule failed, returned JSON: " + response24Ghz.toString() + " and " + response5Ghz.toString()
							Logger.e(LOG_TAG, msg)
							container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
						} else {
							tryDoingStuff = false
							Logger.d(LOG_TAG, "Setting of new Wi-Fi schedule successful")
							container.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
							result = true
						}
					} catch (e: Step4ParserException) {
						// parseStatus on the 2.4 GHz reply runs first, so an exception there skips
						// parsing the 5 GHz reply; a retry resends both.
						tryDoingStuff = handleStep4ParserException(e, isLastAttempt, false, request, container)
						isLastAttempt = true
					}

				}
			} catch (e: ParsingException) {
				val msg = "Error parsing JSON$e"
				Logger.e(LOG_TAG, msg)
				tryDoingStuff = false
				container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
			}
		}

		request.error = container
		request.updateProgress(100, progressMin, progressMax)
		return result
	}

	/**
	 * Plug-and-play data is not offered here: NOT_SUPPORTED and null.
	 */
	override fun doGetPlugAndPlayData(request: LiveboxRequestInternal<PlugAndPlayData>): PlugAndPlayData? {
		Logger.d(LOG_TAG, "entering")
		request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
		return null
	}

	/**
	 * This method helps managing errors returned inside JSON which can occur when a POST is performed. It is useful to trigger a re-authentication.
	 *
	 * @param parseExc      Error.
	 * @param isLastAttempt Indicates if this is the last attempt to post.
	 * @param tryDoingStuff Value returned unless an error inside the JSON alters it.
	 * @param parRequest    Current request (used to trigger a re-authentication).
	 * @param requestError  Error container of the current request.
	 * @return Whether the request should be tried again.
	 */
	private fun handleStep4ParserException(parseExc: Step4ParserException, isLastAttempt: Boolean, tryDoingStuff: Boolean, parRequest: LiveboxRequestInternal<*>, requestError: LiveboxRequestErrorContainer): Boolean {
		Logger.d(LOG_TAG, "entering")
		// tryDoingStuff is the default answer and every call site passes false, so an exception
		// carrying no error entries ends the caller's loop.
		var result = tryDoingStuff

		// Each entry overwrites result, so the last entry decides: [authentication error, other
		// error] on a first attempt re-authenticates, then records FAILURE and returns false.
		for (errObj in parseExc.errObjs) {
			if (errObj.isAuthentError) {
				if (!isLastAttempt) {
					Logger.d(LOG_TAG, "First authent error inside JSON, trying to re-authenticate...")
					// The status is reset before checkAuthentication so the session is checked
					// again from an unauthenticated state; its result tells the caller whether to
					// resend.
					livebox!!.setAuthenticationStatus(false)
					result = checkAuthentication(parRequest)
					parRequest.updateProgress(40)
				} else {
					Logger.e(LOG_TAG, "Second authent error inside JSON, giving up...")
					// On the second attempt the error is AUTHENT_REJECTED rather than FAILURE, and
					// the caller stops.
					requestError.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED, "Second authent error inside JSON, giving up...")
					result = false
				}
			} else {
				val msg = "Got error inside JSON that was not authent due, consequently returning failure: $errObj"
				Logger.e(LOG_TAG, msg)
				// Any non-authentication error entry forces false, whatever earlier entries
				// decided.
				requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
				result = false
			}
		}

		return result
	}

	/**
	 * Convenience overload that sends a POST with auto re-authentication on. Both overloads are
	 * synchronized on this instance, so only one call runs at a time and the nested call re-enters
	 * the same lock.
	 */
	@Synchronized
	@Throws(ParsingException::class)
	fun post(parPath: String?, parParams: JSONObject?, parRequest: LiveboxRequestInternal<*>): JSONObject? {
		Logger.d(LOG_TAG, "entering")
		return post(parPath, parParams, false, parRequest)
	}

	/**
	 * Post Data to path.
	 *
	 * @param autoReAuthentication autoReAuthentication enable or disable re-authentication.
	 */
	@Synchronized
	@Throws(ParsingException::class)
	fun post(parPath: String?, parParams: JSONObject?, forceGET: Boolean, parRequest: LiveboxRequestInternal<*>, autoReAuthentication: Boolean = true): JSONObject? {
		// Sends {"parameters": …} to parPath as a POST, or as a GET without body when forceGET is
		// true, and returns the reply as a JSONObject. Returns null for an empty body or any
		// non-200 status, and 408 or 0 also set TIMEOUT on the request. An authentication error
		// inside a 200 reply causes one re-login and resend when autoReAuthentication is true;
		// malformed JSON or a non-object reply throws ParsingException.
		Logger.d(LOG_TAG, "entering")
		val path: String
		var result: JSONObject? = null
		var startTime: Long
		var duration: Long

		// A null path throws ParsingException, which every caller already catches as a parse
		// error.
		if (parPath == null) {
			Logger.e(LOG_TAG, "Null path parameter !")
			throw ParsingException("Null path parameter !")
		}
		path = parPath
		// resend drives at most two passes: resendIdx moves from 0 to 1 after the first re-login,
		// and a second authentication error is passed through to the caller.
		var resend = true
		var resendIdx = 0

		while (resend) {
			var headers: Properties? = null
			val body = JSONObject()
			try {
				// The body is rebuilt on each pass; a null parParams still yields an empty
				// "parameters" object.
				if (parParams == null) {
					body.put("parameters", JSONObject())
					Logger.d(LOG_TAG, "No parameters")
				} else {
					body.put("parameters", parParams)
					Logger.d(LOG_TAG, "Parameters: $parParams")
				}
			} catch (e1: JSONException) {
				Logger.e(LOG_TAG, e1.message)
			}

			// contextId is read again on each pass, so a re-login between passes sends the new id
			// in X-Context.
			val contextID = contextId
			if (contextID != null) {
				val tempHeaders = Properties()
				tempHeaders.put("X-Context", contextID)
				headers = tempHeaders
			}

			startTime = System.currentTimeMillis()
			// Only the POST branch attaches the body; with forceGET the parameters are built but
			// not sent.
			if (!forceGET) {
				val postRequest = HttpPostRequest(liveboxBaseUrl)
				postRequest.urlPath = path
				postRequest.addHeaders(headers)
				postRequest.setBody(body)
				httpClient.executeRequest(postRequest)
			}
			else {
				val getRequest = HttpGetRequest(liveboxBaseUrl, path)
				getRequest.addHeaders(headers)
				httpClient.executeRequest(getRequest)
			}

			duration = System.currentTimeMillis() - startTime
			// Overwritten on each pass, so after a resend the request holds only the second call's
			// time.
			parRequest.duration = duration

			if (parParams != null) {
				Logger.d(LOG_TAG, "duration : $duration ms -  Path : $path - Params : $parParams")
			} else {
				Logger.d(LOG_TAG, "duration : $duration ms -  Path : $path")
			}

			val lastResponseCode = httpClient.lastResponseCode
			// HttpURLConnection.HTTP_OK is 200; only that status reaches the parsing below.
			if (lastResponseCode == HttpURLConnection.HTTP_OK) {
				Logger.i(LOG_TAG, "HTTP response OK.")
				try {
					val lastResult = httpClient.lastResult
					// A null or empty body leaves result null and is only logged, so callers see
					// it as a null return.
					if (lastResult != null && lastResult.length > 0) {
						val obj = JSONTokener(lastResult).nextValue()
						// A non-object reply throws ClassCastException here, which is turned into
						// ParsingException below.
						result = obj as JSONObject
					} else {
						Logger.e(LOG_TAG, "Empty response.")
					}

					if (result != null) {
						// Check for JSON errors
						val authError = Livebox3Step4ErrorJsonParser.getErrors(result)
								.asSequence().any { autoReAuthentication && it.isAuthentError }

						// The predicate includes autoReAuthentication, so with it false no reply
						// ever counts as an authentication error here and the errors pass straight
						// to the caller's parser.
						if (authError) {
							if (resendIdx == 0) { // first try: authenticate again and resend
								Logger.i(LOG_TAG, "Authentication error received. We gonna try to authenticate and send again the request.")
								livebox!!.setAuthenticationStatus(false) // drop the previous authentication before checking it again
								Logger.d(LOG_TAG, "Post() : CheckAuthentication")
								// If the re-login fails, resend becomes false, the continue below
								// exits the loop and the request gets AUTHENT_ERROR; result still
								// holds the first reply with its errors.
								resend = checkAuthentication(parRequest)
								if (!resend) {
									// We send again authentification error
									Logger.i(LOG_TAG, "Request needs to be authentified.")
									val errContainer = LiveboxRequestErrorContainer()
									errContainer.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
									parRequest.error = errContainer
								}
								// Set before continue so that a second authentication error falls
								// through to the give-up branch.
								resendIdx = 1
								continue
							}
							// Falling through returns the reply with its error entries, so the
							// caller's parser sees them and may run its own retry.
							Logger.i(LOG_TAG, "Authentication error received on retry. We give up.")
						}
					}
				} catch (e: JSONException) {
					Logger.e(LOG_TAG, "JSON object parsing failed.")
					// Both JSON failures become ParsingException, the one exception type post()
					// declares.
					throw ParsingException("JSON object parsing failed.")
				} catch (e: ClassCastException) {
					Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
					throw ParsingException("Parsed object is not a JSONObject.")
				}

			} else if (lastResponseCode == 408 || lastResponseCode == 0) {
				// Status 0 is handled like 408 and both record TIMEOUT; result stays null.
				Logger.i(LOG_TAG, "HTTP response TIMEOUT.")
				val errContainer = LiveboxRequestErrorContainer()
				errContainer.setError(ILiveboxRequest.LiveboxRequestError.TIMEOUT)
				parRequest.error = errContainer
			} else {
				// Other status codes record no error here, so the caller reports its own "null
				// return" failure.
				Logger.w(LOG_TAG, "HTTP request error code received: $lastResponseCode")
			}
			// Cleared at the end of every pass; only the continue after a re-login skips it and
			// allows a second pass.
			resend = false
		}

		return result
	}

	/**
	 * Not offered here: NOT_SUPPORTED and null.
	 */
	override fun doGetOntSfpStatus(parRequest: LiveboxRequestInternal<OntSfpInfo>): OntSfpInfo? {
		Logger.d(LOG_TAG, "entering")
		parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
		return null
	}

	/**
	 * This call returns a [LiveboxInterfaces] object containing the current Livebox's LAN interfaces information.
	 * The data is retrieved from 'sysbus/NeMo/Intf/lan:getMIBs'.
	 */
	override fun doGetLiveboxInterfacesName(request: LiveboxRequestInternal<LiveboxInterfaces>): LiveboxInterfaces? {
		Logger.d(LOG_TAG, "entering")

		var result: LiveboxInterfaces? = null
		val container = LiveboxRequestErrorContainer()

		request.updateProgress(33)

		// Parameters
		val params = JSONObject()
		try {
			// A flag filter selecting radio, ethernet and vap entries, traversed downwards from
			// the lan interface.
			params.put("flag", "wlanradio || eth || wlanvap")
			params.put("traverse", "down")

		} catch (e1: JSONException) {
			Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e1.message)
		}

		// Auto re-authentication is off because doAuthentication calls this right after login; an
		// authentication error in the reply therefore goes straight to the parser instead of
		// triggering checkAuthentication from inside a login.
		try {
			// POST
			val response = post("sysbus/NeMo/Intf/lan:getMIBs", params, false, request, false)

			if (response == null) {
				Logger.e(LOG_TAG, "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
				container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to 'sysbus/NeMo/Intf/lan:getMIBs' got null return.")
			} else {
				request.updateProgress(66)
				try {
					// The second argument is null; the parser builds the interface set from the
					// reply alone.
					result = Livebox3Step4InterfacesParser.parseLiveboxInterfaces(response, null)
					container.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
				} catch (e: Step4ParserException) {
					// A parser error is only logged: result stays null and no FAILURE is merged,
					// so doAuthentication keeps the interfaces set before.
					Logger.e(LOG_TAG, "Error parsing JSON$e")
				}

			}
		} catch (e: ParsingException) {
			Logger.e(LOG_TAG, "Error parsing JSON$e")
			container.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
		}

		// The caller in doAuthentication uses a throwaway request, so this error never reaches the
		// login request.
		request.error = container
		request.updateProgress(100)
		return result
	}

    override fun doStartResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean? {
        // Reset password not supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        // No reset request is sent; the null return and NOT_SUPPORTED tell the caller to use
        // another path.
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doStopResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean? {
        // Reset password not supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetPasswordRemainingLockedTime(request: LiveboxRequestInternal<*>): Int? {
        // Reset password not supported on Livebox 3
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }


    /**
     * The PIN-code and password-setting calls that follow all answer NOT_SUPPORTED and null
     * without contacting the box.
     */
    override fun doCheckLiveboxPinCode(parRequest: LiveboxRequestInternal<*>, parPinCode: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        
        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)
        
        return null
    }

    override fun doCheckLiveboxPinCodeAndSetPassword(
        parRequest: LiveboxRequestInternal<*>,
        parPinCode: String,
        parNewPassword: String
    ): Boolean? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doSetPassword(parRequest: LiveboxRequestInternal<*>, parNewPassword: String): Boolean? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doIsCustomAdminPassword(parRequest: LiveboxRequestInternal<*>): Boolean? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The home LAN monitoring calls, through doStopHomeLanMonitoringTest, answer NOT_SUPPORTED and
     * null with no request sent.
     */
    override fun doGetHomeLanStatus(request: LiveboxRequestInternal<*>, forDevices: Boolean)
        : Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetHomeLanReadingInterval(request: LiveboxRequestInternal<*>, forDevices: Boolean)
        : Int? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetHomeLanMaxNumberOfRecords(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetHomeLanInterfaceNames(request: LiveboxRequestInternal<*>, forDevices: Boolean)
        : List<String>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The consumption parameters are ignored; the call answers NOT_SUPPORTED and null.
     */
    override fun doGetDataConsumption(
        request: LiveboxRequestInternal<*>,
        seconds: Long,
        numberOfReadings: Int,
        parInterfaces: List<String>,
        timestamps: Pair<Int, Int>?,
        forDevices: Boolean
    ): ArrayList<LiveboxDataConsumptionOnInterface>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doStartHomeLanMonitoringTest(
        request: LiveboxRequestInternal<*>,
        duration: Int,
        interval: Int,
        forDevices: Boolean
    ): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doStopHomeLanMonitoringTest(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The guest Wi-Fi calls that follow answer NOT_SUPPORTED and null; none of them uses the guest
     * interface names held in liveboxInterfaces, which doGetWifiInfos does read.
     */
    override fun doGetWifiGuestStatus(request: LiveboxRequestInternal<*>)
        : LiveboxWifiGuestStatus? {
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

    override fun doGetAllWifiGuestData(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }


    /**
     * Answers NOT_SUPPORTED and null; single device schedules can still be read one at a time
     * through doGetDeviceInternetScheduling.
     */
    override fun doGetAllDevicesInternetScheduling(request: LiveboxRequestInternal<Map<String, ILiveboxSchedule>>)
        : Map<String, ILiveboxSchedule>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }


    /**
     * The internet-break calls answer NOT_SUPPORTED and null and ignore their device lists.
     */
    override fun doSetInternetBreakDevices(
        parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>,
        ipDevices: List<ILiveboxIpDevice>,
        internetBreakList: List<ILiveboxIpDevice>
    ): InternetBreakRequestStatus? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doActivateInternetBreak(
        parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>
    ): InternetBreakRequestStatus? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doDeactivateInternetBreak(
        parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>
    ): InternetBreakRequestStatus? {
        Logger.d(LOG_TAG, "entering")

        parRequest.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The user management calls that follow answer NOT_SUPPORTED and null.
     */
    override fun doGetUsers(request: LiveboxRequestInternal<List<String>>): List<String>? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doAddUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doRemoveUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")

        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doAddRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String, wassupCookie: String)
        : Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doRemoveRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetRemoteAccessUserList(request: LiveboxRequestInternal<*>): List<String>? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetRemoteAccessState(request: LiveboxRequestInternal<*>): RemoteAccessStatus? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        
        return null
    }

    override fun doEnableRemoteAccess(request: LiveboxRequestInternal<*>, enable: Boolean): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    /**
     * The diagnostic calls that follow answer NOT_SUPPORTED without sending a request.
     */
    override fun doExecuteAutoDiag(request: LiveboxRequestInternal<*>, diagId: String): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doCancelAutoDiag(request: LiveboxRequestInternal<*>): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetAutoDiagState(request: LiveboxRequestInternal<*>): AutoDiagState? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doGetAutoDiagScriptList(request: LiveboxRequestInternal<*>): List<String>? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        // Returns an empty list rather than null together with NOT_SUPPORTED, so a caller
        // iterating the result needs no null check.
        return ArrayList()
    }

    /**
     * The user input is ignored; NOT_SUPPORTED and null.
     */
    override fun doSetUserInput(request: LiveboxRequestInternal<*>, userInput: String?): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }

    override fun doIsSpeedTestEnabled(request: LiveboxRequestInternal<*>): Boolean? {
        // Not supported on Livebox 3
        request.setError(LiveboxRequestError.NOT_SUPPORTED)

        return null
    }
}
