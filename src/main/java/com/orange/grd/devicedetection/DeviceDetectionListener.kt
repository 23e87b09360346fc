package com.orange.grd.devicedetection

/**
 * Receives device detection events. The refresh, inconsistency and cartography callbacks carry
 * no data, so a listener has to read the current state elsewhere.
 */
interface DeviceDetectionListener {
    /**
     * Called when the detection library fetched a new list of devices
     */
    fun onDevicesListRefreshed()

    /**
     * Called when the devices restrictions have been refreshed.
     */
    fun onDevicesRestrictionsRefreshed()

    /**
     * Called when the devices list is found inconsistent.
     */
    fun onDevicesListInconsistent()

    /**
     * Called when the cartography retrieval has finished.
     *
     */
    fun onGetCartographyFinished()

    /**
     * Called when a new live device arrived.
     * @param newDevice The new connected [IGrdDevice]
     */
    fun onDeviceArrived(newDevice: IGrdDevice)

    /**
     * Called when a live device changed significant data such as :
     *
     * + device left,
     *
     * + device changed name or icon,
     *
     * + device replaced (by a disconnected device)
     *
     * + device schedule changed (scheduled, immediate pause...)
     *
     * @param updatedDevice The up-to-date [IGrdDevice] with significant changes.
     */
    fun onDeviceChanged(updatedDevice: IGrdDevice)

    /**
     * Called when a live device left (got disconnected)
     * @param leftDevice The disconnected [IGrdDevice]
     */
    fun onDeviceLeft(leftDevice: IGrdDevice)

    /**
     * Called when a device is removed from the known devices list.
     * @param removedDevice The removed [IGrdDevice]
     */
    fun onDeviceRemoved(removedDevice: IGrdDevice)

    /**
     * Whether the [DeviceDetection] needs the live devices Wi-Fi traffic data
     * @return true if the devices Wi-Fi traffic data is needed, else false.
     */
    fun needsTraffic(): Boolean
}
