/*
 * Builds a tree of devices under a root id by following each device's parentId, then orders it for
 * display. getInstance wraps the input devices in new GrdDeviceInternal objects, links children
 * recursively under hnid-type nodes, and hangs every unreached device directly under the root at
 * depth 1. getSortedDevices sorts each level in place, writes position flags onto the devices, and
 * returns the connected devices in tree order followed by the disconnected ones. The flags depend
 * on the depths that getInstance writes, so trees are meant to come from getInstance.
 */
package com.orange.grd.devicedetection.impl

import android.content.Context
import android.util.Pair
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.tools.logger.Logger
import java.util.Locale

/**
 * Data-class equality compares all five properties, including the children lists recursively;
 * defineDevicesPosition relies on it when it looks for the last connected child.
 */
data class DeviceTree(
    var deviceId: String = "",
    var deviceParentId: String = "",
    var device: IGrdDevice?,
    var depth: Int = 0,
    var children: MutableList<DeviceTree>
) {

    //region companion

    companion object {
        private val LOG_TAG = DeviceTree::class.java.name

        /**
         * Throws ClassCastException if any device is not a GrdDeviceInternal. Depth and flag
         * writes then go to the wrapped objects, not to the caller's instances.
         */
        fun getInstance(context: Context, liveboxId: String, devices: Collection<IGrdDevice>): DeviceTree {
            Logger.d(LOG_TAG, "entering")
            val cloneDeviceList = mutableListOf<GrdDeviceInternal>()
            devices.forEach { device -> cloneDeviceList.add(GrdDeviceInternal(context, device as GrdDeviceInternal)) }

            val rootDeviceTree = DeviceTree(deviceId = liveboxId, deviceParentId = "", device = null, depth = 0, children = mutableListOf())
            // Starts at depth 1 with hnidsOnly false, so every matched device is kept, not only
            // hnid ones.
            buildDevicesTree(liveboxId, rootDeviceTree, cloneDeviceList, liveboxId, 1, false)

            val devicesInDeviceTree: MutableList<IGrdDevice> = rootDeviceTree.getDevices()
            val devicesToAdd = mutableListOf<DeviceTree>()
            // Devices never reached are attached flat at depth 1. That includes those whose
            // parentId names no tree node and the children of non-hnid devices, since recursion
            // only descends into hnids. The contains check relies on GrdDeviceInternal equality.
            cloneDeviceList.forEach { device ->
                if (!devicesInDeviceTree.contains(device)) {
                    devicesToAdd.add(DeviceTree(deviceId = device.id, deviceParentId = liveboxId, device = device, depth = 1, children = mutableListOf()))
                    device.depth = 1
                }
            }

            rootDeviceTree.children.addAll(devicesToAdd)
            Logger.d(LOG_TAG, "returning")
            return rootDeviceTree
        }

        /**
         * Scans the whole list on each call, so a device is matched only when its parent is the
         * node being expanded. A null or empty parentId counts only at the root level. For
         * example, with parentId "" and root "R", the device goes under R at depth 1.
         */
        private fun buildDevicesTree(liveboxId: String, deviceTree: DeviceTree, cloneDeviceList: MutableList<GrdDeviceInternal>, parentId: String, depth: Int, hnidsOnly: Boolean) {
            val childList = mutableListOf<DeviceTree>()
            // Set by any matched connected device, including non-hnid ones that hnidsOnly leaves
            // out of childList.
            var hasConnectedChildren = false
            cloneDeviceList.forEach { device ->
                if (device.parentId == parentId || device.parentId.isNullOrEmpty() && parentId == liveboxId) {
                    val deviceTree = DeviceTree(deviceId = device.id, deviceParentId = parentId, device = device, depth = depth, children = mutableListOf())
                    device.depth = depth
                    if (device.type.isHnid()) {
                        // The subtree is filled before the node is added, so hasConnectedChildren
                        // is already set on its device.
                        buildDevicesTree(liveboxId, deviceTree, cloneDeviceList, device.id, depth + 1, hnidsOnly)
                        childList.add(deviceTree)
                    } else {
                        if (!hnidsOnly) {
                            childList.add(deviceTree)
                        }
                    }
                    if (device.isConnected) {
                        hasConnectedChildren = true
                    }
                }
            }

            deviceTree.children = childList
            // The root holds no device, so its flag is not stored anywhere.
            deviceTree.device?.hasConnectedChildren = hasConnectedChildren
        }
    }

    //endregion

    //region public

    fun getSubTreeFromId(newRootId: String): DeviceTree? {
        return if (this.deviceId == newRootId) {
            this
        } else {
            // Depth-first search: the first match in child order wins, and null means the id is
            // absent.
            findSubTreeFromId(this, newRootId).second
        }
    }

    /**
     * Pre-order traversal, parent before children; the root's null device is skipped.
     */
    fun getDevices(): MutableList<IGrdDevice> {
        val devices = mutableListOf<IGrdDevice>()
        this.device?.let {
            devices.add(it)
        }
        this.children.forEach {
            devices.addAll(it.getDevices())
        }
        return devices
    }

    fun getSortedDevices(): MutableList<IGrdDevice> {
        Logger.d(LOG_TAG, "entering")

        // Reorders every children list and rewrites the position flags before the lists are read.
        sortDeviceTree(this, null, null, true)
        val connectedDevicesList = mutableListOf<IGrdDevice>()
        val disconnectedDevicesList = mutableListOf<IGrdDevice>()

        // At the root, device is null, so it goes into neither list.
        if (this.device?.isConnected == true) {
            this.device?.let {
                connectedDevicesList.add(it)
            }
        } else if (this.device?.isConnected == false) {
            this.device?.let {
                disconnectedDevicesList.add(it)
            }
        }

        this.children.forEach {
            fillConnectedAndDisconnectedDeviceLists(it, connectedDevicesList, disconnectedDevicesList)
        }

        // Only disconnected devices are re-sorted across levels. Connected ones keep the pre-order
        // of the freshly sorted tree.
        disconnectedDevicesList.sortWith { iGrdDevice1, iGrdDevice2 -> compareDevices(iGrdDevice1, iGrdDevice2) }

        val devices = mutableListOf<IGrdDevice>()
        devices.addAll(connectedDevicesList)
        devices.addAll(disconnectedDevicesList)

        Logger.d(LOG_TAG, "returning")
        return devices
    }

    //endregion

    //region private

    private fun findSubTreeFromId(deviceTree: DeviceTree, newRootId: String): Pair<Boolean, DeviceTree?> {
        deviceTree.children.forEach {
            if (it.deviceId == newRootId) {
                return Pair(true, it)
            } else {
                val result = findSubTreeFromId(it, newRootId)
                if (result.first) {
                    return result
                }
            }
        }
        return Pair(false, null)
    }

    /**
     * Children are sorted and flagged before the loop, so each child's hasLastPositionInParent is
     * ready when its ancestor flags are derived.
     */
    private fun sortDeviceTree(deviceTree: DeviceTree, parParentAtDepth2hasLastPosition: Boolean?, parParentAtDepth3hasLastPosition: Boolean?, couldBeTheLastAtDepthMax: Boolean) {
        deviceTree.children.sortWith { deviceTree1, deviceTree2 -> compareDevices(deviceTree1.device, deviceTree2.device) }
        defineDevicesPosition(deviceTree, couldBeTheLastAtDepthMax)
        deviceTree.children.forEach {
            val parentAtDepth2hasLastPosition = defineParentPositionAtDepth2(it, parParentAtDepth2hasLastPosition)
            val parentAtDepth3hasLastPosition = defineParentPositionAtDepth3(it, parParentAtDepth3hasLastPosition)

            // Below DEPTH_MAX every child passes true. At or beyond it, a child that is not the
            // last one in its parent passes false, so none of its descendants can be last at max
            // depth.
            val couldBeTheLastAtNextDepth = if ((it.device?.depth ?: 0) >= DeviceDetection.DEPTH_MAX) {
                couldBeTheLastAtDepthMax && it.device?.hasLastPositionInParent == true
            } else {
                true
            }

            sortDeviceTree(it, parentAtDepth2hasLastPosition, parentAtDepth3hasLastPosition, couldBeTheLastAtNextDepth)
        }
    }

    private fun defineDevicesPosition(deviceTree: DeviceTree, couldBeTheLastAtDepthMax: Boolean) {
        // Only connected children are ranked. Sorting puts them first, so the last connected child
        // is the last visible one, and disconnected children's hasLastPositionInParent is not
        // written here.
        val connectedDevices = deviceTree.children.filter { it.device?.isConnected == true }
        connectedDevices.forEach { tree ->
            tree.device?.hasLastPositionInParent = tree == connectedDevices.last()
            if (tree.depth >= DeviceDetection.DEPTH_MAX) {
                if (tree.device?.type?.isHnid() == true) {
                    // A hnid with connected children cannot be last, since those children are
                    // listed after it.
                    tree.device?.hasLastPositionAtDepthMax = couldBeTheLastAtDepthMax && tree.device?.hasLastPositionInParent == true && tree.device?.hasConnectedChildren == false
                } else {
                    tree.device?.hasLastPositionAtDepthMax = couldBeTheLastAtDepthMax && tree.device?.hasLastPositionInParent == true
                }
            }
        }
    }

    /**
     * Depth 1 resets to null, depth 2 takes its own hasLastPositionInParent, and deeper nodes
     * inherit. For example, a depth-4 node under a last depth-2 ancestor gets true, but the value
     * is stored only when depth is above 2.
     */
    private fun defineParentPositionAtDepth2(deviceTree: DeviceTree, parParentAtDepth2hasLastPosition: Boolean?): Boolean? {
        var parentAtDepth2hasLastPosition = parParentAtDepth2hasLastPosition
        if ((deviceTree.device?.depth ?: 0) > 1) {
            when (deviceTree.device?.depth) {
                2 -> parentAtDepth2hasLastPosition = deviceTree.device?.hasLastPositionInParent
            }
        } else {
            parentAtDepth2hasLastPosition = null
        }
        deviceTree.device?.parentAtDepth2HasLastPosition = if ((deviceTree.device?.depth ?: 0) > 2) parentAtDepth2hasLastPosition else null
        return parentAtDepth2hasLastPosition
    }

    /**
     * Same scheme one level deeper: depth 3 sets the value, and it is stored only when depth is
     * above 3.
     */
    private fun defineParentPositionAtDepth3(deviceTree: DeviceTree, parParentAtDepth3hasLastPosition: Boolean?): Boolean? {
        var parentAtDepth3hasLastPosition = parParentAtDepth3hasLastPosition
        if ((deviceTree.device?.depth ?: 0) > 2) {
            when (deviceTree.device?.depth) {
                3 -> parentAtDepth3hasLastPosition = deviceTree.device?.hasLastPositionInParent
            }
        } else {
            parentAtDepth3hasLastPosition = null
        }
        deviceTree.device?.parentAtDepth3HasLastPosition = if ((deviceTree.device?.depth ?: 0) > 3) parentAtDepth3hasLastPosition else null
        return parentAtDepth3hasLastPosition
    }

    private fun fillConnectedAndDisconnectedDeviceLists(deviceTree: DeviceTree, connectedDevicesList: MutableList<IGrdDevice>, disconnectedDevicesList: MutableList<IGrdDevice>) {
        // A node with a null device is skipped together with its whole subtree. Only the root is
        // built that way.
        deviceTree.device?.let { device ->
            if (device.isConnected) {
                connectedDevicesList.add(device)
            } else {
                disconnectedDevicesList.add(device)
            }
            deviceTree.children.forEach {
                fillConnectedAndDisconnectedDeviceLists(it, connectedDevicesList, disconnectedDevicesList)
            }
        } ?: return
    }

    /**
     * Orders connected before disconnected, then by the type-specific rules, then by
     * case-insensitive name, then by macAddress. Null devices sort after non-null ones.
     */
    private fun compareDevices(grdDevice1: IGrdDevice?, grdDevice2: IGrdDevice?): Int {
        if (grdDevice1 != null && grdDevice2 != null) {
            // unaryMinus reverses the order so that true (1) sorts first: connected versus
            // disconnected gives -1.
            var result = (if (grdDevice1.isConnected) 1 else 0).compareTo(if (grdDevice2.isConnected) 1 else 0).unaryMinus()
            if (result == 0) {
                when (grdDevice1.isConnected) {
                    true -> result = compareConnectedDevices(grdDevice1, grdDevice2)
                    false -> result = compareDisconnectedDevices(grdDevice1, grdDevice2)
                }
            }
            if (result == 0) {
                result = grdDevice1.name.toLowerCase(Locale.ROOT).compareTo(grdDevice2.name.toLowerCase(Locale.ROOT))
            }
            if (result == 0) {
                result = grdDevice1.macAddress.compareTo(grdDevice2.macAddress)
            }
            return result
        } else {
            if (grdDevice1 == null && grdDevice2 == null) {
                return 0
            } else if (grdDevice2 == null) {
                return -1
            } else {
                return 1
            }
        }
    }

    private fun compareConnectedDevices(grdDevice1: IGrdDevice, grdDevice2: IGrdDevice): Int {
        // Own devices first, then STB types, then ascending connectionMode.
        var result = (if (grdDevice1.isMyDevice) 1 else 0).compareTo(if (grdDevice2.isMyDevice) 1 else 0).unaryMinus()
        if (result == 0) {
            result = (if (grdDevice1.type.isSTB()) 1 else 0).compareTo(if (grdDevice2.type.isSTB()) 1 else 0).unaryMinus()
        }
        if (result == 0) {
            result = grdDevice1.connectionMode.compareTo(grdDevice2.connectionMode)
        }
        return result
    }

    private fun compareDisconnectedDevices(grdDevice1: IGrdDevice, grdDevice2: IGrdDevice): Int {
        val disconnectionDevice1 = grdDevice1.disconnectionDate
        val disconnectionDevice2 = grdDevice2.disconnectionDate
        return if (disconnectionDevice1 != null && disconnectionDevice2 != null) {
            // Arguments are swapped, so the most recent disconnection comes first. Devices without
            // a date sort after those with one.
            disconnectionDevice2.compareTo(disconnectionDevice1)
        } else {
            if (disconnectionDevice1 == null && disconnectionDevice2 == null) {
                0
            } else if (disconnectionDevice1 == null) {
                1
            } else {
                -1
            }
        }
    }

    //endregion

}
