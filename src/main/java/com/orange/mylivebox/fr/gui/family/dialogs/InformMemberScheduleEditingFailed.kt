/*
 * Single-button dialog with fixed text for a failed schedule edit. Its title, message and button
 * label all come from the family_member edit-schedule failure strings, are handed to
 * AbstractMessageDialog, and no arguments are read.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformMemberScheduleEditingFailed: AbstractMessageDialog() {
    override fun getDialogTitle(): String = getString(R.string.family_member__dialog_edit_schedule_failure_title)
    override fun getDialogMessage(): String = getString(R.string.family_member__dialog_edit_schedule_failure__message)
    override fun getDialogButton(): String = getString(R.string.family_member__dialog_edit_schedule_failure__button)

}
