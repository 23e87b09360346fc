/*
 * Callback through which a caller receives a set of UPnP devices.
 */
package com.orange.grd.devicedetection.com.orange.grd.devicedetection.upnp

interface IUPnPDeviceDetectionListener {
	fun onDevicesObtained(deviceSet: Set<UPnPDevice>)
}
