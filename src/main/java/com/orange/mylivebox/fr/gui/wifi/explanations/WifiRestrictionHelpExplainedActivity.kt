/*
 * Serves as the hub of the WiFi restriction help, tagged WH_01. onCreate wires five tappable
 * containers, and each one calls a private method that logs and starts one of the other help
 * screens through an explicit intent. No method calls finish, so this screen stays underneath and
 * is resumed when the user comes back.
 */
package com.orange.mylivebox.fr.gui.wifi.explanations

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.tools.logger.Logger

class WifiRestrictionHelpExplainedActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        /**
         * The full class name is the tag for the log lines of all five open methods.
         */
        private val LOG_TAG = WifiRestrictionHelpExplainedActivity::class.java.name
        private const val SCREEN_REF = "WH_01"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_restriction_help_explained)
        setTitle(R.string.wifi_restriction_help_header)
        // Each container maps to exactly one target. container_plan opens the configure screen,
        // not a screen named after the plan.
        findViewById<RelativeLayout>(R.id.container_security).setOnClickListener {
            openSecurityActivity()
        }

        findViewById<RelativeLayout>(R.id.container_savings).setOnClickListener {
            openSavingActivity()
        }
        findViewById<RelativeLayout>(R.id.container_health).setOnClickListener {
            openHealthActivity()
        }
        findViewById<RelativeLayout>(R.id.container_plan).setOnClickListener {
            openConfigureActivity()
        }
        findViewById<RelativeLayout>(R.id.container_repeater).setOnClickListener {
            openRepeaterActivity()
        }

    }

    /**
     * Home-as-up and the WH_01 reference are applied again on every resume, including each return
     * from one of the five target screens, not only once after onCreate.
     */
    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef(SCREEN_REF)
    }

    /**
     * Each open method builds a new explicit intent with no extras, so the target screens receive
     * no data from here.
     */
    private fun openSecurityActivity() {
        Logger.i(LOG_TAG, "entering")
        val intent = Intent(this, WifiRestrictionHelpSecurityActivity::class.java)
        startActivity(intent)
    }

    private fun openSavingActivity() {
        Logger.i(LOG_TAG, "entering")
        val intent = Intent(this, WifiRestrictionHelpSavingsActivity::class.java)
        startActivity(intent)
    }

    private fun openHealthActivity() {
        Logger.i(LOG_TAG, "entering")
        val intent = Intent(this, WifiRestrictionHelpHealthActivity::class.java)
        startActivity(intent)
    }

    private fun openRepeaterActivity() {
        Logger.i(LOG_TAG, "entering")
        val intent = Intent(this, WifiRestrictionHelpRepeaterActivity::class.java)
        startActivity(intent)
    }

    private fun openConfigureActivity() {
        Logger.i(LOG_TAG, "entering")
        val intent = Intent(this, WifiRestrictionHelpConfigureActivity::class.java)
        startActivity(intent)
    }

}
