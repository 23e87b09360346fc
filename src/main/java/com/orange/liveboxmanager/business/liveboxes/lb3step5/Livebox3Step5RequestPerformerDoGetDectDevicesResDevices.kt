/*
 * Adapts the devices parser into a function value yielding DECT devices from a nullable JSON
 * reply.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DevicesParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetDectDevicesResDevices :
    (JSONObject?, Array<Any>) -> List<ILiveboxDectDevice>? {
    /**
     * Unlike the spread calls in most performers here, args goes to the parser as one array value.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): List<ILiveboxDectDevice>? =
        Livebox3Step5DevicesParser.getDectDevices(json, args)
}
