/*
 * Builds and keeps up to date a list of advisory tiles in a RecyclerView. The tiles are a
 * speed-test tile, a smart-WiFi tile, one tile per badly positioned WiFi repeater, a WiFi-coverage
 * tile and an optional header. Construction injects dependencies and wires an adapter backed by a
 * SortedList. startManager registers a device-detection listener and monitor subscriptions,
 * refresh pulls the current monitored values and rebuilds, and stopManager drops both
 * registrations. Device-list refreshes and monitored value changes lead to updateGui, which
 * recomputes every tile, diffs it against the current list and applies removals and additions in
 * one batched update. Flags set by initMonitoring and the monitor callbacks decide which tiles
 * appear.
 */
package com.orange.mylivebox.fr.gui.alertManager

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdDistance
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.eventmanager.IEventManagerWrapper
import com.orange.grd.identity.IIdentity
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.BoxVersionChecker
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.alertManager.adapter.AlertManagerAdapter
import com.orange.mylivebox.fr.gui.alertManager.adapter.AlertManagerItem
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.gui.common.RecyclerDividerItemDecorator
import com.orange.mylivebox.fr.gui.homelan.speedtest.SpeedTestActivity
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleType
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.tools.logger.Logger
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject
import toothpick.Toothpick

/**
 * Implements IMonitorListener so the monitor module can push split-WiFi status and WiFi infos
 * changes through onValueChanged. The activity supplies strings, drawables, the UI thread and the
 * context used to launch screens from tile clicks.
 */
class AlertManager(private val activity: AppCompatActivity, private val alertRecyclerView: RecyclerView) : IMonitorListener {

    companion object {
        private val LOG_TAG = AlertManager::class.java.name
    }

    /**
     * The injected fields are filled in init before any other use; as lateinit properties, reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var identityInstance: IIdentity

    @Inject
    lateinit var monitorInstance: IMonitor

    @Inject
    lateinit var eventManager: IEventManagerWrapper

    @Inject
    lateinit var trackingManager: ITrackingManager

    /**
     * Read only inside the batched update, so a change takes effect on the next updateGui. When
     * false, an existing header is removed and no new one is added.
     */
    private var isHeaderVisible = false

    /**
     * When false, getSpeedTestAlertItem returns null, so the next rebuild deletes any existing
     * speed-test tile.
     */
    private var isSpeedTestVisible = false

    /**
     * Cached connection mode, overwritten each time a valid speed-test result is formatted;
     * UNKNOWN maps to an empty WAN label.
     */
    private var wanLinkType = LiveboxConnectionMode.UNKNOWN

    /**
     * Only ever set to true, in initMonitoring. Both this and hasSmartWifi must be true for the
     * split-WiFi values to be monitored, fetched or turned into a smart-WiFi tile.
     */
    private var hasCompatibleVersion = false
    private var hasSmartWifi = false
    private var isWifiInfosListInit = false
    private var isSplitWifiStatusInit = false
    /**
     * Defaults to false, so until a 2.4 GHz entry with an auto-channel flag arrives, a UNIFIED
     * split status alone is enough to raise the smart-WiFi tile.
     */
    private var mWifi24GhzAutoChannelEnabled = false

    /**
     * Stays UNKNOWN until a monitored value arrives, which keeps the smart-WiFi tile hidden
     * because that tile requires UNIFIED.
     */
    private var mSplitWifiStatus = SplitWifiStatus.UNKNOWN

    /**
     * Only the device-list refresh matters here. Repeater and coverage tiles are computed from the
     * detection module's current state on each rebuild, so every other callback is a no-op.
     */
    private val deviceDetectionListener = object : DeviceDetectionListener {
        override fun onDeviceArrived(newDevice: IGrdDevice) {}

        override fun onDeviceChanged(updatedDevice: IGrdDevice) {}

        override fun onDevicesRestrictionsRefreshed() {}

        override fun onDeviceLeft(leftDevice: IGrdDevice) {}

        override fun onGetCartographyFinished() {}

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {}

        override fun onDevicesListRefreshed() {
            // Hops to the UI thread because updateGui changes view visibility.
            updateGuiOnUIThread()
        }

        override fun needsTraffic(): Boolean = false

        override fun onDevicesListInconsistent() {}
    }

