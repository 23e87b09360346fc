/*
 * Holds a device's optional name and type as reported by a UPnP description. It can be copied,
 * refreshed from a UPnPDevice with change detection, and checked for equality.
 */
package com.orange.grd.devicedetection.impl

import com.orange.grd.devicedetection.upnp.UPnPDevice

class GrdDeviceExtras {
    var name: String? = null
        private set
    var deviceType: String? = null
        private set

    constructor()

    /**
     * Copies both fields so the new object can change independently of the source.
     */
    constructor(parGrdDeviceExtras: GrdDeviceExtras) {
        name = parGrdDeviceExtras.name
        deviceType = parGrdDeviceExtras.deviceType
    }

    /**
     * @return true if at least one field is different from current device
     */
    fun initFromUPnPDevice(device: UPnPDevice): Boolean {
        // Null fields on the UPnP device never clear the values already stored.
        var isDirty = false
        if (device.friendlyName != null && device.friendlyName != name) {
            name = device.friendlyName
            isDirty = true
        }
        // ignoreCase = false makes this case-sensitive, the same test as !=.
        if (device.deviceType != null && !device.deviceType.equals(deviceType, ignoreCase = false)) {
            deviceType = device.deviceType
            isDirty = true
        }
        return isDirty
    }

    /**
     * Returns equality, not an ordering: true only when both fields match, including when both are
     * null.
     */
    fun compareTo(deviceExtra2: GrdDeviceExtras): Boolean {
        return if (name == deviceExtra2.name) {
            deviceType == deviceExtra2.deviceType
        } else {
            false
        }
    }
}
