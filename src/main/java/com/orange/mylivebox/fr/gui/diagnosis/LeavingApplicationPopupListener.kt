/*
 * Confirmation listener that runs the given action on OK and deliberately does nothing on cancel.
 */
package com.orange.mylivebox.fr.gui.diagnosis

import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class LeavingApplicationPopupListener(private val onOkAction: Runnable) : AbstractConfirmationDialog.ConfirmationDialogListener {

    override fun onOk() {
        onOkAction.run()
    }

    override fun onCancel() {

    }
}
