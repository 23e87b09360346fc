/*
 * Keeps an in-memory catalogue of the devices reported by the livebox from mConnectivityInstance.
 * It refreshes that catalogue on a Timer and enriches it with UPnP data, cartography nodes,
 * traffic samples and Internet access schedules. It also turns user actions (rename, delete,
 * eject, access changes, ownership) into ILiveboxRequest objects. A detection broadcast or the
 * first addListener calls start(), which arms the timer; each tick runs refreshDevicesList, whose
 * answer goes through checkDeviceListChanges and then triggers cartography, UPnP lookups and
 * restriction refreshes. State is shared through mDevices (keyed by upper-cased id), the
 * LbmDeviceCache singleton (keyed by buildCacheId) and the collections of in-flight requests,
 * which stopRefreshTimer cancels and clears. Every change reaches callers only through the notify*
 * methods, which call each registered DeviceDetectionListener in turn.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package com.orange.grd.devicedetection.impl

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import android.util.Pair

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.orange.grd.backendcarto.BackendCartoServiceResponse
import com.orange.grd.backendcarto.ICartoService
import com.orange.grd.backendcarto.ICartoServiceListener
import com.orange.grd.backendcarto.model.CartoNode
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdDistance
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.traffic.ITrafficListener
import com.orange.grd.devicedetection.traffic.TrafficData
import com.orange.grd.devicedetection.traffic.TrafficDataUtils
import com.orange.grd.devicedetection.traffic.TrafficMonitor
import com.orange.grd.devicedetection.upnp.IUPnPDeviceDetectionListener
import com.orange.grd.devicedetection.upnp.UPnPDevice
import com.orange.grd.devicedetection.upnp.UPnPDeviceDetection
import com.orange.grd.erablecenterlib.ErableId
import com.orange.grd.identity.IIdentity
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxAddOnMode
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.datamodel.internal.AbstractLiveboxDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.liveboxmanager.devicecache.LbmDeviceCache
import com.orange.tools.logger.Logger

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.util.Collections
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArraySet

import javax.inject.Inject
import javax.inject.Singleton

import org.json.JSONException
import org.json.JSONObject

import toothpick.Scope
import toothpick.Toothpick

@Singleton
class DeviceDetection @Inject constructor(private val mApplication: Application) :
    IDeviceDetection,
    IUPnPDeviceDetectionListener,
    ICartoServiceListener,
    ITrafficListener {

    /**
     * Both flags are set together by forceCacheUpdatingForName and forceCacheUpdatingForIcon.
     * While set, the next successful device-list answer (refreshDevicesList) or cartography answer
     * (onGetCartographySuccess) is dropped whole and the flag is cleared. That result, whatever it
     * carries, therefore cannot overwrite the value just written locally; the result after it is
     * applied normally.
     */
    private var ignoreNextDevicesRefreshingByBackEnd = false
    private var ignoreNextDevicesRefreshingByLivebox = false

    /**
     * Scope opened on the application object; handleNewDevice injects every new GrdDeviceInternal
     * into it, and injection happens before any other call on the new device.
     */
    private val mScope: Scope = Toothpick.openScopes(mApplication)

    /**
     * All visible devices, keyed by the upper-cased device id. getDeviceWithId, deleteDevice,
     * ejectDevice and the stale-entry removal all upper-case before reading, so an entry written
     * without upper-casing would never be found. Only handleNewDevice adds entries, and it skips
     * ignored devices. The map is concurrent because it is read and written from several paths,
     * including the Timer task.
     */
    private val mDevices = ConcurrentHashMap<String, IGrdDevice>()
    /**
     * Schedules by device id. The all-devices restriction request replaces the whole map on each
     * success, and setInternetScheduling adds single entries. Callers read it through restrictions
     * and getInternetScheduling.
     */
    private var mDevicesInternetScheduling: MutableMap<String, ILiveboxSchedule> = HashMap()
    /**
     * Copy-on-write set: each notify* loop iterates a snapshot, so a listener may add or remove
     * listeners from inside a callback without disturbing the loop in progress.
     */
    private val mListeners = CopyOnWriteArraySet<DeviceDetectionListener>()
    /**
     * In-flight per-device restriction requests, keyed by grdDevice.id as given, not upper-cased.
     * An entry is added only after a submit is accepted and removed when the request finishes.
     * cancelDeviceRestrictionsRefresh reads it to decide whether a new request may start.
     */
    private val mGetDeviceRestrictionRunningRequests = ConcurrentHashMap<String, ILiveboxRequest<*>>()
    /**
     * Same bookkeeping for RSSI requests, read by cancelDeviceRSSIRefresh. stopRefreshTimer does
     * not cancel these requests, so they run to completion.
     */
    private val mGetDeviceRSSIRunningRequests = ConcurrentHashMap<String, ILiveboxRequest<*>>()
    /**
     * Submitted all-devices restriction requests. Always modified inside synchronized blocks on
     * the list itself, so stopRefreshTimer can cancel them.
     */
    private val mGetAllDevicesRestrictionRunningRequests = ArrayList<ILiveboxRequest<*>>()
    /**
     * Submitted device-list requests, guarded the same way. The refreshDevicesList callbacks
     * remove an entry when its request ends.
     */
    private val mGetAllDevicesRunningRequests = ArrayList<ILiveboxRequest<*>>()
    private val mTrafficMonitor: TrafficMonitor
    /**
     * Becomes true once checkDeviceListChanges has processed a non-null list, empty lists
     * included, and becomes false when performDetectionStop clears devices. Together with mStarted
     * it gives hasRefreshedOnce.
     */
    private var mInitialised = false
    /**
     * Guards startRefreshTimer so a second call while the loop runs creates no second Timer. Only
     * the last step of stopRefreshTimer resets it.
     */
    private var mIsTimerRunning = false
    /**
     * True between start() and stop(). performDetectionStop leaves it alone, so after a
     * livebox-left broadcast detection still counts as started even though no timer runs.
     */
    private var mStarted = false

    /**
     * Filled by field injection after construction. Its livebox property is null when no livebox
     * is known, and most methods here branch on that before building a request.
     */
    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var mIdentityInstance: IIdentity

    @Inject
    lateinit var mCartoServiceInstance: ICartoService

    /**
     * Null until the first cartography success that is applied. Afterwards it holds whatever
     * consent value that answer carried, which may itself be null.
     */
    private var mMapperCustomerConsent: Boolean? = null
    /**
     * stopRefreshTimer cancels this Timer but keeps the reference; startRefreshTimer always
     * replaces it with a new one.
     */
    private var mRefreshTimer: Timer? = null
    /**
     * Stands for the livebox itself. It is built from an empty IP device, an empty icon list, an
     * unknown form factor and a default AddOnMode. refreshAddOnMode casts it back to
     * GrdLiveboxDeviceInternal to update the mode, and onTrafficReceived stores the WAN traffic on
     * it. It is never put into mDevices.
     */
    private val mLiveboxDevice: IGrdDevice = GrdLiveboxDeviceInternal(
        LiveboxIpDeviceInternal(), mApplication, emptyList(), LiveboxFormFactor.FORMFACTOR_UNKNOWN,
        GrdLiveboxDeviceInternal.AddOnMode()
    )

    /**
     * liveboxFormFactor and liveboxType stay UNKNOWN until start() reads the livebox form factor.
     * liveboxType selects the icon family that iconList returns to every new device.
     */
    private var liveboxFormFactor: LiveboxFormFactor = LiveboxFormFactor.FORMFACTOR_UNKNOWN
    private var liveboxType: ErableId.DeviceIconLB = ErableId.DeviceIconLB.UNKNOWN

    private val mUPnPDeviceDetection: UPnPDeviceDetection

    /**
     * mTrafficMonitor and mUPnPDeviceDetection are val properties with no initializer, so this
     * block must assign each exactly once. The receiver registered between the two assignments
     * reaches both later, through start(), performDetectionStop and checkDeviceListChanges.
     */
    init {
        mTrafficMonitor = TrafficMonitor(mApplication, this)

        // Register Broadcast Receiver for Connection Manager
        Logger.i(LOG_TAG, "Registering LiveboxConnectivityManager messages listener")
        val filter = IntentFilter()
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxdetection")
        filter.addAction("com.orange.grd.connectivity.intent.action.liveboxleft")
        // Registered with the app-local LocalBroadcastManager. A detection broadcast first tears
        // down any running detection: it clears the devices and sends onDevicesListRefreshed over
        // the now empty list. It then restarts only if DetectionState is true and at least one
        // listener is registered. A left broadcast clears the devices without sending any
        // notification.
        LocalBroadcastManager.getInstance(mApplication).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent?) {
                if (intent != null) {
                    val action = intent.action
                    Logger.v(LOG_TAG, "LiveboxConnectivityManager broadcast received with intent action $action")
                    if ("com.orange.grd.connectivity.intent.action.liveboxdetection" == action) {
                        val hasDetectedDevice = intent.getBooleanExtra("DetectionState", false)
                        if (mStarted) {
                            performDetectionStop(DeviceDetection.CLEAR_DEVICES_LIST)
                            notifyDevicesListRefreshed()
                        }
                        if (hasDetectedDevice) {
                            // Only start device detection when there are listeners
                            if (!mListeners.isEmpty()) {
                                // start() re-reads the form factor and arms the timer. Traffic
                                // monitoring has to be restarted here because performDetectionStop
                                // switched it off just above.
                                start()
                                // Start traffic monitoring if needed
                                if (mListeners.any {it.needsTraffic()}) {
                                    startTrafficMonitoring()
                                }
                            }
                        }
                    } else if ("com.orange.grd.connectivity.intent.action.liveboxleft" == action) {
                        performDetectionStop(DeviceDetection.CLEAR_DEVICES_LIST)
                    }

                }
            }
        },
            filter)

        // UPnPDeviceDetection reports back through onDevicesObtained. If enricher.cfg cannot be
        // read or parsed, it receives an empty JSONObject.
        mUPnPDeviceDetection = UPnPDeviceDetection(mApplication.getSystemService(Context.WIFI_SERVICE) as WifiManager, getEnricherJsonCfg(), this)
    }

    /**
     * Icon list for the livebox type chosen in start(); handleNewDevice passes it to every new
     * GrdDeviceInternal.
     */
    override val iconList: List<Pair<String, String>>
        get() = mIdentityInstance.erableCenter.getIconListByLivebox(liveboxType)

    /**
     * True only after start() and at least one processed device list since the last stop that
     * cleared devices.
     */
    override val hasRefreshedOnce: Boolean
        get() = mStarted && mInitialised

    /**
     * Returns a new list, so callers cannot change the schedule map through it.
     */
    override val restrictions: Collection<ILiveboxSchedule>
        get() = ArrayList(mDevicesInternetScheduling.values)

    /**
     * Both counts scan mDevices as it is at the time of the call. Ignored devices never enter the
     * map, so they count as neither connected nor disconnected.
     */
    override val connectedDevicesCount: Int
        get() {
            var count = 0
            for (device in mDevices.values) {
                if (device.isConnected) {
                    count++
                }
            }
            return count
        }

    override val disconnectedDevicesCount: Int
        get() {
            var count = 0
            for (device in mDevices.values) {
                if (!device.isConnected) {
                    count++
                }
            }
            return count
        }

    /**
     * Counts devices that are connected, flagged paused and whose restriction denies access at all
     * times. A paused device with no restriction, or with a time-based schedule, is not counted.
     */
    override val pausedConnectedDevicesCount: Int
        get() {
            var count = 0
            for (device in mDevices.values) {
                if (device.isConnected && device.isPaused && device.internetRestriction != null) {
                    if (device.internetRestriction!!.isAccessAlwaysDisabled) {
                        count++
                    }
                }
            }
            return count
        }

    override val currentLiveboxDevice: IGrdDevice
        get() = mLiveboxDevice

    /**
     * Returns one of three values. It is null when there is no livebox or the livebox lacks the
     * internet-break capability, and false when the capability exists but no device matches. It
     * becomes true as soon as one schedulable IP device has access disabled at all times and
     * carries the tag pausable together with pause_allowed, pause_forbidden or pause_scheduled.
     * Example: access always disabled with tags pausable and pause_allowed gives true; the same
     * device tagged only pausable leaves the result false.
     */
    override fun isInternetBreakActivated(): Boolean? {
        Logger.d(LOG_TAG, "entering")
        var activated: Boolean? = null
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            val capabilities = livebox.capabilities
            if (capabilities != null && capabilities.hasInternetBreak()) {
                activated = false
                val ipDevices = ArrayList<ILiveboxIpDevice>()
                for (device in devices) {
                    if (device.canBeScheduled()) {
                        val liveboxManagerDevice = device.liveboxManagerDevice
                        if (liveboxManagerDevice is ILiveboxIpDevice) {
                            ipDevices.add(liveboxManagerDevice)
                        }
                    }
                }
                for (ipDevice in ipDevices) {
                    val tags = ipDevice.internetBreakTags
                    if (ipDevice.internetAccessSchedule?.isAccessAlwaysDisabled == true &&
                        tags.contains("pausable") &&
                        (tags.contains("pause_allowed") || tags.contains("pause_forbidden") ||
                                tags.contains("pause_scheduled"))
                    ) {
                        return true
                    }
                }
            }
        }
        return activated
    }

    /**
     * Returns the Wi-Fi MAC in lower case, or "simulator_mac" when the WifiManager, its connection
     * info or the address is null. getDeviceWithId, checkIfMyDevice and the UPnP key set in
     * checkDeviceListChanges all use this value.
     */
    private fun getWifiMacAddress(): String {
        val wifiMgr = mApplication.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return wifiMgr?.connectionInfo?.macAddress?.lowercase() ?: "simulator_mac"
    }

    /**
     * Reads the asset enricher.cfg line by line and joins the lines with no separator before
     * parsing. On a read error or a parse error it logs and returns an empty JSONObject instead of
     * throwing.
     */
    private fun getEnricherJsonCfg(): JSONObject {
        Logger.d(LOG_TAG, "getEnricherJsonCfg")
        var jsonObj = JSONObject()
        try {
            val inputStream = mApplication.assets.open("enricher.cfg")
            val streamReader = InputStreamReader(inputStream)
            val reader = BufferedReader(streamReader)
            val res = StringBuilder()
            var line = reader.readLine()
            while (line != null) {
                res.append(line)
                line = reader.readLine()
            }
            jsonObj = JSONObject(res.toString())
            reader.close()
            streamReader.close()
        } catch (e: IOException) {
            Logger.e(LOG_TAG, "getEnricherJsonCfg: cannot read enricher configuration", e)
        } catch (e: JSONException) {
            Logger.e(LOG_TAG, "getEnricherJsonCfg: cannot parse enricher configuration", e)
        }

        return jsonObj
    }

    /**
     * Starts Device detection.
     * When the device detection is started, it should retrieve the devices from the Livebox and create the corresponding IGrdDevice and add them to the mDevices list.
     * It also start the generic timer for the refresh loop.
     */
    override fun start() {
        // mStarted is set even when there is no livebox and no timer is armed. In that state
        // addListener will not call start() again; it re-arms the timer only when the listener set
        // is empty.
        mStarted = true
        mCartoServiceInstance.setListener(this)

        liveboxFormFactor = mConnectivityInstance.livebox?.formFactor ?: LiveboxFormFactor.FORMFACTOR_UNKNOWN
        // Form factors 2, 3, MIB4 and LB5 each map to their own icon family. Any other form
        // factor, or no livebox at all, gives UNKNOWN.
        liveboxType = when (mConnectivityInstance.livebox?.formFactor) {
            LiveboxFormFactor.FORMFACTOR_2 -> {
                ErableId.DeviceIconLB.LB2
            }

            LiveboxFormFactor.FORMFACTOR_3 -> {
                ErableId.DeviceIconLB.LB3
            }

            LiveboxFormFactor.FORMFACTOR_MIB4 -> {
                ErableId.DeviceIconLB.LB4
            }

            LiveboxFormFactor.FORMFACTOR_LB5 -> {
                ErableId.DeviceIconLB.LB5
            }

            else -> {
                ErableId.DeviceIconLB.UNKNOWN
            }
        }
        Logger.v("DeviceDetectionTest", "start Detection")
        // With no livebox the refresh loop stays off; a later detection broadcast calls start()
        // again.
        if (mConnectivityInstance.livebox == null) {
            Logger.d(LOG_TAG, "No Livebox detected, no need to start the device detection.")
        } else {
            startRefreshTimer()
        }
    }

    /**
     * Stops without clearing devices, so the last known list can still be read through devices.
     * Listeners stay registered, while the cartography listener is removed.
     */
    override fun stop() {
        Logger.d(LOG_TAG, "stop() : entering")
        mStarted = false
        mCartoServiceInstance.unsetListener(this)
        performDetectionStop(false)
    }

    /**
     * Gets all IGrdDevice owner by owner owner.
     *
     * @param owner String to filter
     * @return A List of IGrdDevice which match the filter owner. Empty if none.
     */
    override fun getDevicesByOwner(owner: String?): Collection<IGrdDevice> {
        // A null or empty owner yields an empty list. Only devices backed by
        // LiveboxIpDeviceInternal can match, because the safe cast gives null for any other
        // ILiveboxIpDevice type. The owner must match exactly, case included.
        val ownerDevices = ArrayList<IGrdDevice>()

        if (owner != null && owner.isNotEmpty()) {
            // Search all Owners
            val itDevice = mDevices.values.iterator()
            while (itDevice.hasNext()) {
                val device = itDevice.next()
                // @TODO grdLiveboxDevice is IGrdLiveboxIpDevice
                if (device.liveboxManagerDevice is ILiveboxIpDevice) {
                    // Check Owner equality
                    val liveboxIpDevice =
                        device.liveboxManagerDevice as? LiveboxIpDeviceInternal
                    val deviceOwner = liveboxIpDevice?.owner
                    if (deviceOwner != null &&
                        owner.compareTo(deviceOwner) == 0
                    ) { // Add Device to the list
                        ownerDevices.add(device)
                    }
                }
            }
        }

        return ownerDevices
    }

    /**
     * Changes owner fields in memory only; no request is sent. For each IP device: if it belongs
     * to owner and is not in devicesIdList, its owner becomes ""; if it is in the list, it gets
     * owner; otherwise it is left alone. Example: owner m1 and list [A]: B owned by m1 is cleared,
     * A becomes m1 whatever its previous owner, and C owned by m2 stays m2. An empty owner changes
     * nothing.
     */
    override fun setDevicesByOwner(
        devicesIdList: List<String>,
        owner: String
    ) {
        if (owner.isNotEmpty()) {
            // Search all Owners
            val itDevice = mDevices.values.iterator()
            while (itDevice.hasNext()) {
                val device = itDevice.next()
                val liveboxManagerDevice = device.liveboxManagerDevice
                // @TODO grdLiveboxDevice is IGrdLiveboxIpDevice
                if (liveboxManagerDevice is ILiveboxIpDevice) {
                    // Check Owner equality
                    val liveboxIpDevice = liveboxManagerDevice as ILiveboxIpDevice
                    // Check Owner id and owner all inclusive
                    if (liveboxIpDevice.owner?.compareTo(owner) == 0 &&
                        !devicesIdList.contains(liveboxManagerDevice.id)
                    ) {
                        liveboxIpDevice.owner = ""
                    } else {
                        if (devicesIdList.contains(liveboxManagerDevice.id)) {
                            liveboxIpDevice.owner = owner
                        }
                    }
                }
            }
        }
    }

    /**
     * A null id returns null. Below API 23 the id is always looked up upper-cased in mDevices.
     * From API 23, an id equal to this phone's Wi-Fi MAC (ignoring case) returns currentDevice,
     * the device flagged as this phone, and any other id uses the map.
     */
    override fun getDeviceWithId(deviceId: String?): IGrdDevice? {
        return if (deviceId == null) {
            null
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !getWifiMacAddress().equals(
                    deviceId,
                    ignoreCase = true
                )
            ) {
                mDevices[deviceId.uppercase()]
            } else {
                this.currentDevice
            }
        }
    }

    /**
     * The comparison ignores case, so IPv6 hex digits match in either case. The loop has no break,
     * so if several devices share the address, the last one iterated is returned.
     */
    override fun getDeviceWithIpAddress(ipAddress: String): IGrdDevice? {
        var device: IGrdDevice? = null
        for (deviceEntry in mDevices.entries) {
            if (deviceEntry.value.ipAddress.compareTo(ipAddress, ignoreCase = true) == 0) {
                device = deviceEntry.value
            }
        }
        return device
    }

    /**
     * Stops at the first connected set-top box; disconnected boxes do not count.
     */
    override fun hasConnectedSetTopBox(): Boolean {
        var hasSTB = false
        val listDevice = mDevices.values.iterator()
        while (listDevice.hasNext()) {
            val device = listDevice.next()
            if (device.isConnected && device.type.isSTB()) {
                hasSTB = true
                break
            }
        }
        Logger.d(LOG_TAG, "returning = $hasSTB")
        return hasSTB
    }

    /**
     * The return value says whether the request was accepted for submission, not whether the
     * rename worked; the outcome arrives later through parListener. Only IP and DECT devices can
     * be renamed. A missing livebox, a device that is not GrdDeviceInternal, or any other device
     * kind returns false without calling the listener.
     */
    override fun renameDevice(
        parDeviceToRename: IGrdDevice,
        parNewName: String,
        parListener: IDeviceDetection.DeviceRenameListener
    ): Boolean {
        Logger.d(LOG_TAG, "renameDevice(...): start")
        val livebox = mConnectivityInstance.livebox
        var started = false
        if (livebox == null || parDeviceToRename !is GrdDeviceInternal) {
            Logger.d(
                LOG_TAG,
                "renameDevice(...): failure, no livebox or not GrdDeviceInternal"
            )
        } else {
            var request: ILiveboxRequest<Boolean>? = null
            val liveboxDevice = parDeviceToRename.liveboxManagerDevice as? ILiveboxIpDevice
            val liveboxDectDevice = parDeviceToRename.liveboxManagerDevice as? ILiveboxDectDevice
            if (liveboxDevice != null) {
                request = livebox.renameDevice(liveboxDevice, parNewName)

            } else if (liveboxDectDevice != null) {
                request = livebox.renameDectDevice(liveboxDectDevice, parNewName)

            } else {
                Logger.d(LOG_TAG, "renameDevice(...): failure, not an IP device")
            }

            if (request != null) {
                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                // Status callbacks also arrive for intermediate states. Success is tested first,
                // and failure is reported only once the request has finished.
                request.setListener(object : ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestStatusChange(
                        request: ILiveboxRequest<Boolean>,
                        newStatus: ILiveboxRequest.LiveboxRequestStatus
                    ) {
                        if (request.hasSucceeded()) {
                            Logger.d(LOG_TAG, "renameDevice(...): success")
                            // The local object and the cache are patched before listeners are
                            // told, so onDeviceChanged already sees the new name.
                            forceCacheUpdatingForName(parDeviceToRename.id, parNewName)
                            notifyDeviceChanged(parDeviceToRename)
                            parListener.onDeviceRenameResult(true, parDeviceToRename)
                        } else if (request.isFinished) {
                            Logger.d(LOG_TAG, "renameDevice(...): finished failure")
                            parListener.onDeviceRenameResult(
                                false,
                                parDeviceToRename
                            )
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(
                        request: ILiveboxRequest<Boolean>,
                        progression: Int
                    ) {
                        // nothing to do
                    }
                })
                // A request that is not ready is never submitted, and the method then returns
                // false.
                if (request.isReady && livebox.submitRequest(request)) {
                    started = true
                }
            }
        }
        return started
    }

    /**
     * Only IP devices can be deleted. On success the device is removed from mDevices under its
     * upper-cased id, and onDeviceRemoved goes out before the caller's listener hears the result.
     * The LbmDeviceCache entry is not touched here; checkDeviceListChanges removes it once the
     * livebox list no longer contains the device.
     */
    override fun deleteDevice(
        parDeviceToDelete: IGrdDevice,
        parListener: IDeviceDetection.DeviceDeleteListener
    ): Boolean {
        Logger.i(LOG_TAG, "deleteDevice(...): start")
        val livebox = mConnectivityInstance.livebox
        var started = false
        if (livebox == null || parDeviceToDelete !is GrdDeviceInternal) {
            Logger.w(
                LOG_TAG,
                "deleteDevice(...): failure, no livebox or not GrdDeviceInternal"
            )
        } else {
            var request: ILiveboxRequest<Boolean>? = null
            val liveboxDevice = parDeviceToDelete.liveboxManagerDevice as? ILiveboxIpDevice
            if (liveboxDevice != null) {
                request = livebox.deleteDevice(liveboxDevice)
            } else {
                Logger.w(LOG_TAG, "deleteDevice(...): failure, not an IP device")
            }

            if (request != null) {
                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                request.setListener(object : ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestStatusChange(
                        request: ILiveboxRequest<Boolean>,
                        newStatus: ILiveboxRequest.LiveboxRequestStatus
                    ) {
                        if (request.hasSucceeded()) {
                            Logger.i(LOG_TAG, "deleteDevice(...): success")
                            mDevices.remove(parDeviceToDelete.id.uppercase())
                            notifyDeviceRemoved(parDeviceToDelete)
                            parListener.onDeviceDeleteResult(
                                true,
                                parDeviceToDelete
                            )
                        } else if (request.isFinished) {
                            Logger.i(LOG_TAG, "deleteDevice(...): finished failure")
                            parListener.onDeviceDeleteResult(
                                false,
                                parDeviceToDelete
                            )
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(
                        request: ILiveboxRequest<Boolean>,
                        progression: Int
                    ) {
                        // nothing to do
                    }
                })
                if (request.isReady && livebox.submitRequest(request)) {
                    started = true
                }
            }
        }
        return started
    }

    /**
     * Only MASS_STORAGE devices are handled; any other type returns false at once. A finished
     * failure is split by error kind: TIMEOUT goes to onDeviceEjectTimeout and anything else to
     * onDeviceEjectFailed. The error is read with !!, so a finished, unsuccessful request must
     * carry one.
     */
    override fun ejectDevice(
        parDeviceToEject: IGrdDevice,
        parListener: IDeviceDetection.DeviceEjectListener
    ): Boolean {
        Logger.v(LOG_TAG, "entering")
        var started = false
        if (parDeviceToEject.type === ILiveboxDevice.DeviceType.MASS_STORAGE) {
            val livebox = mConnectivityInstance.livebox
            if (livebox != null) {
                var request: ILiveboxRequest<Boolean>? = null
                val liveboxUSbDevice = parDeviceToEject.liveboxManagerDevice as? ILiveboxUsbDevice
                if (liveboxUSbDevice != null) {
                    request = livebox.ejectUsbDevice(liveboxUSbDevice)
                } else {
                    Logger.w(LOG_TAG, "failure, no livebox.")
                }
                if (request != null) {
                    request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)

                    request.setListener(object : ILiveboxRequestListener<Boolean> {
                        override fun onLiveboxRequestStatusChange(
                            request: ILiveboxRequest<Boolean>,
                            newStatus: ILiveboxRequest.LiveboxRequestStatus
                        ) {
                            if (request.hasSucceeded()) {
                                Logger.i(LOG_TAG, "eject device is succeeded")
                                mDevices.remove(parDeviceToEject.id.uppercase())
                                notifyDeviceRemoved(parDeviceToEject)
                                parListener.onDeviceEjectSucceeded()
                            } else if (request.isFinished) {
                                val liveboxRequestError =
                                    request.error!!.liveboxRequestError
                                if (liveboxRequestError === ILiveboxRequest.LiveboxRequestError.TIMEOUT) {
                                    Logger.i(LOG_TAG, "eject device is timed out")
                                    parListener.onDeviceEjectTimeout()
                                } else {
                                    Logger.i(LOG_TAG, "eject device is failed")
                                    parListener.onDeviceEjectFailed()
                                }
                            }
                        }

                        override fun onLiveboxRequestProgressUpdate(
                            request: ILiveboxRequest<Boolean>,
                            progression: Int
                        ) {
                            // Nothing to do
                        }
                    })
                    if (request.isReady && livebox.submitRequest(request)) {
                        started = true
                    }
                }
            }
        }
        return started
    }

    /**
     * Requires a non-empty member id and a complete schedule. The member's devices come from
     * getDevicesByOwner and are narrowed to schedulable LiveboxIpDeviceInternal devices, and a
     * single request carries all of them. No priority is set and the caller's callback is attached
     * as is, so nothing local changes here when the request succeeds.
     */
    override fun launchRequestSetMemberSchedule(
        memberSchedule: ILiveboxSchedule?,
        memberId: String,
        callback: ILiveboxRequestListener<Boolean>
    ): Boolean {
        var registered = false
        Logger.v(LOG_TAG, "entering")
        if (memberId.isNotEmpty() && memberSchedule != null && memberSchedule.isComplete) {
            val livebox = mConnectivityInstance.livebox
            if (livebox != null) {
                val memberDevices = getDevicesByOwner(memberId)

                val devicesToBeScheduled = memberDevices
                    .filter { it.liveboxManagerDevice is LiveboxIpDeviceInternal }
                    .filter { it.canBeScheduled() }
                    .map { it.liveboxManagerDevice as LiveboxIpDeviceInternal }


                val request = livebox
                    .setUserInternetAccessScheduling(memberId, memberSchedule, devicesToBeScheduled)

                request.setListener(callback)
                registered = request.isReady && livebox.submitRequest(request)
            } else {
                Logger.w(LOG_TAG, "failure, no livebox.")
            }
        } else {
            Logger.w(LOG_TAG, "failure, member id null or empty.")
        }
        return registered
    }

    /**
     * Converts both device lists to LiveboxIpDeviceInternal, dropping any other kind without
     * notice, and sends one high-priority request that also carries oldOwnersList. The result
     * reaches only callback. An empty memberId returns false.
     */
    override fun launchRequestSetOrRemoveOwnerOnDeviceList(
        oldDevicesList: List<IGrdDevice>,
        oldOwnersList: Map<String, List<String>>,
        newDevicesList: List<IGrdDevice>,
        memberId: String,
        callback: ILiveboxRequestListener<SetOrRemoveOwnerOnDevicesListStatus>
    ): Boolean {
        Logger.v(LOG_TAG, "entering")
        var registered = false
        if (memberId.isNotEmpty()) {
            val livebox = mConnectivityInstance.livebox
            if (livebox != null) {
                val oldDeviceList =
                    oldDevicesList.mapNotNull { it.liveboxManagerDevice as? LiveboxIpDeviceInternal }

                val newDeviceList =
                    newDevicesList.mapNotNull { it.liveboxManagerDevice as? LiveboxIpDeviceInternal }

                val request =
                    livebox.setOrRemoveOwnerOnDevicesList(oldDeviceList, newDeviceList, memberId, oldOwnersList)

                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                request.setListener(callback)

                registered = request.isReady && livebox.submitRequest(request)
            }
        } else {
            Logger.w(LOG_TAG, "setOrRemoveOwnerOnDevicesList(): failure, no livebox.")
        }
        return registered
    }

    /**
     * Passes the result straight to the caller's callback and changes no local state. False means
     * no livebox, a device that is not GrdDeviceInternal or not IP-based, or a request that was
     * refused.
     */
    override fun getRoamInfo(
        parDeviceScanned: IGrdDevice,
        callback: ILiveboxRequestListener<Map<String, List<RoamInfo>>>
    ): Boolean {
        Logger.i(LOG_TAG, "getRoamInfo: start")
        val livebox = mConnectivityInstance.livebox
        var registered = false
        if (livebox != null && parDeviceScanned is GrdDeviceInternal) {
            val liveboxDevice = parDeviceScanned.liveboxManagerDevice as? ILiveboxIpDevice
            if (liveboxDevice != null) {
                val request = livebox.getRoamInfo(liveboxDevice)
                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                request.setListener(callback)
                registered = request.isReady && livebox.submitRequest(request)
            }

        }
        return registered
    }


    /**
     * Unlike refreshDeviceRSSI, this neither stores the result on the device nor tracks the
     * request, so cancelDeviceRSSIRefresh cannot reach it.
     */
    override fun getUpdatedRSSI(
        parDeviceScanned: IGrdDevice,
        callback: ILiveboxRequestListener<Pair<Int, String>>
    ): Boolean {
        Logger.i(LOG_TAG, "getUpdatedRSSI(...): start")
        val livebox = mConnectivityInstance.livebox
        var registered = false
        if (livebox != null && parDeviceScanned is GrdDeviceInternal) {
            var request: ILiveboxRequest<Pair<Int, String>>? = null
            val liveboxDevice = parDeviceScanned.liveboxManagerDevice as? ILiveboxIpDevice
            if (liveboxDevice != null) {
                request = livebox.getRSSI(liveboxDevice)
            }
            if (request != null) {
                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                request.setListener(callback)
                registered = request.isReady && livebox.submitRequest(request)
            }
        }
        return registered
    }

    /**
     * Same flow as renameDevice, for IP devices only. On success, onDeviceChanged and
     * onDevicesRestrictionsRefreshed are sent before the caller's listener gets true.
     */
    override fun allowDeviceFullInternetAccess(
        parDeviceToAllow: IGrdDevice,
        parListener: IDeviceDetection.DeviceAllowedListener
    ): Boolean {
        Logger.i(LOG_TAG, "allowDeviceFullInternetAccess(...): start")
        val livebox = mConnectivityInstance.livebox
        var started = false
        if (livebox == null || parDeviceToAllow !is GrdDeviceInternal) {
            Logger.w(LOG_TAG, "allowDeviceFullInternetAccess(...): failure, no livebox or not GrdDeviceInternal")
        } else {
            var request: ILiveboxRequest<Boolean>? = null
            val liveboxDevice = parDeviceToAllow.liveboxManagerDevice as? ILiveboxIpDevice
            if (liveboxDevice != null) {
                request = livebox.allowDeviceFullInternetAccess(liveboxDevice)
            } else {
                Logger.w(LOG_TAG, "allowDeviceFullInternetAccess(...): failure, not an IP device")
            }

            if (request != null) {
                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                request.setListener(object : ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestStatusChange(
                        request: ILiveboxRequest<Boolean>,
                        newStatus: ILiveboxRequest.LiveboxRequestStatus
                    ) {
                        if (request.hasSucceeded()) {
                            Logger.i(LOG_TAG, "allowDeviceFullInternetAccess(...): success")
                            notifyDeviceChanged(parDeviceToAllow)
                            notifyDevicesRestrictionsRefreshed()
                            parListener.onDeviceAllowedResult(true)
                        } else if (request.isFinished) {
                            Logger.i(LOG_TAG, "allowDeviceFullInternetAccess(...): finished failure")
                            parListener.onDeviceAllowedResult(false)
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(
                        request: ILiveboxRequest<Boolean>,
                        progression: Int
                    ) {
                        // nothing to do
                    }
                })
                if (request.isReady && livebox.submitRequest(request)) {
                    started = true
                }
            }
        }
        return started
    }

    /**
     * Same flow as allowDeviceFullInternetAccess, using forbidDeviceInternetAccess.
     */
    override fun forbidDeviceFullInternetAccess(
        parDeviceToForbid: IGrdDevice,
        parListener: IDeviceDetection.DeviceForbiddenListener
    ): Boolean {
        Logger.i(LOG_TAG, "forbidDeviceFullInternetAccess(...): start")
        val livebox = mConnectivityInstance.livebox
        var started = false
        if (livebox == null || parDeviceToForbid !is GrdDeviceInternal) {
            Logger.w(
                LOG_TAG,
                "forbidDeviceFullInternetAccess(...): failure, no livebox or not GrdDeviceInternal"
            )
        } else {
            var request: ILiveboxRequest<Boolean>? = null
            val liveboxDevice = parDeviceToForbid.liveboxManagerDevice as? ILiveboxIpDevice
            if (liveboxDevice != null) {
                request = livebox.forbidDeviceInternetAccess(liveboxDevice)
            } else {
                Logger.w(
                    LOG_TAG,
                    "forbidDeviceFullInternetAccess(...): failure, not an IP device"
                )
            }

            if (request != null) {
                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                request.setListener(object : ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestStatusChange(
                        request: ILiveboxRequest<Boolean>,
                        newStatus: ILiveboxRequest.LiveboxRequestStatus
                    ) {
                        if (request.hasSucceeded()) {
                            Logger.i(
                                LOG_TAG,
                                "forbidDeviceFullInternetAccess(...): success"
                            )
                            notifyDeviceChanged(parDeviceToForbid)
                            notifyDevicesRestrictionsRefreshed()
                            parListener.onDeviceForbiddenResult(true)
                        } else if (request.isFinished) {
                            Logger.i(
                                LOG_TAG,
                                "forbidDeviceFullInternetAccess(...): finished failure"
                            )
                            parListener.onDeviceForbiddenResult(false)
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(
                        request: ILiveboxRequest<Boolean>,
                        progression: Int
                    ) {
                        // nothing to do
                    }
                })
                if (request.isReady && livebox.submitRequest(request)) {
                    started = true
                }
            }
        }
        return started
    }

    /**
     * Of the access-change methods, only this one forwards progress: each progression value goes
     * to parListener.onProgress.
     */
    override fun scheduleDeviceInternetAccess(
        parDeviceToSchedule: IGrdDevice,
        newSchedule: ILiveboxSchedule,
        parListener: IDeviceDetection.DeviceScheduledListener
    ): Boolean {
        Logger.i(LOG_TAG, "scheduleDeviceInternetAccess(...): start")
        val livebox = mConnectivityInstance.livebox

        var started = false
        if (livebox == null || parDeviceToSchedule !is GrdDeviceInternal) {
            Logger.w(
                LOG_TAG,
                "scheduleDeviceInternetAccess(...): failure, no livebox or not GrdDeviceInternal"
            )
        } else {
            var request: ILiveboxRequest<Boolean>? = null
            val liveboxDevice = parDeviceToSchedule.liveboxManagerDevice as? ILiveboxIpDevice
            if (liveboxDevice != null) {
                request = livebox.setDeviceInternetAccessScheduling(liveboxDevice, newSchedule)
            } else {
                Logger.w(
                    LOG_TAG,
                    "scheduleDeviceInternetAccess(...): failure, not an IP device"
                )
            }
            if (request != null) {

                request.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                request.setListener(object : ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestStatusChange(
                        request: ILiveboxRequest<Boolean>,
                        newStatus: ILiveboxRequest.LiveboxRequestStatus
                    ) {
                        if (request.hasSucceeded()) {
                            Logger.i(
                                LOG_TAG,
                                "scheduleDeviceInternetAccess(...): success"
                            )
                            notifyDeviceChanged(parDeviceToSchedule)
                            notifyDevicesRestrictionsRefreshed()
                            parListener.onDeviceScheduledResult(true)
                        } else if (request.isFinished) {
                            Logger.i(
                                LOG_TAG,
                                "scheduleDeviceInternetAccess(...): finished failure"
                            )
                            parListener.onDeviceScheduledResult(false)
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(
                        request: ILiveboxRequest<Boolean>,
                        progression: Int
                    ) {
                        parListener.onProgress(progression)
                    }
                })
                if (request.isReady && livebox.submitRequest(request)) {
                    started = true
                }
            }
        }

        return started
    }


    /**
     * Matches UPnP results to devices by MAC below API 29 and by IP address from API 29, the same
     * keys checkDeviceListChanges hands to findInfosForDevices. Listeners hear about a device only
     * when setExtraDataFromUPnPDevice reports a change. Results that match no device are dropped.
     */
    override fun onDevicesObtained(deviceSet: Set<UPnPDevice>) {

        for (pnpDevice in deviceSet) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val grdDeviceInternal = getDeviceWithId(pnpDevice.macAddress)
                if (grdDeviceInternal != null && grdDeviceInternal.setExtraDataFromUPnPDevice(pnpDevice)) {
                    notifyDeviceChanged(grdDeviceInternal)
                }
            } else {
                val grdDeviceInternal = getDeviceWithIpAddress(pnpDevice.hostAddress)
                if (grdDeviceInternal != null && grdDeviceInternal.setExtraDataFromUPnPDevice(
                        pnpDevice
                    )
                ) {
                    notifyDeviceChanged(grdDeviceInternal)
                }
            }

        }
    }

    /**
     * The first listener while stopped calls start(). If detection is already started with no
     * listeners, removeListener had stopped the timer, so it is armed again here. A listener
     * already present is neither added twice nor allowed to restart traffic monitoring.
     */
    override fun addListener(listener: DeviceDetectionListener) {
        if (!mStarted) {
            start()
        } else {
            if (mListeners.isEmpty()) {
                startRefreshTimer()
            }
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
            // Start traffic monitoring if the listener needs it
            if (listener.needsTraffic()) {
                startTrafficMonitoring()
            }
        }
    }

    /**
     * Traffic monitoring stops once no remaining listener needs it. The refresh loop, with every
     * tracked request, stops when the last listener leaves. mStarted stays true, so the next
     * addListener only re-arms the timer.
     */
    override fun removeListener(listener: DeviceDetectionListener) {
        mListeners.remove(listener)
        // Stop traffic monitoring if needed
        if (mListeners.none { it.needsTraffic() }) {
            stopTrafficMonitoring()
        }
        if (mListeners.isEmpty()) {
            stopRefreshTimer()
        }
    }

    /**
     * Clearing the set bypasses removeListener, so neither the timer nor traffic monitoring is
     * stopped. addListener then calls startRefreshTimer, which does nothing while the loop runs,
     * and starts traffic only if the new listener needs it.
     */
    override fun replaceListener(listener: DeviceDetectionListener) {
        mListeners.clear()
        addListener(listener)
    }

    /**
     * Fetches the full device list once; the timer calls this every period and callers may call it
     * directly. Priority is high while mDevices is empty and low once devices are known. On
     * success the list goes through checkDeviceListChanges, the callback gets true and cartography
     * is requested. On a finished failure the callback gets false and onGetCartographyFinished is
     * sent, so listeners waiting for that event still receive it.
     */
    override fun refreshDevicesList(callbackWhenRefreshed: (Boolean) -> Unit) {
        Logger.v(LOG_TAG, "refresh Devices List")
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            val getDevicesRequest = livebox.allDevices
            // Modify priority in function of Devices Map, if empty, new devices, Update with Higher priority
            if (mDevices.isEmpty()) {
                getDevicesRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
            } else {
                getDevicesRequest.setPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
            }
            getDevicesRequest.setListener(object : ILiveboxRequestListener<List<ILiveboxDevice>> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<List<ILiveboxDevice>>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    if (request.hasSucceeded()) {
                        // Holds this request's own duration. The all-devices restriction request
                        // later adds its duration to it, and the timer resets it to 0 at each
                        // tick.
                        mRefreshDevicesListDuration = request.duration
                        Logger.i(LOG_TAG, "getAllDevices(): success")
                        // When a local edit has set the flag, this one answer is dropped: there is
                        // no change check, no callback and no cartography, and the flag clears so
                        // the next tick is applied.
                        if (ignoreNextDevicesRefreshingByLivebox) {
                            ignoreNextDevicesRefreshingByLivebox = false
                        } else {
                            checkDeviceListChanges(request.result)
                            synchronized(mGetAllDevicesRunningRequests) { mGetAllDevicesRunningRequests.remove(getDevicesRequest) }
                            callbackWhenRefreshed.invoke(true)
                            getCartography()
                        }
                    } else if (request.isFinished) {
                        mRefreshDevicesListDuration = request.duration
                        // The error is read with !!, so a finished request that did not succeed
                        // must carry one. Authentication errors are only logged differently; the
                        // handling after the log is the same.
                        if (request.error!!.liveboxRequestError == ILiveboxRequest.LiveboxRequestError.AUTHENT_ERROR) {
                            Logger.i(
                                LOG_TAG,
                                "getAllDevices(): failed with authentication error."
                            )
                        } else {
                            Logger.i(LOG_TAG, "getAllDevices(): finished failure")
                        }
                        callbackWhenRefreshed.invoke(false)
                        synchronized(mGetAllDevicesRunningRequests) { mGetAllDevicesRunningRequests.remove(getDevicesRequest) }
                        notifyGetCartographyFinished()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(
                    request: ILiveboxRequest<List<ILiveboxDevice>>,
                    progression: Int
                ) {
                    // nothing to do
                }
            })
            // The request is tracked only if submission was accepted, so stopRefreshTimer can
            // cancel it.
            if (getDevicesRequest.isReady && livebox.submitRequest(getDevicesRequest)) {
                synchronized(mGetAllDevicesRunningRequests) { mGetAllDevicesRunningRequests.add(getDevicesRequest) }
            }
        } else {
            // Without a livebox, listeners still receive onGetCartographyFinished, which closes
            // the cycle for them.
            Logger.w(LOG_TAG, "getAllDevices(): failure, no livebox.")
            notifyGetCartographyFinished()
        }
    }

    override fun refreshDevicesList() {
        refreshDevicesList {}
    }

    /**
     * Fields absent from the result default to "" or false. The request is submitted inside the
     * log message template at the end, so that log statement must stay or the request is never
     * sent.
     */
    override fun refreshAddOnMode() {
        Logger.d(LOG_TAG, "AddOnMode: refreshing AddOnMode info")
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            val addOnModeRequest = livebox.getAddOnMode
            addOnModeRequest.setListener(object : ILiveboxRequestListener<LiveboxAddOnMode> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<LiveboxAddOnMode>?,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus?
                ) {
                    if (addOnModeRequest.hasSucceeded()) {
                        val result = request?.result
                        val mode = GrdLiveboxDeviceInternal.AddOnMode(
                            result?.currentState ?: "",
                            result?.lastStateChange ?: "",
                            result?.active ?: false,
                            result?.addonMACAddress ?: ""
                        )
                        Logger.i(LOG_TAG, "AddOnMode: updating info with: $mode")
                        (mLiveboxDevice as GrdLiveboxDeviceInternal).addOnMode = mode
                    } else if (addOnModeRequest.isFinished) {
                        Logger.w(LOG_TAG, "Couldn't get AddOnMode info")
                    }
                }

                override fun onLiveboxRequestProgressUpdate(
                    request: ILiveboxRequest<LiveboxAddOnMode>?,
                    progression: Int
                ) {
                }
            })
            Logger.d(LOG_TAG, "AddOnMode request launched: ${addOnModeRequest.isReady && livebox.submitRequest(addOnModeRequest)}")
        }
    }


    /**
     * If the livebox can return every schedule in one request, a single all-devices request is
     * sent: high priority while no schedule is cached yet, low otherwise. If not, each
     * GrdDeviceInternal that is not already fetching gets its own low-priority request.
     * getDeviceInternetAccessRestrictionWithPriority may still skip a device it judges not to need
     * one.
     */
    override fun refreshDevicesRestrictions() {
        Logger.i(LOG_TAG, "Refresh all devices Internet access schedulings")
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            val capabilities = livebox.capabilities
            if (capabilities != null && capabilities.canHandleRestrictionWithSingleRequest()) {
                if (mDevicesInternetScheduling.isEmpty()) {
                    getAllDevicesInternetAccessRestrictionWithPriority(ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY)
                } else {
                    getAllDevicesInternetAccessRestrictionWithPriority(ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY)
                }
                Logger.d(LOG_TAG, "Request launched for the all devices")
                return
            }
        }
        for (device in mDevices.values) {
            if (device is GrdDeviceInternal && !device.isSchedulingBeingRetrieved) {
                if (
                    getDeviceInternetAccessRestrictionWithPriority(
                        device,
                        ILiveboxRequest.LIVEBOX_REQUEST_LOW_PRIORITY,
                        null
                    )
                ) {
                    Logger.d(LOG_TAG, "Request launched for the device named \"" + device.name + "\"")
                }
            }
        }
    }

    /**
     * A queued request for this device that has not started running is cancelled first and
     * replaced by a high-priority one. If a request is already running, nothing new is sent and
     * this listener is never called, since the running request was started without it.
     */
    override fun refreshDeviceRestrictions(
        grdDevice: IGrdDevice,
        listener: IDeviceDetection.GetDeviceRestrictionsListener
    ) {
        Logger.v(LOG_TAG, "refresh device restrictions${grdDevice.name}")
        val result = cancelDeviceRestrictionsRefresh(grdDevice, false)
        if (RequestCancellationResult.NOT_CANCELLED_ALREADY_FINISHED == result ||
            RequestCancellationResult.CANCELLED == result
        ) {
            getDeviceInternetAccessRestrictionWithPriority(
                grdDevice,
                ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY,
                listener
            )
        }
    }


    /**
     * Never interrupts a running request; only a queued one is cancelled.
     */
    override fun cancelDeviceRestrictionsRefresh(grdDevice: IGrdDevice) {
        Logger.v(LOG_TAG, "cancel Device Restrictions refresh${grdDevice.name}")
        cancelDeviceRestrictionsRefresh(grdDevice, false)
    }

    /**
     * Returns true when a new high-priority RSSI request was attempted, whether or not its
     * submission then succeeds. That happens when no request was pending or a queued one was
     * cancelled. A device that is not GrdDeviceInternal also yields true, although nothing can be
     * sent for it. False means an earlier RSSI request for the device is still running.
     */
    override fun refreshDeviceRSSI(
        grdDevice: IGrdDevice,
        listener: IDeviceDetection.GetDeviceRSSIListener
    ): Boolean {
        Logger.v(LOG_TAG, "refresh device RSSI " + grdDevice.name)
        var returning = false
        val result = cancelDeviceRSSIRefresh(grdDevice, false)
        if (RequestCancellationResult.NOT_CANCELLED_ALREADY_FINISHED == result ||
            RequestCancellationResult.CANCELLED == result
        ) {
            getDeviceRSSIWithPriority(
                grdDevice,
                ILiveboxRequest.LIVEBOX_REQUEST_HIGH_PRIORITY,
                listener
            )
            returning = true
        }
        return returning
    }

    /**
     * True when a queued request was actually cancelled, and also for a device that is not
     * GrdDeviceInternal, because that path keeps the CANCELLED default. A running request is never
     * interrupted from here.
     */
    override fun cancelDeviceRSSIRefresh(grdDevice: IGrdDevice): Boolean {
        Logger.v(LOG_TAG, "cancel Device RSSI refresh" + grdDevice.name)
        val result = cancelDeviceRSSIRefresh(grdDevice, false)
        return RequestCancellationResult.CANCELLED == result
    }

    override fun toString(): String {
        val toString = StringBuilder()
        toString.append("DeviceDetection [\n")
        toString.append(",\ndevices list:")
        for (device in devices) {
            toString.append("\n\n\t")
            toString.append(device.toString())
        }
        toString.append("\n]")
        return toString.toString()
    }

    /**
     * The error is only logged; listeners still get onGetCartographyFinished.
     */
    override fun onGetCartographyError(errorCode: BackendCartoServiceResponse) {
        Logger.d(LOG_TAG, "BackendCarto error = " + errorCode)
        notifyGetCartographyFinished()
    }

    /**
     * Each node is matched to a device by id through getDeviceWithId; nodes with no matching
     * device are ignored. The node is always stored on the device, but onDeviceChanged is sent
     * only when it differs from the one held before. When the ignore flag is set, the whole answer
     * is skipped, including the consent value and the finished notification.
     */
    override fun onGetCartographySuccess(
        nodesList: List<CartoNode>,
        customerConsent: Boolean?
    ) {
        Logger.d(LOG_TAG, "BackendCarto - getCartography succeeded")
        if (ignoreNextDevicesRefreshingByBackEnd) {
            ignoreNextDevicesRefreshingByBackEnd = false
        } else {
            var grdDevice: IGrdDevice?
            var changed: Boolean
            for (i in nodesList.indices) {
                grdDevice = getDeviceWithId(nodesList[i].id)
                if (grdDevice != null) {
                    changed = nodesList[i] != grdDevice.cartoNode
                    grdDevice.cartoNode = nodesList[i]
                    if (changed) {
                        notifyDeviceChanged(grdDevice)
                    }
                }
            }
            mMapperCustomerConsent = customerConsent
            notifyGetCartographyFinished()
        }
    }

    /**
     * TrafficMonitor delivers three feeds: per-device traffic, WAN traffic for the livebox
     * placeholder, and TV traffic. Set-top boxes are left out of the per-device update because
     * they share one combined figure computed below.
     */
    override fun onTrafficReceived(
        devicesTraffic: HashMap<String, List<TrafficData>>,
        wanTraffic: List<TrafficData>,
        tvTraffic: List<TrafficData>
    ) {
        // Update traffic for connected devices
        for (id in devicesTraffic.keys) {
            val grdDevice = getDeviceWithId(id)
            if (grdDevice != null && !grdDevice.type.isSTB()
                && grdDevice.traffic != devicesTraffic[id]
            ) {
                grdDevice.traffic = devicesTraffic[id]
                notifyDeviceChanged(grdDevice)
            }
        }
        // Update traffic for LB device
        if (mLiveboxDevice.traffic != wanTraffic) {
            mLiveboxDevice.traffic = wanTraffic
            notifyDeviceChanged(mLiveboxDevice)
        }
        // Sum up traffic for TV devices, and update STBs
        var sumTvTraffic = tvTraffic
        mDevices.filter {it.value.type.isSTB()}.values.forEach { stbDevice ->
            val stbTraffic = devicesTraffic[stbDevice.id]
            if (stbTraffic != null) {
                sumTvTraffic = TrafficDataUtils.sumTrafficArrays(listOf(sumTvTraffic, stbTraffic))
            }
        }
        mDevices.filter {it.value.type.isSTB()}.forEach {
            if (it.value.traffic != sumTvTraffic) {
                it.value.traffic = sumTvTraffic
                notifyDeviceChanged(it.value)
            }
        }
    }

    override fun isMapperCustomerConsentOK(): Boolean? {
        return mMapperCustomerConsent
    }

    /**
     * A snapshot copy: iterating it is unaffected by later changes to mDevices. Many methods here
     * read this property rather than the map.
     */
    override val devices: Collection<IGrdDevice>
        get() = ArrayList(mDevices.values)

    /**
     * Returns the first device flagged as this phone. Map order is not fixed, so if several
     * devices are flagged, which one comes back is not fixed either. The result stays null until
     * checkIfMyDevice has flagged a device.
     */
    override val currentDevice: IGrdDevice?
        get() {
            var myDevice: IGrdDevice? = null
            for (device in mDevices.values) {
                if (device.isMyDevice) {
                    myDevice = device
                    break
                }
            }
            return myDevice
        }

    override fun getInternetScheduling(id: String): ILiveboxSchedule? {
        return mDevicesInternetScheduling[id]
    }

    /**
     * Null schedules and schedules with a null or empty id are ignored, and an entry with the same
     * id is replaced. The next all-devices restriction success replaces the whole map, this entry
     * included.
     */
    override fun setInternetScheduling(memberSchedule: ILiveboxSchedule?) {
        if (memberSchedule != null) {
            if (memberSchedule.id != null && memberSchedule.id.isNotEmpty()) {
                mDevicesInternetScheduling[memberSchedule.id] = memberSchedule
            }
        }
    }

    /**
     * Stops at the first connected repeater. Unlike the check below, it does not depend on livebox
     * capabilities.
     */
    override fun hasWifiRepeatersConnected(): Boolean {
        var hasWrConnected = false
        for (device in devices) {
            if (device.isConnected && device.type.isOrangeWifiRepeater()) {
                hasWrConnected = true
                break
            }
        }
        return hasWrConnected
    }

    override fun hasWifiRepeatersBadlyPositioned(): Boolean {
        return hasWifiRepeatersBadlyPositioned(devices.toMutableList())
    }

    /**
     * Returns false outright unless there is a livebox with the smart Wi-Fi capability. Otherwise
     * it is true if any entry is a connected repeater on a Wi-Fi link whose distance is TOO_CLOSE
     * or TOO_FAR, the same test as isWifiRepeaterBadlyPositioned.
     */
    override fun hasWifiRepeatersBadlyPositioned(grdDeviceList: List<IGrdDevice>): Boolean {
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            val capabilities = livebox.capabilities
            if (capabilities == null || !capabilities.hasSmartWifi()) {
                return false
            }
        } else {
            return false
        }
        return grdDeviceList.any {
            it.isConnected && it.type.isOrangeWifiRepeater() && it.connectionMode.isWifiType() && (it.distanceToLivebox === GrdDistance.TOO_CLOSE || it.distanceToLivebox === GrdDistance.TOO_FAR)
        }
    }

    override fun isWifiRepeaterBadlyPositioned(device: IGrdDevice): Boolean {
        return device.isConnected && device.type.isOrangeWifiRepeater() && device.connectionMode.isWifiType() && (device.distanceToLivebox === GrdDistance.TOO_CLOSE || device.distanceToLivebox === GrdDistance.TOO_FAR)
    }

    /**
     * With firstInMeshOnly, a badly placed repeater is kept only if none of its ancestors is also
     * badly placed, so only the top of each bad chain is reported. Example: livebox, then R1 too
     * far, then R2 too far under R1: with the flag only R1 is returned; without it, both are. A
     * null availableDevices means the current device snapshot.
     */
    override fun getWifiRepeaterBadlyPositionedList(
        availableDevices: Collection<IGrdDevice>?,
        firstInMeshOnly: Boolean
    ): ArrayList<IGrdDevice> {
        val devicesToCheck = availableDevices ?: devices
        val wrBadPosList: ArrayList<IGrdDevice> = ArrayList()
        for (device in devicesToCheck) {
            if (isWifiRepeaterBadlyPositioned(device) && !(firstInMeshOnly && isParentRepeaterBadlyPositioned(device))) {
                wrBadPosList.add(device)
            }
        }
        return wrBadPosList
    }

    /**
     * Check if the direct parent repeater is also badly positioned
     * @param device
     * @return true if parent is also badly positioned
     */
    private fun isParentRepeaterBadlyPositioned(device: IGrdDevice): Boolean {
        // Walks up the parentId chain through getDeviceWithId until it finds a badly placed
        // repeater or a parent id with no known device. The chain must not loop back on itself, or
        // the recursion never ends.
        val parentDevice = getDeviceWithId(device.parentId)
        if (parentDevice != null) {
            return isWifiRepeaterBadlyPositioned(parentDevice) || isParentRepeaterBadlyPositioned(
                parentDevice
            )
        }
        return false
    }

    /**
     * A device counts only if it is connected, is not an HNID device and uses a Wi-Fi link, and
     * its cartography node lists either out-of-reach diagnostic code. Devices without a node are
     * skipped, and the scan stops at the first match.
     */
    override fun hasConnectedDeviceOutOfReach(): Boolean {
        var deviceOutOfReach = false
        for (device in devices) {
            if (!(!device.isConnected || device.type.isHnid() || !device.connectionMode.isWifiType())) {
                val node = device.cartoNode
                if (node != null) {
                    val diagList = node.diagnosticList
                    if (diagList != null && (diagList.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH) || diagList.contains(
                            DiagnosticCode.PREDIAG_OUT_OF_REACH_5
                        ))
                    ) {
                        deviceOutOfReach = true
                        break
                    }
                }
            }
        }
        return deviceOutOfReach
    }

    /**
     * The tree comes from DeviceTree.getInstance, built over the current snapshot and the livebox
     * topology id, or "" when there is no livebox. A parent id with no subtree gives an empty
     * list.
     */
    override fun getDevicesFromParentId(parentId: String): List<IGrdDevice> {
        val buildTopologyLiveboxId = mConnectivityInstance.livebox?.buildTopologyLiveboxId ?: ""
        return DeviceTree.getInstance(mApplication, buildTopologyLiveboxId, devices).getSubTreeFromId(parentId)?.getDevices() ?: emptyList()
    }

    /**
     * Uses the same tree as getDevicesFromParentId and returns the devices in the tree's order.
     */
    override fun getSortedDevices(): List<IGrdDevice> {
        val buildTopologyLiveboxId = mConnectivityInstance.livebox?.buildTopologyLiveboxId ?: ""
        return DeviceTree.getInstance(mApplication, buildTopologyLiveboxId, devices).getSortedDevices()
    }

    /**
     * Adds up only the first sample of each subtree device's traffic, leaving out the parent
     * itself, through TrafficData.add. It returns an empty list when no such device has traffic,
     * otherwise a one-element list. Example: children with traffic [a, …] and [b, …] give
     * [a.add(b)].
     */
    override fun getCurrentTrafficFromParentDevice(parentId: String): List<TrafficData> {
        val list = getDevicesFromParentId(parentId).filter {
            it.id != parentId
        }
        var summedTraffic: TrafficData? = null
        list.forEach {
            if (it.traffic != null && it.traffic!!.isNotEmpty()) {
                summedTraffic = if (summedTraffic == null) {
                    it.traffic!![0]
                } else {
                    summedTraffic?.add(it.traffic!![0]) ?: it.traffic!![0]
                }
            }
        }
        return if (summedTraffic == null) {
            emptyList()
        } else {
            listOf(summedTraffic!!)
        }
    }

    /**
     * Same pattern as forceCacheUpdatingForName: the next list answer and the next cartography
     * answer are dropped, the livebox device's deviceTypeSourceWebui takes the new icon name, and
     * the node's iconType is cleared. Listeners are not notified here.
     */
    override fun forceCacheUpdatingForIcon(
        deviceId: String,
        iconName: String,
    ) {
        ignoreNextDevicesRefreshingByLivebox = true
        ignoreNextDevicesRefreshingByBackEnd = true
        val device = getDeviceWithId(deviceId)
        (device?.liveboxManagerDevice as? AbstractLiveboxDeviceInternal)?.deviceTypeSourceWebui =
            iconName
        device?.cartoNode?.iconType = null
    }

    /**
     * Starts Traffic monitoring.
     */
    private fun startTrafficMonitoring() {
        mTrafficMonitor.startMonitoring()
    }

    /**
     * Stops traffic monitoring.
     */
    private fun stopTrafficMonitoring() {
        mTrafficMonitor.stopMonitoring()
    }

    /**
     * Check device list changes : check new, new state, change in a same device.
     *
     * @param newDeviceList List fresh list of Devices from Livebox
     */
    fun checkDeviceListChanges(newDeviceList: List<ILiveboxDevice>?) {
        // Public, but fed by refreshDevicesList; a null list does nothing at all. Unknown ids go
        // to handleNewDevice, known devices that differ are updated, and each incoming device's
        // cache id is struck from nonAnalyzedItemsToBeRemoved. Cache entries left over afterwards
        // are removed from mDevices and from the cache. UPnP lookups and restriction refreshes
        // follow only when someone is listening.
        Logger.v(LOG_TAG, "Check device list changes")
        if (newDeviceList != null) {
            var newDeviceFound = false
            val deviceCache = LbmDeviceCache.instance()
            // Entries still in this map after the loop are cached devices the livebox no longer
            // reports. With an empty incoming list nothing is struck, so every cached device is
            // removed further down.
            val nonAnalyzedItemsToBeRemoved = deviceCache.devices
            var currentLiveboxDevice: ILiveboxDevice
            val currentIterator: Iterator<ILiveboxDevice> = newDeviceList.iterator()
            while (currentIterator.hasNext()) {
                currentLiveboxDevice = currentIterator.next()
                // Membership is tested on the upper-cased id. Ignored devices are never stored, so
                // each refresh passes them through handleNewDevice again and sets newDeviceFound.
                if (!mDevices.containsKey(currentLiveboxDevice.id.uppercase())) {
                    handleNewDevice(currentLiveboxDevice)
                    Logger.d(LOG_TAG, "checkDeviceListChanges - After handleNewDevice(device)")
                    newDeviceFound = true
                } else {
                    val grdDeviceInternal =
                        mDevices[currentLiveboxDevice.id.uppercase()]
                    if (grdDeviceInternal != null) {
                        val lastLiveboxDevice = grdDeviceInternal.liveboxManagerDevice
                        // A device equal to its previous snapshot is skipped entirely: no
                        // notification and no cache write. A changed device that went from
                        // connected to inactive only gets its snapshot swapped and onDeviceLeft;
                        // ownership and distance are not re-evaluated on that path.
                        if (lastLiveboxDevice != null && !lastLiveboxDevice.isEqualToDevice(
                                currentLiveboxDevice
                            )
                        ) {
                            // This is a device we already know, update the livebox manager device
                            if (grdDeviceInternal.isConnected && !currentLiveboxDevice.isActive) {
                                (grdDeviceInternal as GrdDeviceInternal).liveboxManagerDevice = currentLiveboxDevice
                                Logger.v(LOG_TAG, "Notify device left " + grdDeviceInternal.name)
                                notifyDeviceLeft(grdDeviceInternal)
                                // A departure also counts as found, so refreshAddOnMode runs after
                                // arrivals and departures alike.
                                newDeviceFound = true
                            } else {
                                // If the new snapshot lacks a complete schedule, the device keeps
                                // the one it had, or an empty LiveboxScheduleInternal if it had
                                // none. A list refresh therefore never wipes restrictions fetched
                                // by the separate restriction requests.
                                if (currentLiveboxDevice is ILiveboxIpDevice) {
                                    val currentDeviceSchedulingInfo =
                                        currentLiveboxDevice.internetAccessSchedule
                                    if (currentDeviceSchedulingInfo?.isComplete != true) {
                                        val liveboxDevice =
                                            grdDeviceInternal.liveboxManagerDevice as? ILiveboxIpDevice
                                        val previousDeviceSchedulingInfo =
                                            liveboxDevice?.internetAccessSchedule
                                                ?: LiveboxScheduleInternal()
                                        currentLiveboxDevice.internetAccessSchedule = previousDeviceSchedulingInfo
                                    }
                                }
                                val internalDevice = grdDeviceInternal as GrdDeviceInternal
                                internalDevice.liveboxManagerDevice = currentLiveboxDevice
                                // Ownership and distance are recomputed against the new snapshot
                                // before listeners are told.
                                checkIfMyDevice(grdDeviceInternal)
                                grdDeviceInternal.setDistanceToLivebox(internalDevice.rssi)
                                Logger.v(LOG_TAG, "Notify device changed " + grdDeviceInternal.name)
                                notifyDeviceChanged(grdDeviceInternal)
                            }
                            Logger.v(
                                LOG_TAG,
                                "Update cached device " + buildCacheId(currentLiveboxDevice)
                            )
                            // Cache keys come from buildCacheId (class name plus raw id), not from
                            // the upper-cased map key.
                            LbmDeviceCache.instance()
                                .setDevice(buildCacheId(currentLiveboxDevice), currentLiveboxDevice)
                        }
                    }
                }
                Logger.v(LOG_TAG, "Remove cached device " + buildCacheId(currentLiveboxDevice))
                nonAnalyzedItemsToBeRemoved.remove(buildCacheId(currentLiveboxDevice))
            }
            // An empty list from the Livebox means the devices list is inconsistent
            if (newDeviceList.isEmpty()) {
                // An empty list is reported as inconsistent rather than refreshed. The stale-entry
                // pass below still runs and removes every device that is in the cache.
                notifyDevicesListInconsistent()
            } else {
                notifyDevicesListRefreshed()
            }

            // Set even for an empty list, so hasRefreshedOnce turns true after the first answer of
            // any size.
            mInitialised = true
            // Now there are IGrdDevice in cache and not in devices received from Livebox.
            // We need to remove them from both mDevices and cache
            var nonAnalyzedItemToBeRemovedKey: String
            for (nonAnalyzedItemToBeRemovedEntry in nonAnalyzedItemsToBeRemoved) {
                nonAnalyzedItemToBeRemovedKey = nonAnalyzedItemToBeRemovedEntry.key
                // Cache values are matched back to mDevices by upper-cased id. The cache entry is
                // removed even when no device matches.
                val grdDeviceInternal = mDevices[nonAnalyzedItemToBeRemovedEntry.value.id.uppercase()]
                if (grdDeviceInternal != null) {
                    Logger.i(
                        LOG_TAG,
                        "Remove device - id = " + nonAnalyzedItemToBeRemovedEntry.value.id
                            .uppercase() +
                                " as this device is stored in the devices cache and in mDevices but not returned by the Livebox"
                    )
                    mDevices.remove(nonAnalyzedItemToBeRemovedEntry.value.id.uppercase())
                    notifyDeviceRemoved(grdDeviceInternal)
                }
                LbmDeviceCache.instance().removeDevice(nonAnalyzedItemToBeRemovedKey)
            }

            // Get the Macs or the IPs from the list of devices
            val macAddressList: MutableSet<String> = ConcurrentSkipListSet()
            // Builds the UPnP lookup keys: MAC addresses below API 29 and IP addresses from API
            // 29, matching what onDevicesObtained looks up. Only LiveboxIpDeviceInternal devices
            // with a non-empty value contribute, and the set drops duplicates.
            for ((_, grdDeviceInternal) in mDevices) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val macDevice = grdDeviceInternal.liveboxManagerDevice as? LiveboxIpDeviceInternal
                    if (macDevice != null && !TextUtils.isEmpty(macDevice.macAddress)) {
                        macAddressList.add(macDevice.macAddress)
                    }
                } else {
                    val macDevice = grdDeviceInternal.liveboxManagerDevice as? LiveboxIpDeviceInternal
                    if (macDevice != null && !TextUtils.isEmpty(macDevice.ipAddress)) {
                        macAddressList.add(macDevice.ipAddress)
                    }
                }
            }


            // Add the current Wifi mac address on API levels 23 to 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // On API 23 to 28, this phone's own MAC from getWifiMacAddress is added as well;
                // that value is "simulator_mac" when no address is available.
                macAddressList.add(getWifiMacAddress())
            }

            // With no listeners, only the list itself is kept current; no UPnP or restriction
            // requests are sent.
            if (mListeners.isEmpty()) {
                Logger.d(LOG_TAG, "No more listeners : no refresh of device extras and restrictions.")
            } else {
                mUPnPDeviceDetection.findInfosForDevices(macAddressList)
                refreshDevicesRestrictions()
            }

            if (newDeviceFound) {
                refreshAddOnMode()
            }
        }
    }

    /**
     * Wraps the livebox device in a GrdDeviceInternal and injects it from mScope. Unless the
     * device is ignored, it then flags ownership, sets the distance from its RSSI, caches the
     * device and stores it under the upper-cased id before onDeviceArrived is sent. Ignored
     * devices are neither cached nor stored.
     */
    private fun handleNewDevice(currentLiveboxDevice: ILiveboxDevice) {

        // New device. Add it to the devices list.
        val newDevice = GrdDeviceInternal(currentLiveboxDevice, mApplication, iconList, liveboxFormFactor)

        Toothpick.inject(newDevice, mScope)

        //check if the device must be ignored
        if (newDevice.isIgnored) {
            Logger.i(LOG_TAG, "\"" + newDevice.name + "\" does NOT match devices filtering. It CANNOT be displayed")
        } else {
            Logger.d(LOG_TAG, "\"" + newDevice.name + "\" does match devices filtering. It can be displayed")
            checkIfMyDevice(newDevice)
            Logger.d(LOG_TAG, "handleNewDevice() : after checkIfMyDevice(newDevice)")
            newDevice.setDistanceToLivebox(newDevice.rssi)
            // Add device to the cache
            LbmDeviceCache.instance().setDevice(buildCacheId(currentLiveboxDevice), currentLiveboxDevice)
            mDevices[newDevice.id.uppercase()] = newDevice
            Logger.d(LOG_TAG, mDevices.toString())
            notifyDeviceArrived(newDevice)
        }
    }

    /**
     * Notifies the listeners that a new device has been discovered.
     * @param arrivedDevice The last device detected.
     */
    private fun notifyDeviceArrived(arrivedDevice: IGrdDevice) {
        if (mListeners.isNotEmpty()) {
            Logger.d(LOG_TAG, "Notifying listeners of the arrival of \"" + arrivedDevice.name + "\".")
        }
        // Listeners run synchronously on the thread that called this method, one after another in
        // set order; the other notify* methods work the same way.
        for (listener in mListeners) {
            listener.onDeviceArrived(arrivedDevice)
        }
    }

    /**
     * Notifies the listeners that a device has left.
     * @param leftDevice the device which has left.
     */
    private fun notifyDeviceLeft(leftDevice: IGrdDevice) {
        if (mListeners.isNotEmpty()) {
            Logger.d(LOG_TAG, "Notifying listeners of the leaving of \"" + leftDevice.name + "\".")
        }
        for (listener in mListeners) {
            listener.onDeviceLeft(leftDevice)
        }
    }

    /**
     * Notifies the listeners that a device has changed.
     * @param changedDevice The change Device.
     */
    private fun notifyDeviceChanged(changedDevice: IGrdDevice) {
        if (mListeners.isNotEmpty()) {
            Logger.d(LOG_TAG, "Notifying listeners of the change of \"" + changedDevice.name + "\".")
        }
        for (listener in mListeners) {
            listener.onDeviceChanged(changedDevice)
        }
    }

    /**
     * Notifies the listeners that a device has been deleted.
     * @param removedDevice The deleted Device.
     */
    private fun notifyDeviceRemoved(removedDevice: IGrdDevice) {
        if (mListeners.isNotEmpty()) {
            Logger.d(LOG_TAG, "Notifying listeners of the leaving of \"" + removedDevice.name + "\".")
        }
        for (listener in mListeners) {
            listener.onDeviceRemoved(removedDevice)
        }
    }

    /**
     * Notifies the listeners that the devices list has been refreshed.
     */
    private fun notifyDevicesListRefreshed() {
        Logger.d(LOG_TAG, "Notifying listeners that the devices list has been refreshed.")
        // Also sent by the detection broadcast right after performDetectionStop has cleared the
        // list, so listeners may receive it with no devices left.
        for (listener in mListeners) {
            listener.onDevicesListRefreshed()
        }
    }

    /**
     * Notifies the listeners that the devices list is not consistent.
     */
    private fun notifyDevicesListInconsistent() {
        Logger.d(LOG_TAG, "Notifying listeners that the devices list is inconsistent.")
        for (listener in mListeners) {
            listener.onDevicesListInconsistent()
        }
    }

    /**
     * Notifies the listeners that the devices restrictions have been refreshed.
     */
    private fun notifyDevicesRestrictionsRefreshed() {
        Logger.d(LOG_TAG, "Notifying listeners that the devices restrictions have been refreshed.")
        for (listener in mListeners) {
            listener.onDevicesRestrictionsRefreshed()
        }
    }

    /**
     * Notifies the listeners that the getCartography from back end Carto is finished.
     */
    private fun notifyGetCartographyFinished() {
        Logger.d(
            LOG_TAG,
            "Notifying listeners that the getCartography request to back end Carto is finished."
        )
        for (listener in mListeners) {
            listener.onGetCartographyFinished()
        }
    }

    /**
     * Allows us to update manually the LBM device cache, after a successful rename request.
     */
    private fun forceCacheUpdatingForName(
        deviceId: String,
        newName: String
    ) {
        // The next answer from each source is dropped whatever it contains, so neither can restore
        // the old name. The name is written into the livebox device object, the display name is
        // marked as forced, and the cartography node's name is cleared. Listeners are notified by
        // the caller, not here.
        ignoreNextDevicesRefreshingByLivebox = true
        ignoreNextDevicesRefreshingByBackEnd = true
        val device = getDeviceWithId(deviceId)
        (device?.liveboxManagerDevice as? AbstractLiveboxDeviceInternal)?.name = newName
        if (device is GrdDeviceInternal) {
            device.setForcedDisplayName(true)
        }
        device?.cartoNode?.deviceName = null
    }

    /**
     * Get all devices Internet access restriction with a specific priority.
     *
     * @param requestPriority The priority to use for the restriction getting request
     * @return True if the restriction retrieving request has been launched, false otherwise
     */
    private fun getAllDevicesInternetAccessRestrictionWithPriority(requestPriority: Int): Boolean {
        // Sends one request for every schedule. On completion it replaces
        // mDevicesInternetScheduling and updates each IP device from it, then sends a single
        // onDevicesRestrictionsRefreshed.
        var returning = false
        val livebox = mConnectivityInstance.livebox
        if (livebox != null) {
            Logger.i(LOG_TAG, "Get Internet access restrictions for all devices ")
            val liveboxRequest = livebox.getAllDevicesInternetScheduling()
            liveboxRequest.setPriority(requestPriority)
            liveboxRequest.setListener(object :
                ILiveboxRequestListener<Map<String, ILiveboxSchedule>> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<Map<String, ILiveboxSchedule>>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    // Only a finished request is handled. Removal from the running list and
                    // duration accounting happen for failures too.
                    if (request.isFinished) {
                        // Remove request from the list of running
                        synchronized(mGetAllDevicesRestrictionRunningRequests) { mGetAllDevicesRestrictionRunningRequests.remove(liveboxRequest) }
                        // Compute Duration and reset it.
                        val durationRequestContribution =
                            request.duration + (mRefreshDevicesListDuration ?: 0L)
                        // Adds this request's time to the list request's time: a 300 ms list
                        // request followed by a 200 ms restriction request logs 500 ms. A null
                        // duration counts as 0.
                        mRefreshDevicesListDuration = durationRequestContribution
                        Logger.d(
                            LOG_TAG,
                            "Monitoring Devices List - duration : ${mRefreshDevicesListDuration.toString()} ms"
                        )

                        var channelScheduling: ILiveboxSchedule?
                        var liveboxDevice: ILiveboxDevice?
                        var grdDevice: GrdDeviceInternal?
                        var currentSchedule: ILiveboxSchedule?
                        var changed: Boolean
                        // Notify only if it was successful
                        if (request.hasSucceeded()) {
                            Logger.d(
                                LOG_TAG,
                                "Internet access restrictions successfully retrieved for all devices"
                            )
                            // Collect schedules infos for all devices
                            val devicesInternetScheduling: Map<String, ILiveboxSchedule>? =
                                request.result
                            // Update the Cache
                            mDevicesInternetScheduling = devicesInternetScheduling!!.toMutableMap()
                            // Affect restrictions to each of the devices
                            for (device in mDevices.values) {
                                // The cast holds because handleNewDevice is the only writer of
                                // mDevices and stores only GrdDeviceInternal. The map lookup below
                                // uses grdDevice.id as given, while a newly created empty schedule
                                // gets the upper-cased id.
                                grdDevice = device as GrdDeviceInternal
                                // Live Box Device
                                liveboxDevice = grdDevice.liveboxManagerDevice
                                if (liveboxDevice is ILiveboxIpDevice) {
                                    // Schedule currently known by the device
                                    channelScheduling = grdDevice.internetRestriction
                                    currentSchedule = devicesInternetScheduling[grdDevice.id]
                                    changed = false

                                    // Per device: a complete schedule that differs replaces the
                                    // current one; a complete equal one only clears a
                                    // STATUS_RETRIEVAL_FAILED state; an incomplete one changes
                                    // nothing. A device absent from the map gets a complete empty
                                    // schedule. Each branch that writes clears the
                                    // retrieval-failed flag and marks the device as changed.
                                    if (currentSchedule != null) {
                                        // No modification if Incomplete Schedule
                                        if (currentSchedule.isComplete) {
                                            if (channelScheduling != currentSchedule) {
                                                // Refresh the device with the new schedule
                                                liveboxDevice.internetAccessSchedule = currentSchedule
                                                grdDevice.isScheduleRetrievalFailed = false
                                                changed = true
                                            } else if (grdDevice.internetRestrictionState == GrdRestrictionStatus.STATUS_RETRIEVAL_FAILED) {
                                                // Change GRD Flag even if currentSchedule == channelScheduling
                                                grdDevice.isScheduleRetrievalFailed = false
                                                changed = true
                                            }
                                        }
                                    } else {
                                        // No schedule found for the device: store a complete empty
                                        // schedule in the device cache
                                        currentSchedule = LiveboxScheduleInternal()
                                        currentSchedule.id = device.id.uppercase()
                                        currentSchedule.isComplete = true
                                        liveboxDevice.internetAccessSchedule = currentSchedule
                                        grdDevice.isScheduleRetrievalFailed = false
                                        changed = true
                                    }

                                    // Every IP device is written back to the cache whether or not
                                    // it changed; only changed devices trigger onDeviceChanged.
                                    LbmDeviceCache.instance()
                                        .setDevice(buildCacheId(liveboxDevice), liveboxDevice)
                                    if (changed) {
                                        // notify the changes
                                        notifyDeviceChanged(grdDevice)
                                    }
                                }
                            }
                            // One onDevicesRestrictionsRefreshed covers the whole batch. A failed
                            // request sends none and leaves the map as it was.
                            notifyDevicesRestrictionsRefreshed()
                        } else {
                            Logger.d(
                                LOG_TAG,
                                "Internet access restrictions could not be retrieved for all devices"
                            )
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(
                    request: ILiveboxRequest<Map<String, ILiveboxSchedule>>,
                    progression: Int
                ) {
                    // NO PROGRESS
                }
            })
            if (liveboxRequest.isReady && livebox.submitRequest(liveboxRequest)) {
                Logger.d(
                    LOG_TAG,
                    "Internet access restrictions retrieval request sent for all devices"
                )
                // Tracked only after submission was accepted, so stopRefreshTimer can cancel it.
                synchronized(mGetAllDevicesRestrictionRunningRequests) { mGetAllDevicesRestrictionRunningRequests.add(liveboxRequest) }
                returning = true
            } else {
                Logger.d(
                    LOG_TAG,
                    "Internet access restrictions retrieval request not sent for all devices"
                )
            }
        } else {
            Logger.w(LOG_TAG, "No livebox or Null device, can not retrieve schedule")
        }

        return returning
    }

    /**
     * Get a specific device Internet access restriction with a specific priority.
     *
     * @param grdDevice  The device to get the restrictions for
     * @param parListener Listener to be notified, can be {@see Null}.
     * @return True if the restriction retrieving request has been launched, false otherwise
     */
    private fun getDeviceInternetAccessRestrictionWithPriority(
        grdDevice: IGrdDevice,
        requestPriority: Int,
        parListener: IDeviceDetection.GetDeviceRestrictionsListener?
    ): Boolean {
        // Sends nothing unless the device is a GrdDeviceInternal backed by an IP livebox device
        // and mustInternetAccessSchedulingBeRetrieved(true) agrees. The being-retrieved flag is
        // raised before submission. It is cleared when the request finishes, when submission is
        // refused, or on cancel, and refreshDevicesRestrictions reads it to avoid a second request
        // for the same device.
        var returning = false
        val internalDevice = grdDevice as? GrdDeviceInternal
        val livebox = mConnectivityInstance.livebox
        if (livebox != null && internalDevice != null) {
            if (internalDevice.liveboxManagerDevice is ILiveboxIpDevice) {
                if (internalDevice.mustInternetAccessSchedulingBeRetrieved(true)) {
                    Logger.i(LOG_TAG, "Get Internet access restrictions for the device: " + grdDevice.name)
                    // Update scheduling flag
                    internalDevice.setInternetAccessSchedulingBeingRetrieved(true)

                    // Get LBM Device to retrieve schedule
                    val liveboxDevice = internalDevice.liveboxManagerDevice as ILiveboxIpDevice
                    // Get Schedule for this LBM Device
                    val previousSchedule = LiveboxScheduleInternal(grdDevice.internetRestriction)
                    // previousSchedule is built from the device's restriction before sending. The
                    // answer is compared with it, not with whatever the device holds when the
                    // answer arrives.
                    val request = livebox.getDeviceInternetScheduling(liveboxDevice)
                    request.setPriority(requestPriority)
                    request.setListener(object : ILiveboxRequestListener<ILiveboxSchedule> {
                        override fun onLiveboxRequestStatusChange(
                            request: ILiveboxRequest<ILiveboxSchedule>,
                            newStatus: ILiveboxRequest.LiveboxRequestStatus
                        ) {
                            // On finish, the flag and the running-map entry are cleared first,
                            // whatever the outcome, so code reacting to the notifications below
                            // can start a new request.
                            if (request.isFinished) {
                                // Reset flag
                                internalDevice.setInternetAccessSchedulingBeingRetrieved(false)
                                // Remove the flag from the map
                                mGetDeviceRestrictionRunningRequests.remove(grdDevice.id)

                                if (request.hasSucceeded()) {
                                    var changed = true
                                    // Get schedule received for this LBM device
                                    val currentSchedule = request.result
                                    if (currentSchedule != null) {
                                        Logger.d(
                                            LOG_TAG,
                                            "Internet access restrictions successfully retrieved for the device \"" + grdDevice.name + "\", got " + currentSchedule.toString()
                                        )
                                    } else {
                                        Logger.d(
                                            LOG_TAG,
                                            "Internet access restrictions successfully retrieved for the device \"" + grdDevice.name + "\", but Schedule is null "
                                        )
                                    }

                                    // Notify only if changed between received request with last saved schedule and currently saved
                                    if (previousSchedule == currentSchedule) {
                                        changed = false
                                    } else {
                                        liveboxDevice.internetAccessSchedule = currentSchedule
                                    }
                                    // Update the cache data
                                    LbmDeviceCache.instance().setDevice(
                                        buildCacheId(liveboxDevice), liveboxDevice
                                    )
                                    // Schedule retrieval succeeded
                                    internalDevice.isScheduleRetrievalFailed = false
                                    // The caller's listener gets the restriction state only on
                                    // success; on failure it is not called at all.
                                    parListener?.onGetDeviceRestrictionResult(internalDevice.internetRestrictionState)

                                    if (changed) {
                                        // notify the changes
                                        notifyDeviceChanged(grdDevice)
                                    }
                                    notifyDevicesRestrictionsRefreshed()
                                } else {
                                    Logger.d(
                                        LOG_TAG,
                                        "Internet access restrictions could not be retrieved for the device \"" + grdDevice.name + "\""
                                    )
                                    // Mark the retrieval as failed only if no complete schedule is known
                                    if (liveboxDevice.internetAccessSchedule?.isComplete != true) {
                                        // A failure marks the device as failed only when no
                                        // complete schedule is known, so a device that already has
                                        // one keeps showing it.
                                        internalDevice.isScheduleRetrievalFailed = true
                                    }
                                }
                            }
                        }

                        override fun onLiveboxRequestProgressUpdate(
                            request: ILiveboxRequest<ILiveboxSchedule>,
                            progression: Int
                        ) {
                            // No progression for this case
                        }
                    })
                    if (request.isReady && livebox.submitRequest(request)) {
                        Logger.d(
                            LOG_TAG,
                            "Internet access restrictions retrieval request sent for the device \"" + grdDevice.name + "\""
                        )
                        returning = true
                        // Registered under the raw id only after submission was accepted;
                        // cancelDeviceRestrictionsRefresh and stopRefreshTimer read this entry.
                        mGetDeviceRestrictionRunningRequests[grdDevice.id] = request
                    } else {
                        Logger.d(
                            LOG_TAG,
                            "Internet access restrictions retrieval request not sent for the device \"" + grdDevice.name + "\""
                        )
                        // Reset flag
                        internalDevice.setInternetAccessSchedulingBeingRetrieved(false)
                    }
                } else {
                    Logger.v(
                        LOG_TAG,
                        "\"" + internalDevice.name + "\" no need to find device schedule (not a LBM device, schedule already retrieved, not connected, no Livebox, no capabilities...)"
                    )
                }
            } else {
                Logger.w(LOG_TAG, "No livebox or Null device, can not retrieve schedule")
            }
        } else {
            Logger.w(LOG_TAG, "No livebox or Null device, can not retrieve schedule")
        }
        return returning
    }

    /**
     * Get a specific device RSSI with a specific priority.
     *
     * @param grdDevice  The device to get the RSSI for
     * @param parListener Listener to be notified, can be {@see Null}.
     * @return True if the RSSI retrieving request has been launched, false otherwise
     */
    private fun getDeviceRSSIWithPriority(
        grdDevice: IGrdDevice,
        requestPriority: Int,
        parListener: IDeviceDetection.GetDeviceRSSIListener?
    ): Boolean {
        // Unlike the restriction path, there is no need-to-fetch check and no flag raised before
        // submission: every call for an IP device sends a request.
        var returning = false
        val internalDevice = grdDevice as? GrdDeviceInternal
        val livebox = mConnectivityInstance.livebox
        if (livebox != null && internalDevice != null) {
            if (internalDevice.liveboxManagerDevice is ILiveboxIpDevice) {
                Logger.i(LOG_TAG, "Get RSSI for the device: " + grdDevice.name)

                // Get LBM Device
                val liveboxDevice = internalDevice.liveboxManagerDevice as ILiveboxIpDevice
                val request = livebox.getRSSI(liveboxDevice)
                request.setPriority(requestPriority)

                request.setListener(object : ILiveboxRequestListener<Pair<Int, String>> {
                    override fun onLiveboxRequestStatusChange(
                        request: ILiveboxRequest<Pair<Int, String>>,
                        newStatus: ILiveboxRequest.LiveboxRequestStatus
                    ) {
                        if (request.isFinished) {
                            // Remove the flag from the map
                            mGetDeviceRSSIRunningRequests.remove(grdDevice.id)

                            if (request.hasSucceeded()) {
                                Logger.d(
                                    LOG_TAG,
                                    "RSSI successfully retrieved for the device \"" + grdDevice.name + " got = " + request.result
                                )

                                // The cache gets the livebox device object as it stands, while the
                                // RSSI goes onto the GrdDeviceInternal. The pair's first value is
                                // read with !!, so a successful answer must carry it; a null
                                // antenna name becomes "".
                                LbmDeviceCache.instance().setDevice(
                                    buildCacheId(liveboxDevice), liveboxDevice
                                )
                                internalDevice.rssi = request.result!!.first!!
                                internalDevice.antenna = request.result!!.second ?: ""
                                parListener?.onGetDeviceRSSIResult(
                                    request.result!!.first!!,
                                    request.result!!.second ?: ""
                                )
                                // notify the changes
                                notifyDeviceChanged(grdDevice)
                            } else {
                                Logger.d(
                                    LOG_TAG,
                                    "RSSI could not be retrieved for the device \"" + grdDevice.name + "\""
                                )
                            }
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(
                        request: ILiveboxRequest<Pair<Int, String>>,
                        progression: Int
                    ) {
                        // No progression for this case
                    }
                })
                if (request.isReady && livebox.submitRequest(request)) {
                    Logger.d(
                        LOG_TAG,
                        "RSSI retrieval request sent for the device \"" + grdDevice.name + "\""
                    )
                    returning = true
                    mGetDeviceRSSIRunningRequests[grdDevice.id] = request
                } else {
                    Logger.d(
                        LOG_TAG,
                        "RSSI retrieval request not sent for the device \"" + grdDevice.name + "\""
                    )
                    // Reset flag unless a restriction request for this device is still in flight
                    if (!mGetDeviceRestrictionRunningRequests.containsKey(grdDevice.id)) {
                        internalDevice.setInternetAccessSchedulingBeingRetrieved(false)
                    }
                }
            } else {
                Logger.w(LOG_TAG, "No livebox or Null device, can not retrieve RSSI")
            }
        } else {
            Logger.w(LOG_TAG, "No livebox or Null device, can not retrieve RSSI")
        }
        return returning
    }

    /**
     * Allows to cancel the Device Restrictions refresh for a given IGrdDevice.
     *
     * @param grdDevice      Related to a specific LBM Device, from which we want to get a request to cancel related for its restriction.
     * @param cancelIfRunning Force the cancellation of the running device restriction refresh if needed.
     * @return The result of the cancellation
     */
    private fun cancelDeviceRestrictionsRefresh(
        grdDevice: IGrdDevice,
        cancelIfRunning: Boolean
    ): RequestCancellationResult {
        // Outcomes: no tracked request, or one already stopped, gives
        // NOT_CANCELLED_ALREADY_FINISHED. A running request with cancelIfRunning false gives
        // NOT_CANCELLED_RUNNING. A queued request, or any request when cancelIfRunning is true, is
        // cancelled and gives CANCELLED. A device that is not GrdDeviceInternal returns the
        // CANCELLED default. Every call in this class passes false.
        var returning = RequestCancellationResult.CANCELLED
        val internalDevice = grdDevice as? GrdDeviceInternal
        if (internalDevice != null) {
            // Check if a running request is stored in mGetDeviceRestrictionRunningRequests
            val request = mGetDeviceRestrictionRunningRequests[internalDevice.id]
            if (request != null && !request.isStopped) {
                // If a running request is associated to the device, checks if the
                // device restrictions retrieval can be cancelled or not and cancel it if needed
                if ((request.isRunning) && !cancelIfRunning) {
                    // A running request is only cancelled when cancelIfRunning is set
                    returning = RequestCancellationResult.NOT_CANCELLED_RUNNING
                } else {
                    request.cancel()
                    // Reset internal flag, if the request has been cancelled the restriction will
                    // not be notified to the caller so the restrictions retrieving flag must be reset
                    internalDevice.setInternetAccessSchedulingBeingRetrieved(false)
                    returning = RequestCancellationResult.CANCELLED
                }
            } else {
                // If the device is not associated to a running request we have nothing to cancel
                returning = RequestCancellationResult.NOT_CANCELLED_ALREADY_FINISHED
            }
        }
        return returning
    }

    /**
     * Allows to cancel the Device RSSI refresh for a given IGrdDevice.
     *
     * @param grdDevice      Related to a specific LBM Device, from which we want to get a request to cancel related for its restriction.
     * @param cancelIfRunning Force the cancellation of the running device RSSI refresh if needed.
     * @return The result of the cancellation
     */
    private fun cancelDeviceRSSIRefresh(
        grdDevice: IGrdDevice,
        cancelIfRunning: Boolean
    ): RequestCancellationResult {
        // Same decision table as cancelDeviceRestrictionsRefresh, applied to
        // mGetDeviceRSSIRunningRequests. A cancel here also clears the device's schedule-retrieval
        // flag.
        var returning = RequestCancellationResult.CANCELLED
        val internalDevice = grdDevice as? GrdDeviceInternal
        if (internalDevice != null) {
            // Check if a running request is stored in mGetDeviceRSSIRunningRequests
            val request = mGetDeviceRSSIRunningRequests[internalDevice.id]
            if (request != null && !request.isStopped) {
                // If a running request is associated to the device, checks if the
                // device RSSI retrieval can be cancelled or not and cancel it if needed
                if ((request.isRunning) && !cancelIfRunning) {
                    // A running request is only cancelled when cancelIfRunning is set
                    returning = RequestCancellationResult.NOT_CANCELLED_RUNNING
                } else {
                    request.cancel()
                    // Reset internal flag, if the request has been cancelled the restriction will
                    // not be notified to the caller so the restrictions retrieving flag must be reset
                    internalDevice.setInternetAccessSchedulingBeingRetrieved(false)
                    returning = RequestCancellationResult.CANCELLED
                }
            } else {
                // If the device is not associated to a running request we have nothing to cancel
                returning = RequestCancellationResult.NOT_CANCELLED_ALREADY_FINISHED
            }
        }
        return returning
    }

    /**
     * Result of the two cancel helpers. refreshDeviceRestrictions and refreshDeviceRSSI start a
     * new request on CANCELLED or NOT_CANCELLED_ALREADY_FINISHED, and send nothing on
     * NOT_CANCELLED_RUNNING.
     */
    private enum class RequestCancellationResult(
    ) {
        CANCELLED,
        NOT_CANCELLED_ALREADY_FINISHED,
        NOT_CANCELLED_RUNNING,
    }

    /**
     * Declared after the init block, so it is initialized after it, following declaration order.
     * The timer resets it to 0, the device-list request sets it, and the all-devices restriction
     * request adds to it.
     */
    private var mRefreshDevicesListDuration: Long? = 0

    /**
     * START the refresh loop.
     */
    private fun startRefreshTimer() {
        // A cancelled java.util.Timer rejects new tasks, which is why each start builds a new one.
        // The task runs at once, then repeatedly on the Timer's own background thread with
        // fixed-delay timing: 20 s after the previous run began in local access, 30 s in remote
        // access. A slow run delays the next.
        if (!mIsTimerRunning) {
            Logger.i(LOG_TAG, "Start the refresh loop.")
            mIsTimerRunning = true
            mRefreshTimer = Timer()
            val timerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    mRefreshDevicesListDuration = 0
                    Logger.d(LOG_TAG, "Starting device list refresh.")
                    refreshDevicesList()
                }
            }
            if (mConnectivityInstance.liveboxAccessType == AccessType.REMOTE) {
                // In remote access mode set a larger refresh period
                mRefreshTimer!!.schedule(timerTask, 0, REFRESH_PERIOD_REMOTE.toLong())
            } else {
                mRefreshTimer!!.schedule(timerTask, 0, REFRESH_PERIOD_LOCAL.toLong())
            }
        }
    }

    /**
     * STOP the refresh loop.
     */
    private fun stopRefreshTimer() {
        // Cancels the timer and every tracked device-list and restriction request, clears those
        // collections, and lowers each device's being-retrieved flag so the next refresh can ask
        // again. RSSI requests are not tracked here and keep running.
        if (mRefreshTimer != null) {
            Logger.i(LOG_TAG, "Stop the refresh loop.")
            mRefreshTimer!!.cancel()
        }
        if (mGetAllDevicesRunningRequests.isNotEmpty()) {
            synchronized(mGetAllDevicesRunningRequests) {
                // Iterates a copy while holding the lock, so a finish callback that removes the
                // request from the list cannot disturb the loop.
                for (request in ArrayList(mGetAllDevicesRunningRequests)) {
                    Logger.i(
                        LOG_TAG,
                        "DeviceDetection : Cancel a GetAllDevicesRunningRequest"
                    )
                    if (!request.isStopped) {
                        request.cancel()
                    }
                }
                mGetAllDevicesRunningRequests.clear()
            }
        }
        if (mGetDeviceRestrictionRunningRequests.isNotEmpty()) {
            // Iterating the ConcurrentHashMap tolerates entries being removed by finish callbacks
            // while the requests are cancelled.
            for (request in mGetDeviceRestrictionRunningRequests.values) {

                if (!request.isStopped) {
                    Logger.i(
                        LOG_TAG,
                        "DeviceDetection : Cancel a GetDeviceRestrictionRunningRequest"
                    )
                    request.cancel()
                }
            }
            mGetDeviceRestrictionRunningRequests.clear()
        }
        if (mGetAllDevicesRestrictionRunningRequests.isNotEmpty()) {
            synchronized(mGetAllDevicesRestrictionRunningRequests) {
                for (request in ArrayList(mGetAllDevicesRestrictionRunningRequests)) {
                    Logger.i(
                        LOG_TAG,
                        "DeviceDetection : Cancel a GetAllDevicesRestrictionRunningRequest"
                    )
                    if (!request.isStopped) {
                        request.cancel()
                    }
                }
                mGetAllDevicesRestrictionRunningRequests.clear()
            }
        }
        for (device in mDevices.values) {
            if (device is GrdDeviceInternal) {
                device.setInternetAccessSchedulingBeingRetrieved(false)
            }
        }

        mIsTimerRunning = false
    }

    /**
     * Stops devices detection.
     */
    private fun performDetectionStop(parClearDevices: Boolean) {
        // Always stops the timer with its tracked requests and stops traffic monitoring. With
        // parClearDevices true it also empties mDevices and the whole LbmDeviceCache, resets the
        // traffic monitor and sets mInitialised to false. Listeners and mStarted are untouched,
        // and no notification is sent here.
        Logger.i(LOG_TAG, "performDetectionStop(...) : entering")

        // Stops some features
        stopRefreshTimer()
        stopTrafficMonitoring()
        if (parClearDevices) {
            Logger.d(LOG_TAG, "performDetectionStop(...) : clearing devices")
            // Clears the devices list.
            mDevices.clear()
            mInitialised = false
            LbmDeviceCache.instance().clear()
            mTrafficMonitor.reset()
        } else {
            Logger.d(LOG_TAG, "performDetectionStop(...) : no devices clearing")
        }
    }

    /**
     * Below API 23 the device is checked against this phone's Wi-Fi MAC. From API 23 it is checked
     * against the addresses of this phone's Wi-Fi interfaces, except in remote access, where no
     * check is made.
     */
    private fun checkIfMyDevice(device: IGrdDevice) {
        Logger.d(LOG_TAG, "entering")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Logger.d(LOG_TAG, "TestMacAddress")
            device.checkIfMyDeviceWithMacAddress(getWifiMacAddress())
        } else {
            if (AccessType.REMOTE != mConnectivityInstance.liveboxAccessType) {
                Logger.d(LOG_TAG, "TestIPAddress")
                checkIfMyDeviceWithIPAddress(device)
            } else {
                Logger.d(LOG_TAG, "It's irrelevant to compare with current IP address in remote access.")
            }
        }
    }

    /**
     * Scans interfaces that are up, not loopback, and named wl* or ap*, and passes each
     * non-loopback address to the device. IPv4 goes through as is; IPv6 is upper-cased with any
     * %zone suffix removed, so fe80::1%wlan0 becomes FE80::1. Any exception, such as a null
     * interface enumeration, is logged and ends the scan.
     */
    private fun checkIfMyDeviceWithIPAddress(device: IGrdDevice) {
        try {
            Logger.d(LOG_TAG, "checkIfMyDeviceWithIPAddress - Entering")
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            Logger.d(LOG_TAG, "Number of interfaces = " + interfaces.size)
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                Logger.d(
                    LOG_TAG,
                    "Interface " + intf.displayName + " : Number of InetAddresses = " + addrs.size
                )
                if (!intf.isLoopback && intf.isUp && (intf.name.startsWith("wl")
                            || intf.name.startsWith("ap"))
                ) {
                    for (addr in addrs) {
                        Logger.d(LOG_TAG, "InetAddress " + addr.hostAddress)
                        if (!addr.isLoopbackAddress) {
                            val sAddr = addr.hostAddress
                            // Only the IPv6 text form contains a colon, so this test separates the
                            // two address families.
                            val isIPv4 = sAddr.indexOf(':') < 0
                            if (isIPv4) {
                                Logger.d(LOG_TAG, "return an IPv4 : $sAddr")
                                device.checkIfMyDeviceWithIPAddress(sAddr)
                            } else {
                                val delim = sAddr.indexOf('%') // drop ip6 zone suffix
                                if (delim < 0) {
                                    Logger.d(LOG_TAG, "return an IPv6 : " + sAddr.uppercase())
                                    device.checkIfMyDeviceWithIPAddress(sAddr.uppercase())
                                } else {
                                    Logger.d(
                                        LOG_TAG,
                                        "return an IPv6 : " + sAddr.substring(
                                            0,
                                            delim
                                        ).uppercase()
                                    )
                                    device.checkIfMyDeviceWithIPAddress(
                                        sAddr.substring(
                                            0,
                                            delim
                                        ).uppercase()
                                    )
                                }
                            }
                        }
                    }
                }
            }
            Logger.d(LOG_TAG, "checkIfMyDeviceWithIPAddress - RETURNING")
        } catch (ex: Exception) {
            Logger.e(LOG_TAG, "Exception = $ex")
        }
    }

    /**
     * Joins the class simple name and the raw id, e.g. LiveboxIpDeviceInternal followed by the id.
     * The same id under two device classes gives two cache entries, and the id's case is kept.
     */
    private fun buildCacheId(parDevice: ILiveboxDevice): String {
        return parDevice.javaClass.simpleName + parDevice.id
    }

    /**
     * Needs the livebox's topology JSON; without it listeners get onGetCartographyFinished at
     * once. Otherwise the answer comes back through onGetCartographySuccess or
     * onGetCartographyError.
     */
    private fun getCartography() {
        if (mConnectivityInstance.livebox?.buildTopologyJson != null) {
            mCartoServiceInstance.getCartography(mConnectivityInstance.livebox!!.buildTopologyJson!!)
        } else {
            notifyGetCartographyFinished()
        }
    }

    /**
     * The refresh periods, in milliseconds, feed startRefreshTimer; CLEAR_DEVICES_LIST is the
     * value the broadcast receiver passes to performDetectionStop.
     */
    companion object {

        private val LOG_TAG = DeviceDetection::class.java.name

        /**
         * DEPTH_MAX fixes the depth level max for the Z axe on which devices can appear.
         */
        const val DEPTH_MAX = 4

        /**
         * The refresh period (in ms) (local access).
         */
        private const val REFRESH_PERIOD_LOCAL = 20000

        /**
         * The refresh period (in ms) (remote access).
         */
        private const val REFRESH_PERIOD_REMOTE = 30000

        /**
         * Boolean value true if method performDetectionStop must clear the devices. False otherwise.
         */
        private const val CLEAR_DEVICES_LIST = true
    }
}
