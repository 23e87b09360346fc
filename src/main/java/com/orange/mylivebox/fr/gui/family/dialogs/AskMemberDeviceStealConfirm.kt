/*
 * Confirmation dialog whose message includes a member name read from the fragment arguments under
 * ARGS_KEY_NAME. The four getters give AbstractConfirmationDialog its title, message, OK label and
 * cancel label.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class AskMemberDeviceStealConfirm : AbstractConfirmationDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.member_devices_list_edit_confirm_dialog_title)
    }

    override fun getDialogMessage(): String {
        // An empty name is used when there are no arguments or the key is missing, so
        // String.format still gets one argument.
        val name = arguments?.getString(ARGS_KEY_NAME, "") ?: ""
        return String.format(resources.getString(R.string.member_devices_list_edit_confirm_dialog_message), name)
    }

    override fun getDialogOkButton(): String {
        return getString(R.string.delete__dialog_confirm_button__label)
    }

    override fun getDialogCancelButton(): String {
        return getString(R.string.delete__dialog_cancel_button__label)
    }

    companion object {
        /**
         * Key the caller uses to put the name into the arguments bundle.
         */
        const val ARGS_KEY_NAME = "name"
    }
}
