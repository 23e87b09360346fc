/*
 * Provides the strings of a dialog reporting a failed renaming, with its own message but the title
 * of the Ethernet extender not-found dialog and the WPS-failure button label.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class RenamingFailedDialog : AbstractMessageDialog() {
    override fun getDialogTitle(): String {
        return getString(R.string.wifi_repeater_extender_ethernet_notfound_dial__title)
    }

    override fun getDialogMessage(): String {
        return getString(R.string.wifi_repeater_renaming_failed)
    }

    override fun getDialogButton(): String {
        return getString(R.string.wifi_repeater_wps_failed_dial__button)
    }
}
