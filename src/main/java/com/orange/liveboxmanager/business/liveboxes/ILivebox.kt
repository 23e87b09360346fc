package com.orange.liveboxmanager.business.liveboxes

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
import com.orange.liveboxmanager.business.eventmanager.IEventManagerListener
import com.orange.liveboxmanager.business.requests.ILiveboxRequest

import java.util.ArrayList
import java.util.HashMap
import java.util.Properties

import org.json.JSONObject

/**
 * This interface class provides(provide this list as example):
 * <ul>
 * <li>List of All devices/ Dect devices / Usb devices</li>
 * <li>Internet scheduling</li>
 * <li>Remote assistance</li>
 * <li>Wifi : info, config, chan info, chan config, split</li>
 * <li>Check and manage admin password</li>
 * <li>Reboot</li>
 * <li>voip infos</li>
 * <li>Manage autodiag</li>
 * <li>RSSI, roam, dect renaming, bandwidth/data consumption, internetAccess <br></br>(allow/forbid),
 * customDeviceType, renaming, ejection, user management </li>
</ul> *
 */
interface ILivebox {
    /**
     * Listeners added here stay registered until removeEventManagerListener is called for them or
     * clearAllEventManagerListeners drops them all at once.
     */
    fun addEventManagerListener(listener: IEventManagerListener)

    /**
     * Counterpart of addEventManagerListener, so pass the same listener instance that was added.
     */
    fun removeEventManagerListener(listener: IEventManagerListener)

    /**
     * Rename an IP device
     *
     * @param parDevice device to rename
     * @param parNewDeviceName new name
     * @return The created request or null if no request was performed
     */
    fun renameDevice(parDevice: ILiveboxIpDevice, parNewDeviceName: String): ILiveboxRequest<Boolean>

    /**
     *
     * RSSI monitoring for Wi-Fi device connect to our Livebox
     *
     *
     * @param parDevicetoRetrieveRSSI device is RSSI value to retrieve
     * @return The created request or null if no request was performed
     */
    fun getRSSI(parDevicetoRetrieveRSSI: ILiveboxIpDevice): ILiveboxRequest<Pair<Int, String>>


    /**
     *
     * "LAN create" test - Traffic monitoring from Livebox to LAN interfaces
     * not supported by all liveboxes
     *
     *
     * @param forDevices true for the per-device monitoring, false for the global one
     * @param parDuration waiting time before the web app stop to monitor data consumption
     * @param parInterval waiting time between two data consumption update
     * @return The created request or null if no request was performed
     */
    fun startHomeLanMonitoringTest(parDuration: Int, parInterval: Int, forDevices: Boolean): ILiveboxRequest<Boolean>

    /**
     *
     * "LAN stop" test - Traffic monitoring from Livebox to LAN interfaces
     * not supported by all liveboxes
     *
     *
     * @param forDevices true for the per-device monitoring, false for the global one
     * @return The created request or null if no request was performed
     */
    fun stopHomeLanMonitoringTest(forDevices: Boolean): ILiveboxRequest<Boolean>

    /**
     *
     * "LAN status" monitoring
     * Gets the state from the LAN monitoring
     * not supported by all liveboxes
     *
     *
     * @param forDevices true for the per-device monitoring, false for the global one
     * @return The created request or null if no request was performed
     */
    fun getHomeLanStatus(forDevices: Boolean): ILiveboxRequest<Boolean>

    /**
     *
     * "LAN status" monitoring
     * Gets the maximum number of records limit
     * not supported by all liveboxes
     *
     * @return The created request or null if no request was performed
     */
    val homeLanMaxNumberOfRecords: ILiveboxRequest<Int>

    /**
     *
     * "Get Lan interface names" monitoring
     * Gets the lan interfaces names
     * not supported by all liveboxes
     *
     *
     * @param forDevices true for the per-device monitoring, false for the global one
     * @return The created request or null if no request was performed
     */
    fun getHomeLanInterfaceNames(forDevices: Boolean): ILiveboxRequest<List<String>>

