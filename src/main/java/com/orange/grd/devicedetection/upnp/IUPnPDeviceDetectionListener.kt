package com.orange.grd.devicedetection.upnp

/**
 * Interface for listeners interested in detected devices
 */
interface IUPnPDeviceDetectionListener {
    /**
     * Callback called when one or several devices have been detected
     *
     * @param deviceSet Set of detected devices
     */
    fun onDevicesObtained(deviceSet: Set<UPnPDevice>)
}
