package com.orange.mylivebox.fr.gui.map

import android.graphics.Point
import android.os.Bundle
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.monitor.IMonitorListener
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal.QualityLevel
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.map.tutorial.TutorialStep
import com.orange.mylivebox.fr.gui.map.tutorial.TutorialStepData
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.DeviceMapItem
import com.orange.mylivebox.fr.process.map.HnidsGroupMapItem
import com.orange.mylivebox.fr.process.map.IMapTemplate
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.map.MapTemplate
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * Screen that holds the map items and derives two things from them: tracking counts for the MAP
 * page, and the positioned steps of the tutorial overlay.
 */
class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener, DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {
    @Inject
    lateinit var deviceDetection: IDeviceDetection

    /**
     * Must be assigned before tutorialSteps runs, because its loop logs with this tag.
     */
    private lateinit var LOG_TAG: String

    private val mapItems: ArrayList<MapItem> = ArrayList()

    private val wifiHnidList = ArrayList<IGrdDevice>()

    private lateinit var wanItem: WanMapItem

    private var mapTemplate: IMapTemplate? = null

    private lateinit var wanStartPoint: Point

    private lateinit var wifiHnidGroupStartPoint: Point

    private lateinit var connectivityBubbleCenterPoint: Point

    override fun needsTraffic(): Boolean {
        return true
    }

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

        // Only connected devices add to the band and restriction counters; disconnected devices
        // are skipped entirely.
        for (mapItem: MapItem in mapItems) {
            when (mapItem.getItemType()) {
                MapItemType.ITEM_WIFI, MapItemType.ITEM_ETHERNET, MapItemType.ITEM_MY_DEVICE -> {
                    // These three item types must be DeviceMapItem instances, or this cast throws
                    // ClassCastException.
                    val deviceItem: DeviceMapItem = mapItem as DeviceMapItem
                    if (deviceItem.getDevice().isConnected()) {
                        when (deviceItem.getDevice().getConnectionMode()) {
                            // Guest and unknown Wi-Fi links count as 2.4 GHz, so wifi24 totals can
                            // exceed private 2.4 GHz devices.
                            LinkType.WIFI_GUEST_2_4GHZ, LinkType.WIFI_2_4GHZ, LinkType.WIFI_UNKNOWN -> when (deviceItem.getDevice().getQualityLevel()) {
                                // Medium and low quality both count as orange; only unknown
                                // quality counts as black.
                                QualityLevel.HIGH_QUALITY -> wifi24Green++
                                QualityLevel.MEDIUM_QUALITY -> wifi24Orange++
                                QualityLevel.LOW_QUALITY -> wifi24Orange++
                                QualityLevel.UNKNOWN_QUALITY -> wifi24Black++
                                else -> {}
                            }

                            LinkType.WIFI_GUEST_5GHZ, LinkType.WIFI_5GHZ -> when (deviceItem.getDevice().getQualityLevel()) {
                                QualityLevel.HIGH_QUALITY -> wifi5Green++
                                QualityLevel.MEDIUM_QUALITY -> wifi5Orange++
                                QualityLevel.LOW_QUALITY -> wifi5Orange++
                                QualityLevel.UNKNOWN_QUALITY -> wifi5Black++
                                else -> {}
                            }

                            LinkType.ETHERNET -> when (deviceItem.getDevice().getQualityLevel()) {
                                QualityLevel.HIGH_QUALITY -> ethernetGreen++
                                QualityLevel.MEDIUM_QUALITY -> ethernetOrange++
                                QualityLevel.LOW_QUALITY -> ethernetOrange++
                                QualityLevel.UNKNOWN_QUALITY -> ethernetBlack++
                                else -> {}
                            }

                            else -> {}
                        }
                        // Restriction state is counted independently of link type, so a connected
                        // device of any band is counted here.
                        when (deviceItem.getDevice().getInternetRestrictionState()) {
                            GrdRestrictionStatus.STATUS_SCHEDULED_LATER -> planifiedRestrictionCount++
                            GrdRestrictionStatus.STATUS_SCHEDULED_NOW -> ongoingRestrictionCount++
                            GrdRestrictionStatus.STATUS_BLACKLISTED -> when (deviceItem.getDevice().isPaused()) {
                                true -> onHoldForbiddenRestrictionCount++
                                false -> forbiddenRestrictionCount++
                            }

                            else -> {}
                        }
                    }
                }

                // Each group adds its connected members, not one per group, so two CPL groups of
                // three connected devices give 6.
                MapItemType.ITEM_GROUP_HNID_CPL -> for (device: IGrdDevice in (mapItem as HnidsGroupMapItem).getDevices()) {
                    if (device.isConnected())
                        hnidsCplConnectedCount++
                }

                MapItemType.ITEM_GROUP_HNID_WIFI -> for (device: IGrdDevice in (mapItem as HnidsGroupMapItem).getDevices()) {
                    if (device.isConnected())
                        hnidsExtendersConnectedCount++
                }

                else -> {}
            }
        }

