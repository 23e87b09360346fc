package com.orange.authentication.manager.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.Analytics
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.extensions.runIfOnline

internal class SsoDisconnectDialogFragment : DialogFragment() {

    private var login: String? = null

    /**
     * Set by the caller after newInstance. The no-op defaults mean a tap does nothing if these are
     * left unset.
     */
    var onDisconnectAccount: () -> Unit = {}
    var onDisconnectAccountCancel: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle: Bundle? = arguments
        // With no arguments, login stays null and the formatted title shows "null" in place of the
        // account.
        bundle?.let {
            login = it.getString(KEY_LOGIN)
        }

        val builder = AlertDialog.Builder(requireContext(), ThemeStyler.dialogThemeResId())

        val btnDisconnect: String = requireContext().getString(R.string.wass_manage_disconnect_dialog_button_disconnect)
        val btnCancel: String = requireContext().getString(R.string.wass_manage_disconnect_dialog_button_cancel)
        val listenerDisconnect = DialogInterface.OnClickListener { _, which ->
            Analytics.getInstance().recordUserInteraction()

            // Every button other than the positive one goes to the cancel callback.
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    this.runIfOnline { onDisconnectAccount() }
                }
                else -> {
                    onDisconnectAccountCancel()
                }
            }
        }

        var msg: String = requireContext().getString(R.string.wass_manage_disconnect_dialog_title)
        msg = String.format(msg, login)
        // "%1s" pads to a minimum width of one and so never pads here; this only appends a
        // trailing newline.
        msg = String.format("%1s\n", msg)

        builder.setMessage(msg)
        builder.setCancelable(false)
        builder.setNegativeButton(btnCancel, listenerDisconnect)
        builder.setPositiveButton(btnDisconnect, listenerDisconnect)
        // Back press or outside tap reports the same outcome as the Cancel button.
        builder.setOnCancelListener {
            onDisconnectAccountCancel()
        }

        val dialog = builder.create()
        // This also marks the dialog cancelable again, overriding setCancelable(false), so outside
        // taps reach the cancel listener.
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val KEY_LOGIN = "LOGIN"
        /**
         * Shared by every instance and overwritten on each newInstance call.
         */
        lateinit var conf: ClientConfiguration

        fun newInstance(accountLogin: String?, cnf: ClientConfiguration): SsoDisconnectDialogFragment {
            val dialogFragment = SsoDisconnectDialogFragment()
            val bundle = Bundle().apply {
                putString(KEY_LOGIN, accountLogin)
            }
            conf = cnf
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
