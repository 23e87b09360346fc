/*
 * Confirmation dialog on AbstractConfirmationDialog that only supplies its texts: the default
 * remote access title, the collective event error message, a close cancel button and a know-more
 * ok button.
 */
package com.orange.mylivebox.fr.gui.startup.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class InformCollectiveEventsError : AbstractConfirmationDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.remote_access_dialog_default_title)
    }

    override fun getDialogMessage(): String {
        return getString(R.string.lb_remote_credentials__livebox_collective_event_error__label)
    }

    override fun getDialogCancelButton(): String {
        return getString(R.string.common_close)
    }

    override fun getDialogOkButton(): String {
        return getString(R.string.know_more)
    }
}
