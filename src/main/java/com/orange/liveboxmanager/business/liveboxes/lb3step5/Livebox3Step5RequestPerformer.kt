/*
 * Maps each high-level gateway operation to one or more JSON web-service calls on the box, then
 * turns the replies into model objects, return values and errors stored on the caller's request.
 * Login methods post a context-creation call, keep the returned context id and fill a shared
 * header map. They then refresh the interface names that later Wi-Fi calls address. Most
 * operations go through sendRequest, which checks authentication, calls postWs, runs a parser and
 * retries once after re-authentication. Composite operations chain smaller ones on throwaway
 * requests and merge their errors into the caller's request.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5SchedulingJsonParser
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DeviceInfoParser
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5IPv6Parser
import com.orange.foundations.HttpGetRequest
import com.orange.foundations.HttpPostRequest
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import com.orange.liveboxmanager.business.liveboxes.ILiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.AbstractLiveboxRequestPerformer
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4StatusJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal
import com.orange.tools.logger.Logger
import java.util.ArrayList
import java.util.Properties
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import android.text.TextUtils
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser
import java.util.HashMap
import java.util.Locale
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.liveboxes.lb3step4.Livebox3Step4RequestUtil
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError
import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxTechnicalInfoInternal
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4UserInterfaceParser
import com.orange.liveboxmanager.business.datamodel.GetAllDevicesResponse
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.liveboxes.common.LiveboxTools
import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.LiveboxAddOnMode
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDeviceStatus
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ServicesParser
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5WifiInfoParser
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayState
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5WiFiSchedulingJsonParser
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError.FAILURE
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestError.NO_ERROR
import kotlin.math.roundToInt
import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestStatus
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import kotlin.reflect.KFunction

/**
 * The base URL is handed to the parent class. httpClient, liveboxBaseUrl, livebox, contextId and
 * liveboxInterfaces are not declared in this class; the methods below use them as inherited state.
 */
open class Livebox3Step5RequestPerformer(lbBaseUrl: String) : AbstractLiveboxRequestPerformer(lbBaseUrl) {

    /**
     * doGetWanStatus reads this to decide whether the plug-and-play check runs. It is protected
     * and mutable, so a subclass can replace it before any call is made.
     */
    protected var mCapabilities: ILiveboxCapabilities? = Livebox3Step5Capabilities()

    /**
     * Parser objects handed to sendRequest as parseResponse, defined outside this class.
     * sendRequest calls a one-argument parser with the reply alone and any other parser with the
     * reply plus the parsing parameters.
     */
    private val ssidParser = GetSsid
    private val wifiInfosParser = GetWifiInfosFunction
    private val wifiChannelListParser = GetWifiChannelInfoFunction
    private val doubleWifiModeParser = Livebox3Step5RequestPerformerDoGetDoubleWifiMode
    private val pppLoginParser = GetPppLogin
    private val pppSessionStatusParser = GetPppSessionStatus
    private val restartResponseParser = RestartPppSessionFunction
    private val successCheckAddSchedule = allowOrForbidDeviceFullInternetAccessSucceeded
    private val successCheckRemoveSchedules = doDeleteUserSchedulingTemplateSucceeded
    private val doGetWiFiScheduleTransform = GetWiFiScheduleFunction
    /**
     * The two schedule results, the monitoring-test results and later the tag fields all point at
     * the same Livebox3Step5SetTagsStatusFunction object; each field only names the place where it
     * is used.
     */
    private val result24GhzTransform = Livebox3Step5SetTagsStatusFunction
    private val result5GhzTransform = Livebox3Step5SetTagsStatusFunction
    private val plugAndPlayTransform = GetPlugAndPlayData
    private val wanInfoStatusTransform = GetWanStatusFunction
    private val tvServiceStatusTransform = GetTvServiceStatus
    private val voIpServiceStatusTransform = GetVoIpStatusFunction
    private val voIpPhoneNumberTransform = GetVoIpPhoneNumberFunction
    private val homeLanEnabledTransform = Livebox3Step5RequestPerformerDoGetHomeLanStatusIsEnabled
    private val homeLanReadingIntervalTransform = Livebox3Step5RequestPerformerDoGetHomeLanReadingInterval
    private val homeLanMaxRecordsTransform = Livebox3Step5RequestPerformerDoGetHomeLanMaxNumberOfRecords
    private val homeLanInterfaceNamesTransform = Livebox3Step5RequestPerformerDoGetHomeLanInterfaceNames
    private val dataConsumptionTransform = Livebox3Step5RequestPerformerDoGetDataConsumptionResDataConsumptionOnInterfacesList
    private val startMonitoringTestTransform = Livebox3Step5SetTagsStatusFunction
    private val stopMonitoringTestTransform = Livebox3Step5SetTagsStatusFunction

    /**
     * Returns the companion's single shared instance that holds the default 2.4 GHz and 5 GHz
     * radio names, so every call gets the same object.
     */
    override fun getDefaultLiveboxInterfaces(): LiveboxInterfaces = defaultLiveboxInterfacesValue

