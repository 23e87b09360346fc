package com.orange.liveboxmanager.business.datamodel

import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal

/**
 * Public interface for Livebox IP device, giving access to the IP device characteristics.
 */
@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantSuppression", "RedundantVisibilityModifier")
public interface ILiveboxIpDevice : ILiveboxDevice {

    /**
     * Device signal strength from 0 to 100
     */
    public var signalStrength: Int

    /**
     * Internet access scheduling information
     */
    public var internetAccessSchedule: ILiveboxSchedule?

    /**
     * Owner of this device given by dhcp server
     */
    public var owner: String?

    /**
     * Current device n bits rate in bit /s
     */
    public val currentBitRate: Int

    /**
     * MAC address of this device
     */
    public val macAddress: String

    /**
     *  Interface name used by this device to communicate through the livebox. For example :
     *      - eth0
     *      - wl0
     */
    public val interfaceName: String?

    /**
     * The Ethernet port used by this device
     */
    public val ethernetPort: Int?


    public val parentId: String?


    public val dnsHostName: String?

    /**
     * The currently used Wi-Fi antenna
     */
    public var antenna: String?

    /**
     * The IP address of this device
     */
    public val ipAddress: String?

    /**
     * The quality level of the current WiFi connection
     */
    public val qualityLevel: LiveboxIpDeviceInternal.QualityLevel?
}
