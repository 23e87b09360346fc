package com.orange.liveboxmanager.business.datamodel

/**
 * Public interface for Livebox usb device, giving access to the usb device characteristics.
 */
@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantSuppression")
public interface ILiveboxUsbDevice : ILiveboxDevice {

    /**
     * The ID of the USB product
     */
    public val productID: String?

    /**
     * The version of the USB interface
     */
    public val usbVersion: String?

    /**
     * The file system used to format the internal storage  device, like "FAT32"
     */
    public val fileSystem: String?

    /**
     * The usable size in kilobytes of internal usb device
     */
    public val capacity: Long

    /**
     * The used size in kilobytes of internal usb device
     */
    public val usedSpace: Long

    /**
     * The array of Volumes.
     */
    public val logicalVolumes : List<Int>
}
