/*
 * Keeps the member details rows in a SortedList ordered as header, then devices by lower-cased
 * name, then the add row, and forwards every change callback to one optional listener. addItem and
 * removeItem keep the header and add rows in step with the device rows. Both lock on itemsList and
 * call addItem again while holding that lock, which works because JVM monitors are reentrant.
 * Device rows are matched by device id. Changes made before setListener are not replayed to the
 * listener.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import androidx.recyclerview.widget.SortedList

import com.orange.grd.devicedetection.IGrdDevice
import com.orange.tools.logger.Logger

class MemberDetailsItemsList {

    companion object {
        private val LOG_TAG = MemberDetailsItemsList::class.java.name
    }

    interface MemberDetailsItemsListInterface {

        fun onInserted(position: Int, count: Int)
        fun onRemoved(position: Int, count: Int)
        fun onMoved(fromPosition: Int, toPosition: Int)
        fun onChanged(position: Int, count: Int)
    }

    /**
     * Null until setListener is called; callbacks fired before then are dropped.
     */
    private var listener: MemberDetailsItemsListInterface? = null

    val itemsList = SortedList(MemberDetailsItem::class.java, object : SortedList.Callback<MemberDetailsItem>() {

        override fun compare(item1: MemberDetailsItem, item2: MemberDetailsItem): Int {
            Logger.d(LOG_TAG, "entering item1 = " + item1.toString() + " item2 = " + item2.toString())

            val result: Int

            // Enum compareTo follows declaration order, so rows of different types never compare
            // equal, and ITEM_TYPE_DEVICES_HEADER sorts first.
            result = when (val typeComparison = item1.type.compareTo(item2.type)) {
                0 -> {
                    when (item1.type) {
                        MemberDetailsItem.ItemType.ITEM_TYPE_DEVICES_HEADER -> 0
                        // Devices are ordered by lower-cased name in the default locale; if either
                        // name is null the result is 0, so such devices are treated as equal in
                        // order.
                        MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE ->  (if (item1.device?.name?.toLowerCase() != null && item2.device?.name?.toLowerCase() != null) (item1.device?.name?.toLowerCase()?.compareTo(item2.device?.name?.toLowerCase().toString()))!! else 0)
                        MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD -> 0
                    }
                }
                else -> {
                    typeComparison
                }
            }
            Logger.d(LOG_TAG, "returning result = $result")
            return result
        }

        override fun onChanged(position: Int, count: Int) {
            Logger.d(LOG_TAG, "entering")
            listener?.onChanged(position, count)
        }

        // Only device rows can have equal contents, so replacing a header or add row with
        // updateItemAt always raises onChanged.
        override fun areContentsTheSame(oldItem: MemberDetailsItem, newItem: MemberDetailsItem): Boolean {
            Logger.d(LOG_TAG, "entering")
            var result = false

            if (oldItem.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE && newItem.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE) {
                result = compareDevice(oldItem.device, newItem.device)
            }
            return result
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            Logger.d(LOG_TAG, "entering")
            listener?.onMoved(fromPosition, toPosition)
        }

        // Device rows match when their ids are equal, and two null ids also match; other rows
        // match on type alone, so re-adding a header or add row replaces the existing one.
        override fun areItemsTheSame(item1: MemberDetailsItem, item2: MemberDetailsItem): Boolean {
            Logger.d(LOG_TAG, "entering")
            var result = false
            if (item1.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE && item2.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE) {
                result = item1.device?.id == item2.device?.id
            } else result = (item1.type == item2.type)
            return result
        }

        override fun onInserted(position: Int, count: Int) {

            Logger.d(LOG_TAG, "entering")

            listener?.onInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {

            Logger.d(LOG_TAG, "entering")
            listener?.onRemoved(position, count)
        }
    })

    fun getNumberOfDevices(): Int {
        var numberOfDevices = 0
        val itemCound = itemsList.size()

        for (pos in 0 until itemCound) {
            if (itemsList[pos] != null) {
                if (itemsList[pos].type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE) {
                    numberOfDevices++
                }
            }
        }
        return numberOfDevices
    }

    internal fun setListener(listener: MemberDetailsItemsListInterface) {
        this.listener = listener
    }

    /**
     * Replaces an existing row of the same kind (or, for devices, the same id) with updateItemAt,
     * otherwise inserts; a null item is ignored.
     */
    fun addItem(newItem: MemberDetailsItem?) {
        Logger.d(LOG_TAG, "entering")
        if (newItem != null) {
            synchronized(itemsList) {
                var itemPos = -1
                val currentItemCount = itemsList.size()

                if (currentItemCount > 0) {
                    itemPos = when (newItem.type) {
                        MemberDetailsItem.ItemType.ITEM_TYPE_DEVICES_HEADER ->
                            (0 until currentItemCount).firstOrNull { itemsList[it].type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICES_HEADER } ?: -1
                        MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE -> {
                            val device = newItem.device
                            (0 until currentItemCount).firstOrNull { itemsList[it].device?.run { device?.let { newDevice -> id.compareTo(newDevice.id) == 0 } ?: false } ?: false } ?: -1
                        }
                        MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD ->
                            (0 until currentItemCount).firstOrNull { itemsList[it].type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD } ?: -1
                    }
                }

                if (itemPos > -1) {
                    // updateItemAt can move the row if the device's name changed its sort
                    // position.
                    itemsList.updateItemAt(itemPos, newItem)
                } else {
                    itemsList.add(newItem)
                }
                // Runs only for newly inserted devices. Starting from an empty list, adding device
                // A gives [A], then [A, ADD] because the count is 1, then [H, A, ADD]; a second
                // device B is inserted and the existing header is replaced, raising onChanged.
                if (newItem.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE && itemPos == -1) {
                    if (getNumberOfDevices() == 1) {
                        val addPlusItem = MemberDetailsItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD, null)
                        addItem(addPlusItem)
                    }
                    val deviceHeaderItem = MemberDetailsItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICES_HEADER, null)
                    addItem(deviceHeaderItem)
                }
            }
        }
    }

    /**
     * SortedList.remove locates the row by compare and then areItemsTheSame, so the item passed
     * must sort like the stored row and carry the same device id. Removing the last device keeps
     * the header and add rows: both re-adds find and replace the existing rows.
     */
    fun removeItem(removedItem: MemberDetailsItem) {
        Logger.d(LOG_TAG, "entering")
        synchronized(itemsList) {
            itemsList.remove(removedItem)
            if (removedItem.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE) {
                val deviceHeaderItem = MemberDetailsItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICES_HEADER, null)
                addItem(deviceHeaderItem)
                if (getNumberOfDevices() == 0) {
                    val addPlusItem = MemberDetailsItem(MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE_ADD, null)
                    addItem(addPlusItem)
                }
            }
        }
    }

    fun clear() {
        // Removes every row, header and add row included; SortedList reports this through
        // onRemoved.
        itemsList.clear()
    }

    /**
     * Linear scan of device rows for the first device whose id equals id; a null id returns null
     * without scanning.
     */
    fun getDeviceById(id: String?): IGrdDevice? {
        var result: IGrdDevice? = null

        if (id != null) {
            synchronized(itemsList) {
                val itemCount = itemsList.size()

                for (pos in 0 until itemCount) {
                    val currentItem = itemsList[pos]
                    if (currentItem.type == MemberDetailsItem.ItemType.ITEM_TYPE_DEVICE) {
                        val currentItemAsDevice = currentItem.device
                        if (currentItemAsDevice != null && currentItemAsDevice.id != null && currentItemAsDevice.id.compareTo(id) == 0) {
                            result = currentItemAsDevice
                            break
                        }
                    }
                }
            }
        }
        return result
    }

    private fun compareDevice(device1: IGrdDevice?, device2: IGrdDevice?): Boolean {

        // Two nulls are equal, and one null is unequal; otherwise the result is the device's own
        // equals.
        return if (device1 == null) device2 == null else if (device2 != null) device1.equals(device2) else false
    }
}
