/*
 * Groups per-device owner results; globalStatus starts true, with an empty mutable list.
 */
package com.orange.liveboxmanager.business.datamodel

data class SetOrRemoveOwnerOnDevicesListStatus(
    var globalStatus: Boolean = true,
    val devicesStatus: MutableList<SetOrRemoveOwnerOnDeviceStatus> = ArrayList()
)
