/*
 * Asks the user to confirm deleting an account. The message shows a title with the login, a blank
 * line, then a body text, and the choice comes back through two callback properties. newInstance
 * stores the login and the configuration's delete message in the arguments, and onCreateDialog
 * reads both back. Button clicks record a user interaction. The positive button hands
 * onDeleteAccount to runIfOnline, and the negative button or a cancel calls onDeleteAccountCancel.
 */
package com.orange.authentication.manager.ui.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientConfiguration
import com.orange.authentication.manager.ui.Analytics
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.extensions.runIfOnline

internal class SsoEraseDialogFragment : DialogFragment() {

    private var login: String? = null

    /**
     * These default to no-ops and do not survive fragment recreation, because only the arguments
     * Bundle is restored.
     */
    var onDeleteAccount: () -> Unit = {}
    var onDeleteAccountCancel: () -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bundle: Bundle? = arguments
        // This stays null when arguments are missing, which selects the default message below.
        var deleteMessage: String? = null
        bundle?.let {
            login = it.getString(KEY_LOGIN)
            deleteMessage = it.getString(KEY_DELETE_MESSAGE)
        }

        val builder = AlertDialog.Builder(requireContext(), ThemeStyler.getDialogTheme())

        val btnDelete: String = requireContext().getString(R.string.wass_manage_delete_dialog_button_delete)
        val btnCancel: String = requireContext().getString(R.string.wass_manage_delete_dialog_button_cancel)
        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
        // the resource text; a non-empty configured message is used unchanged.
        var message: String? = if (TextUtils.isEmpty(deleteMessage)) {
            requireContext().getString(R.string.wass_manage_delete_dialog_message)
        } else {
            deleteMessage
        }

        // Both buttons share one listener, and which is BUTTON_POSITIVE only for the delete
        // button.
        val listenerDelete = DialogInterface.OnClickListener { _, which ->
            Analytics.getInstance().recordUserInteraction()
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    this.runIfOnline { onDeleteAccount() }
                }
                else -> {
                    onDeleteAccountCancel()
                }
            }
        }

        var msg: String = requireContext().getString(R.string.wass_manage_delete_dialog_title)
        msg = String.format(msg, login)
        // This joins the title and the body with a blank line, so a title T and a message M give
        // "T\n\nM".
        msg = String.format("%1s\n\n%2s", msg, message)

        builder.setMessage(msg)
        // The dialog is cancellable, so the back button fires the cancel listener and the cancel
        // callback.
        builder.setCancelable(true)
        builder.setNegativeButton(btnCancel, listenerDelete)
        builder.setPositiveButton(btnDelete, listenerDelete)
        builder.setOnCancelListener {
            onDeleteAccountCancel()
        }

        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val KEY_LOGIN = "LOGIN"
        private const val KEY_DELETE_MESSAGE = "DELETE_MESSAGE"
        /**
         * Set by newInstance, which also copies its delete message into the fragment arguments.
         * Every instance shares this, and the most recent newInstance
         * call wins.
         */
        lateinit var conf: ClientConfiguration

        /**
         * A null accountLogin is allowed and ends up formatted into the title as null.
         */
        fun newInstance(accountLogin: String?, cnf: ClientConfiguration): SsoEraseDialogFragment {
            val dialogFragment = SsoEraseDialogFragment()
            val bundle = Bundle().apply {
                putString(KEY_LOGIN, accountLogin)
                putString(KEY_DELETE_MESSAGE, cnf.deleteMessage)
            }
            conf = cnf
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }
}
