/*
 * Single-button error dialog whose message includes a name passed in the arguments under
 * ARGS_KEY_NAME. Title and close label are fixed.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformMemberDevicesSavingMaxUsersReached : AbstractMessageDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.member_devices_list_edit_dialog_error_title)
    }

    override fun getDialogMessage(): String {
        // Missing arguments or a missing key give an empty name, so the format call still receives
        // one argument.
        val name = arguments?.getString(ARGS_KEY_NAME, "") ?: ""
        return  String.format(resources.getString(R.string.member_devices_list_edit_dialog_max_users_error_message), name)
    }

    override fun getDialogButton(): String {
        return getString(R.string.common_close)
    }

    companion object {
        const val ARGS_KEY_NAME = "name"
    }
}
