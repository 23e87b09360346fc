/*
 * Shows one prerequisite warning before the add-on setup continues, then hands over to
 * AOMPluginActivity. The warning type and Wi-Fi state arrive as intent extras. A schedule, guest
 * or both warning offers a way back to ChooseConnModeActivity, or a next button that goes through
 * checkWifi. If Wi-Fi is off, the screen restarts itself showing the Wi-Fi warning, whose button
 * asks the Livebox to turn Wi-Fi on. Example: GUEST with Wi-Fi off shows the guest text, then the
 * Wi-Fi text, then AOMPluginActivity after a successful Wi-Fi request.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.ChooseConnModeActivity
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldBlackText
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class AOMPrerequisiteWarningActivity : AbstractWiFiRepeaterActivity() {
    companion object {
        private val LOG_TAG = AOMPrerequisiteWarningActivity::class.java.name

        /**
         * The warning type travels as an enum ordinal Int: NONE 0, SCHEDULE 1, GUEST 2, BOTH 3.
         * Reordering WARNING changes what callers' numbers mean.
         */
        const val AOM_WARNING_TYPE_KEY = "warning_type"
        const val AOM_WIFI_ON_KEY = "wifi_on"

        enum class WARNING {
            NONE, SCHEDULE, GUEST, BOTH
        }
    }

    override val screenReference: String
        get() = "REP_58b"

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_INSTALL_INTRO

    /**
     * Defaults to true, is overwritten from the extras in onCreate, and is read later by
     * checkWifi.
     */
    private var wifiOn: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_aom_prerequisite_warning)
        setTitle(R.string.repeater6_title)

        // Missing extras give NONE (0). An ordinal matching no branch, such as 7, also falls
        // through to the Wi-Fi check.
        val warning = this.intent?.extras?.getInt(AOM_WARNING_TYPE_KEY,WARNING.NONE.ordinal) ?: WARNING.NONE.ordinal
        wifiOn = this.intent?.extras?.getBoolean(AOM_WIFI_ON_KEY, true) ?: true
        Logger.d(LOG_TAG, "AddOnMode: warning type : $warning")
        Logger.d(LOG_TAG, "AddOnMode: wifi is : $wifiOn")

        // The warning branches are tested before Wi-Fi state, so a warning is always shown first.
        // Wi-Fi off is handled afterwards through checkWifi.
        if (warning == WARNING.BOTH.ordinal) {
            findViewById<TextView>(R.id.aom_warning_text1)?.text = getString(R.string.repeater6_warning1)
            findViewById<TextView>(R.id.aom_warning_text2)?.text = getString(R.string.repeater6_warning1b)
            findViewById<TextView>(R.id.aom_warning_text1)?.setBoldBlackText()
            findViewById<TextView>(R.id.aom_warning_text2)?.setBoldOrangeText()
            findViewById<TextView>(R.id.aom_warning_text2)
                    ?.setOnClickListener {
                        backToChooseConnection()
                    }
            findViewById<Button>(R.id.aom_prerequisite_warning_next)
                    ?.setOnClickListener {
                        checkWifi()
                    }
        } else if (warning == WARNING.SCHEDULE.ordinal) {
            findViewById<TextView>(R.id.aom_warning_text1)?.text = getString(R.string.repeater6_warning2)
            findViewById<TextView>(R.id.aom_warning_text2)?.text = getString(R.string.repeater6_warning2b)
            findViewById<TextView>(R.id.aom_warning_text1)?.setBoldBlackText()
            findViewById<TextView>(R.id.aom_warning_text2)?.setBoldOrangeText()
            findViewById<TextView>(R.id.aom_warning_text2)
                    ?.setOnClickListener {
                        backToChooseConnection()
                    }
            findViewById<Button>(R.id.aom_prerequisite_warning_next)
                    ?.setOnClickListener {
                        checkWifi()
                    }
        } else if (warning == WARNING.GUEST.ordinal) {
            findViewById<TextView>(R.id.aom_warning_text1)?.text = getString(R.string.repeater6_warning3)
            findViewById<TextView>(R.id.aom_warning_text2)?.text = getString(R.string.repeater6_warning3b)
            findViewById<TextView>(R.id.aom_warning_text1)?.setBoldBlackText()
            findViewById<TextView>(R.id.aom_warning_text2)?.setBoldOrangeText()
            findViewById<TextView>(R.id.aom_warning_text2)
                    ?.setOnClickListener {
                        backToChooseConnection()
                    }
            findViewById<Button>(R.id.aom_prerequisite_warning_next)
                    ?.setOnClickListener {
                        checkWifi()
                    }
        } else if (!wifiOn) {
            showScreenRef("REP_58d_6")
            findViewById<TextView>(R.id.aom_warning_text1)?.text = getString(R.string.repeater6_warning4)
            findViewById<TextView>(R.id.aom_warning_text2)?.text = getString(R.string.repeater6_warning4b)
            findViewById<Button>(R.id.aom_prerequisite_warning_next)
                    ?.setOnClickListener {
                        turnOnWifi()
                    }
        } else {
            // With no warning and Wi-Fi on, onCreate moves straight to AOMPluginActivity and
            // finishes, so this screen is never seen.
            nextActivity()
        }
    }

    private fun backToChooseConnection() {
        val intent = Intent(this, ChooseConnModeActivity::class.java )
        startActivity(intent)
        finish()
    }

    /**
     * Without a Livebox it proceeds anyway. Otherwise it advances only when the request finishes
     * successfully. On failure, or if the request could not be submitted, the user stays here and
     * can press the button again.
     */
    private fun turnOnWifi() {
        val livebox : ILivebox? = mConnectivityInstance.getLivebox()

        if (livebox != null) {
            val request = livebox.changeWiFiState(true)
            request.setPriority(2)
            request.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished && request.hasSucceeded())
                    {
                        Logger.d(LOG_TAG, "AddOnMode: turn on wifi request SUCCESS")
                        nextActivity()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}
            })
            // submitRequest runs only if isReady is true. The combined result is logged only.
            val result = request.isReady() && livebox.submitRequest(request)

            Logger.d(LOG_TAG, "AddOnMode: turn on wifi request launch result: $result")
        } else {
            Logger.w(LOG_TAG, "AddOnMode: failure, no Livebox")
            nextActivity()
        }
    }

    /**
     * The relaunch intent carries only wifi_on=false. The new instance reads the warning type as
     * NONE and shows the Wi-Fi branch instead of the warning again.
     */
    private fun checkWifi() {
        if (!wifiOn) {
            val intent = Intent(this@AOMPrerequisiteWarningActivity, AOMPrerequisiteWarningActivity::class.java)
            intent.putExtra(AOM_WIFI_ON_KEY, false)
            startActivity(intent)
            finish()
        } else {
            nextActivity()
        }
    }

    /**
     * Finishing removes this screen from the back stack, so back from AOMPluginActivity does not
     * return here.
     */
    private fun nextActivity() {
        val intent = Intent(this@AOMPrerequisiteWarningActivity, AOMPluginActivity::class.java)
        startActivity(intent)
        finish()
    }
}
