/*
 * A map item for the WAN link, holding access type, IP, status, speed-test data and the
 * nibbleRunning flag at a map position like other MapItems.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point

class WanMapItem(
    itemType: MapItemType,
    var accessType: String,
    var ip: String,
    var status: Boolean,
    var hasSpeedTest: Boolean,
    var speedValue: String,
    var nibbleRunning: Boolean,
    x: Int, y: Int,
    linkPoints: Array<Point>?
) :
    MapItem(itemType, x, y, linkPoints) {
    override fun equals(other: Any?): Boolean {
        if (super.equals(other)) {
            (other as? WanMapItem)?.let {
                // nibbleRunning is not compared, so two items that differ only in that flag are
                // equal.
                return accessType == it.accessType && ip == it.ip && status == it.status && hasSpeedTest == it.hasSpeedTest && speedValue == it.speedValue
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Only itemType feeds the hash, so all WAN items of one type share a hash code whatever
        // their other fields hold.
        return itemType.hashCode()
    }
}
