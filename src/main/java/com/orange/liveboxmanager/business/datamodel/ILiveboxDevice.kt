package com.orange.liveboxmanager.business.datamodel

import java.io.Serializable
import java.util.Date

/**
 * Public interface for Livebox device, giving access to the device characteristics.
 */
@Suppress("NULLABLE_PROPERTY_TYPE", "RedundantSuppression", "RedundantVisibilityModifier")
public interface ILiveboxDevice : Serializable {

    /**
     * Device main types
     */
    @Suppress("EnumEntryName", "SpellCheckingInspection")
    public enum class DeviceType {
        /**
         * Constants serialize by name, so renaming one changes how stored devices read back. The
         * helpers below list members one by one and must be updated for new entries.
         */
        UNKNOWN,
        MASS_STORAGE,
        PRINTER,
        LIVEPHONE,
        HANDSET,
        SETTOPBOX,
        SETTOPBOXPLAY,
        SETTOPBOXSTELLAR,
        COMPUTER,
        LAPTOP,
        MOBILE,
        TABLET,
        LIVEPLUG,
        WIFIEXTENDER,
        VIDEOGAME,
        TV,
        HOMELIBRARY,
        LIVERADIO,
        LIVEPLUGWIFI,
        LEBLOC,
        HOMEPOINT,
        MEDIASERVER,
        HOMELIVE,
        SWITCH_HUB,
        AIRBOX,
        WLANBOX,
        HNID_LIVEPLUG_85,
        HNID_LIVEPLUG_HD_200,
        HNID_LIVEPLUG_HD_PLUS_200,
        HNID_LIVEPLUG_HD_PLUS_200_WAVE,
        HNID_LIVEPLUG_HD_PLUS_500,
        HNID_EXTENDER_ETHERNET,
        HNID_CPL_DEFAULT,
        HNID_LIVEPLUG_WIFI,
        HNID_WIFI_EXTENDER_PLUS,
        HNID_WIFI_EXTENDER_HD_200,
        HNID_WIFI_EXTENDER_HD_500,
        HNID_EXTENDER_WIFI,
        HNID_WIFI_REPEATER,
        HNID_WIFI_REPEATER_6,
        HNID_LIVEPLUG_WIFI_DUO,
        HNID_EXTENDER_TV,
        HNID_TP_LINK,
        HNID_GOOGLE_WIFI,
        TV_KEY,
        DJINGO,
        IP_CAMERA,
        WIFI_BRIDGE,
        @Suppress("SpellCheckingInspection")
        VOICE_INTERFACE;

        /**
         * Only the three set-top box variants count. TV and TV_KEY are excluded.
         */
        public fun isSTB(): Boolean {
            return (this == SETTOPBOX || this == SETTOPBOXPLAY || this == SETTOPBOXSTELLAR)
        }

        /**
         * LIVEPLUG counts as CPL even without the HNID_ prefix.
         */
        public fun isHnidCPL(): Boolean {
            return (this == LIVEPLUG ||
                    this == HNID_LIVEPLUG_85 ||
                    this == HNID_LIVEPLUG_HD_200 ||
                    this == HNID_LIVEPLUG_HD_PLUS_200 ||
                    this == HNID_LIVEPLUG_HD_PLUS_200_WAVE ||
                    this == HNID_LIVEPLUG_HD_PLUS_500 ||
                    this == HNID_EXTENDER_ETHERNET ||
                    this == HNID_CPL_DEFAULT)
        }

        /**
         * Includes LIVEPLUGWIFI and WIFIEXTENDER alongside the HNID_ Wi-Fi entries. This set and
         * the CPL set share no member.
         */
        public fun isHnidWifi(): Boolean {
            return (this == LIVEPLUGWIFI ||
                    this == WIFIEXTENDER ||
                    this == HNID_LIVEPLUG_WIFI ||
                    this == HNID_WIFI_EXTENDER_PLUS ||
                    this == HNID_WIFI_EXTENDER_HD_200 ||
                    this == HNID_WIFI_EXTENDER_HD_500 ||
                    this == HNID_WIFI_REPEATER ||
                    this == HNID_WIFI_REPEATER_6 ||
                    this == HNID_EXTENDER_WIFI ||
                    this == HNID_LIVEPLUG_WIFI_DUO ||
                    this == HNID_EXTENDER_TV ||
                    this == HNID_TP_LINK ||
                    this == HNID_GOOGLE_WIFI)
        }

