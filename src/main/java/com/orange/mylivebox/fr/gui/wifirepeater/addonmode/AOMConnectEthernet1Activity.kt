/*
 * Shows the first Ethernet connection step of the add-on mode flow. onCreate sets up the layout,
 * title and styled text, and points the next button at AOMConnectEthernet2Activity. It then calls
 * initFormFactor, which picks the two illustrations from the box form factor reported by the
 * injected connectivity manager.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

import javax.inject.Inject

class AOMConnectEthernet1Activity : AbstractWiFiRepeaterActivity() {

    @Inject
    lateinit var connectivity: ILiveboxConnectivityManager

    override val screenReference: String
        get() = "REP_74"

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.aom_connect_ethernet1)
        setTitle(R.string.repeater6_title)
        // The safe calls turn each step into a no-op when the layout has no view with that id.
        findViewById<TextView>(R.id.aom_connect_ethernet1_text)?.setBoldOrangeText()
        // The activity is not finished here, so this screen stays on the back stack under the next
        // step.
        findViewById<Button>(R.id.aom_connect_ethernet1_next)?.setOnClickListener {
            val intent = Intent(this, AOMConnectEthernet2Activity::class.java)
            startActivity(intent)
        }
        // Runs after the layout is set, since it looks up the two image views in it.
        initFormFactor()
    }

    private fun initFormFactor() {
        // When connectivity.livebox is null, the form factor falls back to FORMFACTOR_LB5, so the
        // lb5 drawables are the default. The lateinit connectivity field must be injected by now,
        // or reading it throws.
        val formFactor = connectivity.livebox?.formFactor ?: LiveboxFormFactor.FORMFACTOR_LB5
        if (formFactor == LiveboxFormFactor.FORMFACTOR_LB5) {
            findViewById<ImageView>(R.id.aom_connect_ethernet1_image1)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_ad1_lb5))
            findViewById<ImageView>(R.id.aom_connect_ethernet1_image2)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_ad1_lb5_fleches))
        } else {
            findViewById<ImageView>(R.id.aom_connect_ethernet1_image1)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_ad1_lb4))
            findViewById<ImageView>(R.id.aom_connect_ethernet1_image2)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_ad1_lb4_fleches))
        }
    }
}
