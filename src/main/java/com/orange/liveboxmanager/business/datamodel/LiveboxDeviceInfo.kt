package com.orange.liveboxmanager.business.datamodel

/**
 * Define a class LiveboxDeviceInfo : manufacturer, software version and uptime of the device.
 */
data class LiveboxDeviceInfo (var manufacturer:LiveboxModelType? = null,
                              var softwareVersion:LiveboxSoftwareVersionType? = null,
                              var uptime:LiveboxUpTimeType = 0)
