/*
 * Supplies the base single-button message dialog with its text: the smart-wifi presentation title,
 * an error message and a close button label, each read from string resources on request.
 */
package com.orange.mylivebox.fr.gui.smartwifi.dialog

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformAutoChannelFailedDialog : AbstractMessageDialog() {

    override fun getDialogTitle(): String = getString(R.string.smart_wifi_presentation__title)

    override fun getDialogMessage(): String  = getString(R.string.smart_wifi_error_dialog_label)

    override fun getDialogButton(): String = getString(R.string.common_close)


}
