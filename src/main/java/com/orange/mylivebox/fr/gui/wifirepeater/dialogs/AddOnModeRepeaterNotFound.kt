/*
 * Provides the three strings of a message dialog shown when the repeater is not found, reusing the
 * Ethernet extender not-found title and body and the WPS-failure button label.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class AddOnModeRepeaterNotFound : AbstractMessageDialog() {
    override fun getDialogTitle(): String = getString(R.string.wifi_repeater_extender_ethernet_notfound_dial__title)
    override fun getDialogMessage(): String = getString(R.string.wifi_repeater_extender_ethernet_notfound_dial__body)
    override fun getDialogButton(): String = getString(R.string.wifi_repeater_wps_failed_dial__button)
}
