/*
 * Confirmation dialog with fixed text. Each of the four overrides returns one
 * ask_member_restriction_forbid string, which AbstractConfirmationDialog uses for the title,
 * message and OK and cancel buttons. No arguments are read.
 */
package com.orange.mylivebox.fr.gui.family.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class AskMemberRestrictionForbidConfirm : AbstractConfirmationDialog() {

    override fun getDialogTitle(): String = getString(R.string.ask_member_restriction_forbid__title)
    override fun getDialogMessage(): String = getString(R.string.ask_member_restriction_forbid__label)
    override fun getDialogOkButton(): String = getString(R.string.ask_member_restriction_forbid__ok_button)
    override fun getDialogCancelButton(): String = getString(R.string.ask_member_restriction_forbid__cancel_button)
}
