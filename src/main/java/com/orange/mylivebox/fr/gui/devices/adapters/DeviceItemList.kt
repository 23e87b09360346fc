/*
 * Keeps the device screen's rows in a RecyclerView SortedList, ordered by row type and then index,
 * and forwards each insert, remove, change and move the list reports to an optional listener.
 * Callers add or update rows through addItem. It first looks up an existing row, headers by sort
 * key and devices by device id, then updates that row in place or inserts a new one. removeItem
 * deletes a row by sort key. The SortedList callback defines order, identity and content equality,
 * and SortedList uses these to decide which notifications to send. addItem and removeItem lock on
 * the sorted list itself.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import androidx.recyclerview.widget.SortedList
import com.orange.tools.logger.Logger

class DeviceItemList {

    /**
     * Receives the position notifications that the SortedList callback forwards, one call per
     * notification.
     */
    interface DeviceItemListInterface {
        fun onItemRangeInserted(position: Int, count: Int)
        fun onItemRangeRemoved(position: Int, count: Int)
        fun onItemRangeChanged(position: Int, count: Int)
        fun onItemMoved(fromPosition: Int, toPosition: Int)
    }

    companion object {
        private val LOG_TAG = DeviceItemList::class.java.name
    }

    /**
     * While this is null, notifications are dropped, not queued.
     */
    var mListener: DeviceItemListInterface? = null

    val mSortedList: SortedList<DeviceItem> = SortedList(DeviceItem::class.java, object : SortedList.Callback<DeviceItem>() {

        // Sorts first by enum declaration order: connected header, connected devices, disconnected
        // header, disconnected devices, footer, unknown. Within one type it sorts by index
        // ascending, and a null index sorts after any number. For example, two connected devices
        // with indexes 3 and null give -1, so index 3 comes first. Two null indexes compare equal.
        override fun compare(item1: DeviceItem, item2: DeviceItem): Int {
            Logger.d(LOG_TAG, "entering item1 = $item1, item2 = $item2")
            var result = item1.type.compareTo(item2.type)
            if (result == 0) {
                val index1 = item1.index
                val index2 = item2.index
                result = if (index1 != null && index2 != null)
                    index1.compareTo(index2)
                else if (index1 == null && index2 == null)
                    0
                else if (index1 == null)
                    1
                else
                    -1
            }
            Logger.d(LOG_TAG, "returning result = $result")
            return result
        }

        // Two device rows are the same entry when both have devices that are both the user's own
        // device, or when their ids match, or when both devices are null. A connected row and a
        // disconnected row with one id therefore count as one entry. Any two non-device rows of
        // one type (for example, two connected headers) count as one entry.
        override fun areItemsTheSame(item1: DeviceItem, item2: DeviceItem): Boolean {
            var result = false
            if ((item1.type == DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE || item1.type == DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)
                    && (item2.type == DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE || item2.type == DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)) {
                val device1 = item1.device
                val device2 = item2.device
                result = if (device1 != null && device2 != null) {
                    if (device1.isMyDevice && device2.isMyDevice) {
                        true
                    } else {
                        device1.id == device2.id
                    }
                } else {
                    device1 == null && device2 == null
                }
            } else if (item1.type == item2.type){
                result = true
            }
            return result
        }

        // Returns true only for device rows. A header, footer or unknown row therefore always
        // counts as changed when it is updated. The device fields are compared through safe calls,
        // so two null devices compare equal.
        override fun areContentsTheSame(oldItem: DeviceItem, newItem: DeviceItem): Boolean {
            var result = false
            if ((oldItem.type == DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE || oldItem.type == DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)
                    && (newItem.type == DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE || newItem.type == DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE)) {
                if (oldItem.index == newItem.index &&
                        oldItem.device?.id == newItem.device?.id &&
                        oldItem.device?.isConnected == newItem.device?.isConnected &&
                        oldItem.device?.isMyDevice == newItem.device?.isMyDevice &&
                        oldItem.device?.type == newItem.device?.type &&
                        oldItem.device?.parentId == newItem.device?.parentId &&
                        oldItem.device?.depth == newItem.device?.depth &&
                        oldItem.device?.hasLastPositionInParent == newItem.device?.hasLastPositionInParent &&
                        oldItem.device?.hasLastPositionAtDepthMax == newItem.device?.hasLastPositionAtDepthMax &&
                        oldItem.device?.parentAtDepth2HasLastPosition == newItem.device?.parentAtDepth2HasLastPosition &&
                        oldItem.device?.parentAtDepth3HasLastPosition == newItem.device?.parentAtDepth3HasLastPosition &&
                        oldItem.device?.hasConnectedChildren == newItem.device?.hasConnectedChildren &&
                        oldItem.device?.iconType == newItem.device?.iconType &&
                        oldItem.device?.distanceToLivebox == newItem.device?.distanceToLivebox &&
                        oldItem.device?.cartoNode?.diagnosticList == newItem.device?.cartoNode?.diagnosticList &&
                        oldItem.device?.name == newItem.device?.name &&
                        oldItem.device?.connectionMode == newItem.device?.connectionMode &&
                        oldItem.device?.qualityLevel == newItem.device?.qualityLevel &&
                        oldItem.device?.canBeScheduled() == newItem.device?.canBeScheduled() &&
                        oldItem.device?.internetRestrictionState == newItem.device?.internetRestrictionState &&
                        oldItem.device?.isPaused == newItem.device?.isPaused &&
                        oldItem.device?.owner == newItem.device?.owner &&
                        oldItem.device?.disconnectionDate == newItem.device?.disconnectionDate) {
                    result = true
                }
            }
            return result
        }

        override fun onChanged(position: Int, count: Int) {
            Logger.d(LOG_TAG, "entering")
            mListener?.onItemRangeChanged(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            Logger.d(LOG_TAG, "entering")
            mListener?.onItemMoved(fromPosition, toPosition)
        }

        override fun onRemoved(position: Int, count: Int) {
            Logger.d(LOG_TAG, "entering")
            mListener?.onItemRangeRemoved(position, count)
        }

        override fun onInserted(position: Int, count: Int) {
            Logger.d(LOG_TAG, "entering")
            mListener?.onItemRangeInserted(position, count)
        }

    })

    /**
     * Updates the row in place when checkDeviceItem finds a match, otherwise inserts it. The
     * connectivity flag it returns is not used here.
     */
    fun addItem(newItem: DeviceItem) {
        Logger.d(LOG_TAG, "entering")
        synchronized(this.mSortedList) {
            val checkResult = checkDeviceItem(newItem)
            val checkPosition = checkResult.first

            // check if item to add was already in the list
            if (checkPosition > -1) {
                // Replaces the row at the position where the old entry sits, even though the new
                // item's type or index may differ from it.
                this.mSortedList.updateItemAt(checkPosition, newItem)
                // Moves the updated row to the place its new type or index now sorts to.
                this.mSortedList.recalculatePositionOfItemAt(checkPosition)
            } else {
                // SortedList finds the insertion point with compare.
                this.mSortedList.add(newItem)
            }
        }
    }

    /**
     * A null argument does nothing. SortedList locates the row through compare, so the given item
     * needs the stored row's type and index to be found.
     */
    fun removeItem(removedItem: DeviceItem?) {
        Logger.d(LOG_TAG, "entering")
        synchronized(this.mSortedList) {
            removedItem?.let { this.mSortedList.remove(it) }
        }
    }

    fun getConnectedDevicesNumber(): Int {
        Logger.d(LOG_TAG, "entering")
        var connectedDevicesNumber = 0
        // Linear scan over all rows; header, footer and unknown rows are not counted.
        for (i in 0 until mSortedList.size()) {
            if (mSortedList.get(i).type == DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE) {
                connectedDevicesNumber++
            }
        }
        return connectedDevicesNumber
    }

    fun getDisconnectedDevicesNumber(): Int {
        Logger.d(LOG_TAG, "entering")
        var disconnectedDevicesNumber = 0
        for (i in 0 until mSortedList.size()) {
            if (mSortedList.get(i).type == DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE) {
                disconnectedDevicesNumber++
            }
        }
        return disconnectedDevicesNumber
    }

    // returns the position of the list entry matching the given item (-1 if none)
    // and whether the connection state of its device has changed
    private fun checkDeviceItem(item: DeviceItem): Pair<Int, Boolean> {
        // -1 means no matching row, and the caller inserts the item.
        var checkPosition = -1
        var connectivityChanging = false
        synchronized(this.mSortedList) {
            when (item.type) {
                DeviceItem.ItemType.ITEM_TYPE_CONNECTED_HEADER,
                DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_HEADER -> {
                    // Headers are located by sort key. Any header of the same type matches,
                    // because areItemsTheSame compares only the type.
                    checkPosition = this.mSortedList.indexOf(item)
                }
                DeviceItem.ItemType.ITEM_TYPE_CONNECTED_DEVICE,
                DeviceItem.ItemType.ITEM_TYPE_DISCONNECTED_DEVICE -> {
                    // Devices are matched by id with a linear scan, because the stored row may
                    // have a different type or index, which binary search by compare would miss. A
                    // null device leaves the position at -1.
                    item.device?.let {
                        for (i in 0 until this.mSortedList.size()) {
                            val listDeviceItem = this.mSortedList.get(i)
                            val listDevice = listDeviceItem?.device
                            if (it.id == listDevice?.id) {
                                // Compares the connected flag of the incoming device with that of
                                // the stored one.
                                if (it.isConnected != listDevice!!.isConnected) {
                                    // connection state has changed
                                    connectivityChanging = true
                                }
                                checkPosition = i
                                // Leaves only the let block, so the first row with that id wins.
                                return@let
                            }
                        }
                    }
                }
                else -> {
                    // Footer and unknown rows are never matched, so addItem always inserts them as
                    // new rows.
                    checkPosition = -1
                }
            }
        }
        return Pair(checkPosition, connectivityChanging)
    }

}
