/*
 * Presents one network device to the UI by merging up to three sources: the record wrapped in
 * liveboxManagerDevice, an optional mapping node in cartoNode, and UPnP extras in deviceExtras.
 * Most getters prefer a non-empty cartoNode value, then fall back to the wrapped device (many only
 * when it is an ILiveboxIpDevice), and use UPnP data to fill gaps in type and icon. Nothing is
 * cached, so results change as soon as cartoNode or the extras are replaced. mDistanceToLivebox
 * holds a hysteresis state that classifies the signal of Wi-Fi repeaters, and a rule chain turns
 * the wrapped schedule into a GrdRestrictionStatus that drives canBeScheduled. Callers build an
 * instance through a constructor, then set cartoNode, traffic and the retrieval flags as data
 * arrives; equals and hashCode evaluate every derived getter.
 */
package com.orange.grd.devicedetection.impl

import android.content.Context
import android.text.TextUtils
import android.util.Pair
import com.orange.grd.backendcarto.model.CartoNode
import com.orange.grd.backendcarto.model.WifiSpecifications
import com.orange.grd.devicedetection.GrdDistance
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.R
import com.orange.grd.devicedetection.traffic.TrafficData
import com.orange.grd.devicedetection.upnp.UPnPDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.DeviceType
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice.LinkType
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.internal.AbstractLiveboxDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxDectDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxUsbDeviceInternal
import com.orange.tools.logger.Logger
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONObject
import toothpick.Toothpick

open class GrdDeviceInternal : IGrdDevice, Serializable {

    /**
     * UPnP-derived extras, filled through setExtraDataFromUPnPDevice and read as a last resort by
     * name, type and iconType. The copy constructor makes its own copy, so two instances never
     * share this object.
     */
    final override var deviceExtras: GrdDeviceExtras = GrdDeviceExtras()

    /**
     * Used to load display-name string resources in name and to open the Toothpick scope in the
     * wrapping constructors.
     */
    final override val context: Context

    /**
     * Set from a constructor argument or by the checkIfMyDevice methods, which only ever set it to
     * true.
     */
    final override var isMyDevice = false

    /**
     * When true, name uses the wrapped device's own name right after cartoNode's name, skipping
     * type-based names and default-name filtering; it changes only through setForcedDisplayName.
     */
    private var isForceLiveboxNameUse = false
    /**
     * Keeps mustInternetAccessSchedulingBeRetrieved from reporting a second retrieval while one is
     * running; it is toggled through setInternetAccessSchedulingBeingRetrieved.
     */
    final override var isSchedulingBeingRetrieved: Boolean = false
    /**
     * internetRestrictionState checks this before the schedule itself, so a failure wins even when
     * an older schedule is present.
     */
    final override var isScheduleRetrievalFailed: Boolean = false
    /**
     * Pairs of (icon type, web UI value). iconType and getIconWebUiValueByType match on first, and
     * getIconTypeByWebuiValue matches on second.
     */
    final override var iconTypeList: List<Pair<String, String>>
    final override val liveboxFormFactor: LiveboxFormFactor
    /**
     * Wrapped device. Null is allowed and makes most getters return an empty string, zero, null or
     * UNKNOWN.
     */
    final override var liveboxManagerDevice: ILiveboxDevice? = null
    /**
     * Optional node whose non-empty values take precedence over the wrapped device in most
     * getters.
     */
    final override var cartoNode: CartoNode? = null
    final override var traffic: List<TrafficData>? = null
    /**
     * depth and the position flags below are only copied, compared and hashed in this class; their
     * meaning is set by callers.
     */
    final override var depth: Int = 0
    final override var hasLastPositionInParent: Boolean? = null
    final override var hasLastPositionAtDepthMax: Boolean? = null
    final override var parentAtDepth2HasLastPosition: Boolean? = null
    final override var parentAtDepth3HasLastPosition: Boolean? = null
    final override var hasConnectedChildren: Boolean = false

    /**
     * Returns an empty string when there is no wrapped device or its id is null, so callers never
     * get null.
     */
    override val id: String
        get() {
            if (liveboxManagerDevice != null) {
                val id = liveboxManagerDevice!!.id
                if (id != null) {
                    return id
                }
            }
            return ""
        }

    /**
     * Only IP devices carry a parent id; USB, DECT or missing devices give an empty string.
     * macAddress and ipAddress below follow the same rule.
     */
    override val parentId: String
        get() {
            val lbmdIp = liveboxManagerDevice as? ILiveboxIpDevice
            return lbmdIp?.parentId ?: ""
        }

    override val macAddress: String
        get() {
            val lbmdIp = liveboxManagerDevice as? ILiveboxIpDevice
            return lbmdIp?.macAddress ?: ""
        }

    override val ipAddress: String
        get() {
            val lbmdIp = liveboxManagerDevice as? ILiveboxIpDevice
            return lbmdIp?.ipAddress ?: ""
        }

