/*
 * Holds a USB storage device's details on top of the device fields shared with other device kinds,
 * and offers a copy constructor, a multi-line text dump and a field-by-field comparison. The copy
 * constructor hands the source to the superclass constructor before copying the USB fields, and
 * isEqualToDevice likewise runs the superclass check before comparing any USB field.
 */
package com.orange.liveboxmanager.business.datamodel.internal

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice

import java.util.ArrayList

/**
 * USB device model used internally by the business
 */
class LiveboxUsbDeviceInternal : AbstractLiveboxDeviceInternal, ILiveboxUsbDevice {

    override var capacity: Long = 0
    override var usedSpace: Long = 0
    override var productID = ""
    override var logicalVolumes: List<Int> = ArrayList()
    override var usbVersion = ""
    override var fileSystem = ""

    constructor() : super()
    constructor(usbDeviceInternal: LiveboxUsbDeviceInternal) : super(usbDeviceInternal) {
        productID = usbDeviceInternal.productID
        // The list reference is assigned as is, so the copy and the source share the same
        // logicalVolumes list object.
        logicalVolumes = usbDeviceInternal.logicalVolumes
        usbVersion = usbDeviceInternal.usbVersion
        fileSystem = usbDeviceInternal.fileSystem
        capacity = usbDeviceInternal.capacity
        usedSpace = usbDeviceInternal.usedSpace
    }

    override fun toString(): String {
        return "LiveboxUsbDevice [\n\t" +
                deviceAsString() +
                ",\n\tproductID=" + productID +
                "\n\tusbVersion=" + usbVersion +
                "\n\tfileSystem=" + fileSystem +
                "\n\tcapacity=" + capacity +
                "\n\tusedSpace=" + usedSpace +
                "]"
    }

    /**
     * Returns false as soon as the shared fields differ. A device of another kind whose shared
     * fields match counts as equal. For two USB devices, the five fields are checked in order and
     * the first mismatch returns false. logicalVolumes is never compared.
     */
    override fun isEqualToDevice(other: ILiveboxDevice): Boolean {
        return if (!super.isEqualToDevice(other)) {
            false
        } else if (other !is LiveboxUsbDeviceInternal) {
            // Other device kinds are only compared on the common fields
            true
        } else {
            if (!Utils.checkObjectsEquality(productID, other.productID)) {
                return false
            } else if (!Utils.checkObjectsEquality(usbVersion, other.usbVersion)) {
                return false
            } else if (!Utils.checkObjectsEquality(fileSystem, other.fileSystem)) {
                return false
            } else if (!Utils.checkObjectsEquality(capacity, other.capacity)) {
                return false
            } else if (!Utils.checkObjectsEquality(usedSpace, other.usedSpace)) {
                return false
            }
            true
        }
    }

    companion object {
        @Suppress("unused")
        private const val serialVersionUID = 532984274458699487L
    }
}
