/*
 * Non-dismissable dialog showing the session-expired layout, with no button listeners attached
 * here.
 */
package me.garrera.garrera.initial_screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import me.garrera.garrera.R

/**
 * Dialog which indicates the customer that the session has expired
 */
class SessionExpiredFragment : DialogFragment() {

    companion object {
        /**
         * Fixed tag string available to callers when adding or finding this dialog.
         */
        const val TAG = "SessionExpiredFragment"
        fun newInstance(): SessionExpiredFragment {
            return SessionExpiredFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog!!.setCanceledOnTouchOutside(false)
        // Only the layout is inflated; no click listeners are set, so closing it depends on other
        // code.
        return inflater.inflate(R.layout.session_expired_fragment, container, false)
    }

    private fun cancelButtonPressed() {
        dismiss()
    }
}
