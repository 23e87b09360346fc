package com.orange.liveboxmanager.business.liveboxes.common

import android.text.TextUtils

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxUsbDeviceInternal

/**
 * Helper class with miscellaneous methods.
 *
 */
object LiveboxTools {

    /**
     * These are factors applied by getUsefulRate. For example, an ADSL rate of 20 becomes 17.6 and
     * a VDSL rate of 20 becomes 19.2.
     */
    private val USEFUL_BITRATE_COEFF_ADSL = 0.88f
    private val USEFUL_BITRATE_COEFF_VDSL = 0.96f
    private val USEFUL_BITRATE_COEFF_FTTH = 1f

    /**
     * Helper method to clean USB devices as returned by Livebox (eg HandSet is discarded)
     *
     * @param devicesList  usb device list to be cleaned
     */
    @JvmStatic
    fun cleanUpUsbDevices(devicesList: MutableList<out ILiveboxDevice>) {

        // This becomes true only if at least one device was renamed to Livephone. Handsets are
        // removed only in that case.
        var needUpdate = false
        for (device in devicesList) {
            if (device is LiveboxUsbDeviceInternal) {
                val internalUSB = device
                // TextUtils.isEmpty also returns true for null, so a missing productID skips the
                // suffix checks.
                val productID = internalUSB.productID
                if (!TextUtils.isEmpty(productID)) {
                    // Matching uses endsWith, so any text before these suffixes still matches. All
                    // three branches write the same values.
                    if (productID.endsWith("USB DECT")) {
                        internalUSB.deviceType = ILiveboxDevice.DeviceType.LIVEPHONE
                        internalUSB.productID = "Livephone"
                        internalUSB.name = "Livephone"
                        needUpdate = true
                    }
                    if (productID.endsWith("Thomson Inventel Wireless Magic USB") || productID.endsWith("Thomson Inventel Wireless Magic USB-DECT Dongle")) {
                        internalUSB.deviceType = ILiveboxDevice.DeviceType.LIVEPHONE
                        internalUSB.productID = "Livephone"
                        internalUSB.name = "Livephone"
                        needUpdate = true
                    }
                    if (productID.endsWith("RTX Dongle")) {
                        internalUSB.deviceType = ILiveboxDevice.DeviceType.LIVEPHONE
                        internalUSB.productID = "Livephone"
                        internalUSB.name = "Livephone"
                        needUpdate = true
                    }
                }
            }
        }

        // Remove handest from USB device list
        if (needUpdate) {
            // Removal goes through the iterator to avoid ConcurrentModificationException. The list
            // passed in must support remove.
            val deviceIterator = devicesList.iterator()
            while (deviceIterator.hasNext()) {
                val device = deviceIterator.next()
                if (ILiveboxDevice.DeviceType.HANDSET == device.deviceType) {
                    deviceIterator.remove()
                }
            }
        }
    }

    /**
     * Helper method to rate in the [LiveboxBase] context as seen by application.
     *
     *
     * Useful rate corresponds to the rate as seen by the application, i.e. it is lower than
     * the maximum rate that can be really reached on the Internet link.
     *
     * @param rate rate as returned by Livebox firmware
     * @param connectionMode Livebox connection mode as returned by Livebox firmware
     * @return the [LiveboxBase] rate as seen by the application
     */
    @JvmStatic
    fun getUsefulRate(rate: Float, connectionMode: LiveboxConnectionMode?): Float {
        var usefulRate = rate
        // A null mode returns the rate unchanged.
        if (null != connectionMode) {
            var l_coeff = 1f
            // Modes other than ADSL, VDSL and FTTH keep the factor at 1.
            when (connectionMode) {
                LiveboxConnectionMode.ADSL -> l_coeff = USEFUL_BITRATE_COEFF_ADSL
                LiveboxConnectionMode.VDSL -> l_coeff = USEFUL_BITRATE_COEFF_VDSL
                LiveboxConnectionMode.FTTH -> l_coeff = USEFUL_BITRATE_COEFF_FTTH
                else -> {
                }
            }
            // For example, a rate of 100 in ADSL mode gives 88.
            usefulRate *= l_coeff
        }
        return usefulRate
    }
}
