package com.orange.grd.erablecenterlib

/**
 * Template to define the [categoryId] icon of the device.
 *
 * Some category contains 1 icon ( example = phone), where some other contain 2 or more ( example = networking ).
 * For the latter, we use the label to describe the type of device that trigger the icon to display "antenna",
 * "box", "extender", etc.
 *
 * @param [id] unique identifier of the wifi type.
 * @param [categoryId] please refer to device category list. It represent the common category choose in the catalog by
 * all the user.
 * @param [label] is a human readable name of the type.
 * @param [url] is the link to the asset (icon or other) of the asset.
 * @param [lbDeviceType] maps a Livebox type to a label.
 */
data class DeviceIconType(val id: String, // unique identifier
                          val categoryId: String,
                          val label: String,
                          val url: String, // URL download
                          val lbDeviceType: Map<String, String>) // <LineBoxType, Label>
