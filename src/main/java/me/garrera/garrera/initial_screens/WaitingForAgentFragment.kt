/*
 * Non-dismissable dialog shown while the customer waits for an agent. Its cancel button ends the
 * session through the remote-end local broadcast and then closes the dialog.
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
 * Dialog which indicates that the customer is currently waiting for agent
 */
class WaitingForAgentFragment : DialogFragment() {

    companion object {
        /**
         * Fixed tag string available to callers when adding or finding this dialog.
         */
        const val TAG = "WaitingForAgentFragment"
        fun newInstance(): WaitingForAgentFragment {
            return WaitingForAgentFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCanceledOnTouchOutside(false)
        val rootView = inflater.inflate(R.layout.waiting_for_agent, container, false)
        // Cancel is the only control wired; outside taps are ignored above.
        rootView.findViewById<Button>(R.id.waitingForAgentCancelButton).setOnClickListener { cancelButtonPressed() }
        return rootView
    }

    /**
     * Ends the session by broadcasting that it has ended remotely
     */
    private fun cancelButtonPressed() {
        // Sends the same event as the app screen-share dialog's cancel, so both trigger the same
        // teardown.
        val intent = Intent(LocalNotification.OpenTokSessionDidEndedRemotely.event)
        activity?.let {  LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        dismiss()
    }
}
