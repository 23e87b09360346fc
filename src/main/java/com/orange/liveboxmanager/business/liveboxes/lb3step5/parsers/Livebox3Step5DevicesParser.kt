package com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers

import com.orange.liveboxmanager.business.datamodel.GetAllDevicesResponse
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxInterfaces
import com.orange.liveboxmanager.business.datamodel.internal.AbstractLiveboxDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxDectDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxSSWDeviceInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxUsbDeviceInternal
import com.orange.liveboxmanager.business.liveboxes.common.ParsingException
import com.orange.liveboxmanager.business.liveboxes.common.Step4ParserException
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4ErrorJsonParser
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Devices of the box: the tree of "TopologyDiagnostics:buildTopology" (each node has Key, Name,
 * Tags, Children...) and the lists of "Devices:get" (status.ip_devices, status.ssw_devices). The
 * parsing parameters are those the performer passes: capabilities, interfaces, error container.
 */
object Livebox3Step5DevicesParser {

    @JvmStatic
    fun parseBuildTopology(parJSON: JSONObject?, parsingParameters: Array<out Any?>): GetAllDevicesResponse {
        val root = topologyRoot(parJSON)
        val devices = ArrayList<ILiveboxDevice>()
        forEachNode(root) { node, parentKey ->
            toDevice(node, interfaces(parsingParameters))?.let { (it as? LiveboxIpDeviceInternal)?.parentId = parentKey; devices.add(it) }
        }
        return GetAllDevicesResponse(devices, parJSON, root?.optString("Key") ?: "")
    }

    @JvmStatic
    fun getIPDevices(parJSON: JSONObject?, parsingParameters: Array<out Any?>): List<ILiveboxIpDevice> =
        parseBuildTopology(parJSON, parsingParameters).devicesList.filterIsInstance<LiveboxIpDeviceInternal>()
            .filter { it !is LiveboxSSWDeviceInternal }

    @JvmStatic
    fun getDisconnectedIPDevices(parJSON: JSONObject?, parsingParameters: Array<out Any?>): List<ILiveboxIpDevice> =
        statusList(parJSON, "ip_devices").mapNotNull { toIpDevice(it, interfaces(parsingParameters)) }

    @JvmStatic
    fun getSmartWiFiDevices(parJSON: JSONObject?, parsingParameters: Array<out Any?>): List<ILiveboxSSWDevice> =
        statusList(parJSON, "ssw_devices").map { node ->
            LiveboxSSWDeviceInternal(node.optString("State")).also { fillIpDevice(it, node, interfaces(parsingParameters)) }
        }

    @JvmStatic
    fun getUSBDevices(parJSON: JSONObject?, parsingParameters: Array<out Any?>): List<ILiveboxUsbDevice> =
        parseBuildTopology(parJSON, parsingParameters).devicesList.filterIsInstance<ILiveboxUsbDevice>()

    @JvmStatic
    fun getDectDevices(parJSON: JSONObject?, parsingParameters: Array<out Any?>): List<ILiveboxDectDevice> =
        parseBuildTopology(parJSON, parsingParameters).devicesList.filterIsInstance<ILiveboxDectDevice>()

    private fun interfaces(parsingParameters: Array<out Any?>): LiveboxInterfaces? =
        parsingParameters.firstOrNull { it is LiveboxInterfaces } as LiveboxInterfaces?

    private fun checkErrors(parJSON: JSONObject?): JSONObject {
        if (parJSON == null) throw ParsingException("Null JSON")
        val errors = Livebox3Step4ErrorJsonParser.getErrors(parJSON)
        if (errors.isNotEmpty()) throw Step4ParserException(errors)
        return parJSON
    }

    private fun topologyRoot(parJSON: JSONObject?): JSONObject? {
        val status = checkErrors(parJSON).opt("status")
        return when (status) {
            is JSONArray -> status.optJSONObject(0)
            is JSONObject -> status
            else -> throw ParsingException("No 'status' node in JSON : $parJSON")
        }
    }

    private fun statusList(parJSON: JSONObject?, name: String): List<JSONObject> {
        val status = checkErrors(parJSON).optJSONObject("status") ?: throw ParsingException("No 'status' node in JSON : $parJSON")
        val array = status.optJSONArray(name) ?: return emptyList()
        return (0 until array.length()).mapNotNull { array.optJSONObject(it) }
    }

