/*
 * Shows the step that asks the user to press the WPS button, with an orange LED image that blinks
 * without end. Tapping the continue button moves the flow on to APPairingActivity. That next
 * screen is started with single-top and clear-top flags. It also receives every extra this
 * activity was started with, so data passed into the flow carries forward to pairing.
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
import com.orange.tools.logger.Logger

class AP6PressWPSActivity : AbstractWiFiRepeaterActivity() {

    companion object {
        /**
         * The tag is the class's fully qualified name and is used by both log calls.
         */
        private val LOG_TAG = AP6PressWPSActivity::class.java.name
    }

    override val screenReference = "REP_72"
    /**
     * No tracking page is set for this step, unlike the other screens here, which use
     * SMARTWIFI_INSTALL_INTRO.
     */
    override val trackingPage: TrackingPage? = null

    /**
     * This is left empty, so coming back from background runs none of the base class's handling
     * for this step.
     */
    override fun onReturnFromBackground() {
        // Ne rien traiter
    }

    /**
     * Appelé à la création de l'activité
     */
    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.wifi_repeater_aom_presswpsbutton_activity)

        setTitle(R.string.wifi_repeater_pairing__header)

        // Initialisation de l'animation du voyant orange
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        // The LED goes from invisible to fully opaque over 250 ms and then back again, because of
        // the REVERSE mode, and this repeats without end. A start offset of 500 ms delays the
        // animation.
        alphaAnimation.duration = 250
        alphaAnimation.interpolator = LinearInterpolator()
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.startOffset = 500
        (findViewById<ImageView?>(R.id.aom_pairing_orange_led) as ImageView?)?.startAnimation(alphaAnimation)

        // Mise en gras des textes contenant du Orange
        (findViewById<GrdTextViewWithImagesInside?>(R.id.wifi_repeater_aom_presswpsbutton_instruction) as GrdTextViewWithImagesInside?)?.setBoldOrangeText()

        // Listener sur le clic du boutton suivant
        (findViewById<View?>(R.id.wifi_repeater_aom_presswpsbutton_continue_button) as Button?)?.setOnClickListener {
            // On passe à l'écran suivant
            Logger.i(LOG_TAG, "APInstall: Click on next button")
            goToNextActivity()
        }
    }

    /**
     * Afficher l'activité suivante (appairage)
     */
    private fun goToNextActivity() {
        Logger.d(LOG_TAG, "entering")
        val nextActivityIntent = Intent(this, APPairingActivity::class.java)
        // Used together with CLEAR_TOP, this means that if APPairingActivity is already in the
        // task, the activities above it are removed. The existing instance then gets the intent
        // through onNewIntent instead of being created again.
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // All extras of the intent that started this screen are copied onto the pairing intent. If
        // that intent had none, nothing is added.
        nextActivityIntent.putExtras(intent)

        startActivity(nextActivityIntent)
    }

    /**
     * This screen also turns off the default Livebox-left behaviour.
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false
}
