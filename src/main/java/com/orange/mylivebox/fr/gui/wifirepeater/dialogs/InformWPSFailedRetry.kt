/*
 * Provides the strings of the WPS-failure retry dialog; the mesh flag, false by default, switches
 * only the body to the mesh variant while title and button stay the same.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class InformWPSFailedRetry(
        val mesh: Boolean = false
    ) : AbstractMessageDialog() {
    override fun getDialogTitle(): String = getString(R.string.wifi_repeater_wps_failed_dial__title)
    override fun getDialogMessage(): String = if (mesh) {
        getString(R.string.wifi_repeater_mesh_wps_failed_dial__body)
    } else {
        getString(R.string.wifi_repeater_wps_failed_dial__body)
    }
    override fun getDialogButton(): String = getString(R.string.wifi_repeater_wps_failed_dial__button)
}
