package com.orange.liveboxmanager.business.datamodel

/**
 * Public interface for Smart Wifi device, giving access to the Smart Wifi device characteristics.
 */
@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantSuppression")
public interface ILiveboxSSWDevice : ILiveboxIpDevice {
    /**
     * The smart wifi device state
     */
    public val state: String?

}
