package com.orange.mylivebox.fr.gui.wifirepeater.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

/** After a failed pairing: retry the pairing (ok) or give up (cancel). */
class ActionOnPairingError : AbstractConfirmationDialog() {
    override fun getDialogTitle(): String = getString(R.string.wifi_repeater_pairing_error_dial__title)
    override fun getDialogMessage(): String = getString(R.string.wifi_repeater_pairing_error_dial__body)
    override fun getDialogOkButton(): String = getString(R.string.wifi_repeater_pairing_error_dial__retry)
    override fun getDialogCancelButton(): String = getString(R.string.common_cancel)
}
