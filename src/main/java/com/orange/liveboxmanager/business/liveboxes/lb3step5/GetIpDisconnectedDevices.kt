/*
 * Turns a possibly null JSON response body into the list of disconnected IP devices by delegating
 * to the devices parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DevicesParser

import org.json.JSONObject

internal object GetIpDisconnectedDevices : Function2<JSONObject?, Array<out Any?>, List<ILiveboxIpDevice>> {
    /**
     * Passes args through as the same array, unspread, and the declared type promises a non-null
     * list, even when body is null.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): List<ILiveboxIpDevice> = Livebox3Step5DevicesParser.getDisconnectedIPDevices(body, args)
}
