/*
 * Confirmation dialog with fixed text. Each of the four overrides returns one
 * ask_member_restriction_schedule string resource, which AbstractConfirmationDialog uses for the
 * title, message and the OK and cancel buttons. No arguments are read.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class AskMemberRestrictionScheduleConfirm : AbstractConfirmationDialog() {

    override fun getDialogTitle(): String = getString(R.string.ask_member_restriction_schedule__title)
    override fun getDialogMessage(): String = getString(R.string.ask_member_restriction_schedule__label)
    override fun getDialogOkButton(): String = getString(R.string.ask_member_restriction_schedule__ok_button)
    override fun getDialogCancelButton(): String = getString(R.string.ask_member_restriction_schedule__cancel_button)
}
