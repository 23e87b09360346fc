/*
 * Represents a Livebox device: it extends GrdDeviceInternal, always reports isLivebox as true, and
 * holds an AddOnMode given at construction that callers can replace or edit field by field.
 */
package com.orange.grd.devicedetection.impl

import android.content.Context
import android.util.Pair
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor

internal class GrdLiveboxDeviceInternal : GrdDeviceInternal {
    var addOnMode: AddOnMode

    override val isLivebox: Boolean
        get() = true

    constructor(
        lbmDevice: ILiveboxDevice,
        parContext: Context,
        iconTypeList: List<Pair<String, String>>,
        liveboxFormFactor: LiveboxFormFactor,
        addOnMode: AddOnMode
    ) : super(lbmDevice, parContext, iconTypeList, liveboxFormFactor) {
        this.addOnMode = addOnMode
    }

    data class AddOnMode(
        var currentState: String = "Disabled",
        var lastStateChange: String? = null,
        var active: Boolean = false,
        var addonMACAddress: String? = null
    ) {
        /**
         * True only when currentState is exactly "Active" and active is also true, so the default
         * values give false.
         */
        val isAddOnModeEnabled: Boolean
            get() = currentState == "Active" && active
    }
}