    /**
     * Picks a display name in this order: a non-empty cartoNode name; the wrapped name when
     * isForceLiveboxNameUse is set; a localized string for known network-equipment types; the
     * wrapped name after filterLiveboxName; deviceExtras.name; and last the raw wrapped name.
     * Example: type COMPUTER, wrapped name "PC" and extras name "Laptop" give "" from the filter,
     * so the result is "Laptop". With no extras name, it falls back to "PC" unchanged.
     */
    override val name: String
        get() {
            when {
                cartoNode?.deviceName?.isNotEmpty() == true -> return cartoNode?.deviceName ?: ""
                else -> { // cartoNode is null OR deviceName is null/empty
                    val liveboxManagerDevice = liveboxManagerDevice //used for smart cast
                    when {
                        isForceLiveboxNameUse && liveboxManagerDevice != null -> return liveboxManagerDevice.name ?: ""
                        else -> {
                            // For the listed types the wrapped name is never consulted, unless
                            // cartoNode or the forced flag has already supplied a name.
                            var name: String = when (type) {
                                ILiveboxDevice.DeviceType.SETTOPBOX, ILiveboxDevice.DeviceType.SETTOPBOXPLAY, ILiveboxDevice.DeviceType.SETTOPBOXSTELLAR -> context.getString(R.string.display_name_decodeur_tv_orange)
                                ILiveboxDevice.DeviceType.HOMELIBRARY -> context.getString(R.string.display_name_home_library)
                                ILiveboxDevice.DeviceType.LIVEPLUGWIFI -> context.getString(R.string.display_name_liveplug_wifi)
                                ILiveboxDevice.DeviceType.LEBLOC -> context.getString(R.string.display_name_bloc_d_orange)
                                ILiveboxDevice.DeviceType.WIFIEXTENDER -> context.getString(R.string.display_name_wifi_extender)
                                ILiveboxDevice.DeviceType.HNID_LIVEPLUG_85 -> context.getString(R.string.display_name_hnid_liveplug_85)
                                ILiveboxDevice.DeviceType.HNID_LIVEPLUG_HD_200 -> context.getString(R.string.display_name_hnid_liveplug_hd_200)
                                ILiveboxDevice.DeviceType.HNID_LIVEPLUG_HD_PLUS_200 -> context.getString(R.string.display_name_hnid_liveplug_hd_plus_200)
                                ILiveboxDevice.DeviceType.HNID_LIVEPLUG_HD_PLUS_500 -> context.getString(R.string.display_name_hnid_liveplug_hd_plus_500)
                                ILiveboxDevice.DeviceType.HNID_EXTENDER_ETHERNET -> context.getString(R.string.display_name_hnid_extender_ethernet)
                                ILiveboxDevice.DeviceType.HNID_LIVEPLUG_WIFI -> context.getString(R.string.display_name_hnid_liveplug_wifi)
                                ILiveboxDevice.DeviceType.HNID_WIFI_EXTENDER_PLUS -> context.getString(R.string.display_name_hnid_wifi_extender_plus)
                                ILiveboxDevice.DeviceType.HNID_WIFI_EXTENDER_HD_200 -> context.getString(R.string.display_name_hnid_wifi_extender_hd_200)
                                ILiveboxDevice.DeviceType.HNID_WIFI_EXTENDER_HD_500 -> context.getString(R.string.display_name_hnid_wifi_extender_hd_500)
                                ILiveboxDevice.DeviceType.HNID_EXTENDER_WIFI -> context.getString(R.string.display_name_hnid_extender_wifi)
                                ILiveboxDevice.DeviceType.HNID_WIFI_REPEATER -> context.getString(R.string.display_name_hnid_wifi_repeater)
                                ILiveboxDevice.DeviceType.HNID_WIFI_REPEATER_6 -> context.getString(R.string.display_name_hnid_wifi_repeater_6)
                                ILiveboxDevice.DeviceType.HNID_LIVEPLUG_WIFI_DUO -> context.getString(R.string.display_name_hnid_wifi_duo)
                                ILiveboxDevice.DeviceType.HNID_EXTENDER_TV -> context.getString(R.string.display_name_hnid_extender_tv)
                                ILiveboxDevice.DeviceType.HNID_TP_LINK -> context.getString(R.string.display_name_hnid_tp_link)
                                ILiveboxDevice.DeviceType.HNID_GOOGLE_WIFI -> context.getString(R.string.display_name_hnid_google_wifi)
                                ILiveboxDevice.DeviceType.DJINGO -> context.getString(R.string.display_name_djingo)
                                else -> { liveboxManagerDevice?.let{ filterLiveboxName(it.name ?: "") } ?: "" }
                            }
                            // An empty value here comes from the else branch, when
                            // filterLiveboxName rejected a default-style name or when there is no
                            // wrapped device.
                            if (name.isEmpty()) {
                                name = when {
                                    !deviceExtras.name.isNullOrEmpty() -> deviceExtras.name ?: ""
                                    // This lookup is unfiltered, so a default-style name such as
                                    // "device12" is still shown when no UPnP name exists.
                                    liveboxManagerDevice != null -> liveboxManagerDevice.name ?: ""
                                    else -> name
                                }
                            }
                            return name
                        }
                    }
                }
            }
        }

    /**
     * Only USB-connected devices whose resolved type is UNKNOWN are ignored. Both values come from
     * merged getters, so a cartoNode type or connection can change the result.
     */
    override val isIgnored: Boolean
        get() {
            val connectionMode = connectionMode
            return connectionMode == ILiveboxDevice.LinkType.USB && type == ILiveboxDevice.DeviceType.UNKNOWN
        }

    /**
     * Returns false when there is no wrapped device.
     */
    override val isConnected: Boolean
        get() {
            val liveboxManagerDevice = liveboxManagerDevice // for smart cast
            return liveboxManagerDevice?.isActive ?: false
        }

    /**
     * Always false in this class; canBeScheduled uses it, so a subclass that overrides it changes
     * that rule.
     */
    override val isLivebox: Boolean
        get() = false

    /**
     * Only a LiveboxIpDeviceInternal instance supplies an owner; other implementations of the IP
     * interface give null.
     */
    override val owner: String?
        get() {
            val lbmdIp = liveboxManagerDevice as? LiveboxIpDeviceInternal
            return lbmdIp?.owner
        }

    override val lastConnection: Date?
        get() = liveboxManagerDevice?.lastConnection

    override val firstSeen: Date?
        get() = liveboxManagerDevice?.firstSeen

    override val lastChanged: Date?
        get() = liveboxManagerDevice?.lastChanged


    /**
     * Returns true only when the whole wrapped name is "android-" followed by exactly 16 hex
     * digits, ignoring case. "Android-0123456789ABCDEF" matches and "android-123" does not. A
     * missing device tests the empty string and gives false.
     */
    override fun hasDefaultLiveboxName(): Boolean {
        val livebox = liveboxManagerDevice //Used for smart cast
        val liveboxName: String = livebox?.name ?: ""
        return Pattern.compile("^android-[a-f0-9]{16}$", Pattern.CASE_INSENSITIVE).matcher(liveboxName).find()
    }

    /**
     * Takes effect on the next read of name, since nothing is cached.
     */
    fun setForcedDisplayName(forceLbmNameUse: Boolean) {
        isForceLiveboxNameUse = forceLbmNameUse
    }

    /**
     * A non-null cartoNode flag decides outright. Otherwise HNID types, set-top boxes and the
     * listed fixed types cannot be renamed, and every other type can.
     */
    override fun nameCustomisable(): Boolean = when (cartoNode?.nameCustomisable) {
        null -> (!type.isHnid() && !type.isSTB() && type != ILiveboxDevice.DeviceType.AIRBOX && type != ILiveboxDevice.DeviceType.MASS_STORAGE &&
                type != ILiveboxDevice.DeviceType.HOMELIBRARY && type != ILiveboxDevice.DeviceType.LEBLOC &&
                type != ILiveboxDevice.DeviceType.DJINGO && type != ILiveboxDevice.DeviceType.HOMEPOINT)
        else -> cartoNode?.nameCustomisable ?: false
    }

    /**
     * Returns true if either the name or the icon may be changed.
     */
    override fun canBeEdited(): Boolean = nameCustomisable() || iconCustomisable()

    /**
     * Compares ignoring case, so "AB:CD" matches "ab:cd"; a non-IP or missing device never
     * matches. A mismatch leaves an earlier true in place.
     */
    override fun checkIfMyDeviceWithMacAddress(currentWifiMacAddress: String) {
        if (((liveboxManagerDevice as? ILiveboxIpDevice)?.macAddress).equals(currentWifiMacAddress, true)) {
            isMyDevice = true
        }
    }

