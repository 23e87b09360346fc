/*
 * Editing callbacks with empty default bodies, so implementers override only what they need.
 */
package com.orange.mylivebox.fr.gui.devices.adapters

import android.text.Editable

interface IDeviceEditListener {
    fun onIconClicked(deviceIcon: String) {}
    fun onEditTextChanged(newText: Editable?) {}
}
