/*
 * Exposes Livebox3Step5SchedulingJsonParser.getCompleteScheduling as a function that turns a
 * nullable JSON reply and arguments into a map from String keys to ILiveboxSchedule values.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5SchedulingJsonParser
import org.json.JSONObject

internal val doGetAllDevicesInternetScheduling: (JSONObject?, Array<Any>) -> Map<String, ILiveboxSchedule>
    get() = Livebox3Step5SchedulingJsonParser::getCompleteScheduling
