/*
 * Shows the map bubble for a failed Wi-Fi state by adding its own layout inside the base bubble
 * container. The label includes the last stored Wi-Fi auto-diagnosis error for the current livebox
 * when one exists, and falls back to a generic text otherwise. The repair button opens the Wi-Fi
 * diagnosis screen and then closes the bubble.
 */
package com.orange.mylivebox.fr.gui.map.bubbles

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.WifiDiagnosisActivity
import com.orange.mylivebox.fr.utils.setBoldBlackText
import javax.inject.Inject

class BubbleInfoWifiKoFragment(arrowUpOrientation: Boolean = false) : BubbleInfoFragment(arrowUpOrientation) {
    private lateinit var bubbleInfoWifiKoView: ScrollView

    @Inject
    lateinit var mStorage: IStorage

    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view is created first and is what gets returned; the Wi-Fi KO layout is only
        // added as a child of bubbleInfoContainer.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        retainInstance = true

        // attachToRoot is false because the view is added to bubbleInfoContainer by hand on the
        // next step.
        bubbleInfoWifiKoView = inflater.inflate(R.layout.bubble_info_wifi_ko, container, false) as ScrollView

        bubbleInfoContainer.addView(bubbleInfoWifiKoView)

        val liveboxId = mConnectivityInstance.getLiveboxId()
        // A null or empty livebox id skips the storage lookup entirely, so the generic label is
        // shown.
        val lastError: String? = if (!liveboxId.isNullOrEmpty()) {
            // For example, livebox id "ABC" gives the key "WIFILAN_AUTODIAG_LAST_ERROR_ABC".
            val lastErrorKey = "WIFILAN_AUTODIAG_LAST_ERROR_%s".format(liveboxId)
            mStorage.getStringForKey(lastErrorKey)
        } else null

        bubbleInfoWifiKoView.findViewById<TextView>(R.id.bubble_wifi_ko_label)?.apply {
            // An error that is stored but blank is treated the same as a missing one.
            if (lastError.isNullOrBlank()) {
                text = getString(R.string.map_bubble_wifi_ko_label)
            } else {
                text = getString(R.string.map_bubble_wifi_ko_label_dyn, lastError)
            }
            setBoldBlackText()
        }

        bubbleInfoWifiKoView.findViewById<Button>(R.id.bubble_wifi_ko_repair_button)?.setOnClickListener {
            // The click listener already runs on the UI thread, so runOnUiThread starts the
            // activity at once, before closeFragment; with no attached activity only the close
            // happens.
            activity?.runOnUiThread {
                val intent = Intent(activity, WifiDiagnosisActivity::class.java)
                startActivity(intent)
            }
            closeFragment()
        }

        return view
    }
}