    /**
     *
     * "Get interval" monitoring
     * Gets the interface monitoring read interval
     * not supported by all liveboxes
     *
     *
     * @param forDevices true for the per-device monitoring, false for the global one
     * @return The created request or null if no request was performed
     */
    fun getHomeLanReadingInterval(forDevices: Boolean): ILiveboxRequest<Int>

    /**
     *
     * Data consumption on wan interface
     * not supported by all liveboxes
     *
     *
     * @param parSeconds specific the duration(wait time) in seconds  to request the livebox to get data consumption information
     * @param parInterfaces      data consumption associate with a specific interface
     * @param parTimestamps      define frenquency to query the dataconsumption livebox

     * @param parNumberOfReadings number of readings requested
     * @param forDevices true for the per-device monitoring, false for the global one
     * @return The created request or null if no request was performed
     */
    fun getDataConsumption(
            parSeconds: Long,
            parNumberOfReadings: Int, parInterfaces: List<String>, parTimestamps: Pair<Int, Int>?,
            forDevices: Boolean): ILiveboxRequest<ArrayList<LiveboxDataConsumptionOnInterface>>


    /**
     *
     * Get WiFi Auto channel status
     *
     *
     * @return The created request or null if no request was performed
     */
    val wiFiChannelInfo: ILiveboxRequest<LiveboxWifiChannelInfoList>

    /**
     *
     * Configure WiFi channel
     *
     *
     * @return The created request or null if no request was performed
     */
    fun configureWiFiChannel(configuration: LiveboxWifiChannelInfoList): ILiveboxRequest<Boolean>

    /**
     *
     * Get Wi-Fi interfaces info
     *
     *
     * @return The created request or null if no request was performed
     */
    val wiFiInfos: ILiveboxRequest<LiveboxWifiInfosList>

    /**
     *
     * Configure WiFi settings
     *
     *
     * @return The created request or null if no request was performed
     */
    fun configureWiFi(configuration: LiveboxWifiInfosList): ILiveboxRequest<Boolean>

    /**
     *
     * Check the credentials provided as parameter
     *
     *
     * @param sessionCredentials the credentials to check
     * @return The created request or null if no request was performed
     */
    fun checkPassword(sessionCredentials: LiveboxSessionCredentials): ILiveboxRequest<Boolean>

    /**
     *
     * Check the password provided as parameter
     *
     *
     * @param login    the login you want to check the associate password
     * @param password the current password
     * @return The created request or null if no request was performed
     */
    fun checkPassword(login: String, password: String): ILiveboxRequest<Boolean>

    /**
     * Change the admin password
     * according to livebox internal parameters the new password parameters checking are not the same
     * according to livebox version the way to check the old password is not the same
     *
     * @param oldPassword old Admin password
     * @param newPassword new Admin password to set
     * @return The created request or null if no request was performed
     */
    fun changeAdminPassword(oldPassword: String, newPassword: String): ILiveboxRequest<Boolean>

    /**
     * Reboot the device
     *
     *
     * @return The created request or null if no request was performed
     */
    fun reboot(reason: String = ""): ILiveboxRequest<Boolean>

    /**
     * Get if auto diagnostic is available for a specific livebox
     *
     *
     * @return The created request, unavailable auto diagnostic still trigger the request without failure
     */
    fun getAutoDiagState(): ILiveboxRequest<AutoDiagState>

    /**
     * Execute the auto diagnostic
     *
     *
     * @param diagId id of the choosen auto diagnostic
     * @return The created request, unavailable auto diagnostic still trigger the request without failure
     */
    fun executeAutoDiag(diagId: String): ILiveboxRequest<Boolean>

