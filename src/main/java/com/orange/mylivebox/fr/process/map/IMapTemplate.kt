/*
 * Contract for a map layout: its size and fixed anchor points, plus slot allocation. Callers ask
 * for the next free device position and can check whether a slot is reserved by a connected cpl or
 * wifi hnid group.
 */
package com.orange.mylivebox.fr.process.map

import android.graphics.Point
import android.util.Size

interface IMapTemplate {

    fun getNextDevicePosition(usedPositions : List<MapTemplate.DevicePosition>, cplHnidConnected : Boolean, wifiHnidConnected : Boolean) : MapTemplate.DevicePosition?
    val mapSize : Size
    val wanStartPoint : Point
    val connectivityBubbleStartPoint : Point
    val connectivityBubbleCenterPoint : Point
    val connectivityBubbleEndPoint : Point
    val wifiHnidGroupStartPoint : Point
    val cplHnidGroupStartPoint : Point
    val myDevicePosition : MapTemplate.DevicePosition?
    fun isForbiddenPosition(position: MapTemplate.DevicePosition, cplHnidConnected: Boolean, wifiHnidConnected: Boolean) : Boolean
    val mapCenterPoint : Point

}
