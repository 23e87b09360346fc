/*
 * Shows the Livebox location advice page with a close icon in place of the up arrow. onCreate
 * reads PARAM_OVERRIDE_ANIMATION, onStart tracks the page, onResume shows the screen reference,
 * and finish plays a slide-down exit only when that flag was set.
 */
package com.orange.mylivebox.fr.gui.advices

import android.os.Bundle
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage

/**
 * Ecran de conseil livebox
 *
 */
class LiveboxLocationAdviceActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "HL_07"
        const val PARAM_OVERRIDE_ANIMATION = "PARAM_OVERRIDE_ANIMATION"
    }

    // true pour jouer l'animation de fermeture dans finish()
    private var mOverrideAnimation: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.livebox_location_advice_activity)
        setTitle(R.string.livebox_location_advice__title)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        supportActionBar?.setHomeActionContentDescription(R.string.common_close)
        // Defaults to false when there are no extras or the key is absent.
        mOverrideAnimation = intent.extras?.getBoolean(PARAM_OVERRIDE_ANIMATION, false) ?: false
    }

    override fun onStart() {
        super.onStart()
        // Track Conseil connection
        val params = Bundle()
        mTrackingManager.track(TrackingPage.WIFI_SOLUTION_LIVEBOX, params)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
    }

    override fun finish() {
        super.finish()
        // Applied after super.finish() so it replaces the default exit transition.
        if (mOverrideAnimation) {
            overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
    }
}
