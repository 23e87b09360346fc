/*
 * Non-dismissable dialog that only shows the connecting layout, with no buttons wired, so other
 * code has to dismiss it.
 */
package me.garrera.garrera.initial_screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import me.garrera.garrera.R

/**
 * Dialog which indicates the customer that the session is connecting
 */
class ConnectingFragment : DialogFragment() {

    companion object {
        fun newInstance(): ConnectingFragment {
            return ConnectingFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Outside taps are ignored so the dialog stays until it is dismissed in code.
        dialog!!.setCanceledOnTouchOutside(false)
        return inflater.inflate(R.layout.connecting_fragment, container, false)
    }
}