    /**
     * The empty check stops an empty currentIP from matching an IP device whose stored address is
     * also empty.
     */
    override fun checkIfMyDeviceWithIPAddress(currentIP: String) {
        if (currentIP.isNotEmpty() && ((liveboxManagerDevice as? ILiveboxIpDevice)?.ipAddress).equals(currentIP, true)) {
            isMyDevice = true
        }
    }

    /**
     * Returns null while the device is connected. Otherwise lastChanged must be after the 2001
     * reset date and after firstSeen, and then the later of lastConnection and lastChanged is
     * returned. Example: lastConnection 10:00, lastChanged 10:05 and firstSeen yesterday give
     * 10:05. If lastChanged is not after firstSeen, the result is null even when lastConnection is
     * set.
     */
    override val disconnectionDate: Date?
        get() {
            var lastSeenDate: Date? = null
            if (!isConnected) {
                val lastChangedDate = lastChanged
                if (applyLastConnectionRules(lastChangedDate) != null) {
                    lastSeenDate = lastConnection
                    if (lastSeenDate == null || lastChangedDate != null && lastChangedDate.after(lastSeenDate)) {
                        lastSeenDate = lastChangedDate
                    }
                }
            }
            return lastSeenDate
        }

    /**
     * Raw JSON of the node; null without cartoNode.
     */
    override val cartoJson: JSONObject?
        get() = cartoNode?.jsonObject

    // GrdDevice is a copy of another GrdDeviceInternal
    constructor(
            parContext: Context,
            parGrdDevice: GrdDeviceInternal
    ) {
        // Deep-copies deviceExtras and the wrapped device, but shares cartoNode, traffic and
        // iconTypeList by reference, so changes made inside those objects show in both instances.
        // Toothpick injection is not repeated here.
        this.context = parContext
        this.isMyDevice = parGrdDevice.isMyDevice
        this.deviceExtras = GrdDeviceExtras(parGrdDevice.deviceExtras)
        this.isForceLiveboxNameUse = parGrdDevice.isForceLiveboxNameUse
        this.isSchedulingBeingRetrieved = parGrdDevice.isSchedulingBeingRetrieved
        this.isScheduleRetrievalFailed = parGrdDevice.isScheduleRetrievalFailed
        this.iconTypeList = parGrdDevice.iconTypeList
        this.liveboxFormFactor = parGrdDevice.liveboxFormFactor
        val lbmd = parGrdDevice.liveboxManagerDevice
        // Each cast expects the concrete Internal class behind the interface and throws
        // ClassCastException otherwise. Any other value, including null, leaves
        // liveboxManagerDevice null.
        when (lbmd) {
            is ILiveboxIpDevice ->  this.liveboxManagerDevice = LiveboxIpDeviceInternal(lbmd as LiveboxIpDeviceInternal)
            is ILiveboxUsbDevice ->  this.liveboxManagerDevice = LiveboxUsbDeviceInternal(lbmd as LiveboxUsbDeviceInternal)
            is ILiveboxDectDevice ->  this.liveboxManagerDevice = LiveboxDectDeviceInternal(lbmd as LiveboxDectDeviceInternal)
            else -> Logger.v(LOG_TAG, "Ignored null lbmDevice");
        }
        this.cartoNode = parGrdDevice.cartoNode
        // Copied as is rather than recomputed, so the hysteresis state carries over to the copy.
        this.mDistanceToLivebox = parGrdDevice.distanceToLivebox
        this.traffic = parGrdDevice.traffic
        this.depth = parGrdDevice.depth;
        this.hasLastPositionInParent = parGrdDevice.hasLastPositionInParent
        this.hasLastPositionAtDepthMax = parGrdDevice.hasLastPositionAtDepthMax
        this.parentAtDepth2HasLastPosition = parGrdDevice.parentAtDepth2HasLastPosition
        this.parentAtDepth3HasLastPosition = parGrdDevice.parentAtDepth3HasLastPosition
        this.hasConnectedChildren = parGrdDevice.hasConnectedChildren
    }

    // GrdDevice wraps the ILiveboxDevice and other info from system
    constructor(
            parLbmDevice: ILiveboxDevice?,
            parContext: Context,
            parIconTypeList: List<Pair<String, String>>,
            parLiveboxFormFactor: LiveboxFormFactor
    ) {
        this.liveboxManagerDevice = parLbmDevice
        this.context = parContext
        this.iconTypeList = parIconTypeList
        this.liveboxFormFactor = parLiveboxFormFactor
        // Property initializers have already run at this point, so mDistanceToLivebox is
        // NOT_APPLICABLE and cartoNode is null. The first classification therefore uses the
        // wrapped device's signal and the no-hysteresis branch.
        setDistanceToLivebox(rssi)
        // Injects this object's members from the Toothpick scope opened for parContext.
        Toothpick.inject(this, Toothpick.openScopes(parContext))
    }

    // GrdDevice wraps the ILiveboxDevice and other info from system
    constructor(
            parLbmDevice: ILiveboxDevice?,
            parContext: Context,
            parIsMyDevice: Boolean,
            parIconTypeList: List<Pair<String, String>>,
            parLiveboxFormFactor: LiveboxFormFactor
    ) {
        this.liveboxManagerDevice = parLbmDevice
        this.context = parContext
        this.isMyDevice = parIsMyDevice
        this.iconTypeList = parIconTypeList
        this.liveboxFormFactor = parLiveboxFormFactor
        setDistanceToLivebox(rssi)
        Toothpick.inject(this, Toothpick.openScopes(parContext))
    }

    /**
     * Returns whatever initFromUPnPDevice reports; the new extras affect type, iconType and name
     * on their next read.
     */
    override fun setExtraDataFromUPnPDevice(device: UPnPDevice): Boolean {
        return deviceExtras.initFromUPnPDevice(device)
    }

    /**
     * Resolution order is cartoNode's suggested type, cartoNode's type, the wrapped device type,
     * and then the UPnP type when all of those are UNKNOWN. One override applies: MOBILE becomes
     * TABLET when UPnP says tablet. Example: with cartoNode null, a wrapped MOBILE and UPnP
     * "androidtablet_device", the result is TABLET. The result can still be UNKNOWN when UPnP is
     * empty.
     */
    override val type: ILiveboxDevice.DeviceType
        get() {
            var cartoDeviceType = getDeviceTypeFromCartoNode()
            if (cartoDeviceType == ILiveboxDevice.DeviceType.UNKNOWN) {
                cartoDeviceType = liveboxManagerDevice?.deviceType ?: ILiveboxDevice.DeviceType.UNKNOWN
            }
            val upnpDeviceType = convertedUPnPType(deviceExtras.deviceType)
            return if (cartoDeviceType == ILiveboxDevice.DeviceType.UNKNOWN ||
                    cartoDeviceType == ILiveboxDevice.DeviceType.MOBILE && upnpDeviceType == ILiveboxDevice.DeviceType.TABLET) {
                // UPnP knows better than Livebox when device is a tablet
                upnpDeviceType
            } else {
                cartoDeviceType
            }
        }

