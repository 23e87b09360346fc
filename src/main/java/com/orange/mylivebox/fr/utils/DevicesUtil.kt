/*
 * Chooses a connection-quality icon for a device and returns matching accessibility text.
 * setDeviceConnectionStrength sends Ethernet devices and Wi-Fi devices to two parallel helpers,
 * which map the QualityLevel to a drawable and, for high, medium or low quality, to a description
 * string. Devices with any other connection mode get their view hidden. The ImageView may be null,
 * in which case only the description is computed.
 */
package com.orange.mylivebox.fr.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal.QualityLevel
import com.orange.mylivebox.fr.R

object DevicesUtil {

    /**
     * LOW_QUALITY reuses the medium icon and text. UNKNOWN_QUALITY sets an icon but leaves the
     * description empty, and a null level changes neither the icon nor the description.
     */
    private fun setEthernetConnectionStrength(
        context: Context, deviceConnectionTypeView: ImageView?,
        qualityLevel: QualityLevel?, isConnected: Boolean
    ): String {
        // Stays empty unless the level is HIGH, MEDIUM or LOW on a connected device, so callers
        // must handle an empty description.
        var accessibilityDescription = ""
        if (isConnected) {
            when (qualityLevel) {
                QualityLevel.HIGH_QUALITY -> {
                    deviceConnectionTypeView?.setImageResource(R.drawable.ic_ethernet_fort)
                    accessibilityDescription =
                        context.getString(R.string.accessibility_device_list_good_quality)
                }
                QualityLevel.MEDIUM_QUALITY, QualityLevel.LOW_QUALITY -> {
                    deviceConnectionTypeView?.setImageResource(R.drawable.ic_ethernet_moyen)
                    accessibilityDescription =
                        context.getString(R.string.accessibility_device_list_medium_quality)
                }
                QualityLevel.UNKNOWN_QUALITY -> {
                    deviceConnectionTypeView?.setImageResource(R.drawable.ic_ethernet_unknown)
                }
                else -> {
                }
            }
        } else {
            // When the device is not connected, its quality level is ignored and the description
            // stays empty.
            deviceConnectionTypeView?.setImageResource(R.drawable.ic_ethernet_not_connected)
        }
        return accessibilityDescription
    }

    /**
     * Uses the same mapping as the Ethernet helper, including the shared medium icon for
     * LOW_QUALITY, but with Wi-Fi drawables.
     */
    private fun setWifiConnectionStrength(
        context: Context, deviceConnectionTypeView: ImageView?,
        qualityLevel: QualityLevel?, isConnected: Boolean
    ): String {
        var accessibilityDescription = ""
        if (isConnected) {
            when (qualityLevel) {
                QualityLevel.HIGH_QUALITY -> {
                    deviceConnectionTypeView?.setImageResource(R.drawable.ic_wifi_fort)
                    accessibilityDescription =
                        context.getString(R.string.accessibility_device_list_good_quality)
                }
                QualityLevel.MEDIUM_QUALITY, QualityLevel.LOW_QUALITY -> {
                    deviceConnectionTypeView?.setImageResource(R.drawable.ic_wifi_moyen)
                    accessibilityDescription =
                        context.getString(R.string.accessibility_device_list_medium_quality)
                }
                QualityLevel.UNKNOWN_QUALITY -> {
                    deviceConnectionTypeView?.setImageResource(R.drawable.ic_wifi_unknown)
                }
                else -> {
                }
            }
        } else {
            deviceConnectionTypeView?.setImageResource(R.drawable.ic_wifi_not_connected)
        }
        return accessibilityDescription
    }

    fun setDeviceConnectionStrength(context: Context,
                                    deviceConnectionIconView: ImageView?,
                                    device: IGrdDevice): String {
        var accessibilityDescription = ""
        // Ethernet is tested first, so a mode that reports both types gets the Ethernet icon.
        if (device.connectionMode.isEthernetType) {
            accessibilityDescription = setEthernetConnectionStrength(context,
                deviceConnectionIconView,
                device.qualityLevel,
                device.isConnected)
            // The view is set visible explicitly because another call with the same view may have
            // set it GONE.
            deviceConnectionIconView?.visibility = View.VISIBLE
        } else if (device.connectionMode.isWifiType()) {
            accessibilityDescription = setWifiConnectionStrength(context,
                deviceConnectionIconView,
                device.qualityLevel,
                device.isConnected)
            deviceConnectionIconView?.visibility = View.VISIBLE
        } else {
            // Neither Ethernet nor Wi-Fi: the view is hidden, its image is left unchanged, and an
            // empty description is returned.
            deviceConnectionIconView?.visibility = View.GONE
        }
        return accessibilityDescription
    }

}
