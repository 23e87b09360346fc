/*
 * Implements every DeviceDetectionListener callback as a no-op, so an open subclass overrides only
 * the events it cares about. needsTraffic returns false unless a subclass overrides it.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest

import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IGrdDevice

/**
 * An empty implementation of the DeviceDetectionListener interface.
 *
 */
@Suppress("EmptyMethod")
open class SpeedTestDeviceDetectionListener : DeviceDetectionListener {
    override fun onDeviceArrived(newDevice: IGrdDevice) {
        /* unused */
    }

    override fun onDeviceChanged(updatedDevice: IGrdDevice) {
        /* unused */
    }

    override fun onDeviceLeft(leftDevice: IGrdDevice) {
        /* unused */
    }

    override fun onDeviceRemoved(removedDevice: IGrdDevice) {
        /* unused */
    }

    override fun onDevicesListRefreshed() {
        /* unused */
    }

    override fun onDevicesListInconsistent() {
        /* unused */
    }

    override fun onGetCartographyFinished() {
        /* unused */
    }

    override fun onDevicesRestrictionsRefreshed() {
        /* unused */
    }

    /**
     * The false answer is the default for subclasses that do not override this method.
     */
    override fun needsTraffic(): Boolean {
        return false
    }
}
