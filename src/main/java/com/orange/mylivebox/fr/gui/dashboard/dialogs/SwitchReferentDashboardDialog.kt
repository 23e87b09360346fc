/*
 * Confirmation dialog with a title whose message embeds the SSID given through setLiveboxSSID,
 * with a proceed button and the same cancel label resource as the disconnection dialog.
 */
package com.orange.mylivebox.fr.gui.dashboard.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog

class SwitchReferentDashboardDialog : AbstractConfirmationDialog() {

    private var mLiveboxSSID: String = ""

    override fun getDialogTitle(): String? {
        return resources.getString(R.string.switch_referent_dialog_title)
    }

    override fun getDialogMessage(): String {
        return resources.getString(R.string.switch_referent_dialog_message, mLiveboxSSID)
    }

    override fun getDialogOkButton(): String {
        return getString(R.string.common_proceed)
    }

    override fun getDialogCancelButton(): String {
        return getString(R.string.disconnection_cancel_dialog_text)
    }

    fun setLiveboxSSID(ssid: String?) {
        // A null SSID leaves the previous value in place, so the message shows the last non-null
        // SSID, or an empty string if none was ever set.
        ssid?.let {
            mLiveboxSSID = ssid
        }
    }
}
