/*
 * Selectable icon entry whose name is both its label and accessibility description.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

class DeviceEditIconItem(val iconType: String, iconName: String) : DeviceEditItem(DeviceEditListItemType.ITEM_ICON_TYPE, iconName, 1) {
    val iconContentDescription = iconName
    var isSelected = false
}
