/*
 * Shows the add-on mode step where the user waits for the repeater to boot, blinking one image of
 * the layout and styling the instruction text. Pressing next launches AOMPairingActivity on top of
 * this screen. The animation is started once in onCreate and repeats with no end; nothing in this
 * class stops it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText

class AOMWaitForBootActivity :
    AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_64"
    override val trackingPage = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.aom_waitfor_boot)
        setTitle(R.string.repeater6_title)
        // Blinking effect on the repeater light picture
        val alphaAnimation = AlphaAnimation(0f, 1f)
        // Alpha goes from 0 to 1 over 250 ms, then REVERSE plays it back from 1 to 0, so one full
        // on-and-off blink takes 500 ms; the first fade-in waits 500 ms because of the start
        // offset.
        alphaAnimation.duration = 250
        alphaAnimation.interpolator = LinearInterpolator()
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.startOffset = 500
        val iv = findViewById<View>(R.id.aom_waitfor_boot_image3) as ImageView?
        if (null != iv) {
            iv.startAnimation(alphaAnimation)
        }

        val tv = findViewById<View>(R.id.aom_waitfor_boot_text) as GrdTextViewWithImagesInside?
        if (tv != null) {
            tv.setBoldOrangeText()
        }
        val nxt = findViewById<View>(R.id.aom_waitfor_boot_next) as Button?
        if (null != nxt) {
            nxt.setOnClickListener {
                val myIntent = Intent(this, AOMPairingActivity::class.java)
                startActivity(myIntent)
            }
        }
    }


    override fun onReturnFromBackground() {}

}
