/*
 * Non-dismissable exit dialog with two buttons. Cancel only closes it; continue broadcasts the
 * internet-connection retry event locally and then closes it.
 */
package me.garrera.garrera.initial_screens

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import me.garrera.garrera.R
import me.garrera.garrera.utils.LocalNotification

/**
 * Dialog for exiting the session
 */
class ExitSessionFragment : DialogFragment() {

    companion object {
        fun newInstance(): ExitSessionFragment {
            return ExitSessionFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCanceledOnTouchOutside(false)
        val rootView = inflater.inflate(R.layout.exit_dialog_layout, container, false)
        rootView.findViewById<Button>(R.id.exitSessionCancelButtonDialog).setOnClickListener { cancelButtonPressed() }
        // The continue button is handled by retryButtonPressed, so pressing it sends the retry
        // event rather than an exit event.
        rootView.findViewById<Button>(R.id.exitSessionContinueButton).setOnClickListener { retryButtonPressed() }
        return rootView
    }

    /**
     * Closes the dialog without sending any event, leaving the session unchanged.
     */
    private fun cancelButtonPressed() {
        dismiss()
    }

    private fun retryButtonPressed() {
        // Receivers of InternetConnectionRetryButton decide what continuing means; this dialog
        // only signals it.
        val intent = Intent(LocalNotification.InternetConnectionRetryButton.event)
        activity?.let {  LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        dismiss()
    }
}
