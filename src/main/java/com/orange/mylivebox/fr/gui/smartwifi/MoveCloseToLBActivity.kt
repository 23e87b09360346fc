/*
 * Asks the user to stand near the Livebox, then moves on to MoveToTargetRoomActivity. onCreate
 * builds the screen and wires the continue button, and onResume records the page and screen
 * reference each time the screen becomes visible. The button handler tracks the transition event
 * and starts the next screen without finishing this one, so back returns here.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

/**Activity to ask user to go closer to Livebox
 *
 */
class MoveCloseToLBActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.smartwifi_move_close_box)

        setTitle(R.string.smartwifi_install__title_toolbar)

        // The lookup has no null check: if the layout lacks this button, onCreate throws a
        // NullPointerException.
        findViewById<View>(R.id.smartwifi_move_close__continue_button).setOnClickListener { continueInstallation() }

        val message = findViewById<TextView>(R.id.smartwifi_move_close__message)
        message.setBoldOrangeText(R.string.smartwifi_move_close__message)

    }

    /**
     * {@inheritDoc}
     */
    override fun onStop() {
        // Only delegates to super; nothing is released when this screen stops.
        super.onStop()
    }

    /**
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_LIVEBOX)
        showScreenRef(SCREEN_REF)
    }

    /**
     * User can continue installation
     */
    private fun continueInstallation() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_LIVEBOX_TO_GOFAR)
        startActivity(Intent(this@MoveCloseToLBActivity, MoveToTargetRoomActivity::class.java))
    }

    companion object {
        private val LOG_TAG = MoveCloseToLBActivity::class.java.name

        /**
         * Screen reference shown through showScreenRef on every resume.
         */
        private const val SCREEN_REF = "REP_51"
    }

}
