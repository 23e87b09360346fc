/*
 * Dialog asking the user to retry later. delayParam is formatted into the string selected by
 * messageId, which callers may swap before showing. The title and close button are fixed.
 */
package com.orange.mylivebox.fr.gui.lostpassword.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformPasswordRecoveryTryLater(var delayParam: String?) : AbstractMessageDialog() {

    var messageId= R.string.confirm_password_dialog_try_later

    override fun getDialogTitle(): String {
        return getString(R.string.confirm_password_dialog_title)
    }

    override fun getDialogMessage(): String {
        return getString(messageId,delayParam)
    }

    override fun getDialogButton(): String {
        return getString(R.string.common_close)
    }
}
