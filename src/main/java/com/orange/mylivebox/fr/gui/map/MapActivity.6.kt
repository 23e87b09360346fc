package com.orange.mylivebox.fr.gui.map

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Point
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdAppSessionData
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.map.view.MapView
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.LiveboxMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.tools.logger.Logger
import javax.inject.Inject

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener, DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    private lateinit var buildTopoLiveboxId: String

    /**
     * Depth of the current root (0 is the current livebox, 1 is a direct child of the livebox, 2 is deeper)
     */
    private var currentDepthLevel: Int = 0

    private lateinit var liveboxItem: LiveboxMapItem

    @Inject
    lateinit var deviceDetection: IDeviceDetection
    internal lateinit var map: MapView

    internal val LOG_TAG = MapActivity::class.java.simpleName

    /*
      FIELDS
     */
    internal lateinit var mapCenterPoint: Point
    internal val mapItems = ArrayList<MapItem>()
    private val cplHnidList = mutableListOf<IGrdDevice>()
    private val wifiHnidList = mutableListOf<IGrdDevice>()
    private var rootDeviceId: String? = null
    private val badlyPositionedwifiRepeaterList = ArrayList<IGrdDevice>()

    private fun fadeOutMapThenRefresh(withWifiAndEthernet: Boolean) {
        findViewById<ImageView>(R.id.map_alert_button)?.let {
            if (it.visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.map_alert_button).animate().alpha(0f).duration = 500
            }
        }
        findViewById<ImageView>(R.id.wan_warning_button)?.let {
            if (it.visibility == View.VISIBLE) {
                findViewById<ImageView>(R.id.wan_warning_button).animate().alpha(0f).duration = 500
            }
        }
        findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.let {
            if (it.visibility == View.VISIBLE) {
                findViewById<RelativeLayout>(R.id.map_return_parent_layout).animate().alpha(0f).duration = 500
            }
        }
        // Make the map fade out
        map.animate().alpha(0f).setDuration(500L).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                /*
                Update map with new devices list and new positions
                Then center the map
                */
                refreshMapItems(withWifiAndEthernet, true)
                // Recentred while the map is still at alpha 0, so the jump in position is not
                // seen; the point is in dp and converted to px.
                findViewById<ZoomLayout>(R.id.map_container).centerOn(1f, mapCenterPoint.x.dp2px, mapCenterPoint.y.dp2px, false)
                map.alpha = 1f
                // Once the map will be back, make the finish buttons and the WAN warning picture display
                findViewById<ImageView>(R.id.map_alert_button)?.let {
                    if (it.visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.map_alert_button).animate().alpha(1f).duration = 1000
                    }
                }
                findViewById<ImageView>(R.id.wan_warning_button)?.let {
                    if (it.visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.wan_warning_button).animate().alpha(1f).duration = 1000
                    }
                }
                findViewById<RelativeLayout>(R.id.map_return_parent_layout)?.let {
                    if (it.visibility == View.VISIBLE) {
                        // Forced to transparent first so the fade-in starts from 0 even if the
                        // layout was not faded out above.
                        findViewById<RelativeLayout>(R.id.map_return_parent_layout).alpha = 0f
                        findViewById<RelativeLayout>(R.id.map_return_parent_layout).animate().alpha(1f).duration = 1000
                    }
                }

                // Cleared after the first animated display so the out-of-reach icons animate only
                // once per session.
                if (mapAdapter.animateDeviceAlertIcon) {
                    // devices out of reach icons must be display only one time (be sure of that)
                    GrdAppSessionData.devicesOutOfReachIconsAlreadyDisplayedOnce = true
                    mapAdapter.animateDeviceAlertIcon = false
                }
            }
        })
    }

    private fun refreshMapItems(withWifiAndEthernet: Boolean, fadeInForAll: Boolean = false) {
        Logger.d(LOG_TAG, "entering")
        // Helpers work on this copy and collect their changes in the two lists, so mapItems itself
        // is only changed later by removeThenAddItemsOnMap on the UI thread.
        val mapItemsCloned: MutableList<MapItem> = mapItems.toMutableList()
        val mapItemsToRemove = ArrayList<MapItem>()
        val mapItemsToAdd = ArrayList<MapItem>()
        checkRootDevice()
        // Computed after checkRootDevice, so a root that fell back to the livebox gets depth 0.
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
        getHnidMapItemToAddUpdateOrRemove(grdDevicesList, mapItemsCloned, mapItemsToRemove, mapItemsToAdd)
        getParentsGroupHnidMapItemToAddUpdateOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)

        // Must run after getHnidMapItemToAddUpdateOrRemove, which still needs the full list, and
        // before the device steps below, which rely on the returned flags and on the connected
        // HNID devices being gone from grdDevicesList.
        val groupHnidMapItemsInfo = extractHNID(grdDevicesList)

        val hasCplHnid = groupHnidMapItemsInfo.first
        val hasWifiHnid = groupHnidMapItemsInfo.second

        getDeviceMapItemsToUpdateOrRemove(grdDevicesList, mapItemsCloned, mapItemsToRemove, hasCplHnid, hasWifiHnid)
        getDeviceMapItemsToAdd(grdDevicesList, mapItemsCloned, mapItemsToAdd, hasCplHnid, hasWifiHnid)

        getHnidCPLGroupItemToAddOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)
        getHnidWifiGroupItemToAddOrRemove(mapItemsCloned, mapItemsToRemove, mapItemsToAdd)

        // Map and bubble changes are made on the UI thread; everything above runs on the calling
        // thread.
        runOnUiThread {
            removeThenAddItemsOnMap(mapItemsToRemove, mapItemsToAdd, fadeInForAll)

            mapBubbleManager.setRootDeviceId(rootDeviceId)
            mapBubbleManager.updateHnidLists(cplHnidList, wifiHnidList)

            val wifiState: ServiceStatusValue? = serviceStatusAggregator.getServiceStatus(ServiceId.SERVICE_ID_WIFI)
            // The wifi KO bubble is only shown while the livebox is the root.
            mapBubbleManager.checkWifiKo(rootDeviceId == buildTopoLiveboxId && wifiState?.value == GrdServiceStatus.UNAVAILABLE)
            // Alerts use the copy taken before extractHNID, so HNID devices are still counted.
            mapBubbleManager.updateAlertDevicesOverflow(hasDevicesOverflow(grdDeviceListCloned, withWifiAndEthernet))
            // Cleared and refilled in place because the field is a val.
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
        // A null device or a non-HNID device cannot be a root, so the map falls back to the
        // livebox.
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
            it.isMyDevice || (withWifiAndEthernet && it.connectionMode.isIpType)
        })

        // Make a copy of all elements before starting to work on them
        for (dlnaMediaServerItem in grdDevices) {
            // The cast throws ClassCastException for any IGrdDevice that is not a
            // GrdDeviceInternal.
            toDraw.add(GrdDeviceInternal(this,
                    dlnaMediaServerItem as GrdDeviceInternal))
        }
        // Booleans sort false first, so disconnected devices come before connected ones of the
        // same type; the id makes the order fully defined.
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

        cplHnidList.clear()
        wifiHnidList.clear()
        for (device in grdDevicesList) {
            // Disconnected HNID devices are not extracted and stay in grdDevicesList.
            if (device.type.isHnidCPL && device.isConnected) {
                cplHnidList.add(device)
            } else if (device.type.isHnidWifi && device.isConnected) {
                wifiHnidList.add(device)
            }
        }
        // Connected HNID devices leave grdDevicesList whatever their parent, so those whose parent
        // is not the root end up in neither the device list nor the HNID lists.
        wifiHnidList.forEach {
            grdDevicesList.remove(it)
        }
        cplHnidList.forEach {
            grdDevicesList.remove(it)
        }
        // Iterates over a copy because removing from wifiHnidList inside its own forEach would
        // throw ConcurrentModificationException.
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
        // Each flag is true when at least one connected device of that kind is a direct child of
        // the root.
        return Pair(cplHnidList.size > 0, wifiHnidList.size > 0)
    }

    private fun getLiveboxMapItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>,
                                               mapItemsToRemove: ArrayList<MapItem>,
                                               mapItemsToAdd: ArrayList<MapItem>) {
        Logger.d(LOG_TAG, "entering")
        // The livebox item exists only when the livebox is the root; if already on the map it is
        // notified instead of added again, avoiding a duplicate.
        if (rootDeviceId == buildTopoLiveboxId) {
            liveboxItem.device = deviceDetection.getCurrentLiveboxDevice()

            if (mapItems.contains(liveboxItem)) {
                notifyMapItemChanged(liveboxItem)
            } else {
                mapItemsToAdd.add(liveboxItem)
            }
        } else {
            removeItemFromMapItemsList(mapItemsCloned, mapItemsToRemove, liveboxItem)
        }
    }
}
