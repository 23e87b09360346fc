/*
 * Models a DECT device by adding one endpointType string to the shared device base class, with a
 * copy constructor, an equals that matches on id alone, and a field comparison. isEqualToDevice
 * first defers to the base comparison and then also compares endpointType.
 */
package com.orange.liveboxmanager.business.datamodel.internal

import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice

internal class LiveboxDectDeviceInternal : AbstractLiveboxDeviceInternal, ILiveboxDectDevice {
    override var endpointType: String = ""

    constructor() : super()

    /**
     * Inherited fields are copied by the base constructor, so only endpointType is copied here.
     */
    constructor(liveboxDectDeviceInternal: LiveboxDectDeviceInternal) : super(liveboxDectDeviceInternal) {
        this.endpointType = liveboxDectDeviceInternal.endpointType
    }

    override fun equals(other: Any?): Boolean {
        if (other is LiveboxDectDeviceInternal) {
            return this.id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        return super.deviceHashCode()
    }

    override fun toString(): String {
        // @formatter:off
        return "LiveboxDectDevice [" +
                "\n\t" + super.deviceAsString() +
                ",\n\tendpointType=" + endpointType
        // @formatter:on
    }

    override fun isEqualToDevice(other: ILiveboxDevice): Boolean {
        if(!super.isEqualToDevice(other)) return false
        // If other is some other kind of device, the result rests on the base check alone.
        if(other is LiveboxDectDeviceInternal) {
            // @formatter:off
            if(!Utils.checkObjectsEquality(endpointType, other.endpointType)) return false
            // @formatter:on
        }
        return true
    }


    companion object {

        private val serialVersionUID = -7094676490985855563L
    }
}
