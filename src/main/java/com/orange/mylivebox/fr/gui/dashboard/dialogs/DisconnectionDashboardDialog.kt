/*
 * Title-less confirmation dialog whose message embeds the SSID given through setLiveboxSSID, with
 * OK and cancel labels taken from fixed string resources.
 */
package com.orange.mylivebox.fr.gui.dashboard.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

/**
 * Disconnection dialog waiting user to confirm or cancel the disconnection.
 *
 */
class DisconnectionDashboardDialog : AbstractConfirmationDialog() {
    override fun getDialogTitle(): String? {
        return null
    }

    override fun getDialogMessage(): String {
        // The SSID fills the message's format argument, so if setLiveboxSSID was never called, or
        // was given null, an empty string is inserted.
        return resources.getString(R.string.disconnection_dialog_message, mLiveboxSSID)

    }

    override fun getDialogOkButton(): String {
        return getString(R.string.disconnection_ok_dialog_text)

    }

    override fun getDialogCancelButton(): String {
        return getString(R.string.disconnection_cancel_dialog_text)

    }

    private var mLiveboxSSID: String = ""

    /**
     * Null is stored as an empty string, so a later null call clears an SSID set earlier.
     */
    fun setLiveboxSSID(ssid: String?) {
        mLiveboxSSID = ssid ?: ""
    }
}
