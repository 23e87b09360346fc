/*
 * Holds one row of the member devices list: its view type, an optional device and whether that
 * device is selected. The adapter changes isDeviceSelectedByOwner whenever a checkbox or row is
 * tapped.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import com.orange.grd.devicedetection.IGrdDevice

class MemberDevicesItem(
    parDevice: IGrdDevice?,
    parType: ItemType,
    parDeviceSelectedByOwner: Boolean
) {
    enum class ItemType constructor(val numericType: Int) {
        TYPE_HEADER(0),
        TYPE_DEVICE(1),
        TYPE_UNKNOWN(2)
    }

    var type: ItemType = ItemType.TYPE_UNKNOWN
    var device: IGrdDevice?
    internal var isDeviceSelectedByOwner: Boolean

    init {
        device = parDevice
        type = parType
        isDeviceSelectedByOwner = parDeviceSelectedByOwner
    }
}
