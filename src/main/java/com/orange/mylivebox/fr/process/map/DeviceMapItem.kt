/*
 * Map item for a device placed at a template slot, taking its coordinates and link points from
 * that DevicePosition. Equality also needs the same device and the same DevicePosition instance,
 * since that class compares by reference.
 */
package com.orange.mylivebox.fr.process.map

import com.orange.grd.devicedetection.IGrdDevice

class DeviceMapItem(itemType : MapItemType, device: IGrdDevice, val position : MapTemplate.DevicePosition) : MapItem(itemType, position.x, position.y, position.link?.linkPoints) {

    var device : IGrdDevice = device

    override fun equals(other: Any?): Boolean {
        return super.equals(other) && other is DeviceMapItem && device == other.device && position == other.position
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + device.id.hashCode()
        return result
    }
}