    /**
     * Forwards each SortedList change to the adapter as a ranged notification, so the batched
     * edits in updateAlertAdapter reach the adapter as inserts, changes, removals and moves. The
     * ?. skips notifications while alertManagerAdapter is still null.
     */
    private val sortedListCallback = object : SortedList.Callback<AlertManagerItem>() {
        override fun onInserted(position: Int, count: Int) {
            alertManagerAdapter?.notifyItemRangeInserted(position, count)
        }

        override fun onChanged(position: Int, count: Int) {
            alertManagerAdapter?.notifyItemRangeChanged(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            alertManagerAdapter?.notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            alertManagerAdapter?.notifyItemMoved(fromPosition, toPosition)
        }

        // Orders first by the ItemType enum ordinal, so tiles group by type in the enum's
        // declaration order. Only repeater tiles get a second key: the device name looked up by
        // id, with unnamed or unknown devices placed after named ones. Example: repeaters named
        // "B", unnamed and "A" sort as A, B, then the unnamed one.
        override fun compare(alert1: AlertManagerItem, alert2: AlertManagerItem): Int {
            // Type is used to separate speedtest from smartwifi from repeaters
            var result = alert1.type.compareTo(alert2.type)
            if (result == 0) {
                if (alert1.type == AlertManagerItem.ItemType.ITEM_TYPE_WIFI_REPEATER) {
                    // Names come from the detection module at compare time, not from the item
                    // itself.
                    val device1 = deviceDetection.getDeviceWithId(alert1.deviceId)
                    val device2 = deviceDetection.getDeviceWithId(alert2.deviceId)
                    result = if (device1?.name == null) {
                        if (device2?.name == null) 0 else 1
                    } else if (device2?.name == null) {
                        -1
                    } else {
                        device1.name.compareTo(device2.name)
                    }
                }
            }
            return result
        }

        // Relies on AlertManagerItem.equals for non-null items. Two nulls count as equal, while a
        // null and a non-null item do not.
        override fun areContentsTheSame(alert1: AlertManagerItem?, alert2: AlertManagerItem?): Boolean {
            return alert1?.equals(alert2) ?: (alert2 == null)
        }

        // Identity for the SortedList. Non-repeater tiles are the same item whenever their types
        // match, so adding a tile of a type already present updates it in place instead of
        // duplicating it. Repeaters are matched by deviceId, and two null ids count as the same.
        // Example: WIFI_REPEATER items with ids "x" and "y" are different items, so both stay in
        // the list.
        override fun areItemsTheSame(alert1: AlertManagerItem?, alert2: AlertManagerItem?): Boolean {
            var result = alert1?.type == alert2?.type
            if (result) {
                if (alert1?.type == AlertManagerItem.ItemType.ITEM_TYPE_WIFI_REPEATER) {
                    result = if (alert1?.deviceId == null) {
                        alert2?.deviceId == null
                    } else
                        (alert2?.deviceId != null) && alert1?.deviceId == alert2?.deviceId
                }
            }
            return result
        }
    }

    /**
     * Backs the adapter. It is changed only inside the batched runnable in updateAlertAdapter.
     */
    private val alertItemList = SortedList(AlertManagerItem::class.java, sortedListCallback)

    private var alertManagerAdapter: AlertManagerAdapter? = null

    /**
     * Injection must run first because the lines below and every other method use the injected
     * fields. The scope opened for this instance is closed right after injection, so dependencies
     * are resolved once and kept in the fields.
     */
    init {
        Logger.d(LOG_TAG, "entering")
        Toothpick.inject(this, Toothpick.openScopes(activity.application, this))
        Toothpick.closeScope(this)
        alertRecyclerView.layoutManager = (NPALinearLayoutManager(this.activity))
        alertManagerAdapter = AlertManagerAdapter(alertItemList)
        alertRecyclerView.adapter = alertManagerAdapter
        // Stops the RecyclerView from taking part in nested scrolling with an enclosing scrolling
        // parent.
        alertRecyclerView.isNestedScrollingEnabled = false
        alertRecyclerView.addItemDecoration(RecyclerDividerItemDecorator(ContextCompat.getDrawable(activity, R.drawable.common_recyclerview_divider), 56, 16))
    }

    /**
     * Must run before refresh for smart-WiFi data to appear, because initMonitoring sets the flags
     * that fetchValues checks. Pair it with stopManager to drop both registrations.
     */
    fun startManager() {
        deviceDetection.addListener(deviceDetectionListener)
        initMonitoring()
    }

    /**
     * Pulls the latest monitored values, rebuilds the tiles and re-enables the list that a tile
     * click disabled.
     */
    fun refresh() {
        fetchValues()
        updateGuiOnUIThread()
        enableGui(true)
    }

    fun stopManager() {
        deviceDetection.removeListener(deviceDetectionListener)
        monitorInstance.unregisterListener(this)
    }

    fun setHeaderVisible(visible: Boolean) {
        isHeaderVisible = visible
    }

    fun setSpeedTestVisible(visible: Boolean) {
        isSpeedTestVisible = visible
    }

    /**
     * With no access, this returns before registering, so no monitored values arrive until
     * startManager runs again with access. Otherwise the listener is registered even with an empty
     * id list when smart WiFi is absent or the software version fails the check.
     */
    private fun initMonitoring() {
        if (connectivityInstance.liveboxAccessType == AccessType.NONE) return

        connectivityInstance.livebox?.let {
            if (it.capabilities != null && it.capabilities.hasSmartWifi()) {
                hasSmartWifi = true
                if (identityInstance.liveboxInfo != null) {
                    // The version check is skipped when identity info is missing, which leaves
                    // hasCompatibleVersion false.
                    hasCompatibleVersion = BoxVersionChecker.checkSmartWifiSoftwareVersion(identityInstance.liveboxInfo?.softwareVersion, it.type)
                }
            }
        }

        val values = arrayListOf<MonitoredValueId>()
        if (hasSmartWifi && hasCompatibleVersion) {
            values.add(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS)
            values.add(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        }
        monitorInstance.registerListenerForData(this, values)
    }

    /**
     * Reads the monitor's current values directly instead of waiting for onValueChanged, so
     * refresh can show smart-WiFi state at once. It is skipped under the same conditions that kept
     * those ids unregistered.
     */
    private fun fetchValues() {
        Logger.d(LOG_TAG, "entering")
        if (connectivityInstance.liveboxAccessType != AccessType.NONE && hasSmartWifi && hasCompatibleVersion) {
            fetchSplitWifiStatusMonitored(monitorInstance.getData(MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS))
            fetchWifiInfosListMonitored(monitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST))
        }
    }

    /**
     * A null monitored value or null payload leaves the previous status untouched. A non-null
     * payload of another type makes the as cast throw ClassCastException.
     */
    private fun fetchSplitWifiStatusMonitored(monitoredValue: IMonitoredValue?) {
        (monitoredValue?.value as SplitWifiStatus?)?.let {
            mSplitWifiStatus = it
            isSplitWifiStatusInit = true
        }
    }

    /**
     * Only the 2.4 GHz entry's auto-channel flag is kept. If that entry or its flag is missing,
     * the previous flag value stays.
     */
    private fun fetchWifiInfosListMonitored(monitoredValue: IMonitoredValue?) {
        (monitoredValue?.value as LiveboxWifiInfosList?)?.let {
            isWifiInfosListInit = true
            it.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)?.isAutoChannelEnabled?.let { autoEnabled ->
                mWifi24GhzAutoChannelEnabled = autoEnabled
            }
        }
    }

