/*
 * Install list entry holding text and image resource IDs plus a click action.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

data class ClickableDeviceInstallItem(
        val textResId: Int,
        val imgResId: Int,
        val clickAction: () -> Unit) : DeviceInstallItem()
