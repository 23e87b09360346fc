package com.orange.mylivebox.fr.gui.map

import android.graphics.Point
import android.util.Size
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.eventmanager.impl.AutoDiagQueueState
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog
import com.orange.mylivebox.fr.gui.map.dialog.MapProgressionOverlay
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.IMapTemplate
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.process.survey.PoPoll
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.tools.logger.Logger
import javax.inject.Inject

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener, DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    val LOG_TAG: String = MapActivity::class.java.simpleName

    private lateinit var buildTopoLiveboxId: String
    private var rootDeviceId: String? = null

    private var mapSize: Size? = null
    private lateinit var mapCenterPoint: Point

    private lateinit var mapBubbleManager: MapBubbleManager
    private lateinit var rootDeviceItem: BubbleMapItem

    private val bubbleManagerEventHandler = object : IBubbleManagerEventHandler {
    }

    private lateinit var wanItem: WanMapItem
    private var wanStartPoint: Point? = null

    private var connectivityBubbleStartPoint: Point? = null
    private var connectivityBubbleCenterPoint: Point? = null
    private var connectivityBubbleEndPoint: Point? = null

    private var wifiHnidGroupStartPoint: Point? = null
    private var cplHnidGroupStartPoint: Point? = null

    private lateinit var infoIconAnimation: Animation
    private val progressionOverlay = MapProgressionOverlay()

    private var mapSurvey: PoPoll? = null

    private var annotationCount = 0
    private var isTutorialDisabled = false
    private var isPollDisabled = false
    private var isDevicesDataUpdateRequired = false
    private var isCacheDataUpdateRequired = false

    private var mapTemplate: IMapTemplate? = null

    private var isControlPanelOpen = false

    private fun switchControlPanelState(isPanelOpen: Boolean) {
        isControlPanelOpen = isPanelOpen
        if (isPanelOpen) {
            runOnUiThread {
                findViewById<ImageView>(R.id.map_control_panel_arrow_img).animate().rotation(180f)
                // Open, the panel's bottom edge lines up with the bottom of the map container.
                findViewById<LinearLayout>(R.id.map_control_panel_layout).animate().y((findViewById<ZoomLayout>(R.id.map_container).height - findViewById<LinearLayout>(R.id.map_control_panel_layout).height).toFloat())
            }
        } else {
            runOnUiThread {
                findViewById<ImageView>(R.id.map_control_panel_arrow_img).animate().rotation(0f)
                // Collapsed, only the arrow strip plus a 10dp margin stays visible; e.g. container
                // 1000px, arrow 60px, 10dp at density 2 (20px) gives y = 920.
                findViewById<LinearLayout>(R.id.map_control_panel_layout).animate().y((findViewById<ZoomLayout>(R.id.map_container).height - findViewById<RelativeLayout>(R.id.map_control_panel_arrow_layout).height - 10.dp2px).toFloat())
            }

        }
    }

    private fun forceDeviceRefresh() {
        // The flag is set before the refresh, so repeated taps start neither a second refresh nor
        // a second overlay until it is reset; the panel closes either way.
        if (!isDevicesDataUpdateRequired) {
            displayProgressionOverlay(true)
            isDevicesDataUpdateRequired = true
            deviceDetection.refreshDevicesList()
        }
        switchControlPanelState(false)
    }

    private fun showLegend() {
        switchControlPanelState(false)
        showScreenRef("MAP_02")
        findViewById<ImageView>(R.id.map_device_list_button).visibility = View.INVISIBLE
        if (isRunningOnPhone()) {
            title = getString(R.string.map_legend_activity_title)
            supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
            supportActionBar?.setHomeActionContentDescription(R.string.common_close)
            // VISIBLE is set at start so the legend can be seen while it slides or fades in.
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
        if (isRunningOnPhone()) {
            title = getString(R.string.map_activity_title)
            supportActionBar?.setHomeAsUpIndicator(0)
            supportActionBar?.setHomeActionContentDescription(0)
            // On phones the legend slides out to the left by its own width; INVISIBLE at the end
            // keeps its layout space for the next slide-in.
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

    private fun centerMap() {
        // The template point is in dp, so it is converted to pixels before centring.
        findViewById<ZoomLayout>(R.id.map_container).centerOn(mapCenterPoint.x.dp2px, mapCenterPoint.y.dp2px, true)
        switchControlPanelState(false)
    }

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var storage: IStorage

    @Inject
    lateinit var storageInstance: IStorage

    private var rootDeviceType: String? = null

    private var connectionType: ConnectionType? = null

    /*
     * Services results implementation
     */
    override fun onRequestCompleted(result: Any) {
        showWanSpeedTestValue(false)
        runOnUiThread {
            showPulsatingInfoIcon()
        }
    }

    override fun onAutoDiagStatusChange(newState: AutoDiagQueueState) {
        when (newState) {
            AutoDiagQueueState.WAITING, AutoDiagQueueState.RUNNING -> {
                showWanSpeedTestValue(true)
            }
            else -> {
                // Any state other than WAITING or RUNNING goes down the error path with no error
                // code.
                onAutoDiagError(null)
            }
        }
    }

    override fun onAutoDiagError(errorCode: String?) {
        // The WAN item is changed and the icon animated on the UI thread, because this callback
        // may arrive on another thread.
        runOnUiThread {
            wanItem.run {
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
            // The count is stored after incrementing, so the stored value equals the number of
            // animations shown; after the third it holds 3 and later results only log.
            annotationCount++
            storage.setNumberForKey("annotationCountKey", annotationCount)
            // The safe call skips the animation when the current layout has no info image.
            findViewById<ImageView>(R.id.rl_map_pattern_wan_speed_info_img)?.startAnimation(infoIconAnimation)
        }
    }

    private fun showWanSpeedTestValue(testInProgress: Boolean) {
        if (testInProgress) {
            runOnUiThread {
                wanItem.run {
                    hasSpeedTest = true
                    // The previous speed text is cleared while the test runs, so no stale result
                    // shows next to the running indicator.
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
        eventManager.latestSpeedTestResult?.let {
            return VariousFormatter.formatSpeed(this, it.downstreamRate)
        }
        // With no speed test result yet, the WAN item shows an empty speed value.
        return ""
    }

    private fun parseIntent() {
        // Each flag is OR-ed with its extra, so once true it stays true; a later intent without
        // the extra never clears it.
        isTutorialDisabled = isTutorialDisabled || intent.getBooleanExtra("disableTutorial", false)
        isPollDisabled = isPollDisabled || intent.getBooleanExtra("disablePoll", false)
        isDevicesDataUpdateRequired = isDevicesDataUpdateRequired || intent.getBooleanExtra("useFreshData", false)
        isCacheDataUpdateRequired = isCacheDataUpdateRequired || intent.getBooleanExtra("useCacheData", false)
    }

    private fun returnOnPreviousActivity() {
        if (isPollDisabled) {
            super.onBackPressed()
        } else {
            mapSurvey?.getDialog(object : ThreeChoicesDialog.ThreeChoicesDialogListener {
                override fun onChoice1() {
                    showPollActivity()
                    // The map is finished rather than popped with back, so returning from the poll
                    // does not land on the map again.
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

    private fun initMapBubbleManager(): MapBubbleManager {
        return MapBubbleManager(
            this,
            bubbleManagerEventHandler
        ).apply {
            deviceDetection = this@MapActivity.deviceDetection
            storageInstance = this@MapActivity.storageInstance
            trackingManager = mTrackingManager
            resources = this@MapActivity.resources
            buildTopoLiveboxId = this@MapActivity.buildTopoLiveboxId
            rootDeviceId = this@MapActivity.rootDeviceId
            // initMapAttributes and this method require mapTemplate to be set first;
            // buildTopoLiveboxId must also be initialised, or the lateinit read throws.
            mapTemplate = this@MapActivity.mapTemplate!!
            setIsRunningOnTablet(this@MapActivity.isRunningOnTablet())
            mapAlertButton = findViewById<ImageView>(R.id.map_alert_button)
            mapWarningButton = findViewById<ImageView>(R.id.wan_warning_button)
            mapDeviceListButton = findViewById<ImageView>(R.id.map_device_list_button)
        }
    }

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
            // The visibility checks keep show and dismiss from being called twice on the same
            // overlay.
            if (!progressionOverlay.isVisible) {
                progressionOverlay.show(supportFragmentManager, DialogsTags.MAP_PROGRESSION_OVERLAY_TAG)
            }
        } else {
            if (progressionOverlay.isVisible) {
                progressionOverlay.dismiss()
            }
        }
    }

}
