/*
 * Represents one box reached through requestPerformer: it holds client-side session state and
 * turns each API call into a request object. Most operations build a LiveboxRequestInternal and
 * then do one of two things. Either they attach a worker block whose job calls a matching do...
 * method on requestPerformer, or, after argument and capability checks, they mark the request
 * FINISHED at once with BAD_PARAMETERS or NOT_SUPPORTED. These factory methods never submit
 * anything; callers pass the returned request to submitRequest or submitRequestAndWait. The init
 * block links the performer and the network monitor back to this instance, and event listeners go
 * through a private client configured from the performer's connection data.
 */
package com.orange.liveboxmanager.business.liveboxes

import android.text.TextUtils
import android.util.Pair

import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxAddOnMode
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDataConsumptionOnInterface
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxSessionCredentials
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.datamodel.AirboxInfo
import com.orange.liveboxmanager.business.datamodel.PlugAndPlayData
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.eventmanager.EventManagerClient
import com.orange.liveboxmanager.business.eventmanager.IEventManagerClient
import com.orange.liveboxmanager.business.eventmanager.IEventManagerListener
import com.orange.liveboxmanager.business.liveboxes.common.NetworkMonitoring
import com.orange.liveboxmanager.business.requests.AbstractLiveboxRequestWorkerBlock
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

import java.util.HashMap
import java.util.Properties

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Type, form factor, capabilities and performer are fixed for the life of the object.
 * sessionCredentials is a plain parameter copied into a property with a private setter, so it can
 * later be replaced or cleared. capabilities is read synchronously in the factory methods, so each
 * feature check happens when a request is built, not when its job runs.
 */
