/*
 * Shows a repeater setup step with two stacked images, one of them blinking, and a button that
 * leads on to WaitForBootActivity. onCreate builds the layout, the styled title and the blink
 * animation once. onResume records the page view and loads both images through Picasso, and onStop
 * clears them again, so the images are reloaded every time the screen comes back into view. A
 * button tap logs, tracks an event and starts the next screen, leaving this one on the back stack.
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

class PowerExtenderActivity : AbstractGrdToothpickFragmentActivity() {
    /**
     * Returns false to the base-class hook, as WaitForBootActivity and both WPS screens do, while
     * PresentationActivity and SmartWiFiInstallActivity keep the inherited value.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_power_extender)
        setTitle(R.string.smartwifi_power_extender__header)

        findViewById<View>(R.id.smartwifi_power_extender__button).setOnClickListener {
            openNextActivity()
        }

        val topText = findViewById<TextView>(R.id.smartwifi_power_extender__title)
        topText.setBoldOrangeText(R.string.smartwifi_power_extender__top_text)

        // Animation definition
        val blinkAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 250 //You can manage the blinking time with this parameter
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            startOffset = 500
        }

        // Once the 500 ms start offset has passed, alpha rises from 0 to 1 in 250 ms and falls
        // back in 250 ms, repeating indefinitely. It starts here, before onResume has loaded this
        // view's image, and the animation belongs to the view, not to its drawable.
        findViewById<ImageView>(R.id.smartwifi_power_extender__top_image_left2)?.startAnimation(blinkAnimation)
    }

    override fun onStop() {
        super.onStop()
        // Dropping the drawables removes the views' references to the loaded bitmaps while the
        // screen is hidden, and onResume loads them again.
        findViewById<ImageView>(R.id.smartwifi_power_extender__top_image_left)?.setImageDrawable(null)
        findViewById<ImageView>(R.id.smartwifi_power_extender__top_image_left2)?.setImageDrawable(null)
    }

    override fun onResume() {
        super.onResume()

        addHomeAsUp()
        showScreenRef(SCREEN_REF)

        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_TURNON)

        findViewById<ImageView>(R.id.smartwifi_power_extender__top_image_left)?.let {
            // fit() defers the load until the view has been measured and sizes the image to it,
            // while centerInside() keeps the aspect ratio within those bounds.
            Picasso.get().load(R.drawable.re_repeteur_wifi_2).fit().centerInside().into(it)
        }

        findViewById<ImageView>(R.id.smartwifi_power_extender__top_image_left2)?.let {
            Picasso.get().load(R.drawable.re_repeteur_wifi_2_fleches).fit().centerInside().into(it)
        }
    }

    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        // The event is tracked before the next activity is started, so it is recorded even if the
        // start fails.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_TURNON_TO_NEXT)
        val intent = Intent(this, WaitForBootActivity::class.java)
        startActivity(intent)
    }

    companion object {
        private val LOG_TAG = PowerExtenderActivity::class.java.name
        private const val SCREEN_REF = "REP_63"
    }
}
