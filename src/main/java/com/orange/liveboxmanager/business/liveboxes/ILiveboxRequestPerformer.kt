/*
 * Declares the contract for an object that runs requests against a target set through setLivebox.
 * It exposes connection context (contextId, base URL, HTTP client and interfaces), authentication
 * controls, a submission queue and a long family of do* operations. Every do* method takes the
 * LiveboxRequestInternal it serves as its first argument. In many of them, the request's type
 * argument matches the return type, which ties each operation to the result its request expects.
 * submit and submitAndWait accept requests of any result type and report only a Boolean, and the
 * companion's AUTHENTICATION_HEADERS map is the one piece of state shared across all
 * implementations.
 */
package com.orange.liveboxmanager.business.liveboxes

import android.util.Pair

import com.orange.foundations.HttpClient
import com.orange.liveboxmanager.business.datamodel.AutoDiagState
import com.orange.liveboxmanager.business.datamodel.GetAllDevicesResponse
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxInterfaces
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
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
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
import com.orange.liveboxmanager.business.requests.LiveboxRequestInternal

/**
 * Implementations must supply every member, because no method here has a body and the only default
 * is the reason argument of doReboot.
 */
interface ILiveboxRequestPerformer {

    /**
     * Non-null, so an implementation must return a String even before any target has been set.
     */
    val contextId: String
    /**
     * Takes a nullable ILivebox, so an implementation must accept having its target cleared as
     * well as set.
     */
    fun setLivebox(livebox: ILivebox?)
    /**
     * Nullable, unlike liveboxBaseUrl below, so callers must handle a missing interfaces object
     * and a missing httpClient, while the base URL always yields a String.
     */
    val liveboxInterfaces: ILiveboxInterfaces?
    val httpClient: HttpClient?
    val liveboxBaseUrl: String

    /**
     * Read-only Long that callers cannot change directly, so it only moves through the
     * implementation's own handling of submitted work.
     */
    val notCompletedCount: Long

    /**
     * resetAuthentication takes no input, while the cookie setter below accepts null, so passing
     * null is a valid call that implementations must handle.
     */
    fun resetAuthentication()
    fun setRemoteAuthenticationCookie(wassupCookie: String?)

    /**
     * Takes no arguments and returns nothing, so callers get no report of which tasks were
     * stopped.
     */
    fun cancellAllTasks()

    /**
     * The star projection lets one method accept requests of every result type, and the Boolean is
     * all it returns, so a typed result is not delivered through this call.
     */
    fun submit(request: LiveboxRequestInternal<*>) : Boolean

    /**
     * Has the same parameter and return shape as submit, since both take any request and return a
     * Boolean, so any difference between the two lives entirely in implementations.
     */
    fun submitAndWait(request: LiveboxRequestInternal<*>) : Boolean

    /**
     * Many operations from here on return a nullable value, which gives implementations a null
     * result distinct from false or zero, while others, such as doRingHandset, return a non-null
     * Boolean.
     */
    fun doIsCustomAdminPassword(parRequest: LiveboxRequestInternal<*>): Boolean?

    fun doGetHomeLanStatus(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean?

    fun doIsSpeedTestEnabled(request: LiveboxRequestInternal<*>): Boolean?

    fun doGetHomeLanReadingInterval(request: LiveboxRequestInternal<*>, forDevices: Boolean): Int?

    fun doGetHomeLanMaxNumberOfRecords(request: LiveboxRequestInternal<*>): Int?

    fun doGetHomeLanInterfaceNames(request: LiveboxRequestInternal<*>, forDevices: Boolean): List<String>?

    fun doStartHomeLanMonitoringTest(request: LiveboxRequestInternal<*>, duration: Int, interval: Int, forDevices: Boolean): Boolean?

    fun doStopHomeLanMonitoringTest(request: LiveboxRequestInternal<*>, forDevices: Boolean): Boolean?

    fun doRingHandset(request: LiveboxRequestInternal<Boolean>): Boolean

    /**
     * The request is typed to ILiveboxTechnicalInfo, matching the return, and the connection mode
     * is nullable, so the call may be made without knowing the mode.
     */
    fun doGetTechnicalInformation(request: LiveboxRequestInternal<ILiveboxTechnicalInfo>, parConnectionMode: LiveboxConnectionMode?): ILiveboxTechnicalInfo?

    fun doExecuteAutoDiag(request: LiveboxRequestInternal<*>, diagId: String): Boolean?

    fun doCancelAutoDiag(request: LiveboxRequestInternal<*>): Boolean?

    fun doGetAutoDiagState(request: LiveboxRequestInternal<*>): AutoDiagState?

    fun doGetAutoDiagScriptList(request: LiveboxRequestInternal<*>): List<String>?

    fun doGetDataConsumption(request: LiveboxRequestInternal<*>, seconds: Long, numberOfReadings: Int, parInterfaces: List<String>, timestamps: Pair<Int, Int>?, forDevices: Boolean): ArrayList<LiveboxDataConsumptionOnInterface>?

    fun doAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials, updateRequestProgress: Boolean): Boolean