    /**
     * Keeps cartoNode's icon only if it names an entry of iconTypeList. Otherwise, with a wrapped
     * device, it tries the wrapped web UI value in the list, then the wrapped icon enum, then an
     * icon derived from the UPnP type, then COMPUTER, returned as the enum's string. Without a
     * wrapped device, the cartoNode value is returned as is, even when it is null or not in the
     * list.
     */
    override val iconType: String?
        get() {
            var finalIconType: String? = cartoNode?.iconType
            val isIconTypeOnCarto = (
                    !finalIconType.isNullOrEmpty() &&
                            iconTypeList.any { it.first == finalIconType }
                    )

            if (!isIconTypeOnCarto) {
                liveboxManagerDevice?.let { lbmd ->
                    finalIconType = getIconTypeByWebuiValue(liveboxManagerDevice?.deviceTypeSourceWebui)
                    if (finalIconType == null) {
                        val deviceIconType: ILiveboxDevice.DeviceIconType = liveboxManagerDevice?.icon ?: ILiveboxDevice.DeviceIconType.UNKNOWN
                        val upnpDeviceType = convertedUPnPType(deviceExtras.deviceType)
                        finalIconType = (
                                if (deviceIconType == ILiveboxDevice.DeviceIconType.UNKNOWN) {
                                    if (upnpDeviceType == ILiveboxDevice.DeviceType.UNKNOWN) {
                                        ILiveboxDevice.DeviceIconType.COMPUTER
                                    } else {
                                        AbstractLiveboxDeviceInternal.getIconTypeFromDeviceType(upnpDeviceType)
                                    }
                                }
                                else {
                                    deviceIconType
                                }
                                ).toString()
                    }
                }
            }

            return when (finalIconType) {
                null -> null
                else -> finalIconType!!
            }
        }


    /**
     * Falls back from cartoNode's suggestion to iconType and then to the UNKNOWN icon name, so the
     * result is never empty.
     */
    override val suggestedIconName: String
        get() {
            var finalSuggestedIconName = cartoNode?.deviceIconSuggestedName
            if (finalSuggestedIconName.isNullOrEmpty()) {
                finalSuggestedIconName = iconType
            }
            return if (finalSuggestedIconName.isNullOrEmpty()) {
                ILiveboxDevice.DeviceIconType.UNKNOWN.toString()
            } else {
                finalSuggestedIconName
            }
        }

    /**
     * valueOf is exact and case-sensitive. A name that is not an enum constant is logged and the
     * next source is tried. A suggested type that parses wins even when deviceType is also set.
     */
    private fun getDeviceTypeFromCartoNode(): ILiveboxDevice.DeviceType {
        var cartoDeviceType = ILiveboxDevice.DeviceType.UNKNOWN
        if (!cartoNode?.suggestedDeviceType.isNullOrEmpty()) {
            try {
                cartoDeviceType = ILiveboxDevice.DeviceType.valueOf(cartoNode?.suggestedDeviceType ?: "")
            } catch (e: IllegalArgumentException) {
                Logger.v(LOG_TAG, "This suggested type is not a device type : " + cartoNode?.suggestedDeviceType)
            }
        }
        if (cartoDeviceType == ILiveboxDevice.DeviceType.UNKNOWN && !cartoNode?.deviceType.isNullOrEmpty()) {
            try {
                cartoDeviceType = ILiveboxDevice.DeviceType.valueOf(cartoNode?.deviceType ?: "")
            } catch (e: IllegalArgumentException) {
                Logger.v(LOG_TAG, "This type is not a device type : " + cartoNode?.deviceType)
            }
        }
        return cartoDeviceType
    }

    /**
     * A non-null cartoNode flag decides; otherwise only IP-type connection modes allow icon
     * changes.
     */
    override fun iconCustomisable(): Boolean {
        return cartoNode?.iconCustomisable ?: connectionMode.isIpType()
    }

    /**
     * Returns the web UI value paired with iconType, or an empty string when iconType is empty or
     * not listed.
     */
    override fun getIconWebUiValueByType(iconType: String): String {
        return when {
            iconType.isNotEmpty() -> iconTypeList.firstOrNull { it.first == iconType }?.second ?: ""
            else -> ""
        }
    }

    /**
     * Maps cartoNode's exact connection strings, and the guest flag splits the two banded Wi-Fi
     * cases. Any other string, or no cartoNode, falls back to the wrapped link type, and to
     * UNKNOWN without a device. Example: "Wifi 5GHz" with wifiGuest true gives WIFI_GUEST_5GHZ,
     * while "wifi" in lower case falls through to the wrapped value.
     */
    override val connectionMode: LinkType
        get() {
            var linkType: LinkType = when (cartoNode?.connectionType) {
                "Ethernet" -> LinkType.ETHERNET
                "Wifi 5GHz" -> when {
                    cartoNode?.wifiGuest == true -> LinkType.WIFI_GUEST_5GHZ
                    else -> LinkType.WIFI_5GHZ
                }
                "Wifi 2.4GHz" -> when {
                    cartoNode?.wifiGuest == true -> LinkType.WIFI_GUEST_2_4GHZ
                    else -> LinkType.WIFI_2_4GHZ
                }
                "Wifi" -> LinkType.WIFI_UNKNOWN
                null -> LinkType.UNKNOWN
                else -> LinkType.UNKNOWN
            }
            if (linkType == LinkType.UNKNOWN) {
                val liveboxManagerDevice = liveboxManagerDevice // for smart cast
                val lbmdLinkType: LinkType? = liveboxManagerDevice?.linkType
                linkType = lbmdLinkType ?: LinkType.UNKNOWN;
            }

            return linkType
        }

    /**
     * cartoNode strings must be exactly "high", "medium" or "low". Any other value falls back to
     * the wrapped quality, which only a LiveboxIpDeviceInternal provides.
     */
    override val qualityLevel: LiveboxIpDeviceInternal.QualityLevel
        get() {
            return when (cartoNode?.connectionQuality) {
                "high" -> LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY
                "medium" -> LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY
                "low" -> LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY
                else -> {
                    val lbmdIp = liveboxManagerDevice as? LiveboxIpDeviceInternal
                    lbmdIp?.qualityLevel ?: LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY
                }
            }
        }