class LiveboxBase(
    override val type: ILivebox.LiveboxType,
    override val formFactor: LiveboxFormFactor,
    override val capabilities: ILiveboxCapabilities,
    override val requestPerformer: ILiveboxRequestPerformer,
    sessionCredentials: LiveboxSessionCredentials?
) : ILivebox {

    /**
     * Client-side record of whether the session is authenticated; nothing in this class asks the
     * box for it. It is written only through setAuthenticated, which both setAuthenticationStatus
     * and resetAllAuthenticationData call.
     */
    private var _isAuthenticated: Boolean = false
    override val isAuthenticated: Boolean
        get() = _isAuthenticated
    /**
     * Public alongside setAuthenticationStatus; both paths write the same flag, so either changes
     * what isAuthenticated and toString report.
     */
    fun setAuthenticated(isAuthenticated: Boolean) {
        this._isAuthenticated = isAuthenticated
    }

    /**
     * One monitor per box instance. It receives this object in the init block, so it has to be
     * created before that block runs, as its position here ensures.
     */
    private val networkMonitor: NetworkMonitoring = NetworkMonitoring()

    fun getNetworkMonitor(): NetworkMonitoring = networkMonitor

    /**
     * Latest topology snapshot. Only the allDevices job sets it, and only when the performer's
     * response carries a non-null topology, so a response without one leaves the previous snapshot
     * in place.
     */
    override var buildTopologyJson: JSONObject? = null

    /**
     * Paired with buildTopologyJson and overwritten in the same step, so the two always describe
     * the same response.
     */
    override var buildTopologyLiveboxId: String = ""

    /**
     * Plain flag set from outside. checkSpeedTestAvailability fetches the box's answer but does
     * not write it here, so callers must store that result themselves.
     */
    private var _isSpeedTestAvailable: Boolean = false
    override var isSpeedTestAvailable: Boolean
        get() = _isSpeedTestAvailable
        set(isSpeedTestAvailable) {
            this._isSpeedTestAvailable = isSpeedTestAvailable
        }

    /**
     * Both traffic flags are set by callers and are independent; isTrafficAvailable needs both.
     * Example: global true with devices false gives false, and only true with true gives true.
     */
    override var isTrafficForDevicesAvailable: Boolean = false
    override var isTrafficGlobalAvailable: Boolean = false
    override val isTrafficAvailable: Boolean
        get() = isTrafficGlobalAvailable && isTrafficForDevicesAvailable


    /**
     * Debug text holding only the type, the form factor and the authentication flag; credentials,
     * cached answers and reachability are left out.
     */
    override fun toString(): String {
        var result = "Livebox [\n"
        result += "\tmLiveboxType = $type\n"
        result += "\tmLiveboxFormFactor = $formFactor\n"
        result += "\tmIsAuthenticated = $isAuthenticated\n"
        result += "]"
        return result
    }

    /**
     * Readable by anyone, but it changes only through the setSessionCredentials overloads, which
     * return the value just stored.
     */
    override var sessionCredentials: LiveboxSessionCredentials? = sessionCredentials
        private set

    /**
     * Starts true, so a new box counts as reachable until setReachable(false) is called.
     */
    private var mIsReachable = true
    override val isReachable: Boolean
        get() = mIsReachable

    /**
     * Holds at most one listener. A later setReachableListener call replaces it, and passing null
     * stops notifications.
     */
    private var mReachabilityListener: IReachabilityListener? = null

    /**
     * The flag is updated first, so a listener reading isReachable inside onUnreachable already
     * sees false. The callback fires on every call with false, even when the box was already
     * unreachable. A call with true only flips the flag, with no callback.
     */
    override fun setReachable(isReachable: Boolean) {
        mIsReachable = isReachable
        if (!isReachable) {
            mReachabilityListener?.onUnreachable()
        }
    }

    override fun setReachableListener(listener: IReachabilityListener?) {
        mReachabilityListener = listener
    }

    /**
     * Null keys or values are dropped silently. A repeated key overwrites the earlier answer, so
     * the map holds only the newest answer per key and grows with the number of distinct keys.
     */
    override fun addLastRawAnswer(key: String?, value: JSONObject?) {
        if (key != null && value != null)
            mLastRawAnswers[key] = value
    }

    /**
     * Builds a diagnostic JSON from the type, the form factor and the auth flag, plus a requests
     * array holding every cached answer. The array follows HashMap iteration order, which has
     * nothing to do with the order in which answers were added. If a put throws, the partly filled
     * object is still printed. If printing throws, the initial result is returned unchanged.
     */
    override fun getFormattedLastRawAnswers(): String {
        val rawAnswersJson = JSONObject()
        var result = ""

        try {
            rawAnswersJson.put("LiveboxType", type)
            rawAnswersJson.put("LiveboxFormFactor", formFactor)
            rawAnswersJson.put("IsAuthenticated", isAuthenticated)

            val array = JSONArray()
            for (this_json in mLastRawAnswers.values)
                array.put(this_json)

            rawAnswersJson.put("requests", array)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        try {
            // Pretty-prints with four spaces of indentation per nesting level.
            result = rawAnswersJson.toString(4)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Requires the performer's httpClient to be present, because the !! throws
     * NullPointerException otherwise. The Properties object is passed through without inspection.
     */
    override fun setRequestHeaders(headers: Properties?) {
        requestPerformer.httpClient!!.setHeaders(headers)
    }

    /**
     * login must be non-null or the !! throws before anything is stored; password may be null and
     * is passed as is. Delegates to the object overload, so both paths share the single write.
     */
    override fun setSessionCredentials(login: String?, password: String?): LiveboxSessionCredentials? =
        setSessionCredentials(LiveboxSessionCredentials(login!!, password))

    override fun setSessionCredentials(sessionCredentials: LiveboxSessionCredentials?): LiveboxSessionCredentials? {
        this.sessionCredentials = sessionCredentials
        return this.sessionCredentials
    }

    /**
     * True for any non-null credentials object; it does not check that the credentials are valid.
     */
    fun hasSessionCredentials(): Boolean = sessionCredentials != null

    /**
     * Treats both a null cookie and an empty one as absent.
     */
    fun hasRemoteCredentials(): Boolean = !remoteCredentials.isNullOrEmpty()

    /**
     * Every assignment, null included, is forwarded to the performer right away, so the stored
     * value and the performer's cookie stay in step. No other code in this class sets the
     * performer's cookie.
     */
    override var remoteCredentials: String? = null
        set(wassupCookie) {
            field = wassupCookie
            requestPerformer.setRemoteAuthenticationCookie(wassupCookie)
        }

    override fun setAuthenticationStatus(isAuthenticated: Boolean) {
        setAuthenticated(isAuthenticated)
    }

    /**
     * Clears state in a fixed order: the authentication flag, then the stored session credentials,
     * then the performer's own authentication data. Remote credentials are not cleared here.
     */
    override fun resetAllAuthenticationData() {
        setAuthenticated(false)
        setSessionCredentials(null as LiveboxSessionCredentials?)
        requestPerformer.resetAuthentication()
    }

    /**
     * The cast assumes every request passed in is a LiveboxRequestInternal, which holds for every
     * request this class creates. Any other ILiveboxRequest implementation makes the cast throw,
     * and so does a null argument, since the target type is non-null.
     */
    override fun submitRequest(request: ILiveboxRequest<*>?): Boolean {
        return requestPerformer.submit(request as LiveboxRequestInternal<*>)
    }

    /**
     * Same cast rule as submitRequest. Waiting is left to the performer's submitAndWait; this
     * method adds nothing else.
     */
    override fun submitRequestAndWait(request: ILiveboxRequest<*>?): Boolean {
        return requestPerformer.submitAndWait(request as LiveboxRequestInternal<*>)
    }

    /**
     * Cancellation is entirely up to the performer; this class keeps no list of the requests it
     * has issued.
     */
    override fun cancelAllRequests() {
        requestPerformer.cancellAllTasks()
    }

    /**
     * Wraps the pair into credentials and defers to the object overload, so both share the same
     * validity check.
     */
    override fun checkPassword(login: String, password: String): ILiveboxRequest<Boolean> {
        return checkPassword(LiveboxSessionCredentials(login, password))
    }

    /**
     * Shows the pattern used throughout the class: validation happens now, while the request is
     * built. Invalid credentials give a request already FINISHED with BAD_PARAMETERS and no worker
     * block attached. Valid ones get a CheckPasswordWorkerBlock that holds the job until the
     * request is submitted. The stored sessionCredentials are not changed by this call.
     */
    override fun checkPassword(sessionCredentials: LiveboxSessionCredentials): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (sessionCredentials.isValid) {
            request.setWorkerBlock(CheckPasswordWorkerBlock(this, request, sessionCredentials))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        }
        return request
    }

    /**
     * The contract on isNullOrEmpty smart-casts wassupCookie to String in the else branch, which
     * lets the non-null value reach CheckWassupCookieWorkerBlock. Example: null or an empty string
     * gives a FINISHED request with BAD_PARAMETERS.
     */
    override fun checkWassupCookie(wassupCookie: String?): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (wassupCookie.isNullOrEmpty()) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(CheckWassupCookieWorkerBlock(this, request, wassupCookie))
        }
        return request
    }

    /**
     * The job clears the stored session credentials only when the performer reports success, so a
     * failed logout keeps them. The authentication flag is not touched here;
     * resetAllAuthenticationData does that.
     */
    override fun logout(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                val success = requestPerformer.doLogOut(request)
                if (success)
                    setSessionCredentials(null as LiveboxSessionCredentials?)
                return success
            }
        })
        return request
    }

    /**
     * Unlike logout, this leaves both the session and the remote credentials in place, whatever
     * the outcome.
     */
    override fun logoutRemoteAccess(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doLogOutRemoteAccess(request)
            }
        })
        return request
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so a missing old or new password fails at
     * once with BAD_PARAMETERS. Nothing here compares the two values.
     */
    override fun changeAdminPassword(oldPassword: String, newPassword: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(ChangeAdminPasswordWorkerBlock(this, request, oldPassword, newPassword))
        }
        return request
    }

    /**
     * Read from a constant reached through the ILiveboxRequestPerformer type, so it is shared by
     * every box rather than kept per instance.
     */
    override val authenticationHeaders: HashMap<String, String>
        get() = ILiveboxRequestPerformer.AUTHENTICATION_HEADERS

    /**
     * This is a getter, not a stored value. Each read builds a new request with its own worker
     * block, so two reads give two independent requests, and nothing runs until one is submitted.
     * The same holds for every request-returning property below.
     */
    override val tvServiceStatus: ILiveboxRequest<LiveboxServiceStatus>
        get() {
            val request = LiveboxRequestInternal<LiveboxServiceStatus>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxServiceStatus>(request, this) {
                override fun doWorkerBlockJob(): LiveboxServiceStatus? {
                    return requestPerformer.doGetTvServiceStatus(request)
                }
            })
            return request
        }

    override val voIpServiceStatus: ILiveboxRequest<LiveboxServiceStatus>
        get() {
            val request = LiveboxRequestInternal<LiveboxServiceStatus>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxServiceStatus>(request, this) {
                override fun doWorkerBlockJob(): LiveboxServiceStatus? {
                    return requestPerformer.doGetVoIpServiceStatus(request)
                }
            })
            return request
        }

    override val voIpPhoneNumber: ILiveboxRequest<String>
        get() {
            val request = LiveboxRequestInternal<String>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<String>(request, this) {
                override fun doWorkerBlockJob(): String? {
                    return requestPerformer.doGetVoIpPhoneNumber(request)
                }
            })
            return request
        }

    override val ssid: ILiveboxRequest<String>
        get() {
            val request = LiveboxRequestInternal<String>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<String>(request, this) {
                override fun doWorkerBlockJob(): String? {
                    return requestPerformer.doGetSsid(request)
                }
            })
            return request
        }

    /**
     * No argument check: whatever configuration list is given goes straight into the worker block.
     */
    override fun configureWiFi(configuration: LiveboxWifiInfosList): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(ConfigureWiFiWorkerBlock(this, request, configuration))
        return request
    }

    /**
     * Same as configureWiFi: the channel list is not checked here.
     */
    override fun configureWiFiChannel(configuration: LiveboxWifiChannelInfoList): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(ConfigureWiFiChannelWorkerBlock(this, request, configuration))
        return request
    }

    override val wiFiKeyOledDisplayStatus: ILiveboxRequest<Boolean>
        get() {
            val request = LiveboxRequestInternal<Boolean>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
                override fun doWorkerBlockJob(): Boolean? {
                    return requestPerformer.doGetWiFiKeyOledDisplayStatus(request)
                }
            })
            return request
        }

    /**
     * The same worker block handles both true and false; the value is passed unchanged.
     */
    override fun setWiFiKeyOledDisplayStatus(status: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(SetWiFiKeyOledDisplayStatusWorkerBlock(this, request, status))
        return request
    }

    override val pppLogin: ILiveboxRequest<String>
        get() {
            val request = LiveboxRequestInternal<String>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<String>(request, this) {
                override fun doWorkerBlockJob(): String? {
                    return requestPerformer.doGetPppLogin(request)
                }
            })
            return request
        }

    override val pppSessionStatus: ILiveboxRequest<LiveboxPppSessionStatus>
        get() {
            val request = LiveboxRequestInternal<LiveboxPppSessionStatus>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxPppSessionStatus>(request, this) {
                override fun doWorkerBlockJob(): LiveboxPppSessionStatus? {
                    return requestPerformer.doGetPppSessionStatus(request)
                }
            })
            return request
        }

    /**
     * No capability gate or argument, so every call gets a worker block.
     */
    override fun restartPppSession(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doRestartPppSession(request)
            }
        })
        return request
    }

    /**
     * The login is checked before the password, but both failures give the same BAD_PARAMETERS, so
     * the error does not say which one was missing. After the two isNullOrEmpty checks, both
     * values are smart-cast to String for the worker block.
     */
    override fun setPppCredentials(login: String?, pppPassword: String?): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (login.isNullOrEmpty()) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else if (pppPassword.isNullOrEmpty()) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(SetPppCredentialsWorkerBlock(this, request, login, pppPassword))
        }
        return request
    }

    /**
     * Passes the fixed state string "connected" to doSetPppConnectionState; no caller value
     * reaches the performer.
     */
    override fun setPppFirstInstallSucceedRequest(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doSetPppConnectionState(request, "connected")
            }
        })
        return request
    }

    override val internetIp: ILiveboxRequest<String>
        get() {
            val request = LiveboxRequestInternal<String>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<String>(request, this) {
                override fun doWorkerBlockJob(): String? {
                    return requestPerformer.doGetInternetIp(request)
                }
            })
            return request
        }

    /**
     * mode may be null and is handed to the worker block as is.
     */
    override fun getTechnicalInformation(mode: LiveboxConnectionMode?): ILiveboxRequest<ILiveboxTechnicalInfo> {
        val request = LiveboxRequestInternal<ILiveboxTechnicalInfo>()
        request.setWorkerBlock(GetTechnicalInformationWorkerBlock(this, request, mode))
        return request
    }

    override val connectionMode: ILiveboxRequest<LiveboxConnectionMode>
        get() {
            val request = LiveboxRequestInternal<LiveboxConnectionMode>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxConnectionMode>(request, this) {
                override fun doWorkerBlockJob(): LiveboxConnectionMode? {
                    return requestPerformer.doGetConnectionMode(request)
                }
            })
            return request
        }

    override val pppFirstConfigurationState: ILiveboxRequest<PppFirstConfigurationState>
        get() {
            val request = LiveboxRequestInternal<PppFirstConfigurationState>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<PppFirstConfigurationState>(request, this) {
                override fun doWorkerBlockJob(): PppFirstConfigurationState? {
                    return requestPerformer.doGetPppFirstConfigurationState(request)
                }
            })
            return request
        }

    override val wanInfo: ILiveboxRequest<LiveboxWanInfo>
        get() {
            val request = LiveboxRequestInternal<LiveboxWanInfo>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxWanInfo>(request, this) {
                override fun doWorkerBlockJob(): LiveboxWanInfo? {
                    return requestPerformer.doGetWanStatus(request)
                }
            })
            return request
        }

    override val iPv6ActivationStatus: ILiveboxRequest<Boolean>
        get() {
            val request = LiveboxRequestInternal<Boolean>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
                override fun doWorkerBlockJob(): Boolean? {
                    return requestPerformer.doGetIPv6ActivationStatus(request)
                }
            })
            return request
        }

    /**
     * The status is passed unchanged; turning IPv6 on and off uses one worker block.
     */
    override fun setIPv6ActivationStatus(status: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(SetIPv6ActivationStatusWorkerBlock(this, request, status))
        return request
    }

    override val deviceInfo: ILiveboxRequest<LiveboxDeviceInfo>
        get() {
            val request = LiveboxRequestInternal<LiveboxDeviceInfo>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxDeviceInfo>(request, this) {
                override fun doWorkerBlockJob(): LiveboxDeviceInfo? {
                    return requestPerformer.doGetDeviceInfo(request)
                }
            })
            return request
        }

    override val casingType: ILiveboxRequest<LiveboxFormFactor>
        get() {
            val request = LiveboxRequestInternal<LiveboxFormFactor>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxFormFactor>(request, this) {
                override fun doWorkerBlockJob(): LiveboxFormFactor? {
                    return requestPerformer.doGetCasingType(request)
                }
            })
            return request
        }

    override val ontSfpStatus: ILiveboxRequest<OntSfpInfo>
        get() {
            val request = LiveboxRequestInternal<OntSfpInfo>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<OntSfpInfo>(request, this) {
                override fun doWorkerBlockJob(): OntSfpInfo? {
                    return requestPerformer.doGetOntSfpStatus(request)
                }
            })
            return request
        }

    /**
     * No capability gate here, unlike the DECT or Wi-Fi guest calls.
     */
    override fun getAirboxStatus(): ILiveboxRequest<AirboxInfo> {
        val request = LiveboxRequestInternal<AirboxInfo>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<AirboxInfo>(request, this) {
            override fun doWorkerBlockJob(): AirboxInfo? = requestPerformer.doGetAirboxStatus(request)
        })
        return request
    }

    /**
     * maclink is forwarded without validation, so an empty string still gets a worker block.
     */
    override fun activateAirboxBackup(maclink: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? = requestPerformer.doActivateAirboxBackup(request, maclink)
        })
        return request
    }

    /**
     * The flag goes straight to doAllowAirboxBackup; granting and withdrawing permission share
     * this path.
     */
    override fun allowAirboxBackup(allowed: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? = requestPerformer.doAllowAirboxBackup(request, allowed)
        })
        return request
    }

    /**
     * reason is forwarded unchecked to RebootWorkerBlock.
     */
    override fun reboot(reason: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(RebootWorkerBlock(this, request, reason))
        return request
    }

    /**
     * One worker block handles both states, selected by enable.
     */
    override fun changeWiFiState(enable: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(ChangeWiFiStateWorkerBlock(this, request, enable))
        return request
    }

    /**
     * Its name starts with get, but it is still a property: each read builds a new request.
     */
    override val getAddOnMode: ILiveboxRequest<LiveboxAddOnMode>
        get() {
            val request = LiveboxRequestInternal<LiveboxAddOnMode>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxAddOnMode>(request, this) {
                override fun doWorkerBlockJob(): LiveboxAddOnMode? {
                    return requestPerformer.doGetAddOnMode(request)
                }
            })
            return request
        }

    override fun ringHandset(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doRingHandset(request)
            }
        })
        return request
    }

    /**
     * The flag goes unchanged to MergeWifisWorkerBlock. No capability check is made here, unlike
     * splitWifiStatus, which requires hasWifiSettingsSplitting.
     */
    override fun mergeWifis(parMergeOrUnMerge: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(MergeWifisWorkerBlock(this, request, parMergeOrUnMerge))
        return request
    }

    override fun startWPSPairing(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doStartWPSPairing(request)
            }
        })
        return request
    }

    override fun startSAHPairing(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doStartSAHPairing(request)
            }
        })
        return request
    }

    /**
     * Besides its result, the job has a side effect. When the response carries a topology, the job
     * replaces buildTopologyJson and buildTopologyLiveboxId before returning the device list. That
     * update happens when the job runs, not when the property is read.
     */
    override val allDevices: ILiveboxRequest<List<ILiveboxDevice>>
        get() {
            val request = LiveboxRequestInternal<List<ILiveboxDevice>>()

            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<ILiveboxDevice>>(request, this) {
                override fun doWorkerBlockJob(): List<ILiveboxDevice>? {
                    val response = requestPerformer.doGetAllDevices(request)
                    // The null check keeps the previous snapshot when this response has no
                    // topology. The id is copied only together with a non-null json, so the pair
                    // never mixes two responses.
                    if (response.buildTopologyJson != null) {
                        buildTopologyJson = response.buildTopologyJson
                        buildTopologyLiveboxId = response.buildTopologyLiveboxId
                    }
                    return response.devicesList
                }
            })
            return request
        }

    override val ipDevices: ILiveboxRequest<List<ILiveboxIpDevice>>
        get() {
            val request = LiveboxRequestInternal<List<ILiveboxIpDevice>>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<ILiveboxIpDevice>>(request, this) {
                override fun doWorkerBlockJob(): List<ILiveboxIpDevice>? {
                    return requestPerformer.doGetIpDevices(request)
                }
            })
            return request
        }

    override val usbDevices: ILiveboxRequest<List<ILiveboxUsbDevice>>
        get() {
            val request = LiveboxRequestInternal<List<ILiveboxUsbDevice>>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<ILiveboxUsbDevice>>(request, this) {
                override fun doWorkerBlockJob(): List<ILiveboxUsbDevice>? {
                    return requestPerformer.doGetUsbDevices(request)
                }
            })
            return request
        }

    /**
     * The capability is read when the request is built, so a box without DECT support gets a
     * request already FINISHED with NOT_SUPPORTED.
     */
    override fun getDectDevices(): ILiveboxRequest<List<ILiveboxDectDevice>> {
        val request = LiveboxRequestInternal<List<ILiveboxDectDevice>>()
        if (capabilities.hasDectSupport()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<ILiveboxDectDevice>>(request, this) {
                override fun doWorkerBlockJob(): List<ILiveboxDectDevice>? {
                    return requestPerformer.doGetDectDevices(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Ungated, unlike the DECT list: every call gets a worker block.
     */
    override fun getSmartWiFiDevices(): ILiveboxRequest<List<ILiveboxSSWDevice>> {
        val request = LiveboxRequestInternal<List<ILiveboxSSWDevice>>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<ILiveboxSSWDevice>>(request, this) {
            override fun doWorkerBlockJob(): List<ILiveboxSSWDevice>? {
                return requestPerformer.doGetSmartWiFiDevices(request)
            }
        })
        return request
    }

    /**
     * All three checks give BAD_PARAMETERS. The length limit counts UTF-8 bytes and is inclusive.
     * Example with a deviceMaxNameLength of 5: "Café" has 4 characters and 5 bytes, so it passes;
     * "Cafés" has 6 bytes, so it fails.
     */
    override fun renameDevice(parDevice: ILiveboxIpDevice, parNewDeviceName: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(parDevice.id) || TextUtils.isEmpty(parNewDeviceName)
            || (parNewDeviceName.getBytesCount() > capabilities.deviceMaxNameLength)
        ) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(RenameDeviceWorkerBlock(this, request, parDevice, parNewDeviceName))
        }
        return request
    }

    /**
     * The order of checks decides which error is reported. Capabilities come first, so a box
     * without DECT or DECT rename support answers NOT_SUPPORTED even for an empty id or name. Only
     * after that do the id check and the name check give BAD_PARAMETERS. The name limit follows
     * the same inclusive byte rule as renameDevice.
     */
    override fun renameDectDevice(parDevice: ILiveboxDectDevice, parNewDeviceName: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (!capabilities.hasDectSupport() || !capabilities.hasDectRenameSupport()) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        } else if (TextUtils.isEmpty(parDevice.id)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            if (TextUtils.isEmpty(parNewDeviceName)
                || (parNewDeviceName.getBytesCount() > capabilities.deviceMaxNameLength)
            ) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
            } else {
                request.setWorkerBlock(RenameDectDeviceWorkerBlock(this, request, parDevice, parNewDeviceName))
            }
        }
        return request
    }

    /**
     * Only the id is checked; the whole device object is handed to the worker block.
     */
    override fun deleteDevice(parDevice: ILiveboxIpDevice): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(parDevice.id)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(DeleteDeviceWorkerBlock(this, request, parDevice))
        }
        return request
    }

    /**
     * Same rule as deleteDevice: only an empty id is rejected.
     */
    override fun ejectUsbDevice(parDeviceToEject: ILiveboxUsbDevice): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(parDeviceToEject.id)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(EjectUsbDeviceWorkerBlock(this, request, parDeviceToEject))
        }
        return request
    }

    /**
     * Only the type string is checked here. The device id is not, unlike deleteDevice and
     * renameDevice.
     */
    override fun setDeviceType(parLiveboxIpDevice: ILiveboxIpDevice, parDeviceType: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(parDeviceType)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(SetDeviceTypeWorkerBlock(this, request, parLiveboxIpDevice, parDeviceType))
        }
        return request
    }

    /**
     * No validation: param goes straight to the worker block, and the result pairs two booleans in
     * an android.util.Pair.
     */
    override fun getNaStaMonitor(param: String): ILiveboxRequest<Pair<Boolean, Boolean>> {
        val request = LiveboxRequestInternal<Pair<Boolean, Boolean>>()
        request.setWorkerBlock(GetNaStaMonitorWorkerBlock(this, request, param))
        return request
    }

    /**
     * No empty-id check is made here, unlike the scheduling and delete calls that take a device.
     */
    override fun getRoamInfo(parDevice: ILiveboxIpDevice): ILiveboxRequest<Map<String, List<RoamInfo>>> {
        val request = LiveboxRequestInternal<Map<String, List<RoamInfo>>>()
        request.setWorkerBlock(GetRoamInfoWorkerBlock(this, request, parDevice))
        return request
    }

    /**
     * Same as getRoamInfo: the device is forwarded without an id check.
     */
    override fun getRSSI(parDevicetoRetrieveRSSI: ILiveboxIpDevice): ILiveboxRequest<Pair<Int, String>> {
        val request = LiveboxRequestInternal<Pair<Int, String>>()
        request.setWorkerBlock(GetRssiWorkerBlock(this, request, parDevicetoRetrieveRSSI))
        return request
    }

    /**
     * Ungated and without arguments; the result maps keys chosen by the performer to schedules.
     */
    override fun getAllDevicesInternetScheduling(): ILiveboxRequest<Map<String, ILiveboxSchedule>> {
        val request = LiveboxRequestInternal<Map<String, ILiveboxSchedule>>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Map<String, ILiveboxSchedule>>(request, this) {
            override fun doWorkerBlockJob(): Map<String, ILiveboxSchedule>? {
                return requestPerformer.doGetAllDevicesInternetScheduling(request)
            }
        })
        return request
    }

    /**
     * Only an empty device id is rejected; the capabilities are not consulted.
     */
    override fun getDeviceInternetScheduling(parIpDevice: ILiveboxIpDevice): ILiveboxRequest<ILiveboxSchedule> {
        val request = LiveboxRequestInternal<ILiveboxSchedule>()
        if (TextUtils.isEmpty(parIpDevice.id)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(GetDeviceInternetSchedulingWorkerBlock(this, request, parIpDevice))
        }
        return request
    }

    /**
     * The allow call and the forbid call below share one guard: an empty id gives BAD_PARAMETERS,
     * and anything else gets its own worker block.
     */
    override fun allowDeviceFullInternetAccess(parIpDevice: ILiveboxIpDevice): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(parIpDevice.id)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(AllowDeviceFullInternetAccessWorkerBlock(this, request, parIpDevice))
        }
        return request
    }

    override fun forbidDeviceInternetAccess(parIpDevice: ILiveboxIpDevice): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(parIpDevice.id)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(ForbidDeviceInternetAccessWorkerBlock(this, request, parIpDevice))
        }
        return request
    }

    /**
     * Both a device id and a complete schedule are required. isComplete is the schedule's own rule
     * and is checked before any job is attached.
     */
    override fun setDeviceInternetAccessScheduling(parIpDevice: ILiveboxIpDevice, parSchedule: ILiveboxSchedule): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(parIpDevice.id) || !parSchedule.isComplete) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(SetDeviceInternetAccessSchedulingWorkerBlock(this, request, parIpDevice, parSchedule))
        }
        return request
    }

    /**
     * Only userId and the schedule are checked. ipDevices passes through unchecked, so an empty
     * list still gets a worker block.
     */
    override fun setUserInternetAccessScheduling(userId: String, schedule: ILiveboxSchedule, ipDevices: List<ILiveboxIpDevice>): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(userId) || !schedule.isComplete) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(SetUserInternetAccessSchedulingWorkerBlock(this, request, userId, schedule, ipDevices))
        }
        return request
    }

    /**
     * An empty userId is the only rejected input.
     */
    override fun deleteUserSchedulingTemplate(userId: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (TextUtils.isEmpty(userId)) {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
        } else {
            request.setWorkerBlock(DeleteUserSchedulingTemplateWorkerBlock(this, request, userId))
        }
        return request
    }

    /**
     * The result type is Any, so callers must cast whatever doGetWiFiSchedule returns.
     */
    override fun getWiFiScheduling(): ILiveboxRequest<Any> {
        val request = LiveboxRequestInternal<Any>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Any>(request, this) {
            override fun doWorkerBlockJob(): Any? {
                return requestPerformer.doGetWiFiSchedule(request)
            }
        })
        return request
    }

    /**
     * The job is declared to return Boolean?, a subtype of the Any? the request expects, so Kotlin
     * accepts the override.
     */
    override fun enableWiFi(): ILiveboxRequest<Any> {
        val request = LiveboxRequestInternal<Any>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Any>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doEnableWiFi(request)
            }
        })
        return request
    }

    /**
     * The two overloads pick different worker blocks by argument type: ILiveboxSchedule goes to
     * ScheduleWiFiByScheduleWorkerBlock, and LiveboxDailySchedule goes to ScheduleWiFiWorkerBlock.
     * Neither overload validates its schedule, unlike the device scheduling calls that require
     * isComplete.
     */
    override fun scheduleWiFi(parSchedule: ILiveboxSchedule): ILiveboxRequest<Any> {
        val request = LiveboxRequestInternal<Any>()
        request.setWorkerBlock(ScheduleWiFiByScheduleWorkerBlock(this, request, parSchedule))
        return request
    }

    override fun scheduleWiFi(parDailySchedule: LiveboxDailySchedule): ILiveboxRequest<Any> {
        val request = LiveboxRequestInternal<Any>()
        request.setWorkerBlock(ScheduleWiFiWorkerBlock(this, request, parDailySchedule))
        return request
    }

    /**
     * Gated on hasWifiSettingsSplitting. A box without it gets a new request already FINISHED with
     * NOT_SUPPORTED on every read.
     */
    override val splitWifiStatus: ILiveboxRequest<SplitWifiStatus>
        get() {
            val request = LiveboxRequestInternal<SplitWifiStatus>()
            if (capabilities.hasWifiSettingsSplitting()) {
                request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<SplitWifiStatus>(request, this) {
                    override fun doWorkerBlockJob(): SplitWifiStatus? {
                        return requestPerformer.doGetDoubleWifiMode(request)
                    }
                })
            } else {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            }
            return request
        }

    override val wiFiInfos: ILiveboxRequest<LiveboxWifiInfosList>
        get() {
            val request = LiveboxRequestInternal<LiveboxWifiInfosList>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxWifiInfosList>(request, this) {
                override fun doWorkerBlockJob(): LiveboxWifiInfosList? {
                    return requestPerformer.doGetWifiInfos(request)
                }
            })
            return request
        }

    override val wiFiChannelInfo: ILiveboxRequest<LiveboxWifiChannelInfoList>
        get() {
            val request = LiveboxRequestInternal<LiveboxWifiChannelInfoList>()
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxWifiChannelInfoList>(request, this) {
                override fun doWorkerBlockJob(): LiveboxWifiChannelInfoList? {
                    return requestPerformer.doGetWifiChannelInfo(request)
                }
            })
            return request
        }

    /**
     * Two-level gate shared by the home LAN calls below. Data-consumption support is required in
     * all cases, and device-level traffic monitoring is required only when forDevices is true.
     * Example: support true, forDevices true and monitoring false gives NOT_SUPPORTED; the same
     * box with forDevices false gets a worker block.
     */
    override fun getHomeLanStatus(forDevices: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (capabilities.hasDataConsumptionSupport()) {
            if (forDevices && !capabilities.hasDeviceTrafficMonitoring()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            } else {
                request.setWorkerBlock(GetHomeLanStatusWorkerBlock(this, request, forDevices))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    override fun getHomeLanReadingInterval(forDevices: Boolean): ILiveboxRequest<Int> {
        val request = LiveboxRequestInternal<Int>()
        if (capabilities.hasDataConsumptionSupport()) {
            if (forDevices && !capabilities.hasDeviceTrafficMonitoring()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            } else {
                request.setWorkerBlock(GetHomeLanReadingIntervalWorkerBlock(this, request, forDevices))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Takes no forDevices flag, so only the data-consumption capability is checked.
     */
    override val homeLanMaxNumberOfRecords: ILiveboxRequest<Int>
        get() {
            val request = LiveboxRequestInternal<Int>()
            if (capabilities.hasDataConsumptionSupport()) {
                request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Int>(request, this) {
                    override fun doWorkerBlockJob(): Int? {
                        return requestPerformer.doGetHomeLanMaxNumberOfRecords(request)
                    }
                })
            } else {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            }
            return request
        }

    override fun getHomeLanInterfaceNames(forDevices: Boolean): ILiveboxRequest<List<String>> {
        val request = LiveboxRequestInternal<List<String>>()
        if (capabilities.hasDataConsumptionSupport()) {
            if (forDevices && !capabilities.hasDeviceTrafficMonitoring()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            } else {
                request.setWorkerBlock(GetHomeLanInterfaceNamesWorkerBlock(this, request, forDevices))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * All arguments, including the nullable parTimestamps pair, go unvalidated into the worker
     * block. Only the capability gate can stop the request, and its result is a mutable ArrayList.
     */
    override fun getDataConsumption(parSeconds: Long, parNumberOfReadings: Int, parInterfaces: List<String>, parTimestamps: Pair<Int, Int>?, forDevices: Boolean): ILiveboxRequest<ArrayList<LiveboxDataConsumptionOnInterface>> {
        val request = LiveboxRequestInternal<ArrayList<LiveboxDataConsumptionOnInterface>>()
        if (capabilities.hasDataConsumptionSupport()) {
            if (forDevices && !capabilities.hasDeviceTrafficMonitoring()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            } else {
                request.setWorkerBlock(GetDataConsumptionWorkerBlock(
                    this,
                    request,
                    parSeconds,
                    parNumberOfReadings,
                    parInterfaces,
                    parTimestamps,
                    forDevices
                ))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Same two-level gate, but the outer check is hasTrafficTest rather than data-consumption
     * support. Duration and interval are not range-checked here.
     */
    override fun startHomeLanMonitoringTest(parDuration: Int, parInterval: Int, forDevices: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (capabilities.hasTrafficTest()) {
            if (forDevices && !capabilities.hasDeviceTrafficMonitoring()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            } else {
                request.setWorkerBlock(StartHomeLanMonitoringTestWorkerBlock(this, request, parDuration, parInterval, forDevices))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Uses the same gates as the start call, so a box that cannot start a test for devices also
     * cannot stop one.
     */
    override fun stopHomeLanMonitoringTest(forDevices: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (capabilities.hasTrafficTest()) {
            if (forDevices && !capabilities.hasDeviceTrafficMonitoring()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
            } else {
                request.setWorkerBlock(StopHomeLanMonitoringTestWorkerBlock(this, request, forDevices))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Gated on hasPlugAndPlayFeature; otherwise the request finishes at once with NOT_SUPPORTED.
     */
    override fun getPlugAndPlayData(): ILiveboxRequest<PlugAndPlayData> {
        val request = LiveboxRequestInternal<PlugAndPlayData>()
        if (capabilities.hasPlugAndPlayFeature()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<PlugAndPlayData>(request, this) {
                override fun doWorkerBlockJob(): PlugAndPlayData? {
                    return requestPerformer.doGetPlugAndPlayData(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    // Device name limits are expressed in UTF-8 bytes, not characters
    private fun CharSequence.getBytesCount(): Int {
        // A new byte array is allocated on each call only to read its length. Characters outside
        // ASCII add more than one: "é" counts 2.
        val bytes = toString().toByteArray(Charsets.UTF_8)
        return bytes.size
    }

    /**
     * No capability gate applies to the password reset calls that follow; each one always gets a
     * worker block.
     */
    override fun startResetLiveboxPassword(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doStartResetLiveboxPassword(request)
            }
        })
        return request
    }

    override fun stopResetLiveboxPassword(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
            override fun doWorkerBlockJob(): Boolean? {
                return requestPerformer.doStopResetLiveboxPassword(request)
            }
        })
        return request
    }

    override fun getPasswordRemainingLockedTime(): ILiveboxRequest<Int> {
        val request = LiveboxRequestInternal<Int>()
        request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Int>(request, this) {
            override fun doWorkerBlockJob(): Int? {
                return requestPerformer.doGetPasswordRemainingLockedTime(request)
            }
        })
        return request
    }

    /**
     * The PIN is not checked for emptiness or format here.
     */
    override fun checkLiveboxPinCode(parPinCode: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(CheckLiveboxPinCodeWorkerBlock(this, request, parPinCode))
        return request
    }

    /**
     * Neither the PIN nor the new password is checked here, unlike changeAdminPassword, which
     * rejects empty values.
     */
    override fun checkLiveboxPinCodeAndSetPassword(parPinCode: String, parNewPassword: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(CheckLiveboxPinCodeAndSetPasswordWorkerBlock(this, request, parPinCode, parNewPassword))
        return request
    }

    /**
     * The new password goes unchecked to the worker block.
     */
    override fun setAdminPassword(parNewPassword: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        request.setWorkerBlock(SetAdminPasswordWorkerBlock(this, request, parNewPassword))
        return request
    }

    /**
     * Gated on canCheckPasswordInit; otherwise the request finishes at once with NOT_SUPPORTED.
     */
    override fun isCustomAdminPassword(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (capabilities.canCheckPasswordInit()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
                override fun doWorkerBlockJob(): Boolean? {
                    return requestPerformer.doIsCustomAdminPassword(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Each Wi-Fi guest call from here on is gated on hasWifiGuestSupport and otherwise finishes at
     * once with NOT_SUPPORTED.
     */
    override fun getWifiGuestStatus(): ILiveboxRequest<LiveboxWifiGuestStatus> {
        val request = LiveboxRequestInternal<LiveboxWifiGuestStatus>()
        if (capabilities.hasWifiGuestSupport()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxWifiGuestStatus>(request, this) {
                override fun doWorkerBlockJob(): LiveboxWifiGuestStatus? {
                    return requestPerformer.doGetWifiGuestStatus(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * timer is passed as given; zero or negative values are not rejected here.
     */
    override fun enableWifiGuest(timer: Int): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (capabilities.hasWifiGuestSupport()) {
            request.setWorkerBlock(EnableWifiGuestWorkerBlock(this, request, timer))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    override fun disableWifiGuest(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()
        if (capabilities.hasWifiGuestSupport()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
                override fun doWorkerBlockJob(): Boolean? {
                    return requestPerformer.doDisableWifiGuest(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    override fun getWifiGuestTimer(): ILiveboxRequest<Int> {
        val request = LiveboxRequestInternal<Int>()
        if (capabilities.hasWifiGuestSupport()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Int>(request, this) {
                override fun doWorkerBlockJob(): Int? {
                    return requestPerformer.doGetWifiGuestTimer(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    override fun getWifiGuestInfo(): ILiveboxRequest<LiveboxWifiInfosList> {
        val request = LiveboxRequestInternal<LiveboxWifiInfosList>()
        if (capabilities.hasWifiGuestSupport()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxWifiInfosList>(request, this) {
                override fun doWorkerBlockJob(): LiveboxWifiInfosList? {
                    return requestPerformer.doGetWifiGuestInfo(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Returns the same result type as getAllWifiGuestData but calls a different performer method,
     * doGetWifiGuestState.
     */
    override fun getWifiGuestState(): ILiveboxRequest<LiveboxWifiGuestData> {
        val request = LiveboxRequestInternal<LiveboxWifiGuestData>()
        if (capabilities.hasWifiGuestSupport()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxWifiGuestData>(request, this) {
                override fun doWorkerBlockJob(): LiveboxWifiGuestData? {
                    return requestPerformer.doGetWifiGuestState(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    override fun getAllWifiGuestData(): ILiveboxRequest<LiveboxWifiGuestData> {
        val request = LiveboxRequestInternal<LiveboxWifiGuestData>()
        if (capabilities.hasWifiGuestSupport()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<LiveboxWifiGuestData>(request, this) {
                override fun doWorkerBlockJob(): LiveboxWifiGuestData? {
                    return requestPerformer.doGetAllWifiGuestData(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    /**
     * Both lists go unchecked to the worker block; hasInternetBreak is the only gate.
     */
    override fun setInternetBreakDevices(
        ipDevices: List<ILiveboxIpDevice>,
        internetBreakList: List<ILiveboxIpDevice>
    ): ILiveboxRequest<InternetBreakRequestStatus> {
        val request = LiveboxRequestInternal<InternetBreakRequestStatus>()
        if (capabilities.hasInternetBreak()) {
            request.setWorkerBlock(SetInternetBreakDevicesWorkerBlock(this, request, ipDevices, internetBreakList))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * Activation and deactivation share the hasInternetBreak gate and return the same status type.
     */
    override fun activateInternetBreak(): ILiveboxRequest<InternetBreakRequestStatus> {
        val request = LiveboxRequestInternal<InternetBreakRequestStatus>()
        if (capabilities.hasInternetBreak()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<InternetBreakRequestStatus>(request, this) {
                override fun doWorkerBlockJob(): InternetBreakRequestStatus? {
                    return requestPerformer.doActivateInternetBreak(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }
        return request
    }

    override fun deactivateInternetBreak(): ILiveboxRequest<InternetBreakRequestStatus> {
        val request = LiveboxRequestInternal<InternetBreakRequestStatus>()
        if (capabilities.hasInternetBreak()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<InternetBreakRequestStatus>(request, this) {
                override fun doWorkerBlockJob(): InternetBreakRequestStatus? {
                    return requestPerformer.doDeactivateInternetBreak(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * Gated on hasOwnerProperties, like the other owner and user calls below.
     */
    override val users: ILiveboxRequest<List<String>> get() {
        val request = LiveboxRequestInternal<List<String>>()
        if (capabilities.hasOwnerProperties()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<String>>(request, this) {
                override fun doWorkerBlockJob(): List<String>? {
                    return requestPerformer.doGetUsers(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * userId is not checked for emptiness here, unlike deleteUserSchedulingTemplate.
     */
    override fun removeUser(userId: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasOwnerProperties()) {
            request.setWorkerBlock(RemoveUserWorkerBlock(this, request, userId))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * The old and new device lists go to the worker block together with the old owner map; this
     * class does not compare them itself.
     */
    override fun setOrRemoveOwnerOnDevicesList(
        oldDevicesList: List<ILiveboxDevice>,
        newDevicesList: List<ILiveboxDevice>,
        userId: String, oldOwnersList: Map<String, List<String>>
    ): ILiveboxRequest<SetOrRemoveOwnerOnDevicesListStatus> {
        val request = LiveboxRequestInternal<SetOrRemoveOwnerOnDevicesListStatus>()

        if (capabilities.hasOwnerProperties()) {
            request.setWorkerBlock(SetOrRemoveOwnerOnDevicesListWorkerBlock(
                this, request, oldDevicesList, newDevicesList,
                userId, oldOwnersList
            ))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * The capability is checked before the parameters, so without remote-access support the answer
     * is NOT_SUPPORTED even for empty arguments. String.isEmpty is enough here because both
     * parameters are non-null types.
     */
    override fun addRemoteAccessUser(userName: String, wassupCookie: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasMLBRemoteAccess()) {
            if (userName.isEmpty() || wassupCookie.isEmpty()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
            } else {
                request.setWorkerBlock(AddRemoteAccessUserWorkerBlock(this, request, userName, wassupCookie))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * Same order as addRemoteAccessUser: capability first, then an empty name gives
     * BAD_PARAMETERS.
     */
    override fun removeRemoteAccessUser(userName: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasMLBRemoteAccess()) {
            if (userName.isEmpty()) {
                request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.BAD_PARAMETERS)
            } else {
                request.setWorkerBlock(RemoveRemoteAccessUserWorkerBlock(this, request, userName))
            }
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    override fun getRemoteAccessUserList(): ILiveboxRequest<List<String>> {
        val request = LiveboxRequestInternal<List<String>>()

        if (capabilities.hasMLBRemoteAccess()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<String>>(request, this) {
                override fun doWorkerBlockJob(): List<String>? {
                    return requestPerformer.doGetRemoteAccessUserList(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * Per-read request like the other properties, gated on hasMLBRemoteAccess.
     */
    override val remoteAccessState: ILiveboxRequest<RemoteAccessStatus> get() {
        val request = LiveboxRequestInternal<RemoteAccessStatus>()

        if (capabilities.hasMLBRemoteAccess()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<RemoteAccessStatus>(request, this) {
                override fun doWorkerBlockJob(): RemoteAccessStatus? {
                    return requestPerformer.doGetRemoteAccessState(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * One worker block enables or disables remote access, depending on the flag.
     */
    override fun enableRemoteAccess(enable: Boolean): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasMLBRemoteAccess()) {
            request.setWorkerBlock(EnableRemoteAccessWorkerBlock(this, request, enable))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * One event-manager client per box. It is configured on each addEventManagerListener call, not
     * at construction.
     */
    private val mEventManagerClient: IEventManagerClient = EventManagerClient()

    /**
     * Keyed cache of raw JSON answers, filled by addLastRawAnswer and read by
     * getFormattedLastRawAnswers.
     */
    private val mLastRawAnswers = HashMap<String, JSONObject>()

    // Runs after all fields are set up: hand this livebox to its monitor and request performer
    init {
        // Property initializers and init blocks run in declaration order. A field declared after
        // this block would still be unset while setLivebox receives this object.
        networkMonitor.setLivebox(this)
        requestPerformer.setLivebox(this)
    }

    /**
     * Each call pushes the performer's current context id, base URL and cookie store into the
     * client before adding the listener, so the client follows any change since the previous call.
     * The cookie store is null when the performer has no httpClient.
     */
    override fun addEventManagerListener(listener: IEventManagerListener) {
        val contextId = requestPerformer.contextId
        val liveboxBaseUrl = requestPerformer.liveboxBaseUrl
        val cookieStore = requestPerformer.httpClient?.cookieStore

        mEventManagerClient.setConfig(contextId, liveboxBaseUrl, cookieStore)
        mEventManagerClient.addListener(listener)
    }

    /**
     * Removing a listener leaves the client's configuration as it was.
     */
    override fun removeEventManagerListener(listener: IEventManagerListener) {
        mEventManagerClient.removeListener(listener)
    }

    override fun clearAllEventManagerListeners() {
        mEventManagerClient.clearAllListeners()
    }

    /**
     * The auto-diagnostic calls below share the hasAutoDiag gate. diagId is not checked here.
     */
    override fun executeAutoDiag(diagId: String): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasAutoDiag()) {
            request.setWorkerBlock(ExecuteAutoDiagWorkerBlock(this, request, diagId))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * Cancelling takes no identifier, so it applies to whatever diagnostic the performer's
     * doCancelAutoDiag targets.
     */
    override fun cancelAutoDiag(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasAutoDiag()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
                override fun doWorkerBlockJob(): Boolean? {
                    return requestPerformer.doCancelAutoDiag(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    override fun getAutoDiagState(): ILiveboxRequest<AutoDiagState> {
        val request = LiveboxRequestInternal<AutoDiagState>()

        if (capabilities.hasAutoDiag()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<AutoDiagState>(request, this) {
                override fun doWorkerBlockJob(): AutoDiagState? {
                    return requestPerformer.doGetAutoDiagState(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    override val autoDiagScriptList: ILiveboxRequest<List<String>> get() {
        val request = LiveboxRequestInternal<List<String>>()

        if (capabilities.hasAutoDiag()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<List<String>>(request, this) {
                override fun doWorkerBlockJob(): List<String>? {
                    return requestPerformer.doGetAutoDiagScriptList(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * userInput may be null and is passed through unchanged.
     */
    override fun setUserInput(userInput: String?): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasAutoDiag()) {
            request.setWorkerBlock(SetUserInputWorkerBlock(this, request, userInput))
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

    /**
     * Gated on hasAutoDiag, not on a separate speed-test capability. The answer is only returned,
     * never written to isSpeedTestAvailable.
     */
    override fun checkSpeedTestAvailability(): ILiveboxRequest<Boolean> {
        val request = LiveboxRequestInternal<Boolean>()

        if (capabilities.hasAutoDiag()) {
            request.setWorkerBlock(object : AbstractLiveboxRequestWorkerBlock<Boolean>(request, this) {
                override fun doWorkerBlockJob(): Boolean? {
                    return requestPerformer.doIsSpeedTestEnabled(request)
                }
            })
        } else {
            request.updateStatusWithError(ILiveboxRequest.LiveboxRequestStatus.FINISHED, ILiveboxRequest.LiveboxRequestError.NOT_SUPPORTED)
        }

        return request
    }

}
