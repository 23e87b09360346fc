/*
 * Decides which information bubble appears over the network map and when, and keeps the map's
 * alert and warning buttons in step with the current alerts. Callers pass in device lists, alert
 * states and views through the setters and update methods. These set per-alert flags, queue
 * BubbleQueueItem entries in a BubbleQueuePrioritizer and call showNextBubble when nothing is on
 * screen. The prioritizer's canDisplayBubbles flag lets only one bubble show at a time: every show
 * path clears it, and the close and select callbacks from BubbleFragmentProvider set it back.
 * Bubbles that point at a map element first zoom and translate the map through the event handler;
 * the overflow, out-of-reach and multi-alerts bubbles are right-aligned and do not zoom.
 */
package com.orange.mylivebox.fr.gui.map

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdAppSessionData
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleFragmentProvider
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleQueueItem
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleQueuePrioritizer
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleType
import com.orange.mylivebox.fr.gui.map.bubbles.IBubbleQueueEventHandler
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.IMapTemplate
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.vibrates
import com.orange.tools.logger.Logger

/**
 * Receives the bubble fragments' events through IBubbleQueueEventHandler and forwards map-level
 * actions to bubbleManagerEventHandler: refresh, zoom, unzoom, touch blocking and button clicks.
 * activity supplies the UI thread, vibration, the window size and the device list button's screen
 * position.
 */
class MapBubbleManager(override val activity: AppCompatActivity, internal val bubbleManagerEventHandler: IBubbleManagerEventHandler) : IBubbleQueueEventHandler {

    /**
     * Each lateinit field below is filled only by its setter. Reading one before its setter has
     * run throws UninitializedPropertyAccessException, so the setters must run before alerts,
     * clicks or bubble callbacks use the fields they fill.
     */
    private lateinit var resources: Resources
    private lateinit var mapAlertButton: ImageView
    private lateinit var mapWarningButton: ImageView
    private lateinit var mapDeviceListButton: ImageView
    private lateinit var deviceDetection: IDeviceDetection
    private lateinit var trackingManager: ITrackingManager
    private lateinit var mapTemplate: IMapTemplate

    private lateinit var storageInstance: IStorage

    /**
     * Created with this manager, so the displayed, closed and selected events of every bubble come
     * back to the override methods here.
     */
    internal val bubbleFragmentProvider: BubbleFragmentProvider = BubbleFragmentProvider(this)

    private var isRunningOnTablet: Boolean = false

    /**
     * One flag per alert kind. showAlertButton shows the alert button when any of the four alert
     * flags is true, and the alert button's click listener re-queues exactly the kinds whose flag
     * is set.
     */
    private var showWarningButtonForWifiKo: Boolean = false
    private var showAlertButtonForSmartWifiAlert: Boolean = false
    private var showAlertButtonForWifiRepeaterBadlyPositioned: Boolean = false
    private var showAlertButtonForDevicesOutOfReach: Boolean = false
    private var showAlertButtonForOverflow: Boolean = false
    /**
     * Turns false as soon as any alert, multi-alerts or wifi KO bubble is closed. From then on the
     * update methods stop queuing alert bubbles automatically, and nothing in this class sets it
     * back to true.
     */
    private var bubbleOfAlertTypeAuthorized = true
    /**
     * Turns false whenever an alert bubble is queued automatically, which stops
     * updateAlertSmartWifi status 1 from queuing the smart wifi promotion afterwards.
     */
    private var canDisplaySmartWifiBubble = true

    /**
     * rootDeviceId is compared with buildTopoLiveboxId in
     * configureAndDisplayBubblePointingToMapElement to choose where a badly positioned repeater
     * bubble points. buildTopoLiveboxId is also the device id passed on the devices-out-of-reach
     * refresh.
     */
    private var rootDeviceId: String = ""
    private var buildTopoLiveboxId: String = ""

    private lateinit var animationListener: ZoomLayout.AnimationListener

    /**
     * Kept for getDeviceList; updateHnidLists replaces both lists together.
     */
    private var cplHnidList: List<IGrdDevice> = emptyList()
    private var wifiHnidList: List<IGrdDevice> = emptyList()
    /**
     * The last repeater list given to updateAlertWifiRepeaterBadlyPositioned; the alert button
     * click queues one bubble per entry.
     */
    private var badlyPositionedWifiRepeaterList: List<IGrdDevice> = emptyList()

    private val LOG_TAG = MapBubbleManager::class.java.name

    /**
     * Holds the pending bubbles and the canDisplayBubbles gate that all show and close paths
     * share.
     */
    private val bubbleQueuePrioritizer: BubbleQueuePrioritizer = BubbleQueuePrioritizer()

    /**
     * Only the two HNID types have device lists; every other type gets an empty list.
     */
    override fun getDeviceList(bubbleType: BubbleType): List<IGrdDevice> {
        return when (bubbleType) {
            BubbleType.HNID_WIFI -> wifiHnidList
            BubbleType.HNID_CPL -> cplHnidList
            else -> emptyList()
        }
    }

    /**
     * Copies the prioritizer's alert list, then drops the badly positioned repeater items with
     * priority 0 whose device is still known but no longer appears in the current badly positioned
     * list. Those items are also removed from the prioritizer, so they stay gone. Items whose id
     * no longer resolves to a device are kept.
     */
    override val alertList: List<BubbleQueueItem> get() {
        val bubbleAlertsList = bubbleQueuePrioritizer.alertBubbleList.toMutableList()
        // The items are collected first and removed after the loop, so the list is not changed
        // while forEach walks it.
        val bubbleToDelete = arrayListOf<BubbleQueueItem>()
        bubbleAlertsList.forEach {
            // remove badly positioned wifi repeater alerts whose repeater is no longer badly positioned
            val badlyPositionedWifiRepeaterList = deviceDetection.getWifiRepeaterBadlyPositionedList(null, true)
            // Only repeater items with priority 0 are checked; repeater items with any other
            // priority are returned unchanged.
            if (it.bubbleType == BubbleType.WIFI_REPEATER_BADLY_POSITIONED && it.priority == 0) {
                deviceDetection.getDeviceWithId(it.id)?.let { wifiDevice ->
                    if (!badlyPositionedWifiRepeaterList.contains(wifiDevice)) {
                        bubbleToDelete.add(it)
                    }
                }
            }
        }

        bubbleToDelete.forEach {
            bubbleAlertsList.remove(it)
            bubbleQueuePrioritizer.removeBubble(it)
        }
        return bubbleAlertsList
    }

    override fun getSelectedWifiRepeater(id: String?): IGrdDevice? {
        return deviceDetection.getDeviceWithId(id)
    }