    /**
     * Unlike doAuthentication, the credentials may be null here and there is no
     * updateRequestProgress flag, though both return a non-null Boolean.
     */
    fun doInternalAuthentication(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials?): Boolean

    /**
     * The default empty reason applies to Kotlin callers only, because Java callers see a single
     * method with no JvmOverloads and must pass reason explicitly.
     */
    fun doReboot(request: LiveboxRequestInternal<Boolean>, reason: String = "") : Boolean

    /**
     * This group of setters returns a plain Boolean, so the type offers no null outcome separate
     * from false.
     */
    fun doMergeWifiConfiguration(request: LiveboxRequestInternal<Boolean>, merged: Boolean): Boolean

    fun doChangeWiFiConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiInfosList): Boolean

    fun doChangeWiFiChannelConfiguration(request: LiveboxRequestInternal<Boolean>, configuration: LiveboxWifiChannelInfoList): Boolean

    fun doChangeWiFiState(request: LiveboxRequestInternal<Boolean>, enable: Boolean): Boolean

    fun doChangeAdminPassword(parRequest: LiveboxRequestInternal<Boolean>, oldPassword: String, newPassword: String): Boolean

    fun doAllowDeviceFullInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice): Boolean

    fun doForbidDeviceInternetAccess(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice): Boolean

    /**
     * Takes the device object rather than an id, unlike doSetDeviceOwner, which works on String
     * ids.
     */
    fun doSetDeviceName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, newDeviceName: String): Boolean

    /**
     * DECT counterpart of doSetDeviceName, taking an ILiveboxDectDevice instead of an
     * ILiveboxIpDevice.
     */
    fun doSetDectName(request: LiveboxRequestInternal<Boolean>, device: ILiveboxDectDevice, newDeviceName: String): Boolean

    /**
     * userInput is nullable, so null is an accepted argument that implementations must handle.
     */
    fun doSetUserInput(request: LiveboxRequestInternal<*>, userInput: String?): Boolean?

    fun doGetPasswordRemainingLockedTime(request: LiveboxRequestInternal<*>): Int?

    fun doStartResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean?

    fun doStopResetLiveboxPassword(request: LiveboxRequestInternal<*>): Boolean?

    fun doCheckPassword(parRequest: LiveboxRequestInternal<*>, parSessionCredentials: LiveboxSessionCredentials): Boolean

    /**
     * Returns Boolean? while doCheckPassword above returns Boolean, so callers must handle the
     * results of the two differently.
     */
    fun doSetPassword(parRequest: LiveboxRequestInternal<*>, parNewPassword: String): Boolean?

    fun doCheckLiveboxPinCode(parRequest: LiveboxRequestInternal<*>, parPinCode: String): Boolean?

    fun doCheckLiveboxPinCodeAndSetPassword(parRequest: LiveboxRequestInternal<*>, parPinCode: String, parNewPassword: String): Boolean?

    fun doGetVoIpServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus?

    fun doGetVoIpPhoneNumber(request: LiveboxRequestInternal<String>): String?

    fun doGetTvServiceStatus(request: LiveboxRequestInternal<LiveboxServiceStatus>): LiveboxServiceStatus?

    fun doRemoveUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean?

    fun doAddUser(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean?

    fun doGetPppSessionStatus(request: LiveboxRequestInternal<LiveboxPppSessionStatus>): LiveboxPppSessionStatus?

    fun doSetPppCredentials(request: LiveboxRequestInternal<Boolean>, pppLogin: String, pppPassword: String): Boolean

    /**
     * Takes only the request, unlike doSetPppCredentials above, which also carries the login and
     * password.
     */
    fun doRestartPppSession(request: LiveboxRequestInternal<Boolean>): Boolean

    /**
     * The setter and the getter below handle the same status, and both return non-null Booleans,
     * so the getter's result has no separate null outcome.
     */
    fun doSetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean

    fun doGetWiFiKeyOledDisplayStatus(request: LiveboxRequestInternal<Boolean>): Boolean

    /**
     * The request and the nullable return are both typed to LiveboxAddOnMode.
     */
    fun doGetAddOnMode(request: LiveboxRequestInternal<LiveboxAddOnMode>): LiveboxAddOnMode?

    fun doGetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>): Boolean?

    fun doSetIPv6ActivationStatus(request: LiveboxRequestInternal<Boolean>, status: Boolean): Boolean?

    fun doGetRoamInfo(request: LiveboxRequestInternal<Map<String, List<RoamInfo>>>, device: ILiveboxIpDevice): Map<String, List<RoamInfo>>?

    fun doGetNaStaMonitor(request: LiveboxRequestInternal<Pair<Boolean, Boolean>>, param: String): Pair<Boolean, Boolean>?

    fun doGetRSSI(request: LiveboxRequestInternal<Pair<Int, String>>, device: ILiveboxIpDevice): Pair<Int, String>?

    fun doEjectUsbDevice(request: LiveboxRequestInternal<Boolean>, deviceToEject: ILiveboxUsbDevice): Boolean?

    fun doGetDeviceInfo(request: LiveboxRequestInternal<LiveboxDeviceInfo>): LiveboxDeviceInfo?

    fun doGetLiveboxInterfacesName(request: LiveboxRequestInternal<LiveboxInterfaces>): LiveboxInterfaces?

    fun doCheckWassupCookie(parRequest: LiveboxRequestInternal<*>, parWassupCookie: String?): Boolean?

    fun doGetRemoteAccessState(request: LiveboxRequestInternal<*>): RemoteAccessStatus?

    fun doGetRemoteAccessUserList(request: LiveboxRequestInternal<*>): List<String>?

    fun doEnableRemoteAccess(request: LiveboxRequestInternal<*>, enable: Boolean): Boolean?

    fun doAddRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String, wassupCookie: String): Boolean?

    fun doRemoveRemoteAccessUser(request: LiveboxRequestInternal<*>, userName: String): Boolean?

    fun doLogOutRemoteAccess(parRequest: LiveboxRequestInternal<Boolean>): Boolean?

    fun doLogOut(parRequest: LiveboxRequestInternal<Boolean>): Boolean

    /**
     * The request is typed with Any rather than a specific result, as it is in both
     * doGetWiFiSchedule overloads and both doSetWiFiSchedule overloads below.
     */
    fun doEnableWiFi(request: LiveboxRequestInternal<Any>): Boolean

    /**
     * This overload has no progress range, while the next one adds progressMin and progressMax as
     * Int parameters.
     */
    fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>): ILiveboxSchedule?

    fun doGetWiFiSchedule(request: LiveboxRequestInternal<Any>, progressMin: Int, progressMax: Int): ILiveboxSchedule?

    fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, schedule: ILiveboxSchedule, progressMin: Int, progressMax: Int): Boolean

    /**
     * Overload that takes a LiveboxDailySchedule instead of an ILiveboxSchedule and has no
     * progress bounds.
     */
    fun doSetWiFiSchedule(request: LiveboxRequestInternal<Any>, dailySchedule: LiveboxDailySchedule): Boolean

    /**
     * The request is star-projected, so any request type can carry this call, while the result is
     * typed LiveboxWanInfo?.
     */
    fun doGetWanStatus(request: LiveboxRequestInternal<*>): LiveboxWanInfo?

    fun doGetPppLogin(request: LiveboxRequestInternal<String>): String?

    fun doGetOntSfpStatus(parRequest: LiveboxRequestInternal<OntSfpInfo>): OntSfpInfo?

    fun doGetAirboxStatus(request: LiveboxRequestInternal<AirboxInfo>): AirboxInfo?

    fun doActivateAirboxBackup(request: LiveboxRequestInternal<Boolean>, maclink: String): Boolean?

    fun doAllowAirboxBackup(request: LiveboxRequestInternal<Boolean>, allowed: Boolean): Boolean?

    fun doGetConnectionMode(request: LiveboxRequestInternal<LiveboxConnectionMode>): LiveboxConnectionMode

    /**
     * The request and the return share LiveboxWifiInfosList, and the device-list getters that
     * follow do the same with their list types, except doGetAllDevices, which returns a non-null
     * GetAllDevicesResponse.
     */
    fun doGetWifiInfos(request: LiveboxRequestInternal<LiveboxWifiInfosList>): LiveboxWifiInfosList?

    fun doGetWifiChannelInfo(request: LiveboxRequestInternal<LiveboxWifiChannelInfoList>): LiveboxWifiChannelInfoList?

    fun doGetIpDevices(request: LiveboxRequestInternal<List<ILiveboxIpDevice>>): List<ILiveboxIpDevice>?

    fun doGetDectDevices(request: LiveboxRequestInternal<List<ILiveboxDectDevice>>): List<ILiveboxDectDevice>?

    fun doGetUsbDevices(request: LiveboxRequestInternal<List<ILiveboxUsbDevice>>): List<ILiveboxUsbDevice>?

    fun doGetAllDevices(request: LiveboxRequestInternal<List<ILiveboxDevice>>): GetAllDevicesResponse

    /**
     * Per-device scheduling setter with a non-null Boolean result, while the getter below returns
     * ILiveboxSchedule? for the same ILiveboxIpDevice.
     */
    fun doSetDeviceInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, ipDevice: ILiveboxIpDevice, schedule: ILiveboxSchedule): Boolean

    fun doGetDeviceInternetScheduling(request: LiveboxRequestInternal<ILiveboxSchedule>, ipDevice: ILiveboxIpDevice): ILiveboxSchedule?

    fun doGetUsers(request: LiveboxRequestInternal<List<String>>): List<String>?

    fun doGetSmartWiFiDevices(request: LiveboxRequestInternal<List<ILiveboxSSWDevice>>): List<ILiveboxSSWDevice>?

    fun doDeleteDevice(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice): Boolean

    /**
     * Identifies the device and the user by String ids, unlike the device-object setters above.
     */
    fun doSetDeviceOwner(request: LiveboxRequestInternal<Boolean>, deviceId: String, userId: String): Boolean?

    fun doDeleteUserSchedulingTemplate(request: LiveboxRequestInternal<Boolean>, userId: String): Boolean?

    fun doSetUserInternetAccessScheduling(request: LiveboxRequestInternal<Boolean>, userId: String, schedule: ILiveboxSchedule, ipDevices: List<ILiveboxIpDevice>): Boolean?

    fun doGetAllDevicesInternetScheduling(request: LiveboxRequestInternal<Map<String, ILiveboxSchedule>>): Map<String, ILiveboxSchedule>?

    fun doActivateInternetBreak(parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>): InternetBreakRequestStatus?

    fun doDeactivateInternetBreak(parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>): InternetBreakRequestStatus?

    fun doSetInternetBreakDevices(parRequest: LiveboxRequestInternal<InternetBreakRequestStatus>, ipDevices: List<ILiveboxIpDevice>, internetBreakList: List<ILiveboxIpDevice>): InternetBreakRequestStatus?

    fun doSetDeviceType(request: LiveboxRequestInternal<Boolean>, device: ILiveboxIpDevice, deviceType: String): Boolean

    /**
     * The request and the nullable result are both typed to LiveboxFormFactor.
     */
    fun doGetCasingType(parRequest: LiveboxRequestInternal<LiveboxFormFactor>): LiveboxFormFactor?

    fun doGetPppFirstConfigurationState(parRequest: LiveboxRequestInternal<PppFirstConfigurationState>): PppFirstConfigurationState?

    fun doGetWifiGuestStatus(request: LiveboxRequestInternal<*>): LiveboxWifiGuestStatus?

    fun doGetInternetIp(request: LiveboxRequestInternal<String>): String?

    fun doGetAllWifiGuestData(request: LiveboxRequestInternal<*>): LiveboxWifiGuestData?

    fun doDisableWifiGuest(request: LiveboxRequestInternal<*>) : Boolean?

    fun doGetWifiGuestTimer(request: LiveboxRequestInternal<*>) : Int?

    fun doEnableWifiGuest(request: LiveboxRequestInternal<*>, timer: Int) : Boolean?

    fun doGetWifiGuestInfo(request: LiveboxRequestInternal<*>) : LiveboxWifiInfosList?

    fun doGetWifiGuestState(request: LiveboxRequestInternal<*>) : LiveboxWifiGuestData?

    fun doGetSsid(request: LiveboxRequestInternal<String>) : String?

    fun doStartWPSPairing5GHz(request: LiveboxRequestInternal<Boolean>) : Boolean?

    fun doStartWPSPairing(request: LiveboxRequestInternal<Boolean>) : Boolean?

    fun doStartSAHPairing(request: LiveboxRequestInternal<Boolean>) : Boolean?

    fun doGetDoubleWifiMode(request: LiveboxRequestInternal<SplitWifiStatus>) : SplitWifiStatus?

    fun doGetPlugAndPlayData(request: LiveboxRequestInternal<PlugAndPlayData>) : PlugAndPlayData?

    fun doSetOrRemoveOwnerOnDevicesList(request: LiveboxRequestInternal<SetOrRemoveOwnerOnDevicesListStatus>, oldListOfDevices: List<ILiveboxDevice>, newListOfDevices: List<ILiveboxDevice>, userId: String, oldOwnersList: Map<String, List<String>>) : SetOrRemoveOwnerOnDevicesListStatus?

    fun checkAuthentication(request: LiveboxRequestInternal<*>) :Boolean

    /**
     * The status is passed as a String rather than a Boolean or an enum, so this signature does
     * not fix which values an implementation accepts.
     */
    fun doSetPppConnectionState(parRequest: LiveboxRequestInternal<Boolean>, parStatus: String): Boolean

    /**
     * Holds the only shared state in the contract, a single map reachable from every
     * implementation and caller.
     */
    companion object {
        /**
         * JvmField exposes the map to Java as a static field with no getter, and val fixes only
         * the reference, so the HashMap contents stay mutable.
         */
        @JvmField
        val AUTHENTICATION_HEADERS = HashMap<String, String>()
    }
}
