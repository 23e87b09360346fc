/*
 * Result dialog for a failed password change, with a fixed title and a close button. messageId
 * defaults to the modify-failure text, and callers may replace it before showing.
 */
package com.orange.mylivebox.fr.gui.lostpassword.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformPasswordRecoveryFailure : AbstractMessageDialog() {

    var messageId= R.string.confirm_password_dialog_failure_modify

    override fun getDialogTitle(): String {
        return getString(R.string.confirm_password_dialog_title)
    }

    override fun getDialogMessage(): String {
        return getString(messageId)
    }

    override fun getDialogButton(): String {
        return getString(R.string.common_close)
    }
}
