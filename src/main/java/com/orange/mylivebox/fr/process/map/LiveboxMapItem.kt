/*
 * Map item carrying a device, an ssid, a restriction state, a status and smart wifi settings. All
 * of them are mutable and all take part in equality on top of MapItem's checks.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IGrdDevice

class LiveboxMapItem(itemType: MapItemType, device : IGrdDevice, ssid : String, restriction : GrdRestrictionStatus, status: Boolean, smartWifi : Boolean, smartWifiStatus: Int, x: Int, y: Int, linkPoints: Array<Point>?) : MapItem(itemType, x, y, linkPoints) {

    var device: IGrdDevice = device
    var ssid : String = ssid
    var restriction : GrdRestrictionStatus = restriction
    var status : Boolean = status
    var smartWifi : Boolean = smartWifi
    var smartWifiStatus : Int = smartWifiStatus

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
                && other is LiveboxMapItem
                && device == other.device
                && ssid == other.ssid
                && restriction == other.restriction
                && status == other.status
                && smartWifi == other.smartWifi
                && smartWifiStatus == other.smartWifiStatus
    }

    /**
     * Hashes only the item type, which equal items always share, so changing ssid or status never
     * changes the hash.
     */
    override fun hashCode(): Int {
        return itemType.hashCode()
    }
}
