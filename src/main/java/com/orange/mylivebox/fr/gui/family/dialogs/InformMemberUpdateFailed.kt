/*
 * Single-button error dialog that shows the shared family error title, the message for a failed
 * member update, and a close label. The three getters supply AbstractMessageDialog, and no
 * arguments are read.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformMemberUpdateFailed : AbstractMessageDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.family_dialog_error_default_title)
    }

    override fun getDialogMessage(): String {
        return getString(R.string.family_dialog_error_update_member_message)
    }

    override fun getDialogButton(): String {
        return getString(R.string.common_close)
    }
}
