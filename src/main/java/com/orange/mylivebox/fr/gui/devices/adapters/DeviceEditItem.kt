/*
 * One form row: its type, displayed text and a weight defaulting to 4.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

open class DeviceEditItem(var type: DeviceEditListItemType, var text: String, var weight: Int = 4)
