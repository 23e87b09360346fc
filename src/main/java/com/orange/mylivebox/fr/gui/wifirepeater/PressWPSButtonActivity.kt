/*
 * Asks the user to press the WPS button, with visuals that depend on the repeater model in
 * WifiRepeaterConf.repeater6. onCreate sets up a looping fade and picks, by model, which image
 * blinks and which title and help texts appear. onResume hides the other model's ImageViews and
 * loads its own drawables with Glide, while onStop clears all five ImageViews whatever the model.
 * The button leads to PairingMeshActivity or PairingActivity, depending on whether
 * initialRepeaterList holds any entry.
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
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class PressWPSButtonActivity : AbstractWiFiRepeaterActivity() {

    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    override val screenReference: String
        get() = "REP_72"
    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_REP_MODEREP_WPS_REP

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_press_wps_button)
        setTitle(R.string.wifi_repeater_press_wps__header)

        // Same blink as the power-on screen: each fade takes 250 ms, reverses without end, and the
        // first starts after 500 ms.
        val animAovis = AlphaAnimation(0.0f, 1.0f)
        animAovis.duration = 250
        animAovis.interpolator = LinearInterpolator()
        animAovis.repeatCount = Animation.INFINITE
        animAovis.repeatMode = Animation.REVERSE
        animAovis.startOffset = 500

        // repeater6 gets its own title and help strings, and its third image blinks; the other
        // model blinks the second top image. The views are looked up with safe calls, so a view
        // missing from the layout is skipped.
        if (WifiRepeaterConf.repeater6) {
            findViewById<GrdTextViewWithImagesInside?>(R.id.wifi_repeater_press_wps__title)?.text = getString(R.string.aom_press_wps)
            findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image3)?.startAnimation(animAovis)
            findViewById<GrdTextViewWithImagesInside?>(R.id.press_wps_help)?.text = getString(R.string.wifi_repeater6_ap_presswpsbutton_help)
        } else {
            findViewById<ImageView?>(R.id.wifi_repeater_press_wps__top_image_left2)?.startAnimation(animAovis)
        }

        findViewById<Button>(R.id.wifi_repeater_press_wps__button).setOnClickListener { openNextActivity() }

        // The let works only as a null check, so the bold orange style is applied only when the
        // title view exists.
        findViewById<GrdTextViewWithImagesInside?>(R.id.wifi_repeater_press_wps__title)?.let {
            (findViewById(R.id.wifi_repeater_press_wps__title) as TextView).setBoldOrangeText()
        }
    }

    /**
     * All five ImageViews are cleared without checking the model; safe calls skip any view the
     * layout lacks.
     */
    override fun onStop() {
        super.onStop()
        findViewById<ImageView?>(R.id.wifi_repeater_press_wps__top_image_left)?.setImageDrawable(null)
        findViewById<ImageView?>(R.id.wifi_repeater_press_wps__top_image_left2)?.setImageDrawable(null)
        findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image1)?.setImageDrawable(null)
        findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image2)?.setImageDrawable(null)
        findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image3)?.setImageDrawable(null)
    }

    /**
     * For repeater6 the two top images become INVISIBLE, which keeps their layout space, and the
     * three rep6 images are loaded. Otherwise the rep6 images become GONE, which frees their
     * space, and the two top images are loaded. Each load is guarded so that the cast to ImageView
     * never meets null.
     */
    override fun onResume() {
        super.onResume()
        if (WifiRepeaterConf.repeater6) {
            findViewById<ImageView?>(R.id.wifi_repeater_press_wps__top_image_left)?.visibility=View.INVISIBLE
            findViewById<ImageView?>(R.id.wifi_repeater_press_wps__top_image_left2)?.visibility=View.INVISIBLE

            if (findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image1)!=null) Glide.with(this).load(R.drawable.re6_front_right).fitCenter().into(findViewById(R.id.wifi_repeater_press_wps__rep6_image1) as ImageView)
            if (findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image2)!=null) Glide.with(this).load(R.drawable.re6_plus_fleches).fitCenter().into(findViewById(R.id.wifi_repeater_press_wps__rep6_image2) as ImageView)
            if (findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image3)!=null) Glide.with(this).load(R.drawable.re6_voyant_wifi_orange).fitCenter().into(findViewById(R.id.wifi_repeater_press_wps__rep6_image3) as ImageView)
        } else {
            findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image1)?.visibility=View.GONE
            findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image2)?.visibility=View.GONE
            findViewById<ImageView?>(R.id.wifi_repeater_press_wps__rep6_image3)?.visibility=View.GONE

            if (findViewById<ImageView?>(R.id.wifi_repeater_press_wps__top_image_left)!=null) Glide.with(this).load(R.drawable.re_repeteur_wifi_4).fitCenter().into(findViewById(R.id.wifi_repeater_press_wps__top_image_left) as ImageView)
            if (findViewById<ImageView?>(R.id.wifi_repeater_press_wps__top_image_left2)!=null) Glide.with(this).load(R.drawable.re_repeteur_wifi_4_fleches).fitCenter().into(findViewById(R.id.wifi_repeater_press_wps__top_image_left2) as ImageView)
        }
    }

    /**
     * Example: one entry in initialRepeaterList gives a size of 1, so PairingMeshActivity is
     * opened; an empty list opens PairingActivity. This screen stays in the back stack.
     */
    private fun openNextActivity() {
        Logger.i(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_WPS_REP_TO_NEXT)
        Logger.d(LOG_TAG,"PressWPSButtonActivity WifiRepeaterConf.initialRepeaterList.size="+WifiRepeaterConf.initialRepeaterList.size)
        val intent = if (WifiRepeaterConf.initialRepeaterList.size > 0) {
            Logger.d(LOG_TAG,"PressWPSButtonActivity PairingMeshActivity")
            Intent(this, PairingMeshActivity::class.java)
        } else{
            Logger.d(LOG_TAG,"PressWPSButtonActivity PairingActivity")
            Intent(this, PairingActivity::class.java)
        }
        startActivity(intent)
    }

    companion object {

        private val LOG_TAG = PressWPSButtonActivity::class.java.name
    }
}
