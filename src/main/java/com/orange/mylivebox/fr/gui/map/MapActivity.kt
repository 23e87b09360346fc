/*
 * Shows the home network as a zoomable map: the livebox or a selected HNID device at the centre,
 * the WAN link, wifi and ethernet devices on template positions, and grouped CPL and wifi HNIDs.
 * The user can drill into an HNID and come back up. Device-list and monitor callbacks, together
 * with the box requests started from fetchValues, update a set of MapItem objects. refreshMapItems
 * compares mapItems with the devices under rootDeviceId and builds remove and add lists, and
 * removeThenAddItemsOnMap applies them on the UI thread to the MapAdapter that shares mapItems;
 * MapBubbleManager gets alert data after each refresh and calls back through
 * bubbleManagerEventHandler. onCreate must load the template before building views and items,
 * startMap must pass its capability and authentication checks before any refresh, and the animated
 * opening is a chain of mapHandler runnables that onPause and each new opening cancel.
 */
package com.orange.mylivebox.fr.gui.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Size
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.eventmanager.impl.AutoDiagQueueState
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.BoxVersionChecker
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal.QualityLevel
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdAppSessionData
import com.orange.mylivebox.fr.app.GrdApplication
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.DeepLinkNotSupportedDialog
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog
import com.orange.mylivebox.fr.gui.devices.DeviceDetailsActivity
import com.orange.mylivebox.fr.gui.devices.DeviceListActivity
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.mylivebox.fr.gui.homelan.speedtest.SpeedTestActivity
import com.orange.mylivebox.fr.gui.livebox.InternetAccessActivity
import com.orange.mylivebox.fr.gui.livebox.LiveboxDetailsActivity
import com.orange.mylivebox.fr.gui.map.adapter.MapAdapter
import com.orange.mylivebox.fr.gui.map.dialog.InformMapErrorDialog
import com.orange.mylivebox.fr.gui.map.dialog.MapProgressionOverlay
import com.orange.mylivebox.fr.gui.map.tutorial.TutorialFragment
import com.orange.mylivebox.fr.gui.map.tutorial.TutorialStep
import com.orange.mylivebox.fr.gui.map.tutorial.TutorialStepData
import com.orange.mylivebox.fr.gui.map.view.MapView
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WiFiRepeaterInstallActivity
import com.orange.mylivebox.fr.process.map.DeviceMapItem
import com.orange.mylivebox.fr.process.map.HnidMapItem
import com.orange.mylivebox.fr.process.map.HnidsGroupMapItem
import com.orange.mylivebox.fr.process.map.IMapTemplate
import com.orange.mylivebox.fr.process.map.LiveboxMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.map.MapItemType.ITEM_ETHERNET
import com.orange.mylivebox.fr.process.map.MapItemType.ITEM_GROUP_HNID_CPL
import com.orange.mylivebox.fr.process.map.MapItemType.ITEM_GROUP_HNID_WIFI
import com.orange.mylivebox.fr.process.map.MapItemType.ITEM_MY_DEVICE
import com.orange.mylivebox.fr.process.map.MapItemType.ITEM_WIFI
import com.orange.mylivebox.fr.process.map.MapTemplate
import com.orange.mylivebox.fr.process.map.MiniLiveboxMapItem
import com.orange.mylivebox.fr.process.map.ParentsGroupHnidMapItem
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.process.survey.MapSurvey
import com.orange.mylivebox.fr.process.survey.PoPoll
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.px2dp
import com.orange.mylivebox.fr.utils.vibrates
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger
import java.util.ArrayList
import java.util.Calendar
import java.util.NoSuchElementException
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Intent extra key that showDeviceDetailsActivity sends with the value true to
 * DeviceDetailsActivity; the key and its string value are the same.
 */
private const val PARAM_CALLED_FROM_MAP = "PARAM_CALLED_FROM_MAP"

/**
 * IMonitorListener brings the wifi infos and schedule values, DeviceDetectionListener the
 * device-list refreshes, IMapClickListener the taps on map items, and IEventManagerWrapperListener
 * the speed-test and auto-diagnosis results; these callbacks are the points where map state
 * changes.
 */
