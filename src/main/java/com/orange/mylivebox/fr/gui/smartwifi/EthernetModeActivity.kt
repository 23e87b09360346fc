/*
 * Shows the steps for installing the repeater in ethernet mode and ends that path by opening the
 * map. onCreate builds the screen and pushes MONWIFI_FIN for the INSTALLATION_REPETEUR_WIFI_AP
 * action that ChooseConnModeActivity opened with DEBUT. It also wires the finish button,
 * highlights the seven instruction labels and shows the current ssid. The two illustration images
 * are set to null in onStop and set again in onResume, so their drawables are held only while the
 * screen is visible.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.pushstats.PushStatsManager

import javax.inject.Inject

/**
 * Activity class to explain how to install device as a repeater (ethernet mode)
 */
class EthernetModeActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * Must be injected before onCreate reaches the MONWIFI_FIN push, or the lateinit access
     * throws.
     */
    @Inject
    lateinit var pushtStatManager: PushStatsManager

    /**
     * {@inheritDoc}
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean = false

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.smartwifi_ethernet_mode)

        setTitle(R.string.smartwifi_install__title_toolbar)

        // Sent from onCreate, so it fires once for each creation of the activity, including
        // re-creation by the system, and not on each resume.
        pushtStatManager.pushStat("MONWIFI", "INSTALLATION_REPETEUR_WIFI_AP", SCREEN_REF, "MONWIFI_FIN")

        val button = findViewById<Button>(R.id.smartwifi_ethernet__button)
        // Null-checked lookup: if the layout has no such button, no listener is set and the user
        // cannot move on from this screen.
        button?.setOnClickListener { this.finishInstallation() }

        // Colorize the instructions
        findViewById<TextView>(R.id.smartwifi_ethernet_mode_common__instructions_1__label).setBoldOrangeText()
        findViewById<TextView>(R.id.smartwifi_ethernet_mode_common__instructions_2__label).setBoldOrangeText()
        findViewById<TextView>(R.id.smartwifi_ethernet_mode_common__instructions_3__label).setBoldOrangeText()
        findViewById<GrdTextViewWithImagesInside>(R.id.smartwifi_ethernet_mode_common__instructions_4__label).setBoldOrangeText()
        findViewById<TextView>(R.id.smartwifi_ethernet_mode_common__instructions_5__label).setBoldOrangeText()
        findViewById<GrdTextViewWithImagesInside>(R.id.smartwifi_ethernet_mode_common__instructions_6__label).setBoldOrangeText()
        findViewById<GrdTextViewWithImagesInside>(R.id.smartwifi_ethernet_mode_common__instructions_7__label).setBoldOrangeText()
        // The ssid comes from the base class's mConnectivityInstance; if the view is missing, the
        // assignment is skipped.
        findViewById<TextView>(R.id.smartwifi_ethernet__central_text_2)?.let { it.text = mConnectivityInstance.ssid }
    }

    /**
     * {@inheritDoc}
     */
    override fun onStop() {
        super.onStop()
        //Unchain all images in ImageView
        findViewById<ImageView>(R.id.smartwifi_ethernet_mode_common__image1)?.setImageDrawable(null)
        // These two clears pair with the two reloads in onResume; adding an image means changing
        // both places.
        findViewById<ImageView>(R.id.smartwifi_ethernet_mode_common__image2)?.setImageDrawable(null)
    }

    /**
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        // Runs on every resume, so coming back from MapActivity records this page again.
        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEAP)
        showScreenRef(SCREEN_REF)

        //Reload image as they have been unchained on onStop
        findViewById<ImageView>(R.id.smartwifi_ethernet_mode_common__image1)?.setImageResource(R.drawable.repeteur_wifi_1_full)
        // Also runs on the first resume after onCreate, so the images are set even when no onStop
        // came before.
        findViewById<ImageView>(R.id.smartwifi_ethernet_mode_common__image2)?.setImageResource(R.drawable.repeteur_wifi_2_full)
    }

    /**
     * Support method to finish the installation
     */
    private fun finishInstallation() {
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEAP_TO_MAP)
        // This activity is not finished, so back from MapActivity returns here, unlike
        // FinalVictoryActivity, which calls finishAffinity.
        startActivity(Intent(this@EthernetModeActivity, MapActivity::class.java))
    }

    /**
     * Fix color for some text view
     */
    private fun colorTextView(textViewId: Int) {
        // Replaces the view's text with a styled copy of it in the brand orange from
        // VariousFormatter.generateStyledString; if the id is not found, nothing changes.
        val view = findViewById<TextView>(textViewId)
        view?.let {
            view.text = VariousFormatter.generateStyledString(view.text.toString(), ContextCompat.getColor(this@EthernetModeActivity, R.color.new_brand_orange))
        }

    }

    companion object {
        /**
         * Also sent as the page field of the closing MONWIFI_FIN push.
         */
        private const val SCREEN_REF = "REP_1000"
    }
}
