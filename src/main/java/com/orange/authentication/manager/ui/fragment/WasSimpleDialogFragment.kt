/*
 * Shows one alert dialog whose content and buttons depend on a style name stored in the fragment
 * arguments. Four companion factories fill those arguments: plain title and message, airplane
 * mode, no network, and waiting with no title. onCreateDialog reads the arguments back and maps
 * the style name to DIALOG_STYLE. A when block then sets the buttons or the progress view. For the
 * airplane and no-network styles it also reports the error through AuthenticationController, and
 * for no network it sends a feature event as well. The same cancelable flag decides whether a
 * touch outside closes the dialog.
 */
package com.orange.authentication.manager.ui.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiErrorData
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiTFFeatures
import com.orange.authentication.manager.highLevelApi.client.api.HighLevelAuthenticationApiErrorData
import com.orange.authentication.manager.ui.SdkSession
import com.orange.authentication.manager.ui.ThemeStyler
import com.orange.authentication.manager.ui.login.AuthenticationController

class WasSimpleDialogFragment : DialogFragment() {

    private var title: String? = null
    private var message: String? = null
    private var style: DIALOG_STYLE = DIALOG_STYLE.OTHER

    /**
     * The getter builds a new listener on each access; the listener does nothing, so a button
     * using it only closes the dialog, as AlertDialog does after a button click.
     */
    val emptyClickListener: DialogInterface.OnClickListener
        get() = DialogInterface.OnClickListener { _, _ -> }

    //Click settings listener
    val settingsClickListener: DialogInterface.OnClickListener
        get() = object : DialogInterface.OnClickListener {
            // Opens the system settings screen in a new task; the airplane dialog's positive
            // button uses this listener.
            override fun onClick(dialog: DialogInterface, which: Int) {
                val intent = Intent(Settings.ACTION_SETTINGS)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                requireContext().startActivity(intent)
            }
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        arguments?.apply {
            title = getString(WAS_DIALOG_TITLE)
            message = getString(WAS_DIALOG_MESSAGE)
            // A missing action keeps OTHER, as with newInstance; a string that is not a
            // DIALOG_STYLE constant name makes valueOf throw IllegalArgumentException.
            getString(WAS_DIALOG_ACTION)?.let {
                style = DIALOG_STYLE.valueOf(it)
            }
        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(
            requireContext(),
            ThemeStyler.getDialogTheme()
        )
        // Waiting dialogs get no title argument, so the title is null for them.
        builder.setTitle(title)
        builder.setMessage(message)

        // Only WAITING leaves this false, so only a waiting dialog stays open on an outside touch.
        var cancelable = false
        when (style) {
            DIALOG_STYLE.AIRPLANE ->{
                // This report runs each time the dialog is built, including when the fragment is
                // recreated, and not when the user taps a button.
                AuthenticationController.showAirplaneModeError(requireContext().applicationContext)
                builder.setPositiveButton(requireContext().getString(R.string.wass_dialog_airplane_parameters), settingsClickListener)
                builder.setNegativeButton(requireContext().getString(R.string.wass_dialog_airplane_close), emptyClickListener)
                cancelable = true
            }
            DIALOG_STYLE.WAITING -> {
                //progress bar
                builder.setView(R.layout.was_sdk_progress)
                // The builder offers no buttons here, and back-key cancelling is turned off on the
                // builder, leaving only the spinner layout.
                builder.setCancelable(false)
            }
            DIALOG_STYLE.NONETWORK -> {
                cancelable=true
                builder.setPositiveButton(requireContext().getString(R.string.wass_dialog_airplane_close), emptyClickListener)
                // As in the airplane case, both reports happen when the dialog is built: first a
                // feature event, then an error carrying the NOCONNECTIVITY code.
                SdkSession.getInstance().sendFeatureEvent(ClientAuthenticationApiTFFeatures.FeatureEventValue.isNoConnectivity.value)
                AuthenticationController.showError(requireContext().applicationContext, R.string.wass_dialog_noconnectivity_message, ClientAuthenticationApiErrorData.HighLevelError(
                        HighLevelAuthenticationApiErrorData.NOCONNECTIVITY))
            }
            DIALOG_STYLE.OTHER-> {
                cancelable=true
                builder.setPositiveButton(requireContext().getString(R.string.wass_dialog_airplane_close), emptyClickListener)
            }
            else -> {
                cancelable = true
            }
        }

        // 3. Get the AlertDialog from create()
        val dialog: AlertDialog = builder.create()

        dialog.setCanceledOnTouchOutside(cancelable)

        return dialog
    }

    companion object {
        private const val WAS_DIALOG_TITLE = "WAS_DIALOG_TITLE"
        private const val WAS_DIALOG_MESSAGE = "WAS_DIALOG_MESSAGE"
        private const val WAS_DIALOG_ACTION = "WAS_DIALOG_ACTION"

        @JvmStatic
        fun newInstance(title: String, message: String): WasSimpleDialogFragment {
            val frag = WasSimpleDialogFragment()
            val args = Bundle()
            args.putString(WAS_DIALOG_TITLE, title)
            args.putString(WAS_DIALOG_MESSAGE, message)
            frag.arguments = args
            return frag
        }

        @JvmStatic
        fun newAirplaneInstance(applicationContext: Context): WasSimpleDialogFragment {
            val frag = WasSimpleDialogFragment()
            val args = Bundle()
            args.putString(WAS_DIALOG_TITLE, applicationContext.getString(R.string.wass_dialog_airplane_title))
            args.putString(WAS_DIALOG_MESSAGE, applicationContext.getString(R.string.wass_dialog_airplane_message))
            args.putString(WAS_DIALOG_ACTION, DIALOG_STYLE.AIRPLANE.name)
            frag.arguments = args
            return frag
        }

        @JvmStatic
        fun newNoNetworkInstance(applicationContext: Context): WasSimpleDialogFragment {
            val frag = WasSimpleDialogFragment()
            val args = Bundle()
            // Reuses the airplane title with the no-connectivity message.
            args.putString(WAS_DIALOG_TITLE, applicationContext.getString(R.string.wass_dialog_airplane_title))
            args.putString(WAS_DIALOG_MESSAGE, applicationContext.getString(R.string.wass_dialog_noconnectivity_message))
            args.putString(WAS_DIALOG_ACTION, DIALOG_STYLE.NONETWORK.name)
            frag.arguments = args
            return frag
        }

        @JvmStatic
        fun newWaitingInstance(message: String): WasSimpleDialogFragment {
            val frag = WasSimpleDialogFragment()
            val args = Bundle()
            args.putString(WAS_DIALOG_MESSAGE, message)
            args.putString(WAS_DIALOG_ACTION, DIALOG_STYLE.WAITING.name)
            frag.arguments = args
            return frag
        }

        /**
         * Constant names are stored as strings in the arguments and read back with valueOf, so
         * renaming a constant changes which arguments still parse.
         */
        enum class DIALOG_STYLE {AIRPLANE, WAITING, NONETWORK, OTHER}
    }
}
