/*
 * Combines raw Livebox readings from the monitor (WAN info, PPP login, TV and VoIP service status,
 * Wi-Fi info list, split Wi-Fi status) with customer subscriptions and device detection to produce
 * one GrdServiceStatus per service, and tells registered listeners when a service entry is
 * updated. Monitor callbacks arrive in onValueChanged, which sends each value id to a per-service
 * aggregate method. WAN info goes to the TV, VoIP and Internet paths, and device detection events
 * re-run TV or Wi-Fi aggregation. Each aggregate method reads the latest values back from the
 * monitor and does nothing while a value it needs is missing. Otherwise it writes the outcome into
 * a lazily created entry in mServiceStatusValues and notifies listeners only when updateValue
 * returns true. registerListener is what subscribes to the monitor and device detection, so
 * nothing is aggregated before it runs. liveboxServicesStatus folds the stored entries into one
 * overall status.
 */
package com.orange.grd.servicestatusaggregator.impl

import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.CustomerInfo
import com.orange.grd.identity.IIdentity
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.GrdWifiWarningType
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregatorListener
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.BoxVersionChecker
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.tools.logger.Logger

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ServiceStatusAggregator : IServiceStatusAggregator, IMonitorListener {

    companion object {
        private val LOG_TAG = ServiceStatusAggregator::class.java.name
    }

    /**
     * Field injection: every lateinit dependency below must be set before any method runs, or the
     * first access throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var mMonitorInstance: IMonitor

    @Inject
    lateinit var mIdentity: IIdentity

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    @Inject
    lateinit var mStorage: IStorage

    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    /**
     * A CopyOnWriteArraySet iterates over a snapshot, so a listener may register or unregister
     * from inside a callback without breaking the forEach in notifyListener or stop. Adding the
     * same listener twice keeps a single copy.
     */
    private val mListeners: MutableSet<IServiceStatusAggregatorListener> = CopyOnWriteArraySet()

    /**
     * Holds at most one entry per ServiceId, created on first use by getServiceStatusValueEntry.
     * The same entry objects are passed to listeners and read by getServiceStatus and
     * liveboxServicesStatus. Only resetData empties it; stop and unregisterListener leave it in
     * place.
     */
    private val mServiceStatusValues = ConcurrentHashMap<ServiceId, ServiceStatusValue>()
    /**
     * Login prefix that marks a restricted account. When it is null or blank,
     * aggregateInternetServiceStatus skips the PPP login check entirely.
     */
    private var mAccountRestrictedAccess: String? = null

    /**
     * Only logs. Subscribing to the monitor and to device detection happens in registerListener,
     * not here.
     */
    override fun start() {
        Logger.d(LOG_TAG, "entering")
    }

    /**
     * Detaches from both event sources, tells each listener monitoring stopped, and then drops
     * them all. The cached service statuses survive, so a later registerListener starts from the
     * previous values.
     */
    override fun stop() {
        mMonitorInstance.unregisterListener(this)
        mDeviceDetection.removeListener(mDeviceDetectionListener)
        mListeners.forEach { it.onMonitoringStopped() }
        mListeners.clear()
    }

    /**
     * Subscribes this aggregator to the monitor for the value ids the requested services need,
     * then replays cached values so the stored statuses are brought up to date right away. The new
     * listener is added only at the end, so the replays in this method notify only listeners that
     * were already registered. The new listener can read the resulting state through
     * getServiceStatus.
     */
    override fun registerListener(listener: IServiceStatusAggregatorListener, parServiceIds: List<ServiceId>?) {
        val listeningIds = prepareMonitorIdList(parServiceIds)
        mMonitorInstance.registerListenerForData(this, listeningIds)
        // Replays the cached WAN info through the normal callback path, which drives the TV, VoIP
        // and Internet aggregation. This is skipped when the monitor has no WAN value yet.
        val wanInfoMonitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WAN_INFO)
        if (wanInfoMonitoredValue?.value != null) {
            onValueChanged(wanInfoMonitoredValue)
        }
        // MIB4 and LB5 form factors do not need a detected set-top box for TV to count as
        // available, so device detection is only needed for TV on other form factors.
        val isMib4 =
            mConnectivityInstance.getLivebox()?.formFactor == LiveboxFormFactor.FORMFACTOR_MIB4 ||
                mConnectivityInstance.getLivebox()
                    ?.formFactor == LiveboxFormFactor.FORMFACTOR_LB5
        // Device detection drives TV re-aggregation when set-top boxes come and go, and Wi-Fi
        // re-aggregation when cartography finishes. It is therefore subscribed when either of
        // those is being monitored.
        if ((isMib4.not() && listeningIds.contains(MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS)) ||
            listeningIds.contains(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        ) {
            Logger.i(LOG_TAG, "Register to DeviceDetection notifications")
            mDeviceDetection.addListener(mDeviceDetectionListener)
        }
        // VoIP status is replayed separately because the WAN replay above only reaches
        // aggregateVoIpServiceStatus when the link is UP.
        if (listeningIds.contains(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)) {
            val voIpMonitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)
            if (voIpMonitoredValue?.value != null) {
                onValueChanged(voIpMonitoredValue)
            }
        }

        mListeners.add(listener)
    }

    /**
     * Maps services to the monitor value ids they depend on. A LinkedHashSet removes duplicates
     * and keeps first-insertion order. For example, [SERVICE_ID_TV, SERVICE_ID_INTERNET] gives
     * [WAN_INFO, TV_SERVICE_STATUS, PPP_LOGIN]. A null list selects the four non-Wi-Fi ids. An
     * empty list yields an empty result, because forEach on a non-null list returns Unit and the
     * run block is skipped.
     */
    private fun prepareMonitorIdList(parServiceIds: List<ServiceId>?): List<MonitoredValueId> {
        val deduplicatedIdList = LinkedHashSet<MonitoredValueId>()
        parServiceIds?.forEach {
            when (it) {
                ServiceId.SERVICE_ID_TV -> {
                    deduplicatedIdList.add(MonitoredValueId.VALUE_ID_WAN_INFO)
                    deduplicatedIdList.add(MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS)
                }
                ServiceId.SERVICE_ID_INTERNET -> {
                    deduplicatedIdList.add(MonitoredValueId.VALUE_ID_WAN_INFO)
                    deduplicatedIdList.add(MonitoredValueId.VALUE_ID_PPP_LOGIN)
                }
                ServiceId.SERVICE_ID_VOIP -> {
                    deduplicatedIdList.add(MonitoredValueId.VALUE_ID_WAN_INFO)
                    deduplicatedIdList.add(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)
                }
                ServiceId.SERVICE_ID_WIFI -> {
                    deduplicatedIdList.add(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
                    // The split Wi-Fi value is only requested from boxes that report the smart
                    // Wi-Fi capability. aggregateWifiServiceStatus makes the same check before
                    // waiting on it.
                    if (mConnectivityInstance.getLivebox()?.capabilities?.hasSmartWifi() == true) {
                        deduplicatedIdList.add(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS)
                    }
                }
            }
        } ?: run {
            deduplicatedIdList.add(MonitoredValueId.VALUE_ID_WAN_INFO)
            deduplicatedIdList.add(MonitoredValueId.VALUE_ID_PPP_LOGIN)
            deduplicatedIdList.add(MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS)
            deduplicatedIdList.add(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)
        }

        return ArrayList(deduplicatedIdList)
    }

    /**
     * Removing a listener that is not registered is harmless. The monitor and device detection
     * subscriptions are dropped only when the last listener leaves, so remaining listeners keep
     * receiving updates.
     */
    override fun unregisterListener(listener: IServiceStatusAggregatorListener) {
        mListeners.remove(listener)
        if (mListeners.isEmpty()) {
            mMonitorInstance.unregisterListener(this)
            mDeviceDetection.removeListener(mDeviceDetectionListener)
        }
        return
    }

    override fun refresh() {
        mMonitorInstance.refresh()
        return
    }

    /**
     * Clears the cached statuses. The next aggregation for each service recreates an empty entry
     * through getServiceStatusValueEntry.
     */
    override fun resetData() {
        mServiceStatusValues.clear()
        return
    }

    /**
     * Returns null for a service that has never been aggregated since the last resetData.
     */
    override fun getServiceStatus(serviceIdentifier: ServiceId): ServiceStatusValue? {
        return mServiceStatusValues[serviceIdentifier]
    }

    /**
     * Folds the services in the fixed order Internet, TV, VoIP, Wi-Fi. Once any of them yields
     * UNAVAILABLE, later ones are skipped. Values outside the listed cases leave the running
     * result unchanged. For example, Internet AVAILABLE, TV UNAVAILABLE and VoIP AVAILABLE give
     * UNAVAILABLE. Internet AVAILABLE with Wi-Fi RESTRICTED gives RESTRICTED. With no entries
     * stored, the result is UNKNOWN.
     */
    override val liveboxServicesStatus: GrdServiceStatus get() {
        var globalStatus: GrdServiceStatus = GrdServiceStatus.UNKNOWN
        // Internet is evaluated first, so it needs no UNAVAILABLE guard; the running result can
        // only be UNKNOWN at this point.
        mServiceStatusValues[ServiceId.SERVICE_ID_INTERNET]?.let {
            when (it.value) {
                GrdServiceStatus.AVAILABLE, GrdServiceStatus.NOTSUBSCRIBED -> {
                    globalStatus = GrdServiceStatus.AVAILABLE
                }
                GrdServiceStatus.UNAVAILABLE -> {
                    globalStatus = GrdServiceStatus.UNAVAILABLE
                }
                else -> {}
            }
        }
        mServiceStatusValues[ServiceId.SERVICE_ID_TV]?.let {
            if (globalStatus != GrdServiceStatus.UNAVAILABLE) {
                when (it.value) {
                    GrdServiceStatus.AVAILABLE, GrdServiceStatus.NOTSUBSCRIBED -> {
                        globalStatus = GrdServiceStatus.AVAILABLE
                    }
                    GrdServiceStatus.UNAVAILABLE -> {
                        globalStatus = GrdServiceStatus.UNAVAILABLE
                    }
                    else -> {}
                }
            }
        }
        mServiceStatusValues[ServiceId.SERVICE_ID_VOIP]?.let {
            if (globalStatus != GrdServiceStatus.UNAVAILABLE) {
                when (it.value) {
                    GrdServiceStatus.AVAILABLE, GrdServiceStatus.NOTSUBSCRIBED -> {
                        globalStatus = GrdServiceStatus.AVAILABLE
                    }
                    GrdServiceStatus.UNAVAILABLE -> {
                        globalStatus = GrdServiceStatus.UNAVAILABLE
                    }
                    else -> {}
                }
            }
        }
        mServiceStatusValues[ServiceId.SERVICE_ID_WIFI]?.let {
            if (globalStatus != GrdServiceStatus.UNAVAILABLE) {
                when (it.value) {
                    // For Wi-Fi only, DISABLED counts as available and RESTRICTED can replace the
                    // running result. Because Wi-Fi is evaluated last, RESTRICTED is never
                    // overwritten.
                    GrdServiceStatus.AVAILABLE, GrdServiceStatus.NOTSUBSCRIBED, GrdServiceStatus.DISABLED -> {
                        globalStatus = GrdServiceStatus.AVAILABLE
                    }
                    GrdServiceStatus.UNAVAILABLE -> {
                        globalStatus = GrdServiceStatus.UNAVAILABLE
                    }
                    GrdServiceStatus.RESTRICTED -> {
                        globalStatus = GrdServiceStatus.RESTRICTED
                    }
                    else -> {}
                }
            }
        }

        return globalStatus
    }

    /**
     * Recomputes one service on demand from the monitor's current values. Listeners are notified
     * only when the resulting update reports a change.
     */
    override fun checkServiceUpdate(serviceId: ServiceId) {
        when (serviceId) {
            ServiceId.SERVICE_ID_INTERNET -> {
                aggregateInternetServiceStatus()
            }
            // TV uses the satellite rule when the customer's TV access type is SAT; otherwise it
            // uses the set-top-box rule.
            ServiceId.SERVICE_ID_TV -> {
                if (checkTVSatUsed()) {
                    aggregateTVSatServiceStatus()
                } else {
                    aggregateTvServiceStatus()
                }
            }
            ServiceId.SERVICE_ID_VOIP -> {
                aggregateVoIpServiceStatus()
            }
            ServiceId.SERVICE_ID_WIFI -> {
                aggregateWifiServiceStatus()
            }
        }
    }

    override fun setInternetServiceRestrictedAccount(accountRestrictedAccess: String?) {
        mAccountRestrictedAccess = accountRestrictedAccess
    }

    /**
     * Returns the existing entry for the service, or creates and stores an empty one, so every
     * later call shares the same object.
     */
    private fun getServiceStatusValueEntry(serviceIdentifier: ServiceId): ServiceStatusValue {
        var serviceStatusValue: ServiceStatusValue? = mServiceStatusValues[serviceIdentifier]
        if (serviceStatusValue == null) {
            serviceStatusValue = ServiceStatusValue(serviceIdentifier)
            mServiceStatusValues[serviceIdentifier] = serviceStatusValue
        }
        return serviceStatusValue
    }

    /**
     * Passes the live map entry itself, not a copy, to every listener.
     */
    private fun notifyListener(parValue: ServiceStatusValue) {
        Logger.i(LOG_TAG, "entering")
        mListeners.forEach { it.onServiceValueChanged(parValue) }
    }

    /**
     * Reacts to new WAN info for TV. On UP it hands over to the full TV aggregation, which
     * notifies on its own, so shouldNotify stays false here. On DOWN it marks TV UNAVAILABLE
     * directly, without reading the TV status. On UNKNOWN, or a null value for a subscribed
     * customer, it changes nothing. An unsubscribed customer gets NOTSUBSCRIBED.
     */
    private fun startTvServiceAggregationFromWanLinkStatusChange(liveboxManagerValue: IMonitoredValue) {
        val tvServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_TV)
        val subscribed = isSubscribed(ServiceId.SERVICE_ID_TV)
        var shouldNotify = false

        if (subscribed && liveboxManagerValue.value != null) {
            val wanInfo = liveboxManagerValue.value as LiveboxWanInfo?
            val wanLinkStatus = wanInfo?.linkState ?: LiveboxWanLinkStatus.UNKNOWN
            when (wanLinkStatus) {
                LiveboxWanLinkStatus.UP -> {
                    Logger.i(LOG_TAG, "WanLink status is UP, check settopbox detection")

                    if (checkTVSatUsed()) {
                        aggregateTVSatServiceStatus()
                    } else {
                        aggregateTvServiceStatus()
                    }

                    shouldNotify = false
                }
                LiveboxWanLinkStatus.DOWN -> {
                    Logger.i(LOG_TAG, "WanLink status is DOWN => TV must be UNAVAILABLE, no need to run more operations")
                    val convertedStatus = convertWanLinkStatusToGRDServiceStatus(wanLinkStatus)
                    // The status passed along is always NO_ERROR in the shown call paths, because
                    // onValueChanged filters out errored values before reaching here.
                    shouldNotify = tvServiceStatusEntry.updateValue(convertedStatus, liveboxManagerValue.status)
                }
                LiveboxWanLinkStatus.UNKNOWN -> {
                    Logger.i(LOG_TAG, "WanLink status is UNKNOWN, wait for real value")
                    shouldNotify = false
                }
            }
        } else if (!subscribed) {
            Logger.i(LOG_TAG, "Livebox TV service has not been subscribed, no need to run more operations")
            shouldNotify = tvServiceStatusEntry.updateValue(
                GrdServiceStatus.NOTSUBSCRIBED,
                ILiveboxRequest.LiveboxRequestError.NO_ERROR
            )
        }

        if (shouldNotify) {
            notifyListener(tvServiceStatusEntry)
        }
    }

    /**
     * Same pattern as the TV path, applied to VoIP. On UP the full VoIP aggregation decides the
     * result and notifies on its own; on DOWN VoIP is marked UNAVAILABLE directly.
     */
    private fun startVoIpServiceAggregationFromWanLinkStatusChange(liveboxManagerValue: IMonitoredValue) {
        val voIpServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_VOIP)
        val subscribed = isSubscribed(ServiceId.SERVICE_ID_VOIP)
        var shouldNotify = false
        if (subscribed && liveboxManagerValue.value != null) {
            val wanInfo = liveboxManagerValue.value as LiveboxWanInfo?
            val wanLinkStatus = wanInfo?.linkState ?: LiveboxWanLinkStatus.UNKNOWN

            when (wanLinkStatus) {
                LiveboxWanLinkStatus.UP -> {
                    aggregateVoIpServiceStatus()
                    shouldNotify = false

                    Logger.i(LOG_TAG, "WanLink status is UP => VoIP can be available")
                }
                LiveboxWanLinkStatus.DOWN -> {
                    Logger.i(LOG_TAG, "WanLink status is DOWN => VoIP must be UNAVAILABLE, no need to run more operations")
                    val convertedStatus = convertWanLinkStatusToGRDServiceStatus(wanLinkStatus)
                    shouldNotify = voIpServiceStatusEntry.updateValue(convertedStatus, liveboxManagerValue.status)
                }
                LiveboxWanLinkStatus.UNKNOWN -> {
                    Logger.i(LOG_TAG, "WanLink status is UNKNOWN, wait for real value")
                    shouldNotify = false
                }
            }
        } else if (!subscribed) {
            Logger.i(LOG_TAG, "Livebox VoIP service has not been subscribed, no need to run more operations")
            shouldNotify = voIpServiceStatusEntry.updateValue(
                GrdServiceStatus.NOTSUBSCRIBED,
                ILiveboxRequest.LiveboxRequestError.NO_ERROR
            )
        }

        if (shouldNotify) {
            notifyListener(voIpServiceStatusEntry)
        }
    }

    /**
     * Same pattern for Internet, except that a forced-KO diagnostic setting overrides the real
     * link state with DOWN. The Internet entry then becomes UNAVAILABLE regardless of what the box
     * reports.
     */
    private fun startInternetServiceAggregationFromWanLinkStatusChange(liveboxManagerValue: IMonitoredValue) {
        Logger.d(LOG_TAG, "entering")

        val internetServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_INTERNET)
        val subscribed = isSubscribed(ServiceId.SERVICE_ID_INTERNET)
        var shouldNotify = false
        if (subscribed && liveboxManagerValue.value != null) {
            var wanLinkStatus = LiveboxWanLinkStatus.UNKNOWN
            if (mAppConfiguration.isDiagInternetServiceKOForced()) {
                wanLinkStatus = LiveboxWanLinkStatus.DOWN
            } else {
                val wanInfo = liveboxManagerValue.value as LiveboxWanInfo?
                wanLinkStatus = wanInfo?.linkState ?: LiveboxWanLinkStatus.UNKNOWN
            }

            when (wanLinkStatus) {
                LiveboxWanLinkStatus.UP -> {
                    // On UP, VoIP is aggregated here as well as in the VoIP WAN path, so VoIP
                    // aggregation runs twice per UP WAN update.
                    aggregateVoIpServiceStatus()
                    Logger.i(LOG_TAG, "WanLink status is UP => Internet can be available")

                    aggregateInternetServiceStatus()
                    shouldNotify = false
                }
                LiveboxWanLinkStatus.DOWN -> {
                    Logger.i(LOG_TAG, "WanLink status is DOWN => Internet must be UNAVAILABLE, no need to run more operations")
                    val convertedStatus = convertWanLinkStatusToGRDServiceStatus(wanLinkStatus)
                    shouldNotify = internetServiceStatusEntry.updateValue(convertedStatus, liveboxManagerValue.status)
                }
                LiveboxWanLinkStatus.UNKNOWN -> {
                    Logger.i(LOG_TAG, "WanLink status is UNKNOWN, wait for real value")
                    shouldNotify = false
                }
            }
        } else if (!subscribed) {
            Logger.i(LOG_TAG, "Livebox Internet service has not been subscribed, no need to run more operations")
            shouldNotify = internetServiceStatusEntry.updateValue(
                GrdServiceStatus.NOTSUBSCRIBED,
                ILiveboxRequest.LiveboxRequestError.NO_ERROR
            )
        }

        if (shouldNotify) {
            notifyListener(internetServiceStatusEntry)
        }
    }

    /**
     * TV rule when TV is not via satellite. TV is AVAILABLE only when the box reports TV
     * AVAILABLE, the WAN link is UP, and either the form factor is MIB4 or LB5 or a set-top box is
     * connected. Any other combination of two known values gives UNAVAILABLE. For example, TV
     * AVAILABLE with link UP on another form factor and no set-top box gives UNAVAILABLE. An
     * UNKNOWN on either side changes nothing.
     */
    private fun aggregateTvServiceStatus() {
        Logger.d(LOG_TAG, "entering")

        var shouldNotify = false
        val tvMonitoredServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_TV)
        if (isSubscribed(ServiceId.SERVICE_ID_TV)) {
            Logger.i(LOG_TAG, "TV service subscribed. Update status with value returned by the Livebox.")

            val tvServiceStatusMonitoredValue =
                mMonitorInstance.getData(MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS)
            val wanInfoMonitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WAN_INFO)

            // A missing TV value stops the aggregation. A WAN value object without a payload does
            // not stop it; it simply reads as link UNKNOWN and falls into the no-change branch.
            if (tvServiceStatusMonitoredValue?.value == null) {
                Logger.i(LOG_TAG, "TV status aggregation is still waiting for the TvServiceStatus value.")
            } else if (wanInfoMonitoredValue == null) {
                Logger.i(LOG_TAG, "TV status aggregation is still waiting for the WanInfo value.")
            } else {
                Logger.i(LOG_TAG, "received tvServiceStatus and WanLinkStatus value. Continuing.")
                val isMib4 =
                    mConnectivityInstance.getLivebox()
                        ?.formFactor == LiveboxFormFactor.FORMFACTOR_MIB4 ||
                        mConnectivityInstance.getLivebox()
                            ?.formFactor == LiveboxFormFactor.FORMFACTOR_LB5
                val tvServiceStatusValue =
                    tvServiceStatusMonitoredValue.value as LiveboxServiceStatus?
                val wanInfo = wanInfoMonitoredValue.value as LiveboxWanInfo?
                val wanLinkStatus = wanInfo?.linkState ?: LiveboxWanLinkStatus.UNKNOWN
                Logger.i(LOG_TAG, "tvServiceStatus = $tvServiceStatusValue")
                Logger.i(LOG_TAG, "wanLinkStatus = $wanLinkStatus")
                val hasConnectedSetTopBox = mDeviceDetection.hasConnectedSetTopBox()
                Logger.i(LOG_TAG, "hasConnectedSetTopBox = $hasConnectedSetTopBox")

                when {
                    LiveboxServiceStatus.AVAILABLE == tvServiceStatusValue &&
                        LiveboxWanLinkStatus.UP == wanLinkStatus && (isMib4 ||
                        hasConnectedSetTopBox) -> {
                        Logger.i(LOG_TAG, "TV service status after aggregation: ${GrdServiceStatus.AVAILABLE}")
                        shouldNotify = tvMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.AVAILABLE)
                    }
                    LiveboxServiceStatus.UNKNOWN != tvServiceStatusValue &&
                        LiveboxWanLinkStatus.UNKNOWN != wanLinkStatus -> {
                        Logger.i(LOG_TAG, "TV service status after aggregation: ${GrdServiceStatus.UNAVAILABLE}")
                        shouldNotify = tvMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.UNAVAILABLE)
                    }
                    // Otherwise, we have UNKNOWN from one of the two values, we do nothing.
                    else -> {
                        Logger.i(LOG_TAG, "TV service status not changed, one of the necessary values is missing")
                    }
                }
            }
        } else {
            Logger.i(LOG_TAG, "TV service not subscribed. Ignore status returned by the Livebox.")
            shouldNotify = tvMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.NOTSUBSCRIBED)
        }

        if (shouldNotify) {
            Logger.i(LOG_TAG, "TV status aggregation ended, notify the user")
            notifyListener(tvMonitoredServiceStatusEntry)
        }
    }

    /**
     * A null customer info counts as not satellite, which selects the set-top-box TV rule.
     */
    private fun checkTVSatUsed(): Boolean = mIdentity.getCustomerInfo()?.getTvAccessType() == CustomerInfo.TvAccessType.SAT

    /**
     * Satellite TV rule. The TV status is taken from the WAN state, not from the TV service status
     * value: AVAILABLE maps to AVAILABLE, any other known state to UNAVAILABLE, and UNKNOWN
     * changes nothing. Subscription is not checked. The SAT test is repeated inside, so calls from
     * aggregateInternetServiceStatus do nothing for non-satellite customers.
     */
    private fun aggregateTVSatServiceStatus() {
        var shouldNotify = false
        val tvSatMonitoredServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_TV)
        val wanInfoMonitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WAN_INFO)
        if (wanInfoMonitoredValue == null) {
            Logger.i(LOG_TAG, "TVSat status aggregation is still waiting for the wanInfo value.")
        } else {
            val wanInfo = wanInfoMonitoredValue.value as LiveboxWanInfo?
            val tvServiceStatusValue = wanInfo?.wanState ?: LiveboxServiceStatus.UNKNOWN

            if (checkTVSatUsed()) {
                when {
                    LiveboxServiceStatus.AVAILABLE == tvServiceStatusValue -> {
                        shouldNotify = tvSatMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.AVAILABLE)
                    }
                    LiveboxServiceStatus.UNKNOWN != tvServiceStatusValue -> {
                        shouldNotify = tvSatMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.UNAVAILABLE)
                    }
                    // Otherwise, the WAN state is UNKNOWN, we do nothing.
                    else -> {
                        Logger.i(LOG_TAG, "TV service status not changed, one of the necessary values is missing")
                    }
                }
            }
        }
        if (shouldNotify) {
            Logger.i(LOG_TAG, "TVSat status aggregation ended, notify the user")
            notifyListener(tvSatMonitoredServiceStatusEntry)
        }
    }

    /**
     * VoIP is AVAILABLE only when the box reports VoIP AVAILABLE and the WAN link is UP. Two known
     * values in any other combination give UNAVAILABLE; an UNKNOWN on either side leaves the entry
     * unchanged.
     */
    private fun aggregateVoIpServiceStatus() {
        var shouldNotify = false
        val voIpMonitoredServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_VOIP)
        if (isSubscribed(ServiceId.SERVICE_ID_VOIP)) {
            Logger.i(LOG_TAG, "VoIP service subscribed. Update status with value returned by the Livebox.")

            val voIpServiceStatusMonitoredValue =
                mMonitorInstance.getData(MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS)
            val wanInfoMonitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WAN_INFO)

            if (voIpServiceStatusMonitoredValue?.value == null) {
                Logger.i(LOG_TAG, "VoIP status aggregation is still waiting for the VoIpServiceStatus value.")
            } else if (wanInfoMonitoredValue == null) {
                Logger.i(LOG_TAG, "VoIP status aggregation is still waiting for the wanInfo value.")
            } else {
                val voIpServiceStatusValue =
                    voIpServiceStatusMonitoredValue.value as LiveboxServiceStatus?
                val wanInfo = wanInfoMonitoredValue.value as LiveboxWanInfo?
                val wanLinkStatus = wanInfo?.linkState ?: LiveboxWanLinkStatus.UNKNOWN

                when {
                    LiveboxServiceStatus.AVAILABLE == voIpServiceStatusValue &&
                        LiveboxWanLinkStatus.UP == wanLinkStatus -> {
                        Logger.i(LOG_TAG, "VoIP service status after aggregation: ${GrdServiceStatus.AVAILABLE}")
                        shouldNotify = voIpMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.AVAILABLE)
                    }
                    LiveboxServiceStatus.UNKNOWN != voIpServiceStatusValue &&
                        LiveboxWanLinkStatus.UNKNOWN != wanLinkStatus -> {
                        Logger.i(LOG_TAG, "VoIP service status after aggregation: ${GrdServiceStatus.UNAVAILABLE}")
                        shouldNotify = voIpMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.UNAVAILABLE)
                    }
                    // Otherwise, we have UNKNOWN from one of the two values, we do nothing.
                    else -> {
                        Logger.i(LOG_TAG, "VoIP service status not changed, one of the necessary values is missing")
                    }
                }
            }
        } else {
            Logger.i(LOG_TAG, "VoIP service not subscribed. Ignore status returned by the Livebox.")
            shouldNotify = voIpMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.NOTSUBSCRIBED)
        }

        if (shouldNotify) {
            Logger.i(LOG_TAG, "VoIP status aggregation ended, notify the user")
            notifyListener(voIpMonitoredServiceStatusEntry)
        }
    }

    /**
     * Internet is AVAILABLE only when the WAN state is AVAILABLE, the link is UP and the PPP login
     * passes the restricted-account check. Two known values otherwise give UNAVAILABLE. When the
     * forced-KO diagnostic is on, the WAN state stays UNKNOWN, so this method leaves the entry
     * unchanged. The DOWN result then comes from the WAN-change path.
     */
    private fun aggregateInternetServiceStatus() {
        Logger.d(LOG_TAG, "entering")

        var shouldNotify = false
        val internetMonitoredServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_INTERNET)
        Logger.d(LOG_TAG, "previous service status $internetMonitoredServiceStatusEntry")
        if (isSubscribed(ServiceId.SERVICE_ID_INTERNET)) {
            Logger.i(LOG_TAG, "Internet service subscribed. Update status with value returned by the Livebox.")

            val wanInfoMonitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WAN_INFO)
            val pppLoginMonitoredValue = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_PPP_LOGIN)
            if (wanInfoMonitoredValue == null) {
                Logger.i(LOG_TAG, "Internet status aggregation is still waiting for the WanInfo value.")
            } else if (pppLoginMonitoredValue == null) {
                Logger.i(LOG_TAG, "Internet status aggregation is still waiting for the PPP login value.")
            } else {
                Logger.d(LOG_TAG, "Received WanInfo and PPP login.")

                val wanInfo = wanInfoMonitoredValue.value as LiveboxWanInfo?
                var internetServiceStatusValue = LiveboxServiceStatus.UNKNOWN
                var wanLinkStatus = LiveboxWanLinkStatus.UNKNOWN
                // A missing PPP login value object stops the aggregation, but a null login inside
                // it does not. A null login only affects the restricted-account check below.
                val pppLogin = pppLoginMonitoredValue.value as String?

                if (mAppConfiguration.isDiagInternetServiceKOForced()) {
                    wanLinkStatus = LiveboxWanLinkStatus.DOWN
                } else if (wanInfo != null) {
                    internetServiceStatusValue = wanInfo.wanState ?: LiveboxServiceStatus.UNKNOWN
                    wanLinkStatus = wanInfo.linkState ?: LiveboxWanLinkStatus.UNKNOWN
                }

                Logger.d(LOG_TAG, "internetServiceStatus = $internetServiceStatusValue")
                Logger.d(LOG_TAG, "wanLinkStatus = $wanLinkStatus")
                Logger.d(LOG_TAG, "pppLogin = $pppLogin")

                // A login starting with the restricted account prefix (or no login) is not a full access
                val checkPppLogin = when {
                    // The prefix comparison ignores case. For example, with prefix "abc", a login
                    // "ABC42" or a null login fails the check, so Internet can at best be
                    // UNAVAILABLE; a login "xyz" passes. With no prefix set, every login passes.
                    !mAccountRestrictedAccess.isNullOrBlank() -> pppLogin?.startsWith(
                        mAccountRestrictedAccess!!,
                        true
                    )?.not() ?: false
                    else -> {
                        true
                    }
                }

                when {
                    LiveboxServiceStatus.AVAILABLE == internetServiceStatusValue &&
                        LiveboxWanLinkStatus.UP == wanLinkStatus &&
                        checkPppLogin -> {
                        Logger.i(LOG_TAG, "Internet service status after aggregation: ${GrdServiceStatus.AVAILABLE}")
                        shouldNotify = internetMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.AVAILABLE)
                    }
                    LiveboxServiceStatus.UNKNOWN != internetServiceStatusValue &&
                        LiveboxWanLinkStatus.UNKNOWN != wanLinkStatus -> {
                        Logger.i(LOG_TAG, "Internet service status after aggregation: ${GrdServiceStatus.UNAVAILABLE}")
                        shouldNotify = internetMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.UNAVAILABLE)
                    }
                    // Otherwise, we have UNKNOWN from one of the two values, we do nothing.
                    else -> {
                        Logger.i(
                            LOG_TAG,
                            "Internet service status not changed, one of the necessary values is missing"
                        )
                    }
                }
            }
        } else {
            Logger.i(LOG_TAG, "Internet service not subscribed. Ignore status returned by the Livebox.")
            shouldNotify = internetMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.NOTSUBSCRIBED)
        }

        if (shouldNotify) {
            Logger.i(LOG_TAG, "Internet status aggregation ended, notify the user")
            notifyListener(internetMonitoredServiceStatusEntry)

            // The satellite TV status is derived from the same WAN state, so it is recomputed
            // whenever the Internet entry reports a change.
            aggregateTVSatServiceStatus()
        }
        Logger.d(LOG_TAG, "returning")
    }

    /**
     * Waits for the Wi-Fi info list, and also for the split status on smart-Wi-Fi boxes. It then
     * picks the first matching case in this priority order: box Wi-Fi UNAVAILABLE gives DISABLED;
     * a stored autodiag error gives UNAVAILABLE carrying that error; any optimisation warning
     * gives RESTRICTED carrying the warnings; box Wi-Fi AVAILABLE gives AVAILABLE. Otherwise the
     * entry is left unchanged.
     */
    private fun aggregateWifiServiceStatus() {
        var shouldNotify = false
        val wifiMonitoredServiceStatusEntry = getServiceStatusValueEntry(ServiceId.SERVICE_ID_WIFI)
        Logger.i(LOG_TAG, "Update status with value returned by the Livebox.")
        if (isSubscribed(ServiceId.SERVICE_ID_WIFI)) {
            val wifiInfosMonitoredValue =
                mMonitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
            val splitWifiStatusMonitoredValue =
                mMonitorInstance.getData(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS)
            if (wifiInfosMonitoredValue?.value == null) {
                Logger.i(LOG_TAG, "Wifi status aggregation is still waiting for the wifiInfos value.")
            } else if ((
                    mConnectivityInstance.getLivebox()?.capabilities
                        ?.hasSmartWifi() == true
                    ) &&
                splitWifiStatusMonitoredValue?.value == null
            ) {
                Logger.i(LOG_TAG, "Wifi status aggregation is still waiting for the wifi split value.")
            } else {
                val wifiInfos =
                    wifiInfosMonitoredValue.value as LiveboxWifiInfosList?
                val wifiLanStatus =
                    wifiInfos?.getWifiStatus() ?: LiveboxServiceStatus.UNKNOWN

                // Check autodiag specific status for warning management
                var autodiagResult: String? = null
                // The last autodiag error is stored per box under a key built from the box id.
                // With a null or empty id, no lookup happens and the error is treated as absent.
                val boxId = mConnectivityInstance.getLiveboxId()
                if (boxId?.isNotEmpty() == true) {
                    autodiagResult = String.format("WIFILAN_AUTODIAG_LAST_ERROR_%s", boxId)
                    autodiagResult = mStorage.getStringForKey(autodiagResult)
                }
                // The warnings are computed even when an earlier branch wins; they only matter
                // when there is no DISABLED state and no stored error.
                val autodiagWarnings = wifiOptimisationAvailable()
                when {
                    LiveboxServiceStatus.UNAVAILABLE == wifiLanStatus -> {
                        Logger.i(LOG_TAG, "Wifi service status after aggregation: ${GrdServiceStatus.DISABLED}")
                        shouldNotify = wifiMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.DISABLED)
                    }
                    autodiagResult != null -> {
                        Logger.i(LOG_TAG, "Wifi service status after aggregation: ${GrdServiceStatus.UNAVAILABLE}")
                        shouldNotify = wifiMonitoredServiceStatusEntry.updateValue(
                            GrdServiceStatus.UNAVAILABLE,
                            autodiagResult
                        )
                    }
                    autodiagWarnings.isNotEmpty() -> {
                        Logger.i(LOG_TAG, "Wifi service status after aggregation: ${GrdServiceStatus.RESTRICTED}")
                        shouldNotify = wifiMonitoredServiceStatusEntry.updateValue(
                            GrdServiceStatus.RESTRICTED,
                            autodiagWarnings
                        )
                    }
                    LiveboxServiceStatus.AVAILABLE == wifiLanStatus -> {
                        Logger.i(LOG_TAG, "Wifi service status after aggregation: ${GrdServiceStatus.AVAILABLE}")
                        shouldNotify = wifiMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.AVAILABLE)
                    }
                    // Otherwise, the Wifi status is UNKNOWN, we do nothing.
                    else -> {
                        Logger.i(LOG_TAG, "Wifi service status not changed, one of the necessary values is missing")
                    }
                }
            }
        } else {
            Logger.i(LOG_TAG, "Wifi service not subscribed. Ignore status returned by the Livebox.")
            shouldNotify = wifiMonitoredServiceStatusEntry.updateValue(GrdServiceStatus.NOTSUBSCRIBED)
        }

        if (shouldNotify) {
            Logger.i(LOG_TAG, "Wifi status aggregation ended, notify the user")
            notifyListener(wifiMonitoredServiceStatusEntry)
        }
    }

    /**
     * Collects warnings in a fixed order: badly placed repeater, out-of-reach device, then the
     * smart Wi-Fi warning. The two device checks apply only when the Livebox access type is not
     * NONE. An empty list means no warning, which lets the Wi-Fi rule fall through to AVAILABLE.
     */
    private fun wifiOptimisationAvailable(): List<GrdWifiWarningType> {
        val detectedWarningList = mutableListOf<GrdWifiWarningType>()

        // Repeaters with bad position detected
        if (mConnectivityInstance.getLiveboxAccessType() != AccessType.NONE &&
            mDeviceDetection.hasWifiRepeatersBadlyPositioned()
        ) {
            detectedWarningList.add(GrdWifiWarningType.REPEATER_BAD_POSITION)
        }

        if (mConnectivityInstance.getLiveboxAccessType() != AccessType.NONE &&
            mDeviceDetection.hasConnectedDeviceOutOfReach()
        ) {
            detectedWarningList.add(GrdWifiWarningType.CONNECTED_DEVICE_OUT_OF_REACH)
        }

        // Smart Wifi capable box in unified mode with 2.4GHz auto-channel disabled
        if (hasSmartWifiWarning()) {
            detectedWarningList.add(GrdWifiWarningType.SMARTWIFI_NOT_ENABLED)
        }

        return detectedWarningList
    }

    /**
     * True only when the box has the smart Wi-Fi capability, the box software version passes the
     * version check, the split status is UNIFIED, and 2.4 GHz auto-channel is explicitly disabled.
     * A missing Livebox info or Wi-Fi info list yields false, because a null auto-channel result
     * is not equal to false.
     */
    private fun hasSmartWifiWarning(): Boolean {
        val isCapabilityAvailable =
            mConnectivityInstance.getLivebox()?.capabilities?.hasSmartWifi() ?: false
        val isSoftwareVersionSupported =
            mIdentity.getLiveboxInfo()?.let {
                BoxVersionChecker.checkSmartWifiSoftwareVersion(
                    mIdentity.getLiveboxInfo()?.softwareVersion,
                    mConnectivityInstance.getLivebox()?.type
                )
            } ?: false

        val wifiInfoData = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        val wifiSplitData = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS)

        if (isCapabilityAvailable && isSoftwareVersionSupported && wifiSplitData?.value == SplitWifiStatus.UNIFIED) {
            val wifiInfoList = wifiInfoData?.value as? LiveboxWifiInfosList
            return wifiInfoList?.isAutoChannelEnabled(ILiveboxDevice.LinkType.WIFI_2_4GHZ) == false
        }

        return false
    }

    /**
     * Keeps TV and Wi-Fi statuses in step with the device list. Arrival, change or departure of a
     * set-top box re-runs the non-satellite TV rule, and a finished cartography re-runs the Wi-Fi
     * rule because the repeater and out-of-reach warnings depend on it.
     */
    private val mDeviceDetectionListener = object : DeviceDetectionListener {
        override fun onDeviceLeft(leftDevice: IGrdDevice) {
            Logger.i(LOG_TAG, "Device left notification received for device ${leftDevice.name}")

            if (!checkTVSatUsed() && leftDevice.type.isSTB()) {
                aggregateTvServiceStatus()
            }
        }

        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            Logger.i(LOG_TAG, "Device changed notification received for device ${updatedDevice.name}")

            if (!checkTVSatUsed() && updatedDevice.type.isSTB()) {
                aggregateTvServiceStatus()
            }
        }

        override fun onDeviceArrived(newDevice: IGrdDevice) {
            Logger.i(LOG_TAG, "Device arrived notification received for device ${newDevice.name}")

            if (!checkTVSatUsed() && newDevice.type.isSTB()) {
                aggregateTvServiceStatus()
            }
        }

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {
            // nothing to do
        }

        override fun onGetCartographyFinished() {
            aggregateWifiServiceStatus()
        }

        override fun onDevicesListInconsistent() {
            // nothing to do
        }

        override fun onDevicesListRefreshed() {
            // nothing to do
        }

        override fun onDevicesRestrictionsRefreshed() {
            // nothing to do
        }

        // Returns false: the listener reports that it does not need traffic.
        override fun needsTraffic(): Boolean {
            return false
        }
    }

    /**
     * Only UP and DOWN map to a definite status; every other link state becomes UNKNOWN.
     */
    private fun convertWanLinkStatusToGRDServiceStatus(status: LiveboxWanLinkStatus): GrdServiceStatus {
        when (status) {
            LiveboxWanLinkStatus.UP -> return GrdServiceStatus.AVAILABLE
            LiveboxWanLinkStatus.DOWN -> return GrdServiceStatus.UNAVAILABLE
            else -> return GrdServiceStatus.UNKNOWN
        }
    }

    private fun updateAddOnMode() {
        mDeviceDetection.refreshAddOnMode()
    }

    /**
     * Entry point for every monitor update and for the replays in registerListener. Values whose
     * request status is not NO_ERROR are dropped, so errors never overwrite a stored status.
     */
    override fun onValueChanged(monitoredValue: IMonitoredValue) {
        if (monitoredValue.status == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            when (monitoredValue.identifier) {
                MonitoredValueId.VALUE_ID_WAN_INFO -> {
                    Logger.i(LOG_TAG, "Livebox WanLink status received is ${monitoredValue.value}")

                    Logger.i(
                        LOG_TAG,
                        "For the services whose status depend on the WanLink status, start again the aggregation"
                    )
                    // Each WAN-driven path writes its own service entry. The extra Internet
                    // aggregation afterwards also covers a subscribed customer whose WAN value has
                    // a null payload, which the WAN path skips.
                    startTvServiceAggregationFromWanLinkStatusChange(monitoredValue)
                    startVoIpServiceAggregationFromWanLinkStatusChange(monitoredValue)
                    startInternetServiceAggregationFromWanLinkStatusChange(monitoredValue)
                    aggregateInternetServiceStatus()
                }
                // A new PPP login can change only the restricted-account check, so only Internet
                // is recomputed.
                MonitoredValueId.VALUE_ID_PPP_LOGIN -> {
                    aggregateInternetServiceStatus()
                }
                MonitoredValueId.VALUE_ID_TV_SERVICE_STATUS -> {
                    Logger.i(
                        LOG_TAG,
                        "Livebox TV service status received is ${monitoredValue.value}, try to enhance this result with other information sources"
                    )

                    if (checkTVSatUsed()) {
                        aggregateTVSatServiceStatus()
                    } else {
                        aggregateTvServiceStatus()
                    }
                }
                MonitoredValueId.VALUE_ID_VOIP_SERVICE_STATUS -> {
                    Logger.i(
                        LOG_TAG,
                        "Livebox VoIP service status received is ${monitoredValue.value}, try to enhance this result with other information sources"
                    )
                    aggregateVoIpServiceStatus()
                }
                MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST -> {
                    Logger.i(
                        LOG_TAG,
                        "Livebox Wifi infos received, try to enhance this result with other information sources"
                    )
                    aggregateWifiServiceStatus()

                    Logger.d(LOG_TAG, "AddOnMode: Wifi status changed. Update addon mode status")
                    // After each Wi-Fi info update, device detection is asked to refresh its
                    // add-on mode once the Wi-Fi status has been recomputed.
                    updateAddOnMode()
                }
                MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS -> {
                    Logger.i(
                        LOG_TAG,
                        "Livebox Wifi split status received, try to enhance this result with other information sources"
                    )
                    aggregateWifiServiceStatus()
                }
				else -> { /*Do nothing */
				}
            }
        } else {
            Logger.d(LOG_TAG, "Monitored value returned with an error, ignore this notification.")
        }
    }

    /**
     * Intentionally empty: a monitor stop leaves the stored statuses as they are and sends nothing
     * to listeners.
     */
    override fun onMonitoringStopped() {}

    /**
     * TV, Internet and VoIP subscription comes from customer info. When customer info is missing,
     * the Elvis fallback treats the service as subscribed, so aggregation proceeds on box values.
     * Wi-Fi counts as subscribed only when the box reports the autodiag capability, and is false
     * when no box is known.
     */
    private fun isSubscribed(service: ServiceId): Boolean {
        val customerInfo = mIdentity.getCustomerInfo()

        return when (service) {
            ServiceId.SERVICE_ID_TV -> customerInfo?.isTvSubscribed()
            ServiceId.SERVICE_ID_INTERNET -> customerInfo?.isInternetSubscribed()
            ServiceId.SERVICE_ID_VOIP -> customerInfo?.isVoIpSubscribed()
            ServiceId.SERVICE_ID_WIFI -> {
                mConnectivityInstance.getLivebox()?.capabilities?.hasAutoDiag() ?: false
            }
        } ?: true // no customer info yet: considered subscribed
    }
}
