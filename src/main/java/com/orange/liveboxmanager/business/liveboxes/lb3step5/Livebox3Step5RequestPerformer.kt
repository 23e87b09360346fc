package com.orange.liveboxmanager.business.liveboxes.lb3step5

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

open class Livebox3Step5RequestPerformer(lbBaseUrl: String) : AbstractLiveboxRequestPerformer(lbBaseUrl) {

    protected var mCapabilities: ILiveboxCapabilities? = Livebox3Step5Capabilities()

    override val defaultLiveboxInterfaces: LiveboxInterfaces
        get() = defaultLiveboxInterfacesValue

    override fun doInternalAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials?): Boolean {
        Logger.d(LOG_TAG, "entering")
        // This throws NullPointerException when the credentials are null.
        return doAuthentication(parRequest, parSessionCredentials!!, false)
    }

    override fun doCheckPassword(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials): Boolean {
        Logger.d(LOG_TAG, "entering")
        return doAuthentication(parRequest, parSessionCredentials, true)
    }

    override fun doAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials, updateRequestProgress: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")

        var authenticationStatus = NOT_AUTHENTICATED

        if (updateRequestProgress) {
            // Progress is only reported when called from doCheckPassword. doInternalAuthentication
            // leaves the caller's progress untouched.
            parRequest.updateProgress(50)
        }

        val headers = Properties().apply {
            this["Content-Type"] = "application/x-sah-ws-4-call+json"
            // This Authorization value selects login and password context creation.
            // doCheckWassupCookie sends a cookie-based value to the same service instead.
            this["Authorization"] = "X-Sah-Login"
        }

        val body = JSONObject()
        val params = JSONObject()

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

        val request = HttpPostRequest(liveboxBaseUrl).apply {
            setUrlPath(WEBSERVICE_URL)
            addHeaders(headers)
            setBody(body)
        }

        authenticationStatus = sendAndParseAuthenticationRequest(parRequest, request)

        // Get Livebox interfaces names.
        if (authenticationStatus) {
            // A fresh request object is used so that errors from the interface lookup never
            // overwrite this request's authentication result. A null result keeps the current
            // interfaces.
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
        Logger.d(LOG_TAG, "entering")

        var authStatus = false
        val response = httpClient.executeRequest(httpRequest)
        val responseCode = httpClient.getLastResponseCode()

        // Manage request return value : OK / Error
        if (responseCode == 200) {
            // Ok, response received
            try {
                // Parse JSON response, extract sessionId from request contextID
                if (response!!.isNotEmpty()) {
                    // nextValue() may return an array, string or number. Anything other than an
                    // object throws ClassCastException, which is reported below as AUTHENT_ERROR.
                    val jsonResponse = JSONTokener(response).nextValue() as JSONObject
                    val jsonResponseData = jsonResponse.optJSONObject("data")
                    if (jsonResponseData == null) {
                        Logger.e(LOG_TAG, "Missing \"data\" node in authent response.")
                        parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                    } else {
                        // optString returns "" when the key is absent, so this single emptiness
                        // check covers both a missing and an empty contextID.
                        val sessionIdCandidate = jsonResponseData.optString("contextID")
                        if (sessionIdCandidate.isNotEmpty()) {
                            Logger.i(LOG_TAG, "Victory : authent success.")
                            authStatus = true

                            setContextId(sessionIdCandidate)
                            livebox?.setAuthenticationStatus(true)
                            // AUTHENTICATION_HEADERS belongs to ILiveboxRequestPerformer, not to
                            // this instance, so every performer that reads it picks up the new
                            // context ID. It is only written on success, so a failed login leaves
                            // the previous entries in place.
                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-Context"] = sessionIdCandidate

                            // Extract and set X-SessID header for Livebox 3 step 5
                            if (httpClient.getLastResponseHeaders() != null) {
                                val responseHeaders = httpClient.getLastResponseHeaders()!!
                                // Set-Cookie: sessid=<session id>; path=/
                                responseHeaders["Set-Cookie"]?.let {
                                    for (i in it.indices) {
                                        // This is a case-sensitive substring match. Only the first
                                        // Set-Cookie entry that contains it is used, because of
                                        // the break below.
                                        if (it[i].contains("sessid")) {
                                            val sessionIdCookie = it[i]
                                            val indexOfSeparator = sessionIdCookie.indexOf(';')
                                            // The value keeps the cookie name. For example,
                                            // "sessid=ab12; path=/" gives "sessid=ab12". With no
                                            // ';' the whole cookie string is used.
                                            val xSessionId = if (indexOfSeparator >= 0) sessionIdCookie.substring(0, indexOfSeparator) else sessionIdCookie
                                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-SessId"] = xSessionId
                                            break
                                        }
                                    }
                                }
                            }

                            // The language header is fixed and is only added after a successful
                            // login.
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
            // The error is set before the body is parsed, so AUTHENT_REJECTED stays in place even
            // if the body turns out not to be valid JSON.
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)

            // Test if wait time provided
            if (response != null && response.isNotEmpty()) {
                try {
                    val jsonResponse = JSONTokener(response).nextValue() as JSONObject
                    // If loginfailedcount exceeded, user must wait before next try
                    val jsonResponseData = jsonResponse.optJSONArray("errors")

                    if (jsonResponseData != null) {
                        Logger.v(LOG_TAG, "Found errors : $jsonResponseData")
                        for (i in 0 until jsonResponseData.length()) {
                            // This throws JSONException when an element is not an object, which
                            // ends the loop. Any wait time already stored is kept.
                            val error = jsonResponseData.getJSONObject(i)
                            if (error.has("waittime")) {
                                val waitTime = error.optInt("waittime", 0)
                                Logger.i(LOG_TAG, "Authentication request failed and must wait $waitTime seconds before next try.")
                                // Each error that carries waittime overwrites rawResult, so the
                                // last one in the array wins. A non-numeric waittime becomes 0.
                                parRequest.rawResult = waitTime
                            }
                        }
                    }

                } catch (e: JSONException) {
                    Logger.w(LOG_TAG, "JSON object parsing failed.")
                }
            }
        } else {
            // Other HTTP request error
            Logger.w(LOG_TAG, "HTTP request error code received: $responseCode")
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
        }

        return authStatus
    }

    override fun doLogOut(parRequest: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        HttpGetRequest(liveboxBaseUrl).setUrlPath(PATH_TO_LOG_OUT)

        val loggedOut: Boolean
        if (httpClient.getLastResponseCode() == 200) {
            loggedOut = true
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
            // The context ID is cleared only on a 200 code. Otherwise it is kept.
            setContextId(null)
        } else {
            loggedOut = false
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }
        return loggedOut
    }

    private fun doLogInAdminGroup(parRequest: LiveboxRequestInternal<Boolean>, password: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var autRes = false
        val errors = LiveboxRequestErrorContainer()

        var authCheck = checkAuthentication(parRequest)
        if (!authCheck) {
            // A failed check copies the request's own error into the container, and that container
            // replaces it at the end.
            errors.andError(parRequest.error)
        }
        parRequest.updateProgress(10)

        // The loop body runs at most once because authCheck is cleared at its end. It works as an
        // if block that is skipped when checkAuthentication fails.
        while (authCheck) {
            val params = JSONObject()
            try {
                params.put("name", "admin")
                params.put("password", password)
                val group = JSONArray().apply {
                    // The account is asked to join both the "http" and the "admin" groups.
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
                val response = postWs("UserManagement", "authenticate", paramsJSON, parRequest)
                if (response == null) {
                    val msg = "Cannot post request - Service :UserManagement Method : authenticate Params : name=${paramsJSON.optString("name")} got null return."
                    Logger.e(LOG_TAG, msg)
                    errors.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, msg)
                } else {
                    // parseStatus may throw ParsingException or Step4ParserException. Both are
                    // turned into FAILURE below, and autRes stays false.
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
            // A separate request keeps the sub-call's progress updates (10 and 100) off
            // parRequest. Only its errors are merged in.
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
                            // Logging out after the change clears the context ID, so the old
                            // session is not reused. A logout failure is merged into the errors,
                            // but res stays true.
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
                // This is added on top of the errors already merged from the admin group attempt.
                errors.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)
            }

            authCheck = false
        }
        parRequest.setError(errors)
        parRequest.updateProgress(100)
        return res
    }

    /**
     * Unlike doAuthentication, progress is always reported here. The result is never null even
     * though the type allows it.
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
            // With org.json, putting a null value removes the key, so a null cookie sends no
            // "cookie" parameter at all.
            params.put("cookie", parWassupCookie)
            body.put("parameters", params)
            Logger.v(LOG_TAG, "CreateContext body built for Wassup cookie authentication")
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "This can never happen as parsed JSON is hard coded: ${e.message}")
        }

        val request = HttpPostRequest(liveboxBaseUrl).apply {
            setUrlPath(WEBSERVICE_URL)
            addHeaders(headers)
            setBody(body)
        }

        authenticationStatus = sendAndParseAuthenticationRequest(parRequest, request)

        // Get Livebox interfaces names.
        if (authenticationStatus) {
            doGetLiveboxInterfacesName(LiveboxRequestInternal())?.let {
                setLiveboxInterfaces(it)
            }
        }

        parRequest.updateProgress(100)

        return authenticationStatus
    }

    companion object {

        private val LOG_TAG = Livebox3Step5RequestPerformer::class.java.name

        /**
         * This one instance, including its list, is returned by every read of
         * defaultLiveboxInterfaces, so changes made through it are seen by all callers. The
         * constants it uses are declared further down, but const values are inlined at compile
         * time, so their order here does not matter.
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

        private const val NOT_AUTHENTICATED = false

        private const val HOME_LAN = "HomeLan"
        private const val WEBSERVICE_URL = "ws"
        private const val APPLICATION_NAME_PARAM = "applicationName"
        private const val AUTH_LOGIN_PARAM = "username"
        private const val AUTH_PWD_PARAM = "password"

        private val NO_PARAM: JSONObject? = null

        private const val PATH_TO_LOG_OUT = "logout"

        const val DECT_DEVICES = "dect_devices"
        const val IP_DEVICES = "ip_devices"
        const val SSW_DEVICES = "ssw_devices"
        const val USB_LOGICAL_DEVICES = "usb_logical_devices"
        const val USB_PHYSICAL_DEVICES = "usb_physical_devices"

        const val TAG_PAUSABLE = "pausable"
        const val TAG_PAUSE_ALLOWED = "pause_allowed"
        const val TAG_PAUSE_FORBIDDEN = "pause_forbidden"
        const val TAG_PAUSE_SCHEDULED = "pause_scheduled"
        private const val ALLOWFULLINTERNET = "allow"
        private const val FORBIDINTERNET = "forbid"

    }

}
