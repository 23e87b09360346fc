/*
 * Map item for a single hnid device at explicit coordinates. Equality adds the device to MapItem's
 * checks, and the hash mixes the device's hash into the item type's hash.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point
import com.orange.grd.devicedetection.IGrdDevice

class HnidMapItem(itemType : MapItemType, device: IGrdDevice, x: Int, y: Int, linkPoints: Array<Point>?) : MapItem(itemType, x, y, linkPoints) {

    var device : IGrdDevice = device

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is HnidMapItem && device == other.device
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + device.hashCode()
        return result
    }

    /**
     * Prints only the first two link points.
     */
    override fun toString(): String {
        return "itemType=$itemType, device=${device.name}, x=$x, y=$y, linkPoints=${linkPoints?.get(0)?.x}:${linkPoints?.get(0)?.y},${linkPoints?.get(1)?.x}:${linkPoints?.get(1)?.y}"
    }
}
