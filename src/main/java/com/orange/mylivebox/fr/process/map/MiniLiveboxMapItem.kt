/*
 * Map item carrying an ssid and a status, both mutable and compared in equals. The hash uses only
 * the item type, so it stays the same when they change.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point

class MiniLiveboxMapItem(itemType: MapItemType, ssid : String, status : Boolean, x: Int, y: Int, linkPoints: Array<Point>?) : MapItem(itemType, x, y, linkPoints) {

    var ssid : String = ssid
    var status : Boolean = status

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is MiniLiveboxMapItem && ssid == other.ssid && status == other.status
    }

    override fun hashCode(): Int {
        return itemType.hashCode()
    }
}
