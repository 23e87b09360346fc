/*
 * Carries a mutable device list, a nullable topology JSON object and its id string; every field is
 * var.
 */
package com.orange.liveboxmanager.business.datamodel

import org.json.JSONObject

@Suppress("RedundantVisibilityModifier")
public data class GetAllDevicesResponse(
        public var devicesList: MutableList<ILiveboxDevice>,
        public var buildTopologyJson: JSONObject?,
        public var buildTopologyLiveboxId: String
)
