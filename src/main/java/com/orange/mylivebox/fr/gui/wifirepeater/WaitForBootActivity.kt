/*
 * Shows a waiting screen while the repeater boots, then sends the user to the next pairing step.
 * onCreate copies the repositioning flag into isAlreadyInstalled and picks images and texts
 * depending on WifiRepeaterConf.repeater6. For that model, it also makes one image blink. The
 * button chooses its destination from isAlreadyInstalled and the size of the initial repeater
 * list.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class WaitForBootActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference: String = "REP_64"
    /**
     * This screen has no tracking page, unlike the other repeater screens.
     */
    override var trackingPage: TrackingPage? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.wifi_repeater_wait_for_boot)

        // Must run before the click listener fires, because the route chosen below reads
        // isAlreadyInstalled.
        isAlreadyInstalled = WifiRepeaterConf.repositioning

        setTitle(R.string.wifi_repeater_wait_boot__header)

        findViewById<ImageView>(R.id.wifi_repeater_wait_boot__image)?.let {
            // Glide decodes the drawable at 328 by 205 pixels and scales it to fit the view.
            Glide.with(this).load(R.drawable.re_repeteur_wifi_3).override(328, 205).fitCenter().into(it)
        }

        if (WifiRepeaterConf.repeater6) {
            findViewById<ImageView>(R.id.wifi_repeater_wait_boot__image1_repeater6)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_wait_boot__image2_repeater6)?.visibility = View.VISIBLE
            // INVISIBLE hides the generic repeater image but keeps its space in the layout, while
            // the else branch uses GONE for the model-specific images.
            findViewById<ImageView>(R.id.wifi_repeater_wait_boot__image_repeater)?.visibility = View.INVISIBLE
            (findViewById(R.id.wifi_repeater_wait_boot__title) as? GrdTextViewWithImagesInside)
                    ?.text = getString(R.string.wifi_repeater6_wait_boot__top_text)
            (findViewById(R.id.wifi_repeater_wait_boot__message) as? TextView)
                    ?.text = getString(R.string.wifi_repeater_wait_boot__help)

            // Fades the second image from transparent to opaque over 250 ms, then back, forever.
            // The first fade starts after 500 ms, so one full blink lasts 500 ms.
            val anim = AlphaAnimation(0.0f, 1.0f)
            anim.duration = 250
            anim.interpolator = LinearInterpolator()
            anim.repeatCount = Animation.INFINITE
            anim.repeatMode = Animation.REVERSE
            anim.startOffset = 500
            (findViewById(R.id.wifi_repeater_wait_boot__image2_repeater6) as? ImageView)
                    ?.startAnimation(anim)

        } else {
            findViewById<ImageView>(R.id.wifi_repeater_wait_boot__image1_repeater6)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_repeater_wait_boot__image2_repeater6)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_repeater_wait_boot__image_repeater)?.visibility = View.VISIBLE
        }

        (findViewById(R.id.wifi_repeater_wait_boot__title) as? GrdTextViewWithImagesInside)?.let {
            it.setBoldOrangeText()
        }

        (findViewById(R.id.wifi_repeater_wait_for_boot__button) as Button)
                .setOnClickListener {
                    // Already installed with at least one initial repeater goes to
                    // PairingMeshActivity; already installed with an empty list goes to
                    // PairingActivity; a new install goes to PressWPSButtonActivity.
                    val intent = if (isAlreadyInstalled && WifiRepeaterConf.initialRepeaterList.size > 0) {
                        Intent(this@WaitForBootActivity, PairingMeshActivity::class.java)
                    } else if (isAlreadyInstalled) {
                        Intent(this@WaitForBootActivity, PairingActivity::class.java)
                    } else {
                        Intent(this@WaitForBootActivity, PressWPSButtonActivity::class.java)
                    }
                    // This screen is not finished, so Back returns to the waiting screen.
                    startActivity(intent)
                }
    }

    /**
     * Returning false disables the base class's default Livebox-left behaviour while waiting for
     * the boot.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }
}
