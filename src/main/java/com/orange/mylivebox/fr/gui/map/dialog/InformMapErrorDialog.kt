/*
 * Message dialog for a map error, supplying its title, message and close-button label from string
 * resources to the shared dialog base.
 */
package com.orange.mylivebox.fr.gui.map.dialog

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformMapErrorDialog : AbstractMessageDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.inform_dialog_map_error_title)
    }

    override fun getDialogMessage(): String {
        return getString(R.string.inform_dialog_map_error_message)
    }

    override fun getDialogButton(): String {
        return getString(R.string.common_close)
    }

}
