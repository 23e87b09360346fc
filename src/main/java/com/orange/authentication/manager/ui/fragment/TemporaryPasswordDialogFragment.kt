/*
 * Builds an alert dialog for three password cases chosen by an integer type: temporary, expired
 * and not compliant. The companion factory packs url, design flag, tablet flag, login and type
 * into the fragment arguments, and onCreateDialog reads them back. It then picks the title,
 * message and button texts and trims the url. Its positive button opens WebViewForgottenPassword
 * with those values as intent extras. The arguments must be set before the dialog is created, or
 * every field keeps its default.
 */
package com.orange.authentication.manager.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.WebViewForgottenPassword
import com.orange.authentication.manager.ui.extensions.runIfOnline
import com.orange.authentication.manager.ui.extensions.showDialog

class TemporaryPasswordDialogFragment : DialogFragment() {

    private var url: String? = null
    private var orangeDesign: Boolean = true
    private var tabletMode: Boolean = false
    private var login: String? = null
    /**
     * Stays -1 when there are no arguments and reads as 0 when the arguments lack "TYPE"; neither
     * value matches a CASE, so the temporary-password texts are shown.
     */
    private var type: Int = NOTSPECIFIED

    /**
     * Show dialog in the given activity
     */
    fun show(context: Context) {
        (context as AppCompatActivity).showDialog(this, "TemporaryPasswordDialogFragment")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.apply {
            url = getString("URL")
            orangeDesign = getBoolean("ORANGE_DESIGN")
            tabletMode = getBoolean("TABLET_MODE")
            login = getString("LOGIN")
            type = getInt("TYPE")
        }

        // These are the temporary-password defaults with the airplane title; the EXPIRED branch
        // replaces only the button and the message, so it keeps this title.
        var positiveText = requireContext().getString(R.string.wass_dialog_temporarypassword_next)
        var message = requireContext().getString(
            R.string.wass_dialog_temporarypassword_message,
            ClientAuthenticationApiImplTwoScreen.getConfiguration().accountType
        )
        var title = requireContext().getString(R.string.wass_dialog_airplane_title)
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            requireContext(),
            ThemeStyler.getDialogTheme()
        )

        if (type == CASE.EXPIRED.value) {
            positiveText =
                requireContext().getString(R.string.wass_dialog_temporarypasswordexpired_next)
            message = requireContext().getString(R.string.wass_dialog_temporarypasswordexpired_message)
        } else if (type == CASE.NOTCOMPLIANT.value) {
            positiveText = requireContext().getString(R.string.wass_password_error_checkpwd_action)
            message = requireContext().getString(
                R.string.wass_password_error_checkpwd_message,
                ClientAuthenticationApiImplTwoScreen.getConfiguration().accountType
            )
            title = requireContext().getString(R.string.wass_password_error_checkpwd_title)
        }

        // remove "#!/" from the url
        if (type == CASE.TEMPORARY.value || type == CASE.NOTCOMPLIANT.value) url =
            url?.replace("#!/", "")

        // The url read here is the trimmed one: for TEMPORARY and NOTCOMPLIANT, "a/#!/b" becomes
        // "a/b", while an EXPIRED url keeps its "#!/". The intent is built and started only inside
        // the runIfOnline block.
        val listener: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, _ ->
                runIfOnline {
                    // Open the forgotten password web view
                    val WebViewIntent = Intent(requireContext(), WebViewForgottenPassword::class.java)
                    // The url extra is left out when url is null or equals the literal
                    // "TEMPORARY_PWD_EXPIRED", so in that case the web view gets no url.
                    if (url != null && "TEMPORARY_PWD_EXPIRED" != url) {
                        WebViewIntent.putExtra("url", url)
                    }
                    // Login is added only when it is non-null, while mode and design are always
                    // added.
                    login?.apply { WebViewIntent.putExtra("login", login) }
                    WebViewIntent.putExtra("mode", tabletMode)
                    WebViewIntent.putExtra("design", orangeDesign)
                    WebViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    requireContext().startActivity(WebViewIntent)
                }
            }

        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positiveText, listener)

        // 3. Get the AlertDialog from create()
        val dialog: AlertDialog = builder.create()

        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    companion object {

        /**
         * The type should be one of the CASE values; any other number falls back to the
         * temporary-password texts and leaves the url untrimmed.
         */
        fun newInstance(url: String, orangeDesign: Boolean, tabletMode: Boolean, login: String?, type: Int): TemporaryPasswordDialogFragment {
            val frag = TemporaryPasswordDialogFragment()
            // Supply url input as an argument.
            val args = Bundle()
            args.putString("URL", url)
            args.putBoolean("ORANGE_DESIGN", orangeDesign)
            args.putBoolean("TABLET_MODE", tabletMode)
            args.putString("LOGIN", login)
            args.putInt("TYPE", type)

            frag.arguments = args
            return frag
        }

        private const val NOTSPECIFIED = -1
    }

    /**
     * The dialog compares the stored integer with value, so these numbers must match what callers
     * pass to newInstance.
     */
    enum class CASE(val value: Int) {
        TEMPORARY(1), EXPIRED(2), NOTCOMPLIANT(3)
    }
}
