package com.orange.mylivebox.fr.gui.map

import android.graphics.Point
import android.os.Handler
import android.util.Size
import android.view.animation.Animation
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.map.adapter.MapAdapter
import com.orange.mylivebox.fr.gui.map.dialog.MapProgressionOverlay
import com.orange.mylivebox.fr.gui.map.tutorial.TutorialFragment
import com.orange.mylivebox.fr.gui.map.view.MapView
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.HnidMapItem
import com.orange.mylivebox.fr.process.map.IMapTemplate
import com.orange.mylivebox.fr.process.map.LiveboxMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MiniLiveboxMapItem
import com.orange.mylivebox.fr.process.map.ParentsGroupHnidMapItem
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.process.survey.PoPoll
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

import javax.inject.Inject

class MapActivity :
    AbstractGrdToothpickFragmentActivity(),
    IMonitorListener,
    DeviceDetectionListener,
    IMapClickListener,
    IEventManagerWrapperListener {

    companion object {
        private const val ANNOTATION_COUNT_KEY = "annotationCountKey"
        const val DISABLE_POLL = "disablePoll"
        const val DISABLE_TUTORIAL = "disableTutorial"
        const val PRIORITIZE_BUBBLE = "prioritizeBubble"
        const val PRIORITIZE_DEVICE_ID = "prioritizeDeviceId"
        const val USE_CACHE_DATA = "useCacheData"
        const val USE_FRESH_DATA = "useFreshData"
        /**
         * Animation durations in milliseconds, as Long values.
         */
        const val fadeInDuration = 1000L
        const val fadeOutDuration = 500L
    }

    val LOG_TAG = MapActivity::class.java.name
    private var isDevicesDataUpdateRequired = true

    val mapItems = ArrayList<MapItem>()
    private val monitoredValues = ArrayList<MonitoredValueId>()

    private var liveboxItem: LiveboxMapItem? = null
    private var miniLiveboxItem: MiniLiveboxMapItem? = null
    private lateinit var wanItem: WanMapItem
    private var hnidItem: HnidMapItem? = null
    private var parentsGroupHnidItem: ParentsGroupHnidMapItem? = null

    private lateinit var map: MapView
    private lateinit var mapAdapter: MapAdapter
    private lateinit var mapBubbleManager: MapBubbleManager

    private var wanLinkType = LiveboxConnectionMode.UNKNOWN
    var wanString = ""

    private var currentZoomLevel = ZoomLayout.ZoomLevel.LEVEL_2
    var currentZoomValue = 100

    /**
     * Wall-clock milliseconds, taken when the activity object is constructed.
     */
    private var lastUpdateTimestamp = System.currentTimeMillis()
    /**
     * The no-argument Handler binds to the looper of the constructing thread. For an activity that
     * is the main thread, so posted runnables can touch views.
     */
    private val mapHandler = Handler()
    private var currentDepthLevel = 0

    private val progressionOverlay = MapProgressionOverlay()

    /**
     * All geometry starts at zero and holds no layout meaning until it is assigned.
     */
    private var mapSize = Size(0, 0)
    private var mapCenterPoint = Point(0, 0)
    private var wanStartPoint = Point(0, 0)
    private var connectivityBubbleStartPoint = Point(0, 0)
    private var connectivityBubbleCenterPoint = Point(0, 0)
    private var connectivityBubbleEndPoint = Point(0, 0)
    private var wifiHnidGroupStartPoint = Point(0, 0)
    private var cplHnidGroupStartPoint = Point(0, 0)
    private lateinit var buildTopoLiveboxId: String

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

    private val cplHnidList: List<IGrdDevice> = ArrayList()
    private val wifiHnidList: List<IGrdDevice> = ArrayList()

    private var lastWifiStatus: LiveboxServiceStatus = LiveboxServiceStatus.UNKNOWN
    /**
     * The initial value marks the restriction status as unknown, kept distinct from any real
     * status.
     */
    private var lastWifiRestrictionStatus: GrdRestrictionStatus =
        GrdRestrictionStatus.STATUS_NOT_RETRIEVED_YET

    /**
     * Iteration works on a snapshot, so requests can be added or removed while the list is being
     * walked without ConcurrentModificationException.
     */
    private val runningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()

    private var family: IFamily? = null
    /**
     * Null means the auto-channel setting has not been read yet.
     */
    private var wifi24GhzAutoChannelEnabled: Boolean? = null
    private var wifi24GhzChannelSelected = 0
    private var softwareVersion: String? = null

    @Inject
    lateinit var storage: IStorage

    private var splitWifiStatus: SplitWifiStatus = SplitWifiStatus.UNKNOWN
    private var rootDeviceId = ""
    private val badlyPositionedwifiRepeaterList = ArrayList<IGrdDevice>()

    private var isTutorialDisabled = false
    private val tutorialFragment = TutorialFragment()
    private var mapTutoCurrentlyDisplayed = false
    private var isControlPanelOpen = false
    private var isTouchEventBlocked = false

    @Inject
    lateinit var pushStatsManager: PushStatsManager
    @Inject
    lateinit var erableCenter: IErableCenter

    private var mapTemplate: IMapTemplate? = null
    private var mapSurvey: PoPoll? = null
    private var isPollDisabled = false
    private var infoIconAnimation: Animation? = null
    private var annotationCount = 0

    private var isCacheDataUpdateRequired = false

    private val zoomLevelListener = ZoomLevelListener(this)

    /**
     * Forwards bubble manager callbacks to this activity's map, zoom and navigation methods.
     */
    private val bubbleManagerEventHandler: IBubbleManagerEventHandler =
        object : IBubbleManagerEventHandler {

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
                animationListener: ZoomLayout.AnimationListener
            ) {
                animateZoomAndTranslateTo(scale, x, y, animationListener)
            }

            override fun onAnimateDeviceAlertIcon() {
                animateDeviceAlertIcon()
            }

            // A null MAC address is passed on as an empty string, because the install screen takes
            // a non-null value.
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
     * Runs on mapHandler and redraws the map items. Tracking is sent at most once per activity
     * instance. The flag is cleared before sendTrackingData runs, so a failing send is not retried
     * on a later run.
     */
    private val runnableAnimation3 = Runnable {
        Logger.d(LOG_TAG, "entering")
        refreshMapItems(true)
        if (shouldSendTracking) {
            shouldSendTracking = false
            sendTrackingData()
        }

    }

    private inner class RunnableAnimation4 : Runnable {
        override fun run() {
            unZoomMap()
        }
    }

    private inner class RunnableAnimation5 : Runnable {
        override fun run() {
            // Zooms to 3x with a translation equal to the negated connectivity bubble end point.
            // For example, an end point of (200, 150) gives a translation of (-200, -150). While
            // that point is still (0, 0), there is no translation at all.
            bubbleManagerEventHandler.onAnimateZoomAndTranslateTo(
                3.0f,
                -connectivityBubbleEndPoint.x.toFloat(),
                -connectivityBubbleEndPoint.y.toFloat(),
                object : ZoomLayout.AnimationListener {
                    override fun onAnimationStart() {}

                    // The device alert icon animates only after the zoom animation has finished,
                    // never alongside it.
                    override fun onAnimationEnd() {
                        bubbleManagerEventHandler.onAnimateDeviceAlertIcon()
                    }

                    override fun onAnimationRepeat() {}
                })
        }
    }

    /**
     * Each runnable is held as a single instance because Handler.removeCallbacks matches by
     * identity. A fresh Runnable could be posted but never removed. The inner classes keep a
     * reference to the activity.
     */
    private val runnableAnimation4: Runnable = RunnableAnimation4()
    private val runnableAnimation5: Runnable = RunnableAnimation5()
}
