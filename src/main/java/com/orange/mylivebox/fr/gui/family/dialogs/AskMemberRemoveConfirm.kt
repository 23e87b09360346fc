/*
 * Confirmation dialog for removing a member. setName should be called before the dialog is shown
 * so that the message contains the name. The four getters give AbstractConfirmationDialog its
 * title, message and button labels.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import android.os.Bundle
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class AskMemberRemoveConfirm : AbstractConfirmationDialog() {

    /**
     * The name is held in a field and copied into the arguments bundle.
     */
    private var mName: String? = null

    /**
     * Creates the arguments bundle if none exists yet, so the name is still there after the
     * fragment is recreated and mName is back to null.
     */
    fun setName(name: String) {
        mName = name
        (arguments ?: Bundle().also { arguments = it }).putString("member_name", name)
    }

    override fun getDialogTitle(): String {
        return getString(R.string.family_dialog_remove_member_title)
    }

    override fun getDialogMessage(): String {
        // Uses the field first, then the "member_name" argument; if neither is set, null is passed
        // as the format argument.
        return getString(R.string.family_dialog_remove_member_message, mName ?: arguments?.getString("member_name"))
    }

    override fun getDialogOkButton(): String {
        return getString(R.string.common_confirm)
    }

    override fun getDialogCancelButton(): String {
        return getString(R.string.common_cancel)
    }
}