    /**
     * The setter writes through to a wrapped IP device and does nothing otherwise.
     */
    override var antenna: String
        get() {
            val lbmdIp = liveboxManagerDevice as? ILiveboxIpDevice
            return lbmdIp?.antenna ?: ""
        }
        set(parAntenna) {
            (liveboxManagerDevice as? ILiveboxIpDevice)?.antenna = parAntenna
        }

    /**
     * cartoNode's signal strength wins, so after a set the getter still returns the cartoNode
     * value when one exists. With neither source it reads 0, which is above the too-close bound,
     * so a Wi-Fi repeater with no signal data is classed TOO_CLOSE.
     */
    final override var rssi: Int
        get() {
            cartoNode?.signalStrength?.let{rssi ->
                return rssi
            }
            val lbmdIp = liveboxManagerDevice as? ILiveboxIpDevice
            return lbmdIp?.signalStrength ?: 0
        }
        set(parNewRsSI) {
            (liveboxManagerDevice as? ILiveboxIpDevice)?.signalStrength = parNewRsSI
        }

    /**
     * A null or empty cartoNode port uses the wrapped IP device's port. "unknown" and any other
     * non-numeric text give null, and "3" gives 3.
     */
    override val ethernetPort: Int?
        get() {
            return when (cartoNode?.ethernetPort) {
                null -> (liveboxManagerDevice as? ILiveboxIpDevice)?.ethernetPort
                "" ->  (liveboxManagerDevice as? ILiveboxIpDevice)?.ethernetPort
                "unknown" -> null // Prevent NumberFormatException when value is "unknown" in carto node
                else -> {
                    try {
                        cartoNode?.ethernetPort?.toInt()
                    } catch (e: NumberFormatException) {
                        null
                    }
                }
            }
        }

    /**
     * Uses cartoNode's speed first, then the wrapped IP device's current bit rate, and null when
     * neither exists.
     */
    override val ethernetSpeed: Int?
        get() = cartoNode?.ethernetSpeed ?: (liveboxManagerDevice as? ILiveboxIpDevice)?.currentBitRate


    /**
     * Hysteresis state for repeater distance. It changes only through setDistanceToLivebox,
     * resetDistanceToLivebox and the copy constructor.
     */
    private var mDistanceToLivebox: GrdDistance = GrdDistance.NOT_APPLICABLE

    override val distanceToLivebox: GrdDistance
        get() = mDistanceToLivebox


    /**
     * Acts only for types accepted by isOrangeWifiRepeater() on a Wi-Fi connection mode; other
     * devices keep their current value. The next state depends on the current one: -46 leaves
     * TOO_CLOSE unchanged but turns NOT_APPLICABLE into GOOD_DISTANCE.
     */
    final override fun setDistanceToLivebox(signalStrength: Int) {
        if (type.isOrangeWifiRepeater() && connectionMode.isWifiType()) {
            when (mDistanceToLivebox) {
                GrdDistance.TOO_CLOSE -> updateDistanceToLiveboxFromTooClose(signalStrength)
                GrdDistance.GOOD_DISTANCE -> updateDistanceToLiveboxFromGoodDistance(signalStrength)
                GrdDistance.TOO_FAR -> updateDistanceToLiveboxFromTooFar(signalStrength)
                GrdDistance.NOT_APPLICABLE -> updateDistanceToLiveboxFromNotApplicable(signalStrength)
            }
        }
    }

    /**
     * Returning to NOT_APPLICABLE makes the next setDistanceToLivebox classify from scratch,
     * without hysteresis.
     */
    override fun resetDistanceToLivebox() {
        if (type.isOrangeWifiRepeater() && connectionMode.isWifiType()) {
            mDistanceToLivebox = GrdDistance.NOT_APPLICABLE
        }
    }


    private fun updateDistanceToLiveboxFromTooClose(signalStrength: Int) {
        // avoid return to good distance too fast
        // ("WiFi repeater bound too close" <> "WiFi repeater bound too far")
        if (signalStrength < WIFI_REPEATER_TOO_CLOSE_BOUND - WIFI_REPEATER_BOUND_OFFSET) {
            // Reached only below -47 (bound -46 minus offset 1). -50 becomes GOOD_DISTANCE and -80
            // becomes TOO_FAR, while -46 or -47 stay TOO_CLOSE.
            mDistanceToLivebox = when {
                signalStrength >= WIFI_REPEATER_TOO_FAR_BOUND - WIFI_REPEATER_BOUND_OFFSET -> GrdDistance.GOOD_DISTANCE
                else -> GrdDistance.TOO_FAR
            }
        }
    }

    /**
     * Moves to TOO_CLOSE above -45 and to TOO_FAR below -77; any value from -77 to -45 keeps
     * GOOD_DISTANCE.
     */
    private fun updateDistanceToLiveboxFromGoodDistance(signalStrength: Int) {
        if (signalStrength > WIFI_REPEATER_TOO_CLOSE_BOUND + WIFI_REPEATER_BOUND_OFFSET) {
            mDistanceToLivebox = GrdDistance.TOO_CLOSE
        } else if (signalStrength < WIFI_REPEATER_TOO_FAR_BOUND - WIFI_REPEATER_BOUND_OFFSET) {
            mDistanceToLivebox = GrdDistance.TOO_FAR
        }
    }

    // avoid return to good distance too fast
    // ("WiFi repeater bound too far" <> "WiFi repeater bound too close")
    private fun updateDistanceToLiveboxFromTooFar(signalStrength: Int) {
        // Leaves TOO_FAR only above -75. -60 becomes GOOD_DISTANCE and -40 becomes TOO_CLOSE,
        // while -76 stays TOO_FAR.
        if (signalStrength > WIFI_REPEATER_TOO_FAR_BOUND + WIFI_REPEATER_BOUND_OFFSET) {
            mDistanceToLivebox = when {
                signalStrength <= WIFI_REPEATER_TOO_CLOSE_BOUND + WIFI_REPEATER_BOUND_OFFSET -> GrdDistance.GOOD_DISTANCE
                else -> GrdDistance.TOO_CLOSE
            }
        }
    }

    private fun updateDistanceToLiveboxFromNotApplicable(signalStrength: Int) {
        // With no prior state there is no hysteresis: above -45 gives TOO_CLOSE, below -77 gives
        // TOO_FAR, and -77 through -45 gives GOOD_DISTANCE.
        mDistanceToLivebox = when {
            signalStrength > WIFI_REPEATER_TOO_CLOSE_BOUND + WIFI_REPEATER_BOUND_OFFSET -> GrdDistance.TOO_CLOSE
            signalStrength < WIFI_REPEATER_TOO_FAR_BOUND - WIFI_REPEATER_BOUND_OFFSET -> GrdDistance.TOO_FAR
            else -> GrdDistance.GOOD_DISTANCE
        }
    }

