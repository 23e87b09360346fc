/*
 * Title-less message dialog with a fixed OK button, whose message text is a string resource id
 * passed in the arguments under PARAM_MSG_ID.
 */
package com.orange.mylivebox.fr.gui.dashboard.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class DashboardLiveboxConnectionLossDialog : AbstractMessageDialog() {
    override fun getDialogTitle(): String? {
        return null
    }

    override fun getDialogMessage(): String {
        // The id is read as an Int, and 0 is used when there are no arguments or no such key.
        return getString(
            arguments?.getInt(PARAM_MSG_ID, 0) ?: 0
        )
    }

    override fun getDialogButton(): String {
        return getString(R.string.dashboard_livebox_connection_loss_dialog__ok__button)
    }

    companion object {
        const val PARAM_MSG_ID = "paramMsgId"
    }
}
