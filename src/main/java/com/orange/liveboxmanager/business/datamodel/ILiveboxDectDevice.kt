package com.orange.liveboxmanager.business.datamodel

/**
 * Public interface for Livebox DECT device, giving access to the DECT device characteristics.
 */
@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantSuppression")
public interface ILiveboxDectDevice : ILiveboxDevice {
    /**
     * DECT device endpoint type
     */
    public val endpointType: String?
}
