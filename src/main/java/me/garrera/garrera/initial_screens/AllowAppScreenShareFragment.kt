/*
 * Non-dismissable dialog shown during application screen sharing. Its cancel button ends the
 * session by broadcasting the same local event used when the session ends remotely, then closes
 * the dialog.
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
 * Dialog shown for application screen sharing, whose cancel button ends the session
 */
class AllowAppScreenShareFragment : DialogFragment() {

    private var cancelButton: Button? = null

    companion object {
        fun newInstance(): AllowAppScreenShareFragment {
            return AllowAppScreenShareFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog exists because the fragment is shown as a dialog; outside taps are ignored so
        // only the button closes it.
        dialog!!.setCanceledOnTouchOutside(false)
        val rootView = inflater.inflate(R.layout.allow_app_screen_share, container, false)
        setCancelButton(rootView)
        return rootView
    }

    /**
     * Defines process for cancel button click
     */
    private fun setCancelButton(rootView: View) {
        rootView.findViewById<Button>(R.id.allowAppScreenShareCancelButton).setOnClickListener {
            cancelButtonPressed()
        }
    }

    /**
     * Starts session end process
     */
    private fun cancelButtonPressed() {
        // Reuses the remote-end event so receivers run their normal session teardown.
        val intent = Intent(LocalNotification.OpenTokSessionDidEndedRemotely.event)
        // If the fragment is detached, activity is null and no broadcast is sent, but the dialog
        // is still dismissed.
        activity?.let {  LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        dismiss()
    }
}
