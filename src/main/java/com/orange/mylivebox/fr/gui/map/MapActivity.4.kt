package com.orange.mylivebox.fr.gui.map

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.eventmanager.impl.AutoDiagQueueState
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.map.LiveboxMapItem
import com.orange.mylivebox.fr.process.map.MiniLiveboxMapItem
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.tools.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener,
    DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var familyInstance: IFamilyService

    @Inject
    lateinit var monitorInstance: IMonitor

    internal val LOG_TAG: String = MapActivity::class.java.simpleName

    private val monitoredValues: ArrayList<MonitoredValueId> = ArrayList()

    /**
     * Copy-on-write, so iterators work on a snapshot and removals from request callbacks do not
     * disturb them.
     */
    private val runningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()
    private var softwareVersion: String? = null
    private var family: IFamily? = null

    internal lateinit var mapBubbleManager: MapBubbleManager

    private var lastWifiStatus: LiveboxServiceStatus? = null
    private var shouldSendTracking: Boolean = false
    private var isDevicesDataUpdateRequired: Boolean = false
    private var isCacheDataUpdateRequired: Boolean = false

    internal lateinit var wanItem: WanMapItem
    private lateinit var liveboxItem: LiveboxMapItem
    private lateinit var miniLiveboxItem: MiniLiveboxMapItem

    private var splitWifiStatus: SplitWifiStatus? = null

    private var wifi24GhzAutoChannelEnabled: Boolean? = null
    private var wifi24GhzChannelSelected: Int = 0

    private fun fetchValues() {
        Logger.d(LOG_TAG, "entering")
        family = familyInstance.getCurrentFamily()
        val livebox = connectivityInstance.getLivebox()
        // Returning here skips listener registration, so no updates arrive until this runs again
        // with an authenticated box.
        if (livebox == null || !livebox.isAuthenticated) {
            return
        }

        deviceDetection.addListener(this)
        monitorInstance.registerListenerForData(this, monitoredValues)

        //retrieve SSID of the livebox
        val monitoredValue = monitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        if (monitoredValue != null) {
            val wifiInfosList = monitoredValue.value as LiveboxWifiInfosList
            lastWifiStatus = wifiInfosList.wifiStatus

            wifi24GhzAutoChannelEnabled = wifiInfosList.isAutoChannelEnabled(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
            // 0 means there is no 2.4 GHz entry or no channel on it.
            wifi24GhzChannelSelected = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)?.channel ?: 0

            // The mini item copies the main item's SSID, so the main item must be set first.
            liveboxItem.ssid = getCurrentSsidFromWifiInfosList(wifiInfosList)
            notifyMapItemChanged(liveboxItem)
            miniLiveboxItem.ssid = liveboxItem.ssid
            notifyMapItemChanged(miniLiveboxItem)

            val smartWifiStatus = getSmartWifiStatus()
            mapBubbleManager.updateAlertSmartWifi(smartWifiStatus.second)
            updateSmartWifiInformation(smartWifiStatus)
        }

        //retrieve info of the livebox
        val liveboxServicesStatus = getServiceStatusAggregator().liveboxServicesStatus
        if (GrdServiceStatus.UNKNOWN != liveboxServicesStatus) {
            // Only UNKNOWN leaves the status untouched. RESTRICTED and DISABLED still show the box
            // as up, and every other status shows it down.
            liveboxItem.status = when (liveboxServicesStatus) {
                GrdServiceStatus.AVAILABLE, GrdServiceStatus.RESTRICTED, GrdServiceStatus.DISABLED -> true
                else -> false
            }
            notifyMapItemChanged(liveboxItem)
            miniLiveboxItem.status = liveboxItem.status
            notifyMapItemChanged(miniLiveboxItem)
        }

        //retrieve info of the internet access
        val internetAccessServiceStatus = getServiceStatusAggregator().getServiceStatus(ServiceId.SERVICE_ID_INTERNET)
        if (internetAccessServiceStatus != null
            && GrdServiceStatus.UNKNOWN != internetAccessServiceStatus.value) {
            // NOTSUBSCRIBED is shown as up, like AVAILABLE.
            wanItem.status = GrdServiceStatus.AVAILABLE == internetAccessServiceStatus.value
                    || GrdServiceStatus.NOTSUBSCRIBED == internetAccessServiceStatus.value
            notifyMapItemChanged(wanItem)
        }

        val scheduleData = monitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
        (scheduleData?.value as ILiveboxSchedule?)?.apply {
            updateLiveboxRestrictionIcon(this)
        }

        getInternetAccessInfos()

        if (connectivityInstance.getLivebox()?.isSpeedTestAvailable == true) {
            // Notifies only when the flag actually changes.
            if (!wanItem.hasSpeedTest) {
                wanItem.hasSpeedTest = true
                notifyMapItemChanged(wanItem)
            }

            val adStatus = getEventManager().getADStatus()
            // While auto-diagnosis is waiting or running, a test is started without checking for a
            // stored result. Otherwise a valid stored result is reused and a new test starts only
            // without one. true is passed exactly when a test was just started.
            if (adStatus == AutoDiagQueueState.WAITING || adStatus == AutoDiagQueueState.RUNNING) {
                getEventManager().startSpeedTest(this)
                showWanSpeedTestValue(true)
            } else if (getEventManager().hasValidSpeedTestResult()) {
                showWanSpeedTestValue(false)
            } else {
                getEventManager().startSpeedTest(this)
                showWanSpeedTestValue(true)
            }
        } else {
            if (wanItem.hasSpeedTest) {
                wanItem.hasSpeedTest = false
                notifyMapItemChanged(wanItem)
            }
        }

        // The full refresh covers devices, so the device flag is cleared here.
        // isCacheDataUpdateRequired itself stays set.
        if (isCacheDataUpdateRequired) {
            isDevicesDataUpdateRequired = false

            refreshMapItems(isCacheDataUpdateRequired)

            if (shouldSendTracking) {
                // Cleared before sending, so the tracking data goes out once per set.
                shouldSendTracking = false
                sendTrackingData()
            }

            mapBubbleManager.checkIntentForBubbles(intent)
        }

        // Only smart-wifi boxes need the software version, which then leads to the split-wifi
        // status.
        if (connectivityInstance.getLivebox()?.capabilities?.hasSmartWifi() == true) {
            getLiveboxSoftwareVersion()
        }
    }

    private fun getInternetAccessInfos() {
        val livebox = connectivityInstance.getLivebox()
        if (livebox != null) {
            val getWanInfoRequest = livebox.wanInfo
            getWanInfoRequest.setPriority(2)
            getWanInfoRequest.setListener(InternetAccessInfosListener(this))

            // Submission is not attempted unless the request is ready. Both failures log the same
            // message.
            if (getWanInfoRequest.isReady && livebox.submitRequest(getWanInfoRequest)) {
                Logger.i(LOG_TAG, "getWanInfoRequest sent")
            } else {
                Logger.i(LOG_TAG, "getWanInfoRequest could not be sent")
            }
        } else {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the WanInfo")
        }
    }

    /**
     * Prefers the 5 GHz SSID only when that network's BSSID matches the phone's current BSSID,
     * ignoring case; otherwise it uses the 2.4 GHz SSID. If the 5 GHz BSSID matches but its SSID
     * is null, "" is returned with no fallback to 2.4 GHz. Returns "" for a null list or no match.
     */
    private fun getCurrentSsidFromWifiInfosList(wifiInfosList: LiveboxWifiInfosList?): String {
        var ssid = ""
        if (wifiInfosList != null) {
            val wifiInfos5Ghz = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_5GHZ)
            if (wifiInfos5Ghz?.bssid != null && wifiInfos5Ghz.bssid.equals(connectivityInstance.getBssid(), ignoreCase = true)) {
                wifiInfos5Ghz.ssid?.apply {
                    ssid = this
                }
            } else {
                val wifiInfos24Ghz = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
                wifiInfos24Ghz?.ssid?.apply {
                    ssid = this
                }
            }
        }
        return ssid
    }

    /**
     * Uses the cached identity version when it is non-empty and asks the box only otherwise. Both
     * success paths go on to getLiveboxSplitWifiStatus(). A failed request sets splitWifiStatus to
     * UNKNOWN and stops there.
     */
    private fun getLiveboxSoftwareVersion() {
        val liveboxInfo = mIdentityInstance.getLiveboxInfo()
        if (liveboxInfo?.softwareVersion.isNullOrEmpty()) {
            val livebox = mConnectivityInstance.getLivebox()
            if (livebox != null) {
                val deviceInfoRequest = livebox.deviceInfo

                deviceInfoRequest.setListener(object : ILiveboxRequestListener<LiveboxDeviceInfo> {
                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxDeviceInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        if (request.hasSucceeded()) {
                            // A null result keeps the previous softwareVersion, but the split-wifi
                            // lookup still runs.
                            if (request.result != null) {
                                softwareVersion = request.result.softwareVersion
                            }

                            Logger.i(LOG_TAG, "getLiveboxSoftwareVersion(): success - softwareVersion = $softwareVersion")
                            runningRequests.remove(deviceInfoRequest)
                            getLiveboxSplitWifiStatus()
                        } else if (request.isFinished) {
                            splitWifiStatus = SplitWifiStatus.UNKNOWN
                            Logger.i(LOG_TAG, "getLiveboxSoftwareVersion(): finished failure")
                            runningRequests.remove(deviceInfoRequest)
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxDeviceInfo>, progression: Int) {
                        //do nothing
                    }
                })

                if (deviceInfoRequest.isReady() && livebox.submitRequest(deviceInfoRequest)) {
                    Logger.i(LOG_TAG, "getLiveboxSoftwareVersion request submitted")
                    // Tracked only after a successful submit, and removed again when the request
                    // finishes either way.
                    runningRequests.add(deviceInfoRequest)
                } else {
                    Logger.e(LOG_TAG, "getLiveboxSoftwareVersion request could not be submitted")
                }
            } else {
                Logger.w(LOG_TAG, "getLiveboxSoftwareVersion(...): failure, no livebox")
            }
        } else {
            softwareVersion = mIdentityInstance.liveboxInfo.softwareVersion
            getLiveboxSplitWifiStatus()
        }
    }
}