    /**
     * Tile clicks call this with false before launching another activity, and refresh calls it
     * with true. It only toggles the RecyclerView's enabled state.
     */
    fun enableGui(enable: Boolean) {
        alertRecyclerView.isEnabled = enable
    }

    private fun updateGuiOnUIThread() {
        activity.runOnUiThread {
            updateGui()
        }
    }

    /**
     * Hides the whole list when there is no access. When this runs on the UI thread, runOnUiThread
     * inside updateAlertAdapter executes inline, so the size check below sees the updated list.
     */
    fun updateGui() {
        Logger.d(LOG_TAG, "entering")
        if (connectivityInstance.liveboxAccessType == AccessType.NONE) {
            alertRecyclerView.visibility = View.GONE
        } else {
            updateAlertAdapter()
            if (alertItemList.size() > 0) {
                alertRecyclerView.visibility = View.VISIBLE
            } else {
                alertRecyclerView.visibility = View.GONE
            }
        }
    }

    override fun onMonitoringStopped() {}

    /**
     * Computes the wanted tiles, then diffs them against alertItemList. A tile type whose builder
     * returns null has its existing entry queued for deletion, current tiles are queued for adding
     * (an equal item is replaced in place), and repeater tiles whose deviceId is no longer
     * reported are deleted. Example: the list holds repeaters r1 and r2 and detection now reports
     * only r2, so r1 is deleted and r2 is re-added.
     */
    private fun updateAlertAdapter() {
        val deletedAlertItems = ArrayList<AlertManagerItem>()
        val addedAlertItem = ArrayList<AlertManagerItem>()

        // Retrieve header if necessary
        var alertHeader: AlertManagerItem? = findFirstAlertItem(AlertManagerItem.ItemType.ITEM_TYPE_HEADER)

        // Retrieve speedtest data
        getSpeedTestAlertItem()?.let { addedAlertItem.add(it) } ?: run {
            findFirstAlertItem(AlertManagerItem.ItemType.ITEM_TYPE_SPEED_TEST)?.let { deletedAlertItems.add(it) }
        }

        // Retrieve smartwifi data
        getSmartWifiAlertItem()?.let { addedAlertItem.add(it) } ?: run {
            findFirstAlertItem(AlertManagerItem.ItemType.ITEM_TYPE_SMART_WIFI)?.let { deletedAlertItems.add(it) }
        }

        // Retrieve repeater data
        val wifiRepeaterAlertItems = getRepeaterWifiAlertItems()

        // Add current repeaters to addedAlertItem
        wifiRepeaterAlertItems.forEach { addedAlertItem.add(it) }

        // Make a list of current repeaters
        val newWifiRepeaterIdList = ArrayList<String?>()
        // Null ids are left out, and the check below also skips null ids, so existing repeater
        // items with a null id are never deleted there.
        wifiRepeaterAlertItems.forEach {
            if (it.deviceId != null) {
                newWifiRepeaterIdList.add(it.deviceId)
            }
        }

        // Find repeater alert item that are no longer up-to-date and push them to deletedAlertItems
        val existingWifiRepeaterAlertItems = findAlertItemList(AlertManagerItem.ItemType.ITEM_TYPE_WIFI_REPEATER)
        existingWifiRepeaterAlertItems.forEach {
            if (it.deviceId != null && !newWifiRepeaterIdList.contains(it.deviceId)) {
                deletedAlertItems.add(it)
            }
        }

        // Retrieve WiFi coverage data
        getWifiCoverageAlertItem()?.let { addedAlertItem.add(it) } ?: run {
            findFirstAlertItem(AlertManagerItem.ItemType.ITEM_TYPE_WIFI_COVERAGE)?.let { deletedAlertItems.add(it) }
        }

        // All edits run inside one batched update, so the SortedList hands merged notifications to
        // the callback once endBatchedUpdates is called.
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                Logger.d(LOG_TAG, " beginBatchedUpdates()")
                alertItemList.beginBatchedUpdates()
                // Removals come before addAll. A repeater that is still reported is never queued
                // for deletion; it is only re-added, which updates it in place.
                deletedAlertItems.forEach {
                    alertItemList.remove(it)
                }
                alertItemList.addAll(addedAlertItem)

                alertHeader?.let {
                    // A size of 1 means the existing header is the only entry left, so it is
                    // dropped and the list becomes empty.
                    if (alertItemList.size() == 1 || !isHeaderVisible) {
                        alertItemList.remove(it)
                    }
                } ?: run {
                    if (alertItemList.size() > 0 && isHeaderVisible) {
                        // The header uses -1 for both resource ids and null texts. Its type places
                        // it by ItemType order like any other tile.
                        val header = AlertManagerItem(
                            type = AlertManagerItem.ItemType.ITEM_TYPE_HEADER,
                            iconResId = -1,
                            title = null,
                            subTitle = null,
                            warningResId = -1,
                            deviceId = null,
                            clickAction = {})
                        alertItemList.add(header)
                    }
                }
                alertItemList.endBatchedUpdates()
            }
        })
    }

    /**
     * Returns null when there is no access or the tile is hidden, and also when speed test is
     * unavailable over REMOTE access. Otherwise it picks a subtitle: a graded result with speed
     * when a valid latest result exists, subtitle3 over REMOTE without a result, the default
     * subtitle locally without a result, and subtitle2 when speed test is unavailable on
     * non-remote access.
     */
    private fun getSpeedTestAlertItem(): AlertManagerItem? {
        val newItemTitle = activity.getString(R.string.diagnosis_home__speedtest_tile__title)
        var newItemSubtitle = activity.getString(R.string.diagnosis_home__speedtest_tile__subtitle)
        var newItemIsGraded = false
        // -1 means no warning icon; only a valid result sets one.
        var newItemLinkIcon = -1

        if (AccessType.NONE != connectivityInstance.liveboxAccessType && isSpeedTestVisible) {
            if (connectivityInstance.livebox!!.isSpeedTestAvailable) {
                //case livebox is visible
                if (eventManager.getLatestSpeedTestResult() != null && eventManager.hasValidSpeedTestResult()) {

                    wanLinkType = identityInstance.liveboxInfo?.connectionMode ?: LiveboxConnectionMode.UNKNOWN
                    val wanType = when (wanLinkType) {
                        LiveboxConnectionMode.UNKNOWN -> ""
                        else -> wanLinkType.toString()
                    }

                    // Only a mode whose text lowercases to "ftth" gets the localized fiber label.
                    // Any other mode shows its toString as is, and UNKNOWN shows an empty string.
                    val wanTypeLabel = when (wanType.toLowerCase(Locale.ROOT)) {
                        "ftth" -> activity.getString(R.string.map_wan_type_fiber)
                        else -> wanType
                    }

                    //prepare speedtest label
                    val latestSpeedTestResult = eventManager.getLatestSpeedTestResult()?.downstreamRate
                    // The rate is converted to Long before formatting. A null rate leaves
                    // speedLabel null, which suppresses the speed suffix below.
                    val speedLabel = latestSpeedTestResult?.let { VariousFormatter.formatSpeed(activity, it.toLong()) }


                    val gradeCode = eventManager.getLatestSpeedTestResult()?.returnCode
                    var grade = false
                    val summaryLabel: String
                    // A missing return code counts as a good grade, and any code not starting with
                    // that prefix counts as bad.
                    if (gradeCode != null && !gradeCode.startsWith("visu_01_0000")) {
                        //case bad grade
                        summaryLabel = activity.getString(R.string.speed_test__livebox_advice_bad__label)
                        newItemLinkIcon = R.drawable.ic_alert_warning
                    } else {
                        //case medium or good grade : displays
                        summaryLabel = activity.getString(R.string.speed_test__livebox_advice_good__label)
                        newItemLinkIcon = R.drawable.ic_service_ok
                        grade = true
                    }

                    // summaryLabel is a format string whose placeholder receives the WAN label.
                    // Example: a good grade with speedLabel "X" yields the summary, a newline, "X"
                    // and the value label, while a bad grade appends " : X" on the same line.
                    newItemSubtitle = String.format(summaryLabel, wanTypeLabel)
                    newItemIsGraded = grade
                    if (!(speedLabel.isNullOrEmpty())) {
                        newItemSubtitle += if (newItemIsGraded) {
                            ("\n" + speedLabel + " " + activity.getString(R.string.diagnosis_home__speedtest_tile__value_label))
                        } else {
                            " : $speedLabel"
                        }
                    }

                } else if (connectivityInstance.liveboxAccessType == AccessType.REMOTE) {
                    newItemSubtitle = activity.getString(R.string.diagnosis_home__speedtest_tile__subtitle3)
                } else {
                    newItemSubtitle = activity.getString(R.string.diagnosis_home__speedtest_tile__subtitle)
                }
            } else if (connectivityInstance.liveboxAccessType != AccessType.REMOTE) {
                newItemSubtitle = activity.getString(R.string.diagnosis_home__speedtest_tile__subtitle2)
            } else {
                return null
            }
        } else {
            return null
        }

        // The click handler disables the list until refresh re-enables it. It passes the
        // connection mode ordinal read at click time, not the cached wanLinkType.
        return AlertManagerItem(
                type = AlertManagerItem.ItemType.ITEM_TYPE_SPEED_TEST,
                iconResId = R.drawable.ic_speedtest,
                title = newItemTitle,
                subTitle = newItemSubtitle,
                warningResId = newItemLinkIcon,
                deviceId = null,
                clickAction = {
                    // Disable the GUI until we're back to alert manager
                    enableGui(false)

                    //Speedtest :
                    trackingManager.trackEvent(TrackingEvent.REPAIR_OPTIMIZE_SPEEDTEST)
                    val launchSpeedTest = Intent(activity, SpeedTestActivity::class.java)
                    launchSpeedTest.putExtra("WAN_TYPE_INTENT_PARAM", (identityInstance.liveboxInfo?.connectionMode ?: LiveboxConnectionMode.UNKNOWN).ordinal)
                    launchSpeedTest.putExtra("PARAM_CALLED_FROM", "CALLING_FROM_HOMELAN")
                    activity.startActivity(launchSpeedTest)
                })
    }


    /**
     * Raised only when there is access, smart WiFi is supported with a compatible version, WiFi is
     * UNIFIED and 2.4 GHz auto channel is off. In every other case it returns null, which makes
     * updateAlertAdapter delete any existing smart-WiFi tile.
     */
    private fun getSmartWifiAlertItem(): AlertManagerItem? {
        val newItemTitle = activity.getString(R.string.diagnosis_home__smartwifi_tile__title)
        val newItemSubtitle = activity.getString(R.string.diagnosis_home__smartwifi_tile__subtitle)
        val newItemLinkIcon: Int

        return if (AccessType.NONE != connectivityInstance.liveboxAccessType && hasSmartWifi && hasCompatibleVersion && mSplitWifiStatus == SplitWifiStatus.UNIFIED && !mWifi24GhzAutoChannelEnabled) {
            // Smart WiFi mode : cannot change channel needed => unified WiFi and no smart radio
            newItemLinkIcon = R.drawable.ic_alert_warning
            AlertManagerItem(
                    type = AlertManagerItem.ItemType.ITEM_TYPE_SMART_WIFI,
                    iconResId = R.drawable.ic_smart_wifi,
                    title = newItemTitle,
                    subTitle = newItemSubtitle,
                    warningResId = newItemLinkIcon,
                    deviceId = null,
                    clickAction = {
                        // Disable the GUI until we're back to alert manager
                        enableGui(false)

                        connectivityInstance.livebox?.run {
                            // Without the map service, the click still disables the list but
                            // launches nothing, so the list stays disabled until refresh
                            // re-enables it.
                            if (capabilities.hasMapService()) {
                                trackingManager.trackEvent(TrackingEvent.REPAIR_OPTIMIZE_SMARTWIFI)
                                val launchMapIntent = Intent(activity, MapActivity::class.java)
                                launchMapIntent.putExtra("disableTutorial", true)
                                launchMapIntent.putExtra("useFreshData", true)
                                launchMapIntent.putExtra("disablePoll", true)
                                launchMapIntent.putExtra("prioritizeBubble", BubbleType.SMART_WIFI_ALERT)
                                activity.startActivity(launchMapIntent)
                            }
                        }
                    }
            )
        } else {
            null
        }
    }

    /**
     * Builds one tile per entry returned by getWifiRepeaterBadlyPositionedList, called with null
     * and true. No access, or a null or empty result, gives an empty list, which makes
     * updateAlertAdapter delete every repeater tile that has an id.
     */
    private fun getRepeaterWifiAlertItems(): List<AlertManagerItem> {
        val repeaterAlertList = ArrayList<AlertManagerItem>()

        val newItemTitle = activity.getString(R.string.diagnosis_home__wifirepeater_tile__title)
        var newItemSubtitle: String
        var newItemLinkIcon: Int
        var newItemDeviceId: String?

        Logger.d(LOG_TAG, "entering")
        if (AccessType.NONE != connectivityInstance.liveboxAccessType) {
            val wayposRepeaters = deviceDetection.getWifiRepeaterBadlyPositionedList(null, true)
            if (wayposRepeaters != null && wayposRepeaters.isNotEmpty()) {
                for (repeater in wayposRepeaters) {
                    // TOO_FAR selects the too-weak wording and every other distance selects the
                    // too-strong wording. Both are inserted into the same named template after the
                    // repeater name.
                    newItemSubtitle = if (repeater.distanceToLivebox == GrdDistance.TOO_FAR) {
                        activity.getString(R.string.dashboard_wifi_repeater_tile__reposition_named_title,
                                repeater.name,
                                activity.getString(R.string.map_bubble_wifi_repeater_badly_positioned_too_weak))
                    } else {
                        activity.getString(R.string.dashboard_wifi_repeater_tile__reposition_named_title,
                                repeater.name,
                                activity.getString(R.string.map_bubble_wifi_repeater_badly_positioned_too_strong))
                    }

                    newItemLinkIcon = R.drawable.ic_alert_warning
                    newItemDeviceId = repeater.id
                    repeaterAlertList.add(AlertManagerItem(
                            type = AlertManagerItem.ItemType.ITEM_TYPE_WIFI_REPEATER,
                            iconResId = R.drawable.ic_wifiextender,
                            title = newItemTitle,
                            subTitle = newItemSubtitle,
                            warningResId = newItemLinkIcon,
                            deviceId = newItemDeviceId,
                            clickAction = {
                                // Disable the GUI until we're back to alert manager
                                enableGui(false)

                                repeater.let {
                                    connectivityInstance.livebox?.run {
                                        if (capabilities.hasMapService()) {
                                            trackingManager.trackEvent(TrackingEvent.REPAIR_OPTIMIZE_WIFIEXTENDER)
                                            val launchMapIntent = Intent(activity, MapActivity::class.java)
                                            launchMapIntent.putExtra("disableTutorial", true)
                                            launchMapIntent.putExtra("useFreshData", true)
                                            launchMapIntent.putExtra("disablePoll", true)
                                            launchMapIntent.putExtra("prioritizeBubble", BubbleType.WIFI_REPEATER_BADLY_POSITIONED)
                                            // Unlike the other map-launching tiles, this one also
                                            // passes the repeater's id along with the bubble type.
                                            launchMapIntent.putExtra("prioritizeDeviceId", repeater.id)
                                            activity.startActivity(launchMapIntent)
                                        }
                                    }
                                }
                            }))
                }
            }
        }
        return repeaterAlertList
    }

    /**
     * Returns one tile whenever the detection module reports a connected device out of reach; with
     * no access or no such device it returns null.
     */
    private fun getWifiCoverageAlertItem(): AlertManagerItem? {
        val newItemTitle = activity.getString(R.string.diagnosis_home__wificoverage_tile__title)
        val newItemSubtitle = activity.getString(R.string.diagnosis_home__wificoverage_tile__subtitle)
        val newItemLinkIcon: Int

        if (AccessType.NONE != connectivityInstance.liveboxAccessType) {
            val outOfReach = deviceDetection.hasConnectedDeviceOutOfReach()
            if (outOfReach) {
                newItemLinkIcon = R.drawable.ic_alert_warning
                return AlertManagerItem(
                        type = AlertManagerItem.ItemType.ITEM_TYPE_WIFI_COVERAGE,
                        iconResId = R.drawable.pictolist_wifi,
                        title = newItemTitle,
                        subTitle = newItemSubtitle,
                        warningResId = newItemLinkIcon,
                        deviceId = null,
                        clickAction = {
                            // Disable the GUI until we're back to alert manager
                            enableGui(false)

                            connectivityInstance.livebox?.run {
                                if (capabilities.hasMapService()) {
                                    trackingManager.trackEvent(TrackingEvent.REPAIR_OPTIMIZE_WIFICOVERAGE)
                                    val launchMapIntent = Intent(activity, MapActivity::class.java)
                                    launchMapIntent.putExtra("disableTutorial", true)
                                    launchMapIntent.putExtra("useFreshData", true)
                                    launchMapIntent.putExtra("disablePoll", true)
                                    launchMapIntent.putExtra("prioritizeBubble", BubbleType.DEVICES_OUT_OF_REACH)
                                    activity.startActivity(launchMapIntent)
                                }
                            }
                        }
                )
            }
        }
        return null

    }

    /**
     * Scans linearly in sorted order. Equal types are contiguous under compare, so the first match
     * is the lowest-sorted item of that type; it returns null if there is none.
     */
    private fun findFirstAlertItem(itemType: AlertManagerItem.ItemType): AlertManagerItem? {
        for (i in 0 until alertItemList.size()) {
            if (itemType == alertItemList[i].type) {
                return alertItemList[i]
            }
        }
        return null
    }

    /**
     * Collects every item of the given type. It is used for repeaters, which can have several
     * entries.
     */
    private fun findAlertItemList(itemType: AlertManagerItem.ItemType): List<AlertManagerItem> {
        val result = ArrayList<AlertManagerItem>()
        for (i in 0 until alertItemList.size()) {
            if (itemType == alertItemList[i].type) {
                result.add(alertItemList[i])
            }
        }

        return result
    }

    /**
     * Ignores values while the activity is finishing or when the request status is not NO_ERROR,
     * so a failed poll keeps the last good state. Each accepted id updates its cached fields and
     * then triggers a rebuild on the UI thread.
     */
    override fun onValueChanged(monitoredValue: IMonitoredValue) {
        Logger.d(LOG_TAG, "entering")
        if (!activity.isFinishing) {
            Logger.d(LOG_TAG, "Changed value received from the Monitor module: $monitoredValue")
            monitoredValue.run {
                if (status == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                    when (identifier) {
                        MonitoredValueId.VALUE_ID_SPLIT_WIFI_STATUS -> {
                            fetchSplitWifiStatusMonitored(monitoredValue)
                            updateGuiOnUIThread()
                        }
                        MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST -> {
                            fetchWifiInfosListMonitored(monitoredValue)
                            updateGuiOnUIThread()
                        }
                        else -> {
                            //Nothing to do for other ids
                        }
                    }
                }
            }
        }
    }
}
