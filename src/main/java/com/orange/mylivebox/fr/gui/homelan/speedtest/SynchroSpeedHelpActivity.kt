/*
 * Help screen for the Livebox synchronization speed: it sets up its layout and action bar with the
 * shared help title. Unlike the other help screens, it records no tracking page on creation. It
 * reports its screen reference on each resume.
 */
package com.orange.mylivebox.fr.gui.homelan.speedtest

import android.os.Bundle

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity

/**
 * Activity that shows informations about the Livebox synchronization speed
 *
 */
class SynchroSpeedHelpActivity : AbstractGrdToothpickFragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.synchro_speed_help_activity)
        title = getString(R.string.speed_test_help__title)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef("TD_04_C")
    }
}
