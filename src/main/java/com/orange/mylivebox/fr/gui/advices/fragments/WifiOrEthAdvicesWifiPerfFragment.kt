/*
 * Shows one advice screen in one of two variants, chosen by the performance value found in its
 * arguments: a Wi-Fi variant when the value is positive and an Ethernet variant otherwise.
 * getInstance puts the value, device name and device id into the arguments bundle under the keys
 * that onCreate reads, and onCreate copies them into fields before onCreateView uses them. In the
 * Wi-Fi variant the second label opens the device detail activity for the stored id. On a
 * configuration change, the two guidelines are set again from dimension resources.
 */
package com.orange.mylivebox.fr.gui.advices.fragments

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Guideline
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.devices.ModelAndWifiPerfActivity
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class WifiOrEthAdvicesWifiPerfFragment : AbstractToothpickFragment() {

    /**
     * Only whether this value is above zero picks the layout variant. It stays 0 when the argument
     * is absent.
     */
    private var wifiPerf: Float = 0f
    private var deviceName: String = ""
    private var deviceId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or keys fall back to empty strings and 0. A fragment built without
        // getInstance therefore shows the Ethernet variant.
        this.deviceName = arguments?.getString(DEVICE_NAME, "") ?: ""
        this.deviceId = arguments?.getString(DEVICE_ID, "") ?: ""
        this.wifiPerf = arguments?.getFloat(WIFI_PERF, 0f) ?: 0f
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.wifi_or_eth_advices_fragment4,  container, false)

        // Only values above zero count as Wi-Fi. For example, 0f (the default) or -1f shows the
        // Ethernet title and hides label2.
        if (wifiPerf > 0) {
            // Wifi
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.text = resources.getString(R.string.wifi_advice_4__title)
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label1)?.text = resources.getString(R.string.wifi_advice_4__label1)
            // The format string gets the device name first, then the performance float.
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label2)?.text = String.format(resources.getString(R.string.wifi_advice_4__label2), deviceName, wifiPerf)
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label2)?.let {
                it.setBoldOrangeText()
            }
            // The extra key deviceID differs in case from this fragment's own argument key
            // deviceId.
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label2)?.setOnClickListener{
                val intent = Intent(activity, ModelAndWifiPerfActivity::class.java)
                intent.putExtra("deviceID", deviceId)
                startActivity(intent)
            }
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label2)?.visibility = View.VISIBLE
        } else {
            // Ethernet
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__title)?.text = resources.getString(R.string.ethernet_advice_3__title)
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label1)?.text = resources.getString(R.string.wifi_advice_4__label)
            // GONE removes label2 from the layout, so it takes no space below the Ethernet text.
            view.findViewById<AppCompatTextView>(R.id.wifi_or_eth_advices__label2)?.visibility = View.GONE
        }

        return view
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Resources are read again here so that values matching the new configuration are applied
        // to the existing view.
        this.activity?.runOnUiThread {
            val valueGuidelineLeft = TypedValue()
            // The dimension is read as a raw float rather than a pixel size, because
            // setGuidelinePercent takes a ratio.
            resources.getValue(R.dimen.wifi_eth_advices_side_guide_tab_left, valueGuidelineLeft, true);
            val valueGuidelineRight = TypedValue()
            resources.getValue(R.dimen.wifi_eth_advices_side_guide_tab_right, valueGuidelineRight, true)

            this.view!!.findViewById<Guideline>(R.id.guideline_1)?.setGuidelinePercent(valueGuidelineLeft.float)
            this.view!!.findViewById<Guideline>(R.id.guideline_2)?.setGuidelinePercent(valueGuidelineRight.float)
        }
    }

    companion object {
        private const val DEVICE_NAME = "deviceName"
        private const val DEVICE_ID = "deviceId"
        private const val WIFI_PERF = "wifiPerf"
        /**
         * All three values go into the arguments bundle, which the system restores when it
         * recreates the fragment. They are not passed as constructor parameters.
         */
        fun getInstance(wifiPerf: Float, deviceName: String, deviceId: String) = WifiOrEthAdvicesWifiPerfFragment().apply {
            arguments = Bundle().apply {
                putFloat(WIFI_PERF, wifiPerf)
                putString(DEVICE_NAME, deviceName)
                putString(DEVICE_ID, deviceId)
            }
        }
    }
}
