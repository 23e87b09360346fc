/*
 * Map item standing for a group of hnid devices at one spot. Two groups are equal only if their
 * lists hold equal devices in the same order.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point
import com.orange.grd.devicedetection.IGrdDevice

class HnidsGroupMapItem(itemType : MapItemType, var devices: MutableList<IGrdDevice>, x: Int, y: Int, linkPoints: Array<Point>?) :  MapItem(itemType, x, y, linkPoints) {
    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is HnidsGroupMapItem && devices == other.devices
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + devices.hashCode()
        return result
    }
}