    /**
     * Get auto diagnostic script list
     *
     *
     * @return The created request, unavailable auto diagnostic still trigger the request without failure
     */
    val autoDiagScriptList: ILiveboxRequest<List<String>>

    /**
     * Cancel a running auto diagnostic
     *
     *
     * @return The created request, still trigger the request if no auto diagnostic is running
     */
    fun cancelAutoDiag(): ILiveboxRequest<Boolean>

    /**
     * Get all the devices
     *
     *
     * @return The created request or null if no request was performed
     */
    val allDevices: ILiveboxRequest<List<ILiveboxDevice>>

    /**
     * Get all IP devices
     *
     *
     * @return if the last ILiveboxRequest result is success, the call will return a List of ILiveboxIpDevice
     */
    val ipDevices: ILiveboxRequest<List<ILiveboxIpDevice>>

    /**
     *
     * This request aims to activate or disable the IP V6
     *
     *
     * @param status : boolean state to apply (enabled / disabled)
     * @return The created request or null if no request was performed
     */
    fun setIPv6ActivationStatus(status: Boolean): ILiveboxRequest<Boolean>


    /**
     * Get all hosted DECT devices
     *
     *
     * @return if the last ILiveboxRequest result is success, the call will return a List of ILiveboxDectDevice
     */
    fun getDectDevices(): ILiveboxRequest<List<ILiveboxDectDevice>>

    /**
     * Get all hosted USB devices
     *
     *
     * @return if the last ILiveboxRequest result is success, the call will return a List of ILiveboxUsbDevice
     */
    val usbDevices: ILiveboxRequest<List<ILiveboxUsbDevice>>

    /**
     * Get all the WiFi Guest Info: state, startime, etc ...
     *
     *
     * @return The created request
     */
    fun getAllWifiGuestData(): ILiveboxRequest<LiveboxWifiGuestData>


    /**
     * Allow to enable / Disable the WiFi State
     *
     *
     * @param enable True to enable the WiFi otherwise false
     * @return The created request or null if no request was performed
     */
    fun changeWiFiState(enable: Boolean): ILiveboxRequest<Boolean>

    /**
     * Enable the WiFi
     *
     * @return The created request or null if no request was performed
     */
    fun enableWiFi(): ILiveboxRequest<Any>

    /**
     *
     * Get the WiFi Scheduling
     *
     *
     * @return The created request or null if no request was performed
     */
    fun getWiFiScheduling(): ILiveboxRequest<Any>

    /**
     * Enable the WiFi Guest
     *
     *
     * @return The created request or null if no request was performed
     */
    fun enableWifiGuest(timer: Int): ILiveboxRequest<Boolean>

    /**
     * Disable the WiFi Guest
     *
     *
     * @return The created request or null if no request was performed
     */
    fun disableWifiGuest(): ILiveboxRequest<Boolean>

    /**
     * Get the WiFi Guest timer
     *
     *
     * @return The created request or null if no request was performed
     */
    fun getWifiGuestTimer(): ILiveboxRequest<Int>

    /**
     * Returns LiveboxWifiGuestStatus, while getWifiGuestState and getAllWifiGuestData both return
     * LiveboxWifiGuestData, so these are not interchangeable.
     */
    fun getWifiGuestStatus(): ILiveboxRequest<LiveboxWifiGuestStatus>

    /**
     * Get the WiFi Guest state
     *
     * @return The created request or null if no request was performed
     */
    fun getWifiGuestState(): ILiveboxRequest<LiveboxWifiGuestData>

    /**
     * Get the WiFi Guest infos
     *
     *
     * @return The created request or null if no request was performed
     */
    fun getWifiGuestInfo(): ILiveboxRequest<LiveboxWifiInfosList>


    /**
     * Rename a Dect device
     *
     * @param parDevice Dect Device to rename
     * @return The created request or null if no request was performed
     */
    fun renameDectDevice(parDevice: ILiveboxDectDevice, parNewDeviceName: String): ILiveboxRequest<Boolean>