        // These two totals come from deviceDetection rather than mapItems, so they need not equal
        // the sum of the per-band counters.
        connectionsToTrack.putInt(TrackingParam.CONNECTED_DEVICES_NB.toString(), deviceDetection.getConnectedDevicesCount())
        connectionsToTrack.putInt(TrackingParam.DISCONNECTED_DEVICES_NB.toString(), deviceDetection.getDisconnectedDevicesCount())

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
     * Builds the tutorial steps in a fixed order: connectivity, WAN, device, restriction, speed,
     * Wi-Fi group. Optional steps are left out rather than replaced. All three start points must
     * be set before the call.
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
        if (mapTemplate?.myDevicePosition != null && mapItems.any { it.getItemType() == MapItemType.ITEM_MY_DEVICE }) {

            val me1: String = getString(R.string.map_tutorial_text_23)
            val me1_x: Int = ((mapTemplate?.myDevicePosition!!.x).dp2px) + 36.dp2px
            val me1_y: Int = ((mapTemplate?.myDevicePosition!!.y).dp2px) + 48.dp2px
            steps.add(TutorialStep(me1, me1_x, me1_y, wanWidth * 0.8f))

            val me2: String = getString(R.string.map_tutorial_text_24)
            val me2_x: Int = ((mapTemplate?.myDevicePosition!!.x).dp2px) + 36.dp2px
            val me2_y: Int = ((mapTemplate?.myDevicePosition!!.y).dp2px) + 120.dp2px
            steps.add(TutorialStep(me2, me2_x, me2_y, wanWidth * 0.5f))

        } else {

            (mapItems.first { it.getItemType() == MapItemType.ITEM_WIFI || it.getItemType() == MapItemType.ITEM_ETHERNET } as? DeviceMapItem)?.let {
                // Bubbles oriented BOTTOM have their label above, so the two step positions are
                // swapped in height: 75 and 30 instead of 48 and 108.
                if (it.getPosition().orientation == MapTemplate.Orientation.BOTTOM) {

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
        var restrictedItem: DeviceMapItem? = null
        for (mapItem: MapItem in mapItems) {
            (mapItem as? DeviceMapItem)?.let {
                Logger.d(tag = LOG_TAG, message = "#Tuto: found device map item: ${it.getDevice().getId()}")
                // Unlike the tracking counts, this ignores whether the device is connected.
                if (it.getDevice().getInternetRestrictionState() == GrdRestrictionStatus.STATUS_BLACKLISTED ||
                            it.getDevice().getInternetRestrictionState() == GrdRestrictionStatus.STATUS_SCHEDULED_NOW || it.getDevice().getInternetRestrictionState() == GrdRestrictionStatus.STATUS_SCHEDULED_LATER
                    ) {
                    restrictedItem = it
                }
            }
        }
        restrictedItem?.let {
            if (it.getPosition().orientation == MapTemplate.Orientation.BOTTOM) {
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
            // Speed step sits 192 dp right of the WAN start, at the WAN bubble's vertical centre.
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

        // View sizes read as 0 before the container has been laid out.
        return TutorialStepData(steps, findViewById<ZoomLayout>(R.id.map_container).width, findViewById<ZoomLayout>(R.id.map_container).height)
    }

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

    companion object {

    }

}