    /**
     * The wrapped IP device's schedule; null for other or missing devices.
     */
    override val internetRestriction: ILiveboxSchedule?
        get() {
            val lbmdIp = liveboxManagerDevice as? ILiveboxIpDevice
            return lbmdIp?.internetAccessSchedule
        }

    // business rule for the schedule status
    override val internetRestrictionState: GrdRestrictionStatus
        get() {
            // Branches are tested top to bottom, so their order sets precedence: device capability
            // first, then the failure flag, then completeness, then the schedule's modes. Example:
            // a complete schedule with access always enabled gives STATUS_NOT_SCHEDULED even if
            // dailySchedule holds restrictions.
            val schedule = internetRestriction
            return when {
                liveboxManagerDevice !is ILiveboxIpDevice -> {
                    Logger.d(LOG_TAG, "Livebox cannot apply a schedule on this device")
                    GrdRestrictionStatus.STATUS_NOT_AVAILABLE_ON_DEVICE
                }
                isScheduleRetrievalFailed -> {
                    Logger.v(LOG_TAG, "Schedule retrieval failed")
                    GrdRestrictionStatus.STATUS_RETRIEVAL_FAILED
                }
                schedule == null || !schedule.isComplete -> {
                    Logger.v(LOG_TAG, "No schedule retrieved yet")
                    GrdRestrictionStatus.STATUS_NOT_RETRIEVED_YET
                }
                schedule.isAccessAlwaysEnabled -> {
                    Logger.v(LOG_TAG, "Device Internet access is not scheduled")
                    GrdRestrictionStatus.STATUS_NOT_SCHEDULED
                }
                schedule.isAccessAlwaysDisabled -> {
                    Logger.v(LOG_TAG, "Device is blacklisted")
                    GrdRestrictionStatus.STATUS_BLACKLISTED
                }
                // Reached when the schedule is complete but none of the three modes is set; this
                // case is treated as unscheduled.
                !schedule.isAccessScheduled -> {
                    Logger.w(LOG_TAG, "Device Internet access scheduling should have been retrieved, but has no valid value")
                    GrdRestrictionStatus.STATUS_NOT_SCHEDULED
                }
                schedule.dailySchedule.isRestrictedNow() -> {
                    Logger.v(LOG_TAG, "Device Internet access is scheduled and blocked now")
                    GrdRestrictionStatus.STATUS_SCHEDULED_NOW
                }
                // Reached only when nothing is restricted at this moment, so an all-allowed
                // schedule is reported as empty rather than as later.
                schedule.dailySchedule.isAllAllowed() -> {
                    Logger.v(LOG_TAG, "Device Internet access is scheduled, but all green")
                    GrdRestrictionStatus.STATUS_SCHEDULED_EMPTY
                }
                else -> {
                    Logger.v(LOG_TAG, "Device Internet access is scheduled, but not blocked yet")
                    GrdRestrictionStatus.STATUS_SCHEDULED_LATER
                }
            }
        }

    // Returns true for Device for wich pause is available
    override val isPaused: Boolean
        get() {
            // Reads the tags from the wrapped device through the base interface, not through the
            // internetBreakTags getter below, and returns false without a device. Matching is by
            // substring: "pausable,pause_scheduled" gives true and "pausable" alone gives false.
            val internetBreakTags = liveboxManagerDevice?.internetBreakTags ?: return false
            return (internetBreakTags.contains("pausable") &&
                    (internetBreakTags.contains("pause_allowed") ||
                            internetBreakTags.contains("pause_forbidden") ||
                            internetBreakTags.contains("pause_scheduled")))
        }

    override val internetBreakTags: String
        get() {
            // Only a LiveboxIpDeviceInternal instance provides tags; otherwise the result is
            // empty.
            val lbmdIp = liveboxManagerDevice as? LiveboxIpDeviceInternal
            return lbmdIp?.internetBreakTags ?: ""
        }

    override fun canBeScheduled(): Boolean {
        // Statuses that show an existing restriction give true, and statuses where the schedule is
        // unknown or unsupported give false. The rest, such as STATUS_NOT_SCHEDULED and
        // STATUS_SCHEDULED_EMPTY, use cartoNode's flag. Without that flag, a rule excludes
        // isLivebox, set-top boxes and HNID types and accepts Ethernet or non-guest Wi-Fi links.
        return when (internetRestrictionState) {
            GrdRestrictionStatus.STATUS_BLACKLISTED,
            GrdRestrictionStatus.STATUS_SCHEDULED_NOW,
            GrdRestrictionStatus.STATUS_SCHEDULED_LATER -> true
            GrdRestrictionStatus.STATUS_NOT_AVAILABLE_ON_DEVICE,
            GrdRestrictionStatus.STATUS_NOT_AVAILABLE_ON_LIVEBOX,
            GrdRestrictionStatus.STATUS_RETRIEVAL_FAILED,
            GrdRestrictionStatus.STATUS_NOT_RETRIEVED_YET -> false
            else -> cartoNode?.internetRestrictionAllowed ?: (
                    !isLivebox && !type.isSTB() && !type.isHnid() &&
                            (connectionMode.isEthernetType ||
                                    connectionMode == LinkType.WIFI_2_4GHZ ||
                                    connectionMode == LinkType.WIFI_5GHZ ||
                                    connectionMode == LinkType.WIFI_UNKNOWN ))
        }
    }

    /**
     * A caller that sets this to true must reset it when the retrieval ends; until then
     * mustInternetAccessSchedulingBeRetrieved keeps returning false.
     */
    fun setInternetAccessSchedulingBeingRetrieved(isInProgress: Boolean) {
        this.isSchedulingBeingRetrieved = isInProgress
    }

    fun mustInternetAccessSchedulingBeRetrieved(isOutDated: Boolean): Boolean {
        // Requires no retrieval in progress and a wrapped device, plus either an incomplete
        // schedule or isOutDated. Example: an IP device with no schedule yet and isOutDated false
        // gives false, because a null schedule only counts through isOutDated.
        val schedulingMustBeRetrieved = (
                !isSchedulingBeingRetrieved
                        && liveboxManagerDevice != null
                        && (internetRestriction != null && internetRestriction?.isComplete == false || isOutDated)
                )
        Logger.v(LOG_TAG, "mustInternetAccessSchedulingBeRetrieved(): returning $schedulingMustBeRetrieved")
        return schedulingMustBeRetrieved
    }

