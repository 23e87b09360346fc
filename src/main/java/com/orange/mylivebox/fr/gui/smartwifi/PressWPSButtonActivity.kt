/*
 * Asks the user to press the WPS button on the repeater and leads to PairingActivity. It is
 * reached from WaitForBootActivity by a plain start, and from PressLiveboxWPSButtonActivity with
 * flags that reuse an existing instance. onCreate sets the text and starts the blink on the second
 * image, onResume tracks the page and loads both images with Picasso, and onStop clears them. An
 * onResume must therefore follow each stop for the images to show again.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger
import com.squareup.picasso.Picasso

class PressWPSButtonActivity : AbstractGrdToothpickFragmentActivity() {
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_press_wps_button)
        setTitle(R.string.smartwifi_press_wps__header)

        val button = findViewById<Button>(R.id.smartwifi_press_wps__button)
        button.setOnClickListener { openNextActivity() }

        val topText = findViewById<TextView>(R.id.smartwifi_press_wps__title)
        topText.setBoldOrangeText(R.string.smartwifi_press_wps__top_text)

        // Animation definition
        val blinkAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 250 //You can manage the blinking time with this parameter
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            startOffset = 500
        }

        // After a 500 ms start offset, alpha goes from 0 to 1 in 250 ms and back in 250 ms,
        // repeating indefinitely. It is started before onResume puts an image into this view.
        findViewById<ImageView>(R.id.smartwifi_press_wps__top_image_left2)?.startAnimation(blinkAnimation)
    }

    override fun onStop() {
        super.onStop()
        // Clears the drawables that onResume set, so the views hold no bitmap while the screen is
        // hidden.
        findViewById<ImageView>(R.id.smartwifi_press_wps__top_image_left).setImageDrawable(null)
        findViewById<ImageView>(R.id.smartwifi_press_wps__top_image_left2).setImageDrawable(null)
    }

    override fun onResume() {
        super.onResume()

        addHomeAsUp()
        showScreenRef(SCREEN_REF)

        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_WPS_REP)

        findViewById<ImageView>(R.id.smartwifi_press_wps__top_image_left)?.let {
            // fit() waits for the view's measured size before loading, and centerInside() keeps
            // the whole image visible inside it.
            Picasso.get().load(R.drawable.re_repeteur_wifi_4).fit().centerInside().into(it)
        }

        findViewById<ImageView>(R.id.smartwifi_press_wps__top_image_left2)?.let {
            Picasso.get().load(R.drawable.re_repeteur_wifi_4_fleches).fit().centerInside().into(it)
        }
    }

    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        // PairingActivity is the screen whose stored WPS-tries counter PresentationActivity resets
        // to 0.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_WPS_REP_TO_NEXT)
        val intent = Intent(this, PairingActivity::class.java)
        startActivity(intent)
    }

    companion object {
        private val LOG_TAG = PressWPSButtonActivity::class.java.name
        private const val SCREEN_REF = "REP_72"
    }
}