    /**
     * Get internet scheduling infos for all the IP devices
     *
     *
     * @return The created request or null if no request was performed
     */
    fun getAllDevicesInternetScheduling(): ILiveboxRequest<Map<String, ILiveboxSchedule>>

    /**
     *
     * Forbid a device internet access
     *
     *
     * @param parIpDevice device to forbid internet access
     * @return The created request or null if no request was performed
     */
    fun forbidDeviceInternetAccess(parIpDevice: ILiveboxIpDevice): ILiveboxRequest<Boolean>

    /**
     *
     * allow a device internet access
     *
     *
     * @param parIpDevice device to allow internet access
     * @return The created request or null if no request was performed
     */
    fun allowDeviceFullInternetAccess(parIpDevice: ILiveboxIpDevice): ILiveboxRequest<Boolean>

    /**
     * Set a new internet scheduling for a device
     *
     *
     * @param parIpDevice  the device concerned
     * @param parSchedule, the schedule
     * @return The created request or null if no request was performed
     */
    fun setDeviceInternetAccessScheduling(parIpDevice: ILiveboxIpDevice, parSchedule: ILiveboxSchedule): ILiveboxRequest<Boolean>

    /**
     * Get internet scheduling for a device
     *
     *
     * @param parIpDevice the device concerned
     * @return The created request or null if no request was performed
     */
    fun getDeviceInternetScheduling(parIpDevice: ILiveboxIpDevice): ILiveboxRequest<ILiveboxSchedule>

    /**
     *
     * Allows to set an internet schedule for a user(on one or several devices)
     * provide empty schedule to remove scheduling
     *
     *
     * @param userId  the user id
     * @param schedule, the schedule
     * @return The created request or null if no request was performed
     */
    fun setUserInternetAccessScheduling(userId: String, schedule: ILiveboxSchedule,ipDevices: List<ILiveboxIpDevice>): ILiveboxRequest<Boolean>

    /**
     * Set the type of a Livebox Ip Device
     *
     * @param parLiveboxIpDevice device you want to update
     * @return The created request or null if no request was performed
     */
    fun setDeviceType(parLiveboxIpDevice: ILiveboxIpDevice, parDeviceType: String): ILiveboxRequest<Boolean>

    /**
     * Delete Livebox Ip Device
     *
     * @param parDevice device you want to delete
     * @return The created request or null if no request was performed
     */
    fun deleteDevice(parDevice: ILiveboxIpDevice): ILiveboxRequest<Boolean>

    /**
     * Get Smart Wi-Fi Devices
     * this is a specific request which provide a filtered device list
     *
     *
     * @return a not checked Smart Wi-Fi device list
     */
    fun getSmartWiFiDevices(): ILiveboxRequest<List<ILiveboxSSWDevice>>

    /**
     * Individual Device Roam information feature. not supported by all liveboxes
     *
     *
     * @return The created request or null if no request was performed
     */
    fun getRoamInfo(parDevice: ILiveboxIpDevice): ILiveboxRequest<Map<String, List<RoamInfo>>>

    /**
     * The purpose of this request is to ring all handsets of a Livebox in order to facilitate their localisation in the house.
     *
     *
     * @return true is the procedure is applied successfully otherwise is false
     */
    fun ringHandset(): ILiveboxRequest<Boolean>

    /**
     * Retrieves the Wifi SSID
     *
     *
     * @return the SSID
     */
    val ssid: ILiveboxRequest<String>

    /**
     * The purpose of this request is to retrieve technical information about this device
     *
     * @return null if no request has been submitted otherwise technical stuff
     */
    fun getTechnicalInformation(parConnectionMode: LiveboxConnectionMode?): ILiveboxRequest<ILiveboxTechnicalInfo>

    /**
     * The purpose of this request is to check if the admin password has been customised.
     *
     * @return true if the admin password is a custom one otherwise false
     */
    fun isCustomAdminPassword(): ILiveboxRequest<Boolean>

