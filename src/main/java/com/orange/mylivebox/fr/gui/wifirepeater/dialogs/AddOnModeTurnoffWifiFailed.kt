/*
 * Provides the strings of a message dialog for a failure to turn off Wi-Fi in add-on mode,
 * choosing between two messages.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

class AddOnModeTurnoffWifiFailed(
        val lb5: Boolean = true
    ) : AbstractMessageDialog() {

        override fun getDialogTitle(): String {
            return getString(R.string.aom_title_dialog)
        }

        override fun getDialogMessage(): String {
            // lb5 defaults to true, so aom_wifi_error_lb5 is shown unless the caller passes false,
            // which selects the general aom_wifi_error text.
            return if(lb5) {
                getString(R.string.aom_wifi_error_lb5)
            } else {
                getString(R.string.aom_wifi_error)
            }

        }

        override fun getDialogButton(): String {
            return getString(R.string.wifi_repeater_wps_failed_dial__button)
        }
    }
