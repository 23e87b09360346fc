/*
 * Supplies the base confirmation dialog with its text: the smart-wifi presentation title, a
 * confirmation message, and proceed and cancel button labels, each read from string resources when
 * the base asks for it.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialog

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class AskUserEnableAutoChannelDialog : AbstractConfirmationDialog() {

    override fun getDialogTitle(): String = getString(R.string.smart_wifi_presentation__title)

    override fun getDialogMessage(): String = getString(R.string.smart_wifi_confirmation_dialog_label)

    override fun getDialogOkButton(): String = getString(R.string.common_proceed)

    override fun getDialogCancelButton(): String = getString(R.string.common_cancel)

}
