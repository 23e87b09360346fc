/*
 * Single-button error dialog for a failed save of a member's device list. It shows the device-list
 * error title, the device-list error message and a close label through AbstractMessageDialog, and
 * reads no arguments.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformMemberDevicesSavingFailed : AbstractMessageDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.member_devices_list_edit_dialog_error_title)
    }

    override fun getDialogMessage(): String {
        return getString(R.string.member_devices_list_edit_dialog_error_message)
    }

    override fun getDialogButton(): String {
        return getString(R.string.common_close)
    }
}
