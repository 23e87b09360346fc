/*
 * Holds one row of the member details list: its kind and, for device rows, the device; clone is
 * Object's shallow copy, sharing that device.
 */
package com.orange.mylivebox.fr.gui.family.adapters

import com.orange.grd.devicedetection.IGrdDevice

class MemberDetailsItem(
    var type: ItemType,
    var device: IGrdDevice?
) : Cloneable {

    /**
     * Declaration order sets the sort order used by MemberDetailsItemsList: header, then devices,
     * then the add row.
     */
    enum class ItemType(val numericType: Int) {
        ITEM_TYPE_DEVICES_HEADER(0),
        ITEM_TYPE_DEVICE(1),
        ITEM_TYPE_DEVICE_ADD(2)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): MemberDetailsItem {
        return super.clone() as MemberDetailsItem
    }
}
