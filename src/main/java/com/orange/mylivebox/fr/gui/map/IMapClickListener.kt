/*
 * Map click callbacks, where all but the group callback have empty default bodies, so implementers
 * override only the events they handle.
 */
package com.orange.mylivebox.fr.gui.map

import com.orange.mylivebox.fr.process.map.MapItemType

interface IMapClickListener {
    fun onLiveboxMapItemClicked() {}
    fun onWanMapItemClicked(){}
    fun onWanLinkClicked() {}
    fun onParentsGroupHnidMapItemClicked(deviceId: String){}
    fun onDeviceMapItemClicked(deviceId: String){}
    /**
     * This has no default body, so every implementer must handle it, and deviceId is null when the
     * caller omits it.
     */
    fun onHnidGroupMapItemClicked(itemType: MapItemType, deviceId: String? = null)
}
