package com.orange.mylivebox.fr.gui.map

import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.MonitoredValueId
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdAppSessionData
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.devices.DeviceListActivity
import com.orange.mylivebox.fr.gui.map.adapter.MapAdapter
import com.orange.mylivebox.fr.gui.map.view.MapView
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.MapTemplate
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.vibrates
import com.orange.tools.logger.Logger

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener, DeviceDetectionListener,
	IMapClickListener, IEventManagerWrapperListener {

	private val LOG_TAG: String = MapActivity::class.java.simpleName

	private var shouldSendTracking = true
	private var isTouchEventBlocked: Boolean = false

	/************************************ Method related to the map feature *****************************/
	override fun onCreate(savedInstanceState: Bundle?) {
		Logger.d(LOG_TAG, "entering")

		super.onCreate(savedInstanceState)

		initLayoutAndActionbar(R.layout.map_activity)
		title = getString(R.string.map_activity_title)
		mapTemplate = MapTemplate.getMapTemplateFromJson(this, R.raw.map_template)
		mapTemplate?.let {
			initMapAttributes()
		} ?: run {
			Logger.e(LOG_TAG, "dataMap is null")
			showErrorDialog()
		}

		// With no Livebox this falls back to an empty id. Both ids start equal, and back
		// navigation compares them to tell whether the map shows the root node.
		rootDeviceId = mConnectivityInstance.livebox?.getBuildTopologyLiveboxId() ?: ""
		buildTopoLiveboxId = rootDeviceId
		map = MapView(this)
		mapAdapter = MapAdapter(this, mapItems)
		mapBubbleManager = initMapBubbleManager()

		parseIntent()

		// Are the Devices out of reach icons already shown once ?
		mapAdapter.setShowDeviceAlertIcon(GrdAppSessionData.getDevicesOutOfReachIconsAlreadyDisplayedOnce())
		mapAdapter.setMinSize(connectivityBubbleEndPoint.x, connectivityBubbleEndPoint.y)

		infoIconAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse_info_icon)

		// Size and center are given in dp and converted to px, so the map view, the zoom content
		// size and the center point all use the same units.
		map.layoutParams = RelativeLayout.LayoutParams(
			mapSize.width.dp2px,
			mapSize.height.dp2px
		)
		findViewById<ZoomLayout>(R.id.map_container).addView(map, 0)
		findViewById<ZoomLayout>(R.id.map_container).setContentSize(mapSize.width.dp2px, mapSize.height.dp2px)
		findViewById<ZoomLayout>(R.id.map_container).setCenterCoordinates(
			Point(mapCenterPoint.x.dp2px, mapCenterPoint.y.dp2px)
		)

		val value = storage.getNumberForKey("annotationCountKey")
		// A missing stored count starts at 0.
		annotationCount = value?.toInt() ?: 0

		initializeLiveboxAndWanItems()

		monitoredValues.add(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
		monitoredValues.add(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)

		map.adapter = mapAdapter

		// Intercept clicks on the transparent layout
		findViewById<LinearLayout>(R.id.map_control_panel_transparent_layout).setOnClickListener { }

		// Control the state of the control panel depending of its current state
		findViewById<RelativeLayout>(R.id.map_control_panel_arrow_layout).setOnClickListener {
			// Only opening the panel is tracked.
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
				switchControlPanelState(false)
			}
			// Returning false leaves the touch unconsumed, so the same gesture still drags or
			// zooms the map after the panel is closed.
			false
		}
		map.registerMapListener(this)
		mapAdapter.registerMapListener(this)

		// Hide the legend when clicking its close button or outside of it
		findViewById<ImageView>(R.id.map_legend__close__button)?.setOnClickListener { hideLegend() }
		findViewById<ConstraintLayout>(R.id.map_legend__translucent_root__layout)?.setOnClickListener { hideLegend() }

		// Launch Customer device list Activity
		findViewById<ImageView>(R.id.map_device_list_button).setOnClickListener {
			switchControlPanelState(false)
			isCacheDataUpdateRequired = true
			mTrackingManager.trackEvent(TrackingEvent.MAP_CLIC_TO_LIST)
			// CLEAR_TOP with SINGLE_TOP reuses an existing device list instance in the task
			// instead of stacking a new one.
			startActivity(Intent(this, DeviceListActivity::class.java).apply {
				addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
				addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
			})
		}

		if (startMap()) {
			// With no devices detected yet, the map waits behind the progress overlay. Otherwise
			// drawing is deferred until the container is measured.
			if (deviceDetection.connectedDevicesCount == 0) {
				isDevicesDataUpdateRequired = true
				runOnUiThread { displayProgressionOverlay(true) }
			} else {
				// Runs once the zoom layout has a size, so refreshing and animating use real
				// dimensions.
				findViewById<ZoomLayout>(R.id.map_container).afterMeasured {
					Logger.i(LOG_TAG, "checkFirstUse : AfterMeasure, animate map")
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
		// Replacing the stored intent makes later reads of intent, such as the bubble check, use
		// the newest one instead of the launch intent.
		setIntent(intent)
		parseIntent()
	}

	override fun onResume() {
		super.onResume()
		showScreenRef("MAP_01")
		shouldSendTracking = true
		// While the tutorial is shown, no zoom listener is registered and no values are fetched.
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
		// Pending animation runnables are dropped so they do not fire while the activity is
		// paused.
		mapHandler.removeCallbacks(runnableAnimation3)
		mapHandler.removeCallbacks(runnableAnimation4)
		mapHandler.removeCallbacks(runnableAnimation5)
		if (progressionOverlay.isVisible) progressionOverlay.dismiss()
		// Pairs with the registration in onResume.
		findViewById<ZoomLayout>(R.id.map_container).unregisterZoomListener(zoomLevelListener)
		findViewById<ImageView>(R.id.rl_map_pattern_wan_speed_info_img)?.clearAnimation()
	}

	override fun onStop() {
		deviceDetection.removeListener(this)
		monitorInstance.unregisterListener(this)
		// Only requests that are not already stopped are cancelled. Null entries are skipped, and
		// the list is emptied afterwards.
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
			android.R.id.home -> {
				// Close the legend before moving to the previous screen
				if (isRunningOnPhone() && findViewById<View>(R.id.map_legend_layout).visibility == View.VISIBLE) hideLegend()
				// Return to the previous screen
				else returnOnPreviousActivity()
				true
			}
			R.id.menu_switch_easteregg -> {
				super.onOptionsItemSelected(item)
				updateEasterEggItems()
				true
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onBackPressed() {
		if (mapTutoCurrentlyDisplayed) {
			// Back goes to the tutorial first, and the screen closes only when it returns true.
			if (tutorialFragment.onBackPressed()) returnOnPreviousActivity()
		} else when {
			// Close the legend
			isRunningOnPhone() && findViewById<View>(R.id.map_legend_layout).visibility == View.VISIBLE -> hideLegend()
			// Close the displayed bubble if any
			mapBubbleManager.hideBubble() -> Unit
			// Return to the parent node screen if not on the map root node
			rootDeviceId != buildTopoLiveboxId -> {
				deviceDetection.getDeviceWithId(rootDeviceId)?.let {
					// Each back press moves one level up the topology. If the current node is no
					// longer known, the screen is closed instead.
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
	 * While touch events are blocked, the event goes to the toolbar only and false is returned, so
	 * no other view in the window receives it.
	 */
	override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

		// While touch events are blocked, only the toolbar receives them
		if (isTouchEventBlocked){
			findViewById<Toolbar>(R.id.grd_toolbar).dispatchTouchEvent(ev)
			return false
		}

		return super.dispatchTouchEvent(ev)
	}


	companion object
}
