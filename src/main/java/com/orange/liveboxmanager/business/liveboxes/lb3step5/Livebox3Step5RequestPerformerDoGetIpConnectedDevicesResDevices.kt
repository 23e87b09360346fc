/*
 * Wraps the devices parser as a function value that yields IP-connected devices from a nullable
 * JSON reply.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DevicesParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetIpConnectedDevicesResDevices :
    (JSONObject?, Array<Any>) -> List<ILiveboxIpDevice>? {
    /**
     * args goes to the parser as one array, matching the DECT devices performer.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): List<ILiveboxIpDevice>? =
        Livebox3Step5DevicesParser.getIPDevices(json, args)
}
