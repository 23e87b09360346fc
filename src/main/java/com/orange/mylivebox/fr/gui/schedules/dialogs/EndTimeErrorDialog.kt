/*
 * Error popup whose title is set by the caller. The message is always the fixed end-time error
 * string and the button is the shared OK label, all returned through AbstractMessageDialog's
 * getter overrides.
 */
package com.orange.mylivebox.fr.gui.schedules.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class EndTimeErrorDialog : AbstractMessageDialog() {

    private var mTitle = ""

    fun setTitle(title : String) {
        mTitle = title
    }
    override fun getDialogTitle(): String {
        return mTitle
    }

    override fun getDialogMessage(): String {
        return getString(R.string.schedule_add_range_end_time_error)
    }

    override fun getDialogButton(): String {
        return getString(R.string.livebox_connection_recovery_dialog__ok__button)
    }
}
