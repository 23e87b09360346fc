/*
 * Adds a nullable state string, defaulting to null, to an IP device.
 */
package com.orange.liveboxmanager.business.datamodel.internal

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice

internal class LiveboxSSWDeviceInternal(override var state: String? = null) : LiveboxIpDeviceInternal(),
    ILiveboxSSWDevice
