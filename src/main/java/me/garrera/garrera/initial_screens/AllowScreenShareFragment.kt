/*
 * Non-dismissable dialog asking the customer to allow or deny screen sharing. Each button sends a
 * local broadcast through LocalBroadcastManager and dismisses the dialog. Allow sends
 * AllowScreenShareButton; cancel and deny both send DenyScreenShareButton, so receivers cannot
 * tell those two apart.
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
 * Dialog which lets the customer allow or deny screen sharing
 */
class AllowScreenShareFragment : DialogFragment() {

    companion object {
        fun newInstance(): AllowScreenShareFragment {
            return AllowScreenShareFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Outside taps are ignored so the customer must choose one of the buttons.
        dialog!!.setCanceledOnTouchOutside(false)
        val rootView = inflater.inflate(R.layout.allow_screen_share, container, false)
        // The three buttons are wired independently; each id must exist in allow_screen_share or
        // findViewById returns null and the call fails.
        setCancelButton(rootView)
        setAllowButton(rootView)
        setDenyButton(rootView)
        return rootView
    }

    /**
     * Defines process for cancel button click
     */
    private fun setCancelButton(rootView: View) {
        rootView.findViewById<Button>(R.id.allowScreenShareCancelButton).setOnClickListener {
            cancelButtonPressed()
        }
    }

    /**
     * Denies screen sharing
     */
    private fun cancelButtonPressed() {
        // Same event as the deny button, so cancelling counts as a denial.
        val intent = Intent(LocalNotification.DenyScreenShareButton.event)
        activity?.let {  LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        dismiss()
    }

    /**
     * Defines process for allow button click
     */
    private fun setAllowButton(rootView: View) {
        rootView.findViewById<Button>(R.id.screen_share_allow_button).setOnClickListener {
            allowButtonPressed()
        }
    }

    /**
     * Allow screen sharing
     */
    private fun allowButtonPressed(){
        val intent = Intent(LocalNotification.AllowScreenShareButton.event)
        // The broadcast stays inside the app process; when the fragment is detached, nothing is
        // sent but the dialog still closes.
        activity?.let {  LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        dismiss()
    }

    /**
     * Defines process for deny button click
     */
    private fun setDenyButton(rootView: View) {
        rootView.findViewById<Button>(R.id.screen_share_deny_button).setOnClickListener {
            denyButtonPressed()
        }
    }

    /**
     * Do not allow sharing screen
     */
    private fun denyButtonPressed(){
        // Identical to cancelButtonPressed in effect.
        val intent = Intent(LocalNotification.DenyScreenShareButton.event)
        activity?.let {  LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
        dismiss()
    }
}