    /**
     * Called when a device is chosen inside an HNID list bubble. It records the tracking event for
     * that list kind, hides the list bubble and asks the map to refresh on the chosen device,
     * passing false as the first argument.
     */
    override fun onHnidSelected(itemType: MapItemType, deviceId: String) {
        when (itemType) {
            MapItemType.ITEM_GROUP_HNID_WIFI -> {
                trackingManager.trackEvent(TrackingEvent.MAP_HNIDLIST_EXT_CLIC)
                bubbleFragmentProvider.hideBubble(BubbleType.HNID_WIFI)
            }
            MapItemType.ITEM_GROUP_HNID_CPL -> {
                trackingManager.trackEvent(TrackingEvent.MAP_HNIDLIST_CPL_CLIC)
                bubbleFragmentProvider.hideBubble(BubbleType.HNID_CPL)
            }
            else -> {}
        }

        bubbleManagerEventHandler.onRefreshMap(false, deviceId)
    }

    /**
     * Called when one alert is picked in the multi-alerts bubble. The multi bubble is hidden and
     * the gate reopened before dispatching, because each single-bubble show method does nothing
     * while canDisplayBubbles is false. Smart wifi promotion and wifi KO have no branch here.
     */
    override fun onAlertSelected(bubbleType: BubbleType, id: String?) {
        // Re-enables the alert button, which its click listener disabled.
        bubbleFragmentProvider.hideBubble(BubbleType.MULTI_ALERTS)
        mapAlertButton.isEnabled = true

        bubbleQueuePrioritizer.canDisplayBubbles = true

        when (bubbleType) {
            BubbleType.SMART_WIFI_ALERT -> {
                showBubbleInfoSmartWifiAlert()
            }
            BubbleType.WIFI_REPEATER_BADLY_POSITIONED -> {
                showBubbleWifiRepeaterBadlyPositioned(id)
            }
            BubbleType.DEVICES_OUT_OF_REACH -> {
                showBubbleDevicesOutOfReach()
            }
            BubbleType.OVERFLOW -> {
                showBubbleInfoDeviceListOverflow()
            }
            else -> {}
        }
    }

    /**
     * Passes the bubble's reported size to the layout step for its type. Most types use the height
     * to fit the bubble above a zoomed element; overflow uses the width to place its arrow.
     */
    override fun onBubbleDisplayed(bubbleType: BubbleType, bubbleInfoWidth: Int, bubbleInfoHeight: Int) {
        when (bubbleType) {
            BubbleType.WIFI_KO -> {
                onBubbleInfoWifiKoDisplayed(bubbleInfoHeight)
            }
            BubbleType.MULTI_ALERTS -> {
                onBubbleInfoMultiAlertsDisplayed()
            }
            BubbleType.SMART_WIFI_ALERT -> {
                onBubbleInfoSmartWifiAlertDisplayed(bubbleInfoHeight)
            }
            BubbleType.WIFI_REPEATER_BADLY_POSITIONED -> {
                onBubbleInfoWifiRepeaterBadlyPositionedDisplayed(bubbleInfoHeight)
            }
            BubbleType.DEVICES_OUT_OF_REACH -> {
                onBubbleInfoDevicesOutOfReachDisplayed()
            }
            BubbleType.OVERFLOW -> {
                onBubbleInfoDeviceListOverflowDisplayed(bubbleInfoWidth)
            }
            BubbleType.HNID_WIFI, BubbleType.HNID_CPL -> {
                onBubbleInfoHnidDisplayed(bubbleInfoHeight)
            }
            BubbleType.SMART_WIFI_PROMOTION -> {
                onBubbleInfoSmartWifiPromotionDisplayed(bubbleInfoHeight)
            }
        }
    }

    /**
     * Refreshes the map with true and buildTopoLiveboxId, then asks for the device alert icon to
     * be animated.
     */
    override fun onSeeDevicesOutOfReachClicked() {
        Logger.d(LOG_TAG, "entering")

        bubbleManagerEventHandler.onRefreshMap(true, buildTopoLiveboxId)
        bubbleManagerEventHandler.onAnimateDeviceAlertIcon()
    }

    override fun onRepositionWifiRepeaterClicked(id: String?) {
        bubbleManagerEventHandler.onRepositionWifiRepeaterClicked(id)
    }

    override fun onActivateSmartWifiClicked() {
        bubbleManagerEventHandler.onActivateSmartWifiClicked()
    }

    override fun onSeeSmartWifiPromotionClicked() {
        bubbleManagerEventHandler.onSeeSmartWifiPromotionClicked()
    }

    /**
     * Sends each closed type to its own handler; the handlers differ in which button they
     * re-enable, whether they clear the queue and whether they unzoom the map.
     */
    override fun onBubbleClosed(bubbleType: BubbleType) {
        when (bubbleType) {
            BubbleType.WIFI_KO -> {
                onBubbleInfoWifiKoClosed()
            }
            BubbleType.MULTI_ALERTS -> {
                onBubbleInfoMultiAlertsClosed()
            }
            BubbleType.SMART_WIFI_ALERT -> {
                onBubbleInfoSmartWifiAlertClosed()
            }
            BubbleType.WIFI_REPEATER_BADLY_POSITIONED -> {
                onBubbleInfoWifiRepeaterBadlyPositionedClosed()
            }
            BubbleType.DEVICES_OUT_OF_REACH -> {
                onBubbleInfoDevicesOutOfReachClosed()
            }
            BubbleType.OVERFLOW -> {
                onBubbleInfoDeviceListOverflowClosed()
            }
            BubbleType.HNID_WIFI, BubbleType.HNID_CPL -> {
                onBubbleInfoHnidClosed()
            }
            BubbleType.SMART_WIFI_PROMOTION -> {
                onBubbleInfoSmartWifiPromotionClosed()
            }
        }
    }

    /**
     * The setters below only store their argument; the two ImageView setters for the alert and
     * warning buttons also install click listeners.
     */
    fun setDeviceDetection(deviceDetection: IDeviceDetection) {
        this.deviceDetection = deviceDetection
    }

    fun setStorageInstance(storageInstance: IStorage) {
        this.storageInstance = storageInstance
    }

    fun setTrackingManager(trackingManager: ITrackingManager) {
        this.trackingManager = trackingManager
    }

    fun setResources(resources: Resources) {
        this.resources = resources
    }

    fun setRootDeviceId(newRootDeviceId: String) {
        rootDeviceId = newRootDeviceId
    }

    fun setBuildTopoLiveboxId(buildTopoLiveboxId: String) {
        this.buildTopoLiveboxId = buildTopoLiveboxId
    }

    fun setMapTemplate(mapTemplate: IMapTemplate) {
        this.mapTemplate = mapTemplate
    }

    fun setIsRunningOnTablet(isRunningOnTablet: Boolean) {
        this.isRunningOnTablet = isRunningOnTablet
    }

