/*
 * Single-button error dialog that shows the shared family error title and the too-many-members
 * message. Unlike the other error dialogs it uses an OK label instead of close, and it reads no
 * arguments.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformTooManyMembers : AbstractMessageDialog() {

    override fun getDialogTitle(): String {
        return getString(R.string.family_dialog_error_default_title)
    }

    override fun getDialogMessage(): String {
        return getString(R.string.family_dialog_error_too_many_members_message)
    }

    override fun getDialogButton(): String {
        return getString(R.string.common_ok)
    }

}
