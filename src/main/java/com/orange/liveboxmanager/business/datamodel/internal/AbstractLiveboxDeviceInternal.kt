/*
 * Holds the common mutable state of a Livebox network device and the static rules that classify
 * devices. An instance is filled either from constructor arguments, which an init block copies
 * into the overriding properties, or from another ILiveboxDevice through the copy constructor,
 * which replaces null values with defaults. Subclasses get protected helpers for equality, hashing
 * and text output; isEqualToDevice compares every field, while deviceEquals compares only id and
 * link type. Companion functions map a device name, a source and type pair, an icon name, or a
 * DeviceType to a DeviceType or DeviceIconType, falling back to UNKNOWN when nothing matches.
 */
package com.orange.liveboxmanager.business.datamodel.internal

import android.text.TextUtils
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.DeviceIconType
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.DeviceType
import com.orange.tools.logger.Logger
import java.util.Date
import java.util.Locale

/**
 * Apart from id, constructor parameters are plain parameters that share names with the properties
 * below, so inside init an unqualified name means the parameter and this.name means the property.
 * Every parameter has a default, so a subclass can pass only the fields it knows and leave the
 * rest empty, false, null or UNKNOWN.
 */
abstract class AbstractLiveboxDeviceInternal(
        deviceType: ILiveboxDevice.DeviceType = ILiveboxDevice.DeviceType.UNKNOWN,
        linkType: ILiveboxDevice.LinkType = ILiveboxDevice.LinkType.UNKNOWN,
        name: String = "",
        override var id: String = "",
        icon: ILiveboxDevice.DeviceIconType = ILiveboxDevice.DeviceIconType.UNKNOWN,
        room: String = "",
        type: String = "",
        internetBreakTags: String = "",
        isHidden: Boolean = false,
        isActive: Boolean = false,
        firstSeen: Date? = null,
        lastConnection: Date? = null,
        lastChanged: Date? = null,
        manufacturer: String = "",
        modelName: String = "",
        deviceVersion: String = "",
        deviceTypeSourceWebui: String? = null) : ILiveboxDevice {

    /**
     * These property initializers run first, in declaration order, and the init block below then
     * overwrites each one with the constructor value. If init were moved above these declarations,
     * the initializers would run after it and reset every field to its default.
     */
    override var linkType: ILiveboxDevice.LinkType = ILiveboxDevice.LinkType.UNKNOWN

    // Name
    override var name: String = ""

    // Type
    override var type: String = ""

    // Device type
    override var deviceType = ILiveboxDevice.DeviceType.UNKNOWN

    // Icon type
    override var icon: ILiveboxDevice.DeviceIconType = ILiveboxDevice.DeviceIconType.UNKNOWN

    // Room
    override var room: String = ""

    // Internet break tags
    override var internetBreakTags: String = ""

    /**
     * isHidden and isActive are both compared in isEqualToDevice, and only isActive is printed
     * early in deviceAsString.
     */
    override var isHidden = false

    override var isActive = false

    // First time the device was seen
    override var firstSeen: Date? = null

    // Date of last connection time
    override var lastConnection: Date? = null

    // Date of last change
    override var lastChanged: Date? = null

    // Manufacturer
    override var manufacturer: String = ""

    // Model name
    override var modelName: String = ""

    // Device version
    override var deviceVersion: String = ""

    // Device type source
    override var deviceTypeSourceWebui: String? = null

    /**
     * Assigns every constructor parameter except id, which the primary constructor already binds
     * as a property. A field added to the constructor and the interface must also be assigned
     * here, or it keeps its default value.
     */
    init {
        this.linkType = linkType
        this.name = name
        this.type = type
        this.deviceType = deviceType
        this.icon = icon
        this.room = room
        this.internetBreakTags = internetBreakTags
        this.isHidden = isHidden
        this.isActive = isActive
        this.firstSeen = firstSeen
        this.lastConnection = lastConnection
        this.lastChanged = lastChanged
        this.manufacturer = manufacturer
        this.modelName = modelName
        this.deviceVersion = deviceVersion
        this.deviceTypeSourceWebui = deviceTypeSourceWebui
    }

    /**
     * Copy constructor
     *
     * @param liveboxDevice
     */
    constructor(liveboxDevice: ILiveboxDevice) : this(liveboxDevice.deviceType ?: ILiveboxDevice.DeviceType.UNKNOWN, liveboxDevice.linkType ?: ILiveboxDevice.LinkType.UNKNOWN, liveboxDevice.name ?: "", liveboxDevice.id ?: "", liveboxDevice.icon ?: ILiveboxDevice.DeviceIconType.UNKNOWN, liveboxDevice.room ?: "", liveboxDevice.type ?: "", liveboxDevice.internetBreakTags, liveboxDevice.isHidden, liveboxDevice.isActive, liveboxDevice.firstSeen, liveboxDevice.lastConnection, liveboxDevice.lastChanged, liveboxDevice.manufacturer ?: "", liveboxDevice.modelName ?: "", liveboxDevice.deviceVersion ?: "", liveboxDevice.deviceTypeSourceWebui)

    // Shared equality check for the device subclasses (id and link type)
    protected fun deviceEquals(obj: Any): Boolean {
        // Both the id and linkType comparisons are evaluated, because the infix and does not
        // short-circuit. An object of any other class is never equal, even if it implements
        // ILiveboxDevice with the same id and link type.
        return if (obj is AbstractLiveboxDeviceInternal) {
            (id == obj.id) and (linkType == obj.linkType)
        } else false
    }

    // Shared hash code for the device subclasses, based on the id only
    protected fun deviceHashCode(): Int {
        // Only id feeds the hash, so two devices that deviceEquals calls equal, and so share an
        // id, always get the same hash. Devices with the same id but different link types are
        // unequal yet collide, which hashing allows. The result is 527 plus id.hashCode(), since
        // 31 times 17 is 527.
        var result = 17
        result = 31 * result + id.hashCode()
        return result
    }

    /**
     * Builds field=value pairs separated by a comma and a tab; a null date or null
     * deviceTypeSourceWebui is printed as the text null by StringBuilder.
     */
    protected fun deviceAsString(): String {
        val sb = StringBuilder()
                .append("deviceType=")
                .append(deviceType)
                .append(",\t")
                .append("name=")
                .append(name)
                .append(",\t")
                .append("id=")
                .append(id)
                .append(",\t")
                .append("isActive= ")
                .append(isActive)
                .append(",\t")
                .append("icon=")
                .append(icon)
                .append(",\t")
                .append("room=")
                .append(room)
                .append(",\t")
                .append("type=")
                .append(type)
                .append(",\t")
                .append("internetBreakTags=")
                .append(internetBreakTags)
                .append(",\t")
                .append("linkType=")
                .append(linkType)
                .append(",\t")
                .append("isHidden=")
                .append(isHidden)
                .append(",\t")
                .append("firstSeen=")
                .append(firstSeen)
                .append(",\t")
                .append("lastConnection=")
                .append(lastConnection)
                .append(",\t")
                .append("lastChanged=")
                .append(lastChanged)
                .append(",\t")
                .append("manufacturer=")
                .append(manufacturer)
                .append(",\t")
                .append("modelName=")
                .append(modelName)
                .append(",\t")
                .append("deviceVersion=")
                .append(deviceVersion)
                .append(",\t")
                .append("deviceTypeSourceWebui=")
                .append(deviceTypeSourceWebui)
        // The text covers every field, so it can be long; subclasses can append their own fields
        // to it.
        return sb.toString()
    }

    //region isEqualToDevice

    override fun isEqualToDevice(other: ILiveboxDevice): Boolean {
        // Unlike deviceEquals, this check covers all seventeen fields and returns false at the
        // first one that differs, starting with id and the active status. Field-by-field
        // comparison goes through Utils.checkObjectsEquality, while the two booleans use plain !=.
        if (!Utils.checkObjectsEquality(id, other.id)) { // ID check
            return false
        }
        if (isActive != other.isActive) { // Status check
            return false
        }
        if (!Utils.checkObjectsEquality(name, other.name)) {
            return false
        }
        if (!Utils.checkObjectsEquality(linkType, other.linkType)) {
            return false
        }
        if (!Utils.checkObjectsEquality(type, other.type)) {
            return false
        }
        if (!Utils.checkObjectsEquality(deviceType, other.deviceType)) {
            return false
        }
        if (!Utils.checkObjectsEquality(icon, other.icon)) {
            return false
        }
        if (!Utils.checkObjectsEquality(room, other.room)) {
            return false
        }
        // isHidden is a non-null Boolean on both sides, so a direct comparison is enough here, as
        // with isActive above.
        if (isHidden != other.isHidden) {
            return false
        }
        if (!Utils.checkObjectsEquality(internetBreakTags, other.internetBreakTags)) {
            return false
        }
        if (!Utils.checkObjectsEquality(firstSeen, other.firstSeen)) {
            return false
        }
        if (!Utils.checkObjectsEquality(lastConnection, other.lastConnection)) {
            return false
        }
        if (!Utils.checkObjectsEquality(lastChanged, other.lastChanged)) {
            return false
        }
        if (!Utils.checkObjectsEquality(manufacturer, other.manufacturer)) {
            return false
        }
        if (!Utils.checkObjectsEquality(modelName, other.modelName)) {
            return false
        }
        if (!Utils.checkObjectsEquality(deviceVersion, other.deviceVersion)) {
            return false
        }
        // deviceTypeSourceWebui is the last field checked, so reaching this point means all
        // earlier fields matched and the result depends on this one alone.
        return if (!Utils.checkObjectsEquality(deviceTypeSourceWebui, other.deviceTypeSourceWebui)) {
            false
        } else true
    }

    //endregion

    companion object {
        private val serialVersionUID = -5805717001170906392L
        /**
         * The log tag is the fully qualified class name, which is the same for every subclass
         * because it is taken from this class.
         */
        private val LOG_TAG = AbstractLiveboxDeviceInternal::class.java.name

        /**
         * Branches are tested top to bottom and the first substring match wins, so order matters.
         * For example, a name containing both android and xoom gives MOBILE, because android is
         * checked first. Matching uses contains, which is case-sensitive, so only a name with
         * these lowercase substrings is classified; otherwise the result stays UNKNOWN.
         */
        fun getDeviceTypeFromName(deviceName: String, source: String): ILiveboxDevice.DeviceType {
            var type = DeviceType.UNKNOWN
            when {
                // The speaker rule needs both the name substring and an exact dhcp source. With
                // any other source it falls through, and such a name usually matches none of the
                // later branches, so the result is UNKNOWN.
                deviceName.contains("speaker-djingo") && source == "dhcp" -> type =
                        DeviceType.DJINGO
                // Because contains matches anywhere in the name, an iphone, ipod or ipad substring
                // inside a longer hostname, such as a prefix and a suffix around it, still selects
                // the type.
                deviceName.contains("iphone") -> type = DeviceType.MOBILE
                deviceName.contains("ipod") -> type = DeviceType.MOBILE
                deviceName.contains("ipad") -> type = DeviceType.TABLET
                deviceName.contains("imac") -> type = DeviceType.COMPUTER
                deviceName.contains("macmini") || deviceName.contains("mac-mini") -> type =
                        DeviceType.COMPUTER
                deviceName.contains("macbook") -> type = DeviceType.LAPTOP
                deviceName.contains("android") -> type = DeviceType.MOBILE
                deviceName.contains("galaxy") -> type = DeviceType.MOBILE
                deviceName.contains("htc") -> type = DeviceType.MOBILE
                deviceName.contains("xoom") -> type = DeviceType.TABLET
                deviceName.contains("motorola") -> type = DeviceType.MOBILE
                deviceName.contains("nexus") -> type = DeviceType.MOBILE
                deviceName.contains("windows-phone") -> type = DeviceType.MOBILE
                // The liveplug check comes before the extender group, so a name containing both
                // liveplug.wi-fi and an extender substring gives LIVEPLUGWIFI and does not log.
                deviceName.contains("liveplug.wi-fi") -> type = DeviceType.LIVEPLUGWIFI
                (deviceName.contains("wi-fi extender")
                        || deviceName.contains("wifiextender")
                        || deviceName.contains("wifiextender500")
                        || deviceName.contains("extenderwifiplus")) -> {
                    // Only the extender branch logs, recording the name that led to WIFIEXTENDER.
                    Logger.d(LOG_TAG, "set WIFIEXTENDER type for deviceName = $deviceName")
                    type = DeviceType.WIFIEXTENDER
                }
                // homepoint and wii are plain substring checks like the ones above, so any name
                // containing them anywhere matches.
                deviceName.contains("homepoint") -> type = DeviceType.HOMEPOINT
                deviceName.contains("wii") -> type = DeviceType.VIDEOGAME
                // Unlike the other branches, this one needs the whole name to be equal, so the
                // same text with a suffix gives UNKNOWN.
                deviceName == "orangetvstick2" -> type = DeviceType.TV_KEY
            }
            return type
        }

        /**
         * The mdns and plc branches return at once, even when type does not match, so a wlan-box
         * type from those two sources gives UNKNOWN and never reaches the WLANBOX rule. All
         * comparisons are exact and case-sensitive except the last, which looks for a substring in
         * type.
         */
        fun getDeviceTypeFromSourceAndType(source: String, type: String): ILiveboxDevice.DeviceType {
            val deviceType = when {
                // For example, source mdns with type printer gives PRINTER, while source mdns with
                // type homeplug gives UNKNOWN, not LIVEPLUG, because the plc branch is never
                // tested.
                source == "mdns" -> if (type == "printer") {
                    DeviceType.PRINTER
                } else {
                    DeviceType.UNKNOWN
                }
                // Likewise source plc gives LIVEPLUG only for type homeplug; any other type from
                // plc gives UNKNOWN.
                source == "plc" -> if (type == "homeplug") {
                    DeviceType.LIVEPLUG
                } else {
                    DeviceType.UNKNOWN
                }
                (type == "wlan-box") -> DeviceType.WLANBOX
                (source == "orange" && type.contains("cl\u00e9tv")) -> DeviceType.TV_KEY
                else -> DeviceType.UNKNOWN
            }
            // The result is never null; every path ends in a DeviceType, with UNKNOWN as the
            // fallback.
            return deviceType
        }

        /**
         * An empty name skips the lookup and returns UNKNOWN. Otherwise the name is lowercased and
         * must match an entry exactly, with no trimming, so Smartphone gives MOBILE but a name
         * with a trailing space gives UNKNOWN.
         */
        fun getLiveboxIconTypeFromName(iconName: String): DeviceIconType {
            var iconType = DeviceIconType.UNKNOWN
            if (!TextUtils.isEmpty(iconName)) {
                // Locale.ROOT keeps lowercasing the same on every device, so locale-specific
                // rules, such as the Turkish dotless i, cannot change a name like LIVEPHONE before
                // it is matched.
                when (iconName.toLowerCase(Locale.ROOT)) {
                    "airbox" -> iconType = DeviceIconType.AIRBOX
                    "smartphone" -> iconType = DeviceIconType.MOBILE
                    "liveplug wifi", "liveplugwifi", "wifiextender", "extenderwifiplus" -> iconType =
                            DeviceIconType.WIFIEXTENDER
                    "homeplug" -> iconType = DeviceIconType.LIVEPLUG
                    "homelive", "smokedetector", "smoke detector", "sensorhome" -> iconType =
                            DeviceIconType.HOMELIVE
                    "phone", "old phone", "phone_old", "dect-phone", "livephone" ->
                        iconType = DeviceIconType.LIVEPHONE
                    "tv" -> iconType = DeviceIconType.TV
                    "desktop", "desktop windows", "desktop ios", "desktop linux", "desktop_default" ->
                        iconType = DeviceIconType.COMPUTER
                    "acces point", "wifi bridge", "apple_airport",
                    "apple airport", "wifi_access_point" ->
                        iconType = DeviceIconType.WIFIEXTENDER
                    "laptop", "laptop windows", "laptop ios", "laptop linux",
                    "laptop_windows", "notebook windows", "notebook linux" ->
                        iconType = DeviceIconType.LAPTOP
                    "stb", "set-top box", "set-top box orange", "set-top box tv uhd" ->
                        iconType = DeviceIconType.SETTOPBOX
                    "set-top box tv 4" ->
                        iconType = DeviceIconType.SETTOPBOX
                    "printer" -> iconType = DeviceIconType.PRINTER
                    "mobile", "mobile android", "mobile ios", "mobile windows" ->
                        iconType = DeviceIconType.MOBILE
                    "set-top box tv play" -> iconType = DeviceIconType.SETTOPBOX
                    "tvkey", "cl\u00e9tv" -> iconType = DeviceIconType.TV_KEY
                    "homepoint" -> iconType = DeviceIconType.HOMEPOINT
                    "tablet", "tablet windows", "tablet android", "tablet ios", "tablet_ios",
                    "tablet_windows", "tablet_android", "tablette", "tablet_default" ->
                        iconType = DeviceIconType.TABLET
                    "squeezebox" -> iconType = DeviceIconType.UNKNOWN
                    "liveradio" -> iconType = DeviceIconType.LIVERADIO
                    "lebloc", "leblocorange" -> iconType = DeviceIconType.LEBLOC
                    "notebook_windows" -> iconType = DeviceIconType.LAPTOP
                    "desktop_windows" -> iconType = DeviceIconType.COMPUTER
                    "mobile_android" -> iconType = DeviceIconType.MOBILE
                    "notebook_android" -> iconType = DeviceIconType.LAPTOP
                    "laptop_android" -> iconType = DeviceIconType.LAPTOP
                    "desktop_android" -> iconType = DeviceIconType.COMPUTER
                    "mobile_ios" -> iconType = DeviceIconType.MOBILE
                    "laptop_default" ->
                        iconType = DeviceIconType.LAPTOP
                    "game console", "gameconsole" -> iconType = DeviceIconType.VIDEOGAME
                    "chromecast" -> iconType = DeviceIconType.TV_KEY
                    "tvkey v2", "tvdongle" -> iconType = DeviceIconType.TV_KEY
                    "homelibrary", "apple time capsule", "apple airport time capsule" ->
                        iconType = DeviceIconType.HOMELIBRARY
                    "apple_time_capsule", "apple_time_capsule_airport" ->
                        iconType = DeviceIconType.HOMELIBRARY
                    "mobile_windows" -> iconType = DeviceIconType.MOBILE
                    "nas" -> iconType = DeviceIconType.HOMELIBRARY
                    "computer" -> iconType = DeviceIconType.COMPUTER
                    "laptop_ios" -> iconType = DeviceIconType.LAPTOP
                    "storage" -> iconType = DeviceIconType.MASS_STORAGE
                    "disk" -> iconType = DeviceIconType.MASS_STORAGE
                    "notebook" -> iconType = DeviceIconType.LAPTOP
                    "notebook_default" -> iconType = DeviceIconType.LAPTOP
                    "desktop_ios" -> iconType = DeviceIconType.COMPUTER
                    "set-top box tv universal", "settopbox_tv_4" ->
                        iconType = DeviceIconType.SETTOPBOX
                    "settopbox_tv_play" -> iconType = DeviceIconType.SETTOPBOX
                    "stbplay" -> iconType = DeviceIconType.SETTOPBOX
                    "switch4", "switch8" -> iconType = DeviceIconType.SWITCH_HUB
                    "mobile_default" -> iconType = DeviceIconType.MOBILE
                    "settopbox" -> iconType = DeviceIconType.SETTOPBOX
                    "settopbox_tv_universel" -> iconType = DeviceIconType.SETTOPBOX
                    "usbkey" -> iconType = DeviceIconType.MASS_STORAGE
                    "djingo speaker" -> iconType = DeviceIconType.DJINGO
                    "ip camera", "ip_camera", "ipcamera" -> iconType = DeviceIconType.IP_CAMERA
                }
            }
            // Names missing from the table, and squeezebox, which is mapped to UNKNOWN explicitly,
            // both return UNKNOWN.
            return iconType
        }

        /**
         * A null argument matches no enum branch and falls to else, giving UNKNOWN, as does any
         * DeviceType not listed. Every branch is an exact enum match, so the function has no order
         * dependence.
         */
        fun getIconTypeFromDeviceType(deviceType: DeviceType?): DeviceIconType {
            return when (deviceType) {
                // The two repeater types get their own extender icons, while the other
                // repeater-like types in the next branch share the generic WIFIEXTENDER icon.
                DeviceType.HNID_WIFI_REPEATER -> DeviceIconType.WIFIEXTENDER_CLASSIC
                DeviceType.HNID_WIFI_REPEATER_6 -> DeviceIconType.WIFIEXTENDER_ORANGE
                DeviceType.HNID_GOOGLE_WIFI, DeviceType.HNID_TP_LINK, DeviceType.HNID_EXTENDER_TV,
                DeviceType.HNID_WIFI_EXTENDER_PLUS,
                DeviceType.HNID_WIFI_EXTENDER_HD_500,
                DeviceType.HNID_WIFI_EXTENDER_HD_200,
                DeviceType.HNID_EXTENDER_WIFI,
                DeviceType.HNID_LIVEPLUG_WIFI_DUO,
                DeviceType.HNID_LIVEPLUG_WIFI, DeviceType.LIVEPLUGWIFI, DeviceType.WIFIEXTENDER ->
                    DeviceIconType.WIFIEXTENDER
                // All these powerline and ethernet extender types share the LIVEPLUG icon;
                // DeviceType.LIVEPLUG maps to the same icon.
                DeviceType.HNID_LIVEPLUG_85,
                DeviceType.HNID_LIVEPLUG_HD_200,
                DeviceType.HNID_LIVEPLUG_HD_PLUS_200,
                DeviceType.HNID_LIVEPLUG_HD_PLUS_200_WAVE,
                DeviceType.HNID_LIVEPLUG_HD_PLUS_500,
                DeviceType.HNID_EXTENDER_ETHERNET,
                DeviceType.HNID_CPL_DEFAULT, DeviceType.LIVEPLUG -> DeviceIconType.LIVEPLUG
                DeviceType.MASS_STORAGE -> DeviceIconType.MASS_STORAGE
                DeviceType.PRINTER -> DeviceIconType.PRINTER
                DeviceType.LIVEPHONE -> DeviceIconType.LIVEPHONE
                // Both the LIVEPHONE and HANDSET device types show the same phone icon.
                DeviceType.HANDSET -> DeviceIconType.LIVEPHONE
                DeviceType.COMPUTER -> DeviceIconType.COMPUTER
                DeviceType.LAPTOP -> DeviceIconType.LAPTOP
                DeviceType.MOBILE -> DeviceIconType.MOBILE
                DeviceType.TABLET -> DeviceIconType.TABLET
                DeviceType.VIDEOGAME -> DeviceIconType.VIDEOGAME
                DeviceType.TV -> DeviceIconType.TV
                DeviceType.HOMELIBRARY -> DeviceIconType.HOMELIBRARY
                DeviceType.LIVERADIO -> DeviceIconType.LIVERADIO
                DeviceType.LEBLOC -> DeviceIconType.LEBLOC
                DeviceType.HOMEPOINT -> DeviceIconType.HOMEPOINT
                // MEDIASERVER has no icon of its own and shares HOMELIBRARY with the home library
                // type.
                DeviceType.MEDIASERVER -> DeviceIconType.HOMELIBRARY
                DeviceType.HOMELIVE -> DeviceIconType.HOMELIVE
                DeviceType.SWITCH_HUB -> DeviceIconType.SWITCH_HUB
                DeviceType.AIRBOX -> DeviceIconType.AIRBOX
                DeviceType.SETTOPBOX -> DeviceIconType.SETTOPBOX
                // SETTOPBOX, SETTOPBOXPLAY and SETTOPBOXSTELLAR all collapse into the single
                // SETTOPBOX icon.
                DeviceType.SETTOPBOXPLAY -> DeviceIconType.SETTOPBOX
                DeviceType.SETTOPBOXSTELLAR -> DeviceIconType.SETTOPBOX
                DeviceType.TV_KEY -> DeviceIconType.TV_KEY
                DeviceType.DJINGO -> DeviceIconType.DJINGO
                DeviceType.IP_CAMERA -> DeviceIconType.IP_CAMERA
                // These types are listed explicitly with UNKNOWN, which gives the same result as
                // the else branch for any unlisted type or null.
                DeviceType.VOICE_INTERFACE,
                DeviceType.WIFI_BRIDGE, DeviceType.UNKNOWN -> DeviceIconType.UNKNOWN
                else -> DeviceIconType.UNKNOWN
            }
        }
    }
}
