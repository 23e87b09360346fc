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

open class Livebox3Step4RequestPerformer(parLBBaseUrl: String) :
        AbstractLiveboxRequestPerformer(parLBBaseUrl) {

    companion object {

        private const val PATH_TO_CHANGE_ADMIN_PASSWORD = "sysbus/UserManagement:changePassword"

        private const val PATH_TO_LOG_OUT = "logout"
        private const val PATH_TO_LOG_IN_ADMIN_GROUP = "sysbus/UserManagement:authenticate"

        private const val PATH_TO_GET_WAN_INFO = "sysbus/NMC:getWANStatus"

        private const val PATH_TO_GET_DEVICE_INFO = "sysbus/DeviceInfo"
        private const val AUTH_URL = "authenticate"
        private const val AUTH_LOGIN_PARAM = "username"
        private const val AUTH_PWD_PARAM = "password"

        private const val ALLOWFULLINTERNET = "allow"
        private const val DEFAULT_WIFI_24GHZ_INTERFACE = "wl0"
        private const val FORBIDINTERNET = "forbid"
        private const val FORCE_GET = true
        private const val NOT_AUTHENTICATED = false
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
        /**
         * The interface name wl0 is written into this path, apart from
         * DEFAULT_WIFI_24GHZ_INTERFACE, so changing one does not change the other.
         */
        private const val PATH_TO_SHUTDOWN_WIFI = "sysbus/NeMo/Intf/wl0:setWLANConfig"
        private const val PATH_TO_WRITE_SCHEDULE = "sysbus/Scheduler:addSchedule"

        private val LOG_TAG = Livebox3Step4RequestPerformer::class.java.name

        /**
         * The same instance is returned by every call to getDefaultLiveboxInterfaces. Only the
         * first field is set, to "wl0".
         */
        val defaultLiveboxInterfacesValue = LiveboxInterfaces("wl0", "","","","","","","", ArrayList())
    }

    override fun getDefaultLiveboxInterfaces(): LiveboxInterfaces {
        return defaultLiveboxInterfacesValue
    }

    override fun doAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials, updateRequestProgress: Boolean): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Progress moves to 50 and then 100 only when asked. The password check asks for it and
        // internal re-authentication does not.
        if (updateRequestProgress) {
            parRequest.updateProgress(50)
        }
        val loRequest = HttpPostRequest(liveboxBaseUrl)

        loRequest.urlPath = AUTH_URL
        loRequest.addUrlParameter(AUTH_LOGIN_PARAM, parSessionCredentials.login)
        loRequest.addUrlParameter(AUTH_PWD_PARAM, parSessionCredentials.password)

        val loAuthenticationSuccess = sendAndParseAuthenticationRequest(parRequest, loRequest)

        if (loAuthenticationSuccess) {
            // Interface names are fetched only after a successful login, on a throwaway request so
            // its errors never reach parRequest. A null result keeps the previous
            // liveboxInterfaces.
            val interfaces = doGetLiveboxInterfacesName(LiveboxRequestInternal<LiveboxInterfaces>())
            if (interfaces != null) {
                this.liveboxInterfaces = interfaces
            }
        }

        if (updateRequestProgress) {
            parRequest.updateProgress(100)
        }
        return loAuthenticationSuccess
    }

    /**
     * Returns true only for an HTTP 200 whose JSON object has a non-empty "data.contextID". A 401
     * reports AUTHENT_REJECTED, any other code reports AUTHENT_ERROR, and both return false.
     */
    private fun sendAndParseAuthenticationRequest(parRequest: LiveboxRequestInternal<*>, httpRequest: HttpPostRequest): Boolean {
        Logger.d(LOG_TAG, "entering")
        var loReturnValue = false
        val loStResponse = httpClient.executeRequest(httpRequest)
        val loResponseCode = httpClient.lastResponseCode

        if (loResponseCode == 200) {
            try {
                if (loStResponse != null && loStResponse.isNotEmpty()) {

                    val loJson = JSONTokener(loStResponse).nextValue()

                    // A top-level value that is not an object, such as an array, throws
                    // ClassCastException, which is reported as AUTHENT_ERROR below.
                    val loDataObject = (loJson as JSONObject).optJSONObject("data")
                    if (loDataObject == null) {
                        Logger.e(LOG_TAG, "Missing \"data\" node in authent response.")
                        parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                    } else {
                        // optString yields "" for a missing key, so an absent and an empty
                        // contextID are rejected alike.
                        val contextid = loDataObject.optString("contextID")
                        if (contextid.isEmpty()) {
                            Logger.e(LOG_TAG, "Missing \"contextID\" node in authent response : $loDataObject")
                            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
                        } else {
                            loReturnValue = true
                            Logger.i(LOG_TAG, "Victory : authent success.")
                            livebox?.setAuthenticationStatus(true)
                            // The context id is kept both on this performer and as the X-Context
                            // header in the map shared through ILiveboxRequestPerformer, so the
                            // headers are not held on this instance alone.
                            setContextId(contextid)
                            ILiveboxRequestPerformer.AUTHENTICATION_HEADERS["X-Context"] = contextid
                            val headers = httpClient.lastResponseHeaders
                            if (headers != null) {
                                val cookies = headers["Set-Cookie"]
                                if (cookies != null) {
                                    for (i in cookies.indices) {
                                        // Only the first Set-Cookie value containing "sessid" is
                                        // used, cut before its first ';'. For example,
                                        // "sessid=abc; Path=/" becomes "sessid=abc".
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
            Logger.w(LOG_TAG, "Received HTTP error 401. Credentials are not valid.")
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)

            if (loStResponse != null && loStResponse.isNotEmpty()) {
                try {
                    val loJson = JSONTokener(loStResponse).nextValue() as JSONObject?

                    if (loJson != null) {

                        // Every error entry carrying "waittime" overwrites the raw result, so the
                        // last one wins. A non-numeric waittime gives 0. A body that fails to
                        // parse only logs, and AUTHENT_REJECTED stays set.
                        val errors = loJson.optJSONArray("errors")
                        if (errors != null) {
                            Logger.v(LOG_TAG, "Found errors : $errors")
                            val len = errors.length()
                            for (i in 0 until len) {
                                val `object` = errors.getJSONObject(i)
                                if (`object`.has("waittime")) {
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
            Logger.w(LOG_TAG, "HTTP request error code received: " + loResponseCode)
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR)
        }

        return loReturnValue
    }

    override fun doInternalAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials?): Boolean {
        Logger.d(LOG_TAG, "entering")
        // Null credentials throw NullPointerException here instead of failing the request.
        return doAuthentication(parRequest, parSessionCredentials!!, false)

    }

    override fun doCheckPassword(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials): Boolean {
        Logger.d(LOG_TAG, "entering")
        return doAuthentication(parRequest, parSessionCredentials, true)
    }

    /**
     * Not supported on this model. The result is null, not false, and the error is NOT_SUPPORTED.
     */
    override fun doCheckWassupCookie(parRequest: LiveboxRequestInternal<*>, parWassupCookie: String?): Boolean? {
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    override fun doLogOut(parRequest: LiveboxRequestInternal<Boolean>): Boolean {
        Logger.d(LOG_TAG, "entering")
        val loRequest = HttpGetRequest(liveboxBaseUrl)
        loRequest.urlPath = PATH_TO_LOG_OUT

        val loReturnValue: Boolean
        if (httpClient.lastResponseCode == 200) {
            loReturnValue = true
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)
            // A successful logout clears the stored context id.
            setContextId(null)
        } else {
            loReturnValue = false
            parRequest.setError(ILiveboxRequest.LiveboxRequestError.FAILURE)
        }

        return loReturnValue
    }

    /**
     * Not supported on this model. The result is null with NOT_SUPPORTED set.
     */
    override fun doLogOutRemoteAccess(parRequest: LiveboxRequestInternal<Boolean>): Boolean? {
        parRequest.setError(ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        return null
    }

    /**
     * Logs in as "admin" in the "http" and "admin" groups with the given password. Returns true
     * only when the status parser accepts the response. Errors collect in one container that is
     * set on parRequest at the end.
     */
    private fun doLogInAdminGroup(parRequest: LiveboxRequestInternal<Boolean>, password: String): Boolean {
        Logger.d(LOG_TAG, "entering")
        var loReturnValue = false

        val loErrorContainer = LiveboxRequestErrorContainer()
        // --- if not already authenticated, do it
        var needToLogin = checkAuthentication(parRequest)
        // When no login is needed, the loop is skipped and the request's current error is carried
        // into the result.
        if (!needToLogin) {
            loErrorContainer.andError(parRequest.getError())
        }

        parRequest.updateProgress(10)

        // The body runs at most once, because needToLogin is cleared at the end of each pass.
        while (needToLogin) {

            val params = JSONObject()
            try {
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

                val postResult = post(PATH_TO_LOG_IN_ADMIN_GROUP, params, parRequest)
                if (postResult == null) {
                    Logger.e(LOG_TAG, "Cannot post to '$PATH_TO_LOG_IN_ADMIN_GROUP' got null return.")
                    loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.FAILURE, "Cannot post to '$PATH_TO_LOG_IN_ADMIN_GROUP' got null return.")
                } else {

                    // Both a parser exception and a false status count as FAILURE and return
                    // false.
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

        parRequest.setError(loErrorContainer)
        parRequest.updateProgress(100)

        return loReturnValue
    }


    /**
     * Authenticates to the admin group with oldPassword, posts newPassword, then logs out.
     * Progress goes 10, 25, 100. Returns true only when the change status is accepted.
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
            // The admin login runs on its own request, and only its error is merged here. Its
            // failure adds AUTHENT_REJECTED, and the password change is not attempted.
            val resultAdmin = doLogInAdminGroup(newRequest, oldPassword)
            loErrorContainer.andError(newRequest.getError())

            if (!resultAdmin) {
                Logger.e(LOG_TAG, "Fail to authenticate to admin group, don't go further")
                loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.AUTHENT_REJECTED)
            } else {

                parRequest.updateProgress(25)

                val params = JSONObject()
                try {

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

                        loReturnValue = Livebox3Step4StatusJsonParser.parseStatus(postResult)
                        if (loReturnValue) {
                            loErrorContainer.andError(ILiveboxRequest.LiveboxRequestError.NO_ERROR)

                            loReturnValue = true

                            // --- at the end, do log out...
                            val newRequest2 = LiveboxRequestInternal<Boolean>()
                            // A failed logout is merged into the errors and logged, but the result
                            // stays true because the password has already changed.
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

        // All errors collected above are set on the request at once, so earlier setError calls on
        // parRequest are overridden.
        parRequest.setError(loErrorContainer)
        parRequest.updateProgress(100)

        return loReturnValue
    }

}
