/*
 * Turns one JSON rule into a DeviceDataMatcher and applies it to devices. The constructor maps the
 * "conditions" keys modelName, friendlyName and deviceType onto matcher conditions. It maps the
 * "actions" keys deviceModel, deviceConstructor, deviceName and deviceType onto replacements.
 * Unknown keys are ignored. apply then changes a device only when every set condition holds.
 */
package com.orange.grd.devicedetection.upnp

import org.json.JSONException
import org.json.JSONObject

internal class EnrichmentRule(parRule: JSONObject) {

    private val deviceMatcher = DeviceDataMatcher()

    /**
     * A missing "conditions" object is read as empty, so the rule matches every device. If
     * "actions" is missing, matching devices are left unchanged.
     */
    init {
        try {
            val conditions = parRule.optJSONObject("conditions") ?: JSONObject()

            for (condition in conditions.keys()) {
                when(condition) {
                    "modelName" -> {
                        // as? String turns a non-string value, such as a number, into null, which
                        // leaves the condition unset. So {"modelName": 5} matches every device.
                        deviceMatcher.modelNameCondition = conditions.get(condition) as? String
                    }
                    "friendlyName"-> {
                        deviceMatcher.friendlyNameCondition = conditions.get(condition) as? String
                    }
                    "deviceType"-> {
                        deviceMatcher.deviceTypeCondition = conditions.get(condition) as? String
                    }
                    // other UPnPDevice attributes could be handled here
                }
            }

            // getJSONObject throws if "actions" is missing or is not an object. The catch below
            // still leaves the conditions read so far in place.
            val modifications = parRule.getJSONObject("actions")

            for (modification in modifications.keys()) {
                when(modification) {
                    "deviceModel" -> {
                        deviceMatcher.deviceModelReplacement = modifications.get(modification) as? String
                    }
                    "deviceConstructor" -> {
                        deviceMatcher.deviceConstructorReplacement = modifications.get(modification) as? String
                    }
                    "deviceName" -> {
                        deviceMatcher.deviceNameReplacement = modifications.get(modification) as? String
                    }
                    "deviceType" -> {
                        deviceMatcher.deviceTypeReplacement = modifications.get(modification) as? String
                    }
                    // other UPnPDevice attributes could be handled here
                }
            }
        } catch (e: JSONException) {
            // Parse errors are only printed. The rule is still built and can be applied with
            // whatever fields were set before the error.
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when the device matched, and in that case the device has already been
     * modified in place.
     */
    fun apply(device: UPnPDevice): Boolean {
        return if(deviceMatcher.matches(device)) {
            deviceMatcher.apply(device)
            true
        } else{
            false
        }
    }

}
