/*
 * A map item for a group of devices shown at one position. Equality and hashing build on the
 * MapItem base and add the device list, and toString prints the device ids and the coordinates of
 * the first two link points.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point
import com.orange.grd.devicedetection.IGrdDevice

class ParentsGroupHnidMapItem(itemType: MapItemType, var devices: List<IGrdDevice>, x: Int, y: Int, linkPoints: Array<Point>?) : MapItem(itemType, x, y, linkPoints) {

    override fun equals(other: Any?): Boolean {
        // Two items are equal only when the base fields match and both device lists hold equal
        // devices in the same order.
        return super.equals(other) && other is ParentsGroupHnidMapItem
            && devices == other.devices
    }

    override fun hashCode(): Int {
        return 31 * super.hashCode() + devices.hashCode()
    }

    override fun toString(): String {
        return "itemType=$itemType, " +
            "devices=${devices.map { it?.id }}, " +
            "x=$x, " +
            "y=$y, " +
            "linkPoints=${linkPoints?.get(0)?.x}:${linkPoints?.get(0)?.y}," +
            "${linkPoints?.get(1)?.x}:${linkPoints?.get(1)?.y}"

    }
}
