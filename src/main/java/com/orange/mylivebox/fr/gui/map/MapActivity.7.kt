package com.orange.mylivebox.fr.gui.map

import android.graphics.Point
import android.view.View
import android.widget.RelativeLayout
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.monitor.IMonitorListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.map.HnidMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.map.MiniLiveboxMapItem
import com.orange.mylivebox.fr.process.map.ParentsGroupHnidMapItem
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.utils.px2dp
import com.orange.tools.logger.Logger
import java.util.NoSuchElementException
import javax.inject.Inject

/**
 * Map screen used to display the topology.
 */
class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener,
    DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    private val LOG_TAG: String = MapActivity::class.java.simpleName

    /** Map items displayed on the screen. */
    private val mapItems = ArrayList<MapItem>()

    /** Item representing the WAN part of the topology. */
    private lateinit var wanItem: WanMapItem
    /** Item representing the Livebox in the main topology. */
    private lateinit var miniLiveboxItem: MiniLiveboxMapItem
    /** Item representing the Hnid in the main topology. */
    private var hnidItem: HnidMapItem? = null
    /**
     * Stays null until the first group bubble is built, and is then reused across passes.
     */
    private var parentsGroupHnidItem: ParentsGroupHnidMapItem? = null

    /** Start point on X,Y of the Wan part. */
    private var wanStartPoint: Point = Point()
    /** Start point on X,Y of the Connectivity information part. */
    private var connectivityBubbleStartPoint: Point = Point()

    /** Current depth level of the network browsing. */
    private var currentDepthLevel: Int = 0

    /** Network browsing : id of the current root Hnid device. */
    private var rootDeviceId: String = ""

    /** Id of the Livebox inside GRD builded topology. */
    private lateinit var buildTopoLiveboxId: String

    @Inject
    lateinit var deviceDetection: IDeviceDetection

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

        // The mini Livebox bubble and the WAN item are never wanted together: WAN only at the
        // Livebox root, mini Livebox only below it.
        if (rootDeviceId == buildTopoLiveboxId) {
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, miniLiveboxItem)
        } else {
            // Checks the live list rather than the clone, so an item already displayed is not
            // queued twice.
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

        // An empty rootDeviceId is handled like the Livebox root, so the Hnid bubble is removed.
        if ((rootDeviceId != buildTopoLiveboxId) && (rootDeviceId.isNotEmpty())) {
            var wifiDevice: IGrdDevice? = null
            try {
                // first() throws when no device matches. The catch leaves wifiDevice null, which
                // leads to the Livebox fallback below.
                wifiDevice = grdDevicesList.first { it.id == rootDeviceId }
            } catch (nsee: NoSuchElementException) {
                // no Hnid device with this ID
            }
            val hnidLinkWanPos = resources.getDimension(R.dimen.map_bubble_size2).toInt().px2dp
            val hnidLinkWidth = resources.getDimension(R.dimen.map_bubble_size3).toInt().px2dp
            val hnidLinkLineWidth = resources.getDimension(R.dimen.map_hnid_path_width).toInt().px2dp
            // Offset that centres the link line on the bubble. For example, a link width of 60 and
            // a line width of 4 give 30 - 2 = 28 (integer division).
            val hnidStartPointXOffset = hnidLinkWidth / 2 - hnidLinkLineWidth / 2
            var startPointLinkXOffset: Int = wanStartPoint.x + hnidLinkWanPos
            // currentDepthLevel is the value left by the last run of
            // getParentsGroupHnidMapItemToAddUpdateOrRemove. From level 2 on, the link starts just
            // right of the parents group icon instead of at the WAN position.
            if (currentDepthLevel >= 2) {
                startPointLinkXOffset = getParentsGroupHnidPosition().first + resources.getDimension(R.dimen.map_bubble_size1).toInt().px2dp
            }
            if ((wifiDevice != null) && (wifiDevice.getType().isHnid())) {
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
                    hnidItem?.linkPoints = arrayOf(Point(startPointLinkXOffset, connectivityBubbleStartPoint.y + hnidStartPointXOffset), Point(connectivityBubbleStartPoint.x, connectivityBubbleStartPoint.y + hnidStartPointXOffset))
                    Logger.d(LOG_TAG, "update hnidItem")
                    // If the item is still shown, it is refreshed in place. If it was dropped
                    // earlier in this pass or never added, it is queued again.
                    if (mapItemsCloned.contains(hnidItem!!)) {
                        // notify data changed
                        this.notifyMapItemChanged(hnidItem!!)
                    } else {
                        // add to items to be added
                        mapItemsToAdd.add(hnidItem!!)
                    }
                }
                // The visibility change is posted to the UI thread.
                runOnUiThread {
                    // show the way back to the parent level
                    findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.visibility = View.VISIBLE
                }
                // Removes the device shown in the Hnid bubble, so the list left to the caller no
                // longer holds it.
                grdDevicesList.remove(wifiDevice)
            } else {
                // The root cannot be shown as an Hnid (not found in the list, or not of Hnid
                // type), so browsing falls back to the Livebox as root and later calls in the same
                // pass take the Livebox branch.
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
        // Centres the icon halfway between the Livebox bubble's right edge and the connectivity
        // bubble. For example, Livebox x 10, width 50, connectivity x 200 and icon 20 give 10 + 50
        // + 70 - 10 = 120.
        val xHnidPos = (miniLiveboxItem.x + hnidWidth + ((connectivityBubbleStartPoint.x - miniLiveboxItem.x - hnidWidth) / 2) - hnidIconWidth / 2)
        // Aligns the icon's centre with the link line drawn from the middle of the Livebox bubble.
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

        if ((rootDeviceId != buildTopoLiveboxId) && (rootDeviceId.isNotEmpty())) {
            val originalRootDevice = deviceDetection.getDeviceWithId(rootDeviceId)
            val rootDevice = deviceDetection.getDeviceWithId(originalRootDevice?.parentId)
            if (rootDevice != null) {
                // The depth is only reset when the root has a parent. Otherwise it keeps the value
                // from the previous pass.
                currentDepthLevel = 1
                if (deviceDetection.getDeviceWithId(rootDevice.parentId) != null) {
                    currentDepthLevel = 2
                }
            }
            val devices = ArrayList<IGrdDevice>()
            if ((rootDevice != null) && (rootDevice != null)) {
                if (rootDevice.getType()?.isHnid() == true) {
                    devices.add(rootDevice)
                }
            }
            var parentDevice = rootDevice
            while (parentDevice != null) {
                parentDevice = deviceDetection.getDeviceWithId(parentDevice.parentId)
                if (parentDevice != null) {
                    currentDepthLevel++
                    if (rootDevice != null) {
                        // This tests the direct parent's type, not the ancestor's. Every ancestor
                        // is collected when the direct parent is an Hnid, and none otherwise.
                        if (rootDevice.getType()?.isHnid() == true) {
                            devices.add(parentDevice)
                        }
                    }
                }
            }
            // The group bubble exists only when the direct parent of the current root is an Hnid.
            if ((rootDevice != null) && (rootDevice.getType().isHnid())) {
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
                    // Same rule as for the Hnid bubble: refresh in place if still shown, otherwise
                    // queue it again.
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
                removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, parentsGroupHnidItem)
            }
        } else {
            Logger.d(LOG_TAG, "add parentsGroupHnidItem to mapItemsToRemove and remove it from mapItemsCloned")
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, parentsGroupHnidItem)
        }
    }
}
