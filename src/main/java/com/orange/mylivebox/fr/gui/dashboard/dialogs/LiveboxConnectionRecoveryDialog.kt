/*
 * Title-less message dialog with a fixed OK button whose message either embeds the Livebox name
 * passed in the arguments under PARAM_LIVEBOX_NAME or, when there is none, uses a separate message
 * resource.
 */
package com.orange.mylivebox.fr.gui.dashboard.dialogs

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog

/**
 * Connection recovery [LiveboxConnectionRecoveryDialog].
 *
 */
class LiveboxConnectionRecoveryDialog : AbstractMessageDialog() {
    override fun getDialogTitle(): String? {
        return null
    }

    override fun getDialogMessage(): String {
        // A missing argument bundle or key is treated as an empty name.
        return (arguments?.getString(PARAM_LIVEBOX_NAME) ?: "")
                .let {
                    // For example, the name "Home" is inserted into the formatted message, while
                    // "" selects the no-name message instead.
                    if (it.isNotEmpty()) {
                        String.format(getString(R.string.livebox_connection_recovery_dialog__message__label),
                                it)
                    } else (getString(R.string.livebox_connection_recovery_dialog__no_lb_message__label))
                }
    }

    override fun getDialogButton(): String {
        return getString(R.string.livebox_connection_recovery_dialog__ok__button)
    }

    companion object {
        const val PARAM_LIVEBOX_NAME = "paramLBName"
    }
}
