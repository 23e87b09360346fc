/*
 * Supplies the title, message and button strings of a message dialog about having no connection to
 * the named Livebox.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class AddOnModeLiveboxNotFound(private val liveboxName: String) : AbstractMessageDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.aom_title_dialog)
    }

    override fun getDialogMessage(): String {
        // liveboxName is passed as a format argument, so it fills the placeholder of the localized
        // message.
        return getString(R.string.aom_no_connection_to_livebox, liveboxName)
    }

    override fun getDialogButton(): String {
        return getString(R.string.wifi_repeater_wps_failed_dial__button)
    }
}