    /**
     * A click disables the button so a second tap cannot queue the same alerts again. The button
     * is re-enabled when an alert bubble closes, when an alert is picked in the multi-alerts
     * bubble, or when reset runs.
     */
    fun setMapAlertButton(alertButton: ImageView) {

        mapAlertButton = alertButton
        mapAlertButton.setOnClickListener {
            mapAlertButton.isEnabled = false

            it.vibrates(activity)

            // Unlike the update methods, the click queues every active alert kind without checking
            // the session flags or bubbleOfAlertTypeAuthorized, so alerts already seen can be
            // shown again on request.
            if (showAlertButtonForSmartWifiAlert) {
                bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.SMART_WIFI_ALERT, BubbleQueueItem.BUBBLE_PRIORITY_WARNING))
            }

            if (showAlertButtonForWifiRepeaterBadlyPositioned) {
                // Queues one item per repeater, each carrying the device id. With two repeaters
                // and a smart wifi alert, three items are queued, and showNextBubble may get
                // several back and open the multi-alerts bubble.
                badlyPositionedWifiRepeaterList.forEach {
                    bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.WIFI_REPEATER_BADLY_POSITIONED, BubbleQueueItem.BUBBLE_PRIORITY_WARNING, it.id))
                }
            }

            if (showAlertButtonForDevicesOutOfReach) {
                bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.DEVICES_OUT_OF_REACH, BubbleQueueItem.BUBBLE_PRIORITY_WARNING))
            }

            if (showAlertButtonForOverflow) {
                bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.OVERFLOW, BubbleQueueItem.BUBBLE_PRIORITY_WARNING))
            }

            // Nothing new appears if the gate is closed because another bubble is already on
            // screen.
            showNextBubble()

        }

    }

    /**
     * The warning button shows the wifi KO bubble directly rather than through the queue, and only
     * while showWarningButtonForWifiKo is set. The button is re-enabled when the wifi KO bubble
     * closes or when reset runs.
     */
    fun setMapWarningButton(warningButton: ImageView) {

        mapWarningButton = warningButton
        mapWarningButton.setOnClickListener {
            mapWarningButton.isEnabled = false

            it.vibrates(activity)

            if (showWarningButtonForWifiKo) {
                showBubbleInfoWifiKo()
            }
        }

    }

    fun setMapDeviceListButton(deviceListButton: ImageView) {
        mapDeviceListButton = deviceListButton
    }

    /**
     * Clears every pending bubble and closes the gate, so nothing shows again until
     * authorizeBubbleDisplaying, a select callback or a close callback sets canDisplayBubbles back
     * to true. The buttons are changed through runOnUiThread, which runs at once when already on
     * the UI thread and posts otherwise.
     */
    fun reset() {

        bubbleFragmentProvider.reset()

        activity.runOnUiThread {
            mapWarningButton.isEnabled = true
            mapAlertButton.isEnabled = true
        }

        bubbleQueuePrioritizer.removeAllBubbles()
        bubbleQueuePrioritizer.canDisplayBubbles = false
    }

    fun authorizeBubbleDisplaying() {
        bubbleQueuePrioritizer.canDisplayBubbles = true
    }

    /**
     * Stores the lists for getDeviceList and hands the same lists to the fragment provider.
     */
    fun updateHnidLists(cplHnidList: List<IGrdDevice>, wifiHnidList: List<IGrdDevice>) {
        this.cplHnidList = cplHnidList
        this.wifiHnidList = wifiHnidList
        bubbleFragmentProvider.updateHnidLists(cplHnidList, wifiHnidList)
    }

    /**
     * smartWifiStatus 0 raises the smart wifi alert, 1 may queue the promotion and -1 withdraws
     * both. Any other value changes no flag and no queue, and only re-applies the alert button's
     * visibility.
     */
    fun updateAlertSmartWifi(smartWifiStatus: Int) {
        Logger.d(LOG_TAG, "entering smartWifiStatus = $smartWifiStatus")

        when (smartWifiStatus) {

            // smart wifi alert
            0 -> {
                showAlertButtonForSmartWifiAlert = true

                // The alert is queued automatically at most once per session, and only until an
                // alert bubble has been closed. The alert button can still show it later, because
                // showAlertButtonForSmartWifiAlert is set above in every case.
                if (!GrdAppSessionData.smartWifiAlertAlreadyDisplayedOnce && bubbleOfAlertTypeAuthorized) {
                    bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.SMART_WIFI_ALERT,BubbleQueueItem.BUBBLE_PRIORITY_WARNING))
                    canDisplaySmartWifiBubble = false
                }

                // If the multi-alerts bubble is open it is refreshed through
                // updateBubbleMultiAlerts, and if no bubble is open the queue is popped. If
                // another single bubble is open, the item waits in the queue until that bubble
                // closes.
                bubbleFragmentProvider.currentBubbleType?.let {
                    when (it) {
                        BubbleType.MULTI_ALERTS -> {
                            bubbleFragmentProvider.updateBubbleMultiAlerts()
                        }
                        else -> {}
                    }
                } ?: showNextBubble()

            }

            // smart wifi promotion may be shown once
            1 -> {
                showAlertButtonForSmartWifiAlert = false

                // Any value stored under this key means the promotion was displayed before,
                // because onBubbleInfoSmartWifiPromotionDisplayed writes it; a null result means
                // it never was.
                val alreadyDisplayed = storageInstance.getNumberForKey("STORAGE_MAP_SMART_WIFI_DISPLAYED")
                if (canDisplaySmartWifiBubble && alreadyDisplayed == null) {
                    bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.SMART_WIFI_PROMOTION,BubbleQueueItem.BUBBLE_PRIORITY_INFO))

                    // The promotion is shown at once only when no bubble is open; otherwise it
                    // stays queued with info priority.
                    if (bubbleFragmentProvider.currentBubbleType == null) {
                        showNextBubble()
                    }
                }
            }

            // no smart wifi bubble applies anymore
            -1 -> {
                // Queued promotion and alert items are removed before the on-screen bubble is
                // hidden, so a later showNextBubble cannot pick them up again.
                bubbleQueuePrioritizer.removeAllBubblesOfType(BubbleType.SMART_WIFI_PROMOTION)

                bubbleFragmentProvider.currentBubbleType?.let {
                    when (it) {
                        BubbleType.SMART_WIFI_PROMOTION -> {
                            bubbleFragmentProvider.hideBubble(BubbleType.SMART_WIFI_PROMOTION)
                        }
                        else -> {}
                    }
                }

                showAlertButtonForSmartWifiAlert = false

                bubbleQueuePrioritizer.removeAllBubblesOfType(BubbleType.SMART_WIFI_ALERT)

                bubbleFragmentProvider.currentBubbleType?.let {
                    when (it) {
                        BubbleType.SMART_WIFI_ALERT -> {
                            bubbleFragmentProvider.hideBubble(BubbleType.SMART_WIFI_ALERT)
                        }
                        BubbleType.MULTI_ALERTS -> {
                            bubbleFragmentProvider.updateBubbleMultiAlerts()
                        }
                        else -> {}
                    }
                }
            }
        }
        showAlertButton()
    }

    /**
     * Follows the same pattern as updateAlertSmartWifi, for the device list overflow alert. true
     * queues an overflow item once per session and then refreshes or opens a bubble; false removes
     * queued items and hides or refreshes what is on screen.
     */
    fun updateAlertDevicesOverflow(hasDevicesOverflow: Boolean) {
        Logger.d(LOG_TAG, "entering")

        if (hasDevicesOverflow) {
            showAlertButtonForOverflow = true

            if (!GrdAppSessionData.deviceListOverflowAlreadyDisplayedOnce && bubbleOfAlertTypeAuthorized) {
                bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.OVERFLOW,BubbleQueueItem.BUBBLE_PRIORITY_WARNING))
                canDisplaySmartWifiBubble = false
            }

            bubbleFragmentProvider.currentBubbleType?.let {
                when (it) {
                    BubbleType.MULTI_ALERTS -> {
                        bubbleFragmentProvider.updateBubbleMultiAlerts()
                    }
                    else -> {}
                }
            } ?: showNextBubble()
        } else {
            showAlertButtonForOverflow = false

            bubbleQueuePrioritizer.removeAllBubblesOfType(BubbleType.OVERFLOW)

            bubbleFragmentProvider.currentBubbleType?.let {
                when (it) {
                    BubbleType.OVERFLOW -> {
                        bubbleFragmentProvider.hideBubble(BubbleType.OVERFLOW)
                    }
                    BubbleType.MULTI_ALERTS -> {
                        bubbleFragmentProvider.updateBubbleMultiAlerts()
                    }
                    else -> {}
                }
            }
        }
        showAlertButton()
    }

    /**
     * The list replaces the stored one. An empty list clears the alert; a non-empty list queues
     * one item per repeater when allowed.
     */
    fun updateAlertWifiRepeaterBadlyPositioned(repeaterList: List<IGrdDevice>) {
        Logger.d(LOG_TAG, "entering")

        badlyPositionedWifiRepeaterList = repeaterList

        if (badlyPositionedWifiRepeaterList.isNotEmpty()) {
            showAlertButtonForWifiRepeaterBadlyPositioned = true

            if (!GrdAppSessionData.wifiRepeaterBadlyPositionedAlreadyDisplayedOnce && bubbleOfAlertTypeAuthorized) {
                badlyPositionedWifiRepeaterList.forEach {
                    bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.WIFI_REPEATER_BADLY_POSITIONED, BubbleQueueItem.BUBBLE_PRIORITY_WARNING, it.id))
                }

                canDisplaySmartWifiBubble = false
            }

            bubbleFragmentProvider.currentBubbleType?.let {
                when (it) {
                    BubbleType.MULTI_ALERTS -> {
                        bubbleFragmentProvider.updateBubbleMultiAlerts()
                    }
                    else -> {}
                }
            } ?: let {
                when (badlyPositionedWifiRepeaterList.size) {
                    1 -> {
                        showNextBubble()
                    }
                    else -> {
                        bubbleFragmentProvider.updateBubbleMultiAlerts()
                        showNextBubble()
                    }
                }
            }
        } else {
            showAlertButtonForWifiRepeaterBadlyPositioned = false

            bubbleQueuePrioritizer.removeAllBubblesOfType(BubbleType.WIFI_REPEATER_BADLY_POSITIONED)

            bubbleFragmentProvider.currentBubbleType?.let {
                when (it) {
                    BubbleType.WIFI_REPEATER_BADLY_POSITIONED -> {
                        bubbleFragmentProvider.hideBubble(BubbleType.WIFI_REPEATER_BADLY_POSITIONED)
                    }
                    BubbleType.MULTI_ALERTS -> {
                        bubbleFragmentProvider.updateBubbleMultiAlerts()
                    }
                    else -> {}
                }
            }
        }
        showAlertButton()
    }

    /**
     * Follows the same flow as updateAlertDevicesOverflow, for the devices out of reach alert and
     * its session flag.
     */
    fun updateAlertDevicesOutOfReach(hasDevicesOutOfReach: Boolean) {
        Logger.d(LOG_TAG, "entering")

        if (hasDevicesOutOfReach) {
            showAlertButtonForDevicesOutOfReach = true

            if (!GrdAppSessionData.devicesOutOfReachBubbleAlreadyDisplayedOnce && bubbleOfAlertTypeAuthorized) {
                bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.DEVICES_OUT_OF_REACH, BubbleQueueItem.BUBBLE_PRIORITY_WARNING))
                canDisplaySmartWifiBubble = false
            }

            bubbleFragmentProvider.currentBubbleType?.let {
                when (it) {
                    BubbleType.MULTI_ALERTS -> {
                        bubbleFragmentProvider.updateBubbleMultiAlerts()
                    }
                    else -> {}
                }
            } ?: showNextBubble()
        } else {
            showAlertButtonForDevicesOutOfReach = false

            bubbleQueuePrioritizer.removeAllBubblesOfType(BubbleType.DEVICES_OUT_OF_REACH)

            bubbleFragmentProvider.currentBubbleType?.let {
                when (it) {
                    BubbleType.DEVICES_OUT_OF_REACH -> {
                        bubbleFragmentProvider.hideBubble(BubbleType.DEVICES_OUT_OF_REACH)
                    }
                    BubbleType.MULTI_ALERTS -> {
                        bubbleFragmentProvider.updateBubbleMultiAlerts()
                    }
                    else -> {}
                }
            }
        }
        showAlertButton()
    }


    /**
     * Each time hasWifiKo is true, the wifi KO bubble is queued with error priority, without the
     * session and authorization checks the alert updates use. It is shown at once only when no
     * bubble is open.
     */
    fun checkWifiKo(hasWifiKo: Boolean) {
        if (hasWifiKo) {
            showWarningButtonForWifiKo = true

            bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(BubbleType.WIFI_KO, BubbleQueueItem.BUBBLE_PRIORITY_ERROR))

            // The elvis operator runs showNextBubble only when currentBubbleType is null.
            bubbleFragmentProvider.currentBubbleType ?: showNextBubble()
        } else {
            showWarningButtonForWifiKo = false

            bubbleQueuePrioritizer.removeAllBubblesOfType(BubbleType.WIFI_KO)

            bubbleFragmentProvider.currentBubbleType?.let {
                when (it) {
                    BubbleType.WIFI_KO -> {
                        bubbleFragmentProvider.hideBubble(BubbleType.WIFI_KO)
                    }
                    else -> {}
                }
            }
        }
        // Applied after every change, so the warning button is visible exactly while
        // showWarningButtonForWifiKo is true.
        showWarningButton()
    }

    /**
     * The button is visible when at least one alert flag is set and invisible otherwise; INVISIBLE
     * keeps the space the button takes in the layout.
     */
    private fun showAlertButton() {
        activity.runOnUiThread {
            when (showAlertButtonForSmartWifiAlert || showAlertButtonForWifiRepeaterBadlyPositioned || showAlertButtonForDevicesOutOfReach || showAlertButtonForOverflow) {
                false -> {
                    mapAlertButton.visibility = View.INVISIBLE
                }
                true -> {
                    mapAlertButton.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showWarningButton() {
        activity.runOnUiThread {
            when (showWarningButtonForWifiKo) {
                false -> {
                    mapWarningButton.visibility = View.INVISIBLE
                }
                true -> {
                    mapWarningButton.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Makes the current bubble visible only when its fragment is resumed; the layout handlers call
     * this last, after setting margins and alignment.
     */
    internal fun setBubbleInfoVisible() {
        Logger.d(LOG_TAG, "entering")

        bubbleFragmentProvider.currentBubbleInfoFragment?.let {
            if (it.isResumed) {
                bubbleFragmentProvider.currentBubbleInfoFragment?.setBubbleVisibility(View.VISIBLE)
            }
        }
    }

     /**
      * popNextBubble decides how many items come out: none leaves the screen as it is, one opens
      * the matching single bubble, and more than one opens the multi-alerts bubble with all of
      * them. A single HNID or multi-alerts item has no branch and shows nothing. Each show method
      * still checks canDisplayBubbles, so an item popped while the gate is closed is not displayed
      * by this call.
      */
     fun showNextBubble() {
        Logger.d(LOG_TAG, "entering")

        val bubbleItemList = bubbleQueuePrioritizer.popNextBubble()
        when (bubbleItemList.size) {
            0 -> {
                return
            }
            1 -> {
                val bubbleItem = bubbleItemList.first()
                when (bubbleItem.bubbleType) {
                    BubbleType.WIFI_KO -> {
                        showBubbleInfoWifiKo()
                    }
                    BubbleType.SMART_WIFI_ALERT -> {
                        showBubbleInfoSmartWifiAlert()
                    }
                    BubbleType.WIFI_REPEATER_BADLY_POSITIONED -> {
                        showBubbleWifiRepeaterBadlyPositioned(bubbleItem.id)
                    }
                    BubbleType.DEVICES_OUT_OF_REACH -> {
                        showBubbleDevicesOutOfReach()
                    }
                    BubbleType.OVERFLOW -> {
                        showBubbleInfoDeviceListOverflow()
                    }
                    BubbleType.SMART_WIFI_PROMOTION -> {
                        showBubbleInfoSmartWifiPromotion()
                    }
                    else -> {}
                }
            }
            else -> {
                showBubbleMultiAlerts(bubbleItemList)
            }
        }
    }

    /**
     * HNID list bubbles bypass the queue and open directly, but only when the gate is open; which
     * page is tracked depends on the group kind.
     */
    fun showBubbleInfoHnidList(itemType: MapItemType) {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            when (itemType) {
                MapItemType.ITEM_GROUP_HNID_WIFI -> {
                    trackingManager.track(TrackingPage.MAP_HNID_LIST_EXT)
                    bubbleFragmentProvider.showSingleBubble(BubbleType.HNID_WIFI)
                }
                MapItemType.ITEM_GROUP_HNID_CPL -> {
                    trackingManager.track(TrackingPage.MAP_HNID_LIST_CPL)
                    bubbleFragmentProvider.showSingleBubble(BubbleType.HNID_CPL)
                }
                else -> {}
            }
        }
    }

    /**
     * Returns true when a resumed bubble fragment was found and hidden, and false when none is
     * open, so the caller can tell whether anything was dismissed.
     */
    fun hideBubble() : Boolean {
        bubbleFragmentProvider.currentBubbleInfoFragment?.let {
            if (it.isResumed) {
                bubbleFragmentProvider.hideBubble()
                return true
            }
        }
        return false
    }

    /**
     * Before showing, counts the connected ethernet devices and the connected wifi devices in
     * deviceDetection.devices and sends both counts with the limit-reached page. Setting the
     * session flag stops updateAlertDevicesOverflow from queuing this bubble again in the same
     * session.
     */
    private fun showBubbleInfoDeviceListOverflow() {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            val bundle = Bundle()
            val ethDevices = deviceDetection.devices.filter { device ->
                device.isConnected && device.connectionMode.isEthernetType
            }
            val wifiDevices = deviceDetection.devices.filter { device ->
                device.isConnected && device.connectionMode.isWifiType()
            }

            bundle.putInt(TrackingParam.MAP_LIMIT_REACHED_NB_ETH.toString(), ethDevices.size)
            bundle.putInt(TrackingParam.MAP_LIMIT_REACHED_NB_WIFI.toString(), wifiDevices.size)
            trackingManager.track(TrackingPage.MAP_LIMIT_REACHED_POPUP, bundle)


            GrdAppSessionData.deviceListOverflowAlreadyDisplayedOnce = true
            bubbleFragmentProvider.showSingleBubble(BubbleType.OVERFLOW)
        }
    }

    /**
     * The repeater id is passed to the fragment provider with the bubble type, so the bubble
     * refers to that repeater.
     */
    private fun showBubbleWifiRepeaterBadlyPositioned(id: String?) {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            GrdAppSessionData.wifiRepeaterBadlyPositionedAlreadyDisplayedOnce = true
            trackingManager.track(TrackingPage.MAP_DEVICES_OUT_OF_REACH_WIFI_REPEATER)
            bubbleFragmentProvider.showSingleBubble(BubbleType.WIFI_REPEATER_BADLY_POSITIONED, id)
        }
    }

    private fun showBubbleDevicesOutOfReach() {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            GrdAppSessionData.devicesOutOfReachBubbleAlreadyDisplayedOnce = true
            // A device counts as out of reach when it is connected over wifi and its cartoNode
            // diagnostic list holds either out-of-reach code; a device with no cartoNode counts as
            // not out of reach. Only the count is sent to tracking.
            val outOfReachList = deviceDetection.devices.filter { device ->
                when (device.isConnected && device.connectionMode.isWifiType()) {
                    true -> device.cartoNode?.let {
                        it.diagnosticList!!.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH) || it.diagnosticList!!.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH_5)
                    } ?: false
                    else -> false
                }
            }

            val bundle = Bundle()
            bundle.putInt(TrackingParam.MAP_DEVICES_OUT_OF_REACH_COUNT.toString(), outOfReachList.size)
            trackingManager.track(TrackingPage.MAP_DEVICES_OUT_OF_REACH, bundle)
            bubbleFragmentProvider.showSingleBubble(BubbleType.DEVICES_OUT_OF_REACH)
        }
    }

    /**
     * Opens the multi-alerts bubble with the items popped from the queue, when the gate is open.
     */
    private fun showBubbleMultiAlerts(bubbleItemList: List<BubbleQueueItem>) {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            bubbleFragmentProvider.showMultiBubble(bubbleItemList)
        }
    }

    private fun showBubbleInfoWifiKo() {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            bubbleFragmentProvider.showSingleBubble(BubbleType.WIFI_KO)
        }
    }

    private fun showBubbleInfoSmartWifiAlert() {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            GrdAppSessionData.smartWifiAlertAlreadyDisplayedOnce = true
            bubbleFragmentProvider.showSingleBubble(BubbleType.SMART_WIFI_ALERT)
        }
    }

    /**
     * Unlike the alert bubbles, the promotion sets no session flag here; showing it only once
     * relies on the storage key written when it is displayed.
     */
    private fun showBubbleInfoSmartWifiPromotion() {
        Logger.d(LOG_TAG, "entering")

        if (bubbleQueuePrioritizer.canDisplayBubbles) {
            bubbleQueuePrioritizer.canDisplayBubbles = false

            bubbleFragmentProvider.showSingleBubble(BubbleType.SMART_WIFI_PROMOTION)
        }
    }

    /**
     * multiAlertsWidth receives the bubbleInfoWidth passed to onBubbleDisplayed for the overflow
     * bubble.
     */
    private fun onBubbleInfoDeviceListOverflowDisplayed(multiAlertsWidth: Int) {
        Logger.d(LOG_TAG, "entering")

        // bubble is right-aligned, so the arrow margin is derived from the button distance to the right edge
        val mapBubbleDeviceListButtonXY = IntArray(2)
        mapDeviceListButton.getLocationOnScreen(mapBubbleDeviceListButtonXY)
        val rootWidth = activity.window.decorView.width
        // For example, with a bubble 600 px wide, a decor view 1080 px wide and the button at x
        // 900: 600 - (1080 - 900) = 420 px from the bubble's left edge to the arrow.
        val arrowLeftMargin = multiAlertsWidth - (rootWidth - mapBubbleDeviceListButtonXY[0])
        bubbleFragmentProvider.currentBubbleInfoFragment?.setBubbleAlignRight()
        bubbleFragmentProvider.currentBubbleInfoFragment?.setBubbleArrowLeftMargin(arrowLeftMargin)

        setBubbleInfoVisible()
    }

    /**
     * The overflow and devices-out-of-reach bubbles never zoom the map, so their close handlers
     * call showNextBubble directly instead of closeBubbleAndUnzoomMap.
     */
    private fun onBubbleInfoDeviceListOverflowClosed() {
        Logger.d(LOG_TAG, "entering")
        mapAlertButton.isEnabled = true
        bubbleOfAlertTypeAuthorized = false // no more automatic alert bubbles once one has been closed
        // Clearing the whole queue drops any alerts waiting behind this one; they come back only
        // when queued again, for example by the alert button.
        bubbleQueuePrioritizer.removeAllBubbles()
        bubbleQueuePrioritizer.canDisplayBubbles = true

        showNextBubble()
    }

    private fun onBubbleInfoWifiRepeaterBadlyPositionedDisplayed(multiAlertsHeight: Int) {
        Logger.d(LOG_TAG, "entering")
        configureAndDisplayBubblePointingToMapElement(multiAlertsHeight)
    }

    /**
     * Alert bubbles that pointed at a zoomed element finish through closeBubbleAndUnzoomMap, which
     * unzooms the map before popping the next bubble.
     */
    private fun onBubbleInfoWifiRepeaterBadlyPositionedClosed() {
        Logger.d(LOG_TAG, "entering")
        mapAlertButton.isEnabled = true
        bubbleOfAlertTypeAuthorized = false // no more automatic alert bubbles once one has been closed
        bubbleQueuePrioritizer.removeAllBubbles()
        bubbleQueuePrioritizer.canDisplayBubbles = true

        closeBubbleAndUnzoomMap()
    }

    private fun onBubbleInfoWifiKoDisplayed(multiAlertsHeight: Int) {
        Logger.d(LOG_TAG, "entering")
        configureAndDisplayBubblePointingToMapElement(multiAlertsHeight)
    }

    /**
     * Closing wifi KO re-enables the warning button rather than the alert button, but it still
     * counts as an alert close for bubbleOfAlertTypeAuthorized.
     */
    private fun onBubbleInfoWifiKoClosed() {
        Logger.d(LOG_TAG, "entering")
        mapWarningButton.isEnabled = true
        bubbleOfAlertTypeAuthorized = false // no more automatic alert bubbles once one has been closed
        bubbleQueuePrioritizer.removeAllBubbles()
        bubbleQueuePrioritizer.canDisplayBubbles = true

        closeBubbleAndUnzoomMap()
    }

    /**
     * The bubble is right-aligned with a fixed top margin from resources; no zoom is involved.
     */
    private fun onBubbleInfoDevicesOutOfReachDisplayed() {
        Logger.d(LOG_TAG, "entering")
        bubbleFragmentProvider.currentBubbleInfoFragment?.setBubbleAlignRight()
        bubbleFragmentProvider.currentBubbleInfoFragment?.setBubbleTopMargin(resources.getDimension(R.dimen.devices_out_of_reach_info_bubble__top_margin).toInt())
        setBubbleInfoVisible()
    }

    private fun onBubbleInfoDevicesOutOfReachClosed() {
        Logger.d(LOG_TAG, "entering")
        mapAlertButton.isEnabled = true
        bubbleOfAlertTypeAuthorized = false // no more automatic alert bubbles once one has been closed
        bubbleQueuePrioritizer.removeAllBubbles()
        bubbleQueuePrioritizer.canDisplayBubbles = true

        showNextBubble()
    }

    private fun onBubbleInfoSmartWifiAlertDisplayed(multiAlertsHeight: Int) {
        Logger.d(LOG_TAG, "entering")
        configureAndDisplayBubblePointingToMapElement(multiAlertsHeight)
    }

    private fun onBubbleInfoSmartWifiAlertClosed() {
        Logger.d(LOG_TAG, "entering")
        mapAlertButton.isEnabled = true
        bubbleOfAlertTypeAuthorized = false // no more automatic alert bubbles once one has been closed
        bubbleQueuePrioritizer.removeAllBubbles()
        bubbleQueuePrioritizer.canDisplayBubbles = true

        closeBubbleAndUnzoomMap()
    }

    private fun onBubbleInfoSmartWifiPromotionDisplayed(multiAlertsHeight: Int) {
        Logger.d(LOG_TAG, "entering")
        configureAndDisplayBubblePointingToMapElement(multiAlertsHeight)
        // Writing any number under this key marks the promotion as displayed, so
        // updateAlertSmartWifi does not queue it again; this class only checks whether the key
        // holds a value.
        storageInstance.setNumberForKey("STORAGE_MAP_SMART_WIFI_DISPLAYED", 12114940)
    }

    /**
     * Closing the promotion clears the queue but leaves bubbleOfAlertTypeAuthorized and the alert
     * button unchanged; closeBubbleAndUnzoomMap reopens the gate.
     */
    private fun onBubbleInfoSmartWifiPromotionClosed() {
        Logger.d(LOG_TAG, "entering")
        bubbleQueuePrioritizer.removeAllBubbles()

        closeBubbleAndUnzoomMap()
    }

    private fun onBubbleInfoMultiAlertsDisplayed() {
        Logger.d(LOG_TAG, "entering")
        bubbleFragmentProvider.currentBubbleInfoFragment?.setBubbleAlignRight()
        bubbleFragmentProvider.currentBubbleInfoFragment?.setBubbleTopMargin(resources.getDimension(R.dimen.multi_alerts_info_bubble__top_margin).toInt())
        setBubbleInfoVisible()
    }

    /**
     * Unlike the single alert closes, this handler does not call showNextBubble, so nothing new
     * opens by itself after the multi-alerts bubble is dismissed.
     */
    private fun onBubbleInfoMultiAlertsClosed() {
        Logger.d(LOG_TAG, "entering")
        mapAlertButton.isEnabled = true
        bubbleOfAlertTypeAuthorized = false // no more automatic alert bubbles once one has been closed
        bubbleQueuePrioritizer.removeAllBubbles()
        bubbleQueuePrioritizer.canDisplayBubbles = true
    }

    private fun onBubbleInfoHnidDisplayed(multiAlertsHeight: Int) {
        Logger.d(LOG_TAG, "entering")
        configureAndDisplayBubblePointingToMapElement(multiAlertsHeight)
    }

    /**
     * Closing an HNID list only undoes the zoom and moves on; it changes no alert flag and does
     * not clear the queue.
     */
    private fun onBubbleInfoHnidClosed() {
        Logger.d(LOG_TAG, "entering")

        closeBubbleAndUnzoomMap()
    }

    /**
     * Only types that point at a map element are handled; any other type does nothing. The method
     * picks the element to highlight, converts its map position with dp2px, computes the arrow
     * margin and map translation for a 1.5 zoom, stores the results in a ZoomAnimationListener and
     * starts the zoom with touches blocked.
     */
    private fun configureAndDisplayBubblePointingToMapElement(bubbleHeight: Int) {
        when (bubbleFragmentProvider.currentBubbleType) {
            BubbleType.HNID_WIFI, BubbleType.HNID_CPL, BubbleType.WIFI_REPEATER_BADLY_POSITIONED, BubbleType.SMART_WIFI_ALERT, BubbleType.WIFI_KO, BubbleType.SMART_WIFI_PROMOTION -> {
                val mapBubbleInfoBottomMargin = resources.getDimension(R.dimen.default_margin)
                val pointerWidth = bubbleFragmentProvider.currentBubbleInfoFragment?.getBubbleArrowWidth(false) ?: 0
                var mapTranslationX = 0
                var mapTranslationY = 0
                var pointerLeftMargin = 0
                var infoBubbleTopMargin = 0
                val highlightedElementWidth : Int
                var gedBasedHighlightedElementX = 0
                var gedBasedHighlightedElementY = 0
                var androidBasedHighlightedElementX = 0f
                var androidBasedHighlightedElementY = 0f
                var androidBasedHighlightedElementWidth = 0f
                // True only for a repeater bubble when the map root is a device other than
                // buildTopoLiveboxId and that device is itself badly positioned; a root id that
                // resolves to no device gives false.
                val isRepeaterBadlyPositioned = if (bubbleFragmentProvider.currentBubbleType == BubbleType.WIFI_REPEATER_BADLY_POSITIONED && rootDeviceId != buildTopoLiveboxId) {
                    // root device is a wifi repeater other than the built livebox: check whether it is badly positioned
                    val rootWifiRepeater = deviceDetection.getDeviceWithId(rootDeviceId)
                    if (rootWifiRepeater != null) {
                        deviceDetection.isWifiRepeaterBadlyPositioned(rootWifiRepeater)
                    } else {
                        false
                    }
                } else {
                    false
                }

                // Wifi HNID bubbles, and repeater bubbles whose root is not a badly positioned
                // repeater, point at the wifi HNID group start point. CPL bubbles point at the CPL
                // group, and all remaining cases point at the area around the connectivity bubble
                // center.
                when (bubbleFragmentProvider.currentBubbleType == BubbleType.HNID_WIFI || (bubbleFragmentProvider.currentBubbleType == BubbleType.WIFI_REPEATER_BADLY_POSITIONED && !isRepeaterBadlyPositioned)) {
                    true -> {
                        infoBubbleTopMargin = resources.getDimension(R.dimen.hnid_wifi_info_bubble__top_margin).toInt()
                        val wifiHnidXY = mapTemplate.wifiHnidGroupStartPoint
                        gedBasedHighlightedElementX = wifiHnidXY.x.dp2px
                        gedBasedHighlightedElementY = wifiHnidXY.y.dp2px
                        androidBasedHighlightedElementWidth = resources.getDimension(R.dimen.map_bubble_size1)
                        highlightedElementWidth = androidBasedHighlightedElementWidth.toInt()

                    }
                    false -> when(bubbleFragmentProvider.currentBubbleType == BubbleType.HNID_CPL) {
                        true -> {
                            infoBubbleTopMargin = resources.getDimension(R.dimen.hnid_cpl_info_bubble__top_margin).toInt()
                            val cplHnidXY = mapTemplate.cplHnidGroupStartPoint
                            gedBasedHighlightedElementX = cplHnidXY.x.dp2px
                            gedBasedHighlightedElementY = cplHnidXY.y.dp2px
                            androidBasedHighlightedElementWidth = resources.getDimension(R.dimen.map_bubble_size1)
                            highlightedElementWidth = androidBasedHighlightedElementWidth.toInt()
                        }
                        false -> {
                            // highlighted area around the livebox icon
                            infoBubbleTopMargin = resources.getDimension(R.dimen.hnid_cpl_info_bubble__top_margin).toInt()
                            androidBasedHighlightedElementWidth = resources.getDimension(R.dimen.livebox_icon_left_offset_for_smartwifi)
                            val highlightedElementHeight = resources.getDimension(R.dimen.livebox_icon_top_offset_for_smartwifi).toInt()
                            val highlightedElementCenterPoint = mapTemplate.connectivityBubbleCenterPoint
                            // The start point is the center minus the two offsets, and the width
                            // is twice the horizontal offset, so the area is centered horizontally
                            // on connectivityBubbleCenterPoint.
                            gedBasedHighlightedElementX = highlightedElementCenterPoint.x.dp2px - androidBasedHighlightedElementWidth.toInt()
                            gedBasedHighlightedElementY = highlightedElementCenterPoint.y.dp2px - highlightedElementHeight
                            highlightedElementWidth = androidBasedHighlightedElementWidth.toInt() * 2
                        }
                    }
                }
                // The same zoom is used for the animation target and for every scaled coordinate
                // below, which keeps them consistent.
                val mapZoomLevel = 1.5f

                // position the bubble arrow according to the highlighted element X coordinate
                val connectivityBubbleCenterX = getConnectivityBubbleCenterX(mapZoomLevel)
                // On tablets the arrow keeps a fixed left margin and the map shifts sideways to
                // meet it; on phones the map does not shift and the arrow moves instead. For
                // example, on a phone with the element at x 400, width 60, center x 200 and arrow
                // width 20: (400 + 30 - 200) * 1.5 - 10 = 335 px. The integer divisions drop
                // halves, so an odd width of 61 still adds 30.
                if (isRunningOnTablet) {
                    pointerLeftMargin = resources.getDimension(R.dimen.hnid_info_bubble__arrow_left_margin).toInt()
                    mapTranslationX = ((gedBasedHighlightedElementX + highlightedElementWidth / 2 - connectivityBubbleCenterX) * mapZoomLevel - pointerLeftMargin - pointerWidth / 2).toInt()
                } else {
                    pointerLeftMargin = ((gedBasedHighlightedElementX + highlightedElementWidth / 2 - connectivityBubbleCenterX) * mapZoomLevel - pointerWidth / 2).toInt()
                    mapTranslationX = 0
                }

                // translate the map so the bubble fits above the highlighted element
                mapTranslationY = (gedBasedHighlightedElementY - (bubbleHeight + infoBubbleTopMargin + mapBubbleInfoBottomMargin) / mapZoomLevel).toInt()
                // x is measured from the connectivity x offset and y from mapTranslationY, both to
                // the element's middle and scaled by the zoom. y also adds half the width, not a
                // height. The last listener argument is the bottom margin plus the scaled half
                // width.
                androidBasedHighlightedElementX = (gedBasedHighlightedElementX - connectivityBubbleCenterX + highlightedElementWidth / 2) * mapZoomLevel
                androidBasedHighlightedElementY = (gedBasedHighlightedElementY - mapTranslationY + highlightedElementWidth / 2) * mapZoomLevel
                androidBasedHighlightedElementWidth = highlightedElementWidth / 2 * mapZoomLevel

                animationListener = ZoomAnimationListener(this,
                    mapTranslationX,
                    infoBubbleTopMargin,
                    pointerLeftMargin,
                    androidBasedHighlightedElementX,
                    androidBasedHighlightedElementY,
                    mapBubbleInfoBottomMargin + androidBasedHighlightedElementWidth)

                // Touches are blocked before the animation starts, so the map cannot be moved
                // while it zooms to the target.
                bubbleManagerEventHandler.onBlockTouchEvent(true)
                bubbleManagerEventHandler.onAnimateZoomAndTranslateTo(mapZoomLevel, connectivityBubbleCenterX.toFloat(), mapTranslationY.toFloat(), animationListener)

            }
            else -> {}
        }
    }

    /**
     * Handles a request, carried in the intent extras "prioritizeBubble" and "prioritizeDeviceId",
     * to open a given bubble. It acts only when a bubble type is present and the gate is open.
     * Otherwise the extras stay in place and false is returned, so a later call can try again.
     */
    fun checkIntentForBubbles(intent: Intent) : Boolean {
        var bubbleToPrioritize = false
        val prioritizeBubbleType = intent.getSerializableExtra("prioritizeBubble") as? BubbleType
        val prioritizeDeviceId = intent.getSerializableExtra("prioritizeDeviceId") as? String
        if (prioritizeBubbleType != null) {
            when {
                (bubbleQueuePrioritizer.canDisplayBubbles) -> {
                    val wifiRepeater = deviceDetection.getDeviceWithId(prioritizeDeviceId)
                    if (prioritizeBubbleType == BubbleType.WIFI_REPEATER_BADLY_POSITIONED) {
                        // A given id is queued as it is when that device is unknown or
                        // deviceDetection reports it badly positioned. Without an id, or for a
                        // known repeater that is no longer badly positioned, every repeater
                        // currently reported as badly positioned is queued instead.
                        val isWifiRepeaterBadlyPositioned = if (!prioritizeDeviceId.isNullOrEmpty() && (wifiRepeater == null || deviceDetection.isWifiRepeaterBadlyPositioned(wifiRepeater))) {
                            true
                        } else {
                            false
                        }

                        if (isWifiRepeaterBadlyPositioned) {
                            //add selected wifi repeater bubble with id
                            bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(prioritizeBubbleType, BubbleQueueItem.BUBBLE_PRIORITY_MANUAL, prioritizeDeviceId))
                        } else {
                            // add wifi repeaters bubbles with id
                            deviceDetection.getWifiRepeaterBadlyPositionedList(null, true).forEach {
                                bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(prioritizeBubbleType, BubbleQueueItem.BUBBLE_PRIORITY_MANUAL, it.id))
                            }
                        }
                    } else {
                        // Other types are queued once with manual priority and whatever device id
                        // the intent carried, which may be null.
                        bubbleQueuePrioritizer.addBubbleToQueue(BubbleQueueItem(prioritizeBubbleType, BubbleQueueItem.BUBBLE_PRIORITY_MANUAL, prioritizeDeviceId))
                    }
                    showNextBubble()
                    // Removing the extras after queuing stops the same intent from queuing the
                    // bubble again when it is checked a second time.
                    intent.removeExtra("prioritizeBubble")
                    intent.removeExtra("prioritizeDeviceId")
                    bubbleToPrioritize = true
                }
            }
        }

        return bubbleToPrioritize
    }

    /**
     * The gate must be open before showNextBubble runs, or the next item's show method would do
     * nothing.
     */
    private fun closeBubbleAndUnzoomMap() {
        bubbleManagerEventHandler.onUnZoomMap()
        bubbleQueuePrioritizer.canDisplayBubbles = true

        showNextBubble()
    }

    /**
     * Returns the connectivity bubble center x in pixels minus half the display width divided by
     * the zoom. With a 1080 px display, zoom 1.5 and a center at 500 px: 500 - 1080 / 2 / 1.5 =
     * 500 - 360 = 140. widthPixels / 2 is an integer division done before dividing by the float
     * zoom.
     */
    private fun getConnectivityBubbleCenterX(zoomLevel: Float): Int {
        val metrics = DisplayMetrics()
        val windowsService = activity.windowManager
        windowsService.defaultDisplay.getMetrics(metrics)

        return (mapTemplate.connectivityBubbleCenterPoint.x.dp2px - (metrics.widthPixels / 2 / zoomLevel)).toInt()
    }
}
