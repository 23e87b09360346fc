/*
 * Shows a one-time help screen before the first QR scan, with a message chosen by the Livebox
 * model saved in the injected configuration. Pressing OK records in GlobalSettings that the first
 * scan has been introduced. It then replaces the connection frame with QRScanFragment and keeps
 * this screen on the back stack, so Back returns here.
 */
package com.orange.wifiorange.ui.wifinetworks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.wifiorange.core.GlobalSettings
import javax.inject.Inject

/**
 * Fragment shown before the first QR code scan
 */
class FirstTimeQRScanFragment : AbstractToothpickFragment(), View.OnClickListener {

    /**
     * To Inject
     */
    @Inject
    lateinit var mAppConfiguration: IGrdConfiguration

    /**
     * Inflates the help layout without attaching it, leaving that to the fragment manager.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_qr_scan_first_time, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The message depends on the selected model: LIVEBOX_MIB4 gets the lb4 text and
        // LIVEBOX_LB5 gets the lb4 fiber text. Any other result from the getter falls through to
        // the generic message.
        when {
            mAppConfiguration.getSeletectedLiveboxType() == IGrdConfiguration.LiveboxType.LIVEBOX_MIB4 -> {
                requireView().findViewById<TextView>(R.id.fragment_qr_scan_first_time_confirm)?.let { it.setBoldOrangeText(R.string.qr_scan_first_help_message_lb4) }
            }
            mAppConfiguration.getSeletectedLiveboxType() == IGrdConfiguration.LiveboxType.LIVEBOX_LB5 -> {
                requireView().findViewById<TextView>(R.id.fragment_qr_scan_first_time_confirm)?.let { it.setBoldOrangeText(R.string.qr_scan_first_help_message_lb4_fiber) }
            }
            else -> {
                requireView().findViewById<TextView>(R.id.fragment_qr_scan_first_time_confirm)?.let { it.setBoldOrangeText(R.string.qr_scan_first_help_message) }
            }
        }
    }

    /**
     * The screen reference is reported only when the host is an
     * AbstractGrdToothpickFragmentActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as? AbstractGrdToothpickFragmentActivity)?.showScreenRef("W_10")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view may be null at this point, so the OK button is wired only when a view exists,
        // and it is the only view given this listener.
        view?.let {
            it.findViewById<View>(R.id.fragment_qr_scan_first_time_button_ok)?.setOnClickListener(this)
        }
        activity?.setTitle(R.string.connection_title)
    }

    /**
     * Clicks are dispatched by view id, and ids other than the OK button are ignored. Nothing
     * happens at all when no activity is attached.
     */
    override fun onClick(v: View) {
        activity?.let { _ ->
            when (v.id) {
                R.id.fragment_qr_scan_first_time_button_ok -> {
                    // The flag is written before the transaction, so it is recorded even if no
                    // fragment manager is available to navigate.
                    GlobalSettings.getInstance().setNotFirstQRCodeScan()
                    val fm = activity?.supportFragmentManager
                    val nextFragment: Fragment = QRScanFragment()

                    // Adding to the back stack under this class's name lets Back return from the
                    // scanner to this help screen.
                    fm?.beginTransaction()
                            ?.replace(R.id.livebox_connection_frame_layout, nextFragment)
                            ?.addToBackStack(javaClass.simpleName)
                            ?.commit()
                }
            }
        }
    }

}