    /**
     * The purpose of this request is to get the "remote assistance" state
     *
     *
     * @return remote access status request or null if no request was performed
     */
    val remoteAccessState: ILiveboxRequest<RemoteAccessStatus>

    /**
     * The purpose of this request is to enable "remote assistance"
     *
     * @param enable Enable remote assistance if value is true, disable if it is false.
     * @return true is remote assistance has been correctly activated (or deactivated), otherwise return false
     */
    fun enableRemoteAccess(enable: Boolean): ILiveboxRequest<Boolean>

    /**
     * Start the WPS pairing
     *
     * @return true if request ok otherwise false
     */
    fun startWPSPairing(): ILiveboxRequest<Boolean>

    /**
     * Users list request
     */
    val users: ILiveboxRequest<List<String>>

    /**
     * Delete a user of the user list
     *
     * @return true if user correctly removed otherwise false
     */
    fun removeUser(userId: String): ILiveboxRequest<Boolean>

    /**
     * Get the password remaining locked time
     *
     * @return The created request or null if no request was performed
     */
    fun getPasswordRemainingLockedTime(): ILiveboxRequest<Int>


    /**
     * Get the last auth credentials provided
     *
     *
     * @return last auth credentials provided otherwise null
     */
    val sessionCredentials: LiveboxSessionCredentials?

    fun setSessionCredentials(sessionCredentials: LiveboxSessionCredentials?): LiveboxSessionCredentials?

    /**
     * Overload of the credentials-object setter. Both return a LiveboxSessionCredentials.
     * sessionCredentials stays null until one of them has been called.
     */
    fun setSessionCredentials(login: String?, password: String?): LiveboxSessionCredentials?

    /**
     * Get the current on line connection mode of the device
     *
     *
     * @return the connection mode
     */
    val connectionMode: ILiveboxRequest<LiveboxConnectionMode>

    /**
     * Submit the provided request to this livebox
     *
     * @param request the request to perform
     * @return true if the request can be performed
     */
    fun submitRequest(request: ILiveboxRequest<*>?): Boolean

    /**
     * Submit the provided request to this livebox
     * This method lock caller until request is processed
     *
     * @param request the request to perform
     * @return true if the request can be performed
     */
    fun submitRequestAndWait(request: ILiveboxRequest<*>?): Boolean

    /**
     * Is Livebox reachable?
     */
    val isReachable: Boolean

    fun setReachable(isReachable: Boolean)

    /**
     * Event manager listeners are added and removed individually, but reachability takes a single
     * listener through a setter.
     */
    fun setReachableListener(reachabilityListener: IReachabilityListener?)

    /**
     * Cancel all ongoing requests to our Livebox
     */
    fun cancelAllRequests()

    /**
     * This is a direct value, whereas casingType gives the same LiveboxFormFactor through a
     * nullable request, so reading it sends nothing to the box.
     */
    val formFactor: LiveboxFormFactor


    /*********************** Generic model methods  */

    val capabilities: ILiveboxCapabilities

    /**
     * Nullable even though LiveboxType has LIVEBOX_UNKNOWN, so callers must handle both null and
     * LIVEBOX_UNKNOWN.
     */
    val type: LiveboxType?

    /**
     * Whether the livebox session is authenticated
     */
    val isAuthenticated: Boolean

    /**
     * Casing type known from box hardware type
     *
     * @return hexastep, pentastep or none is casing type is not known
     */
    val casingType: ILiveboxRequest<LiveboxFormFactor>?

    /**
     * Reset all the authentication data
     */
    fun resetAllAuthenticationData()

    /**
     * Headers sent with the authenticated requests
     */
    val authenticationHeaders: HashMap<String, String>

    /**
     * This method will clear all Livebox event listeners
     */
    fun clearAllEventManagerListeners()