    /**
     * Silent login with no progress updates. The credentials must be non-null, because the !!
     * turns a null into a NullPointerException before any request is built.
     */
    override fun doInternalAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials?): Boolean {
        Logger.d(LOG_TAG, "entering")
        return doAuthentication(parRequest, parSessionCredentials!!, false)
    }

    /**
     * Same login path as doInternalAuthentication, but the request's progress is moved to 50 and
     * then to 100, so the UI can show it.
     */
    override fun doCheckPassword(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials): Boolean {
        Logger.d(LOG_TAG, "entering")
        return doAuthentication(parRequest, parSessionCredentials, true)
    }

    /**
     * Builds a createContext call from the application name, login and password and posts it; on
     * success it reloads the interface names. Returns true only when the reply holds a non-empty
     * contextID. Every failure leaves its error on parRequest through
     * sendAndParseAuthenticationRequest.
     */
    override fun doAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials, updateRequestProgress: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")

        var authenticationStatus = NOT_AUTHENTICATED

        if (updateRequestProgress) {
            parRequest.updateProgress(50)
        }

        // This call is built by hand rather than through postWs, so it carries the login
        // Authorization scheme and no context-id header.
        val headers = Properties().apply {
            this["Content-Type"] = "application/x-sah-ws-4-call+json"
            this["Authorization"] = "X-Sah-Login"
        }

        // The resulting body looks like
        // {"service":"sah.Device.Information","method":"createContext","parameters":{"applicationName":…,"username":login,"password":password}}.
        val body = JSONObject()
        val params = JSONObject()

        // org.json put only throws for a null name or a non-finite number, so with these string
        // values the catch is not expected to run. If it did run, the partly filled body would
        // still be posted.
        try {
            body.put("service", "sah.Device.Information")
            body.put("method", "createContext")
            params.put(APPLICATION_NAME_PARAM, "MaLivebox")
            params.put(AUTH_LOGIN_PARAM, parSessionCredentials.login)
            params.put(AUTH_PWD_PARAM, parSessionCredentials.password)
            body.put("parameters", params)
            Logger.v(LOG_TAG, "CreateContext body built for user: ${parSessionCredentials.login}")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: ${e.message}")
        }

        // Posted to the base URL under the ws path, the same endpoint that postWs uses for every
        // later call.
        val request = HttpPostRequest(liveboxBaseUrl).apply {
            urlPath = WEBSERVICE_URL
            addHeaders(headers)
            setBody(body)
        }

        // On success the parse stores the context id and fills the shared authentication headers;
        // on any failure it sets the request's error.
        authenticationStatus = sendAndParseAuthenticationRequest(parRequest, request)

        // Get Livebox interfaces names.
        if (authenticationStatus) {
            // A fresh request keeps the interface lookup's progress and errors away from
            // parRequest. A null result keeps whatever interfaces were set before.
            doGetLiveboxInterfacesName(LiveboxRequestInternal())?.let {
                setLiveboxInterfaces(it)
            }
        }

        if (updateRequestProgress) {
            parRequest.updateProgress(100)
        }
        return authenticationStatus
    }

    /**
     * Send authentication request and manage several possible results.
     *
     * @param parRequest The calling request to pull errors or messages for UI
     * @param httpRequest Authentication post request
     * @return true : Authent request response received and authent status is true
     * false : Either HTTP error occurs or authent status is false
     */
    private fun sendAndParseAuthenticationRequest(parRequest: LiveboxRequestInternal<*>, httpRequest: HttpPostRequest): Boolean {
        // lastResponseCode and lastResponseHeaders are read from httpClient right after
        // executeRequest, so they must still describe this call when they are read.
        Logger.d(LOG_TAG, "entering")

        var authStatus = false
        val response = httpClient.executeRequest(httpRequest)
        val responseCode = httpClient.lastResponseCode

        // Manage request return value : OK / Error
        if (responseCode == 200) {
            // Ok, response received
            try {
                // Parse JSON response, extract sessionId from request contextID
                if (response!!.isNotEmpty()) {
                    // nextValue returns whatever JSON value starts the text. A top-level array or
                    // string makes the cast throw ClassCastException, which the catch below turns
                    // into AUTHENT_ERROR.
                    val jsonResponse = JSONTokener(response).nextValue() as JSONObject
                    val jsonResponseData = jsonResponse.optJSONObject("data")
                    if (jsonResponseData == null) {
                        Logger.e(LOG_TAG, "Missing \"data\" node in authent response.")
                        parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                    } else {
                        // optString returns an empty string when contextID is absent, so an absent
                        // key and an empty value both take the failure branch.
                        val sessionIdCandidate = jsonResponseData.optString("contextID")
                        if (sessionIdCandidate.isNotEmpty()) {
                            Logger.i(LOG_TAG, "Victory : authent success.")
                            authStatus = true

                            // Order matters here. The context id is stored first so that postWs
                            // can send it; then the box is marked authenticated and X-Context is
                            // written into the header map shared through ILiveboxRequestPerformer.
                            setContextId(sessionIdCandidate)
                            livebox?.setAuthenticationStatus(true)
                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-Context"] = sessionIdCandidate

                            // Extract and set X-SessID header for Livebox 3 step 5
                            if (httpClient.lastResponseHeaders != null) {
                                // The !! is only reached after the null check above, so it cannot
                                // throw here.
                                val responseHeaders = httpClient.lastResponseHeaders!!
                                // Set-Cookie: sessid=<session id>; path=/
                                responseHeaders["Set-Cookie"]?.let {
                                    // Takes the first Set-Cookie value that contains sessid and
                                    // keeps the text before its first semicolon, e.g.
                                    // "sessid=abc123; path=/" gives "sessid=abc123". A value with
                                    // no semicolon is kept whole, and the break ignores later
                                    // matches.
                                    for (i in it.indices) {
                                        if (it[i].contains("sessid")) {
                                            val sessionIdCookie = it[i]
                                            val indexOfSeparator = sessionIdCookie.indexOf(';')
                                            val xSessionId = if (indexOfSeparator >= 0) sessionIdCookie.substring(0, indexOfSeparator) else sessionIdCookie
                                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-SessId"] = xSessionId
                                            break
                                        }
                                    }
                                }
                            }

                            // X-Lang is written with a fixed value on every successful login,
                            // after the session headers.
                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-Lang"] = "fr"
                        } else {
                            Logger.e(LOG_TAG, "Missing \"contextID\" node in authent response : ${jsonResponseData}")
                            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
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

        } else if (responseCode == 401) {
            // Authentication refused
            Logger.w(LOG_TAG, "Received HTTP error 401. Credentials are not valid or remote user is not enrolled.")
            // A 401 marks the request AUTHENT_REJECTED before the body is read. A missing or
            // unparsable body therefore still leaves that error, and authStatus stays false.
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)

            // Test if wait time provided
            if (response != null && response.isNotEmpty()) {
                // The body of a refused login is read only to find how long the caller must wait
                // before trying again.
                try {
                    val jsonResponse = JSONTokener(response).nextValue() as JSONObject
                    // If loginfailedcount exceeded, user must wait before next try
                    val jsonResponseData = jsonResponse.optJSONArray("errors")

                    if (jsonResponseData != null) {
                        Logger.v(LOG_TAG, "Found errors : $jsonResponseData")
                        // Each error object that carries waittime overwrites rawResult, so the
                        // last one wins. For example, errors [{"waittime":30}] store 30, and a
                        // non-numeric waittime gives optInt's default of 0.
                        for (i in 0 until jsonResponseData.length()) {
                            val error = jsonResponseData.getJSONObject(i)
                            if (error.has("waittime")) {
                                val waitTime = error.optInt("waittime", 0)
                                Logger.i(LOG_TAG, "Authentication request failed and must wait $waitTime seconds before next try.")
                                parRequest.rawResult = waitTime
                            }
                        }
                    }

                } catch (e: JSONException) {
                    // A body parse failure here is only logged; the AUTHENT_REJECTED set above
                    // stays the request's error.
                    Logger.w(LOG_TAG, "JSON object parsing failed.")
                }
            }
        } else {
            // Other HTTP request error
            Logger.w(LOG_TAG, "HTTP request error code received: $responseCode")
            // Any other status, including 0 and 408, is reported as AUTHENT_ERROR here, whereas
            // postWs maps those two codes to TIMEOUT.
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
        }

        return authStatus
    }

    /**
     * Sends a GET to the logout path and ignores the body; only HTTP 200 counts as success.
     */
    override fun doLogOut(parRequest: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        httpClient.executeRequest(HttpGetRequest(liveboxBaseUrl, PATH_TO_LOG_OUT))

        val loggedOut: Boolean
        if (httpClient.lastResponseCode == 200) {
            loggedOut = true
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
            // With the context id cleared, postWs stops adding the Authorization header until the
            // next login stores a new one.
            setContextId(null)
        } else {
            loggedOut = false
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        return loggedOut
    }

    /**
     * Posts UserManagement.authenticate for the admin name with the groups http and admin and the
     * given password; parseStatus on the reply decides the result. doChangeAdminPassword calls it
     * with the old password before changing it.
     */
    private fun doLogInAdminGroup(parRequest: LiveboxRequestInternal<Boolean>, password: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var autRes = false
        val errors = LiveboxRequestErrorContainer()

        // Without a valid session the loop below is skipped, and the check's error is copied into
        // errors.
        var authCheck = checkAuthentication(parRequest)
        if (!authCheck) {
            errors.andError(parRequest.error)
        }
        parRequest.updateProgress(10)

        // The loop runs at most once because authCheck is cleared at the end of its body, so it
        // works as a guarded block.
        while (authCheck) {
            val params = JSONObject()
            try {
                params.put("name", "admin")
                params.put("password", password)
                val group = JSONArray().apply {
                    put("http")
                    put("admin")
                }
                params.put("groups", group)
                Logger.i(LOG_TAG, "change password params: groups=$group")
            } catch (e1: JSONException) {
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: ${e1.message}")
            }

            val paramsJSON = params
            try {
                // postWs is called directly, so only its own single resend on an authentication
                // error applies. A Step4ParserException from parseStatus is reported as FAILURE
                // and does not trigger re-authentication.
                val response = postWs("UserManagement", "authenticate", paramsJSON, parRequest)
                if (response == null) {
                    val msg = "Cannot post request - Service :UserManagement Method : authenticate Params : name=${paramsJSON.optString("name")} got null return."
                    Logger.e(LOG_TAG, msg)
                    errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                } else {
                    autRes = Livebox3Step4StatusJsonParser.parseStatus(response)
                    if (autRes) {
                        errors.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    } else {
                        errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                    }
                }
            } catch (e: ParsingException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            } catch (e: Step4ParserException) {
                Logger.e(LOG_TAG, "Error parsing JSON$e")
                errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            }
            authCheck = false
        }

        parRequest.setError(errors)
        parRequest.updateProgress(100)
        return autRes
    }

    /**
     * Works in three steps, each on its own request: prove the old password through
     * doLogInAdminGroup, post changePassword with the new one, then log out. If the first step
     * fails, AUTHENT_REJECTED is added and the rest is skipped.
     */
    override fun doChangeAdminPassword(parRequest: LiveboxRequestInternal<Boolean>, oldPassword: String, newPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var res = false
        val errors = LiveboxRequestErrorContainer()

        var authCheck = checkAuthentication(parRequest)
        if (!authCheck) {
            errors.andError(parRequest.error)
        }
        parRequest.updateProgress(10)

        while (authCheck) {
            // Going to administrator group
            val autReq = LiveboxRequestInternal<Boolean>()
            // A separate request keeps the sub-call's progress away from parRequest; only its
            // error is merged.
            val inGroup = doLogInAdminGroup(autReq, oldPassword)
            errors.andError(autReq.error)
            if (inGroup) {
                parRequest.updateProgress(25)

                // Continue to change password
                val params = JSONObject()
                try {
                    params.put("name", "admin")
                    params.put("password", newPassword)
                } catch (e1: JSONException) {
                    Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: ${e1.message}")
                }

                val paramsJSON = params
                try {
                    val response = postWs("UserManagement", "changePassword", paramsJSON, parRequest)
                    if (response == null) {
                        val msg = "Cannot post request - Service :UserManagement Method : changePassword Params : name=${paramsJSON.optString("name")} got null return."
                        Logger.e(LOG_TAG, msg)
                        errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                    } else {
                        if (Livebox3Step4StatusJsonParser.parseStatus(response)) {
                            errors.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                            res = true
                            // Changed password, do logout
                            val logOutReq = LiveboxRequestInternal<Boolean>()
                            // Logging out clears the context id, so the next call through this
                            // object has to log in again. A failed logout is logged but does not
                            // change res.
                            val loggedOut = doLogOut(logOutReq)
                            errors.andError(logOutReq.error)
                            if (!loggedOut) {
                                Logger.e(LOG_TAG, "fail to log out...")
                            }
                        } else {
                            errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                        }
                    }
                } catch (e: ParsingException) {
                    Logger.e(LOG_TAG, "Error parsing JSON$e")
                    errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                } catch (e: Step4ParserException) {
                    Logger.e(LOG_TAG, "Error parsing JSON$e")
                    errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE)
                }
            } else {
                Logger.e(LOG_TAG, "Fail to authenticate to admin group, don't go further")
                errors.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)
            }

            authCheck = false
        }
        parRequest.setError(errors)
        parRequest.updateProgress(100)
        return res
    }

    /**
     * Same flow as doAuthentication, except that createContext carries a cookie instead of a login
     * and password and uses a different Authorization scheme. Progress is always reported here.
     */
    override fun doCheckWassupCookie(parRequest: LiveboxRequestInternal<*>, parWassupCookie: String?): Boolean? {

        var authenticationStatus: Boolean

        parRequest.updateProgress(50)

        val headers = Properties().apply {
            this["Content-Type"] = "application/x-sah-ws-4-call+json"
            this["Authorization"] = "X-Wassup-Login,realm=Orange,subrealm=RemoteAccess"
        }

        val body = JSONObject()
        val params = JSONObject()

        try {
            body.put("service", "sah.Device.Information")
            body.put("method", "createContext")
            params.put(APPLICATION_NAME_PARAM, "MaLivebox")
            // org.json removes a key when put receives null, so a null cookie sends parameters
            // without a cookie entry.
            params.put("cookie", parWassupCookie)
            body.put("parameters", params)
            Logger.v(LOG_TAG, "CreateContext body built for Wassup cookie authentication")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: ${e.message}")
        }

        val request = HttpPostRequest(liveboxBaseUrl).apply {
            urlPath = WEBSERVICE_URL
            addHeaders(headers)
            setBody(body)
        }

        // On success the context id and shared headers are stored exactly as after a password
        // login.
        authenticationStatus = sendAndParseAuthenticationRequest(parRequest, request)

        // Get Livebox interfaces names.
        if (authenticationStatus) {
            // As after a password login, the interface names are refreshed on a throwaway request,
            // and a null result keeps the previous names.
            doGetLiveboxInterfacesName(LiveboxRequestInternal())?.let {
                setLiveboxInterfaces(it)
            }
        }

        parRequest.updateProgress(100)

        return authenticationStatus
    }

    /**
     * Constants shared by every instance. The string values are sent unchanged to the box or used
     * to build service paths.
     */
    companion object {

        private val LOG_TAG = Livebox3Step5RequestPerformer::class.java.name

        /**
         * The two default radio names fill the first and third constructor slots; every other slot
         * is empty, including the list. The consts below are inlined at compile time, so declaring
         * them after this property is harmless.
         */
        val defaultLiveboxInterfacesValue =
            LiveboxInterfaces(DEFAULT_WIFI_24GHZ_INTERFACE,
                               "",
                               DEFAULT_WIFI_5GHZ_INTERFACE,
                               "",
                               "",
                               "",
                               "",
                               "",
                               ArrayList())

        private const val DEFAULT_WIFI_24GHZ_INTERFACE = "wl0"
        private const val DEFAULT_WIFI_5GHZ_INTERFACE = "wl1"

        /**
         * Starting value of the login result before the reply is parsed.
         */
        private const val NOT_AUTHENTICATED = false

        private const val HOME_LAN = "HomeLan"
        private const val WEBSERVICE_URL = "ws"
        private const val APPLICATION_NAME_PARAM = "applicationName"
        private const val AUTH_LOGIN_PARAM = "username"
        private const val AUTH_PWD_PARAM = "password"

        /**
         * Passed by calls that take no parameters; postWs replaces null with an empty JSON object.
         */
        private val NO_PARAM: JSONObject? = null

        private const val PATH_TO_LOG_OUT = "logout"

        const val DECT_DEVICES = "dect_devices"
        const val IP_DEVICES = "ip_devices"
        const val SSW_DEVICES = "ssw_devices"
        const val USB_LOGICAL_DEVICES = "usb_logical_devices"
        const val USB_PHYSICAL_DEVICES = "usb_physical_devices"

        /**
         * Public tag names. The Internet-break methods below write the same strings as literals,
         * so changing a value here does not change what those methods send.
         */
        const val TAG_PAUSABLE = "pausable"
        const val TAG_PAUSE_ALLOWED = "pause_allowed"
        const val TAG_PAUSE_FORBIDDEN = "pause_forbidden"
        const val TAG_PAUSE_SCHEDULED = "pause_scheduled"
        private const val ALLOWFULLINTERNET = "allow"
        private const val FORBIDINTERNET = "forbid"

    }

    /**
     * Releases the session with releaseContext, using an X-Sah-Logout header built from the
     * current context id. Returns true only when the reply's status equals 0. Unlike doLogOut, it
     * leaves the stored context id in place.
     */
    override fun doLogOutRemoteAccess(parRequest: LiveboxRequestInternal<Boolean>): Boolean {
        parRequest.updateProgress(50)
        val headerProperties = Properties()
        headerProperties["Content-Type"] = "application/x-sah-ws-4-call+json"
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
        postData.setBody(json)
        val page = httpClient.executeRequest(postData)
        // A non-200 status returns false without setting any error on the request.
        if (httpClient.lastResponseCode == 200) {
            try {
                if (!page!!.isEmpty()) {
                    val jo = JSONTokener(page).nextValue() as JSONObject
                    // optInt gives -1 for a missing or non-numeric status, so only an explicit 0
                    // counts as success.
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
        // Sent without an authentication check. With a null parser the reply is only checked for
        // errors, so success is judged from the error container that sendRequest stored.
        Logger.d(LOG_TAG, "entering")
        sendRequest(request, "PasswordRecovery", "start", NO_PARAM, 0, 100, null, null, withAuthentication = false)
        val errorContainer = request.error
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
        // Same pattern as the start call: no authentication and no parser, with the result taken
        // from the stored error.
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
        // The reply's status is read as an int. A missing or non-numeric status gives 0, and a
        // failed call gives null.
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
        // Posts the pin code and the new password together in one checkPinCodeWithPassword call
        // through postWs, without checking authentication first.
        Logger.d(LOG_TAG, "entering")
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
                // optString turns a boolean true into the text "true", so both {"status":true} and
                // {"status":"TRUE"} succeed. An absent status gives an empty string; that case is
                // only logged and leaves no error code.
                val status = ret.optString("status")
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
        // Asks UserManagement.getUser for the admin account without an authentication check and
        // returns status.PasswordChanged. A reply without a status object gives null, and a
        // missing PasswordChanged gives false.
        Logger.d(LOG_TAG, "entering")
        val json = JSONObject()
        try {
            json.put("name", "admin")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }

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
        // Asks the lan interface tree for its wlanradio, eth and wlanvap MIBs;
        // GetLiveboxInterfacesName turns the reply into the names used to address the radios. Both
        // login paths call this after success.
        Logger.d(LOG_TAG, "entering")
        request.updateProgress(33)
        val json = JSONObject()
        try {
            json.put("flag", "wlanradio || eth || wlanvap")
            json.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return null
        }

        return sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100,
                GetLiveboxInterfacesName, null) as LiveboxInterfaces?
    }

    /**
     * Returns a device Internet access schedule if one is set, empty object otherwise.
     *
     * @param ipDevice device to query for its current Internet access schedule
     * @return device Internet access current schedule
     */
    override fun doGetDeviceInternetScheduling(request: LiveboxRequestInternal<ILiveboxSchedule>, ipDevice: ILiveboxIpDevice): ILiveboxSchedule? {
        // Reads the time-of-day schedule keyed by the device id. The id is upper-cased with
        // Locale.ROOT so the key does not depend on the phone's locale, e.g. "aa:bb:cc" becomes
        // "AA:BB:CC".
        Logger.d(LOG_TAG, "entering")
        val json = JSONObject()
        try {
            json.put("type", "ToD")
            json.put("ID", ipDevice.id.toUpperCase(Locale.ROOT))
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            return LiveboxScheduleInternal()
        }

        // The safe cast plus the fallback mean that a failed call or an unexpected type also
        // yields an empty LiveboxScheduleInternal. Only the request's error tells that apart from
        // a device that has no schedule.
        return sendRequest(request, "Scheduler", "getSchedule", json, 0, 100,
                { result -> Livebox3Step4SchedulingJsonParser.getDeviceScheduling(result) }, null) as? ILiveboxSchedule
                ?: LiveboxScheduleInternal()
    }

    /**
     * Returns a list of devices and their Internet access schedule.
     *
     * @return map: devices IDs -> devices Internet access current schedule
     */
    @Suppress("UNCHECKED_CAST")
    override fun doGetAllDevicesInternetScheduling(request: LiveboxRequestInternal<Map<String, ILiveboxSchedule>>): Map<String, ILiveboxSchedule> {
        // Fetches every time-of-day schedule in one call, and Livebox3Step5SchedulingJsonParser
        // maps them by id. A failed call returns an empty map, with the cause left on the request.
        Logger.d(LOG_TAG, "entering")
        val json = JSONObject()
        try {
            json.put("type", "ToD")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            return HashMap()
        }

        return sendRequest(request, "Scheduler", "getCompleteSchedules", json, 0, 100,
                { result -> Livebox3Step5SchedulingJsonParser.getCompleteScheduling(result) }, null) as? Map<String, ILiveboxSchedule>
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

    /**
     * Rewrites the device's own schedule object in place to an always-on or always-off rule and
     * posts it with addSchedule. Only the exact text "allow" grants access; any other value
     * forbids it. Because the object is changed before the request is sent, its flags stay changed
     * even if the call fails.
     */
    private fun allowOrForbidDeviceFullInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice, allowOrForbid: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()

        // The schedule must be non-null and a LiveboxScheduleInternal; otherwise the !! below or
        // the cast passed to getJSONFromSchedule throws.
        val deviceInternetSchedule = ipDevice.internetAccessSchedule
        // A schedule without ID takes the device ID
        if (deviceInternetSchedule is LiveboxScheduleInternal && TextUtils.isEmpty(deviceInternetSchedule.id)) {
            deviceInternetSchedule.id = ipDevice.id
        }

        // Upper-cased to match the key format used when schedules are read.
        deviceInternetSchedule!!.id = deviceInternetSchedule.id.toUpperCase(Locale.ROOT)
        // Flags set here: not scheduled, complete, and always disabled unless the argument is
        // "allow". For example, "forbid" gives isAccessAlwaysDisabled = true.
        deviceInternetSchedule.isAccessScheduled = false
        deviceInternetSchedule.isAccessAlwaysDisabled = !allowOrForbid.contentEquals("allow")
        deviceInternetSchedule.isComplete = true

        var errorStr: String
        val json = JSONObject()
        try {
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

        // status is read with optBoolean, so a missing field counts as failure, and a null or
        // non-Boolean result from sendRequest also becomes false.
        val success = sendRequest(request, "Scheduler", "addSchedule", json, 0, 100,
                { result -> result.optBoolean("status") }, null) as? Boolean
                ?: false

        if (success) {
            Logger.d(LOG_TAG, "Setting of schedule to always $allowOrForbid successful")
            // The schedule is re-attached only for LiveboxIpDeviceInternal; for other device types
            // the in-place changes above are all that persists on the object.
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
        // Stamps the caller's schedule with the upper-cased device id, then posts it with
        // addSchedule. The schedule object is modified even when the call fails, and it must be a
        // LiveboxScheduleInternal or the cast throws ClassCastException.
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        val json = JSONObject()
        try {
            json.put("type", "ToD")
            schedule.id = ipDevice.id.toUpperCase(Locale.ROOT)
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

    /**
     * Works in two stages. The schedule is first stored under the user id as a template, then a
     * copy is written to each listed device. A failed template write skips the devices. A failure
     * on any device makes the result false, but the remaining devices are still processed.
     */
    override fun doSetUserInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, userId: String, schedule: ILiveboxSchedule, ipDevices: List<ILiveboxIpDevice>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var success = false
        val json = JSONObject()

        try {
            json.put("type", "ToD")
            // The caller's schedule takes the user id; each per-device copy gets its own id inside
            // doSetDeviceInternetAccessScheduling.
            schedule.id = userId
            json.put("info", Livebox3Step4SchedulingJsonParser.getJSONFromSchedule(schedule as LiveboxScheduleInternal))
        } catch (jexOuter: JSONException) {
            val errorMessage = "Error manipulating JSON: $jexOuter"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
            request.error = errorContainer
            return false
        }

        success = sendRequest(request, "Scheduler", "addSchedule", json, 0, 100, successCheckAddSchedule, null) as? Boolean ?: false

        if (success) {
            Logger.d(LOG_TAG, "Setting of member template schedule successful")
            // Apply a copy of the schedule to each device
            ipDevices.forEach {
                // Each device needs a fresh copy because doSetDeviceInternetAccessScheduling
                // overwrites the schedule's id and attaches the object to the device. A single
                // shared object would leave every device holding the last id.
                val scheduleCopy = LiveboxScheduleInternal(schedule)
                val requestInternal = LiveboxRequestInternal<Boolean>()
                doSetDeviceInternetAccessScheduling(requestInternal, it, scheduleCopy)
                // !== compares the enum by identity, which for enum constants gives the same
                // answer as equality.
                if (requestInternal.error.liveboxRequestError !== LiveboxRequestError.NO_ERROR) {
                    errorContainer.andError(requestInternal.error)
                    success = false
                }
            }
        } else {
            val errorMessage = "Setting of new schedule failed, returned JSON"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
        }

        // The merged container replaces whatever error the individual sendRequest calls stored on
        // the request.
        request.error = errorContainer
        return success
    }

    /**
     * Removes the user's template schedule by id with removeSchedules. On success the request
     * keeps the error sendRequest stored; on failure FAILURE is added and written back.
     */
    override fun doDeleteUserSchedulingTemplate(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var success = false
        val json = JSONObject()

        try {
            json.put("type", "ToD")
            json.put("ID", userId)
        } catch (jexOuter: JSONException) {
            val errorMessage = "Error manipulating JSON: $jexOuter"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
            request.error = errorContainer
            return false
        }

        success = sendRequest(request, "Scheduler", "removeSchedules", json, 0, 100, successCheckRemoveSchedules, null) as? Boolean ?: false

        if (success) {
            Logger.d(LOG_TAG, "Delete user schedule template successful")
        } else {
            val errorMessage = "Delete user schedule template failed, returned JSON"
            Logger.e(LOG_TAG, errorMessage)
            errorContainer.andError(LiveboxRequestError.FAILURE, errorMessage)
            request.error = errorContainer
        }

        return success
    }

    /**
     * Reads the wlanvap MIBs under the lan interface and passes the reply to GetSsid. Returns null
     * on failure or when no SSID is parsed; both cases are only logged here.
     */
    override fun doGetSsid(request: LiveboxRequestInternal<String>): String? {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var ssid: String? = null

        val json = JSONObject()
        try {
            json.put("mibs", "wlanvap")
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            errorContainer.andError(LiveboxRequestError.FAILURE, jsonException.message)
            request.error = errorContainer
            return null
        }

        // liveboxInterfaces is not an array, so sendRequest wraps it and the parser receives a
        // one-element parameter array.
        ssid = sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100, ssidParser, liveboxInterfaces) as? String
        if (ssid != null && ssid.isNotEmpty()) {
            Logger.d(LOG_TAG, "SSID found: $ssid")
        } else {
            Logger.e(LOG_TAG, "SSID not found")
        }
        return ssid
    }

    override fun doGetWifiInfos(request: LiveboxRequestInternal<LiveboxWifiInfosList>): LiveboxWifiInfosList? {
        Logger.d(LOG_TAG, "entering")

        var liveboxWifiInfosList: LiveboxWifiInfosList? = null
        val json = JSONObject()
        try {
            json.put("mibs", "wlanvap || wlanradio") // /!\ Usage of || instead of |
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.setError(LiveboxRequestError.FAILURE)
            return LiveboxWifiInfosList()
        }

        // Two parsing parameters reach the parser: the four interface names (2.4 GHz, 5 GHz and
        // the two guest ones, in that order) and the full interface set. A failed call gives an
        // empty list instead of null.
        liveboxWifiInfosList = sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100, wifiInfosParser, listOf(liveboxInterfaces.wifi24GhzInterface, liveboxInterfaces.wifi5GhzInterface, liveboxInterfaces.wifiGuest24GhzInterface, liveboxInterfaces.wifiGuest5GhzInterface), liveboxInterfaces) as? LiveboxWifiInfosList
        return liveboxWifiInfosList ?: LiveboxWifiInfosList()
    }

    /**
     * Reads only the radio MIBs.
     */
    override fun doGetWifiChannelInfo(request: LiveboxRequestInternal<LiveboxWifiChannelInfoList>): LiveboxWifiChannelInfoList {
        Logger.d(LOG_TAG, "entering")

        val json = JSONObject()
        try {
            // We want to collect informations only for radio interfaces
            json.put("mibs", "wlanradio")
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.setError(LiveboxRequestError.FAILURE)
            return LiveboxWifiChannelInfoList()
        }

        // The parser's result is wrapped in a LiveboxWifiChannelInfoList, which receives null when
        // the call or the cast fails.
        val r = LiveboxWifiChannelInfoList(sendRequest(request, "NeMo.Intf.lan", "getMIBs", json, 0, 100, wifiChannelListParser, null) as? ArrayList<LiveboxWifiChannelInfo>)

        return r
    }

    override fun doGetDoubleWifiMode(request: LiveboxRequestInternal<SplitWifiStatus>): SplitWifiStatus {
        Logger.d(LOG_TAG, "entering")

        // Reads NMC.Wifi and maps the reply to a split status; UNKNOWN stands for any failure.
        val status: SplitWifiStatus = sendRequest(request, "NMC.Wifi", "get", NO_PARAM, 0, 100, doubleWifiModeParser, null) as? SplitWifiStatus
                ?: SplitWifiStatus.UNKNOWN
        return status
    }

    /**
     * The configuration is converted into setWLANConfig parameters for the current interface
     * names, and the reply is never read, so the method returns true even when the box rejects the
     * change. Because ignoreResponse stops sendRequest before its null-reply check, only an
     * authentication failure or an unparsable reply appears in the request's error.
     */
    override fun doChangeWiFiConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiInfosList): Boolean {
        Logger.d(LOG_TAG, "entering")
        val json = Livebox3Step4RequestUtil.fromLiveboxWifiConfigurationToJSON(configuration, liveboxInterfaces)
        Logger.v(LOG_TAG, "CHANGE WIFI PARAMS: " + json.toString(4))
        sendRequest(request, "NeMo.Intf.lan", "setWLANConfig", json, 0, 100, null, ignoreResponse = true)
        return true
    }

    override fun doChangeWiFiChannelConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiChannelInfoList): Boolean {
        Logger.d(LOG_TAG, "entering")
        // livebox must be set, because the channel list is converted using the box's capabilities.
        val json = Livebox3Step4RequestUtil.fromLiveboxWifiChannelConfigurationListToJSON(configuration, livebox!!.capabilities)
        Logger.v(LOG_TAG, "CHANGE WIFI CHANNEL PARAMS: " + json.toString(4))
        sendRequest(request, "NeMo.Intf.lan", "setWLANConfig", json, 0, 100, null, ignoreResponse = true)
        return true
    }

    override fun doGetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Livebox does not support
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return false
    }

    override fun doSetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Livebox does not support
        request.setError(LiveboxRequestError.NOT_SUPPORTED)
        return false
    }

    /**
     * Sends NMC.Wifi set with ConfigurationMode equal to merged. Like the other Wi-Fi writes, it
     * ignores the reply and returns true.
     */
    override fun doMergeWifiConfiguration(request: LiveboxRequestInternal<Boolean>, merged: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")

        val json = JSONObject()
        try {
            json.put("ConfigurationMode", merged)
        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.setError(LiveboxRequestError.FAILURE)
            return false
        }
        Logger.v(LOG_TAG, "MERGE OR UMNMERGE WIFIS PARAMS: " + json.toString(4))
        sendRequest(request, "NMC.Wifi", "set", json, 0, 100, null, ignoreResponse = true)
        return true
    }

    // WPS PAIRING
    override fun doStartWPSPairing5GHz(request: LiveboxRequestInternal<Boolean>): Boolean? {
        // Presses the WPS button of the 5 GHz radio only. The service path embeds that radio's
        // current name, e.g. NeMo.Intf.wl1.WPS with the default names, and the reply is ignored.
        Logger.d(LOG_TAG, "entering")
        sendRequest(request, "NeMo.Intf." + liveboxInterfaces.wifi5GhzInterface + ".WPS", "pushButton", NO_PARAM, 0, 100, null, ignoreResponse = true)
        return true
    }

    override fun doStartWPSPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // Starts pairing through NMC.Wifi rather than through a single radio; the reply is ignored
        // and true is returned.
        sendRequest(request, "NMC.Wifi", "startPairing", NO_PARAM, 0, 100, null, ignoreResponse = true)
        return true
    }

    override fun doStartSAHPairing(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // Same send-and-forget pattern for the SAHPairing service.
        sendRequest(request, "SAHPairing", "startPairing", NO_PARAM, 0, 100, null, ignoreResponse = true)
        return true
    }

    // PPP
    override fun doGetPppLogin(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")

        // Reads the NMC object and lets GetPppLogin pick out the login; any failure yields an
        // empty string.
        val login = sendRequest(request, "NMC", "get", NO_PARAM, 0, 100, pppLoginParser, null) as? String ?: ""

        return login
    }

    override fun doGetPppSessionStatus(request: LiveboxRequestInternal<LiveboxPppSessionStatus>): LiveboxPppSessionStatus {
        Logger.d(LOG_TAG, "entering")

        val json = JSONObject()
        try {
            json.put("mibs", "ppp")
            json.put("flag", "")
            json.put("traverse", "down")

        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.setError(LiveboxRequestError.FAILURE)
            return LiveboxPppSessionStatus.UNKNOWN
        }

        // Reads the ppp MIBs under the data interface. UNKNOWN covers both a failed call and a
        // reply the parser cannot map.
        val status = sendRequest(request, "NeMo.Intf.data", "getMIBs", json, 0, 100, pppSessionStatusParser, null) as? LiveboxPppSessionStatus
                ?: LiveboxPppSessionStatus.UNKNOWN

        return status
    }

    /**
     * The WAN mode is fetched first through doGetConnectionMode, which in turn reads the WAN
     * status. An error there or an UNKNOWN mode aborts before anything is sent.
     */
    override fun doRestartPppSession(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer()
        var result = false

        // Restart PPP session is achieved by setting again existing connection mode
        // to prevent changing previous configuration

        // Retrieve the existing configuration first
        val tmpRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
        // The lookup runs on its own request. On failure only that sub-request's error is copied,
        // so setWanMode is never sent with a guessed mode.
        val currentConnectionMode = doGetConnectionMode(tmpRequest)
        val errorConnectionMode = tmpRequest.error

        if (errorConnectionMode.liveboxRequestError !== LiveboxRequestError.NO_ERROR || currentConnectionMode === LiveboxConnectionMode.UNKNOWN) {
            errorContainer.andError(errorConnectionMode)
            request.error = errorContainer
            return false
        }

        val json = JSONObject()

        try {
            json.put("WanMode", currentConnectionMode.toStep4String())
        } catch (jsonException: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + jsonException.message)
            request.setError(LiveboxRequestError.FAILURE)
            return false
        }

        // RestartPppSessionFunction decides success from the reply. A failed or non-Boolean result
        // counts as false and adds FAILURE.
        result = sendRequest(request, "NMC", "setWanMode", json, 0, 100, restartResponseParser, null) as? Boolean ?: false

        if (result) {
            Logger.d(LOG_TAG, "PPP session restart successful")
        } else {
            Logger.e(LOG_TAG, "PPP session restart failed")
            errorContainer.andError(LiveboxRequestError.FAILURE)
        }
        request.error = errorContainer

        return result
    }

    /**
     * Sets the PPP login and password through setWanMode while keeping the current WAN mode. An
     * authentication check runs only when the box reports its first PPP setup as CONFIGURED;
     * before that, the call is attempted without one. A parser exception that carries an
     * authentication error gets one retry after re-authentication.
     */
    override fun doSetPppCredentials(request: LiveboxRequestInternal<Boolean>, pppLogin: String, pppPassword: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        // Read on a throwaway request whose errors are not merged; only the returned state steers
        // the authentication choice below.
        val firstConfigurationState = doGetPppFirstConfigurationState(LiveboxRequestInternal())
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] doGetPppFirstConfigurationState returns "
                + firstConfigurationState.toString())
        request.updateProgress(20)
        var continueTry: Boolean
        val needAuthentication: Boolean
        if (PppFirstConfigurationState.CONFIGURED == firstConfigurationState) {
            Logger.i(LOG_TAG, "[doSetPppCredentials] do checkAuthentication")
            needAuthentication = true
            continueTry = checkAuthentication(request)
        } else {
            needAuthentication = false
            continueTry = true
        }
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials] needAuthentication = " + needAuthentication)
        if (!continueTry) {
            requestError.andError(request.getError())
        }
        request.updateProgress(40)

        var isOperationSuccessful = false
        val getConnectionModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
        // setWanMode takes the mode together with the credentials, so a failed lookup or an
        // UNKNOWN mode stops the attempt and merges the lookup's error.
        val connectionMode = doGetConnectionMode(getConnectionModeRequest)
        if (getConnectionModeRequest.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR || LiveboxConnectionMode.UNKNOWN == connectionMode) {
            continueTry = false //unable to get connection mode
            requestError.andError(getConnectionModeRequest.getError())
        }
        request.updateProgress(60)

        var isLastAttempt = false
        // Runs once, or twice when the first parse raises Step4ParserException.
        // handleStep5ParserException re-authenticates and returns whether to retry, and
        // isLastAttempt makes a second exception end the loop.
        while (continueTry) {
            val params = JSONObject()
            try {
                params.put("WanMode", connectionMode.toStep4String())
                params.put("Username", pppLogin)
                params.put("Password", pppPassword)
            } catch (e: JSONException) {
                //this can never happen
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }

            try {
                // postWs is called directly, so the check above is the only up-front
                // authentication; postWs may still resend once on its own.
                val response = postWs("NMC", "setWanMode", params, request)
                if (response == null) {
                    val error = "Cannot post request - Service :NMC Method : setWanMode Params : " + params + " got null return."
                    Logger.e(LOG_TAG, error)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                    continueTry = false
                } else {
                    request.updateProgress(80)
                    try {
                        isOperationSuccessful = Livebox3Step4StatusJsonParser.parseStatus(response)
                        if (!isOperationSuccessful) {
                            val error = "[Set PPP Process ]Setting of PPP credentials failed, returned JSON: " + response
                            Logger.e(LOG_TAG, error)
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                        } else {
                            Logger.d(LOG_TAG, "[Set PPP Process ]Setting of PPP credentials successful")
                            requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        }
                        continueTry = false
                    } catch (parseExc: Step4ParserException) {
                        // Worked case: the first reply's parse throws with an authentication error
                        // and re-login succeeds, so continueTry is true and isLastAttempt becomes
                        // true. A second such exception returns false, and the loop ends with
                        // isOperationSuccessful false.
                        continueTry = handleStep5ParserException(parseExc, isLastAttempt, request, requestError)
                        isLastAttempt = true
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON" + e
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                continueTry = false
            }
        }
        request.setError(requestError)
        request.updateProgress(100)
        return isOperationSuccessful
    }

    /**
     * Posts UserInterface.setState with currentState set to parStatus, without an authentication
     * check of its own. It retries once on a parser exception that carries an authentication
     * error, using the same loop pattern as doSetPppCredentials.
     */
    override fun doSetPppConnectionState(parRequest: LiveboxRequestInternal<Boolean>, parStatus: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        Logger.i(LOG_TAG, "[Set PPP Process ][doSetPppCredentials]")
        val requestError = LiveboxRequestErrorContainer()
        var isOperationSuccessful = false
        var continueTri = true
        var isLastAttempt = false
        parRequest.updateProgress(33)
        while (continueTri) {
            val params = JSONObject()
            try {
                params.put("currentState", parStatus)
            } catch (e: JSONException) {
                //this can never happen
                Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            }
            try {
                val response = postWs("UserInterface", "setState", params, parRequest)
                if (response == null) {
                    val error = "Cannot post request - Service :UserInterface Method : setState Params : " + params + " got null return."
                    Logger.e(LOG_TAG, error)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                    continueTri = false
                } else {
                    parRequest.updateProgress(66)
                    try {
                    isOperationSuccessful = Livebox3Step4StatusJsonParser.parseStatus(response)
                    if (!isOperationSuccessful) {
                        val error = "Eject failed, returned JSON: $response"
                        Logger.e(LOG_TAG, error)
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                        continueTri = false
                    } else {
                        Logger.d(LOG_TAG, "Setting of PPP connection status successful")
                        requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                        continueTri = false
                    }

                    } catch (parseExc: Step4ParserException) {
                        continueTri = handleStep5ParserException(parseExc, isLastAttempt, parRequest, requestError)
                        isLastAttempt = true
                    }
                }
            } catch (e: ParsingException) {
                val error = "Error parsing JSON" + e
                Logger.e(LOG_TAG, error)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
                continueTri = false
            }
        }

        parRequest.setError(requestError)
        parRequest.updateProgress(100)
        return isOperationSuccessful
    }

    override fun doGetInternetIp(request: LiveboxRequestInternal<String>): String {
        Logger.d(LOG_TAG, "entering")
        // Takes the WAN IP address from the NMC WAN status; any failure gives an empty string.
        return sendRequest(request, "NMC", "getWANStatus", NO_PARAM, 0, 100, {
            val response = it
            Livebox3Step4ServicesParser.parseWanIPAddress(response)
        }, null) as? String ?: ""
    }


    /**
     * Reads the dsl MIBs and parses them as ADSL or VDSL depending on the connection mode. A null
     * or UNKNOWN mode is looked up first through doGetConnectionMode.
     */
    override fun doGetTechnicalInformation(request: LiveboxRequestInternal<ILiveboxTechnicalInfo>, parConnectionMode: LiveboxConnectionMode?): ILiveboxTechnicalInfo {
        Logger.d(LOG_TAG, "entering")
        var connectionMode = parConnectionMode
        val requestError = LiveboxRequestErrorContainer()
        if (connectionMode == null || LiveboxConnectionMode.UNKNOWN == connectionMode) {
            val getConnectionModeRequest = LiveboxRequestInternal<LiveboxConnectionMode>()
            val returnedConnectionMode = this.doGetConnectionMode(getConnectionModeRequest)
            connectionMode = returnedConnectionMode
            // The lookup's error is stored on the request here; sendRequest below then stores its
            // own error on the same request.
            requestError.andError(getConnectionModeRequest.getError())
            request.setError(requestError)
            request.updateProgress(25)
        }

        val params = JSONObject()
        try {
            params.put("mibs", "dsl")
            params.put("flag", "")
            params.put("traverse", "down")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            requestError.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            request.setError(requestError)
            return LiveboxTechnicalInfoInternal()
        }

        // The lambda takes one argument, so sendRequest calls it with the reply alone and never
        // uses the connectionMode passed as a parsing parameter. Any mode other than ADSL,
        // including one still UNKNOWN after the lookup, goes to the VDSL parser.
        return sendRequest(request, "NeMo.Intf.data", "getMIBs", params, 0, 100, {
            val json = it
            if (connectionMode == LiveboxConnectionMode.ADSL) {
                return@sendRequest Livebox3Step4StatusJsonParser.parseTechnicalInformationADSL(json)
            } else {
                return@sendRequest Livebox3Step4StatusJsonParser.parseTechnicalInformationVDSL(json)
            }
        }, connectionMode) as? ILiveboxTechnicalInfo ?: LiveboxTechnicalInfoInternal()
    }


    /**
     * Derives the mode from the WAN status' linkType. doGetWanStatus runs on the same request, so
     * its progress and error are written there first, and this method then sets the error again.
     */
    override fun doGetConnectionMode(request: LiveboxRequestInternal<LiveboxConnectionMode>): LiveboxConnectionMode {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var connectionMode: LiveboxConnectionMode
        request.updateProgress(50)
        val wanInfo = doGetWanStatus(request)
        if (wanInfo == null) {
            connectionMode = LiveboxConnectionMode.UNKNOWN
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post request NMC:getWANStatus got null return.")
        } else {
            connectionMode = wanInfo.linkType
        }

        request.setError(requestError)
        request.updateProgress(100)
        return connectionMode
    }

    /**
     * Reads UserInterface.getState directly through postWs, without an authentication check, and
     * extracts the first-PPP-configuration state. UNKNOWN covers a null reply and any parse error.
     */
    override fun doGetPppFirstConfigurationState(parRequest: LiveboxRequestInternal<PppFirstConfigurationState>): PppFirstConfigurationState {
        Logger.d(LOG_TAG, "entering")
        var pppFirstConfigState = PppFirstConfigurationState.UNKNOWN
        val requestError = LiveboxRequestErrorContainer()
        parRequest.updateProgress(33)
        try {
            val response = postWs("UserInterface", "getState", NO_PARAM, parRequest)
            parRequest.updateProgress(66)

            if (response == null) {
                val error = "Cannot post request - Service :UserInterface Method : getState got null return."
                pppFirstConfigState = PppFirstConfigurationState.UNKNOWN
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            } else {
                try {
                    pppFirstConfigState = Livebox3Step4UserInterfaceParser.getPppFirstConfigurationState(response)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                } catch (parseExc: Step4ParserException) {
                    Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Got error inside JSON, consequently returning failure.")
                }

            }
        } catch (e: ParsingException) {
            val error = "Error parsing JSON" + e
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
        }

        parRequest.setError(requestError)
        parRequest.updateProgress(100)
        return pppFirstConfigState
    }

    override fun doGetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>): Boolean? {
        Logger.d(LOG_TAG, "entering")
        // Reads NMC.IPv6 and extracts the activation flag; the parser is given an empty array as
        // its extra argument. A failure returns null.
        return sendRequest(request, "NMC.IPv6", "get", NO_PARAM, 0, 100, {
            val json = it
            Livebox3Step5IPv6Parser.getActivationStatus(json, arrayOf())
        }, null) as? Boolean
    }

    /**
     * Sends Enable with UserRequested fixed to false and reads the reply through parseStatus. A
     * parse exception or a false status gives false with FAILURE added.
     */
    override fun doSetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val requestError = LiveboxRequestErrorContainer()
        var activationStatusIsSet = false
        val params = JSONObject()
        try {
            params.put("Enable", status)
            params.put("UserRequested", false)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return activationStatusIsSet
        }

        activationStatusIsSet = sendRequest(request, "NMC.IPv6", "set", params, 0, 100, { s ->
            val response = s
            Livebox3Step4StatusJsonParser.parseStatus(response)
        }, null) as? Boolean ?: false
        if (activationStatusIsSet) {
            Logger.d(LOG_TAG, "Setting of IPv6 activation successful")
        } else {
            val error = "Set IPv6 activation failed"
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            request.setError(requestError)
        }
        return activationStatusIsSet
    }

    /**
     * Reads DeviceInfo and parses it; the result is null when the call fails.
     */
    override fun doGetDeviceInfo(request: LiveboxRequestInternal<LiveboxDeviceInfo>): LiveboxDeviceInfo? {
        Logger.d(LOG_TAG, "entering")
        val deviceInfo = sendRequest(request, "DeviceInfo", "get", NO_PARAM, 0, 100, {
            val json = it
            Livebox3Step5DeviceInfoParser.getDeviceInfo(json)
        }, null) as LiveboxDeviceInfo?
        Logger.d(LOG_TAG, "Found device info: $deviceInfo")
        return deviceInfo
    }

    /**
     * Answers from the box model already held in memory, sends no request and always reports
     * NO_ERROR; livebox must be set.
     */
    override fun doGetCasingType(parRequest: LiveboxRequestInternal<LiveboxFormFactor>): LiveboxFormFactor? {
        Logger.d(LOG_TAG, "entering")
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        parRequest.updateProgress(100)
        return livebox!!.formFactor
    }

    /**
     * Asks NMC to reboot with the given reason. true means the status flag in the reply was true.
     */
    override fun doReboot(request: LiveboxRequestInternal<Boolean>, reason: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        val params = JSONObject()
        var rebootResult = false
        try {
            params.put("reason", reason)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return rebootResult
        }

        rebootResult = sendRequest(request, "NMC", "reboot", params, 0, 100, { s ->
            val response = s
            Livebox3Step4StatusJsonParser.parseStatus(response)
        }, null) as? Boolean ?: false
        val requestError = LiveboxRequestErrorContainer()
        if (rebootResult) {
            Logger.d(LOG_TAG, "Reboot successful")
        } else {
            val error = "Reboot failed"
            Logger.e(LOG_TAG, error)
            requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, error)
            request.setError(requestError)
        }
        return rebootResult
    }

    /**
     * Sets both Enable and Status to the same flag in one NMC.Wifi set call.
     */
    override fun doChangeWiFiState(request: LiveboxRequestInternal<Boolean>, enable: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        val params = JSONObject()
        try {
            params.put("Enable", enable)
            params.put("Status", enable)
        } catch (e: JSONException) {
            //this can never happen
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }
        // No response parser: the Wi-Fi change is sent without reading a result
        sendRequest(request, "NMC.Wifi", "set", params, 0, 100, null, ignoreResponse = true)
        return true
    }

    /**
     * Rings the handsets through VoiceService.VoiceApplication.ring with a fixed parameter set.
     * The status is parsed, but the method returns true whatever it says.
     */
    override fun doRingHandset(request: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val params: JSONObject
        try {
            // The hard-coded object already holds a parameters key, and postWs wraps it under
            // parameters again, so the posted body nests parameters twice.
            val parser = JSONTokener("{\"parameters\":{\"PhoneToUse\":\"\",\"Duration\":5000,\"Ringtone\":\"\"}}")
            params = parser.nextValue() as JSONObject
        } catch (e: JSONException) {
            //this can never happen
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        } catch (e: ClassCastException) {
            Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }

        sendRequest(request, "VoiceService.VoiceApplication", "ring", params, 0, 100, { s ->
            val response = s
            Livebox3Step4StatusJsonParser.parseStatus(response)
        }, null)
        return true
    }

    /**
     * Parsers used by the device-listing methods below; as with the earlier fields, the type and
     * owner parsers share one object.
     */
    private val _jsonDevicesParser = doGetAllDevicesFromBuildTopologyResponse
    private val _jsonDeviceTypeParser = Livebox3Step5SetTagsStatusFunction
    private val _jsonDeviceOwnerParser = Livebox3Step5SetTagsStatusFunction
    private val _jsonDevicesIpParser = Livebox3Step5RequestPerformerDoGetIpConnectedDevicesResDevices
    private val _jsonDevicesDectParser = Livebox3Step5RequestPerformerDoGetDectDevicesResDevices
    private val _jsonActiveDevicesUsbParser = GetUsbDevices
    private val _jsonEjectLogicalVolumeParser = doEjectLogicalVolumeSucceeded
    private val _jsonDeleteDeviceParser = doDeleteDeviceSucceeded
    private val _jsonSmartWifiDevicesParser = GetSmartWiFiDevices

    /**
     * Combines the full topology with the disconnected IP devices that the topology does not list.
     * Progress is reported at 50, 75 and 100, and the duration is the sum of the two sub-requests.
     */
    override fun doGetAllDevices(request: LiveboxRequestInternal<List<ILiveboxDevice>>): GetAllDevicesResponse {
        Logger.d(LOG_TAG, "entering")
        var deviceListFromTopology = LiveboxRequestInternal<List<ILiveboxDevice>>()
        val devicesResponse: GetAllDevicesResponse =
                doGetAllDevicesFromBuildTopology(deviceListFromTopology)

        request.updateProgress(50)

        val deviceListIpInternal = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        val listIpDevices: List<ILiveboxIpDevice> =
            doGetIpDisconnectedDevices(deviceListIpInternal)

        // Add the disconnected devices that the topology does not already list
        for (iLiveboxIpDevice in listIpDevices) {
            // A linear search by id runs for each disconnected device; e.g. topology [A, B] plus
            // disconnected [B, C] adds only C. devicesList must therefore be mutable.
            if (!devicesResponse.devicesList.any { it.id == iLiveboxIpDevice.id }) {
                devicesResponse.devicesList.add(iLiveboxIpDevice)
            }
        }

        request.updateProgress(75)

        val result: MutableList<ILiveboxDevice>? = devicesResponse.devicesList
        Logger.v(LOG_TAG, "Parsing Devices - result = $result")

        val errorContainer = LiveboxRequestErrorContainer()
        // Error precedence: an authentication error from either lookup wins, then the topology
        // error, then the disconnected-device error. With no errors the container is left as
        // constructed.
        if (deviceListFromTopology.error.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR ||
            deviceListIpInternal.error.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR) {
            errorContainer.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
        } else if (deviceListFromTopology.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            errorContainer.andError(deviceListFromTopology.error)
        } else if (deviceListIpInternal.error.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            errorContainer.andError(deviceListIpInternal.error)
        }

        // Each sub-request's duration was set by postWs, so the sum covers both round trips.
        request.setDuration(deviceListFromTopology.duration + deviceListIpInternal.duration)

        request.setError(errorContainer)

        request.updateProgress(100)
        return devicesResponse
    }

    private fun doGetAllDevicesFromBuildTopology(
        request: LiveboxRequestInternal<List<ILiveboxDevice>>
    ): GetAllDevicesResponse {
        // The capabilities, interface names and an error container are packed into one array,
        // which sendRequest spreads into three parsing parameters. The container starts as
        // NO_ERROR and is written to the request only if the parser records an error, which
        // replaces sendRequest's error.
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(ILiveboxRequest.LiveboxRequestError.NO_ERROR)

        // A failed call gives an empty response rather than null, so doGetAllDevices can always
        // append to its list.
        var resDevices =
            sendRequest(
                request, "TopologyDiagnostics", "buildTopology", NO_PARAM, 0, 100,
                _jsonDevicesParser, arrayOf(this.livebox!!.capabilities, liveboxInterfaces, errorContainer)
            ) as? GetAllDevicesResponse ?: GetAllDevicesResponse(ArrayList(), null, "")

        Logger.d(LOG_TAG, "resDevices = $resDevices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return resDevices
    }

    /**
     * Concatenates connected devices from buildTopology and disconnected devices from Devices.get
     * without removing duplicates. Only the first sub-request error is copied to the request,
     * checking connected before disconnected.
     */
    override fun doGetIpDevices(
            request: LiveboxRequestInternal<List<ILiveboxIpDevice>>): List<ILiveboxIpDevice> {
        Logger.d(LOG_TAG, "entering")
        val ipDevices: MutableList<ILiveboxIpDevice> = ArrayList()

        val ipConnectedDeviceRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        ipDevices.addAll(doGetIpConnectedDevices(ipConnectedDeviceRequest))
        request.updateProgress(33)

        val ipDisconnectedDeviceRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        ipDevices.addAll(doGetIpDisconnectedDevices(ipDisconnectedDeviceRequest))
        request.updateProgress(66)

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
        // Same topology call as doGetAllDevicesFromBuildTopology, but with the IP-device parser
        // and an empty list on failure.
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
        // The expression object is sent under the ip_devices key. The parser gets the
        // capabilities, the interfaces and an error container, and an error it records replaces
        // the request's error.
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(
                ILiveboxRequest.LiveboxRequestError.NO_ERROR)
        val param = JSONObject()
        val subParam = JSONObject()
        try {
            subParam.put("ip_devices", "not self && (eth || wifi) && .Active == false")
            param.put("expression", subParam)
        } catch (ex: JSONException) {
            Logger.e(LOG_TAG,
                    "This can never happen as parsed JSON is hard coded: " + ex.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return ArrayList()
        }

        var resDevices = sendRequest(request, "Devices", "get", param, 0, 100, GetIpDisconnectedDevices, arrayOf(this.livebox!!.capabilities, liveboxInterfaces, errorContainer)) as? List<ILiveboxIpDevice> ?: emptyList()
        Logger.d(LOG_TAG, "resDevices = $resDevices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return resDevices
    }

    override fun doGetUsbDevices(
            request: LiveboxRequestInternal<List<ILiveboxUsbDevice>>): List<ILiveboxUsbDevice> {
        // Parses USB devices out of the topology with only an error container as a parameter, then
        // lets LiveboxTools.cleanUpUsbDevices adjust the list in place, so the list must stay
        // mutable.
        Logger.d(LOG_TAG, "entering")
        val errorContainer = LiveboxRequestErrorContainer(
                ILiveboxRequest.LiveboxRequestError.NO_ERROR)

        var devices: MutableList<ILiveboxUsbDevice> = sendRequest(request, "TopologyDiagnostics", "buildTopology", NO_PARAM, 0, 100, _jsonActiveDevicesUsbParser, arrayOf(errorContainer)) as? MutableList<ILiveboxUsbDevice> ?: mutableListOf()

        LiveboxTools.cleanUpUsbDevices(devices)

        Logger.d(LOG_TAG, "resDevices = $devices")
        if (errorContainer.liveboxRequestError != ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            request.setError(errorContainer)
        }
        return devices
    }

    /**
     * Ejects each logical volume of the device in order and returns true when at least one
     * ejection succeeded, because the flag is OR-ed; e.g. results [true, false] give true. A
     * device with no volumes returns false without touching the request.
     */
    override fun doEjectUsbDevice(request: LiveboxRequestInternal<Boolean>, deviceToEject: ILiveboxUsbDevice): Boolean {
        Logger.d(LOG_TAG, "entering")
        var allDeviceLogicalVolumesEjected = false
        val deviceLogicalVolumes = deviceToEject.logicalVolumes
        if (deviceLogicalVolumes.isNotEmpty()) {
            // A storage device can have several mount points, so several logical volume ejections may be needed
            val iterator = deviceLogicalVolumes.iterator()
            while (iterator.hasNext()) {
                val logicalVolume = iterator.next()
                val logicalvolumeIsEjected = doEjectLogicalVolume(request, logicalVolume)
                allDeviceLogicalVolumesEjected = (allDeviceLogicalVolumesEjected || logicalvolumeIsEjected)
                // Once a volume has ejected, a later failed one sets the request's error to a
                // fresh container marked NO_ERROR.
                if (allDeviceLogicalVolumesEjected && !logicalvolumeIsEjected) {
                    val errorContainer = LiveboxRequestErrorContainer()
                    errorContainer.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
                    request.setError(errorContainer)
                }
            }
        }
        return allDeviceLogicalVolumesEjected
    }

    private fun doEjectLogicalVolume(request: LiveboxRequestInternal<Boolean>, logicalVolumeIndex: Int?): Boolean {
        // Sends StorageService.ejectLogicalVolume with the index as uri; org.json drops the key
        // when the index is null. On failure, FAILURE is written into the request's existing error
        // container.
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

        _result = sendRequest(request, "StorageService", "ejectLogicalVolume", param, 0, 100, _jsonEjectLogicalVolumeParser, null) as? Boolean ?: false

        if (_result) {
            Logger.i(LOG_TAG, "The logical volume ejection with the id = $logicalVolumeIndex is succeeded")
        } else {
            Logger.e(LOG_TAG, "The logical volume ejection with the id = $logicalVolumeIndex is failed")
            request.error.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        return _result
    }

    override fun doGetDectDevices(request: LiveboxRequestInternal<List<ILiveboxDectDevice>>): List<ILiveboxDectDevice> {
        // Parses DECT handsets from the topology. Only the capabilities and an error container are
        // passed, with no interface names.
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
        // Fetches smart Wi-Fi devices with Devices.get using an expression under ssw_devices. The
        // parser gets the capabilities, the interfaces and an error container.
        Logger.d(LOG_TAG, "entering")
        val param = JSONObject()
        val subParam = JSONObject()
        try {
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
        // Destroys the device record keyed by its id. On failure, FAILURE is written into the
        // request's existing container.
        Logger.d(LOG_TAG, "entering")
        val param = JSONObject()
        var _result = false
        try {
            param.put("key", device.id)
        } catch (ex: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + ex.message)
            request.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
            return false
        }

        _result = sendRequest(request, "Devices", "destroyDevice", param, 0, 100, _jsonDeleteDeviceParser, null) as? Boolean ?: false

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
        // Per-device calls address the service Devices.Device.<id>, so the id is part of the path
        // rather than a parameter; e.g. id ABC gives Devices.Device.ABC.
        val dbusServiceName = "Devices.Device." + device.id
        val param = JSONObject()
        var _result = false
        try {
            param.put("type", deviceType)
            _result = sendRequest(request, dbusServiceName, "setType", param, 0, 100, _jsonDeviceTypeParser, null) as? Boolean ?: false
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
        // The request's error is replaced by this container, which is empty on success and holds
        // FAILURE on a false status.
        request.error = (errorContainer)
        return _result
    }

    override fun doSetDeviceOwner(request: LiveboxRequestInternal<Boolean>,
                                  deviceId: String, userId: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        // doSetOrRemoveOwnerOnDevicesList passes an empty userId here to clear a device's owner.
        val dbusServiceName = "Devices.Device." + deviceId
        val errorContainer = LiveboxRequestErrorContainer()
        val param = JSONObject()
        var _result = false
        try {
            param.put("username", userId)
            _result = sendRequest(request, dbusServiceName, "setOwner", param, 0, 100, _jsonDeviceOwnerParser, null) as? Boolean ?: false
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
        request.error = (errorContainer)
        return _result
    }

    override fun doSetDeviceName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var finalResult: Boolean

        // Same Devices.Device.<id> path as setType and setOwner.
        val device_name = "Devices.Device.${device.id}"
        val errorContainer = LiveboxRequestErrorContainer()

        try {
            val params = JSONObject()
            params.put("name", newDeviceName)

            // getBoolean throws JSONException when status is missing or not boolean-like, unlike
            // the optBoolean used elsewhere. A result of any other type becomes false below.
            val result = sendRequest(request, device_name, "setName", params, 0, 100, { response -> response.getBoolean("status") }, null)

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

        request.error = errorContainer

        return finalResult
    }

    override fun doSetDectName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxDectDevice, newDeviceName: String): Boolean {
        Logger.d(LOG_TAG,"entering")
        // Renames a DECT handset with the same Devices.Device.<id> setName call used for IP
        // devices, but reads a null result differently.
        val device_name = "Devices.Device.${device.id}"
        val errorContainer = LiveboxRequestErrorContainer()

        try {
            val params = JSONObject()
            params.put("name", newDeviceName)

            var finalResult = sendRequest(request, device_name, "setName", params, 0, 100, { response -> response.getBoolean("status") }, null) as Boolean?

            if (finalResult == null) {
                // A null result counts as success only when the request's error description
                // contains the literal text {"status":null}; the request is then reset to
                // NO_ERROR. Otherwise the call counts as failed.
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
        // Derives two id lists from the old and new device lists: devices that gain this user as
        // owner and devices that lose it. Owners are set after making sure the user account
        // exists. They are cleared either by deleting the user when no devices remain or by
        // setting an empty owner. Finally, former owners whose devices all ended in a non-SET or
        // successful SET entry are removed.
        Logger.d(LOG_TAG,"entering")

        val status = SetOrRemoveOwnerOnDevicesListStatus()

        val devicesIdListToSetOwner = findDevicesListToSetOwner(oldListOfDevices, newListOfDevices)

        val devicesIdListToRemoveOwner = findDevicesListToRemoveOwner(oldListOfDevices, newListOfDevices)

        if (!devicesIdListToSetOwner.isEmpty()) {
            val subRequest = LiveboxRequestInternal<Boolean>()
            // doUserExists reads the user list, and a failed read yields false, so the code then
            // tries to add the user.
            var userExistsStatus = doUserExists(subRequest, userId)
            if (subRequest.error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
                if (!userExistsStatus) {
                    val subRequest2 = LiveboxRequestInternal<Boolean>()
                    val addUserStatus = doAddUser(subRequest2, userId)
                    if (subRequest2.error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
                        // When a new account is created, globalStatus starts from the add result.
                        // When the user already existed, it keeps the status object's initial
                        // value.
                        status.globalStatus = addUserStatus!!
                        userExistsStatus = addUserStatus
                    } else {
                        request.error.andError(subRequest2.error)
                        status.globalStatus = false
                    }
                }

                if (userExistsStatus) {
                    for (deviceIdFor in devicesIdListToSetOwner) {
                        val deviceStatus = SetOrRemoveOwnerOnDeviceStatus()
                        deviceStatus.deviceId = deviceIdFor
                        deviceStatus.operation = SetOrRemoveOwnerOnDeviceStatus.Operation.SET

                        val subRequest3 = LiveboxRequestInternal<Boolean>()
                        // Each device gets its own status entry. globalStatus becomes false as
                        // soon as one setOwner fails and stays false.
                        val statusFor = doSetDeviceOwner(subRequest3, deviceIdFor, userId)!!
                        if (subRequest3.error.liveboxRequestError == LiveboxRequestError.NO_ERROR) {
                            deviceStatus.status = statusFor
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

        // An empty new list removes the user account instead of clearing owners one by one; a user
        // already absent counts as removed. Every device of the remove list gets that removal's
        // outcome as its status, and globalStatus is overwritten with it.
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

            // Otherwise each dropped device gets an empty owner through setOwner, with the same
            // per-device status handling as the set loop.
            for (deviceIdFor in devicesIdListToRemoveOwner) {
                val deviceStatus = SetOrRemoveOwnerOnDeviceStatus()
                deviceStatus.deviceId = deviceIdFor
                deviceStatus.operation = SetOrRemoveOwnerOnDeviceStatus.Operation.REMOVE

                val subRequest = LiveboxRequestInternal<Boolean>()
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
        // A former owner is removed when every device id listed for it has a status entry that is
        // either not a SET or a successful SET. An id with no entry blocks removal, and an empty
        // device list passes. For example, {u1: [d1]} with entry d1 SET true removes u1, while
        // {u2: [d9]} with no d9 entry keeps u2.
        for (oldUserId in oldOwnersList.keys) {
            val devicesOwnerCandidateLinkedToUser = oldOwnersList[oldUserId] ?: emptyList<String>()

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

        for (userOldId in usersIdsListToRemove) {
            val subRequest = LiveboxRequestInternal<Boolean>()
            // Removal results are not checked and do not affect the returned status.
            doRemoveUser(subRequest, userOldId)
        }

        request.updateProgress(100)

        return status
    }

    /**
     * Reads interface parameters by name straight through postWs, without an authentication check.
     * The result pairs status.wifi0_bcm with status.wifi0_quan, each false when absent. A
     * ParsingException from postWs is not caught here and reaches the caller.
     */
    override fun doGetNaStaMonitor(request: LiveboxRequestInternal<Pair<Boolean, Boolean>>, param: String): Pair<Boolean, Boolean> {
        var res: Pair<Boolean, Boolean> = Pair.create(false, false)
        val params = JSONObject()
        params.put("name", param)
        val json = postWs("NeMo.Intf.lan", "getParameters", params, request)
        Logger.d(LOG_TAG, "FMA: $json")
        if (json != null) {
            val status = json.optJSONObject("status")
            val ghz24switchedOn = status?.optBoolean("wifi0_bcm", false) ?: false
            val ghz5switchedOn = status?.optBoolean("wifi0_quan", false) ?: false
            res = Pair.create(ghz24switchedOn, ghz5switchedOn)
        }
        return res
    }

    override fun doGetAddOnMode(request: LiveboxRequestInternal<LiveboxAddOnMode>): LiveboxAddOnMode {
        // Posts get to the add-on mode feature with an empty parameter object. The reply goes to
        // the parser as is, which is null when the call fails.
        val params = JSONObject()
        val json = postWs("SSW.FeatureConfig.AddOnMode", "get", params, request)
        return Livebox3Step5WifiInfoParser.parseAddOnMode(json)
    }

    override fun doGetRoamInfo(request: LiveboxRequestInternal<Map<String, List<RoamInfo>>>, device: ILiveboxIpDevice): Map<String, List<RoamInfo>> {
        // The box is queried by MAC address, falling back to the device id when the MAC is empty.
        // Without a reply the empty map is returned.
        var res: Map<String, List<RoamInfo>> = emptyMap()
        val deviceId = if (device.macAddress.isEmpty()) device.id else device.macAddress
        val params = JSONObject()
        params.put("MAC", deviceId)
        val json = postWs("SSW.Steering", "getRoamInfo", params, request)
        Logger.d(LOG_TAG,"FMA: $json")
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
        // Reads station statistics on the interface of the device's band. A negative reading is
        // taken as a real RSSI; zero or a positive value makes it try the other band once by
        // recursion, and if that also fails the result is 0. For example, with the default names,
        // a 2.4 GHz device reading 0 on wl0 and then -60 on wl1 returns (-60, "wl1").
        Logger.d(LOG_TAG,"FMA doGetRSSI STEP 5, for device ${device.name}With macAddress: ${device.macAddress}")

        var finalResult: Int
        var finalBand = ""

        val errorContainer = LiveboxRequestErrorContainer()

        request.updateProgress(33)

        val nemoInterface: String?
        val bandInLog: String

        // The band comes from the link type and is flipped when tryTheOtherBand is set. A device
        // on neither main radio gets FAILURE and no request is sent.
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
                        // Stations are matched by MAC, or by id when the MAC is empty. A
                        // Step4ParserException marks the reply invalid with a reading of 0.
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

                            // Negative values are kept as the result together with the queried
                            // interface.
                            if (rssi < 0) {
                                // This is a value that looks good, so quit here.
                                Logger.v(LOG_TAG,"This is a value that looks good, stopping here")
                                errorContainer.andError(LiveboxRequestError.NO_ERROR)
                                finalResult = rssi
                                finalBand = bandInLog
                            } else {
                                // The recursive call reports its own band, so the band fill-in at
                                // the end is skipped.
                                needToTestFinalResult = false

                                if (!tryTheOtherBand) {
                                    Logger.d(LOG_TAG,"Trying recursive call on the other band")
                                    // The recursive call writes its own progress and error on the
                                    // same request. This call then replaces the error with its own
                                    // container, which holds nothing on this path.
                                    val nextTry = doGetRSSI(request, device, true)
                                    finalResult = nextTry.first
                                    finalBand = nextTry.second
                                } else {
                                    Logger.d(LOG_TAG,"Still not found device, but already tried other band so giving up")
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
                needToTestFinalResult = false
            }
        } else {
            finalResult = 0
        }

        // On paths that keep needToTestFinalResult, an empty band is replaced by the queried
        // interface, so even a failed read reports where it looked. After a ParsingException or a
        // non-Wi-Fi device, the band stays empty.
        if (needToTestFinalResult) {
            if (finalBand.isEmpty())
                finalBand = bandInLog
        }

        request.error = errorContainer
        request.updateProgress(100)

        return Pair.create(finalResult, finalBand)
    }

    override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>): ILiveboxSchedule {
        Logger.d(LOG_TAG,"entering")
        return doGetWiFiSchedule(request, 0, 100)
    }


    override fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>, progressMin: Int, progressMax: Int): ILiveboxSchedule {
        // The Wi-Fi schedule is read only from the 2.4 GHz interface's WLAN schedule. The
        // capabilities go to the parser as its single parameter and may be null. A failure gives
        // an empty schedule.
        Logger.d(LOG_TAG, "entering")
        val jsonParams = JSONObject()
        try {
            jsonParams.put("type", "WLAN")
            jsonParams.put("ID", this.liveboxInterfaces.wifi24GhzInterface)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded:" + e.message)
        }

        return sendRequest(request, "Scheduler", "getSchedule", jsonParams, progressMin, progressMax, doGetWiFiScheduleTransform,
                this.livebox?.capabilities) as? ILiveboxSchedule ?: LiveboxScheduleInternal()
    }

    /**
     * Turns Wi-Fi on by reading the current schedule (progress 0 to 40), clearing both the
     * always-disabled and the scheduled flags, and writing it back to both radios (progress 60 to
     * 100).
     */
    override fun doEnableWiFi(request: LiveboxRequestInternal<Any>): Boolean {
        Logger.d(LOG_TAG, "entering")

        var result = false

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

    /**
     * Wraps a daily plan in a schedule marked as scheduled and not always disabled, then writes it
     * to both radios.
     */
    override fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, dailySchedule: LiveboxDailySchedule): Boolean {
        Logger.d(LOG_TAG, "entering")
        val liveboxSchedule = LiveboxScheduleInternal()

        liveboxSchedule.isAccessScheduled = true
        liveboxSchedule.isAccessAlwaysDisabled = false
        liveboxSchedule.dailySchedule = dailySchedule

        return doSetWiFiSchedule(request, liveboxSchedule, 0, 100)
    }

    /**
     * Writes the same schedule to the 2.4 GHz and 5 GHz interfaces as two addSchedule calls, each
     * with its own interface id. Returns true only when both succeed.
     */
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

            // One copy is reused, and the caller's schedule is not modified. The 2.4 GHz info is
            // serialized before the id is switched to the 5 GHz name, so the order of these lines
            // matters.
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

        // Both calls share the progress range, so the bar reaches progressMax after the first call
        // and then runs through the same range again for the second.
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

        request.error = requestError

        return result
    }

    /**
     * The hard cast throws when sendRequest returns null or another type. The catch then returns a
     * default object with status ERROR and FAILURE on the request.
     */
    override fun doGetPlugAndPlayData(request: LiveboxRequestInternal<PlugAndPlayData>): PlugAndPlayData {
        Logger.d(LOG_TAG, "entering")
        var pnpData: PlugAndPlayData = PlugAndPlayData()
        try {
            pnpData = sendRequest(request, "PnP", "get", NO_PARAM, 0, 100, plugAndPlayTransform, null) as PlugAndPlayData
        } catch (e: Exception) {
            pnpData.status = PlugAndPlayState.ERROR
            Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
            request.error = LiveboxRequestErrorContainer(LiveboxRequestError.FAILURE)
        }
        return pnpData
    }

    /**
     * Reads the NMC WAN status within progress 0 to 66. When mCapabilities reports the
     * plug-and-play feature and the WAN link is up without error, the plug-and-play state is read
     * too. If that state is RUNNING, the returned connectionState is forced to UNAVAILABLE.
     */
    override fun doGetWanStatus(request: LiveboxRequestInternal<*>): LiveboxWanInfo? {
        Logger.d(LOG_TAG, "entering")
        val wanInfo = sendRequest(request, "NMC", "getWANStatus", NO_PARAM, 0, 66, wanInfoStatusTransform, null) as LiveboxWanInfo?

        if(this.mCapabilities?.hasPlugAndPlayFeature() == true) {
            Logger.d(LOG_TAG, "Livebox is supporting pnp.")

            if(request.error.liveboxRequestError == LiveboxRequestError.NO_ERROR &&
                    wanInfo != null && wanInfo.linkState == LiveboxWanLinkStatus.UP) {//check only pnp if wan is up
                val pnpTempRequest = LiveboxRequestInternal<PlugAndPlayData>()
                val pnpData = doGetPlugAndPlayData(pnpTempRequest)

                // Adds the sub-request's duration, so the request reports the time of both calls.
                request.duration += pnpTempRequest.duration

                // A plug-and-play read error replaces the request's error even though the WAN
                // status itself was read.
                if (pnpTempRequest.error.liveboxRequestError != LiveboxRequestError.NO_ERROR) {
                    request.error = pnpTempRequest.error
                } else if (pnpData.status == PlugAndPlayState.RUNNING) {
                    Logger.d(LOG_TAG, "PnP running : forcing Internet status to unavailable.")
                    wanInfo.connectionState = LiveboxServiceStatus.UNAVAILABLE
                }
            }
        } else {
            Logger.d(LOG_TAG, "Livebox (probably FunBox) is not supporting pnp, so ignoring plug and play check.")
        }
        request.updateProgress(100)
        return wanInfo
    }

    override fun doGetTvServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus {
        Logger.d(LOG_TAG, "entering")
        var tvStatus = LiveboxServiceStatus.UNKNOWN

        try {
            // With the safe cast, a failed call yields UNKNOWN without reaching the catch, which
            // handles exceptions thrown by the parser or by sendRequest.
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
            // With the hard cast, a null result throws; the catch turns it into FAILURE and
            // UNKNOWN is returned.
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
            // rawResult keeps the number as read. Only the returned value is rewritten when it
            // begins with 200001, whose six characters become "+"; e.g. "2000011234" returns
            // "+1234".
            phoneNumber = sendRequest(request, "VoiceService.VoiceApplication", "listTrunks", NO_PARAM, 0, 66, voIpPhoneNumberTransform, null) as String
            request.rawResult = phoneNumber
            if(phoneNumber.indexOf("200001") == 0) {
                phoneNumber = phoneNumber.replaceRange(0, 6, "+")
            }

        } catch (e: Exception) {
            request.error = LiveboxRequestErrorContainer(LiveboxRequestError.FAILURE)
            Logger.e(LOG_TAG, "Got error inside JSON, consequently returning failure.")
        }
        return phoneNumber
    }

    /**
     * Reads HomeLan getDevicesStatus or getStatus and stores the flag on the box model as device
     * or global traffic availability; livebox must be set. A failed read stores and returns false.
     */
    override fun doGetHomeLanStatus(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDevicesStatus" else "getStatus"

        val result = sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, homeLanEnabledTransform, null) as? Boolean

        //update capabilities
        if (forDevices) {
            this.livebox!!.isTrafficForDevicesAvailable = result ?: false
        } else {
            this.livebox!!.isTrafficGlobalAvailable = result ?: false
        }

        return result ?: false
    }

    /**
     * Reading interval for devices or for interfaces; null when the call fails.
     */
    override fun doGetHomeLanReadingInterval(request: LiveboxRequestInternal<*>, forDevices: Boolean): Int? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDevicesReadingInterval" else "getReadingInterval"

        return sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, homeLanReadingIntervalTransform, null) as Int?
    }

    override fun doGetHomeLanMaxNumberOfRecords(request: LiveboxRequestInternal<*>): Int? {
        Logger.d(LOG_TAG, "entering")

        return sendRequest(request, "HomeLan", "getMaxNumberOfRecords", NO_PARAM, 0, 100, homeLanMaxRecordsTransform, null) as Int?
    }

    /**
     * Device names or interface names depending on forDevices; null when the call fails.
     */
    override fun doGetHomeLanInterfaceNames(request: LiveboxRequestInternal<*>, forDevices: Boolean): List<String>? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDevicesNames" else "getInterfacesNames"

        return sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, homeLanInterfaceNamesTransform, null) as List<String>?
    }

    /**
     * The query uses the first positive selector in this order: numberOfReadings, then seconds,
     * then the timestamp pair. For example, numberOfReadings 10 with seconds 3600 sends Seconds 0
     * and NumberOfReadings 10. With none of them set, no range is sent.
     */
    override fun doGetDataConsumption(request: LiveboxRequestInternal<*>, seconds: Long, numberOfReadings: Int,
                                      parInterfaces: List<String>, timestamps: Pair<Int,Int>?,
                                      forDevices: Boolean): ArrayList<LiveboxDataConsumptionOnInterface> {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "getDeviceResults" else "getResults"
        val requestError = LiveboxRequestErrorContainer()
        val jsonParams = JSONObject()

        try {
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
            // For devices only the first name is sent, as DeviceName; for interfaces the whole
            // list goes as an InterfaceName array. An empty list sends neither.
            if (parInterfaces.isNotEmpty()) {
                if (forDevices) {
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

        // The parser gets the current time in milliseconds, the requested names and a container it
        // can fill. An error it records is copied into requestError.
        val transformError = LiveboxRequestErrorContainer(LiveboxRequestError.NO_ERROR)
        val currentTimestamp = System.currentTimeMillis()

        val results = sendRequest(request, "HomeLan", method, jsonParams, 0, 100, dataConsumptionTransform, currentTimestamp, parInterfaces, transformError) as? ArrayList<LiveboxDataConsumptionOnInterface> ?: ArrayList()

        if (transformError.liveboxRequestError != LiveboxRequestError.NO_ERROR) {
            requestError.andError(transformError.liveboxRequestError, transformError.errorDescription)
        }

        // request.error ends up holding requestError, which carries only a transform error, in
        // place of what sendRequest stored.
        request.error = requestError

        return results
    }

    override fun doStartHomeLanMonitoringTest(request: LiveboxRequestInternal<*>,
                                              duration: Int, interval: Int, forDevices: Boolean): Boolean? {
        // Starts a device or interface monitoring test with the given duration and interval.
        // Returns null when the JSON build or the call fails.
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
            return null
        }

        return sendRequest(request, "HomeLan", method, jsonParams, 0, 100, startMonitoringTestTransform, null) as Boolean?
    }

    override fun doStopHomeLanMonitoringTest(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean? {
        Logger.d(LOG_TAG, "entering")
        val method = if (forDevices) "stopDeviceMonitoringTest" else "stopInterfaceMonitoringTest"

        return sendRequest(request, "HomeLan", method, NO_PARAM, 0, 100, stopMonitoringTestTransform, null) as Boolean?
    }

    //tags the devices of internetBreakList as pausable and returns their ids
    override fun doSetInternetBreakDevices(parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>,
                                           ipDevices: List<ILiveboxIpDevice>,
                                           internetBreakList: List<ILiveboxIpDevice>): InternetBreakRequestStatus {
        // Works in two phases. First it clears the pausable tag on every device that carries any
        // Internet-break tag. Then, only if all clears succeeded, it sets pausable on each device
        // of internetBreakList. Returns the ids tagged in the second phase, with status false if
        // any tag call failed.
        Logger.d(LOG_TAG,"entering")
        var status = true
        val internetBreakRequestStatus = InternetBreakRequestStatus()
        val resultList = mutableListOf<String>()
        val iterationFactor :Float
        // Each device advances progress by 50/n. For example, 4 devices give steps of 12.5,
        // reported as 13, 25, 38 and 50, since roundToInt rounds halves up.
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
        parRequest.updateProgress(50)
        if (status) {
            //second : set the selected boxes
            val iterationFactor2 = if (ipDevices.isNotEmpty()) 50f / ipDevices.size else 50f
            // Second-phase progress starts at 50 and adds the same per-device step for each
            // selected device.
            var progress = 50f
            for (selectedIpDeviceWrapper in internetBreakList) {
                val tagRequest = LiveboxRequestInternal<Boolean>()
                setTags(tagRequest, selectedIpDeviceWrapper, true, false, false, false)
                if (tagRequest.getError().getLiveboxRequestError() == NO_ERROR) {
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
        // Pauses Internet access for pausable devices while recording how to undo it. It clears
        // stale pause_* tags, then forces each pausable device's schedule off and tags it with its
        // former state: pause_allowed, pause_forbidden or pause_scheduled. Returns the ids of the
        // paused devices.
        Logger.d(LOG_TAG,"entering")
        var status = false
        val internetBreakRequestStatus = InternetBreakRequestStatus()
        val resultList = mutableListOf<String>()
        var iterationFactor: Float
        val webPausedRequest = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
        val webPausedDevices = doGetIpDevices(webPausedRequest)

        parRequest.updateProgress(20)
        // An empty device list skips everything and copies the device lookup's error, so the
        // result is false even when that error is NO_ERROR.
        if (webPausedDevices.isNotEmpty()) {
            val scheduledDevicesRequest = LiveboxRequestInternal<Map<String, ILiveboxSchedule>>()
            val scheduledDevices = doGetAllDevicesInternetScheduling(scheduledDevicesRequest)
            parRequest.updateProgress(40)
            if(scheduledDevicesRequest.getError().getLiveboxRequestError() == NO_ERROR) {
                // Cleanup moves progress from 40 to 60 by 20/n, and tagging moves it from 60 to
                // 100 by 40/n. For example, 4 devices give 45, 50, 55, 60, then 70, 80, 90, 100.
                iterationFactor = if (webPausedDevices.isNotEmpty()) 20f / webPausedDevices.size else 20f
                var progress = 40f
                status = true
                //first clean the boxes if necessary
                for (ipDevice in webPausedDevices) {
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
                        iterationFactor = if (webPausedDevices.isNotEmpty()) 40f / webPausedDevices.size else 40f
                        if (ipDevice.internetBreakTags.contains("pausable")) {
                            Logger.d(LOG_TAG,"Found a pausable device : "+ipDevice.name)
                            //look for the schedule info for the device
                            var foundSchedule = false
                            var schedule: ILiveboxSchedule? = null
                            // Defaults for a device without a schedule: the tag written later is
                            // pause_allowed, which deactivation maps back to the Enable override.
                            var enable = true
                            var disable = false
                            var scheduled = false
                            var tempStatus = true
                            // Linear lookup of the device's schedule by exact id.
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
                                // The schedule's three flags become the tags written below, so a
                                // schedule with several flags set gets several tags.
                                enable = (schedule!!.isAccessAlwaysEnabled)
                                disable = (schedule.isAccessAlwaysDisabled)
                                scheduled = (schedule.isAccessScheduled)
                                // The schedule is overridden with "Disable", the value
                                // getOverrideFromTag gives for pause_forbidden. overrideSchedule
                                // works on parRequest itself, so it sets parRequest's error
                                // directly.
                                tempStatus = overrideSchedule(parRequest, ipDevice, getOverrideFromTag("pause_forbidden"))
                            }else {
                                //else forbid the device, which gives it a schedule
                                val tagRequest = LiveboxRequestInternal<Boolean>()
                                // Without a schedule, forbidding access creates an always-disabled
                                // one; its error is merged only on failure.
                                tempStatus = doForbidDeviceInternetAccess(tagRequest, ipDevice)
                                if (tempStatus == false) {
                                    parRequest.getError().andError(tagRequest.getError())
                                }
                            }
                            //then create the tag
                            if (tempStatus) {
                                val tagRequest = LiveboxRequestInternal<Boolean>()
                                // tagPausable is false here, so only the pause_* flags form the
                                // tag value.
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
        // Undoes doActivateInternetBreak. For each device carrying a pause_* tag that is pausable
        // and whose schedule is currently always disabled, it restores the recorded state and then
        // clears the pause_* tags. Devices in any other state only get their tags cleared. Returns
        // the ids of restored devices.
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
                val iterationFactor = if (webPausedDevices.isNotEmpty()) 60f / webPausedDevices.size else 60f
                var progress = 40f
                status = true
                for (ipDevice in webPausedDevices) {
                    //check for the right tag to override, if any
                    var overrideValue: String? = null
                    // When several pause_* tags are present, the last check wins: pause_scheduled
                    // over pause_forbidden over pause_allowed.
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
                                    if (schedule.isAccessAlwaysDisabled) {
                                        //unless the tag is pause_forbidden, restore the override the tag stands for
                                        if (overrideValue.compareTo("pause_forbidden") != 0) {
                                            // pause_allowed maps to the Enable override and
                                            // pause_scheduled to an empty override. A null mapping
                                            // counts as failure and sends no request.
                                            val overrideFromTag = getOverrideFromTag(overrideValue)
                                            tempStatus = overrideFromTag != null && overrideSchedule(
                                                parRequest,
                                                ipDevice,
                                                overrideFromTag
                                            )
                                        } else {
                                            // pause_forbidden needs no override, because the
                                            // schedule is already always disabled, which is the
                                            // state that tag records.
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
                                            result.add(ipDevice.id)
                                        } else {
                                            status = false
                                        }
                                    } else {
                                        // A schedule that is no longer always disabled only loses
                                        // its tags. The clear result is not checked, and the
                                        // device is not listed as restored.
                                        val tagRequest = LiveboxRequestInternal<Boolean>()
                                        clearTags(tagRequest, ipDevice, false, true, true, true)
                                    }
                                    foundSchedule = true
                                    //then, stop
                                    break
                                }

                            }
                            // Tags are also cleared when no schedule is found; that result is not
                            // checked either.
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

    private fun getOverrideFromTag(tag: String?): String? {
        // Maps a tag to the override sent to overrideSchedule: pause_allowed to Enable,
        // pause_forbidden to Disable and pause_scheduled to an empty string. Any other tag, or
        // null, gives null.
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
        // Sends setTag on the device's service path with a space-separated tag list built from the
        // flags and trimmed; e.g. (false, true, false, true) gives "pause_allowed
        // pause_scheduled". The request's error ends as an empty container on success, or FAILURE
        // on a false or missing status.
        Logger.d(LOG_TAG,"entering")
        val error = LiveboxRequestErrorContainer()
        val servicePath = "Devices.Device."+device.id
        val requestParams = JSONObject()
        val requestServiceMethod = "setTag"
        try {
            var value = ""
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
        // The two-argument lambda ignores its parameters, and sendRequest receives a single null
        // parameter.
        val callback = { response: JSONObject, _: Array<out Any?> -> response.optBoolean("status") }
        var setTagResult = false
        val sendRequestTagResult = sendRequest(request, servicePath, requestServiceMethod, requestParams, 0, 100, callback, null)
        if (sendRequestTagResult is Boolean) {
            setTagResult = sendRequestTagResult
        }
        if (setTagResult) {
            Logger.d(LOG_TAG, "set tag request is succeeded on device : " + device + ".id")

        } else {
            val message = "set tag request is failed  on device :  " + device + ".id"
            Logger.e(LOG_TAG,message)
            error.andError(FAILURE, message)
        }
        request.setError(error)
    }

    private fun clearTags(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, tagPausable: Boolean, tagAllowed: Boolean, tagForbidden: Boolean, tagScheduled: Boolean) {
        // Mirror of setTags that uses clearTag. The value is not trimmed, so a pausable-only clear
        // sends "pausable " with a trailing space, and a call with all four flags off sends an
        // empty string.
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
            clearTagResult = sendRequestTagResult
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

    protected open fun overrideSchedule(request: LiveboxRequestInternal<InternetBreakRequestStatus>, device: ILiveboxIpDevice, override: String?): Boolean {
        // Sends Scheduler.overrideSchedule for the device's time-of-day schedule. The id is sent
        // as is, not upper-cased as in the schedule writers, and a null override drops the key.
        // The method is open, so subclasses can change how the override is sent. The request's
        // error ends as this container.
        Logger.d(LOG_TAG,"entering")
        val error = LiveboxRequestErrorContainer()
        val servicePath = "Scheduler"
        val requestParams = JSONObject()
        val requestServiceMethod = "overrideSchedule"
        try {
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
            result = overrideScheduleResult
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
        // Reads user names from the status array of UserManagement.getUsers. A failed call or a
        // missing array gives an empty list.
        Logger.d(LOG_TAG,"entering")
        val error = LiveboxRequestErrorContainer(NO_ERROR)
        val servicePath = "UserManagement"
        val requestServiceMethod = "getUsers"
        var usersList: List<String>? = null
        val callback = { response: JSONObject, _: Array<out Any?> ->
            val users = mutableListOf<String>()
            val usersArray = response.optJSONArray("status")
            if (usersArray != null) {
                for (index in 0 until usersArray.length()) {
                    users.add(usersArray.optString(index))
                }
            }
            users
        }
        // error goes to sendRequest as a parsing parameter that the callback ignores. It is copied
        // onto the request only if something has set it to a value other than NO_ERROR.
        val userListResult = sendRequest(request, servicePath, requestServiceMethod, NO_PARAM, 0, 100, callback, error)
        if (userListResult is List<*>) {
            usersList = userListResult as List<String>
        }
        if (usersList == null) {
            usersList = emptyList()
        }
        if (error.getLiveboxRequestError() != NO_ERROR) {
            request.getError().andError(error.getLiveboxRequestError(), error.getErrorDescription())
        }
        Logger.d(LOG_TAG,"List of users: $usersList")
        return usersList
    }

    // ------------
    //  User Management
    // ------------
    override fun doAddUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean {
        // Creates a user account with the given name, fixed password and group fields. The result
        // comes from the reply's status flag.
        Logger.d(LOG_TAG, "entering")
        val livebox3RequestError = LiveboxRequestErrorContainer()
        var success = false
        val parameter = JSONObject()
        try {
            parameter.put("name", userId)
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
        // null or non-Boolean result into false. livebox3RequestError is only attached to the
        // request on failure, marked FAILURE.
        success = (sendRequest(request, "UserManagement", "addUser", parameter, 0, 100,
                { response, _ -> response.optBoolean("status") }, livebox3RequestError) as? Boolean) ?: false
        if (success) {
            Logger.d(LOG_TAG, "addUser request has succeeded - username : $userId")
        } else {
            Logger.d(LOG_TAG, "addUser request has failed")
            livebox3RequestError.andError(LiveboxRequestError.FAILURE, "addUser request has failed")
            request.setError(livebox3RequestError)
        }
        return success
    }

    override fun doRemoveUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean {
        // Deletes the account only after confirming it exists; a missing user counts as success
        // and no request is sent. doUserExists sets its own request to NO_ERROR before returning,
        // so a failed user-list read shows up here as a missing user.
        Logger.d(LOG_TAG, "entering")
        var success = false
        val livebox3Error = LiveboxRequestErrorContainer()
        val doUserExistsRequest = LiveboxRequestInternal<Boolean>()
        val doUserExists = doUserExists(doUserExistsRequest, userId)
        val doUserExistsRequestError = doUserExistsRequest.error.liveboxRequestError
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
        // This container replaces the error sendRequest stored on the request.
        request.setError(livebox3Error)
        request.updateProgress(100)
        return success
    }

    private fun doUserExists(request: LiveboxRequestInternal<Boolean>, username: String): Boolean {
        // Relies on doGetUsers, whose failures give an empty list, so false means the user is
        // either absent or could not be read.
        Logger.d(LOG_TAG, "entering")
        val userList = doGetUsers(LiveboxRequestInternal())
        request.setError(LiveboxRequestError.NO_ERROR)
        request.updateProgress(100)
        return userList.contains(username)
    }

    private fun findDevicesListToSetOwner(oldListOfDevices: Collection<ILiveboxDevice>, newListOfDevices: List<ILiveboxDevice>): List<String> {
        // Collects IP devices in the new list whose id is absent from the old list, compared
        // exactly. For example, old [A, B] and new [B, C] give [C]. Non-IP devices are skipped on
        // both sides.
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

    private fun findDevicesListToRemoveOwner(oldListOfDevices: Collection<ILiveboxDevice>, newListOfDevices: List<ILiveboxDevice>): List<String> {
        // Counterpart of the method above: IP devices of the old list that are missing from the
        // new one. With old [A, B] and new [B, C] this gives [A].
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
        // Registers a remote-access user with its name and cookie. The request's error is replaced
        // by an empty container on success, or by FAILURE otherwise.
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val livebox3Error = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
            param.put("username", userName)
            param.put("cookie", wassupCookie)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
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
        // Same pattern for removeUser, sending only the name.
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
        // Lists remote-access user names from the status array. A missing array gives an empty
        // list, and a failed call gives null. Success or failure is only logged, based on the
        // error sendRequest stored.
        Logger.d(LOG_TAG, "entering")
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
        // Reads the remote-access state through GetRemoteAccessState; the result is null when the
        // call fails.
        val remoteAccessStatus = sendRequest(request, "OrangeRemoteAccess", "get", NO_PARAM, 0, 100,
                GetRemoteAccessState, null) as RemoteAccessStatus?
        Logger.d(LOG_TAG, "Get remote access status successful : $remoteAccessStatus")
        return remoteAccessStatus
    }

    override fun doEnableRemoteAccess(request: LiveboxRequestInternal<*>, enable: Boolean): Boolean {
        // Sends Activate with the flag and returns the status from the reply. The request keeps
        // the error that sendRequest stored.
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
        return ret
    }

    // ------------
    //  Auto Diagnostic
    // ------------
    override fun doExecuteAutoDiag(request: LiveboxRequestInternal<*>, diagId: String): Boolean {
        // Launches the diagnostic script named by diagId and returns the status flag; a false
        // status adds FAILURE.
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val container = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
            param.put("id", diagId)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: " + e.message)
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
        // Cancels the running diagnostic, with the same status handling as the execute call.
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val livebox3Error = LiveboxRequestErrorContainer()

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
        // Reads the diagnostic state through Livebox3Step5RequestPerformerDoGetAutoDiagState; the
        // result is null on failure.
        return sendRequest(request, "AutoDiag", "getDiagnosticsState", NO_PARAM, 0, 100,
                Livebox3Step5RequestPerformerDoGetAutoDiagState, null) as AutoDiagState?
    }

    override fun doGetAutoDiagScriptList(request: LiveboxRequestInternal<*>): List<String> {
        // Lists the available diagnostic scripts from the status array; doIsSpeedTestEnabled
        // checks this list for visuService. Any failure gives an empty list.
        Logger.d(LOG_TAG, "entering")
        val result = sendRequest(request, "AutoDiag", "listDiagnostics", NO_PARAM, 0, 100,
                { response, _ ->
                    val scripts = response.optJSONArray("status") ?: JSONArray()
                    (0 until scripts.length()).map { scripts.optString(it) }
                }, null) as? List<String>
        val list = result ?: emptyList()
        Logger.d(LOG_TAG, "Get AutoDiag scripts successful : " + list)
        return list
    }

    override fun doSetUserInput(request: LiveboxRequestInternal<*>, userInput: String?): Boolean {
        // Sends user input to a running diagnostic. A null input drops the key, since org.json
        // removes keys put with null.
        Logger.d(LOG_TAG, "entering")
        var ret = false
        val container = LiveboxRequestErrorContainer()
        val param = JSONObject()
        try {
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
        // Guest Wi-Fi operations are not available on this box. Each of them marks the request
        // NOT_SUPPORTED and returns null without sending anything.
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
        // Reads the SpeedTest status flag, and a failed read counts as disabled. The extra
        // script-list request runs only when the flag is true. The final value is stored on the
        // box model, which must be set.
        Logger.d(LOG_TAG, "entering")
        var speedTestIsEnabled = sendRequest(request, "SpeedTest", "get", NO_PARAM, 0, 100,
                { response, _ -> response.optBoolean("status") }, null) as? Boolean
        if (speedTestIsEnabled == null) {
            speedTestIsEnabled = false
        }
        Logger.d(LOG_TAG, "Is SpeedTest Enabled parsing result : $speedTestIsEnabled")
        // Speed test reported enabled but the 'visuService' script is missing => reported as unavailable
        if (speedTestIsEnabled) {
            val autoDiagScriptListRequest = LiveboxRequestInternal<List<String>>()
            val autoDiagScriptList = doGetAutoDiagScriptList(autoDiagScriptListRequest)
            if (!autoDiagScriptList.contains("visuService")) {
                Logger.v(LOG_TAG, "'visuService' script is not available.")
                speedTestIsEnabled = false
            }
        }
        livebox!!.isSpeedTestAvailable = speedTestIsEnabled
        return speedTestIsEnabled
    }

    override fun doGetAllWifiGuestData(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData? {
        Logger.d(LOG_TAG, "entering")
        request.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doGetOntSfpStatus(parRequest: LiveboxRequestInternal<OntSfpInfo>): OntSfpInfo? {
        // Not available here either: the request is marked NOT_SUPPORTED and null is returned.
        Logger.d(LOG_TAG, "entering")
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Adapter for two-argument parsers. It casts the lambda to Function so the general overload
     * can tell its arity at run time, and it forwards updateError.
     */
    protected fun sendRequest(parRequest: LiveboxRequestInternal<*>, wsService: String, wsMethod: String, wsParams: JSONObject?,
                              parProgressMin: Int, parProgressMax: Int, parseResponse: (JSONObject, Array<out Any?>) -> Any?, vararg parsingParameters: Any?,
                              withAuthentication: Boolean = true, updateError: Boolean = true): Any? =
        sendRequest(parRequest, wsService, wsMethod, wsParams, parProgressMin, parProgressMax, parseResponse as Function<Any?>, *parsingParameters, withAuthentication = withAuthentication, updateError = updateError)

    /**
     * Adapter for one-argument parsers. updateError keeps its default, so the collected error is
     * always stored.
     */
    protected fun sendRequest(parRequest: LiveboxRequestInternal<*>, wsService: String, wsMethod: String, wsParams: JSONObject?,
                              parProgressMin: Int, parProgressMax: Int, parseResponse: (JSONObject) -> Any?, vararg parsingParameters: Any?,
                              withAuthentication: Boolean = true): Any? =
        sendRequest(parRequest, wsService, wsMethod, wsParams, parProgressMin, parProgressMax, parseResponse as Function<Any?>, *parsingParameters, withAuthentication = withAuthentication)

    /**
     * Central request path. Unless withAuthentication is false, authentication is checked first;
     * then postWs is called and the parser runs on a non-null reply. A Step4ParserException during
     * parsing can lead to one retry after re-authentication. Progress is reported at 33, 66 and
     * 100 within parProgressMin..parProgressMax. Unless updateError is false, the collected errors
     * are stored on the request. Returns the parser result or null.
     */
    protected fun sendRequest(
        parRequest: LiveboxRequestInternal<*>,
        wsService: String,
        wsMethod: String,
        wsParams: JSONObject?,
        parProgressMin: Int,
        parProgressMax: Int,
        parseResponse: Function<Any?>?,
        vararg parsingParameters: Any?,
        withAuthentication: Boolean = true,
        autoReAuthentication: Boolean = true,
        ignoreResponse: Boolean = false,
        updateError: Boolean = true
    ): Any? {
        Logger.d(LOG_TAG, "entering service=$wsService, method=$wsMethod, params=$wsParams")
        val requestError = LiveboxRequestErrorContainer()
        var resultObj: Any? = null

        var isLastAttempt = false
        var canTryAuthentication = true
        // If the check fails, the loop is skipped and the check's error is kept.
        var isAuthenticOk = if (withAuthentication) checkAuthentication(parRequest) else true
        if (!isAuthenticOk) {
            requestError.andError(parRequest.getError())
        }
        parRequest.updateProgress(33, parProgressMin, parProgressMax)

        while (isAuthenticOk && canTryAuthentication) {
            // Cleared at the top so the loop ends after one pass unless the parser-exception
            // branch sets it again.
            canTryAuthentication = false

            try {
                // post the ws
                val jObj = postWs(wsService, wsMethod, wsParams, parRequest, autoReAuthentication)

                parRequest.updateProgress(66, parProgressMin, parProgressMax)
                // With ignoreResponse the reply is not examined, so a null reply adds no error;
                // only exceptions and the authentication check can add one.
                if (ignoreResponse) {
                    Logger.v(LOG_TAG, "Ignored response.")
                    break
                }
                // parse json received
                if (jObj != null) {
                    Logger.i(LOG_TAG, "$wsService request -> response = $jObj")
                    // With a null parser only the null-reply and exception checks apply, and the
                    // loop ends with a null result.
                    if (parseResponse != null) {
                        // if there was a parsing function set, we call it
                        try {
                            // parseResponse takes the reply alone, or the reply and the parsing
                            // parameters; a single array argument is passed on as the parameters.
                            @Suppress("UNCHECKED_CAST")
                            val parameters = if (parsingParameters.size == 1 && parsingParameters[0] is Array<*>) parsingParameters[0] as Array<out Any?> else parsingParameters
                            // A single array argument is spread into the parameters, so arrayOf(a,
                            // b, c) reaches the parser as three items, while a lone non-array
                            // value such as null arrives as a one-element array. Lambdas taking
                            // only the reply are Function1 and get the reply alone.
                            resultObj = if (parseResponse is Function1<*, *>) (parseResponse as (JSONObject) -> Any?)(jObj)
                                        else (parseResponse as (JSONObject, Array<out Any?>) -> Any?)(jObj, parameters)
                            break
                        } catch (parseExc: Step4ParserException) {
                            // Without autoReAuthentication the exception is swallowed.
                            // canTryAuthentication is already false, so the loop ends with a null
                            // result and no error added.
                            if (autoReAuthentication) {
                                // Returns true only when re-login succeeded on the first attempt
                                // and no non-authentication error followed it. On the second
                                // attempt it always returns false, which ends the loop.
                                canTryAuthentication = handleStep5ParserException(
                                    parseExc,
                                    isLastAttempt,
                                    parRequest,
                                    requestError
                                )
                                isLastAttempt = true
                                continue
                            }
                        }
                    }
                } else {
                    val msg =
                        "Cannot post request - Service :" + wsService + " Method : " + wsMethod +
                                " Params : " + wsParams +
                                " got null return."
                    Logger.e(LOG_TAG, msg)
                    requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                    break
                }
            } catch (e: ParsingException) {
                // postWs throws ParsingException for an unparsable or non-object reply, or for a
                // null service or method.
                val msg = "Error parsing JSON$e"
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                break
            }
        }
        if (updateError) {
            parRequest.setError(requestError)
        }
        parRequest.updateProgress(100, parProgressMin, parProgressMax)

        return resultObj
    }

    /**
     * Send a POST request on Livebox HTTP server
     * - If response is not empty, it parses it and returns the corresponding JSONObject
     * - If response is empty or the HTTP request fails, this method returns a null object
     * - If the response cannot be parsed as a JSONObject, a ParsingException is thrown
     *
     * @param service    Path to JSon
     * @param method     JSon method to invoke
     * @param parameters parameters to invoke JSon method
     *
     * @return JSONObject with parsed response or null object in case of problem
     */
    @Throws(ParsingException::class)
    @Synchronized
    fun postWs(service: String?, method: String?, parameters: JSONObject?, request: LiveboxRequestInternal<*>, autoReAuthentication: Boolean = true): JSONObject? {
        // Synchronized, so postWs calls through one instance go out one at a time, and
        // httpClient's last-response fields belong to the current call when read. Each pass posts
        // service, method and parameters to ws. If the reply lists an authentication error and
        // autoReAuthentication is set, the box is marked unauthenticated, a new login is tried,
        // and on success the request is sent once more.
        var parameters = parameters
        var response: JSONObject? = null

        // A null parameters object is replaced by an empty one, so the body always has a
        // parameters field.
        if (parameters == null) {
            parameters = JSONObject()
            Logger.d(LOG_TAG, "No parameters")
        } else {
            Logger.d(LOG_TAG, "Parameters: $parameters")
        }

        if (service == null || method == null) {
            Logger.e(LOG_TAG, "Null service or method parameter !")
            throw ParsingException("Null service or method parameter !")
        }
        // bFirstTry limits the resend to one; a second authentication error is only logged.
        var bFirstTry = true
        var bLoop = bFirstTry
        while (bLoop) {
            bLoop = false
            val headerList = Properties()
            headerList["Content-Type"] = "application/x-sah-ws-4-call+json"

            // Add context ID if not null
            val contextID = contextId
            // Header format is X-Sah, a space and the context id, e.g. "X-Sah abc". No header is
            // added when there is no context id.
            if (contextID != null && contextID.isNotEmpty()) {
                val authString = StringBuilder()
                authString.append("X-Sah")
                authString.append(" ")
                authString.append(contextID)
                headerList["Authorization"] = authString.toString()
            }

            // Creates JSON body
            val jsonBody = JSONObject()
            try {
                jsonBody.put("service", service)
                jsonBody.put("method", method)
                jsonBody.put("parameters", parameters)
            } catch (jsonExc: JSONException) {
                Logger.e(LOG_TAG, jsonExc.message)
            }
            // Elapsed time covers only executeRequest; e.g. tm1 1000 and tm2 1250 pass a duration
            // of 250 ms to setDuration. The value is passed again on a resend.
            val tm1 = System.currentTimeMillis()
            val postRequest = HttpPostRequest(liveboxBaseUrl)
            postRequest.urlPath = "ws"
            postRequest.addHeaders(headerList)
            postRequest.setBody(jsonBody)
            var tm2:Long = 0
            httpClient.executeRequest(postRequest)
            tm2 = System.currentTimeMillis()


            val duration: Long = tm2 - tm1
            request.setDuration(duration)
            Logger.d(
                LOG_TAG,
                "duration : $duration ms -  Path : $service:$method - Params : $parameters"
            )
            // Receive and check a response
            // then check the HTTP response code
            val responseCode = httpClient.lastResponseCode
            if (responseCode == 200) {
                Logger.i(LOG_TAG, "HTTP response OK.")
                // Parse the JSON response
                try {
                    val jsonString = httpClient.lastResult
                    // An empty body leaves response null with only a log line, and callers see it
                    // as a null reply.
                    if (jsonString != null && jsonString.isNotEmpty()) {
                        response = JSONTokener(jsonString).nextValue() as JSONObject
                    } else {
                        Logger.e(LOG_TAG, "Empty response.")
                    }
                    if (response != null) {
                        // Error objects are scanned until the first authentication error; other
                        // errors are not handled here.
                        val parseErr = Livebox3Step4ErrorJsonParser.getErrors(response)
                        // only the first authentication error is handled
                        for (pErr in parseErr) {
                            if (autoReAuthentication && pErr.isAuthentError) {
                                if (!bFirstTry) {
                                    Logger.i(
                                        LOG_TAG,
                                        "Authentication error received on retry. We give up."
                                    )
                                } else {
                                    Logger.i(
                                        LOG_TAG,
                                        "Authentication error received. We gonna try to authenticate and send again the request."
                                    )
                                    // The box is marked unauthenticated before checkAuthentication
                                    // runs. A failed check sets AUTHENT_ERROR on the request, and
                                    // no resend happens.
                                    livebox!!.setAuthenticationStatus(false)
                                    Logger.d(LOG_TAG, "Post() : CheckAuthentication")
                                    val auth = checkAuthentication(request)
                                    // send the request again once authenticated
                                    bLoop = auth
                                    if (!auth) {
                                        Logger.i(LOG_TAG, "Request needs to be authentified.")
                                        val error = LiveboxRequestErrorContainer()
                                        error.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                                        request.setError(error)
                                    }
                                    bFirstTry = false
                                }
                                break
                            }
                        }
                        // Every parsed reply is stored through addLastRawAnswer with service,
                        // method, parameters, formatted duration and body, keyed by
                        // "service:method parameters".
                        if (livebox != null) {
                            // Save the raw communication
                            val rawCommData = JSONObject()
                            rawCommData.put("service", service)
                            rawCommData.put("method", method)
                            rawCommData.put("parameters", parameters)
                            val durationStr = String.format(Locale.getDefault(), "%d ms", duration)
                            rawCommData.put("duration", durationStr)
                            rawCommData.put("response", response)
                            livebox!!.addLastRawAnswer(service + ":" + method + " " + parameters, rawCommData)
                        }
                    }
                } catch (e: JSONException) {
                    Logger.e(LOG_TAG, "JSON object parsing failed.")
                    throw ParsingException("JSON object parsing failed.")
                } catch (castException: ClassCastException) {
                    Logger.e(LOG_TAG, "Parsed object is not a JSONObject.")
                    throw ParsingException("Parsed object is not a JSONObject.")
                }
            } else if (responseCode == 0 || responseCode == 408) {
                Logger.i(LOG_TAG, "HTTP response TIMEOUT.")
                // 408 or no response code: report a timeout
                val error = LiveboxRequestErrorContainer()
                error.setError(ILiveboxRequest.LiveboxRequestError.TIMEOUT)
                request.setError(error)
            } else {
                Logger.w(LOG_TAG, "HTTP request error code received: " + responseCode)
            }
        }

        return response
    }


    private fun handleStep5ParserException(
        parseExc: Step4ParserException,
        isLastAttempt: Boolean,
        parRequest: LiveboxRequestInternal<*>,
        requestError: LiveboxRequestErrorContainer
    ): Boolean {
        // Decides from the error objects carried by the exception whether sendRequest or a PPP
        // loop may retry. The value from the last error object wins: e.g. [authentication error,
        // other error] on a first attempt re-authenticates but then returns false with FAILURE
        // added.
        Logger.d(LOG_TAG, "entering")
        var canTryAuthentication = false
        for (errObj in parseExc.errObjs) {
            val jsonerr = errObj
            if (jsonerr.isAuthentError) {
                if (!isLastAttempt) {
                    Logger.d(
                        LOG_TAG,
                        "First authent error inside JSON, trying to re-authenticate..."
                    )
                    // mark the livebox as unauthentified, then authenticate again
                    livebox!!.setAuthenticationStatus(false)
                    // The re-authentication check runs on parRequest, whose progress is then set
                    // to 40 without a range.
                    canTryAuthentication = checkAuthentication(parRequest)
                    parRequest.updateProgress(40)
                    if (!canTryAuthentication) {
                        Logger.e(LOG_TAG, "Auto authentication failed, giving up...")
                        requestError.andError(
                            ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED,
                            "Auto authentication failed, giving up..."
                        )
                    }
                } else {
                    Logger.e(LOG_TAG, "Second authent error inside JSON, giving up...")
                    requestError.andError(
                        ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED,
                        "Second authent error inside JSON, giving up..."
                    )
                    canTryAuthentication = false
                }
            } else {
                val msg =
                    "Got error inside JSON that was not authent due, consequently returning failure: $errObj"
                Logger.e(LOG_TAG, msg)
                requestError.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                canTryAuthentication = false
            }
        }

        return canTryAuthentication
    }
}
