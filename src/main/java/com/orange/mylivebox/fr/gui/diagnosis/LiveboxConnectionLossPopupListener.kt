/*
 * Runs the given action when the message dialog closes; a null action makes closing throw.
 */
package com.orange.mylivebox.fr.gui.diagnosis

import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

internal class LiveboxConnectionLossPopupListener(private val popupCloseAction: Runnable?) : AbstractMessageDialog.AbstractMessageDialogListener {

    override fun onDialogClosed() {
        popupCloseAction!!.run()
    }
}
