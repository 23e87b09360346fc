/*
 * Shows the add-on mode screen where the user waits for the repeater to pair, with two styled
 * texts and two ways out. The help text is looked up by the same id twice: it is styled, and it
 * also acts as a link back to AOMTurnOnRepeaterActivity. The continue button logs the click and
 * goes on to AOMFindRepeaterActivity. Both paths build their intent the same way, with CLEAR_TOP
 * and SINGLE_TOP and with all extras this screen was started with copied onto it.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class AOMWaitForPairedActivity : AbstractWiFiRepeaterActivity() {

    override val screenReference = "REP_73"
    /**
     * No tracking page is set for this screen, unlike the other screens here that use
     * SMARTWIFI_INSTALL_INTRO.
     */
    override val trackingPage: TrackingPage? = null

    /**
     * {@inheritDoc}
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    /*+*********************************************************************************************/
    /*+ ACTIVITY MANAGEMENT */
    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_aom_waitforpaired_activity)
        setTitle(R.string.wifi_repeater_pairing__header)
        val tv = findViewById<View>(R.id.wifi_repeater_aom_waitforpaired_help) as TextView?
        if (tv != null) {
            tv.setBoldOrangeText()
        }
        val tv_ = findViewById<View>(R.id.wifi_repeater_aom_presswpsbutton_instruction) as GrdTextViewWithImagesInside?
        if (tv_ != null) {
            tv_.setBoldOrangeText()
        }
        val lnk = findViewById<View>(R.id.wifi_repeater_aom_waitforpaired_help) as TextView?
        if (null != lnk) {
            lnk.setOnClickListener {
                val myIntent = Intent(this, AOMTurnOnRepeaterActivity::class.java)
                // With both flags, if AOMTurnOnRepeaterActivity is already in the task, every
                // screen above it is closed and the existing instance receives the intent through
                // onNewIntent instead of a new instance being created.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                myIntent.putExtras(intent) // inject caller class & screen reference
                startActivity(myIntent)
            }
        }
        val connect = findViewById<View>(R.id.wifi_repeater_aom_waitforpaired_continue_button) as Button?
        if (null != connect) {
            connect.setOnClickListener {
                Logger.i(LOG_TAG, "AddOnMode: Click on next button");
                goToNextActivity()
            }
        }
    }
/*+*********************************************************************************************/
/*+ PRIVATE FUNCTIONS MANAGEAMENT */
    private fun goToNextActivity() {
        Logger.d(LOG_TAG, "entering")
        val myIntent = Intent(this, AOMFindRepeaterActivity::class.java)
        myIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        myIntent.putExtras(intent) // inject caller class & screen reference
        startActivity(myIntent)
    }

    companion object {

        /**
         * Fully qualified class name, used as the tag for every log line of this class.
         */
        private val LOG_TAG = AOMWaitForPairedActivity::class.java.name
    }
}
