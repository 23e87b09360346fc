package com.orange.mylivebox.fr.gui.map

import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Handler
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Size
import android.view.MotionEvent
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.map.adapter.MapAdapter
import com.orange.mylivebox.fr.gui.map.tutorial.TutorialFragment
import com.orange.mylivebox.fr.gui.map.view.MapView
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.LiveboxMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.map.MiniLiveboxMapItem
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.process.survey.MapSurvey
import com.orange.mylivebox.fr.process.survey.PoPoll
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.tools.logger.Logger
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener,
    DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    private var mapSurvey: PoPoll? = null

    private val mapHandler = Handler()


    private var isTouchEventBlocked = false

    private var mapTutoCurrentlyDisplayed = false
    private val tutorialFragment = TutorialFragment()

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var storageInstance: IStorage

    private var isTutorialDisabled = false

    private lateinit var buildTopoLiveboxId: String
    private lateinit var liveboxItem: LiveboxMapItem
    private lateinit var map: MapView
    private lateinit var mapAdapter: MapAdapter
    private lateinit var mapBubbleManager: MapBubbleManager
    private lateinit var miniLiveboxItem: MiniLiveboxMapItem
    private lateinit var wanItem: WanMapItem
    private val LOG_TAG = MapActivity::class.java.simpleName
    private var isDevicesDataUpdateRequired = false
    private val mapItems = ArrayList<MapItem>()
    private var lastUpdateTimestamp = 0L
    private var mapSize = Size(0, 0)
    private var mapCenterPoint = Point()
    private var wanStartPoint = Point()
    private var connectivityBubbleStartPoint = Point()
    private var connectivityBubbleCenterPoint = Point()
    private val runningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()
    private var splitWifiStatus: SplitWifiStatus? = null
    private var rootDeviceId: String? = null

    private val runnableAnimation3 = Runnable {

    }
    private val runnableAnimation4 = Runnable {

    }
    private val runnableAnimation5 = Runnable {

    }


    private fun getLiveboxSplitWifiStatus() {
        val livebox = connectivityInstance.livebox
        // Split Wi-Fi status is only requested when the livebox reports Wi-Fi settings splitting.
        if (livebox?.capabilities != null && livebox.capabilities.hasWifiSettingsSplitting()) {
            val getSplitWifiStatusRequest = livebox.splitWifiStatus
            getSplitWifiStatusRequest.setListener(object : ILiveboxRequestListener<SplitWifiStatus> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<SplitWifiStatus>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    // Intermediate statuses are ignored. Success stores the result and refreshes
                    // the Smart Wi-Fi alert, and any other finished state stores UNKNOWN.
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
            // The request is tracked only if it was ready and the livebox accepted it.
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
     * The capability is checked before authentication. A missing map service shows a dialog, while
     * an unauthenticated livebox returns false with no message.
     */
    private fun startMap(): Boolean {

        if (!checkMapCapability())
            return false

        if (!checkLBAuthenticated())
            return false

        val liveboxId = connectivityInstance.liveboxId
        // The survey is only created and counted when a livebox id is known.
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


    private fun checkLBAuthenticated(): Boolean {
        // A missing livebox counts as not authenticated.
        return connectivityInstance.livebox?.isAuthenticated ?: false
    }

    /**
     * The tutorial is needed only outside remote access, when not disabled, and when the stored
     * first-use flag is not true. A missing flag counts as never shown.
     */
    private fun isTutorialNeeded(): Boolean {
        Logger.d(LOG_TAG, "entering")
        //If it is not a remote access and the tutorial has never been displayed, start the tutorial
        return !(AccessType.REMOTE == mConnectivityInstance.liveboxAccessType) &&
                !isTutorialDisabled &&
                !(storageInstance.getBooleanForKey("MAP_FIRST_USE_DISPLAYED") ?: false)
    }

    /**
     * Falls back to "" when the package info cannot be found.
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

    private fun refreshMapWithAnimation() {
        Logger.d(LOG_TAG, "entering")
        // No refresh runs while the tutorial is shown.
        if (!mapTutoCurrentlyDisplayed) {
            lastUpdateTimestamp = System.currentTimeMillis()

            mapBubbleManager.reset()

            //init refreshing with no devices data:
            isDevicesDataUpdateRequired = false

            blockTouchEvent(true)

            // Remove all the runnables
            mapHandler.removeCallbacks(runnableAnimation3)
            mapHandler.removeCallbacks(runnableAnimation4)
            mapHandler.removeCallbacks(runnableAnimation5)
            map.setAnimateStaticElements(true)
            // Centers at scale 0.5 on phones and 0.75 elsewhere. With mapSize 2000x1600 dp at
            // density 2, the center is (2000, 1600) px.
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
                // The adapter is notified right after the clear so it never holds positions for
                // items that are gone.
                mapAdapter.notifyDataSetChanged()

                refreshMapItems(false)
            }

            // Handler messages with equal delay run in post order, so the tutorial posted below at
            // 1000 ms starts right after animation3. Otherwise animation4 follows at 2000 ms and
            // animation5 at 3000 ms.
            mapHandler.postDelayed(runnableAnimation3, 1000L)


            if (isTutorialNeeded()) {
                // start tutorial after animation3
                mapHandler.postDelayed({
                    startTutorial()
                }, 1000L)
            } else {
                // now start animation4
                mapHandler.postDelayed(runnableAnimation4, 2000L)
                // now start animation5
                mapHandler.postDelayed(runnableAnimation5, 3000L)
            }
        }
    }

    private fun startTutorial() {
        // unblock touch events
        blockTouchEvent(false)
        // Device detection updates stop while the tutorial runs.
        deviceDetection.removeListener(this)

        // center the map:
        findViewById<ZoomLayout>(R.id.map_container).centerOn(
            1f,
            mapCenterPoint.x.dp2px,
            mapCenterPoint.y.dp2px,
            true
        )
        // Adds the tutorial only if it is not already the first fragment, so repeated calls do not
        // stack copies. mapTutoCurrentlyDisplayed is set only when a fragment is actually added.
        if (supportFragmentManager.fragments.size == 0 || supportFragmentManager.fragments[0] !is TutorialFragment) {
            supportFragmentManager.beginTransaction()
                .add(R.id.map_layout__tutorial_container, tutorialFragment, TutorialFragment::class.java.name)
                .commit()

            mapTutoCurrentlyDisplayed = true
        }
    }

    internal fun resetMap(clearMap: Boolean, newRootId: String?) {
        // clearMap re-roots on buildTopoLiveboxId, which must already be initialized or Kotlin
        // throws. Otherwise newRootId is used as given, including null.
        rootDeviceId = if (clearMap) {
            mapItems.clear()
            buildTopoLiveboxId
        } else {
            newRootId
        }
        fadeOutMapThenRefresh(true)
    }

    private fun unZoomMap() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        // Translates so the connectivity bubble center sits at the screen center. A 200 dp center
        // at density 2 on a 1080 px wide screen gives x = 400 - 540 = -140.
        animateZoomAndTranslateTo(1f, connectivityBubbleCenterPoint.x.dp2px - screenWidth / 2, connectivityBubbleCenterPoint.y.dp2px - screenHeight / 2, null)
    }

    private fun animateZoomAndTranslateTo(scale: Float, x: Float, y: Float, animationListener: ZoomLayout.AnimationListener?) {
        // The listener is registered before the animation is posted, so it is in place when the
        // animation starts.
        animationListener?.let { findViewById<ZoomLayout>(R.id.map_container).registerAnimationListener(it) }
        findViewById<ZoomLayout>(R.id.map_container).handler.post {
            findViewById<ZoomLayout>(R.id.map_container).animateZoomAndTranslateTo(scale, x, y)
        }
    }

    private fun animateDeviceAlertIcon() {
        // Showing and animating the alert icon are separate adapter flags, and both are set.
        mapAdapter.showDeviceAlertIcon = true
        mapAdapter.animateDeviceAlertIcon = true
    }

    internal fun blockTouchEvent(block: Boolean) {
        if (block) {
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

            // The synthetic ACTION_UP at (0,0) ends any press already in progress, so a gesture
            // begun before blocking does not stay pressed. It goes to super.dispatchTouchEvent so
            // it reaches the view hierarchy directly.
            super.dispatchTouchEvent(lMotionEvent)
        } else {
            isTouchEventBlocked = false
        }
    }

    /**
     * Creates the livebox, mini livebox and WAN items at their start points, without bubbles
     */
    private fun initializeLiveboxAndWanItems () {
        // Items start at their start points with no bubbles. The livebox starts at the
        // connectivity bubble start point, while the mini livebox and WAN share wanStartPoint.
        liveboxItem = LiveboxMapItem(
            MapItemType.ITEM_LIVEBOX,
            deviceDetection.currentLiveboxDevice,
            "",
            GrdRestrictionStatus.STATUS_NOT_SCHEDULED,
            connected = false,
            error = false,
            nbParticipants = 0,
            x = connectivityBubbleStartPoint.x,
            y = connectivityBubbleStartPoint.y,
            bubble = null)
        miniLiveboxItem = MiniLiveboxMapItem(
            MapItemType.ITEM_MINI_LIVEBOX,
            "",
            error = false,
            x = wanStartPoint.x,
            y = wanStartPoint.y,
            bubble = null)
        wanItem = WanMapItem(
            MapItemType.ITEM_WAN,
            "",
            "",
            connected = false,
            error = false,
            "",
            false,
            x = wanStartPoint.x,
            y = wanStartPoint.y,
            bubble = null)
    }

}
