/*
 * Reuses the lb3step4 scheduling parser for this package, wrapping it as a function value that
 * yields a device's internet schedule.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.liveboxes.lb3step4.parsers.Livebox3Step4SchedulingJsonParser

import org.json.JSONObject

internal object Livebox3Step5RequestPerformerDoGetDeviceInternetScheduling :
    (JSONObject?, Array<Any>) -> LiveboxScheduleInternal? {
    /**
     * All parsing is done by the lb3step4 parser; args is spread into its varargs.
     */
    override fun invoke(json: JSONObject?, args: Array<Any>): LiveboxScheduleInternal? =
        Livebox3Step4SchedulingJsonParser.getDeviceScheduling(json, *args)
}
