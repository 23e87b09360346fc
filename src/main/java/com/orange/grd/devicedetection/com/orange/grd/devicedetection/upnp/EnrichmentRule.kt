/*
 * Builds a DeviceDataMatcher from a JSON rule made of a "conditions" object and an "actions"
 * object. apply changes a device only when the device matches, and returns whether it did. Unknown
 * keys in either object are ignored.
 */
package com.orange.grd.devicedetection.com.orange.grd.devicedetection.upnp

import org.json.JSONException
import org.json.JSONObject

class EnrichmentRule(parRule: JSONObject) {

    private val deviceMatcher = DeviceDataMatcher()

    init {
        try {
            // A missing "conditions" object is read as empty. The rule then has no
            // conditions and matches every device.
            val conditions = parRule.optJSONObject("conditions") ?: JSONObject()
            val keyIterator = conditions!!.keys()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                // A value that is not a string becomes null through as?, which leaves that
                // condition unset, so it is no longer checked.
                when (key) {
                    "modelName" -> {
                        deviceMatcher.modelNameCondition = conditions[key] as? String
                    }
                    "friendlyName" -> {
                        deviceMatcher.friendlyNameCondition = conditions[key] as? String
                    }
                    "deviceType" -> {
                        deviceMatcher.deviceTypeCondition = conditions[key] as? String
                    }
                }
            }
            // getJSONObject throws when "actions" is absent or is not an object. The catch below
            // then leaves the conditions already read in place but sets no replacements, so the
            // rule matches devices while changing nothing.
            val actions = parRule.getJSONObject("actions")
            val keyIterator1 = actions!!.keys()
            while (keyIterator1.hasNext()) {
                val key = keyIterator1.next()
                when (key) {
                    "deviceModel" -> {
                        deviceMatcher.deviceModelReplacement = actions[key] as? String
                    }
                    "deviceConstructor" -> {
                        deviceMatcher.deviceConstructorReplacement = actions[key] as? String
                    }
                    "deviceName" -> {
                        deviceMatcher.deviceNameReplacement = actions[key] as? String
                    }
                    "deviceType" -> {
                        // The key "deviceType" exists in both objects: in conditions it filters
                        // devices, and here it sets the replacement value.
                        deviceMatcher.deviceTypeReplacement = actions[key] as? String
                    }
                }
            }
        } catch (e: JSONException) {
            // The exception is only printed, so construction still succeeds with a partly built
            // rule.
            e.printStackTrace()
        }
    }

    /**
     * Returns true exactly when the device matched and its fields were overwritten.
     */
    fun apply(device: UPnPDevice): Boolean {
        return if(deviceMatcher.matches(device)){
            deviceMatcher.apply(device)
            true
        } else {
            false
        }
    }
}