class MapActivity :
    AbstractGrdToothpickFragmentActivity(),
    IMonitorListener,
    DeviceDetectionListener,
    IMapClickListener,
    IEventManagerWrapperListener {

    /**
     * DISABLE_POLL, DISABLE_TUTORIAL, USE_CACHE_DATA and USE_FRESH_DATA hold the same strings as
     * the literal extra keys that parseIntent reads, so callers can set those extras with these
     * constants.
     */
    companion object {
        /**
         * Same string as the literal storage key used in onCreate and showPulsatingInfoIcon for
         * the saved annotationCount.
         */
        private const val ANNOTATION_COUNT_KEY = "annotationCountKey"
        const val DISABLE_POLL = "disablePoll"
        const val DISABLE_TUTORIAL = "disableTutorial"
        const val PRIORITIZE_BUBBLE = "prioritizeBubble"
        const val PRIORITIZE_DEVICE_ID = "prioritizeDeviceId"
        const val USE_CACHE_DATA = "useCacheData"
        const val USE_FRESH_DATA = "useFreshData"
        /**
         * Durations in milliseconds for fadeOutMapThenRefresh. The map and the visible overlay
         * buttons fade out over 500 ms, and the buttons fade back in over 1000 ms after the map
         * comes back.
         */
        const val fadeInDuration = 1000L
        const val fadeOutDuration = 500L
        /**
         * closeTutorial stores true under this key and isTutorialNeeded reads the same string, so
         * once it is set the first-use tutorial does not start again.
         */
        const val STORAGE_KEY_MAP_DISPLAYED = "MAP_FIRST_USE_DISPLAYED"
    }

    val LOG_TAG = MapActivity::class.java.name
    /**
     * When true, the next device-list result runs the animated opening (refreshMapWithAnimation)
     * instead of a plain refreshMapItems. An empty device list, forceDeviceRefresh or the
     * useFreshData extra sets it, and it is cleared when the animated opening starts.
     */
    private var isDevicesDataUpdateRequired = true

    /**
     * Backing list given to MapAdapter in onCreate. Every structural change needs the matching
     * adapter notify call on the UI thread, as in removeThenAddItemsOnMap and
     * refreshMapWithAnimation; refreshMapItems only compares against a copy of it.
     */
    val mapItems = ArrayList<MapItem>()
    /**
     * Ids that fetchValues registers with the monitor. onCreate fills it with the wifi infos list
     * and wifi schedule ids, the two ids that onValueChanged handles.
     */
    private val monitoredValues = ArrayList<MonitoredValueId>()

    /**
     * The livebox, mini livebox and WAN items are built once in initializeLiveboxAndWanItems and
     * then only changed in place, so the contains checks in the add-or-remove helpers find the
     * same instances at every refresh.
     */
    private lateinit var liveboxItem: LiveboxMapItem
    private lateinit var miniLiveboxItem: MiniLiveboxMapItem
    lateinit var wanItem: WanMapItem
    /**
     * Created the first time the root is an HNID device, then kept, updated and re-added on later
     * drill-downs. It stays null until then, and removeItemFromMapItemsList treats null as nothing
     * to remove.
     */
    private var hnidItem: HnidMapItem? = null
    private var parentsGroupHnidItem: ParentsGroupHnidMapItem? = null

    /**
     * map, mapAdapter and mapBubbleManager are assigned in onCreate before any other method uses
     * them.
     */
    internal lateinit var map: MapView
    internal lateinit var mapAdapter: MapAdapter
    internal lateinit var mapBubbleManager: MapBubbleManager

    /**
     * onWanLinkClicked sends its ordinal to SpeedTestActivity; it stays UNKNOWN until something
     * assigns it.
     */
    var wanLinkType = LiveboxConnectionMode.UNKNOWN
    var wanString = ""

    /**
     * Last zoom level and zoom value. updateEasterEggItems feeds them back into zoomLevelListener
     * after switching the debug display.
     */
    var currentZoomLevel = ZoomLayout.ZoomLevel.LEVEL_2
    var currentZoomValue = 100

    /**
     * Time of the last animated opening, set by refreshMapWithAnimation.
     */
    private var lastUpdateTimestamp = System.currentTimeMillis()
    /**
     * Created on the thread that builds the activity, so its runnables run on the main looper. The
     * four runnables posted to it are removed in onPause and again at the start of each animated
     * opening.
     */
    private val mapHandler = Handler()
    /**
     * 0 when rootDeviceId is the top box and higher when drilled into HNID devices.
     * getHnidMapItemToAddUpdateOrRemove moves the start of the HNID link once it reaches 2.
     */
    private var currentDepthLevel = 0

    /**
     * A single overlay instance. displayProgressionOverlay checks isVisible before show and
     * dismiss, so repeated requests do not stack dialogs.
     */
    private val progressionOverlay = MapProgressionOverlay()

    /**
     * Map geometry in dp, copied from the template by initMapAttributes. It is zero until then and
     * goes through dp2px wherever it sizes or moves views.
     */
    private var mapSize = Size(0, 0)
    private var mapCenterPoint = Point(0, 0)
    private var wanStartPoint = Point(0, 0)
    private var connectivityBubbleStartPoint = Point(0, 0)
    private var connectivityBubbleCenterPoint = Point(0, 0)
    private var connectivityBubbleEndPoint = Point(0, 0)
    private var wifiHnidGroupStartPoint = Point(0, 0)
    private var cplHnidGroupStartPoint = Point(0, 0)
    /**
     * Id of the top-level box, fixed after onCreate, while rootDeviceId moves with drill-down.
     * When the two are equal the map shows the top level.
     */
    private lateinit var buildTopoLiveboxId: String

    /**
     * Set back to true on each resume. The first refresh after that calls sendTrackingData once
     * and clears the flag.
     */
    private var shouldSendTracking = true

    @Inject
    lateinit var monitorInstance: IMonitor

    @Inject
    lateinit var familyInstance: IFamilyService

    @Inject
    lateinit var storageInstance: IStorage

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var appConfiguration: IGrdConfiguration

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    /**
     * Connected CPL and wifi HNID devices directly under the root. extractHNID rebuilds them at
     * every refresh, and the group item helpers, the bubble manager and tutorialSteps read them
     * afterwards.
     */
    private val cplHnidList: MutableList<IGrdDevice> = ArrayList()
    private val wifiHnidList: MutableList<IGrdDevice> = ArrayList()

    /**
     * Last wifi status from the wifi infos list. UNAVAILABLE makes updateLiveboxRestrictionIcon
     * show STATUS_BLACKLISTED unless a restriction is active now.
     */
    private var lastWifiStatus: LiveboxServiceStatus = LiveboxServiceStatus.UNKNOWN
    /**
     * Status worked out from the last schedule seen. updateLiveboxRestrictionIcon reuses it when
     * called without a schedule.
     */
    private var lastWifiRestrictionStatus: GrdRestrictionStatus =
        GrdRestrictionStatus.STATUS_NOT_RETRIEVED_YET

    /**
     * Requests started for the software version and the split wifi status. Each listener removes
     * its own entry when done, and onStop cancels the rest. A CopyOnWriteArrayList lets onStop
     * loop over a snapshot while a listener removes an entry, without
     * ConcurrentModificationException.
     */
    private val runningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()

    /**
     * Current family, read in fetchValues and used only by getAvatarId.
     */
    private var family: IFamily? = null
    /**
     * Null until wifi infos arrive. getSmartWifiStatus turns null into status -1, true into 1 and
     * false into 0.
     */
    private var wifi24GhzAutoChannelEnabled: Boolean? = null
    /**
     * 2.4 GHz channel, or 0 when there is no such wifi info; sent as CHANNEL_ID to
     * SmartWiFiDisabledActivity.
     */
    private var wifi24GhzChannelSelected = 0
    /**
     * Null or empty until known. getSmartWifiStatus reports smart wifi only when this is non-empty
     * and BoxVersionChecker accepts it.
     */
    private var softwareVersion: String? = null

    @Inject
    lateinit var storage: IStorage

    /**
     * getSmartWifiStatus reports smart wifi only when this is UNIFIED; a failed request sets it
     * back to UNKNOWN.
     */
    private var splitWifiStatus: SplitWifiStatus = SplitWifiStatus.UNKNOWN
    /**
     * Id of the device the map is centred on. It is empty when no livebox is known at creation.
     */
    private var rootDeviceId = ""
    /**
     * Refilled at each refresh from the cloned children list and read through
     * badlyPositionedRepeaterList.
     */
    private val badlyPositionedwifiRepeaterList = ArrayList<IGrdDevice>()

    /**
     * Set from the disableTutorial extra; once it is true, isTutorialNeeded returns false.
     */
    private var isTutorialDisabled = false
    /**
     * One fragment instance, added by startTutorial and removed by closeTutorial.
     */
    private val tutorialFragment = TutorialFragment()
    /**
     * True from startTutorial until closeTutorial. While it is true, onResume and
     * onGlobalAuthenticationSuccess skip fetching and refreshMapWithAnimation does nothing.
     */
    private var mapTutoCurrentlyDisplayed = false
    /**
     * Tracks whether the control panel is raised; only switchControlPanelState writes it.
     */
    private var isControlPanelOpen = false
    /**
     * Read by dispatchTouchEvent and written only through blockTouchEvent.
     */
    private var isTouchEventBlocked = false

    @Inject
    lateinit var pushStatsManager: PushStatsManager
    @Inject
    lateinit var erableCenter: IErableCenter

    /**
     * Parsed from the raw map_template resource. Null means the template could not be read, and
     * the error dialog is shown.
     */
    private var mapTemplate: IMapTemplate? = null
    /**
     * startMap creates it only when a livebox id is known. When it is null,
     * returnOnPreviousActivity goes straight back.
     */
    private var mapSurvey: PoPoll? = null
    /**
     * Set from the disablePoll extra; when it is true, leaving the map never offers the survey.
     */
    private var isPollDisabled = false
    /**
     * Pulse animation that showPulsatingInfoIcon starts on the WAN speed info icon.
     */
    private var infoIconAnimation: Animation? = null
    /**
     * Number of info-icon pulses shown so far. It is saved to storage so the limit in
     * showPulsatingInfoIcon holds across launches.
     */
    private var annotationCount = 0

    /**
     * Set when the user leaves for the device list or device details, or by the useCacheData
     * extra. When it is true, onCreate and fetchValues redraw straight from cached device data
     * without the animated opening.
     */
    private var isCacheDataUpdateRequired = false

    /**
     * Registered with the map container in onResume when no tutorial is showing, and unregistered
     * in onPause.
     */
    private val zoomLevelListener = ZoomLevelListener(this)

    /**
     * MapBubbleManager reaches private activity methods through this handler. initMapBubbleManager
     * passes it in, and ZoomToConnectivityBubbleRunnable also uses it.
     */
    private val bubbleManagerEventHandler: IBubbleManagerEventHandler =
        object : IBubbleManagerEventHandler {

            // clearMap true re-roots on the top box and ignores newRootId; false re-roots on
            // newRootId.
            override fun onRefreshMap(clearMap: Boolean, newRootId: String) {
                resetMap(clearMap, newRootId)
            }

            override fun onUnZoomMap() {
                unZoomMap()
            }

            override fun onAnimateZoomAndTranslateTo(
                scale: Float,
                x: Float,
                y: Float,
                animationListener: ZoomLayout.AnimationListener?
            ) {
                animateZoomAndTranslateTo(scale, x, y, animationListener)
            }

            override fun onAnimateDeviceAlertIcon() {
                animateDeviceAlertIcon()
            }

            // A null address becomes an empty repeater id extra.
            override fun onRepositionWifiRepeaterClicked(macAdress: String?) {
                showWiFiRepeaterInstallActivity(macAdress ?: "")
            }

            override fun onActivateSmartWifiClicked() {
                showSmartWiFiDisabledActivity()
            }

            override fun onSeeSmartWifiPromotionClicked() {
                showSmartWiFiPresentationActivity()
            }

            override fun onBlockTouchEvent(block: Boolean) {
                blockTouchEvent(block)
            }
        }

    /**
     * Second step of the animated opening, posted 1000 ms after refreshMapWithAnimation drew only
     * the user's devices. It adds the wifi and ethernet devices and sends tracking once per
     * resume.
     */
    private val refreshMapItemsRunnable = Runnable {
        Logger.d(LOG_TAG, "entering")
        refreshMapItems(true)
        if (shouldSendTracking) {
            shouldSendTracking = false
            sendTrackingData()
        }

    }

    /**
     * Zooms back to scale 1 centred on the connectivity bubble; refreshMapWithAnimation and
     * closeTutorial post it.
     */
    private inner class UnZoomMapRunnable : Runnable {
        override fun run() {
            unZoomMap()
        }
    }

    /**
     * Last step of the opening: zooms to 3x towards connectivityBubbleEndPoint, then starts the
     * device alert icon animation.
     */
    private inner class ZoomToConnectivityBubbleRunnable : Runnable {
        override fun run() {
            bubbleManagerEventHandler.onAnimateZoomAndTranslateTo(
                3.0f,
                -connectivityBubbleEndPoint.x.toFloat(),
                -connectivityBubbleEndPoint.y.toFloat(),
                object : ZoomLayout.AnimationListener {
                    override fun onAnimationEnd() {
                        bubbleManagerEventHandler.onAnimateDeviceAlertIcon()
                        // The opening has ended: the touches refreshMapWithAnimation blocked come
                        // back, as startTutorial gives them back when the tutorial runs instead.
                        bubbleManagerEventHandler.onBlockTouchEvent(false)
                    }
                })
        }
    }

    /**
     * The runnables are kept in fields because Handler.removeCallbacks matches by instance; a new
     * lambda would not cancel a pending post.
     */
    private val unZoomMapRunnable: Runnable = UnZoomMapRunnable()
    private val runnableTutorial = Runnable { startTutorial() }
    private val zoomToConnectivityBubbleRunnable: Runnable = ZoomToConnectivityBubbleRunnable()

    /************************************ Method related to the map feature *****************************/
    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds the screen in a fixed order: template geometry, then views, adapter and bubble
        // manager, then the fixed items and listeners. Only then does startMap run, which chooses
        // between waiting for devices, a cached refresh and the animated opening.
        Logger.d(LOG_TAG, "entering")

        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.map_activity)
        title = getString(R.string.map_activity_title)
        mapTemplate = MapTemplate.getMapTemplateFromJson(this, R.raw.map_template)
        // initMapAttributes copies the template points that setMinSize, the layout params and
        // initializeLiveboxAndWanItems read below; without it they stay at zero.
        mapTemplate?.let {
            initMapAttributes()
        } ?: run {
            Logger.e(LOG_TAG, "dataMap is null")
            showErrorDialog()
        }

        // Empty string when no livebox is known. buildTopoLiveboxId keeps this top-level id, while
        // rootDeviceId later follows drill-down.
        rootDeviceId = mConnectivityInstance.livebox?.buildTopologyLiveboxId ?: ""
        buildTopoLiveboxId = rootDeviceId
        map = MapView(this)
        // The adapter is given mapItems itself, so both work on the same list.
        mapAdapter = MapAdapter(this, mapItems)
        // initMapBubbleManager reads buildTopoLiveboxId, rootDeviceId and buttons from the layout,
        // so it must come after the layout setup and the two id assignments above; reading the
        // lateinit buildTopoLiveboxId earlier would throw.
        mapBubbleManager = initMapBubbleManager()

        // Flags are combined with OR, so isDevicesDataUpdateRequired stays true here whatever the
        // intent says.
        parseIntent()

        // Are the Devices out of reach icons already shown once ?
        mapAdapter.showDeviceAlertIcon = GrdAppSessionData.devicesOutOfReachIconsAlreadyDisplayedOnce
        mapAdapter.setMinSize(connectivityBubbleEndPoint.x, connectivityBubbleEndPoint.y)

        infoIconAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_info_icon)

        // Template sizes are in dp, while the map view and the zoom container content are sized in
        // pixels.
        map.layoutParams = RelativeLayout.LayoutParams(
            mapSize.width.dp2px,
            mapSize.height.dp2px
        )
        // Index 0 puts the map under the container's other children, which are drawn after it.
        findViewById<ZoomLayout>(R.id.map_container).addView(map, 0)
        findViewById<ZoomLayout>(R.id.map_container).setContentSize(mapSize.width.dp2px, mapSize.height.dp2px)
        findViewById<ZoomLayout>(R.id.map_container).setCenterCoordinates(
            Point(mapCenterPoint.x.dp2px, mapCenterPoint.y.dp2px)
        )

        // A missing value starts the pulse count at 0.
        val value = storage.getNumberForKey("annotationCountKey")
        annotationCount = value?.toInt() ?: 0

        // Needs the start points from initMapAttributes and the current livebox device from
        // deviceDetection.
        initializeLiveboxAndWanItems()

        // Filled before onResume, whose fetchValues registers these ids with the monitor.
        monitoredValues.add(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        monitoredValues.add(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)

        map.setAdapter(mapAdapter)

        // Intercept clicks on the transparent layout
        findViewById<LinearLayout>(R.id.map_control_panel_transparent_layout).setOnClickListener { }

        // Control the state of the control panel depending of its current state
        findViewById<RelativeLayout>(R.id.map_control_panel_arrow_layout).setOnClickListener {
            // Only opening the panel is tracked, not closing it.
            if (!isControlPanelOpen) mTrackingManager.trackEvent(TrackingEvent.MAP_PANEL_UP_CLIC)
            it.vibrates(this)
            switchControlPanelState(!isControlPanelOpen)
        }

        // Trigger device refresh
        findViewById<ImageView>(R.id.map_control_panel_refresh_btn).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.MAP_REFRESH_CLIC)
            it.vibrates(this)
            forceDeviceRefresh()
        }

        // Show map legend
        findViewById<ImageView>(R.id.map_control_panel_info_btn).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.MAP_LEGEND_CLIC)
            it.vibrates(this)
            showLegend()
        }

        // Center the map
        findViewById<ImageView>(R.id.map_control_panel_center_btn).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.MAP_RECENTER_CLIC)
            it.vibrates(this)
            centerMap()
        }

        // Dismiss control panel when dragging the map
        map.setOnTouchListener { view, motionEvent ->
            if (isControlPanelOpen) {
                // The listener returns false below, so the touch still reaches the map and a drag
                // still pans while the panel closes.
                switchControlPanelState(false)
            }
            false
        }
        // Taps on the map and on adapter items both reach this activity's IMapClickListener
        // methods.
        map.registerMapListener(this)
        mapAdapter.registerMapListener(this)

        // Hide the legend when clicking its close button or outside of it
        findViewById<ImageView>(R.id.map_legend__close__button)?.setOnClickListener { hideLegend() }
        findViewById<ConstraintLayout>(R.id.map_legend__translucent_root__layout)?.setOnClickListener { hideLegend() }

        // Launch Customer device list Activity
        findViewById<ImageView>(R.id.map_device_list_button).setOnClickListener {
            switchControlPanelState(false)
            // On return from the list, fetchValues then takes the cached refresh path instead of
            // the animated opening.
            isCacheDataUpdateRequired = true
            mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_LIST)
            startActivity(Intent(this, DeviceListActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
        }

        // startMap shows the unsupported dialog when the box has no map service and returns false
        // when the box is not authenticated; in that case onGlobalAuthenticationSuccess starts the
        // map later.
        if (startMap()) {
            // With no connected devices yet, the overlay waits and the flag makes
            // onDevicesListRefreshed run the animated opening.
            if (deviceDetection.connectedDevicesCount == 0) {
                isDevicesDataUpdateRequired = true
                runOnUiThread { displayProgressionOverlay(true) }
            } else {
                // Both branches centre or zoom the container using its size, so they run from
                // afterMeasured.
                findViewById<ZoomLayout>(R.id.map_container).afterMeasured {
                    Logger.i(LOG_TAG, "checkFirstUse : AfterMeasure, animate map")
                    // Cached path: draw every device at once, allow bubbles, then show the bubble
                    // the intent asks for or else the next queued one.
                    if (isCacheDataUpdateRequired) {
                        refreshMapItems(true)
                        mapBubbleManager.authorizeBubbleDisplaying()
                        // Show next bubble in the queue when the intent brings no bubble to show
                        if (!mapBubbleManager.checkIntentForBubbles(intent)) {
                            mapBubbleManager.showNextBubble()
                        }
                    } else refreshMapWithAnimation()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent, such as checkIntentForBubbles, see the new
        // extras. parseIntent combines them with OR, so flags set by an earlier intent stay set.
        setIntent(intent)
        parseIntent()
    }

    override fun onResume() {
        super.onResume()
        showScreenRef("MAP_01")
        shouldSendTracking = true
        // While the tutorial is on screen, fetching and the zoom listener are left to
        // closeTutorial, which calls fetchValues itself.
        if (!mapTutoCurrentlyDisplayed) {
            findViewById<ZoomLayout>(R.id.map_container).registerZoomListener(zoomLevelListener)
            fetchValues()
            updateEasterEggItems()
        }
    }

    override fun onPause() {
        Logger.d(LOG_TAG, "entering")
        super.onPause()
        eventManager.stopSpeedTest()
        // Pending animation and tutorial runnables are dropped so they do not fire while the activity is
        // paused.
        mapHandler.removeCallbacks(refreshMapItemsRunnable)
        mapHandler.removeCallbacks(unZoomMapRunnable)
        mapHandler.removeCallbacks(zoomToConnectivityBubbleRunnable)
        mapHandler.removeCallbacks(runnableTutorial)
        // The overlay is a dialog fragment; it is dismissed here and shown again only if a later
        // refresh needs it.
        if (progressionOverlay.isVisible) progressionOverlay.dismiss()
        findViewById<ZoomLayout>(R.id.map_container).unregisterZoomListener(zoomLevelListener)
        findViewById<ImageView>(R.id.rl_map_pattern_wan_speed_info_img)?.clearAnimation()
    }

    override fun onStop() {
        // Device and monitor callbacks stop here; fetchValues registers them again on the next
        // resume or authentication.
        deviceDetection.removeListener(this)
        monitorInstance.unregisterListener(this)
        // Requests that are already stopped are skipped; the others are cancelled and the list is
        // emptied.
        if (!runningRequests.isEmpty()) {
            for (request in runningRequests) {
                if ((request != null) && !request.isStopped) {
                    request.cancel()
                }
            }
            runningRequests.clear()
        }
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // On phones the legend covers the map, so the first home press closes it instead of
            // leaving.
            android.R.id.home -> {
                // Close the legend before moving to the previous screen
                if (isRunningOnPhone && findViewById<View>(R.id.map_legend_layout).visibility == View.VISIBLE) hideLegend()
                // Return to the previous screen
                else returnOnPreviousActivity()
                true
            }
            R.id.menu_switch_easteregg -> {
                // The base class handles the switch itself; updateEasterEggItems then applies the
                // resulting mode to the map.
                super.onOptionsItemSelected(item)
                updateEasterEggItems()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // While the tutorial is shown, it gets the back press first, and only its true result
        // leaves the screen.
        if (mapTutoCurrentlyDisplayed) {
            if (tutorialFragment.onBackPressed()) returnOnPreviousActivity()
        } else when {
            // Close the legend
            isRunningOnPhone && findViewById<View>(R.id.map_legend_layout).visibility == View.VISIBLE -> hideLegend()
            // Close the displayed bubble if any
            mapBubbleManager.hideBubble() -> Unit
            // Return to the parent node screen if not on the map root node
            rootDeviceId != buildTopoLiveboxId -> {
                // Moves the root one level up to its parent and redraws. If the root device is no
                // longer known, the screen is left instead.
                deviceDetection.getDeviceWithId(rootDeviceId)?.let {
                    rootDeviceId = it.parentId
                    resetMap(false, rootDeviceId)
                }
                // Or return to the previous screen
                    ?: returnOnPreviousActivity()
            }
            // Or return to the previous screen
            else -> returnOnPreviousActivity()
        }

    }


    /**
     * While blockTouchEvent has blocked touches during the opening animation, they are dropped
     * except on the toolbar, so the user can still navigate up.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        // While touch events are blocked, only the toolbar receives them
        if (isTouchEventBlocked){
            findViewById<Toolbar>(R.id.grd_common__toolbar__id).dispatchTouchEvent(ev)
            // Reports the event as not handled, so the map and its children never see it.
            return false
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Read-only view of the repeaters found badly positioned at the last refresh.
     */
    val badlyPositionedRepeaterList: List<IGrdDevice>
        get() = badlyPositionedwifiRepeaterList

    override fun onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess()
        // Makes the same choice as onCreate once authentication succeeds, unless the map cannot
        // start or the tutorial is on screen.
        if (!startMap() || mapTutoCurrentlyDisplayed) {
            return
        }
        mapBubbleManager.authorizeBubbleDisplaying()

        if (deviceDetection.connectedDevicesCount == 0) {
            isDevicesDataUpdateRequired = true
            runOnUiThread { displayProgressionOverlay(true) }
        } else {
            // A pending animated opening runs once and clears the flag. Otherwise the map is
            // refreshed from current data and the intent bubbles are checked.
            if (isDevicesDataUpdateRequired) {
                isDevicesDataUpdateRequired = false
                refreshMapWithAnimation()
            } else {
                refreshMapItems(true)
                runOnUiThread { mapBubbleManager.checkIntentForBubbles(intent) }
            }
        }

        // Now that the box is authenticated, registers the listeners and reads the current values.
        fetchValues()
    }

    override fun onValueChanged(monitoredValue: IMonitoredValue) {
        // Updates that arrive after the activity started finishing, or that carry any request
        // error, are ignored.
        if (!isFinishing) {
            Logger.d(LOG_TAG, "Changed value received from the Monitor module: $monitoredValue")
            if (monitoredValue.status === ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                when (monitoredValue.identifier) {
                    // Same steps as the first read in fetchValues: SSID on both livebox items,
                    // then the 2.4 GHz auto-channel flag and channel, then the smart wifi alert
                    // and status.
                    MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST -> {
                        val wifiInfoList = monitoredValue.value as LiveboxWifiInfosList
                        lastWifiStatus = wifiInfoList.getWifiStatus()
                        liveboxItem.ssid = getCurrentSsidFromWifiInfosList(wifiInfoList)
                        notifyMapItemChanged(liveboxItem)
                        miniLiveboxItem.ssid = liveboxItem.ssid
                        notifyMapItemChanged(miniLiveboxItem)
                        wifi24GhzAutoChannelEnabled = wifiInfoList.isAutoChannelEnabled(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
                        val wifiInfos = wifiInfoList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
                        wifi24GhzChannelSelected =
                                if (wifiInfos != null) {
                                    wifiInfos.channel
                                } else {
                                    0
                                }
                        val wifiSmartStatus = getSmartWifiStatus()
                        mapBubbleManager.updateAlertSmartWifi(wifiSmartStatus.second)
                        updateSmartWifiInformation(wifiSmartStatus)
                        // Passing null reuses the last schedule status while applying the new wifi
                        // status, so a wifi that is now UNAVAILABLE shows as STATUS_BLACKLISTED.
                        updateLiveboxRestrictionIcon(null)
                    }

                    MonitoredValueId.VALUE_ID_WIFI_SCHEDULE -> {
                        val liveboxRestriction = monitoredValue.value as ILiveboxSchedule
                        updateLiveboxRestrictionIcon(liveboxRestriction)
                    }

                    else -> {}

                }
            }
        }
    }

    override fun onDevicesListRefreshed() {
        Logger.d(LOG_TAG, "entering")
        if (!isFinishing) {
            // Hides the overlay shown while waiting for this list.
            runOnUiThread { displayProgressionOverlay(false) }
            // The flag chooses between the one-time animated opening and a plain refresh followed
            // by the intent bubble check.
            if (isDevicesDataUpdateRequired) {
                isDevicesDataUpdateRequired = false
                refreshMapWithAnimation()
            } else {
                refreshMapItems(true)
                runOnUiThread { mapBubbleManager.checkIntentForBubbles(intent) }
            }
        }
    }

    /**
     * An inconsistent list only hides the overlay; the map keeps its current items.
     */
    override fun onDevicesListInconsistent() {
        if (!isFinishing) {
            runOnUiThread { displayProgressionOverlay(false) }
        }
    }

    /**
     * IMapClickListener callback
     */
    override fun onLiveboxMapItemClicked() {
        mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_LB)
        startActivity(Intent(this, LiveboxDetailsActivity::class.java))
    }

    override fun onWanMapItemClicked() {
        val trackingParameter = Bundle()
        // Tracks the WAN state as OK or KO before opening the internet access screen.
        if (wanItem.status) {
            trackingParameter.putString(TrackingParam.MAP_WAN_STATUS.toString(), "OK")
        } else {
            trackingParameter.putString(TrackingParam.MAP_WAN_STATUS.toString(), "KO")
        }
        mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_WAN.toString(), trackingParameter)
        startActivity(Intent(this, InternetAccessActivity::class.java))
    }

    override fun onWanLinkClicked() {
        val livebox = connectivityInstance.livebox
        // Does nothing when no livebox is known or the speed test is not available.
        if (livebox != null && livebox.isSpeedTestAvailable) {
            mTrackingManager.trackEvent(TrackingEvent.SPEEDTEST_MAP_TO_SPEEDTEST)
            val speedTestActivityIntent = Intent(this, SpeedTestActivity::class.java)
            speedTestActivityIntent.putExtra("WAN_TYPE_INTENT_PARAM", wanLinkType.ordinal)
            speedTestActivityIntent.putExtra("SHOULD_HAVE_SPEED_TEST", true)
            speedTestActivityIntent.putExtra("PARAM_CALLED_FROM", "CALLING_FROM_MAP")
            startActivity(speedTestActivityIntent)
        }
    }

    override fun onDeviceMapItemClicked(deviceId: String) {
        val device: IGrdDevice? = deviceDetection.getDeviceWithId(deviceId)
        if (device != null) {
            // Quality label for tracking: low and medium give orange, high gives green, anything
            // else gives black.
            val qualityLevelText: String =
                    when (device.qualityLevel) {
                        LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY,
                        LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY -> {
                            "orange"
                        }
                        LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> {
                            "green"
                        }
                        else -> {
                            "black"
                        }
                    }
            val trackingParameter = Bundle()
            trackingParameter.putString(TrackingParam.MAP_DEVICE_QUALITY.toString(), qualityLevelText)
            mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_DEVICE.toString(), trackingParameter)
        }
        // Also called when the device is gone; showDeviceDetailsActivity then shows the
        // device-left dialog instead.
        showDeviceDetailsActivity(device)
    }

    override fun onParentsGroupHnidMapItemClicked(deviceId: String) {
        // resetMap sets rootDeviceId again from the same id.
        rootDeviceId = deviceId
        resetMap(false, deviceId)
    }

    override fun onHnidGroupMapItemClicked(itemType: MapItemType, deviceId: String?) {
        // A null id means the group bubble itself was tapped, so its HNID list is shown. A
        // non-null id re-roots the map on that HNID.
        if (deviceId == null) {
            when (itemType) {
                MapItemType.ITEM_GROUP_HNID_WIFI -> {
                    mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_EXT)
                }
                MapItemType.ITEM_GROUP_HNID_CPL -> {
                    mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_CPL)
                }
                else -> {
                }
            }
            mapBubbleManager.showBubbleInfoHnidList(itemType)
        } else  {
            val device: IGrdDevice? = deviceDetection.getDeviceWithId(deviceId)
            if (device != null) {
                if (device.type.isHnidWifi()) {
                    mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_EXT)
                } else if (device.type.isHnidCPL()) {
                    mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_CPL)
                }

            }
            resetMap(false, deviceId)
        }
    }

    /** The first-use tutorial's exit: the same as closing the tutorial. */
    fun removeTutorial(tutorial: Fragment) = closeTutorial(tutorial)

    /** Opens a new statistics session for a diagnosis started from the map. */
    fun startPushStatSession(serviceCode: String, failureCode: String) {
        // A new session id is made before the start event, so each diagnosis is counted in its own
        // session.
        pushStatsManager.resetSessionId()
        pushStatsManager.pushStat(serviceCode, failureCode, "MAP_01", "DEBUT")
    }

    fun closeTutorial(tutorial: Fragment) {
        // Dismissal removes the fragment, re-enables bubbles and stores true under
        // STORAGE_KEY_MAP_DISPLAYED. It then fetches values and starts unZoomMapRunnable at once and
        // zoomToConnectivityBubbleRunnable one second later.
        supportFragmentManager.beginTransaction()
                .remove(tutorial)
                .commit()

        mapTutoCurrentlyDisplayed = false
        storageInstance.setBooleanForKey(STORAGE_KEY_MAP_DISPLAYED, true)
        fetchValues()
        mapHandler.post(unZoomMapRunnable)
        mapHandler.postDelayed(zoomToConnectivityBubbleRunnable, 1000)
    }

    /**
     * Returns null when memberId is null, no family is loaded, or the member is not found.
     */
    fun getAvatarId(memberId: String?): Int? {
        var resultId: Int? = null
        if (memberId != null) {
             val member = family?.getMemberById(memberId)
            if (member != null) resultId = member.avatarId
        }
        return resultId
    }

    /**
     * Registers the listeners and pulls current values into the fixed items: SSID and smart wifi
     * from the wifi infos list, livebox and internet status from the service aggregator, the
     * schedule restriction, WAN info and the speed test. It then redraws devices when cached data
     * is asked for, and for smart-wifi boxes starts the version and split wifi chain.
     */
    private fun fetchValues() {
        Logger.d(LOG_TAG, "entering")
        // The family is read before the authentication check, so getAvatarId still works when the
        // rest is skipped.
        family = familyInstance.currentFamily
        val livebox = connectivityInstance.getLivebox()
        // Without an authenticated box nothing is registered; onGlobalAuthenticationSuccess calls
        // this again later.
        if (livebox == null || !livebox.isAuthenticated) {
            return
        }

        deviceDetection.addListener(this)
        monitorInstance.registerListenerForData(this, monitoredValues)

        //retrieve SSID of the livebox
        val monitoredValue = monitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        // The current value is read at once; later changes arrive in onValueChanged.
        if (monitoredValue != null) {
            val wifiInfosList = monitoredValue.value as LiveboxWifiInfosList
            lastWifiStatus = wifiInfosList.getWifiStatus()

            wifi24GhzAutoChannelEnabled = wifiInfosList.isAutoChannelEnabled(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
            wifi24GhzChannelSelected = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)?.channel ?: 0

            liveboxItem.ssid = getCurrentSsidFromWifiInfosList(wifiInfosList)
            notifyMapItemChanged(liveboxItem)
            miniLiveboxItem.ssid = liveboxItem.ssid
            notifyMapItemChanged(miniLiveboxItem)

            val smartWifiStatus = getSmartWifiStatus()
            mapBubbleManager.updateAlertSmartWifi(smartWifiStatus.second)
            updateSmartWifiInformation(smartWifiStatus)
        }

        //retrieve info of the livebox
        val liveboxServicesStatus = serviceStatusAggregator.liveboxServicesStatus
        // UNKNOWN leaves the status untouched. AVAILABLE, RESTRICTED and DISABLED draw the livebox
        // as up, and any other known status draws it as down.
        if (GrdServiceStatus.UNKNOWN != liveboxServicesStatus) {
            liveboxItem.status = when (liveboxServicesStatus) {
                GrdServiceStatus.AVAILABLE, GrdServiceStatus.RESTRICTED, GrdServiceStatus.DISABLED -> true
                else -> false
            }
            notifyMapItemChanged(liveboxItem)
            miniLiveboxItem.status = liveboxItem.status
            notifyMapItemChanged(miniLiveboxItem)
        }

        //retrieve info of the internet access
        val internetAccessServiceStatus = serviceStatusAggregator.getServiceStatus(ServiceId.SERVICE_ID_INTERNET)
        // Internet counts as up for AVAILABLE and for NOTSUBSCRIBED, and as down for any other
        // known status; a null or UNKNOWN status leaves the item as it is.
        if (internetAccessServiceStatus != null
            && GrdServiceStatus.UNKNOWN != internetAccessServiceStatus.value) {
            wanItem.status = GrdServiceStatus.AVAILABLE == internetAccessServiceStatus.value
                    || GrdServiceStatus.NOTSUBSCRIBED == internetAccessServiceStatus.value
            notifyMapItemChanged(wanItem)
        }

        // A schedule the monitor already holds updates the restriction icon now; with none, the
        // icon waits for onValueChanged.
        val scheduleData = monitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
        (scheduleData?.value as ILiveboxSchedule?)?.apply {
            updateLiveboxRestrictionIcon(this)
        }

        // The result comes back through InternetAccessInfosListener.
        getInternetAccessInfos()

        // The WAN item's speed test flag is changed and notified only when it differs from the box
        // capability.
        if (connectivityInstance.getLivebox()?.isSpeedTestAvailable == true) {
            if (!wanItem.hasSpeedTest) {
                wanItem.hasSpeedTest = true
                notifyMapItemChanged(wanItem)
            }

            val adStatus = eventManager.getADStatus()
            // While auto-diagnosis is waiting or running, a test is started and shown as in
            // progress. A valid earlier result is shown as it is; otherwise a new test is started.
            if (adStatus == AutoDiagQueueState.WAITING || adStatus == AutoDiagQueueState.RUNNING) {
                eventManager.startSpeedTest(this)
                showWanSpeedTestValue(true)
            } else if (eventManager.hasValidSpeedTestResult()) {
                showWanSpeedTestValue(false)
            } else {
                eventManager.startSpeedTest(this)
                showWanSpeedTestValue(true)
            }
        } else {
            if (wanItem.hasSpeedTest) {
                wanItem.hasSpeedTest = false
                notifyMapItemChanged(wanItem)
            }
        }

        // Cached path: devices are redrawn at once with wifi and ethernet, the pending animated
        // opening is cancelled, tracking is sent once per resume and the intent bubbles are
        // checked.
        if (isCacheDataUpdateRequired) {
            isDevicesDataUpdateRequired = false

            refreshMapItems(isCacheDataUpdateRequired)

            if (shouldSendTracking) {
                shouldSendTracking = false
                sendTrackingData()
            }

            mapBubbleManager.checkIntentForBubbles(intent)
        }

        // Only smart-wifi boxes need the software version and split wifi status that
        // getSmartWifiStatus uses.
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

            // isReady is checked before submitting. If either step fails, the request is only
            // logged and not retried.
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
     * Picks the SSID of the network the phone is on. If the phone's BSSID equals the 5 GHz BSSID,
     * ignoring case, the 5 GHz SSID is used; otherwise the 2.4 GHz SSID. A null list or a missing
     * SSID gives an empty string.
     */
    private fun getCurrentSsidFromWifiInfosList(wifiInfosList: LiveboxWifiInfosList?): String {
        var ssid = ""
        if (wifiInfosList != null) {
            val wifiInfos5Ghz = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_5GHZ)
            if (wifiInfos5Ghz?.bSSID != null && wifiInfos5Ghz.bSSID.equals(connectivityInstance.getBssid(), ignoreCase = true)) {
                wifiInfos5Ghz.sSID?.apply {
                    ssid = this
                }
            } else {
                val wifiInfos24Ghz = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
                wifiInfos24Ghz?.sSID?.apply {
                    ssid = this
                }
            }
        }
        return ssid
    }

    /**
     * Takes the software version from cached identity info when present, and otherwise asks the
     * box for it. The split wifi status is requested only after this step succeeds, so
     * getSmartWifiStatus sees the version first.
     */
    private fun getLiveboxSoftwareVersion() {
        val liveboxInfo = mIdentityInstance.getLiveboxInfo()
        if (liveboxInfo?.softwareVersion.isNullOrEmpty()) {
            val livebox = mConnectivityInstance.getLivebox()
            if (livebox != null) {
                val deviceInfoRequest = livebox.deviceInfo

                deviceInfoRequest.setListener(object : ILiveboxRequestListener<LiveboxDeviceInfo> {
                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxDeviceInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        // A success with a null result leaves softwareVersion unchanged but still
                        // moves on to the split wifi status.
                        if (request.hasSucceeded()) {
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
                    // Tracked only once submitted, so onStop can cancel it.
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

    /**
     * Asks whether the box's wifi settings are split, only for boxes with that capability. A
     * success stores the result and recomputes the smart wifi alert and the livebox item.
     */
    private fun getLiveboxSplitWifiStatus() {
        val livebox = connectivityInstance.livebox
        if (livebox?.capabilities != null && livebox.capabilities.hasWifiSettingsSplitting()) {
            val getSplitWifiStatusRequest = livebox.splitWifiStatus
            getSplitWifiStatusRequest.setListener(object : ILiveboxRequestListener<SplitWifiStatus> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<SplitWifiStatus>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    if (request.hasSucceeded()) {
                        splitWifiStatus = request.result
                        Logger.i(LOG_TAG, "liveboxWiFiManagementRequest(): success - splitWifiStatus = $splitWifiStatus")
                        runningRequests.remove(getSplitWifiStatusRequest)
                        val smartWifiStatus = getSmartWifiStatus()
                        mapBubbleManager.updateAlertSmartWifi(smartWifiStatus.second)
                        updateSmartWifiInformation(smartWifiStatus)
                    } else if (request.isFinished) {
                        splitWifiStatus = SplitWifiStatus.UNKNOWN
                        Logger.i(LOG_TAG, "liveboxWiFiManagementRequest(): finished failure")
                        runningRequests.remove(getSplitWifiStatusRequest)
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<SplitWifiStatus>, progression: Int) {
                }
            })
            if (getSplitWifiStatusRequest.isReady && livebox.submitRequest(getSplitWifiStatusRequest)) {
                Logger.i(LOG_TAG, "getSplitWifiStatus request submitted")
                runningRequests.add(getSplitWifiStatusRequest)
            } else {
                Logger.e(LOG_TAG, "getSplitWifiStatus request could not be submitted")
            }
        } else {
            Logger.w(LOG_TAG, "getSplitWifiStatus(...): failure, no livebox")
        }
    }

    /**
     * Returns false when the box lacks the map service, after showing the unsupported dialog, and
     * false when the box is not authenticated. On success it creates the survey and increments its
     * counter, so each successful start counts once.
     */
    private fun startMap(): Boolean {

        if (!checkMapCapability())
            return false

        if (!checkLBAuthenticated())
            return false

        val liveboxId = connectivityInstance.liveboxId
        if (liveboxId != null) {
            mapSurvey = MapSurvey(applicationVersionName, storageInstance, liveboxId)
            mapSurvey?.increment()
        }

        return true
    }


    private fun checkMapCapability(): Boolean {
        if (connectivityInstance.livebox?.capabilities?.hasMapService() == true)
            return true
        else
            displayDeepLinkNotSupportedDialog(getDeepLinkPath())
        return false
    }


    /**
     * A null livebox counts as not authenticated.
     */
    private fun checkLBAuthenticated(): Boolean {
        return connectivityInstance.livebox?.isAuthenticated ?: false
    }

    /**
     * The tutorial runs only for local access, when no extra disabled it, and when the first-use
     * flag is missing or false.
     */
    private fun isTutorialNeeded(): Boolean {
        Logger.d(LOG_TAG, "entering")
        //If it is not a remote access and the tutorial has never been displayed, start the tutorial
        return !(AccessType.REMOTE == mConnectivityInstance.liveboxAccessType) &&
                !isTutorialDisabled &&
                !(storageInstance.getBooleanForKey("MAP_FIRST_USE_DISPLAYED") ?: false)
    }

    /**
     * Empty string if the package lookup fails.
     */
    private val applicationVersionName: String
        get() {
            var version = ""
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                version = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.d(LOG_TAG, "PackageManager.NameNotFoundException", e)
            }
            return version
        }

    /**
     * Opening sequence: blocks touches, clears the map and draws only the user's devices centred
     * at a small scale. The posted runnables then add the other devices after 1 s, and either
     * start the tutorial or zoom out at 2 s and into the connectivity bubble at 3 s.
     */
    private fun refreshMapWithAnimation() {
        Logger.d(LOG_TAG, "entering")
        if (!mapTutoCurrentlyDisplayed) {
            lastUpdateTimestamp = System.currentTimeMillis()

            // Bubbles are reset before the items they point at are cleared.
            mapBubbleManager.reset()

            //init refreshing with no devices data:
            isDevicesDataUpdateRequired = false

            // Touches come back at the end of ZoomToConnectivityBubbleRunnable or in
            // startTutorial.
            blockTouchEvent(true)

            // Remove all the runnables
            mapHandler.removeCallbacks(refreshMapItemsRunnable)
            mapHandler.removeCallbacks(unZoomMapRunnable)
            mapHandler.removeCallbacks(zoomToConnectivityBubbleRunnable)
            mapHandler.removeCallbacks(runnableTutorial)
            map.animateStaticElements = true
            // centerOn uses scale 0.5 on phones and 0.75 on tablets, centred on the middle of the
            // map in pixels. Example: a 1000 dp wide map at density 2 centres on x 1000 px.
            runOnUiThread {
                // first: center the map on its defined position
                findViewById<ZoomLayout>(R.id.map_container).centerOn(
                    if (isRunningOnPhone) 0.5f else 0.75f,
                    mapSize.width.dp2px / 2,
                    mapSize.height.dp2px / 2,
                    false
                )

                //clear items list and update the adapter
                mapItems.clear()
                // The whole list is dropped with one notify, then refreshMapItems(false) adds the
                // livebox, WAN and the user's device items.
                mapAdapter.notifyDataSetChanged()

                refreshMapItems(false)
            }

            // Handler messages with equal delay run in post order, so the tutorial posted below at
            // 1000 ms starts right after refreshMapItemsRunnable. Otherwise unZoomMapRunnable follows at 2000 ms and
            // zoomToConnectivityBubbleRunnable at 3000 ms.
            mapHandler.postDelayed(refreshMapItemsRunnable, 1000L)


            if (isTutorialNeeded()) {
                // start tutorial after refreshMapItemsRunnable
                mapHandler.postDelayed(runnableTutorial, 1000L)
            } else {
                // now start unZoomMapRunnable
                mapHandler.postDelayed(unZoomMapRunnable, 2000L)
                // now start zoomToConnectivityBubbleRunnable
                mapHandler.postDelayed(zoomToConnectivityBubbleRunnable, 3000L)
            }
        }
    }

    private fun startTutorial() {
        // unblock touch events
        blockTouchEvent(false)
        // Stops device-list callbacks so a refresh cannot rebuild the map under the tutorial; the
        // fetchValues call in closeTutorial registers them again.
        deviceDetection.removeListener(this)

        // center the map:
        findViewById<ZoomLayout>(R.id.map_container).centerOn(
            1f,
            mapCenterPoint.x.dp2px,
            mapCenterPoint.y.dp2px,
            true
        )
        // Adds the fragment only if the first fragment is not already a TutorialFragment, so a
        // second call does not add it twice.
        if (supportFragmentManager.fragments.size == 0 || supportFragmentManager.fragments[0] !is TutorialFragment) {
            supportFragmentManager.beginTransaction()
                .add(R.id.map_layout__tutorial_container, tutorialFragment, TutorialFragment::class.java.name)
                .commit()

            mapTutoCurrentlyDisplayed = true
        }
    }

    internal fun resetMap(clearMap: Boolean, newRootId: String) {
        // clearMap re-roots on buildTopoLiveboxId, which must already be initialized or Kotlin
        // throws. Otherwise newRootId is used as given.
        rootDeviceId = if (clearMap) {
            mapItems.clear()
            buildTopoLiveboxId
        } else {
            newRootId
        }
        // Always refreshes with wifi and ethernet devices, after the map has faded out.
        fadeOutMapThenRefresh(true)
    }

    /**
     * Zooms to scale 1 with the connectivity bubble centre in the middle of the screen. Example: a
     * centre x of 300 dp at density 2 is 600 px; with a 1080 px wide screen the x translation is
     * 600 - 540 = 60.
     */
    private fun unZoomMap() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        animateZoomAndTranslateTo(1f, (connectivityBubbleCenterPoint.x.dp2px - screenWidth / 2).toFloat(), (connectivityBubbleCenterPoint.y.dp2px - screenHeight / 2).toFloat(), null)
    }

    private fun animateZoomAndTranslateTo(scale: Float, x: Float, y: Float, animationListener: ZoomLayout.AnimationListener?) {
        // The listener is registered before the animation is posted, so its end callback is not
        // missed.
        animationListener?.let { findViewById<ZoomLayout>(R.id.map_container).registerAnimationListener(it) }
        // Posted to the container's handler, so the animation starts on a later pass of its
        // message loop.
        findViewById<ZoomLayout>(R.id.map_container).handler.post {
            findViewById<ZoomLayout>(R.id.map_container).animateZoomAndTranslateTo(scale, x, y)
        }
    }

    /**
     * Lets the adapter show and animate the out-of-reach icons. fadeOutMapThenRefresh turns the
     * animation flag off again and records this for the session.
     */
    private fun animateDeviceAlertIcon() {
        mapAdapter.showDeviceAlertIcon = true
        mapAdapter.animateDeviceAlertIcon = true
    }

    internal fun blockTouchEvent(block: Boolean) {
        if (block) {
            // The flag is set first, so the synthetic event below must go through
            // super.dispatchTouchEvent and not the override, which now drops touches.
            isTouchEventBlocked = true

            // force to end any current "touch down" state
            val lMotionEvent = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                0f,
                0f,
                0
            )

            // An ACTION_UP at (0,0) ends any touch already in progress, so no press or drag stays
            // stuck while events are ignored.
            super.dispatchTouchEvent(lMotionEvent)
        } else {
            isTouchEventBlocked = false
        }
    }

    /**
     * Creates the livebox, mini livebox and WAN items at their start points, without bubbles
     */
    private fun initializeLiveboxAndWanItems () {
        // The livebox item starts at the connectivity bubble start point with no SSID, restriction
        // not scheduled, status down and smart wifi status -1, the value getSmartWifiStatus uses
        // for "not applicable".
        liveboxItem = LiveboxMapItem(
            MapItemType.ITEM_LIVEBOX,
            deviceDetection.currentLiveboxDevice,
            "",
            GrdRestrictionStatus.STATUS_NOT_SCHEDULED,
            status = false,
            smartWifi = false,
            smartWifiStatus = -1,
            x = connectivityBubbleStartPoint.x,
            y = connectivityBubbleStartPoint.y,
            linkPoints = null)
        // The mini livebox and the WAN item share wanStartPoint, but only one is on the map at a
        // time: WAN at the top level, the mini livebox below it.
        miniLiveboxItem = MiniLiveboxMapItem(
            MapItemType.ITEM_MINI_LIVEBOX,
            "",
            status = false,
            x = wanStartPoint.x,
            y = wanStartPoint.y,
            linkPoints = null)
        wanItem = WanMapItem(
            MapItemType.ITEM_WAN,
            "",
            "",
            status = false,
            hasSpeedTest = false,
            speedValue = "",
            nibbleRunning = false,
            x = wanStartPoint.x,
            y = wanStartPoint.y,
            linkPoints = null)
    }

    /**
     * Fades the visible overlay buttons and the map out, rebuilds the items with every item
     * reinserted, recentres at scale 1 and fades the buttons back in.
     */
    private fun fadeOutMapThenRefresh(withWifiAndEthernet: Boolean) {
        findViewById<ImageView>(R.id.map_alert_button)?.let {
            if (it.visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.map_alert_button).animate().alpha(0f).duration = fadeOutDuration
            }
        }
        findViewById<ImageView>(R.id.wan_warning_button)?.let {
            if (it.visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.wan_warning_button).animate().alpha(0f).duration = fadeOutDuration
            }
        }
        findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.let {
            if (it.visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.map_return_parent_layout).animate().alpha(0f).duration = fadeOutDuration
            }
        }
        // Make the map fade out
        map.animate().alpha(0f).setDuration(fadeOutDuration).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                /*
                Update map with new devices list and new positions
                Then center the map
                */
                refreshMapItems(withWifiAndEthernet, true)
                // Recentres on the template centre at scale 1 without animation, then restores the
                // map alpha at once.
                findViewById<ZoomLayout>(R.id.map_container).centerOn(1f, mapCenterPoint.x.dp2px, mapCenterPoint.y.dp2px, false)
                map.alpha = 1f
                // Once the map will be back, make the finish buttons and the WAN warning picture display
                findViewById<ImageView>(R.id.map_alert_button)?.let {
                    if (it.visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.map_alert_button).animate().alpha(1f).duration = fadeInDuration
                    }
                }
                findViewById<ImageView>(R.id.wan_warning_button)?.let {
                    if (it.visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.wan_warning_button).animate().alpha(1f).duration = fadeInDuration
                    }
                }
                findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.let {
                    if (it.visibility == View.VISIBLE) {
                        // Alpha is forced to 0 first, so the return button fades in even when the
                        // refresh has just made it visible at full alpha.
                        findViewById<RelativeLayout>(R.id.map_return_parent_layout).alpha = 0f
                        findViewById<RelativeLayout>(R.id.map_return_parent_layout).animate().alpha(1f).duration = fadeInDuration
                    }
                }

                // The out-of-reach icons animate during the first fade only; the session flag
                // keeps them from animating again.
                if (mapAdapter.animateDeviceAlertIcon) {
                    // devices out of reach icons must be display only one time (be sure of that)
                    GrdAppSessionData.devicesOutOfReachIconsAlreadyDisplayedOnce = true
                    mapAdapter.animateDeviceAlertIcon = false
                }
            }
        })
    }

    /**
     * Compares the map with the devices under rootDeviceId. Every decision is made on a copy of
     * mapItems and collected into remove and add lists; nothing visible changes until the
     * UI-thread block applies them and feeds the alert checks.
     */
    private fun refreshMapItems(withWifiAndEthernet: Boolean, fadeInForAll: Boolean = false) {
        Logger.d(LOG_TAG, "entering")
        // Helpers take decided items out of the copy, so later steps do not see them again.
        val mapItemsCloned: MutableList<MapItem> = mapItems.toMutableList()
        val mapItemsToRemove = ArrayList<MapItem>()
        val mapItemsToAdd = ArrayList<MapItem>()
        // Runs first, so a root that disappeared or is no longer an HNID falls back to the top
        // level before depth and children are computed.
        checkRootDevice()
        // Example: a root equal to the top box gives 0, an HNID whose parent is the top box gives
        // 1, and anything deeper gives 2.
        currentDepthLevel = when {
            rootDeviceId == buildTopoLiveboxId -> 0
            deviceDetection.getDeviceWithId(rootDeviceId)?.parentId == buildTopoLiveboxId -> 1
            else -> 2
        }

        // Children of the root device
        val grdDevicesList = getRootDeviceAndItsChildren(withWifiAndEthernet)
        // Copy taken before the HNID devices are taken out of the list
        val grdDeviceListCloned = grdDevicesList.toMutableList()

        // This is done through removal and addition of mapitems
        getLiveboxMapItemToAddOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)
        getMiniLiveboxMapItemToAddOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)
        getWanMapItemToAddOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)
        // The HNID root step also takes the root device out of grdDevicesList, so it is not drawn
        // again as an ordinary device.
        getHnidMapItemToAddUpdateOrRemove(grdDevicesList, mapItemsCloned, mapItemsToRemove, mapItemsToAdd)
        getParentsGroupHnidMapItemToAddUpdateOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)

        // Must come after the steps above and before the group steps, which read the HNID lists it
        // rebuilds. It also removes connected HNIDs from grdDevicesList.
        val groupHnidMapItemsInfo = extractHNID(grdDevicesList)

        val hasCplHnid = groupHnidMapItemsInfo.first
        val hasWifiHnid = groupHnidMapItemsInfo.second

        // Updates come before additions. Matched devices are removed from grdDevicesList, so
        // getDeviceMapItemsToAdd only places devices that have no item yet, in the positions left
        // free.
        getDeviceMapItemsToUpdateOrRemove(grdDevicesList, mapItemsCloned, mapItemsToRemove, hasCplHnid, hasWifiHnid)
        getDeviceMapItemsToAdd(grdDevicesList, mapItemsCloned, mapItemsToAdd, hasCplHnid, hasWifiHnid)

        getHnidCPLGroupItemToAddOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)
        getHnidWifiGroupItemToAddOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)

        // Adapter changes and bubble updates run on the UI thread. The overflow, repeater and
        // out-of-reach checks use the clone, which still holds the HNID devices.
        runOnUiThread {
            removeThenAddItemsOnMap(mapItemsToRemove, mapItemsToAdd, fadeInForAll)

            mapBubbleManager.setRootDeviceId(rootDeviceId)
            mapBubbleManager.updateHnidLists(cplHnidList, wifiHnidList)

            val wifiState: ServiceStatusValue? = serviceStatusAggregator.getServiceStatus(ServiceId.SERVICE_ID_WIFI)
            // The wifi KO alert is shown only at the top level.
            mapBubbleManager.checkWifiKo(rootDeviceId == buildTopoLiveboxId && wifiState?.value == GrdServiceStatus.UNAVAILABLE)
            mapBubbleManager.updateAlertDevicesOverflow(hasDevicesOverflow(grdDeviceListCloned, withWifiAndEthernet))
            badlyPositionedwifiRepeaterList.clear()
            badlyPositionedwifiRepeaterList.addAll(deviceDetection.getWifiRepeaterBadlyPositionedList(grdDeviceListCloned, true))
            mapBubbleManager.updateAlertWifiRepeaterBadlyPositioned(badlyPositionedwifiRepeaterList)
            mapBubbleManager.updateAlertDevicesOutOfReach(hasDevicesOutOfReach(grdDeviceListCloned))
            val smartWifiStatus = getSmartWifiStatus()
            mapBubbleManager.updateAlertSmartWifi(smartWifiStatus.second)
            updateSmartWifiInformation(smartWifiStatus)
        }
    }

    private fun checkRootDevice() {
        Logger.d(LOG_TAG, "entering")
        // The top box is always a valid root; only other roots are checked.
        if (rootDeviceId != buildTopoLiveboxId) {
            val grdDevice = deviceDetection.getDeviceWithId(rootDeviceId)
            // Fall back to the livebox when the root is no longer an existing HNID device
            if (grdDevice == null || !grdDevice.type.isHnid()) {
                rootDeviceId = buildTopoLiveboxId
            }
        }
    }

    /**
     * Gives the mapable children of the root device, copied and sorted
     * @return a list of {@link IGrdDevice}
     */
    private fun getRootDeviceAndItsChildren(withWifiAndEthernet: Boolean): MutableList<IGrdDevice> {
        Logger.d(LOG_TAG, "entering")
        val toDraw = ArrayList<IGrdDevice>()

        val allDevices = deviceDetection.getDevicesFromParentId(rootDeviceId)
        // Copy the list to be sure to modify only the clone
        val grdDevices = allDevices.filterTo(ArrayList(), {
            // Keep the user's devices, and the IP devices when wifi and ethernet are shown
            it.isMyDevice || (withWifiAndEthernet && it.connectionMode.isIpType())
        })

        // Make a copy of all elements before starting to work on them
        for (grdDevice in grdDevices) {
            // Each device is copied into a new GrdDeviceInternal, so later steps work on copies.
            // The cast requires that getDevicesFromParentId returns GrdDeviceInternal objects.
            toDraw.add(GrdDeviceInternal(this,
                    grdDevice as GrdDeviceInternal))
        }
        // Sorted by type, then disconnected before connected, then connection mode, then id. The
        // same devices therefore come out in the same order at each refresh and are given
        // positions in that order.
        return toDraw.asSequence()
                .sortedWith(compareBy<IGrdDevice> { it.type }
                        .thenBy { it.isConnected }
                        .thenBy { it.connectionMode }
                        .thenBy { it.id })
                .toMutableList()
    }

    /**
     * Moves the connected HNID devices (both wifi & cpl) out of the given list into their own lists,
     * keeping only those whose parent is the root device
     * @param grdDevicesList
     * the list of mapable devices
     * @return whether cpl and wifi HNID devices have been found
     */
    private fun extractHNID(grdDevicesList: MutableList<IGrdDevice>): Pair<Boolean, Boolean> {
        Logger.d(LOG_TAG, "entering")
        val badlyPositionedWifiRepeaterList = ArrayList<IGrdDevice>()

        // Both lists are rebuilt from scratch at each refresh.
        cplHnidList.clear()
        wifiHnidList.clear()
        // Only connected HNIDs are grouped; disconnected ones stay in grdDevicesList.
        for (device in grdDevicesList) {
            if (device.type.isHnidCPL() && device.isConnected) {
                cplHnidList.add(device)
            } else if (device.type.isHnidWifi() && device.isConnected) {
                wifiHnidList.add(device)
            }
        }
        // Grouped HNIDs leave the device list before the parent filter below, so they never get
        // device positions.
        wifiHnidList.forEach {
            grdDevicesList.remove(it)
        }
        cplHnidList.forEach {
            grdDevicesList.remove(it)
        }
        // Loops over copies because entries are removed from the lists being filtered.
        wifiHnidList.toMutableList().forEach {
            if (it.parentId != rootDeviceId) {
                wifiHnidList.remove(it)
            }
        }
        cplHnidList.toMutableList().forEach {
            if (it.parentId != rootDeviceId) {
                cplHnidList.remove(it)
            }
        }

        Logger.v(LOG_TAG, "There are " + cplHnidList.size + " cpl,  " + wifiHnidList.size + " wifi extenders, " + badlyPositionedWifiRepeaterList.size + " positions forbidden")
        // first is true when any CPL HNID remains, second when any wifi HNID remains.
        return Pair(cplHnidList.size > 0, wifiHnidList.size > 0)
    }

    private fun getLiveboxMapItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>,
                                               mapItemsToRemove: ArrayList<MapItem>,
                                               mapItemsToAdd: ArrayList<MapItem>) {
        Logger.d(LOG_TAG, "entering")
        // At the top level the item gets the current livebox device and is notified or queued for
        // adding; below the top level it is removed.
        if (rootDeviceId == buildTopoLiveboxId) {
            liveboxItem.device = deviceDetection.currentLiveboxDevice

            // This is the first step after the copy, so mapItems and its copy still hold the same
            // items here.
            if (mapItems.contains(liveboxItem)) {
                notifyMapItemChanged(liveboxItem)
            } else {
                mapItemsToAdd.add(liveboxItem)
            }
        } else {
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, liveboxItem)
        }
    }

    /**
     * Determines whether the Livebox bubble item has to be added or removed.
     * The MiniLivebox bubble is removed when the Livebox is the current root, otherwise it is added to
     * mapItemsToAdd list only if is not already present in mapItems list.
     * @param mapItemsCloned clone of the current mapItems list,
     * @param mapItemsToRemove list of the mapItems items that needs to be removed,
     * @param mapItemsToAdd list of the mapItems items that needs to be added.
     */
    private fun getMiniLiveboxMapItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {

        Logger.d(LOG_TAG, "entering")

        if (rootDeviceId == buildTopoLiveboxId) {
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, miniLiveboxItem)
        } else {
            if (!mapItems.contains(miniLiveboxItem)) {
                // Not found, so add it
                mapItemsToAdd.add(miniLiveboxItem)
            }
        }
    }

    /**
     * Determines whether the Wan item has to be added or removed.
     * The WAN item is added to mapItemsToAdd list, when the Livebox is the current root, only if is not already
     * present in mapItems list; otherwise it is removed.
     * @param mapItemsCloned clone of the current mapItems list,
     * @param mapItemsToRemove list of the mapItems items that needs to be removed,
     * @param mapItemsToAdd list of the mapItems items that needs to be added.
     */
    private fun getWanMapItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {

        Logger.d(LOG_TAG, "entering")

        if (rootDeviceId == buildTopoLiveboxId) {
            if (!mapItems.contains(wanItem)) {
                // Not found, so add it
                mapItemsToAdd.add(wanItem)
            }
        } else {
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, wanItem)
        }
    }

    /**
     * Creates or updates the Hnid bubble item from the GRD devices list.
     * The Hnid bubble is added to mapItemsToAdd list only if is not already present in mapItemsCloned list.
     * The displayed Hnid device is removed from grdDevicesList; when the Livebox is the current root,
     * the Hnid bubble is added to the mapItemsToRemove list.
     * @param grdDevicesList current GRD devices list (with MiniLivebox and Hnid),
     * @param mapItemsCloned clone of the current mapItems list,
     * @param mapItemsToRemove list of the mapItems items that needs to be removed,
     * @param mapItemsToAdd list of the mapItems items that needs to be added.
     */
    private fun getHnidMapItemToAddUpdateOrRemove(grdDevicesList: MutableList<IGrdDevice>, mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {

        Logger.d(LOG_TAG, "entering")

        // Runs only below the top level with a non-empty root; otherwise the return button is
        // hidden and any HNID item is removed.
        if ((rootDeviceId != buildTopoLiveboxId) && (rootDeviceId.isNotEmpty())) {
            var wifiDevice: IGrdDevice? = null
            try {
                // first throws when no device has the root id; the catch leaves wifiDevice null,
                // which leads to the else branch below.
                wifiDevice = grdDevicesList.first { it.id == rootDeviceId }
            } catch (nsee: NoSuchElementException) {
                // no Hnid device with this ID
            }
            // Dimensions are read in pixels and converted to dp, the unit of the template
            // coordinates.
            val hnidLinkWanPos = resources.getDimension(R.dimen.map_bubble_size2).toInt().px2dp
            val hnidLinkWidth = resources.getDimension(R.dimen.map_bubble_size3).toInt().px2dp
            val hnidLinkLineWidth = resources.getDimension(R.dimen.map_hnid_path_width).toInt().px2dp
            // Offset that centres the link line on the bubble, added to the y of both link points.
            // Example: an 80 dp bubble and a 4 dp line give 40 - 2 = 38.
            val hnidStartPointXOffset = hnidLinkWidth / 2 - hnidLinkLineWidth / 2
            // The link starts hnidLinkWanPos to the right of wanStartPoint, where the mini livebox
            // sits; from depth 2 it starts after the parents group icon instead.
            var startPointLinkXOffset: Int = wanStartPoint.x + hnidLinkWanPos
            if (currentDepthLevel >= 2) {
                startPointLinkXOffset = getParentsGroupHnidPosition().first + resources.getDimension(R.dimen.map_bubble_size1).toInt().px2dp
            }
            // The two link points draw a horizontal line from the start x to the connectivity
            // bubble, at the bubble start y plus the offset.
            if ((wifiDevice != null) && (wifiDevice.type.isHnid())) {
                if (hnidItem == null) {
                    // Hnid not yet displayed, so create it
                    hnidItem = HnidMapItem(MapItemType.ITEM_HNID,
                        wifiDevice,
                        connectivityBubbleStartPoint.x,
                        connectivityBubbleStartPoint.y,
                        arrayOf(Point(startPointLinkXOffset, connectivityBubbleStartPoint.y + hnidStartPointXOffset),
                            Point(connectivityBubbleStartPoint.x, connectivityBubbleStartPoint.y + hnidStartPointXOffset)))
                    Logger.d(LOG_TAG, "add hnidItem to mapItemsToAdd")
                    mapItemsToAdd.add(hnidItem!!)
                } else {
                    // update it (device and link points)
                    hnidItem?.device = wifiDevice
                    // Link points are recomputed on every update because the depth, and with it
                    // the start x, can change.
                    hnidItem?.linkPoints = arrayOf(Point(startPointLinkXOffset, connectivityBubbleStartPoint.y + hnidStartPointXOffset), Point(connectivityBubbleStartPoint.x, connectivityBubbleStartPoint.y + hnidStartPointXOffset))
                    Logger.d(LOG_TAG, "update hnidItem")
                    // Notified if it is still on the map, otherwise queued again, as happens after
                    // a top-level refresh removed it.
                    if (mapItemsCloned.contains(hnidItem!!)) {
                        // notify data changed
                        this.notifyMapItemChanged(hnidItem!!)
                    } else {
                        // add to items to be added
                        mapItemsToAdd.add(hnidItem!!)
                    }
                }
                runOnUiThread {
                    // show the way back to the parent level
                    findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.visibility = View.VISIBLE
                }
                // Removed so the root itself is not drawn again as an ordinary device.
                grdDevicesList.remove(wifiDevice)
            } else {
                // A root that is missing or not an HNID falls back to the top level.
                rootDeviceId = buildTopoLiveboxId
                findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.visibility = View.INVISIBLE
            }
        } else {
            findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.visibility = View.INVISIBLE

            Logger.d(LOG_TAG, "add hnidItem to mapItemsToRemove and remove it from mapItemsCloned")
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, hnidItem)
        }
    }

    /**
     * Get ParentsGroupHnidMapItem position
     * @return position [Pair] of the type <Int, Int> (X, Y on screen in dp)
     */
    private fun getParentsGroupHnidPosition(): Pair<Int, Int> {
        val hnidWidth = resources.getDimension(R.dimen.map_bubble_size2).toInt().px2dp
        val hnidIconWidth = resources.getDimension(R.dimen.map_bubble_size1).toInt().px2dp
        val linkLineWidth = resources.getDimension(R.dimen.map_hnid_path_width).toInt().px2dp
        // Centres the parents group icon in the gap between the mini livebox's right edge and the
        // connectivity bubble. Example: mini x 20, bubble width 60, start x 200, icon 40 gives 20
        // + 60 + (200 - 20 - 60) / 2 - 20 = 120. For y, mini y 100 and a 4 dp line give 100 + 30 -
        // 20 - 2 = 108.
        val xHnidPos = (miniLiveboxItem.x + hnidWidth + ((connectivityBubbleStartPoint.x - miniLiveboxItem.x - hnidWidth) / 2) - hnidIconWidth / 2)
        val yHnidPos = (miniLiveboxItem.y + hnidWidth / 2 - hnidIconWidth / 2 - linkLineWidth / 2)
        return Pair(xHnidPos, yHnidPos)
    }

    /**
     * Creates or updates the parents group Hnid bubble item from the parents of the current root device.
     * The parents group Hnid bubble is added to mapItemsToAdd list only if is not already present in mapItemsCloned list and if the parent Hnid is present.
     * @param mapItemsCloned clone of the current mapItems list,
     * @param mapItemsToRemove list of the mapItems items that needs to be removed,
     * @param mapItemsToAdd list of the mapItems items that needs to be added.
     */
    private fun getParentsGroupHnidMapItemToAddUpdateOrRemove(mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {

        Logger.d(LOG_TAG, "entering")

        // A parents group can exist only below the top level.
        if ((rootDeviceId != buildTopoLiveboxId) && (rootDeviceId.isNotEmpty())) {
            val originalRootDevice = deviceDetection.getDeviceWithId(rootDeviceId)
            // rootDevice here is the parent of the current root; it is null when the root or its
            // parent is unknown.
            val rootDevice = deviceDetection.getDeviceWithId(originalRootDevice?.parentId)
            if (rootDevice != null) {
                currentDepthLevel = 1
                if (deviceDetection.getDeviceWithId(rootDevice.parentId) != null) {
                    currentDepthLevel = 2
                }
            }
            // devices holds the parent and then every ancestor found, but only when the parent is
            // an HNID.
            val devices = ArrayList<IGrdDevice>()
            if ((rootDevice != null) && (rootDevice != null)) {
                if (rootDevice.type?.isHnid() == true) {
                    devices.add(rootDevice)
                }
            }
            var parentDevice = rootDevice
            // Walks up parent ids until getDeviceWithId returns null.
            while (parentDevice != null) {
                parentDevice = deviceDetection.getDeviceWithId(parentDevice.parentId)
                if (parentDevice != null) {
                    currentDepthLevel++
                    if (rootDevice != null) {
                        if (rootDevice.type?.isHnid() == true) {
                            devices.add(parentDevice)
                        }
                    }
                }
            }
            if ((rootDevice != null) && (rootDevice.type.isHnid())) {
                // Created once with its position and link points. Later calls only replace its
                // devices, and the item is queued again if an earlier top-level refresh removed
                // it.
                if (parentsGroupHnidItem == null) {
                    // not yet displayed, so create it
                    val hnidWidth = resources.getDimension(R.dimen.map_bubble_size2).toInt().px2dp
                    val hnidIconWidth = resources.getDimension(R.dimen.map_bubble_size1).toInt().px2dp
                    val linkLineWidth = resources.getDimension(R.dimen.map_hnid_path_width).toInt().px2dp
                    val xHnidPos = getParentsGroupHnidPosition().first
                    val yHnidPos = getParentsGroupHnidPosition().second
                    parentsGroupHnidItem = ParentsGroupHnidMapItem(MapItemType.ITEM_PARENTS_GROUP_HNID,
                        devices,
                        xHnidPos,
                        yHnidPos,
                        arrayOf<Point>(Point(miniLiveboxItem.x + hnidWidth, miniLiveboxItem.y + hnidWidth/2 - linkLineWidth/2),
                            Point(xHnidPos + hnidIconWidth/2, miniLiveboxItem.y + hnidWidth/2 - linkLineWidth/2)))
                    mapItemsToAdd.add(parentsGroupHnidItem!!)
                } else {
                    // update it (devices)
                    parentsGroupHnidItem?.devices = devices
                    Logger.d(LOG_TAG, "update parentsGroupHnidItem")
                    if (mapItemsCloned.contains(parentsGroupHnidItem!!)) {
                        // notify data changed
                        this.notifyMapItemChanged(parentsGroupHnidItem!!)
                    } else {
                        // add to items to be added
                        mapItemsToAdd.add(parentsGroupHnidItem!!)
                    }
                }
            } else {
                Logger.d(LOG_TAG, "ParentHnid doesn't exists at this level so remove parentsGroupHnidItem if exists and not null")
                // A parent that is not an HNID means no group is drawn at this level.
                removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, parentsGroupHnidItem)
            }
        } else {
            Logger.d(LOG_TAG, "add parentsGroupHnidItem to mapItemsToRemove and remove it from mapItemsCloned")
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, parentsGroupHnidItem)
        }
    }

    /**
     * Three cases, told apart by first throwing NoSuchElementException. An existing group with CPL
     * HNIDs is updated in place, an existing group with none is removed, and some HNIDs with no
     * group create one at cplHnidGroupStartPoint.
     */
    private fun getHnidCPLGroupItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {
        Logger.d(LOG_TAG, "entering")
        try {
            //find existing cpl hnids group item
            val cplHnidsGroupMapItem = mapItemsCloned.asSequence().first { it.itemType == MapItemType.ITEM_GROUP_HNID_CPL }
            cplHnidsGroupMapItem as HnidsGroupMapItem
            //compare with new hnids group
            //case 0 : no cpl HNIDs so remove existing item
            if (cplHnidList.isNotEmpty()) {
                //case 1 > 0 cpl HNIDs : replace existing item data by new
                cplHnidsGroupMapItem.devices = cplHnidList
                // The existing item's index is looked up in mapItems, the list the adapter shows.
                runOnUiThread { mapAdapter.notifyItemChanged(mapItems.indexOf(cplHnidsGroupMapItem)) }
                Logger.v(LOG_TAG, "Updating CPL group item")
            } else {
                //remove existing item
                val itemsToRemove = mapItemsCloned.filter { it.itemType == MapItemType.ITEM_GROUP_HNID_CPL }
                itemsToRemove.forEach {
                    mapItemsToRemove.add(it)
                    mapItemsCloned.remove(it)
                }
                Logger.v(LOG_TAG, "Removing CPL group item")
            }
        } catch (e: NoSuchElementException) {
            //no existing cpl hnids group item
            //case 2 > 0 cpl HNIDs : create new item
            if (cplHnidList.isNotEmpty()) {
                mapItemsToAdd.add(HnidsGroupMapItem(ITEM_GROUP_HNID_CPL, cplHnidList, cplHnidGroupStartPoint.x, cplHnidGroupStartPoint.y, null))
                Logger.v(LOG_TAG, "Adding CPL group item")
            }
        }
    }

    /**
     * Same three cases as the CPL group, for wifi HNIDs at wifiHnidGroupStartPoint.
     */
    private fun getHnidWifiGroupItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {
        Logger.d(LOG_TAG, "entering")
        try {
            //find existing wifi hnids group item
            val wifiHnidsGroupMapItem = mapItemsCloned.asSequence().first { it.itemType == MapItemType.ITEM_GROUP_HNID_WIFI }
            wifiHnidsGroupMapItem as HnidsGroupMapItem
            //case 0 : no wifi HNIDs so remove existing item
            if (wifiHnidList.isNotEmpty()) {
                //case 1 > 0 wifi HNIDs : replace existing item data by new
                wifiHnidsGroupMapItem.devices = wifiHnidList
                runOnUiThread { mapAdapter.notifyItemChanged(mapItems.indexOf(wifiHnidsGroupMapItem)) }
                Logger.v(LOG_TAG, "Updating wifi group item")
            } else {
                //remove existing item
                val itemsToRemove = mapItemsCloned.filter { it.itemType == MapItemType.ITEM_GROUP_HNID_WIFI }
                itemsToRemove.forEach {
                    mapItemsToRemove.add(it)
                    mapItemsCloned.remove(it)
                }
                Logger.v(LOG_TAG, "Removing wifi group item")
            }
        } catch (e: NoSuchElementException) {
            //no existing wifi hnids group item
            //case 2 > 0 wifi HNIDs : create new item
            if (wifiHnidList.isNotEmpty()) {
                mapItemsToAdd.add(HnidsGroupMapItem(ITEM_GROUP_HNID_WIFI, wifiHnidList, wifiHnidGroupStartPoint.x, wifiHnidGroupStartPoint.y, null))
                Logger.v(LOG_TAG, "Adding WIFI_2_4GHZ group item")
            }
        }
    }

    /**
     * Keeps device items whose device is still under the root with a matching connection, gives
     * them the fresh device copy, and queues the others for removal.
     */
    private fun getDeviceMapItemsToUpdateOrRemove(grdDevicesList: MutableList<IGrdDevice>, clonedMapItemsList: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, cplHnidConnected: Boolean, wifiHnidConnected: Boolean) {
        Logger.d(LOG_TAG, "entering")
        //get only device items
        val deviceItems : List<MapItem> = clonedMapItemsList.asSequence().filter { (it.itemType == ITEM_WIFI || it.itemType == ITEM_ETHERNET) }.toList()
        //remove no more allowed positions
        deviceItems.forEach { item ->
            if(mapTemplate!!.isForbiddenPosition((item as DeviceMapItem).position, cplHnidConnected, wifiHnidConnected)){
                // Allowed positions depend on which HNID groups are present. An item on a position
                // that becomes forbidden is removed, and its device is placed again as a new item.
                removeItemFromMapItemsList(clonedMapItemsList, mapItemsToRemove, item)
            }
        }
        //copy new list
        val items = clonedMapItemsList.asSequence().toMutableList()
        // Loops over a copy because removeItemFromMapItemsList changes clonedMapItemsList.
        items.forEach {item ->
            val device = grdDevicesList.find {
                if(item is DeviceMapItem){
                    // A match needs the same id and a matching type: any connection for the user's
                    // device, ethernet for an ethernet item, wifi for a wifi item. Example: an
                    // ethernet item whose device now uses wifi has no match, so it is removed and
                    // the device is added back as a wifi item.
                    return@find (item.device.id == it.id) &&
                            (item.itemType == ITEM_MY_DEVICE ||
                                    (item.itemType == MapItemType.ITEM_ETHERNET && it.connectionMode.isEthernetType) ||
                                    (item.itemType == ITEM_WIFI && it.connectionMode.isWifiType()))
                }else {
                    return@find false
                }
            }
            if(device != null){
                //old devices remains so update them
                (item as DeviceMapItem).device = device
                // Notified with its index in mapItems, the list the adapter shows.
                runOnUiThread { mapAdapter.notifyItemChanged(mapItems.indexOf(item)) }
                //remove this device from new list not to add it again
                grdDevicesList.remove(device)
            }else if (item is DeviceMapItem){
                //old device no more present so remove it from map
                removeItemFromMapItemsList(clonedMapItemsList, mapItemsToRemove, item)
            }
        }
        Logger.v(LOG_TAG, "There are " + mapItemsToRemove.size + " devices to remove (HNID excluded)")
    }

    /**
     * Queues the item for removal and drops it from the copy. A null item, or one not in the copy,
     * is ignored, so a second call for the same item queues nothing.
     */
    private fun removeItemFromMapItemsList(clonedMapItemsList: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, item: MapItem?) {
        if (item != null && clonedMapItemsList.contains(item)) {
            mapItemsToRemove.add(item)
            clonedMapItemsList.remove(item)
        }
    }

    /**
     * Places connected wifi and ethernet devices that have no item yet on free template positions.
     */
    private fun getDeviceMapItemsToAdd(grdDevicesList: List<IGrdDevice>, clonedMapItemsList: List<MapItem>, mapItemsToAdd: ArrayList<MapItem>, cplHnidConnected: Boolean, wifiHnidConnected: Boolean) {
        Logger.d(LOG_TAG, "entering")
        val grdDevices = grdDevicesList.asSequence().filter { it.isConnected }
        val usedPositions :ArrayList<MapTemplate.DevicePosition> = ArrayList()
        // Positions of the remaining wifi and ethernet items are marked as taken; the user's
        // device uses its own fixed position and is not counted here.
        clonedMapItemsList.filter { (it.itemType == ITEM_WIFI || it.itemType == ITEM_ETHERNET) }.forEach {
            val position = (it as DeviceMapItem).position
            usedPositions.add(position)
        }
        for (device in grdDevices) {
            if (device.connectionMode.isWifiType() || device.connectionMode.isEthernetType) {
                var position: MapTemplate.DevicePosition? = null
                var type = ITEM_WIFI
                // The user's device always goes to myDevicePosition when the template has one, and
                // it skips the free-position search; without one, the device is placed like any
                // other.
                if (device.isMyDevice && mapTemplate?.myDevicePosition != null) {
                    position = mapTemplate?.myDevicePosition
                    if (position != null) {
                        mapItemsToAdd.add(DeviceMapItem(ITEM_MY_DEVICE, device, position))
                    }
                    continue
                } else {
                    // Next position not in usedPositions that the current HNID groups allow; null
                    // when none is left.
                    position = mapTemplate?.getNextDevicePosition(usedPositions, cplHnidConnected, wifiHnidConnected)
                }
                // Adding the position to usedPositions keeps the next device off it. When no
                // position is left the loop stops, so the devices sorted last are left off, and
                // hasDevicesOverflow then reports them.
                if(position != null) {
                    if (device.connectionMode.isEthernetType) {
                        type = ITEM_ETHERNET
                    }
                    mapItemsToAdd.add(DeviceMapItem(type, device, position))
                    usedPositions.add(position)
                }else{
                    // no free position left on the map
                    break
                }
            }
        }
        Logger.v(LOG_TAG, "There are " + mapItemsToAdd.size + " devices to add (HNID excluded)")
    }

    /**
     * Runs on the UI thread and does nothing for an item that is not on the map.
     */
    internal fun notifyMapItemChanged(item: MapItem) {
        runOnUiThread {
            if (mapItems.contains(item)) {
                mapAdapter.notifyItemChanged(mapItems.indexOf(item))
            }
        }
    }

    private fun removeThenAddItemsOnMap(itemsToRemove: List<MapItem>, itemsToAdd: List<MapItem>, fadeInForAll: Boolean = false) {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            //remove old items
            itemsToRemove.forEach { item ->
                val index = mapItems.indexOf(item)
                // Each removal is notified with the index the item had before it was removed,
                // which keeps the adapter's positions in step with mapItems.
                mapItems.remove(item)
                mapAdapter.notifyItemRemoved(index)
            }
            //add new devices
            val insertIndex = mapItems.size
            // With fadeInForAll, every remaining item is removed and reinserted at index 0 in one
            // range, so the adapter treats all of them as new. The items to add are then appended
            // after them, at insertIndex.
            if (fadeInForAll) {
                //remove all items to add fade in on all items
                val fadeItems  = mapItems.toMutableList()
                fadeItems.forEach { item ->
                    val index = mapItems.indexOf(item)
                    mapItems.remove(item)
                    mapAdapter.notifyItemRemoved(index)
                }
                if(!fadeItems.isEmpty()){
                    val firstInsertIndex = 0
                    mapItems.addAll(fadeItems)
                    mapAdapter.notifyItemRangeInserted(firstInsertIndex, fadeItems.size)
                }
            }
            if(!itemsToAdd.isEmpty()){
                mapItems.addAll(itemsToAdd)
                mapAdapter.notifyItemRangeInserted(insertIndex, itemsToAdd.size)
            }

            // After each change, the zoom container's content is resized to the adapter's real
            // size in pixels.
            findViewById<ZoomLayout>(R.id.map_container).setContentSize(mapAdapter.realWidth.dp2px, mapAdapter.realHeight.dp2px)
            findViewById<ZoomLayout>(R.id.map_container).invalidate()
        }
    }

    /**
     * first controls whether smart wifi is shown on the livebox item; second is its status of 1, 0
     * or -1.
     */
    private fun updateSmartWifiInformation(smartWifiStatus: Pair<Boolean, Int>) {
        liveboxItem.smartWifi = smartWifiStatus.first
        liveboxItem.smartWifiStatus = smartWifiStatus.second
        notifyMapItemChanged(liveboxItem)
    }

    private fun updateLiveboxRestrictionIcon(liveboxSchedule: ILiveboxSchedule?) {
        Logger.d(LOG_TAG, "entering")
        // With no schedule, the last computed status is reused.
        var status: GrdRestrictionStatus = GrdRestrictionStatus.STATUS_NOT_SCHEDULED
        // Example: a schedule with a restriction later and none now gives STATUS_SCHEDULED_LATER;
        // with access scheduled and a restriction now it gives STATUS_SCHEDULED_NOW. The result is
        // cached for calls made without a schedule.
        if (liveboxSchedule != null) {
            val cal = Calendar.getInstance()
            val nextRestrictionTime = liveboxSchedule.getNextRestriction(cal)
            if (nextRestrictionTime > 0) {
                status = GrdRestrictionStatus.STATUS_SCHEDULED_LATER
            }
            if (liveboxSchedule.isAccessScheduled) {
                if (liveboxSchedule.dailySchedule.isRestrictedNow()) {
                    status = GrdRestrictionStatus.STATUS_SCHEDULED_NOW
                }
            }
            lastWifiRestrictionStatus = status
        } else {
            status = lastWifiRestrictionStatus
        }
        // A wifi that is UNAVAILABLE shows as STATUS_BLACKLISTED unless a restriction is active
        // now; this override is not stored in lastWifiRestrictionStatus.
        if (status != GrdRestrictionStatus.STATUS_SCHEDULED_NOW && lastWifiStatus == LiveboxServiceStatus.UNAVAILABLE) {
            status = GrdRestrictionStatus.STATUS_BLACKLISTED
        }
        liveboxItem.restriction = status
        notifyMapItemChanged(liveboxItem)
    }

    private fun switchControlPanelState(isPanelOpen: Boolean) {
        isControlPanelOpen = isPanelOpen
        if (isPanelOpen) {
            runOnUiThread {
                findViewById<ImageView>(R.id.map_control_panel_arrow_img).animate().rotation(180f)
                // Open: the panel's bottom lines up with the container's bottom, y = container
                // height - panel height, and the arrow turns 180 degrees.
                findViewById<LinearLayout>(R.id.map_control_panel_layout).animate().y((findViewById<ZoomLayout>(R.id.map_container).height - findViewById<LinearLayout>(R.id.map_control_panel_layout).height).toFloat())
            }
        } else {
            runOnUiThread {
                findViewById<ImageView>(R.id.map_control_panel_arrow_img).animate().rotation(0f)
                // Closed: only the arrow strip shows, 10 dp above the bottom. Example: a 1600 px
                // container, a 120 px arrow and density 3 give y = 1600 - 120 - 30 = 1450.
                findViewById<LinearLayout>(R.id.map_control_panel_layout).animate().y((findViewById<ZoomLayout>(R.id.map_container).height - findViewById<RelativeLayout>(R.id.map_control_panel_arrow_layout).height - 10.dp2px).toFloat())
            }

        }
    }

    private fun forceDeviceRefresh() {
        // Ignored while a refresh is already pending, so repeated taps do not stack requests. The
        // result arrives in onDevicesListRefreshed, which then runs the animated opening.
        if (!isDevicesDataUpdateRequired) {
            displayProgressionOverlay(true)
            isDevicesDataUpdateRequired = true
            deviceDetection.refreshDevicesList()
        }
        switchControlPanelState(false)
    }

    /**
     * Phones slide the legend in and retitle the screen with a close icon, while tablets fade it
     * in. The device list button is hidden while the legend is shown.
     */
    private fun showLegend() {
        switchControlPanelState(false)
        showScreenRef("MAP_02")
        findViewById<ImageView>(R.id.map_device_list_button).visibility = View.INVISIBLE
        if (isRunningOnPhone) {
            title = getString(R.string.map_legend_activity_title)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
            supportActionBar?.setHomeActionContentDescription(R.string.common_close)
            findViewById<View>(R.id.map_legend_layout).animate().translationX(0f)
                .withStartAction {
                    findViewById<View>(R.id.map_legend_layout).visibility = View.VISIBLE
                }
        } else {
            findViewById<View>(R.id.map_legend_layout).animate().alpha(1f)
                .withStartAction {
                    findViewById<View>(R.id.map_legend_layout).visibility = View.VISIBLE
                }
        }
    }

    private fun hideLegend() {
        showScreenRef("MAP_01")
        findViewById<ImageView>(R.id.map_device_list_button).visibility = View.VISIBLE
        if (isRunningOnPhone) {
            title = getString(R.string.map_activity_title)
            // 0 restores the default home indicator and its description.
            supportActionBar?.setHomeAsUpIndicator(0)
            supportActionBar?.setHomeActionContentDescription(0)
            // Slides the legend out by its own width, then hides it.
            findViewById<View>(R.id.map_legend_layout).animate().translationX(-findViewById<View>(R.id.map_legend_layout).width.toFloat())
                .withEndAction {
                    findViewById<View>(R.id.map_legend_layout).visibility = View.INVISIBLE
                }
        } else {
            findViewById<View>(R.id.map_legend_layout).animate().alpha(0f)
                .withEndAction {
                    findViewById<View>(R.id.map_legend_layout).visibility = View.INVISIBLE
                }
        }
    }

    /**
     * Animated recentring on the template centre, and the control panel closes.
     */
    private fun centerMap() {
        findViewById<ZoomLayout>(R.id.map_container).centerOn(mapCenterPoint.x.dp2px, mapCenterPoint.y.dp2px, true)
        switchControlPanelState(false)
    }

    private var rootDeviceType: String? = null

    /*
     * Services results implementation
     */
    override fun onRequestCompleted(result: Any) {
        // A speed test finished: show its result and pulse the info icon.
        showWanSpeedTestValue(false)
        runOnUiThread {
            showPulsatingInfoIcon()
        }
    }

    override fun onAutoDiagStatusChange(newState: AutoDiagQueueState) {
        when (newState) {
            // Waiting and running show the test as in progress; every other state is handled as an
            // error.
            AutoDiagQueueState.WAITING, AutoDiagQueueState.RUNNING -> {
                showWanSpeedTestValue(true)
            }
            else -> {
                onAutoDiagError(null)
            }
        }
    }

    override fun onAutoDiagError(errorCode: String?) {
        runOnUiThread {
            wanItem.run {
                // The WAN item shows the error label and stops its running indicator.
                speedValue = getString(R.string.map_wan_speed_test_error__label)
                nibbleRunning = false
                notifyMapItemChanged(this)
            }
            showPulsatingInfoIcon()
        }
    }

    private fun showPulsatingInfoIcon() {
        // The info icon is animated for at most three test results
        if (annotationCount > 2) {
            Logger.d(LOG_TAG, "No annotation for test result because 3 have ben done so far")
        } else {
            // The count is stored before the animation starts.
            annotationCount++
            storage.setNumberForKey("annotationCountKey", annotationCount)
            findViewById<ImageView>(R.id.rl_map_pattern_wan_speed_info_img)?.startAnimation(infoIconAnimation)
        }
    }

    /**
     * true shows an empty value with the running indicator. false shows the latest formatted
     * downstream rate, or an empty string when there is none.
     */
    private fun showWanSpeedTestValue(testInProgress: Boolean) {
        if (testInProgress) {
            runOnUiThread {
                wanItem.run {
                    hasSpeedTest = true
                    speedValue = ""
                    nibbleRunning = true
                    notifyMapItemChanged(this)
                }
            }
        } else {
            runOnUiThread {
                wanItem.run {
                    speedValue = formatSpeedTestResult()
                    nibbleRunning = false
                    notifyMapItemChanged(this)
                }
            }
        }
    }

    private fun formatSpeedTestResult(): String {
        eventManager.getLatestSpeedTestResult()?.let {
            return VariousFormatter.formatSpeed(this, it.downstreamRate.toLong())
        }
        return ""
    }

    /**
     * Each flag is combined with OR with its current value: a flag set by any intent stays set,
     * and a later intent cannot clear it here.
     */
    private fun parseIntent() {
        isTutorialDisabled = isTutorialDisabled || intent.getBooleanExtra("disableTutorial", false)
        isPollDisabled = isPollDisabled || intent.getBooleanExtra("disablePoll", false)
        isDevicesDataUpdateRequired = isDevicesDataUpdateRequired || intent.getBooleanExtra("useFreshData", false)
        isCacheDataUpdateRequired = isCacheDataUpdateRequired || intent.getBooleanExtra("useCacheData", false)
    }

    private fun returnOnPreviousActivity() {
        // When the poll is disabled, or getDialog returns null, back goes straight to the previous
        // screen.
        if (isPollDisabled) {
            super.onBackPressed()
        } else {
            mapSurvey?.getDialog(object : ThreeChoicesDialog.ThreeChoicesDialogListener {
                // Choosing the poll opens it and finishes the map; the other two choices just go
                // back.
                override fun onChoice1() {
                    showPollActivity()
                    finish()
                }

                override fun onChoice2() {
                    super@MapActivity.onBackPressed()
                }

                override fun onChoice3() {
                    super@MapActivity.onBackPressed()
                }
            })?.show(supportFragmentManager, MapActivity::class.java.simpleName) ?: super.onBackPressed()
        }
    }

    /**
     * Needs the layout views and a non-null mapTemplate, so onCreate calls it after the template
     * and layout are set.
     */
    private fun initMapBubbleManager(): MapBubbleManager {
        return MapBubbleManager(
            this,
            bubbleManagerEventHandler
        ).apply {
            setDeviceDetection(this@MapActivity.deviceDetection)
            setStorageInstance(this@MapActivity.storageInstance)
            setTrackingManager(mTrackingManager)
            setResources(this@MapActivity.resources)
            setBuildTopoLiveboxId(this@MapActivity.buildTopoLiveboxId)
            setRootDeviceId(this@MapActivity.rootDeviceId)
            setMapTemplate(this@MapActivity.mapTemplate!!)
            setIsRunningOnTablet(this@MapActivity.isRunningOnTablet)
            setMapAlertButton(findViewById<ImageView>(R.id.map_alert_button))
            setMapWarningButton(findViewById<ImageView>(R.id.wan_warning_button))
            setMapDeviceListButton(findViewById<ImageView>(R.id.map_device_list_button))
        }
    }

    /**
     * Copies the template geometry into fields; it is called only when mapTemplate is non-null.
     */
    private fun initMapAttributes() {
        mapSize = mapTemplate!!.mapSize
        mapCenterPoint = mapTemplate!!.mapCenterPoint
        wanStartPoint = mapTemplate!!.wanStartPoint
        connectivityBubbleStartPoint = mapTemplate!!.connectivityBubbleStartPoint
        connectivityBubbleCenterPoint = mapTemplate!!.connectivityBubbleCenterPoint
        connectivityBubbleEndPoint = mapTemplate!!.connectivityBubbleEndPoint
        wifiHnidGroupStartPoint = mapTemplate!!.wifiHnidGroupStartPoint
        cplHnidGroupStartPoint = mapTemplate!!.cplHnidGroupStartPoint
    }

    private fun displayProgressionOverlay(display: Boolean) {
        Logger.d(LOG_TAG, "entering")
        if (display) {
            if (!progressionOverlay.isVisible) {
                progressionOverlay.show(supportFragmentManager, DialogsTags.MAP_PROGRESSION_OVERLAY_TAG)
            }
        } else {
            if (progressionOverlay.isVisible) {
                progressionOverlay.dismiss()
            }
        }
    }

    private fun updateEasterEggItems() {
        // Release builds skip all of this.
        if (!appConfiguration.isInReleaseMode) {
            map.setDisplayDebugRectangle(appConfiguration.isInEasterEggMode)

            // Debug mode shows disconnected devices, debug views and the zoom label; normal mode
            // hides them.
            if (appConfiguration.isInEasterEggMode) {
                mapAdapter.setHideDisconnected(false)
                mapAdapter.setShowDebugViews(true)

                runOnUiThread {
                    val zoomView: TextView = findViewById(R.id.map_zoomlevel)
                    zoomView.visibility = View.VISIBLE
                }

            } else {
                mapAdapter.setHideDisconnected(true)
                mapAdapter.setShowDebugViews(false)

                runOnUiThread {
                    val zoomView: TextView = findViewById(R.id.map_zoomlevel)
                    zoomView.visibility = View.INVISIBLE
                }
            }

            // Re-applies the current zoom so the label and the map items follow the new mode.
            zoomLevelListener.onLevelChange(currentZoomLevel)
            zoomLevelListener.onZoomChange(currentZoomValue)

            runOnUiThread {
                mapAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showErrorDialog() {
        mTrackingManager.track(TrackingPage.MAP_ERROR)

        val dlg = InformMapErrorDialog()

        dlg.setListener(object:AbstractMessageDialog.AbstractMessageDialogListener{
            override fun onDialogClosed() {
                // Closing the error dialog closes the map.
                finish()
            }
        })

        runOnUiThread { dlg.show(supportFragmentManager, InformMapErrorDialog::class.java.name) }
    }

    /**
     * Affiche une boîte de dialogue indiquant que l'URL contient une action non supportée
     */
    private fun displayDeepLinkNotSupportedDialog(parPath: String) {
        val lDlgDeepLinkNotSupported = DeepLinkNotSupportedDialog.newInstance(parPath)
        lDlgDeepLinkNotSupported.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            // Both buttons go to the home page.
            override fun onOk() {
                goToHomePage(false)
            }

            override fun onCancel() {
                goToHomePage(false)
            }
        })
        lDlgDeepLinkNotSupported.show(supportFragmentManager, DialogsTags.DEEPLINK_NOT_SUPPORTED_DIALOG)
    }


    /**
     * Example: 12 connected IP devices other than the user's device and HNIDs, with 9 connected
     * wifi or ethernet items drawn, is an overflow. The result is always false when wifi and
     * ethernet devices are not drawn.
     */
    private fun hasDevicesOverflow(grdDeviceList: List<IGrdDevice>, withWifiAndEthernet: Boolean): Boolean {
        // How many devices are connected?
        val connectedDevices = grdDeviceList.filter { it.isConnected && it.connectionMode.isIpType() && !it.isMyDevice && !it.type.isHnid() }
        val connectedDevicesCount = connectedDevices.size

        // How many items display on the map?
        val wifiAndEthernetItems = mapItems.filter { type -> type.itemType == MapItemType.ITEM_WIFI || type.itemType == MapItemType.ITEM_ETHERNET }
        val connectedItems = wifiAndEthernetItems.filter { (it as DeviceMapItem).device.isConnected }
        val connectedItemsCount = connectedItems.size

        return withWifiAndEthernet && connectedDevicesCount > connectedItemsCount
    }

    private fun hasDevicesOutOfReach(grdDeviceList: List<IGrdDevice>): Boolean {
        // Returns true at the first connected wifi device that is not an HNID and whose carto node
        // lists either out-of-reach diagnostic.
        grdDeviceList.forEach { iGrdDevice ->
            if (iGrdDevice.isConnected
                    && !iGrdDevice.type.isHnid()
                    && iGrdDevice.connectionMode.isWifiType()
                    && iGrdDevice.cartoNode != null
                    && (iGrdDevice.cartoNode?.diagnosticList!!.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH)
                            || iGrdDevice.cartoNode?.diagnosticList!!.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH_5))) {

                return true
            }
        }
        return false
    }

    /**
     * first is true only at the top level, for a smart-wifi box with an accepted non-empty
     * software version and UNIFIED split status. second is then 1 for auto-channel on, 0 for off
     * and -1 when not yet known. Any other case gives (false, -1); for example, all conditions met
     * with auto-channel off gives (true, 0).
     */
    private fun getSmartWifiStatus(): Pair<Boolean, Int> {
        // Smart Wi-Fi is supported?
        val isSmartWiFiSupported = connectivityInstance.livebox?.capabilities?.hasSmartWifi() ?: false

        // Liveboxe software version is supported?
        val isSwSupported = softwareVersion?.takeIf { it.isNotEmpty() }
                ?.let { BoxVersionChecker.checkSmartWifiSoftwareVersion(it, connectivityInstance.livebox?.type)  } ?: false

        if (rootDeviceId == buildTopoLiveboxId
                && isSmartWiFiSupported
                && isSwSupported
                && splitWifiStatus == SplitWifiStatus.UNIFIED) {

            var smartWifiStatus = when (wifi24GhzAutoChannelEnabled) {
                true -> 1
                false -> 0
                else -> -1
            }
            return Pair(true, smartWifiStatus)

        } else {
            return Pair(false, -1)
        }
    }

    private fun showPollActivity() {
        Logger.d(LOG_TAG, "Display Survey View")

        val intent = Intent(Intent.ACTION_VIEW)
        // The survey URL is built from remote configuration plus box, app and customer data.
        val url = PoPoll.enrichPollUrl(erableCenter.getUrl("urlMapSurvey"), connectivityInstance.liveboxId, (application as GrdApplication).appVersion, erableCenter.getStringConstant("surveyPubKey") ?: "", mIdentityInstance.customerInfo?.internetAccessType, connectivityInstance.livebox?.formFactor)

        val uriUrl = Uri.parse(url)
        Logger.d(LOG_TAG, uriUrl.toString())
        intent.data = uriUrl
        // FLAG_ACTIVITY_NO_HISTORY keeps the poll screen out of the back stack once the user
        // leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        startActivity(intent)
    }

    private fun showDeviceDetailsActivity(device: IGrdDevice?) {
        // A null device means it left after the map was drawn; the dialog tells the user, and the
        // map is rebuilt with animation when the dialog closes.
        if (device != null) {
            isCacheDataUpdateRequired = true
            // To be sure that cache data updated when returning map activity (devices list)

            val intent = Intent(this, DeviceDetailsActivity::class.java)

            val extras = Bundle()
            intent.putExtra("deviceDisplayedId", device.id)
            intent.putExtra(PARAM_CALLED_FROM_MAP, true)
            startActivity(intent, extras)

        } else {
            // Show a dialog to inform the user the device has left the premise
            val deviceLeftMessage = DeviceLeftMessageDialog()
            deviceLeftMessage.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    refreshMapWithAnimation()
                }
            })
            deviceLeftMessage.show(supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
        }
    }

    private fun showWiFiRepeaterInstallActivity(repeaterId: String) {
        Logger.d(LOG_TAG, "entering")
        val intent = Intent(this@MapActivity, WiFiRepeaterInstallActivity::class.java)
        // The second extra marks the repeater as already installed.
        intent.putExtra("com.orange.mylivebox.fr.gui.smartwifi.PARAM_WIFI_REPEATER_ID", repeaterId)
        intent.putExtra("com.orange.mylivebox.fr.gui.smartwifi.IS_RPEATER_ALREADY_INSTALLED_EXTRA", true)
        startActivity(intent)
    }

    private fun showSmartWiFiDisabledActivity() {
        Logger.d(LOG_TAG, "entering")

        val intent = Intent(this@MapActivity, SmartWiFiDisabledActivity::class.java)
        intent.putExtra("CHANNEL_ID", wifi24GhzChannelSelected)
        startActivity(intent)
    }

    private fun showSmartWiFiPresentationActivity() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.MAP_WIFI_INTELL_MORE_INFO)
        startActivity(Intent(this@MapActivity, SmartWiFiPresentationActivity::class.java))
    }

    override fun needsTraffic(): Boolean {
        return true
    }

    /**
     * Counts what is drawn, not every device: connected device items by band, quality and
     * restriction, and connected devices in the HNID groups. The totals of connected and
     * disconnected devices come from deviceDetection.
     */
    private fun sendTrackingData() {
        val connectionsToTrack: Bundle = Bundle()

        var wifi24Green: Int = 0
        var wifi24Orange: Int = 0
        var wifi24Black: Int = 0
        var wifi5Green: Int = 0
        var wifi5Orange: Int = 0
        var wifi5Black: Int = 0
        var ethernetGreen: Int = 0
        var ethernetOrange: Int = 0
        var ethernetBlack: Int = 0

        var planifiedRestrictionCount: Int = 0
        var ongoingRestrictionCount: Int = 0
        var forbiddenRestrictionCount: Int = 0
        var onHoldForbiddenRestrictionCount: Int = 0

        var hnidsExtendersConnectedCount: Int = 0
        var hnidsCplConnectedCount: Int = 0

        for (mapItem: MapItem in mapItems) {
            when (mapItem.itemType) {
                MapItemType.ITEM_WIFI, MapItemType.ITEM_ETHERNET, MapItemType.ITEM_MY_DEVICE -> {
                    val deviceItem: DeviceMapItem = mapItem as DeviceMapItem
                    if (deviceItem.device.isConnected) {
                        when (deviceItem.device.connectionMode) {
                            // WIFI_UNKNOWN counts as 2.4 GHz, and medium and low quality both
                            // count as orange.
                            LinkType.WIFI_GUEST_2_4GHZ, LinkType.WIFI_2_4GHZ, LinkType.WIFI_UNKNOWN -> when (deviceItem.device.qualityLevel) {
                                QualityLevel.HIGH_QUALITY -> wifi24Green++
                                QualityLevel.MEDIUM_QUALITY -> wifi24Orange++
                                QualityLevel.LOW_QUALITY -> wifi24Orange++
                                QualityLevel.UNKNOWN_QUALITY -> wifi24Black++
                                else -> {}
                            }

                            LinkType.WIFI_GUEST_5GHZ, LinkType.WIFI_5GHZ -> when (deviceItem.device.qualityLevel) {
                                QualityLevel.HIGH_QUALITY -> wifi5Green++
                                QualityLevel.MEDIUM_QUALITY -> wifi5Orange++
                                QualityLevel.LOW_QUALITY -> wifi5Orange++
                                QualityLevel.UNKNOWN_QUALITY -> wifi5Black++
                                else -> {}
                            }

                            LinkType.ETHERNET -> when (deviceItem.device.qualityLevel) {
                                QualityLevel.HIGH_QUALITY -> ethernetGreen++
                                QualityLevel.MEDIUM_QUALITY -> ethernetOrange++
                                QualityLevel.LOW_QUALITY -> ethernetOrange++
                                QualityLevel.UNKNOWN_QUALITY -> ethernetBlack++
                                else -> {}
                            }

                            else -> {}
                        }
                        // Blacklisted devices are split into paused and not paused.
                        when (deviceItem.device.internetRestrictionState) {
                            GrdRestrictionStatus.STATUS_SCHEDULED_LATER -> planifiedRestrictionCount++
                            GrdRestrictionStatus.STATUS_SCHEDULED_NOW -> ongoingRestrictionCount++
                            GrdRestrictionStatus.STATUS_BLACKLISTED -> when (deviceItem.device.isPaused) {
                                true -> onHoldForbiddenRestrictionCount++
                                false -> forbiddenRestrictionCount++
                            }

                            else -> {}
                        }
                    }
                }

                MapItemType.ITEM_GROUP_HNID_CPL -> for (device: IGrdDevice in (mapItem as HnidsGroupMapItem).devices) {
                    if (device.isConnected)
                        hnidsCplConnectedCount++
                }

                MapItemType.ITEM_GROUP_HNID_WIFI -> for (device: IGrdDevice in (mapItem as HnidsGroupMapItem).devices) {
                    if (device.isConnected)
                        hnidsExtendersConnectedCount++
                }

                else -> {}
            }
        }

        connectionsToTrack.putInt(TrackingParam.CONNECTED_DEVICES_NB.toString(), deviceDetection.connectedDevicesCount)
        connectionsToTrack.putInt(TrackingParam.DISCONNECTED_DEVICES_NB.toString(), deviceDetection.disconnectedDevicesCount)

        connectionsToTrack.putInt(TrackingParam.MAP_NB_WIFI_24_GREEN.toString(), wifi24Green)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_WIFI_24_ORANGE.toString(), wifi24Orange)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_WIFI_24_BLACK.toString(), wifi24Black)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_WIFI_5_GREEN.toString(), wifi5Green)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_WIFI_5_ORANGE.toString(), wifi5Orange)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_WIFI_5_BLACK.toString(), wifi5Black)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_ETH_GREEN.toString(), ethernetGreen)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_ETH_ORANGE.toString(), ethernetOrange)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_ETH_BLACK.toString(), ethernetBlack)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_HNID_CPL.toString(), hnidsCplConnectedCount)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_HNID_EXT.toString(), hnidsExtendersConnectedCount)

        connectionsToTrack.putInt(TrackingParam.MAP_NB_RESTRICT_PLANNED.toString(), planifiedRestrictionCount)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_RESTRICT_ONGOING.toString(), ongoingRestrictionCount)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_RESTRICT_FORBIDDEN.toString(), forbiddenRestrictionCount)
        connectionsToTrack.putInt(TrackingParam.MAP_NB_RESTRICT_PAUSED.toString(), onHoldForbiddenRestrictionCount)

        mTrackingManager.track(TrackingPage.MAP, connectionsToTrack)
    }

    /**
     * Builds the tutorial steps in display order with pixel coordinates: connectivity bubble, WAN,
     * the user's device or else the first drawn device, the last restricted device, the speed test
     * and the wifi HNID group. Each step after the first two is added only when that element is on
     * the map.
     */
    fun tutorialSteps(): TutorialStepData {

        val steps: ArrayList<TutorialStep> = ArrayList()

        // Connectivity 1
        val connectivityWidth: Int = resources.getDimension(R.dimen.map_bubble_size3).toInt()
        val connectivity1: String = getString(R.string.map_tutorial_text_21)
        val connectivity1_x: Int = ((connectivityBubbleCenterPoint!!.x).dp2px)
        val connectivity1_y: Int = ((connectivityBubbleCenterPoint!!.y).dp2px)
        steps.add(TutorialStep(connectivity1, connectivity1_x, connectivity1_y, connectivityWidth * 0.8f))

        // WAN
        val wanWidth: Int = resources.getDimension(R.dimen.map_bubble_size2).toInt()
        val wan1: String = getString(R.string.map_tutorial_text_22)
        // Centres the step on the WAN bubble. With a start x of 200 and a 101 px bubble, this is
        // 200.dp2px + 50 (integer division).
        val wan1_x: Int = ((wanStartPoint!!.x).dp2px) + (wanWidth / 2)
        val wan1_y: Int = ((wanStartPoint!!.y).dp2px) + (wanWidth / 2)
        steps.add(TutorialStep(wan1, wan1_x, wan1_y, wanWidth * 0.8f))

        // My Device
        if (mapTemplate?.myDevicePosition != null && mapItems.any { it.itemType == MapItemType.ITEM_MY_DEVICE }) {

            // Offsets are fixed dp values added to the template position of the user's device.
            val me1: String = getString(R.string.map_tutorial_text_23)
            val me1_x: Int = ((mapTemplate?.myDevicePosition!!.x).dp2px) + 36.dp2px
            val me1_y: Int = ((mapTemplate?.myDevicePosition!!.y).dp2px) + 48.dp2px
            steps.add(TutorialStep(me1, me1_x, me1_y, wanWidth * 0.8f))

            val me2: String = getString(R.string.map_tutorial_text_24)
            val me2_x: Int = ((mapTemplate?.myDevicePosition!!.x).dp2px) + 36.dp2px
            val me2_y: Int = ((mapTemplate?.myDevicePosition!!.y).dp2px) + 120.dp2px
            steps.add(TutorialStep(me2, me2_x, me2_y, wanWidth * 0.5f))

        } else {

            (mapItems.firstOrNull { it.itemType == MapItemType.ITEM_WIFI || it.itemType == MapItemType.ITEM_ETHERNET } as? DeviceMapItem)?.let {
                // With BOTTOM orientation the first step sits lower and the second higher than
                // with any other orientation.
                if (it.position.orientation == MapTemplate.Orientation.BOTTOM) {

                    val d1: String = getString(R.string.map_tutorial_text_23)
                    val d1_x: Int = ((it.x).dp2px) + 30.dp2px
                    val d1_y: Int = ((it.y).dp2px) + 75.dp2px
                    steps.add(TutorialStep(d1, d1_x, d1_y, wanWidth * 0.8f))

                    val d2: String = getString(R.string.map_tutorial_text_24)
                    val d2_x: Int = ((it.x).dp2px) + 30.dp2px
                    val d2_y: Int = ((it.y).dp2px) + 30.dp2px
                    steps.add(TutorialStep(d2, d2_x, d2_y, wanWidth * 0.5f))

                } else {

                    val d1: String = getString(R.string.map_tutorial_text_23)
                    val d1_x: Int = ((it.x).dp2px) + 30.dp2px
                    val d1_y: Int = ((it.y).dp2px) + 48.dp2px
                    steps.add(TutorialStep(d1, d1_x, d1_y, wanWidth * 0.8f))

                    val d2: String = getString(R.string.map_tutorial_text_24)
                    val d2_x: Int = ((it.x).dp2px) + 30.dp2px
                    val d2_y: Int = ((it.y).dp2px) + 108.dp2px
                    steps.add(TutorialStep(d2, d2_x, d2_y, wanWidth * 0.5f))

                }
            }
        }

        // Restriction: the last device map item with an active restriction
        var bodyYOffset: Int = 37
        // The loop keeps overwriting, so the last restricted item in mapItems is the one used.
        var restrictedItem: DeviceMapItem? = null
        for (mapItem: MapItem in mapItems) {
            (mapItem as? DeviceMapItem)?.let {
                Logger.d(LOG_TAG, "#Tuto: found device map item: ${it.device.id}")
                if (it.device.internetRestrictionState == GrdRestrictionStatus.STATUS_BLACKLISTED ||
                            it.device.internetRestrictionState == GrdRestrictionStatus.STATUS_SCHEDULED_NOW || it.device.internetRestrictionState == GrdRestrictionStatus.STATUS_SCHEDULED_LATER
                    ) {
                    restrictedItem = it
                }
            }
        }
        restrictedItem?.let {
            if (it.position.orientation == MapTemplate.Orientation.BOTTOM) {
                // A BOTTOM item moves the step from 37 dp to 90 dp below the item's y.
                bodyYOffset = 90
            }
            val forbid1: String = getString(R.string.map_tutorial_text_25)
            val forbid1_x: Int = ((it.x).dp2px) + 11.dp2px
            val forbid1_y: Int = ((it.y).dp2px) + bodyYOffset.dp2px
            val width: Float = 30.dp2px.toFloat()
            steps.add(TutorialStep(forbid1, forbid1_x, forbid1_y, width))
        }

        // Speed
        if (wanItem.hasSpeedTest) {
            val speedWidth: Float = wanWidth.toFloat()
            val speed1: String = getString(R.string.map_tutorial_text_26)
            val speed1_x: Int = ((wanStartPoint.x).dp2px) + 192.dp2px
            val speed1_y: Int = ((wanStartPoint!!.y).dp2px) + (wanWidth / 2)
            steps.add(TutorialStep(speed1, speed1_x, speed1_y, speedWidth))
        }

        // Wifi HNID
        if (wifiHnidList.size > 0) {
            val wifiWifi: Int = resources.getDimension(R.dimen.map_bubble_size1).toInt()
            val wifi1: String = getString(R.string.map_tutorial_text_27)
            val wifi1_x: Int = ((wifiHnidGroupStartPoint!!.x).dp2px) + (wifiWifi / 2)
            val wifi1_y: Int = ((wifiHnidGroupStartPoint!!.y).dp2px) + (wifiWifi / 2)
            steps.add(TutorialStep(wifi1, wifi1_x, wifi1_y, wifiWifi.toFloat()))
        }

        // The container size in pixels is passed along with the steps.
        return TutorialStepData(steps, findViewById<ZoomLayout>(R.id.map_container).width, findViewById<ZoomLayout>(R.id.map_container).height)
    }

    /**
     * Per-device events need no work here; the device list refreshes the map only through
     * onDevicesListRefreshed.
     */
    override fun onDeviceArrived(newDevice: IGrdDevice) {
    }

    override fun onDeviceLeft(leftDevice: IGrdDevice) {
    }

    override fun onDeviceChanged(updatedDevice: IGrdDevice) {
    }

    override fun onGetCartographyFinished() {
    }

    override fun onMonitoringStopped() {
    }

    override fun onDeviceRemoved(removedDevice: IGrdDevice) {
    }

    override fun onDevicesRestrictionsRefreshed() {
    }

}
