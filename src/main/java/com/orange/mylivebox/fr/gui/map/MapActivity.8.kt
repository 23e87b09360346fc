package com.orange.mylivebox.fr.gui.map

import android.graphics.Point
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.monitor.IMonitorListener
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.process.map.DeviceMapItem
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
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.tools.logger.Logger
import java.util.Calendar

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener, DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    private lateinit var liveboxItem: LiveboxMapItem
    private var mapTemplate: IMapTemplate? = null
    lateinit var LOG_TAG: String
    lateinit var mapItems: ArrayList<MapItem>
    private lateinit var wifiHnidGroupStartPoint: Point
    private lateinit var cplHnidGroupStartPoint: Point
    private lateinit var cplHnidList: List<IGrdDevice>
    private lateinit var wifiHnidList: List<IGrdDevice>
    private var lastWifiStatus: LiveboxServiceStatus? = null
    private var lastWifiRestrictionStatus: GrdRestrictionStatus? = null

    private fun getHnidCPLGroupItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {
        Logger.d(LOG_TAG, "entering")
        // first() throws NoSuchElementException when no CPL group item is on the map; the catch
        // branch is the path that adds a new group item.
        try {
            //find existing cpl hnids group item
            val cplHnidsGroupMapItem = mapItemsCloned.asSequence().first { it.itemType == MapItemType.ITEM_GROUP_HNID_CPL }
            cplHnidsGroupMapItem as HnidsGroupMapItem
            //compare with new hnids group
            //case 0 : no cpl HNIDs so remove existing item
            if (cplHnidList.isNotEmpty()) {
                //case 1 > 0 cpl HNIDs : replace existing item data by new
                (cplHnidsGroupMapItem as HnidsGroupMapItem).devices = cplHnidList
                // The index is looked up in the live mapItems list, not the clone, because that is
                // what the adapter displays. Notifying must happen on the UI thread.
                runOnUiThread { mapAdapter.notifyItemChanged(mapItems.indexOf(cplHnidsGroupMapItem as MapItem)) }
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
                // The new group is only queued here; it reaches mapItems when the add list is
                // applied.
                mapItemsToAdd.add(HnidsGroupMapItem(ITEM_GROUP_HNID_CPL, cplHnidList, cplHnidGroupStartPoint.x, cplHnidGroupStartPoint.y, null))
                Logger.v(LOG_TAG, "Adding CPL group item")
            }
        }
    }

    private fun getHnidWifiGroupItemToAddOrRemove(mapItemsCloned: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, mapItemsToAdd: ArrayList<MapItem>) {
        Logger.d(LOG_TAG, "entering")
        // first() throws when no Wi-Fi group item exists, and the catch branch then adds one if
        // any Wi-Fi HNIDs are present.
        try {
            //find existing wifi hnids group item
            val wifiHnidsGroupMapItem = mapItemsCloned.asSequence().first { it.itemType == MapItemType.ITEM_GROUP_HNID_WIFI }
            wifiHnidsGroupMapItem as HnidsGroupMapItem
            //case 0 : no wifi HNIDs so remove existing item
            if (wifiHnidList.isNotEmpty()) {
                //case 1 > 0 wifi HNIDs : replace existing item data by new
                (wifiHnidsGroupMapItem as HnidsGroupMapItem).devices = wifiHnidList
                runOnUiThread { mapAdapter.notifyItemChanged(mapItems.indexOf(wifiHnidsGroupMapItem as MapItem)) }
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

    private fun getDeviceMapItemsToUpdateOrRemove(grdDevicesList: MutableList<IGrdDevice>, clonedMapItemsList: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, cplHnidConnected: Boolean, wifiHnidConnected: Boolean) {
        Logger.d(LOG_TAG, "entering")
        //get only device items
        val deviceItems : List<MapItem> = clonedMapItemsList.asSequence().filter { (it.itemType == ITEM_WIFI || it.itemType == ITEM_ETHERNET) }.toList()
        //remove no more allowed positions
        deviceItems.forEach { item ->
            if(mapTemplate!!.isForbiddenPosition((item as DeviceMapItem).position, cplHnidConnected, wifiHnidConnected)){
                // Devices left on positions the template forbids for the current HNID connectivity
                // are dropped here. They can be placed again later as new items. mapTemplate must
                // be non-null by now.
                removeItemFromMapItemsList(clonedMapItemsList, mapItemsToRemove, item)
            }
        }
        //copy new list
        val items = clonedMapItemsList.asSequence().toMutableList()
        // This iterates a snapshot because removeItemFromMapItemsList mutates clonedMapItemsList
        // during the loop.
        items.forEach {item ->
            val device = grdDevicesList.find {
                if(item is DeviceMapItem){
                    // A match needs the same id and a compatible connection mode. A device that
                    // moved from Wi-Fi to Ethernet does not match, so its old item is removed and
                    // the device stays in the list to be added with its new type.
                    return@find (item.device.id == it.id) &&
                            (item.itemType == ITEM_MY_DEVICE ||
                                    (item.itemType == MapItemType.ITEM_ETHERNET && it.connectionMode.isEthernetType) ||
                                    (item.itemType == ITEM_WIFI && it.connectionMode.isWifiType))
                }else {
                    return@find false
                }
            }
            // Matched devices are removed from grdDevicesList, which the caller passes in. Run
            // this before getDeviceMapItemsToAdd so that only devices not yet on the map get
            // added.
            if(device != null){
                //old devices remains so update them
                (item as DeviceMapItem).device = device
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
     * Null items and items already taken out of the clone are ignored, so an item is never queued
     * for removal twice.
     */
    private fun removeItemFromMapItemsList(clonedMapItemsList: MutableList<MapItem>, mapItemsToRemove: ArrayList<MapItem>, item: MapItem?) {
        if (item != null && clonedMapItemsList.contains(item)) {
            mapItemsToRemove.add(item)
            clonedMapItemsList.remove(item)
        }
    }

    private fun getDeviceMapItemsToAdd(grdDevicesList: List<IGrdDevice>, clonedMapItemsList: List<MapItem>, mapItemsToAdd: ArrayList<MapItem>, cplHnidConnected: Boolean, wifiHnidConnected: Boolean) {
        Logger.d(LOG_TAG, "entering")
        // Only connected devices get a place on the map.
        val grdDevices = grdDevicesList.asSequence().filter { it.isConnected }
        val usedPositions :ArrayList<MapTemplate.DevicePosition> = ArrayList()
        // Positions still held by remaining devices are seeded first, so new devices never land on
        // them.
        clonedMapItemsList.filter { (it.itemType == ITEM_WIFI || it.itemType == ITEM_ETHERNET) }.forEach {
            val position = (it as DeviceMapItem).position
            usedPositions.add(position)
        }
        for (device in grdDevices) {
            if (device.connectionMode.isWifiType || device.connectionMode.isEthernetType) {
                var position: MapTemplate.DevicePosition? = null
                var type = ITEM_WIFI
                // The user's own device takes the template's fixed position. It does not consume
                // usedPositions.
                if (device.isMyDevice && mapTemplate?.myDevicePosition != null) {
                    position = mapTemplate?.myDevicePosition
                    if (position != null) {
                        mapItemsToAdd.add(DeviceMapItem(ITEM_MY_DEVICE, device, position))
                    }
                    continue
                } else {
                    position = mapTemplate?.getNextDevicePosition(usedPositions, cplHnidConnected, wifiHnidConnected)
                }
                // Once the template has no free position, the remaining devices are skipped. List
                // order decides which devices get a place.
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
     * The contains check stops notifyItemChanged from being called with index -1 for an item no
     * longer listed.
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
                // The index is read before removal so each notifyItemRemoved matches the adapter's
                // current positions.
                mapItems.remove(item)
                mapAdapter.notifyItemRemoved(index)
            }
            //add new devices
            val insertIndex = mapItems.size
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

            // The adapter's dimensions are in dp, so they are converted to px before sizing the
            // zoom container.
            findViewById<ZoomLayout>(R.id.map_container).setContentSize(mapAdapter.realWidth.dp2px, mapAdapter.realHeight.dp2px)
            findViewById<ZoomLayout>(R.id.map_container).invalidate()
        }
    }

    private fun updateSmartWifiInformation(smartWifiStatus: Pair<Boolean, Int>) {
        liveboxItem.smartWifi = smartWifiStatus.first
        liveboxItem.smartWifiStatus = smartWifiStatus.second
        notifyMapItemChanged(liveboxItem)
    }

    private fun updateLiveboxRestrictionIcon(liveboxSchedule: ILiveboxSchedule?) {
        Logger.d(LOG_TAG, "entering")
        // With no schedule, the last computed status is reused, and it may be null.
        var status: GrdRestrictionStatus? = GrdRestrictionStatus.STATUS_NOT_SCHEDULED
        if (liveboxSchedule != null) {
            val cal = Calendar.getInstance()
            val nextRestrictionTime = liveboxSchedule.getNextRestriction(cal)
            if (nextRestrictionTime > 0) {
                status = GrdRestrictionStatus.STATUS_SCHEDULED_LATER
            }
            // A restriction in force now overrides "scheduled later".
            if (liveboxSchedule.isAccessScheduled) {
                if (liveboxSchedule.dailySchedule.isRestrictedNow) {
                    status = GrdRestrictionStatus.STATUS_SCHEDULED_NOW
                }
            }
            // This caches the status before the unavailable-Wi-Fi override, so BLACKLISTED is
            // never cached.
            lastWifiRestrictionStatus = status
        } else {
            status = lastWifiRestrictionStatus
        }
        // When Wi-Fi is unavailable and no restriction is in force now, the box is shown as
        // blacklisted.
        if (status != GrdRestrictionStatus.STATUS_SCHEDULED_NOW && lastWifiStatus == LiveboxServiceStatus.UNAVAILABLE) {
            status = GrdRestrictionStatus.STATUS_BLACKLISTED
        }
        liveboxItem.restriction = status
        notifyMapItemChanged(liveboxItem)
    }

}
