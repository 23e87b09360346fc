/*
 * Shows the step asking the user to plug in the Wi-Fi repeater, and moves on to
 * PowerExtenderActivity when the button is tapped. Illustrations are loaded with Glide in onResume
 * and their drawables are cleared in onStop, so each return to the screen loads them again. For
 * repeater 6 the help text becomes a tappable link to AOMWallPlugActivity, and the illustration
 * uses two layers at 328 by 249. Other models use three layers at 328 by 205.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.addonmode.AOMWallPlugActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class PlugExtenderActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_61"

    override val trackingPage = TrackingPage.SMARTWIFI_REP_MODEREP_PLUG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_plug_extender)
        setTitle(R.string.wifi_repeater_plug_extender__header)

        // Navigate to next step when clicking on the button
        findViewById<View>(R.id.wifi_repeater_plug_extender__button).setOnClickListener { view -> openNextActivity() }

        val titleTextView = findViewById<TextView>(R.id.wifi_repeater_plug_extender__title)
        titleTextView.setBoldOrangeText(R.string.wifi_repeater_plug_extender__top_text)

        // In case of repeater 6, show the text inviting plug the repeater in wall plug
        if (WifiRepeaterConf.repeater6) {
            // Only on repeater 6 is the help text replaced, styled and made clickable. On other
            // models it keeps its layout content and gets no click handler.
            val wallPlugTextView = findViewById<TextView>(R.id.wifi_repeater_target__help)
            wallPlugTextView?.text = getString(R.string.wifi_repeater6_ap_plugin_text2)
            wallPlugTextView?.setBoldOrangeText()
            wallPlugTextView?.setOnClickListener {
                val videoRewindActivity = Intent(this, AOMWallPlugActivity::class.java)
                startActivity(videoRewindActivity)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Removing the drawables releases image memory while the screen is hidden. Because
        // onResume reloads them, loading must stay in onResume rather than onCreate.
        findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left1)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left2)?.setImageDrawable(null)
    }

    override fun onResume() {
        super.onResume()
        if (WifiRepeaterConf.repeater6) {
            // Repeater 6 does not use this image: hide it
            findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left1)?.visibility = View.GONE
            // The base picture is fitted into a 328 by 249 target, the size used for both repeater
            // 6 layers.
            val leftImageView = findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left)
            if (leftImageView != null) {
                Glide.with(this)
                        .load(R.drawable.re6_rw1)
                        .override(328, 249)
                        .fitCenter()
                        .into(leftImageView)
            }
            // The arrow overlay uses the same 328 by 249 size but no fitCenter, so Glide follows
            // the view's own scale type.
            val leftImageViewFL = findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left2)
            if (leftImageViewFL != null) {
                Glide.with(this)
                        .load(R.drawable.re6_rw1_fleches)
                        .override(328, 249)
                        .into(leftImageViewFL)
            }
        } else {
            // The bullet image is made visible here because the repeater 6 branch may have set it
            // to GONE, and the flag is read again on every resume.
            findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left1)?.visibility = View.VISIBLE
            val leftImageView = findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left)
            if (leftImageView != null) {
                Glide.with(this)
                        .load(R.drawable.re_repeteur_wifi_1)
                        .override(328, 205)
                        .fitCenter()
                        .into(leftImageView)
            }
            // This is the same view made visible above. It receives the bullet-point overlay,
            // stacked with the base and arrow images at 328 by 205.
            val leftImageViewPC = findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left1)
            if (leftImageViewPC != null) {
                Glide.with(this)
                        .load(R.drawable.re_repeteur_wifi_1_puces)
                        .override(328, 205)
                        .fitCenter()
                        .into(leftImageViewPC)
            }
            val leftImageViewFL = findViewById<ImageView>(R.id.wifi_repeater_plug_extender__top_image_left2)
            if (leftImageViewFL != null) {
                Glide.with(this)
                        .load(R.drawable.re_repeteur_wifi_1_fleches)
                        .override(328, 205)
                        .into(leftImageViewFL)
            }
        }
    }

    /**
     * Records the tracking event before starting PowerExtenderActivity. This activity is not
     * finished, so back navigation returns here.
     */
    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_PLUG_TO_NEXT)
        val powerExtenderActivity = Intent(this, PowerExtenderActivity::class.java)
        startActivity(powerExtenderActivity)
    }

    companion object {

        private val LOG_TAG = PlugExtenderActivity::class.java.name
    }

    /**
     * Overrides the base check to return false for this screen.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed() =  false
}