    /**
     * Is traffic monitoring available
     */
    val isTrafficAvailable: Boolean

    /**
     * Global flavour of traffic monitoring. It matches the forDevices = false calls of the home
     * LAN methods.
     */
    var isTrafficGlobalAvailable: Boolean

    /**
     * Per-device flavour of traffic monitoring. It matches the forDevices = true calls of the home
     * LAN methods.
     */
    var isTrafficForDevicesAvailable: Boolean

    /**
     * Plain flag read without a request. checkSpeedTestAvailability is the request-based
     * counterpart and may return null.
     */
    var isSpeedTestAvailable: Boolean

    /**
     * This method will set authentication status of Livebox
     */
    fun setAuthenticationStatus(isAuthenticated: Boolean)

    /**
     * Takes java.util.Properties, while authenticationHeaders exposes a HashMap<String, String>,
     * so header sets cross between the two types.
     */
    fun setRequestHeaders(requestHeaders: Properties?)

    /**
     * Executes the requests built by the methods of this interface.
     */
    val requestPerformer: ILiveboxRequestPerformer

    /**
     * Gives back, as one String, the answers recorded through addLastRawAnswer.
     */
    fun getFormattedLastRawAnswers(): String

    /**
     * Records the JSON answer of a request under its name, to be read back through
     * getFormattedLastRawAnswers.
     */
    fun addLastRawAnswer(requestName: String?, answer: JSONObject?)

    /**
     *
     * This request aims to know the IP V6 mode(enabled / disabled)
     *
     * @return The created request or null if no request was performed
     */
    val iPv6ActivationStatus: ILiveboxRequest<Boolean>

    /**
     * A request like most getters here, so the IP is only known once the request completes.
     */
    val internetIp: ILiveboxRequest<String>


    /**
     * A property, not a request, so the JSON is returned directly without a round trip to the box.
     */
    val buildTopologyJson: JSONObject?

    /**
     * Read directly, like buildTopologyJson, rather than through a request.
     */
    val buildTopologyLiveboxId: String

    /**
     *
     * Get split wifi status
     *
     *
     * @return The created request or null if no request was performed
     */
    val splitWifiStatus: ILiveboxRequest<SplitWifiStatus>

    /**
     *
     * Set merge or unmerge state for the guest wifi depending on modes priority.
     *
     *
     * @return The created request or null if no request was performed
     */
    fun mergeWifis(parMergeOrUnMerge: Boolean): ILiveboxRequest<Boolean>

    /**
     *
     * Get display on or off state for the wi-fi key
     *
     *
     * @return The created request or null if no request was performed
     */
    val wiFiKeyOledDisplayStatus: ILiveboxRequest<Boolean>

    /**
     *
     * Set display on or off state for the wi-fi key
     *
     *
     * @return The created request or null if no request was performed
     */
    fun setWiFiKeyOledDisplayStatus(status: Boolean): ILiveboxRequest<Boolean>


    /**
     *
     * Forget Pairing status for carrefour box ephone
     */
    fun setPppFirstInstallSucceedRequest(): ILiveboxRequest<Boolean>


    /**
     * logout from our Livebox
     */
    fun logout(): ILiveboxRequest<Boolean>

    /**
     * Despite the get prefix this is a property, so in Kotlin it is read as getAddOnMode without
     * parentheses.
     */
    val getAddOnMode: ILiveboxRequest<LiveboxAddOnMode>

    /**
     * hasOntSfp in ILiveboxCapabilities tells whether this applies to a given box.
     */
    val ontSfpStatus: ILiveboxRequest<OntSfpInfo>

    /**
     * State of the 4G backup key (Airbox) plugged in the box; NOT_SUPPORTED on boxes without one.
     */
    fun getAirboxStatus(): ILiveboxRequest<AirboxInfo>

    /**
     * Switches the Internet access to the 4G backup key [maclink].
     */
    fun activateAirboxBackup(maclink: String): ILiveboxRequest<Boolean>