    /**
     * cartoNode wins unless its value is null or empty; otherwise the wrapped value is used, else
     * an empty string. manufacturer follows the same rule.
     */
    override val modelName: String
        get() {
            var finalModelName: String? = cartoNode?.modelName
            if (finalModelName.isNullOrEmpty()) {
                finalModelName = liveboxManagerDevice?.modelName ?: ""
            }
            return finalModelName
        }

    /**
     * Returns 0 when cartoNode or its year is absent; downlinkRate and uplinkRate use the same
     * default.
     */
    override val modelYear: Int
        get() = cartoNode?.modelYear ?: 0

    override val manufacturer: String
        get() {
            var finalManufacturer: String? = cartoNode?.manufacturer
            if (finalManufacturer.isNullOrEmpty()) {
                finalManufacturer = liveboxManagerDevice?.manufacturer ?: ""
            }
            return finalManufacturer
        }

    override val downlinkRate : Int
        get() {
            return cartoNode?.downlinkRate ?: 0
        }

    override val uplinkRate : Int
        get() {
            return cartoNode?.uplinkRate ?: 0
        }

    override val wifiSpecifications: WifiSpecifications?
        get() {
            return cartoNode?.wifiSpecifications
        }

    /**
     * True only when cartoNode has a non-empty supported-band list and the connection mode is a
     * Wi-Fi type.
     */
    override val isMinimalWifiPerfDataAvailable: Boolean
        get() {
            val wifiSupportedBands = cartoNode?.wifiSpecifications?.supportedBands;
            if (wifiSupportedBands == null || wifiSupportedBands.isEmpty() || !connectionMode.isWifiType()) {
                return false
            }

            return true
        }

    /**
     * Lists only the wrapped device and two flags, not the merged getters.
     */
    override fun toString(): String {
        return """
        [GrdDeviceInternal:
        mLiveboxManagerDevice = $liveboxManagerDevice
        mIsMyDevice = $isMyDevice
        mForceLiveboxNameUse = $isForceLiveboxNameUse]
        """.trimIndent()
    }


    override fun equals(other: Any?): Boolean {
        // Compares derived getters rather than stored fields, so objects with different raw data
        // are equal if they resolve to the same values. cartoNode, traffic and the three dates are
        // compared by reference, so equal but separate copies of them make the instances unequal.
        var equals = other is GrdDeviceInternal &&
                this.id == other.id &&
                this.parentId == other.parentId &&
                this.name == other.name &&
                this.ipAddress == other.ipAddress &&
                this.macAddress == other.macAddress &&
                this.rssi == other.rssi &&
                this.antenna == other.antenna &&
                this.connectionMode == other.connectionMode &&
                this.cartoNode === other.cartoNode &&
                this.traffic === other.traffic &&
                this.modelName == other.modelName &&
                this.modelYear == other.modelYear &&
                this.manufacturer == other.manufacturer &&
                this.internetRestrictionState == other.internetRestrictionState &&
                this.type == other.type &&
                this.iconType == other.iconType &&
                this.lastConnection === other.lastConnection &&
                this.firstSeen === other.firstSeen &&
                this.lastChanged === other.lastChanged &&
                this.qualityLevel == other.qualityLevel &&
                this.downlinkRate == other.downlinkRate &&
                this.uplinkRate == other.uplinkRate &&
                this.owner == other.owner &&
                this.internetBreakTags == other.internetBreakTags &&
                this.isIgnored == other.isIgnored &&
                this.isLivebox == other.isLivebox &&
                this.isConnected == other.isConnected &&
                this.isMyDevice == other.isMyDevice &&
                this.isSchedulingBeingRetrieved == other.isSchedulingBeingRetrieved &&
                this.isPaused == other.isPaused &&
                this.deviceExtras.compareTo(other.deviceExtras) &&
                this.ethernetPort == other.ethernetPort &&
                this.ethernetSpeed == other.ethernetSpeed &&
                this.liveboxFormFactor == other.liveboxFormFactor &&
                this.iconTypeList == other.iconTypeList &&
                isScheduleRetrievalFailed == other.isScheduleRetrievalFailed &&
                isForceLiveboxNameUse == other.isForceLiveboxNameUse &&
                distanceToLivebox == other.distanceToLivebox &&
                depth == other.depth &&
                hasLastPositionInParent === other.hasLastPositionInParent &&
                hasLastPositionAtDepthMax === other.hasLastPositionAtDepthMax &&
                parentAtDepth2HasLastPosition === other.parentAtDepth2HasLastPosition &&
                parentAtDepth3HasLastPosition === other.parentAtDepth3HasLastPosition &&
                hasConnectedChildren == other.hasConnectedChildren
        // Wrapped devices are compared with isEqualToDevice, and two null wrapped devices count as
        // equal. The schedules are then compared through LiveboxScheduleInternal equality, and the
        // cast throws for any other schedule implementation.
        if (equals) {
            // compare livebox manager devices
            val lbmd1 = liveboxManagerDevice
            val lbmd2 = (other as GrdDeviceInternal).liveboxManagerDevice
            equals = (lbmd1 != null && lbmd2 != null) && lbmd1.isEqualToDevice(lbmd2) || (lbmd1 == null && lbmd2 == null)
            equals = equals && (internetRestriction as LiveboxScheduleInternal?) == (other.internetRestriction as LiveboxScheduleInternal?)
        }
        return equals
    }

    override fun hashCode(): Int {
        // Mixes each value with the usual multiply-by-31 step and uses 0 for nulls; Int overflow
        // simply wraps. Every derived getter is evaluated, so the hash changes whenever rssi,
        // cartoNode, the extras or the schedule change. Instances should therefore not be mutated
        // while held in hash-based collections.
        var result = id.hashCode()
        result = 31 * result + parentId.hashCode();
        result = 31 * result + depth;

        result = 31 * result + (hasLastPositionInParent?.hashCode() ?: 0)
        result = 31 * result + (hasLastPositionAtDepthMax?.hashCode() ?: 0)
        result = 31 * result + (parentAtDepth2HasLastPosition?.hashCode() ?: 0)
        result = 31 * result + (parentAtDepth3HasLastPosition?.hashCode() ?: 0)

        result = 31 * result + hasConnectedChildren.hashCode();
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + ipAddress.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isForceLiveboxNameUse.hashCode()
        result = 31 * result + isIgnored.hashCode()
        result = 31 * result + isLivebox.hashCode()
        result = 31 * result + isMyDevice.hashCode()
        result = 31 * result + isConnected.hashCode()
        result = 31 * result + (owner?.hashCode() ?: 0)
        result = 31 * result + (lastConnection?.hashCode() ?: 0)
        result = 31 * result + (firstSeen?.hashCode() ?: 0)
        result = 31 * result + (lastChanged?.hashCode() ?: 0)
        result = 31 * result + (liveboxManagerDevice?.hashCode() ?: 0)
        result = 31 * result + (cartoNode?.hashCode() ?: 0)
        result = 31 * result + (cartoJson?.hashCode() ?: 0)
        result = 31 * result + deviceExtras.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (iconType?.hashCode() ?: 0)
        result = 31 * result + suggestedIconName.hashCode()
        result = 31 * result + getDeviceTypeFromCartoNode().hashCode()
        result = 31 * result + connectionMode.hashCode()
        result = 31 * result + qualityLevel.hashCode()
        result = 31 * result + antenna.hashCode()
        result = 31 * result + rssi
        result = 31 * result + (ethernetPort ?: 0)
        result = 31 * result + (ethernetSpeed ?: 0)
        result = 31 * result + (traffic?.hashCode() ?: 0)
        result = 31 * result + mDistanceToLivebox.hashCode()
        result = 31 * result + isSchedulingBeingRetrieved.hashCode()
        result = 31 * result + isScheduleRetrievalFailed.hashCode()
        val schedule = internetRestriction
        result = 31 * result + (schedule?.hashCode() ?: 0)
        result = 31 * result + internetRestrictionState.hashCode()
        result = 31 * result + isPaused.hashCode()
        result = 31 * result + internetBreakTags.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + modelYear
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + downlinkRate
        result = 31 * result + uplinkRate
        result = 31 * result + iconTypeList.hashCode()
        result = 31 * result + liveboxFormFactor.hashCode()
        return result
    }

