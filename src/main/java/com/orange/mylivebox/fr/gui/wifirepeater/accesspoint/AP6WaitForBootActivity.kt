/*
 * Shows a waiting step while the repeater boots. It lays out aom_waitfor_boot, makes its third
 * image blink without end and highlights its instruction text. Tapping next opens
 * AP6PressWPSActivity. Like that following screen, it ignores returns from background.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.annotation.SuppressLint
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

class AP6WaitForBootActivity : AbstractWiFiRepeaterActivity() {

    override val trackingPage: TrackingPage? = TrackingPage.SMARTWIFI_INSTALL_INTRO
    override val screenReference: String = "REP_64"

    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.aom_waitfor_boot)

        setTitle(R.string.repeater6_title)

        // Initialisation de l'image qui clignote
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // The timings are the same as the WPS screen's LED: a 250 ms fade in each direction,
        // repeated without end, with a 500 ms start offset.
        alphaAnimation.duration = 250
        alphaAnimation.interpolator = LinearInterpolator()
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.startOffset = 500
        (findViewById<View?>(R.id.aom_waitfor_boot_image3) as ImageView?)?.startAnimation(alphaAnimation)

        // Mise en gras des textes contenant du Orange
        (findViewById<View?>(R.id.aom_waitfor_boot_text) as GrdTextViewWithImagesInside?)?.setBoldOrangeText()

        // Listener sur le clic du boutton suivant
        (findViewById<View?>(R.id.aom_waitfor_boot_next) as Button?)?.setOnClickListener {
            // On passe à l'écran suivant
            val intent = Intent(this, AP6PressWPSActivity::class.java)
            // Unlike the WPS screen's move to pairing, this start adds no flags and forwards no
            // extras. AP6PressWPSActivity therefore gets an intent with no extras, and this screen
            // stays on the back stack.
            startActivity(intent)
        }
    }

    /**
     * This is left empty, so resuming from background leaves this step as it is.
     */
    override fun onReturnFromBackground() {
        // Ne rien traiter
    }

    /**
     * Returning false turns off the default Livebox-left behaviour while the repeater is booting.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

}