    /**
     * Allows or forbids the box to use its 4G backup key.
     */
    fun allowAirboxBackup(allowed: Boolean): ILiveboxRequest<Boolean>

    /**
     * Logout from our Livebox Remote Access
     */
    fun logoutRemoteAccess(): ILiveboxRequest<Boolean>

    var remoteCredentials: String?

    /**
     * Check if old credentials are aligned with the remote livebox account
     *
     * @return true if old credentials are aligned with the remote account otherwise false
     */
    fun checkWassupCookie(wassupCookie: String?): ILiveboxRequest<Boolean>

    /**
     * Check the livebox pin code
     *
     * @return true if the pin code is valid otherwise false
     */
    fun checkLiveboxPinCode(pinCode: String): ILiveboxRequest<Boolean>

    /**
     * Check the livebox pin code and set a new admin password
     *
     * @return true if the request succeeded otherwise false
     */
    fun checkLiveboxPinCodeAndSetPassword(parPinCode: String, parNewPassword: String): ILiveboxRequest<Boolean>

    /**
     * Allow to get the ppp session status
     *
     * @return the ppp session status
     */
    val pppSessionStatus: ILiveboxRequest<LiveboxPppSessionStatus>

    /**
     * Start the SAH pairing
     *
     * @return true if request ok otherwise false
     */
    fun startSAHPairing(): ILiveboxRequest<Boolean>

    /**
     * Add a user to the user list
     *
     * @return true if user correctly added otherwise false
     */
    fun addRemoteAccessUser(userName: String, wassupCookie: String): ILiveboxRequest<Boolean>

    /**
     * Remove a user of the user list
     *
     * @return true if user correctly removed otherwise false
     */
    fun removeRemoteAccessUser(userName: String): ILiveboxRequest<Boolean>

    /**
     * Get users list request
     *
     * @return a list of user names
     */
    fun getRemoteAccessUserList(): ILiveboxRequest<List<String>>

    /**
     * This request can force a ppp session re-initialisation
     *
     * @return request status
     */
    fun restartPppSession(): ILiveboxRequest<Boolean>

    /**
     * Get plug and play status for flash update
     */
    fun getPlugAndPlayData(): ILiveboxRequest<PlugAndPlayData>

    /**
     * Start (reset admin password)
     */
    fun startResetLiveboxPassword(): ILiveboxRequest<Boolean>

    /**
     * Stop (reset admin password)
     */
    fun stopResetLiveboxPassword(): ILiveboxRequest<Boolean>

    /**
     * ILiveboxCapabilities.needsWanInfoOnFirstInstall tells whether this is needed during first
     * install.
     */
    val wanInfo: ILiveboxRequest<LiveboxWanInfo>

    /**
     * Get status of TV service
     */
    val tvServiceStatus: ILiveboxRequest<LiveboxServiceStatus>

    /**
     * Get status of VoIP service
     */
    val voIpServiceStatus: ILiveboxRequest<LiveboxServiceStatus>

    /**
     * Get phone number of VoIP service
     */
    val voIpPhoneNumber: ILiveboxRequest<String>

    /**
     * ILiveboxCapabilities.canCheckFirstPPPStatus tells whether this state can be checked on a
     * given box.
     */
    val pppFirstConfigurationState: ILiveboxRequest<PppFirstConfigurationState>

    /**
     * Only the login is readable here. setPppCredentials writes the login and the password
     * together.
     */
    val pppLogin: ILiveboxRequest<String>

    /**
     * Both values are sent in one request. A matching login must be paired with the password.
     */
    fun setPppCredentials(parLogin: String?, parPassword: String?): ILiveboxRequest<Boolean>

