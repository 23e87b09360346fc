/*
 * Holds one row of the device list: its type, which decides the section it sorts into, an optional
 * index for order within that section, and an optional device.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import com.orange.grd.devicedetection.IGrdDevice

data class DeviceItem(var index: Int?,
                      var device: IGrdDevice? = null,
                      var type: ItemType = ItemType.ITEM_TYPE_UNKNOWN) {

    /**
     * Rows are sorted by declaration order (enum compareTo), not by numericType.
     */
    enum class ItemType(val numericType: Int) {
        ITEM_TYPE_CONNECTED_HEADER(1),
        ITEM_TYPE_CONNECTED_DEVICE(2),
        ITEM_TYPE_DISCONNECTED_HEADER(3),
        ITEM_TYPE_DISCONNECTED_DEVICE(4),
        ITEM_TYPE_FOOTER(5),
        ITEM_TYPE_UNKNOWN(6)
    }

}
