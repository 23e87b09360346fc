/*
 * Hands out Livebox3Step5DevicesParser.parseBuildTopology as a function from a nullable JSON reply
 * and argument array to GetAllDevicesResponse, and all parsing happens in that parser.
 */
package com.orange.liveboxmanager.business.liveboxes.lb3step5

import com.orange.liveboxmanager.business.datamodel.GetAllDevicesResponse
import com.orange.liveboxmanager.business.liveboxes.lb3step5.parsers.Livebox3Step5DevicesParser
import org.json.JSONObject

internal val doGetAllDevicesFromBuildTopologyResponse: (JSONObject?, Array<Any>) -> GetAllDevicesResponse
    get() = Livebox3Step5DevicesParser::parseBuildTopology
