/*
 * Holds the network state of a device seen on the Livebox: addresses, host name, link interface,
 * signal and bit-rate figures, owner, Ethernet port and an internet-access schedule. An instance
 * can be built empty, copied from another instance, or filled from a full list of fields. equals
 * and hashCode delegate to base-class helpers, and isEqualToDevice adds a field-by-field
 * comparison on top of the base one. The nested QualityLevel enum grades the link.
 */
package com.orange.liveboxmanager.business.datamodel.internal

import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import java.util.Date

/**
 * Livebox IP device internal class.
 * Implementation of [ILiveboxIpDevice].
 */
open class LiveboxIpDeviceInternal : AbstractLiveboxDeviceInternal, ILiveboxIpDevice {

    final override var ipAddress: String = ""
    final override var macAddress: String = ""
    final override var dnsHostName: String = ""
    /**
     * antenna and owner are nullable but start as empty strings, so they are null only if null is
     * assigned.
     */
    final override var antenna: String? = ""
    final override var qualityLevel: QualityLevel = QualityLevel.UNKNOWN_QUALITY
    final override var owner: String? = ""
    final override var interfaceName: String = ""
    final override var parentId: String = ""
    /**
     * Each new instance gets its own empty schedule rather than null.
     */
    final override var internetAccessSchedule: ILiveboxSchedule? = LiveboxScheduleInternal()
    final override var signalStrength: Int = 0
    final override var currentBitRate: Int = 0
    /**
     * Null means no Ethernet port is known, and the full-field constructor never sets it.
     */
    final override var ethernetPort: Int? = null

    constructor() : super()

    constructor(ipDeviceInternal: LiveboxIpDeviceInternal) : super(ipDeviceInternal) {
        this.dnsHostName = ipDeviceInternal.dnsHostName
        // The schedule is copied into a new object, so edits to the copy's schedule do not reach
        // the source. A null source schedule yields a default schedule, not null.
        this.internetAccessSchedule = LiveboxScheduleInternal(ipDeviceInternal.internetAccessSchedule)
        this.parentId = ipDeviceInternal.parentId
        this.ipAddress = ipDeviceInternal.ipAddress
        this.macAddress = ipDeviceInternal.macAddress
        this.interfaceName = ipDeviceInternal.interfaceName
        this.signalStrength = ipDeviceInternal.signalStrength
        this.currentBitRate = ipDeviceInternal.currentBitRate
        this.qualityLevel = ipDeviceInternal.qualityLevel
        this.owner = ipDeviceInternal.owner
        this.ethernetPort = ipDeviceInternal.ethernetPort
        this.antenna = ipDeviceInternal.antenna
    }

    /**
     * Device type and icon type are fixed to UNKNOWN, and the three string slots passed to the
     * base are empty and its first flag is false. dnsHostName, antenna and ethernetPort keep their
     * defaults.
     */
    constructor(deviceId: String, parentId: String, ipAddress: String, macAddress: String, name: String,
                linkType: ILiveboxDevice.LinkType, interfaceName: String, internetAccessSchedule: ILiveboxSchedule,
                isActive: Boolean, signalStrength: Int, currentBitRate: Int, qualityLevel: QualityLevel, owner: String,
                firstSeen: Date?, lastConnection: Date?, lastChanged: Date?, manufacturer: String, modelName: String,
                deviceVersion: String)
            : super(ILiveboxDevice.DeviceType.UNKNOWN, linkType, name, deviceId, ILiveboxDevice.DeviceIconType.UNKNOWN,
            "", "", "", false, isActive, firstSeen, lastConnection, lastChanged, manufacturer, modelName, deviceVersion) {

        this.parentId = parentId
        this.ipAddress = ipAddress
        this.macAddress = macAddress
        this.interfaceName = interfaceName
        // Unlike the copy constructor, this stores the given schedule as it is, so the caller and
        // this device share one object.
        this.internetAccessSchedule = internetAccessSchedule
        this.signalStrength = signalStrength
        this.currentBitRate = currentBitRate
        this.qualityLevel = qualityLevel
        this.owner = owner
    }

    override fun equals(other: Any?): Boolean {
        return if (other is LiveboxIpDeviceInternal) {
            // Equality is left to the base deviceEquals helper, while isEqualToDevice is the
            // method that compares the fields declared here.
            this.deviceEquals(other)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return super.deviceHashCode()
    }

    override fun toString(): String {
        // @formatter:off
        return "LiveboxIpDevice [" +
                "\t" + super.deviceAsString() +
                ",\tipAddress=" + ipAddress +
                ",\tmacAddress=" + macAddress +
                ",\tdnsHostName=" + dnsHostName +
                ",\tinternetAccessSchedule=" + internetAccessSchedule +
                ",\tinterfaceName=" + interfaceName +
                ",\tsignalStrength=" + signalStrength +
                ",\tcurrentBitRate=" + currentBitRate +
                "\tqualityLevel=" + qualityLevel +
                "\towner=" + owner +
                "\tmEthernetPort=" + ethernetPort +
                "]"
        // @formatter:on
    }

    override fun isEqualToDevice(other: ILiveboxDevice): Boolean {
        // A base mismatch ends the check before any IP field is read.
        if (!super.isEqualToDevice(other)) return false

        // When other is not an IP device, only the base comparison counts. Otherwise each listed
        // field must match, and the first difference returns false.
        if (other is LiveboxIpDeviceInternal) {
            // @formatter:off
            if(!Utils.checkObjectsEquality(parentId, other.parentId)) return false
            if(!Utils.checkObjectsEquality(macAddress, other.macAddress)) return false
            if(!Utils.checkObjectsEquality(dnsHostName, other.dnsHostName)) return false
            if(!Utils.checkObjectsEquality(ipAddress, other.ipAddress)) return false
            // internetBreakTags is not declared in this class and comes from the base type.
            if(!Utils.checkObjectsEquality(internetBreakTags, other.internetBreakTags)) return false
            if(!Utils.checkObjectsEquality(interfaceName, other.interfaceName)) return false
            if(!Utils.checkObjectsEquality(signalStrength, other.signalStrength)) return false
            if(!Utils.checkObjectsEquality(qualityLevel, other.qualityLevel)) return false
            if(!Utils.checkObjectsEquality(currentBitRate, other.currentBitRate)) return false
            if(!Utils.checkObjectsEquality(owner, other.owner)) return false
            if(!Utils.checkObjectsEquality(ethernetPort, other.ethernetPort)) return false
            // @formatter:on
        }
        return true
    }

    /**
     * UNKNOWN_QUALITY is the default grade when no other grade has been set.
     */
    enum class QualityLevel {
        LOW_QUALITY, MEDIUM_QUALITY, HIGH_QUALITY, UNKNOWN_QUALITY
    }

    companion object {

        private val serialVersionUID = 6843252649502253524L
    }
}
