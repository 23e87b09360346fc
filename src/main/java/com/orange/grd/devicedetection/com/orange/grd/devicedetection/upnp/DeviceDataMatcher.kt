/*
 * Holds optional substring conditions on a UPnP device's model name, type and friendly name,
 * together with optional replacement values for four device fields. matches checks the conditions,
 * and apply writes the replacements.
 */
package com.orange.grd.devicedetection.com.orange.grd.devicedetection.upnp

class DeviceDataMatcher {
    var modelNameCondition: String? = null
    var deviceTypeCondition: String? = null
    var friendlyNameCondition: String? = null

    var deviceTypeReplacement: String? = null
    var deviceNameReplacement: String? = null
    var deviceModelReplacement: String? = null
    var deviceConstructorReplacement: String? = null

    // A device field that is missing does not fail its condition
     fun matches(device: UPnPDevice): Boolean {
        var result = true
        if(modelNameCondition !=null && device.modelName !=null) result = result && device.modelName!!.contains(modelNameCondition!!)
        if(deviceTypeCondition !=null) {
            if(!result) return false
            result = false
            device.deviceType?.let {result=result||it.contains(deviceTypeCondition!!)} ?: run{result=true}
        }
        if(friendlyNameCondition !=null) {
            if(!result) return false
            result = false
            device.friendlyName?.let {result=result||it.contains(friendlyNameCondition!!)} ?: run{result=true}
        }
        return result
    }


    /**
     * A null replacement leaves its field untouched. This method does not call matches itself.
     */
    fun apply(device: UPnPDevice) {
        deviceTypeReplacement?.let{device.deviceType=it}
        deviceNameReplacement?.let{device.friendlyName=it}
        deviceModelReplacement?.let{device.modelName=it}
        deviceConstructorReplacement?.let{device.manufacturer=it}
    }
}
