package com.orange.mylivebox.fr.gui.wifirepeater.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

/** Tells the user that no new repeater showed up on the box during pairing. */
class InformExtenderNotFound : AbstractMessageDialog() {
    override fun getDialogTitle(): String = getString(R.string.wifi_repeater_extender_notfound_dial__title)
    override fun getDialogMessage(): String = getString(R.string.wifi_repeater_extender_notfound_dial__body)
    override fun getDialogButton(): String = getString(R.string.wifi_repeater_wps_failed_dial__button)
}