    /**
     * A request, unlike formFactor and type, which are read directly.
     */
    val deviceInfo: ILiveboxRequest<LiveboxDeviceInfo>
    /**
     * The pair is android.util.Pair, not kotlin.Pair, so read it through first and second. The
     * device is identified by its MAC string, not by an ILiveboxIpDevice.
     */
    fun getNaStaMonitor(mac: String): ILiveboxRequest<Pair<Boolean, Boolean>>

    /**
     * Eject usb device
     *
     * @param parDeviceToEject usb device to eject
     */
    fun ejectUsbDevice(parDeviceToEject: ILiveboxUsbDevice): ILiveboxRequest<Boolean>

    /**
     * Unlike most methods here, the return type itself admits null, so callers must check it
     * before submitting or reading it.
     */
    fun checkSpeedTestAvailability(): ILiveboxRequest<Boolean>?


    fun setOrRemoveOwnerOnDevicesList(oldDevicesList: List<ILiveboxDevice>,
                                      newDevicesList: List<ILiveboxDevice>,
                                      userId: String,
                                      oldOwnersList: Map<String, List<String>>): ILiveboxRequest<SetOrRemoveOwnerOnDevicesListStatus>

    /**
     * Takes both the device list and the internet break list in one call, and answers with an
     * InternetBreakRequestStatus rather than a Boolean.
     */
    fun setInternetBreakDevices(ipDevices: List<ILiveboxIpDevice>,
                                internetBreakList: List<ILiveboxIpDevice>)
            : ILiveboxRequest<InternetBreakRequestStatus>

    /**
     * Gated by ILiveboxCapabilities.hasInternetBreak. It returns the same status type as
     * setInternetBreakDevices.
     */
    fun activateInternetBreak(): ILiveboxRequest<InternetBreakRequestStatus>

    /**
     * Counterpart of activateInternetBreak, with the same status type.
     */
    fun deactivateInternetBreak(): ILiveboxRequest<InternetBreakRequestStatus>

    /******* WIFI SCHEDULING METHODS  */

    fun scheduleWiFi(parDailySchedule: LiveboxDailySchedule): ILiveboxRequest<Any>

    /**
     * Overload taking a full ILiveboxSchedule instead of a single LiveboxDailySchedule. Both
     * results are typed Any. See schedulingOverrideIgnoredByWebui for boxes that need the override
     * set in a separate step.
     */
    fun scheduleWiFi(parSchedule: ILiveboxSchedule): ILiveboxRequest<Any>

    /**
     * Takes only the new password, unlike changeAdminPassword, which also takes the old one, and
     * checkLiveboxPinCodeAndSetPassword, which also takes a pin code.
     */
    fun setAdminPassword(parNewPassword: String): ILiveboxRequest<Boolean>

    /**
     * The template is addressed by userId alone. No device list is passed, unlike
     * setUserInternetAccessScheduling.
     */
    fun deleteUserSchedulingTemplate(userId: String): ILiveboxRequest<Boolean>

    /**
     * The input is sent as a single String.
     */
    fun setUserInput(userInput: String?): ILiveboxRequest<Boolean>

    /**
     * Reordering these constants changes their ordinal values and the order returned by values().
     */
    enum class LiveboxType {
        // LIVEBOX_UNKNOWN is the first constant, so its ordinal is 0.
        LIVEBOX_UNKNOWN, LIVEBOX_2_STEP_4, LIVEBOX_2_STEP_5, LIVEBOX_3_STEP_4, LIVEBOX_3_STEP_5, LIVEBOX_MIB_4, LIVEBOX_LB5, FUNBOX_1, FUNBOX_2_STEP_5, FUNBOX_2_STEP_6, FUNBOX_3, FUNBOX_3_STEP_3, FIBERBOX,
        LIVEBOX_1_INVENTEL, LIVEBOX_1_SAGEM, LIVEBOX_1_MINI, LIVEBOX_2_STEP_2, LIVEBOX_PRO_V2, LIVEBOX_PRO_V3, AIRBOX
    }
}
