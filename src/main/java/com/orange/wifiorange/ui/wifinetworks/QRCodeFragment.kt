/*
 * Shows a key taken from a scanned QR code and lets the user connect with it. The key travels in
 * the fragment arguments, set by newInstance. Pressing connect stores the raw form of that key on
 * the current access point held by WifiNetworkListManager. It then replaces this screen with
 * WaitConnectionFragment.
 */
package com.orange.wifiorange.ui.wifinetworks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.wifiorange.lib.WifiNetworkListManager
import com.orange.wifiorange.lib.utils.DisplayFormatter

/**
 * Displays the key read from a QR code and connects with it
 */
class QRCodeFragment : AbstractToothpickFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_qr_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val confirmView : TextView? = view.findViewById(R.id.qr_code_confirm)
        if (confirmView!=null) {
            confirmView.setBoldOrangeText(R.string.qr_code_confirm)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = activity as? AbstractGrdToothpickFragmentActivity
        activity?.showScreenRef("W_11")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view already exists at this point because onViewCreated has run. If the fragment was
        // built without newInstance, the argument is null and the text shows nothing.
        val viewText : TextView? = requireView().findViewById(R.id.qr_code_key)
        if (viewText!=null) {
            viewText.text = arguments?.getString(QRCODE_KEY)
        }
        val viewButton : Button? = requireView().findViewById(R.id.qr_code_connect)
        viewButton?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val key = arguments?.getString(QRCODE_KEY)
        // With no selected access point there is nothing to attach the key to, so the click does
        // nothing and the screen stays.
        if (WifiNetworkListManager.getInstance()?.accessPoint != null) {
            // The displayed key goes through DisplayFormatter.getRawKey before being stored, so
            // what is saved is the raw form, not the display text.
            WifiNetworkListManager.getInstance()?.accessPoint?.key = DisplayFormatter.getRawKey(key)

            val waitConnexionFragment = WaitConnectionFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.livebox_connection_frame_layout, waitConnexionFragment)
                .addToBackStack(javaClass.simpleName)
                .commit()
        }
    }

    companion object {
        private const val QRCODE_KEY = "qrcode"

        /**
         * Use this factory rather than the constructor; it is the only place that puts the key
         * under QRCODE_KEY, which both onActivityCreated and onClick read.
         */
        fun newInstance(key: String): QRCodeFragment {
            return QRCodeFragment().apply {
                arguments = Bundle().apply {
                    putString(QRCODE_KEY, key)
                }
            }
        }
    }
}
