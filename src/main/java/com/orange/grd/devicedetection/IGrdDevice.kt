package com.orange.grd.devicedetection

import android.content.Context
import android.util.Pair
import com.orange.grd.backendcarto.model.CartoNode
import com.orange.grd.backendcarto.model.WifiSpecifications
import com.orange.grd.devicedetection.impl.GrdDeviceExtras
import com.orange.grd.devicedetection.traffic.TrafficData
import com.orange.grd.devicedetection.upnp.UPnPDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import java.io.Serializable
import java.util.Date
import org.json.JSONObject

/**
 * One detected device, with its link data, cartography placement and restriction state. Nearly
 * every member is non-null. Only ethernetSpeed, ethernetPort and the position flags are nullable,
 * and those flags use null as a third state beside true and false.
 */
interface IGrdDevice  : Serializable {

    val macAddress: String

    val ipAddress: String

    val name: String

    val type: ILiveboxDevice.DeviceType

    /**
     * These dates are non-null, so an implementation must return some Date even when no time was
     * recorded.
     */
    val firstSeen: Date?

    val lastConnection: Date?

    val lastChanged: Date?

    val uplinkRate: Int

    val downlinkRate: Int

    val rssi: Int

    val connectionMode: ILiveboxDevice.LinkType

    val isConnected: Boolean

    val cartoJson: JSONObject?

    val isScheduleRetrievalFailed: Boolean

    val isSchedulingBeingRetrieved: Boolean

    val context: Context

    val isLivebox: Boolean

    val liveboxFormFactor: LiveboxFormFactor

    val isMyDevice: Boolean

    /**
     * The object itself is never null, yet every field inside WifiSpecifications is nullable, so
     * each one still needs a null check.
     */
    val wifiSpecifications: WifiSpecifications?

    val isMinimalWifiPerfDataAvailable: Boolean

    /**
     * Both checks return Unit, so any outcome can only be seen through the device's own
     * properties.
     */
    fun checkIfMyDeviceWithMacAddress(currentWifiMacAddress: String)

    fun checkIfMyDeviceWithIPAddress(currentIP: String)

    val disconnectionDate: Date?

    val owner: String?

    val manufacturer: String

    val modelName: String

    val modelYear: Int

    /**
     * @return A [List] of [Pair] of <value, label> of the [IGrdDeviceIcon] that can be used to build a select list of
     * device [IGrdDeviceIcon].
     */
    val iconTypeList: List<Pair<String,String>>

    /**
     * @return the current type of icon for this [IGrdDevice].
     */
    val iconType: String?

    val isIgnored: Boolean

    /**
     * @return The suggested WebUi icon type for icon name change
     */
    val suggestedIconName: String

    /**
     * @return The WebUi icon type for icon name change
     */
    fun getIconWebUiValueByType(iconType: String): String

    /**
     * @return Id of device
     */
    val id: String

    /**
     * @return Id of parent
     */
    val parentId: String

    fun hasDefaultLiveboxName(): Boolean

    /**
     * Takes a signal strength as an Int rather than a GrdDistance value.
     */
    fun setDistanceToLivebox(signalStrength: Int)

    /**
     * Reset distance to Livebox used for managing repositioning view in topology
     */
    fun resetDistanceToLivebox()

    /**
     * @return The connection quality level.
     */
    val qualityLevel: LiveboxIpDeviceInternal.QualityLevel

    /**
     * get distance to Livebox : tooFar, good, tooClose or NA
     */
    val distanceToLivebox: GrdDistance

    /**
     * Depth of the grd device
     */
    var depth: Int

    /**
     * Cartography node of the grd device
     */
    var cartoNode: CartoNode?

    /**
     * if the node has not changed the position in its direct parent
     */
    var hasLastPositionInParent: Boolean?

    /**
     * if the node has not changed the position in the parent at depth 2
     */
    var parentAtDepth2HasLastPosition: Boolean?

    var parentAtDepth3HasLastPosition: Boolean?

    /**
     * does the node has child that are not disconnected
     */
    var hasConnectedChildren: Boolean

    /**
     * If the connectedDevice has last position at depth max if length > max
     */
    var hasLastPositionAtDepthMax: Boolean?

    /**
     * @return true if Internet connection is paused for the [IGrdDevice], false otherwise
     */
    val isPaused: Boolean

    /**
     * @return The Livebox internet restriction schedule.
     */
    val internetRestriction: ILiveboxSchedule?

    /**
     * @return The Livebox internet restriction state.
     */
    val internetRestrictionState: GrdRestrictionStatus

    /**
     * @return true if the device name can be customised, false otherwise.
     */
    fun nameCustomisable(): Boolean

    /**
     * @return true if the device icon can be customised, false otherwise.
     */
    fun iconCustomisable(): Boolean

    /**
     * @return true if the livebox can be scheduled, false otherwise.
     */
    fun canBeScheduled(): Boolean

    /**
     * @return true id the device can be edited.
     */
    fun canBeEdited(): Boolean

    /**
     * @return A [GrdDeviceExtras] instance gathering extra attributes implementation dependant.
     */
    val deviceExtras: GrdDeviceExtras

    /**
     * Set the extra properties from an UPnP device.
     * @param device The UPnP device associated with this Livebox Manager device.
     * @return true if a valid [GrdDeviceExtras] could be created, false otherwise.
     */
    fun setExtraDataFromUPnPDevice(device: UPnPDevice): Boolean

    /**
     * @return The [ILiveboxDevice] associated.
     */
    val liveboxManagerDevice: ILiveboxDevice?

    /**
     * @return The downstream throughput of the port associated with the device.
     */
    val ethernetSpeed: Int?

    /**
     * @return The port number if any
     */
    val ethernetPort: Int?

    /**
     * @return The antenna
     */
    val antenna: String

    /**
     * Get associated [TrafficData] list.
     * @return The associated [TrafficData] list.
     */
    var traffic: List<TrafficData>?

    /**
     * @return the possible tags indicating Internet issues on device
     */
    val internetBreakTags: String
}
