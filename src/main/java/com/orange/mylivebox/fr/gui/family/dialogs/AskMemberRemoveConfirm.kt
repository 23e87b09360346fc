package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class AskMemberRemoveConfirm : AbstractConfirmationDialog() {

    /**
     * The name is held in a field, not in the arguments bundle.
     */
    private var mName: String? = null

    /**
     * Must be called before the message is built; until then mName is null.
     */
    fun setName(name: String) {
        mName = name
    }

    override fun getDialogTitle(): String {
        return getString(R.string.family_dialog_remove_member_title)
    }

    /**
     * mName fills the placeholder of the remove-member message.
     */
    override fun getDialogMessage(): String {
        return getString(R.string.family_dialog_remove_member_message, mName)
    }

    override fun getDialogOkButton(): String {
        return getString(R.string.common_confirm)
    }

    override fun getDialogCancelButton(): String {
        return getString(R.string.common_cancel)
    }
}