    /**
     * Returns "" for names that look like defaults, compared in lower case: an exact entry of
     * DEFAULT_NAMES, any name starting with "android-", or an entry followed by text that parses
     * as an Int. Examples: "Device12" and "équipement #3" are dropped, while "pcportable" and "PC
     * 2" are kept because their suffixes are not plain integers.
     */
    private fun filterLiveboxName(parName: String): String {
        for (defaultName in DEFAULT_NAMES) {
            if (parName.toLowerCase(Locale.ROOT) == defaultName ||
                    defaultName == "android-" && parName.toLowerCase(Locale.ROOT).startsWith(defaultName)) {
                Logger.i(LOG_TAG, "filterLiveboxName: Filtering out livebox default name: $parName")
                return ""
            }
            if (parName.toLowerCase(Locale.ROOT).startsWith(defaultName)) {
                try {
                    // Used only as a test: a successful parse marks a default-style name. A
                    // leading sign also parses, so "new-host-3" is already dropped by the
                    // "new-host" entry with the suffix "-3".
                    parName.substring(defaultName.length).toInt()
                    Logger.i(LOG_TAG, "filterLiveboxName: Filtering out livebox default name: $parName")
                    return ""
                } catch (e: NumberFormatException) { // If suffix if not strictly number, then it's tweaked name
                }
            }
        }
        return parName
    }

    /**
     * Returns the date only if it passes applyGenericRules and is after firstSeen; an unknown
     * firstSeen always gives null.
     */
    private fun applyLastConnectionRules(date: Date?): Date? {
        val genericRulesApplicableDate = applyGenericRules(date)
        if (genericRulesApplicableDate == null || firstSeen == null) {
            return null
        }
        return if (date != null && date.after(firstSeen)) {
            date
        } else {
            null
        }
    }

    /**
     * Treats any date not after 01/01/2001 23:59:59, parsed in the default time zone and locale,
     * as unset and returns null for it.
     */
    private fun applyGenericRules(date: Date?): Date? {
        // handle uninitialized date
        val timeFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
        var initializationDate: Date? = null
        try {
            initializationDate = timeFormat.parse("01/01/2001 23:59:59")
        } catch (e: ParseException) {
            Logger.e(LOG_TAG, e.toString())
        }
        return if (date != null && date.after(initializationDate)) {
            date
        } else {
            null
        }
    }

    // There are different types in the Livebox and UPnP types list
    // This function allows to compare them
    // It is used in type to take UPnP into account when
    // Livebox does not detect the device type
    private fun convertedUPnPType(deviceType: String?): DeviceType {
        // Matching is exact and case-sensitive. Null or empty input returns UNKNOWN without
        // logging, while an unlisted string is logged and also returns UNKNOWN.
        var convertedType = DeviceType.UNKNOWN
        if (!TextUtils.isEmpty(deviceType)) {
            when (deviceType) {
                "wdtvlive" -> convertedType = DeviceType.MEDIASERVER
                "Xbox" -> convertedType = DeviceType.VIDEOGAME
                "androidhandset_device" -> convertedType = DeviceType.MOBILE
                "androidtablet_device" -> convertedType = DeviceType.TABLET
                "computer" -> convertedType = DeviceType.COMPUTER
                "tv" -> convertedType = DeviceType.TV
                "printer" -> convertedType = DeviceType.PRINTER
                "lebloc" -> convertedType = DeviceType.LEBLOC
                "wifiliveplug" -> convertedType = DeviceType.LIVEPLUG
                "liveradio" -> convertedType = DeviceType.LIVERADIO
                "homelibrary" -> convertedType = DeviceType.HOMELIBRARY
                "settopbox_prod" -> convertedType = DeviceType.SETTOPBOX
                "settopbox_prod_play" -> convertedType = DeviceType.SETTOPBOXPLAY
                "homepoint" -> convertedType = DeviceType.HOMEPOINT
                else -> Logger.w(LOG_TAG, "Unknown UPnP type : $deviceType")
            }
        }
        return convertedType
    }


    /**
     * Reverse lookup in iconTypeList: returns the icon type whose web UI value matches, or null
     * when the value is empty or not listed.
     */
    private fun getIconTypeByWebuiValue(iconTypeWebuiValue: String?): String? {
        return when {
            !iconTypeWebuiValue.isNullOrEmpty() -> iconTypeList.firstOrNull { it.second == iconTypeWebuiValue }?.first
            else -> null
        }
    }

    companion object {
        /**
         * Serialization version for the Serializable contract.
         */
        private val serialVersionUID = -820970197976986695L
        private val LOG_TAG = GrdDeviceInternal::class.java.name

        /**
         * Signal bounds for the repeater distance states. With the offset, TOO_CLOSE is entered
         * above -45 and left below -47, and TOO_FAR is entered below -77 and left above -75.
         */
        private const val WIFI_REPEATER_TOO_CLOSE_BOUND = -46
        private const val WIFI_REPEATER_TOO_FAR_BOUND = -76
        private const val WIFI_REPEATER_BOUND_OFFSET = 1

        /**
         * filterLiveboxName compares these against lower-cased names, so entries must stay lower
         * case; "android-" alone also matches by prefix.
         */
        private val DEFAULT_NAMES = arrayOf("new-host", "newhost-", "new-host-", "equipement #", "équipement #", "pc", "device", "android-")
    }
}
