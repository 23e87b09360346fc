package com.orange.grd.devicedetection

import android.util.Pair
import com.orange.grd.devicedetection.traffic.TrafficData
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.SetOrRemoveOwnerOnDevicesListStatus
import com.orange.liveboxmanager.business.datamodel.internal.RoamInfo
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener

/**
 * The devices known to the box, kept up to date while listeners are registered, and the requests
 * that act on one device. The Boolean results of the request methods tell whether the request was
 * sent; the outcome comes through the listener.
 */
interface IDeviceDetection {

    interface DeviceRenameListener {
        fun onDeviceRenameResult(result: Boolean, renamedDevice: IGrdDevice)
    }

    interface DeviceDeleteListener {
        fun onDeviceDeleteResult(result: Boolean, deletedDevice: IGrdDevice)
    }

    interface DeviceEjectListener {
        fun onDeviceEjectSucceeded()
        fun onDeviceEjectTimeout()
        fun onDeviceEjectFailed()
    }

    interface DeviceAllowedListener {
        fun onDeviceAllowedResult(result: Boolean)
    }

    interface DeviceForbiddenListener {
        fun onDeviceForbiddenResult(result: Boolean)
    }

    interface DeviceScheduledListener {
        fun onDeviceScheduledResult(result: Boolean)
        fun onProgress(progression: Int)
    }

    interface GetDeviceRSSIListener {
        fun onGetDeviceRSSIResult(rssiLevel: Int?, antenna: String?)
    }

    interface GetDeviceRestrictionsListener {
        fun onGetDeviceRestrictionResult(status: GrdRestrictionStatus)
    }

    val iconList: List<Pair<String, String>>
    val hasRefreshedOnce: Boolean
    val restrictions: Collection<ILiveboxSchedule>
    val connectedDevicesCount: Int
    val disconnectedDevicesCount: Int
    val pausedConnectedDevicesCount: Int
    val currentLiveboxDevice: IGrdDevice
    val devices: Collection<IGrdDevice>
    val currentDevice: IGrdDevice?

    fun start()
    fun stop()
    fun addListener(listener: DeviceDetectionListener)
    fun removeListener(listener: DeviceDetectionListener)
    fun replaceListener(listener: DeviceDetectionListener)
    fun refreshDevicesList(callbackWhenRefreshed: (Boolean) -> Unit)
    fun refreshDevicesList()
    fun refreshAddOnMode()
    fun refreshDevicesRestrictions()
    fun refreshDeviceRestrictions(grdDevice: IGrdDevice, listener: GetDeviceRestrictionsListener)
    fun cancelDeviceRestrictionsRefresh(grdDevice: IGrdDevice)
    fun refreshDeviceRSSI(grdDevice: IGrdDevice, listener: GetDeviceRSSIListener): Boolean
    fun cancelDeviceRSSIRefresh(grdDevice: IGrdDevice): Boolean

    fun isInternetBreakActivated(): Boolean?
    fun isMapperCustomerConsentOK(): Boolean?
    fun getDevicesByOwner(owner: String?): Collection<IGrdDevice>
    fun setDevicesByOwner(devicesIdList: List<String>, owner: String)
    fun getDeviceWithId(deviceId: String?): IGrdDevice?
    fun getDeviceWithIpAddress(ipAddress: String): IGrdDevice?
    fun getDevicesFromParentId(parentId: String): List<IGrdDevice>
    fun getSortedDevices(): List<IGrdDevice>
    fun getCurrentTrafficFromParentDevice(parentId: String): List<TrafficData>
    fun getInternetScheduling(id: String): ILiveboxSchedule?
    fun setInternetScheduling(memberSchedule: ILiveboxSchedule?)
    fun hasConnectedSetTopBox(): Boolean
    fun hasConnectedDeviceOutOfReach(): Boolean
    fun hasWifiRepeatersConnected(): Boolean
    fun hasWifiRepeatersBadlyPositioned(): Boolean
    fun hasWifiRepeatersBadlyPositioned(grdDeviceList: List<IGrdDevice>): Boolean
    fun isWifiRepeaterBadlyPositioned(device: IGrdDevice): Boolean
    fun getWifiRepeaterBadlyPositionedList(availableDevices: Collection<IGrdDevice>?, firstInMeshOnly: Boolean): ArrayList<IGrdDevice>
    fun forceCacheUpdatingForIcon(deviceId: String, iconName: String)

    fun renameDevice(parDeviceToRename: IGrdDevice, parNewName: String, parListener: DeviceRenameListener): Boolean
    fun deleteDevice(parDeviceToDelete: IGrdDevice, parListener: DeviceDeleteListener): Boolean
    fun ejectDevice(parDeviceToEject: IGrdDevice, parListener: DeviceEjectListener): Boolean
    fun allowDeviceFullInternetAccess(parDeviceToAllow: IGrdDevice, parListener: DeviceAllowedListener): Boolean
    fun forbidDeviceFullInternetAccess(parDeviceToForbid: IGrdDevice, parListener: DeviceForbiddenListener): Boolean
    fun scheduleDeviceInternetAccess(parDeviceToSchedule: IGrdDevice, newSchedule: ILiveboxSchedule, parListener: DeviceScheduledListener): Boolean
    fun launchRequestSetMemberSchedule(memberSchedule: ILiveboxSchedule?, memberId: String, callback: ILiveboxRequestListener<Boolean>): Boolean
    fun launchRequestSetOrRemoveOwnerOnDeviceList(
        oldDevicesList: List<IGrdDevice>,
        oldOwnersList: Map<String, List<String>>,
        newDevicesList: List<IGrdDevice>,
        memberId: String,
        callback: ILiveboxRequestListener<SetOrRemoveOwnerOnDevicesListStatus>
    ): Boolean
    fun getRoamInfo(parDeviceScanned: IGrdDevice, callback: ILiveboxRequestListener<Map<String, List<RoamInfo>>>): Boolean
    fun getUpdatedRSSI(parDeviceScanned: IGrdDevice, callback: ILiveboxRequestListener<Pair<Int, String>>): Boolean
}