    /** Visits the children of the box node, and their children, in order, with their parent's Key. */
    private fun forEachNode(node: JSONObject?, action: (JSONObject, String) -> Unit) {
        val children = node?.optJSONArray("Children") ?: return
        for (i in 0 until children.length()) {
            val child = children.optJSONObject(i) ?: continue
            action(child, node.optString("Key"))
            forEachNode(child, action)
        }
    }

    private fun toDevice(node: JSONObject, interfaces: LiveboxInterfaces?): ILiveboxDevice? {
        val tags = node.optString("Tags").split(" ")
        return when {
            "usb" in tags -> LiveboxUsbDeviceInternal().apply {
                fillDevice(this, node, ILiveboxDevice.LinkType.USB)
                // A USB device the box lists is a storage volume (the step-4 parser's "Storage" type).
                deviceType = ILiveboxDevice.DeviceType.MASS_STORAGE
                icon = AbstractLiveboxDeviceInternal.getIconTypeFromDeviceType(deviceType)
                capacity = node.optLong("Capacity")
                usedSpace = node.optLong("UsedSpace")
                productID = node.optString("ProductID")
                fileSystem = node.optString("FileSystem")
                val volumes = node.optJSONArray("LogicalVolumes")
                logicalVolumes = if (volumes == null) ArrayList() else (0 until volumes.length()).map { volumes.optInt(it) }
            }
            "dect" in tags -> LiveboxDectDeviceInternal().apply {
                fillDevice(this, node, ILiveboxDevice.LinkType.DECT)
                endpointType = node.optString("EndpointType")
            }
            "ssw" in tags -> LiveboxSSWDeviceInternal(node.optString("State")).also { fillIpDevice(it, node, interfaces) }
            else -> toIpDevice(node, interfaces)
        }
    }

    private fun toIpDevice(node: JSONObject, interfaces: LiveboxInterfaces?): ILiveboxIpDevice? {
        if (node.optString("IPAddress").isEmpty() && node.optString("PhysAddress").isEmpty()) {
            return null
        }
        return LiveboxIpDeviceInternal().also { fillIpDevice(it, node, interfaces) }
    }

    private fun fillIpDevice(device: LiveboxIpDeviceInternal, node: JSONObject, interfaces: LiveboxInterfaces?) {
        val interfaceName = node.optString("Layer2Interface")
        fillDevice(device, node, interfaces?.getLinkTypeFromInterfaceName(interfaceName) ?: ILiveboxDevice.LinkType.UNKNOWN)
        device.ipAddress = node.optString("IPAddress")
        device.macAddress = node.optString("PhysAddress")
        device.dnsHostName = node.optString("HostName", device.name)
        device.interfaceName = interfaceName
        device.owner = node.optString("Owner")
        device.antenna = interfaceName
        device.signalStrength = node.optInt("SignalStrength")
        device.ethernetPort = interfaces?.getEthernetPortFromInterfaceName(interfaceName)
        device.internetAccessSchedule = LiveboxScheduleInternal()
    }

    private fun fillDevice(device: AbstractLiveboxDeviceInternal, node: JSONObject, linkType: ILiveboxDevice.LinkType) {
        device.id = node.optString("Key")
        device.name = node.optString("Name")
        device.type = node.optString("DeviceType")
        device.deviceTypeSourceWebui = node.optString("DeviceType")
        device.deviceType = AbstractLiveboxDeviceInternal.getDeviceTypeFromName(device.type.toLowerCase(Locale.ROOT), "webui")
        device.icon = AbstractLiveboxDeviceInternal.getIconTypeFromDeviceType(device.deviceType)
        device.linkType = linkType
        device.isActive = node.optBoolean("Active")
        device.internetBreakTags = node.optString("Tags")
        device.firstSeen = date(node, "FirstSeen")
        device.lastConnection = date(node, "LastConnection")
        device.lastChanged = date(node, "LastChanged")
    }

    private fun date(node: JSONObject, name: String): Date? {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("GMT") }
        return try { format.parse(node.optString(name)) } catch (e: Exception) { null }
    }
}