        /**
         * A subset of isHnidWifi.
         */
        public fun isOrangeWifiRepeater(): Boolean {
            return (this == HNID_WIFI_REPEATER || this == HNID_WIFI_REPEATER_6)
        }


        /**
         * False for every type outside both sets, including UNKNOWN.
         */
        public fun isHnid(): Boolean {
            return (isHnidCPL() || isHnidWifi())
        }
    }

    /**
     * Device icon types
     */
    public enum class DeviceIconType {
        /**
         * Not a name-for-name copy of DeviceType. WIFIEXTENDER_CLASSIC and WIFIEXTENDER_ORANGE
         * have no type of that name, and types such as HANDSET have no icon of that name.
         */
        UNKNOWN,
        MASS_STORAGE,
        PRINTER,
        LIVEPHONE,
        SETTOPBOX,
        COMPUTER,
        LAPTOP,
        MOBILE,
        TABLET,
        LIVEPLUG,
        WIFIEXTENDER,
        WIFIEXTENDER_CLASSIC,
        WIFIEXTENDER_ORANGE,
        VIDEOGAME,
        TV,
        HOMELIBRARY,
        LIVERADIO,
        LEBLOC,
        HOMEPOINT,
        HOMELIVE,
        SWITCH_HUB,
        AIRBOX,
        IP_CAMERA,
        TV_KEY,
        DJINGO
    }

    /**
     * Device link types
     */
    public enum class LinkType {
        UNKNOWN,
        WIFI_2_4GHZ,
        WIFI_5GHZ,
        WIFI_UNKNOWN,
        WIFI_GUEST_2_4GHZ,
        WIFI_GUEST_5GHZ,
        ETHERNET,
        USB,
        DECT,
        FXS;

        /**
         * Guest bands and WIFI_UNKNOWN count as Wi-Fi.
         */
        public fun isWifiType(): Boolean {
            return (this == WIFI_UNKNOWN || this == WIFI_2_4GHZ || this == WIFI_5GHZ || this == WIFI_GUEST_2_4GHZ || this == WIFI_GUEST_5GHZ)
        }

        /**
         * A property, unlike the sibling checks, which are functions.
         */
        public val isEthernetType: Boolean
            get() = (this == ETHERNET)

        /**
         * False for UNKNOWN, USB, DECT and FXS.
         */
        public fun isIpType(): Boolean {
            return (isWifiType() || isEthernetType)
        }

    }

    /**
     * The unique identifier of this device
     */
    public val id: String

    /**
     * Type read from WebUi : deviceType
     */
    public val type: String?

    /**
     * Name of the device
     */
    public val name: String?

    /**
     * Mapped type enum to be used to easily customize icons on phone (or get strings);
     */
    public val deviceType: DeviceType?

    /**
     * Type read from webui deviceTypeSourceWebui. Warning : possibility device name in this value !
     */
    public val deviceTypeSourceWebui: String?

    /**
     * Indicates the connectivity status of this device : active or not active
     */
    public val isActive: Boolean

    /**
     * Indicates whether the device is in hidden mode (which means not visible in topology)
     */
    public val isHidden: Boolean

    /**
     * Link type for the active part of the device (only valid if isActive is true).
     */
    public val linkType: LinkType?

    /**
     * Icon used for top level type
     */
    public val icon: DeviceIconType?

    /**
     * The date when the device was first seen on network.
     */
    public val firstSeen: Date?

    /**
     * Last connection date.
     */
    public val lastConnection: Date?

    /**
     * The date when the device status change.
     */
    public val lastChanged: Date?

    /**
     * The manufacturer of the device
     */
    public val manufacturer: String?

    /**
     * The model name of the device
     */
    public val modelName: String?

    /**
     * The device version
     */
    public val deviceVersion: String?

    /**
     * Device Room
     */
    public val room: String?

    /**
     * Internet break tags of this device, as returned by the webservice
     */

    public val internetBreakTags : String

    public fun isEqualToDevice(other: ILiveboxDevice) : Boolean
}
