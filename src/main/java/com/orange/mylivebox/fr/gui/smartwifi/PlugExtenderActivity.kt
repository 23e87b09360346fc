/*
 * Screen of the extender setup flow that asks the user to plug in the extender and moves on to
 * PowerExtenderActivity when the button is tapped. onCreate builds the layout, styles the title
 * and starts a blinking fade on one of the top images. onResume loads the three top images with
 * Picasso, reports the screen reference and tracks the page view, and onStop clears those images
 * again. The images are therefore loaded on every resume and dropped on every stop.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import com.squareup.picasso.Picasso

class PlugExtenderActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private val LOG_TAG = PlugExtenderActivity::class.java.name
        private const val SCREEN_REF = "REP_61"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.smartwifi_plug_extender)
        setTitle(R.string.smartwifi_plug_extender__header)

        findViewById<View>(R.id.smartwifi_plug_extender__button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openNextActivity()
            }
        })

        findViewById<TextView>(R.id.smartwifi_plug_extender__title).setBoldOrangeText(R.string.smartwifi_plug_extender__top_text)
        // The fade goes from invisible to opaque in 250 ms and back again, repeating without end
        // after a 500 ms start delay.
        val fade = AlphaAnimation(0.0f, 1.0f)
        fade.duration = 250
        fade.interpolator = LinearInterpolator()
        fade.repeatCount = Animation.INFINITE
        fade.repeatMode = Animation.REVERSE
        fade.startOffset = 500

        // Nullable lookup: if the layout has no such view, no animation is started.
        val view : ImageView? = findViewById(R.id.smartwifi_plug_extender__top_image_left2)
        view?.startAnimation(fade)
    }

    override fun onStop() {
        super.onStop()
        findViewById<ImageView>(R.id.smartwifi_plug_extender__top_image_left)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.smartwifi_plug_extender__top_image_left1)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.smartwifi_plug_extender__top_image_left2)?.setImageDrawable(null)
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)

        findViewById<ImageView>(R.id.smartwifi_plug_extender__top_image_left)?.let {
            Picasso.get().load(R.drawable.re_repeteur_wifi_1).resize(328, 205).centerInside().into(it)
        }
        findViewById<ImageView>(R.id.smartwifi_plug_extender__top_image_left1)?.let {
            Picasso.get().load(R.drawable.re_repeteur_wifi_1_puces).resize(328, 205).centerInside().into(it)
        }
        findViewById<ImageView>(R.id.smartwifi_plug_extender__top_image_left2)?.let {
            // Unlike the two images above, this one is resized without centerInside.
            Picasso.get().load(R.drawable.re_repeteur_wifi_1_fleches).resize(328, 205).into(it)
        }

        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_PLUG)
    }

    /**
     * Records the tracking event before starting PowerExtenderActivity; this activity is not
     * finished, so it stays on the back stack.
     */
    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_PLUG_TO_NEXT)
        startActivity(Intent(this, PowerExtenderActivity::class.java))
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false
}
