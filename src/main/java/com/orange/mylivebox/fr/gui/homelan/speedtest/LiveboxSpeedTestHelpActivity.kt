/*
 * Help screen for the Livebox speed test: it sets up its own layout and action bar, uses the
 * shared help title, and tracks the WAN details help page on creation. Each resume reports its
 * screen reference.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest

import android.os.Bundle

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage

/**
 * Activity that shows informations about the Livebox speed test
 */
class LiveboxSpeedTestHelpActivity : AbstractGrdToothpickFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.livebox_speed_test_help_activity)
        title = getString(R.string.speed_test_help__title)
        mTrackingManager.track(TrackingPage.SPEEDTEST_WAN_DETAILS_HELP)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef("TD_04_A")
    }
}
