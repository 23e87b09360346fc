/*
 * Turns a possibly null JSON body into the list of smart Wi-Fi devices via the step-five devices
 * parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DevicesParser

import org.json.JSONObject

/**
 * Stateless, so a single shared instance serves as a function value taking body and args.
 */
internal object GetSmartWiFiDevices : Function2<JSONObject?, Array<out Any?>, List<ILiveboxSSWDevice>> {
    /**
     * Passes args as the same array without spreading; a non-null list is declared.
     */
    override fun invoke(
        body: JSONObject?,
        args: Array<out Any?>,
    ): List<ILiveboxSSWDevice> = Livebox3Step5DevicesParser.getSmartWiFiDevices(body, args)
}
