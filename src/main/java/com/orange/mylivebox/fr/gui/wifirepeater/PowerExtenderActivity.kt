/*
 * Shows the step where the user powers on the repeater, then moves on to WaitForBootActivity when
 * the button is pressed. onCreate builds the layout and, for the repeater6 model, shows the help
 * view and swaps the title text before the title is styled. A looping fade makes the second top
 * image blink. onResume loads a model-specific pair of drawables into the two top ImageViews with
 * Glide, and onStop empties them again, so the images only hold drawables while the screen is
 * visible.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class PowerExtenderActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference: String
        get() = "REP_63"
    /**
     * Returns false, turning off the base class's default behaviour that this flag controls for
     * this screen.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_REP_MODEREP_TURNON

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_power_extender)
        setTitle(R.string.wifi_repeater_power_extender__header)
        findViewById<View>(R.id.wifi_repeater_power_extender__button).setOnClickListener { openNextActivity() }

        // The help view starts hidden, and only the repeater6 branch below makes it visible again,
        // so the hide must come first.
        findViewById<GrdTextViewWithImagesInside?>(R.id.wifi_repeater_power__help)?.visibility=View.GONE
        if (WifiRepeaterConf.repeater6) {
            findViewById<GrdTextViewWithImagesInside?>(R.id.wifi_repeater_power__help)?.visibility=View.VISIBLE
            // For repeater6 the title text is replaced here, before the bold orange styling below,
            // so the styling works on whichever text ends up in place.
            findViewById<GrdTextViewWithImagesInside?>(R.id.wifi_repeater_power_extender__title)?.text = getString(R.string.aom_turnon_text)
        }
        (findViewById(R.id.wifi_repeater_power_extender__title) as TextView).setBoldOrangeText()
        // Alpha goes from 0 to 1 in 250 ms and then back, because of REVERSE, with no end because
        // of INFINITE; the first fade starts after a 500 ms offset.
        val animAovis = AlphaAnimation(0.0f, 1.0f)

        animAovis.duration = 250
        animAovis.interpolator = LinearInterpolator()
        animAovis.repeatCount = Animation.INFINITE
        animAovis.repeatMode = Animation.REVERSE
        animAovis.startOffset = 500
        // Only the second top image blinks; in onResume that view gets the arrows drawable, while
        // the first image stays steady underneath.
        findViewById<ImageView?>(R.id.wifi_repeater_power_extender__top_image_left2)?.startAnimation(animAovis)
    }

    /**
     * Removing both drawables when the screen stops lets their images be released; onResume
     * reloads them, so the two methods must stay in step if images are added or renamed.
     */
    override fun onStop() {
        super.onStop()
        findViewById<ImageView?>(R.id.wifi_repeater_power_extender__top_image_left)?.setImageDrawable(null)
        findViewById<ImageView?>(R.id.wifi_repeater_power_extender__top_image_left2)?.setImageDrawable(null)
    }

    /**
     * The drawable pair depends on WifiRepeaterConf.repeater6, and each load runs only if its
     * ImageView exists in the layout, which avoids a failed cast on null.
     */
    override fun onResume() {
        super.onResume()
        if (WifiRepeaterConf.repeater6) {
            if (findViewById<ImageView?>(R.id.wifi_repeater_power_extender__top_image_left)!=null) Glide.with(this).load(R.drawable.re6_power).fitCenter().into(findViewById(R.id.wifi_repeater_power_extender__top_image_left) as ImageView)
            if (findViewById<ImageView?>(R.id.wifi_repeater_power_extender__top_image_left2)!=null) Glide.with(this).load(R.drawable.re6_power_fleches).fitCenter().into(findViewById(R.id.wifi_repeater_power_extender__top_image_left2) as ImageView)
        } else {
            if (findViewById<ImageView?>(R.id.wifi_repeater_power_extender__top_image_left)!=null) Glide.with(this).load(R.drawable.re_repeteur_wifi_2).fitCenter().into(findViewById(R.id.wifi_repeater_power_extender__top_image_left) as ImageView)
            if (findViewById<ImageView?>(R.id.wifi_repeater_power_extender__top_image_left2)!=null) Glide.with(this).load(R.drawable.re_repeteur_wifi_2_fleches).fitCenter().into(findViewById(R.id.wifi_repeater_power_extender__top_image_left2) as ImageView)
        }
    }

    /**
     * Records the tracking event before starting WaitForBootActivity; this activity is not
     * finished, so Back returns here.
     */
    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_TURNON_TO_NEXT)
        val intent = Intent(this, WaitForBootActivity::class.java)
        startActivity(intent)
    }

    companion object {

        /**
         * Full class name, used as the tag for every log line from this screen.
         */
        private val LOG_TAG = PowerExtenderActivity::class.java.name
    }
}
