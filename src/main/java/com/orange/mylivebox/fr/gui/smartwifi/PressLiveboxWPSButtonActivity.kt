/*
 * Asks the user to press the WPS button on the Livebox, showing a blinking LED view and
 * orange-styled instruction text, and then moves to PressWPSButtonActivity. Unlike the
 * neighbouring screens it loads nothing through Picasso and overrides no onStop, so whatever the
 * layout shows stays in place. The next screen is started with flags that bring back an existing
 * instance instead of stacking a new one.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

class PressLiveboxWPSButtonActivity : AbstractGrdToothpickFragmentActivity() {
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_press_livebox_wps_button)
        setTitle(R.string.smartwifi_press_wps__header)

        val button = findViewById<Button>(R.id.smartwifi_press_livebox_wps__button)
        button.setOnClickListener { openNextActivity() }

        val topText = findViewById<TextView>(R.id.smartwifi_press_livebox_wps__title)
        // The raw string and the orange brand colour go to generateStyledString, and its styled
        // result replaces the title text.
        topText.text = VariousFormatter.generateStyledString(getString(R.string.smartwifi_press_livebox_wps__top_text),
                resources.getColor(R.color.new_brand_orange))

        val led = findViewById<View>(R.id.smartwifi_press_livebox_wps__top_image_left2)
        // Animation definition
        val blinkAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 250 //You can manage the blinking time with this parameter
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            startOffset = 500
        }

        // After a 500 ms start offset, the LED fades in over 250 ms and back out over 250 ms,
        // repeating indefinitely until the view is gone.
        led.startAnimation(blinkAnimation)
    }

    override fun onResume() {
        super.onResume()

        addHomeAsUp()
        showScreenRef(SCREEN_REF)

        // track() runs on every resume, so coming back to this screen records another page view.
        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_WPS_LB)
    }


    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_WPS_LB_TO_NEXT)
        val intent = Intent(this, PressWPSButtonActivity::class.java)
        // With CLEAR_TOP plus SINGLE_TOP, if PressWPSButtonActivity is already in the task, every
        // activity above it, this one included, is finished and that instance receives the intent
        // through onNewIntent instead of being recreated. If it is not in the task, a new instance
        // is started normally.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    companion object {
        private val LOG_TAG = PressLiveboxWPSButtonActivity::class.java.name
        private const val SCREEN_REF = "REP_73"
    }
}
