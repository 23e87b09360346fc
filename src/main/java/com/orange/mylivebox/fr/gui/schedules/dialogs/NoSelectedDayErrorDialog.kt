/*
 * Error popup for when no day is chosen. The caller supplies the title and message, and the button
 * reuses the shared OK label, each returned by an override of AbstractMessageDialog's getters.
 */
package com.orange.mylivebox.fr.gui.schedules.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class NoSelectedDayErrorDialog : AbstractMessageDialog() {

    private var mTitle = ""
    private var mMessage = ""

    fun setTitle(title : String) {
        mTitle = title
    }
    fun setMessage(message: String) {
        mMessage = message
    }
    override fun getDialogTitle(): String {
        return mTitle
    }

    override fun getDialogMessage(): String {
        return mMessage
    }

    override fun getDialogButton(): String {
        return getString(R.string.livebox_connection_recovery_dialog__ok__button)
    }


}
