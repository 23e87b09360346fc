/*
 * Turns a possibly null JSON body into the list of USB devices through the step-five devices
 * parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DevicesParser

import org.json.JSONObject

/**
 * Stateless, so the single instance can be shared and passed as a body-and-args function value.
 */
internal object GetUsbDevices : Function2<JSONObject?, Array<out Any?>, List<ILiveboxUsbDevice>> {
    /**
     * Passes args through as the same array without spreading; the declared list is non-null.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): List<ILiveboxUsbDevice> = Livebox3Step5DevicesParser.getUSBDevices(body, args)
}
