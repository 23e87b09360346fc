/*
 * Wraps the device-info parser as a function value from a nullable JSON reply and an argument
 * array to device info.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DeviceInfoParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetDeviceInfoResDeviceInfo :
    (JSONObject?, Array<Any>) -> LiveboxDeviceInfo? {
    /**
     * args is spread into the parser's varargs.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): LiveboxDeviceInfo? =
        Livebox3Step5DeviceInfoParser.getDeviceInfo(json, *args)
}
