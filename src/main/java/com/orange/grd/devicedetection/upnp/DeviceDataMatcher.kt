/*
 * Holds optional substring conditions and optional replacement values for a UPnPDevice. matches
 * tests only the conditions that are set, and apply copies each non-null replacement onto the
 * device.
 */
package com.orange.grd.devicedetection.upnp

class DeviceDataMatcher {
    var modelNameCondition: String? = null
    var deviceTypeCondition: String? = null
    var friendlyNameCondition: String? = null

    var deviceNameReplacement: String? = null
    var deviceTypeReplacement: String? = null
    var deviceModelReplacement: String? = null
    var deviceConstructorReplacement: String? = null

    fun matches(device: UPnPDevice): Boolean {
        var ret = true

        modelNameCondition?.let {
            // A device field that is null counts as a match. For example, with condition "TV" and
            // a null modelName, ret stays true.
            ret = device.modelName?.contains(it) ?: true
        }

        deviceTypeCondition?.let {
            // Once a condition fails, ret stays false and later conditions are not checked.
            if(ret) {
                ret = device.deviceType?.contains(it) ?: true
            }
        }

        friendlyNameCondition?.let {
            if(ret) {
                ret = device.friendlyName?.contains(it) ?: true
            }
        }

        return ret
    }

    /**
     * Does not check matches itself. EnrichmentRule.apply calls it only after matches returns
     * true.
     */
    fun apply(device: UPnPDevice) {
        deviceTypeReplacement?.let{
            device.deviceType = it
        }

        deviceNameReplacement?.let {
            device.friendlyName = it
        }

        deviceModelReplacement?.let {
            device.modelName = it
        }
        deviceConstructorReplacement?.let {
            device.manufacturer = it
        }

    }

}
