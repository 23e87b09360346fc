/*
 * Waits until two conditions hold before the repeater placement check goes on: at least 5 seconds
 * have passed since the screen resumed, and a WalkingMonitor reading from the SensorManager has
 * reported walking. The timer runnable and the walking listener each set their own flag and check
 * the other's, so whichever event comes second calls continueInstallation. onResume clears both
 * flags and restarts the timer and monitor, and onStop cancels both. The next screen depends on
 * whether WifiRepeaterConf.initialRepeaterList is empty.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.widget.TextView
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.walk.WalkingMonitor
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

class PrepareToRoamActivity : AbstractWiFiRepeaterActivity() {

    /**
     * Left empty, so coming back from the background does nothing extra on this screen.
     */
    override fun onReturnFromBackground() {
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_REP_MODEREP_GOFAR
    override val screenReference: String
        get() = "REP_511"

    /**
     * Nullable because it is only built in onCreate, after field initialisation.
     */
    private var mWalkingMonitor: WalkingMonitor? = null
    private var walkingDetected = false
    private var timeout = false
    private val mTimeoutHandler = Handler()
    /**
     * Example: walking reported at 2 s sets walkingDetected, and this runnable at 5 s then
     * continues; if walking only comes at 7 s, timeout is already true and the listener continues
     * instead.
     */
    private val mTimeoutRunnable = Runnable {
        timeout = true
        if (walkingDetected) continueInstallation()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_prepare_to_roam)
        setTitle(R.string.wifi_repeater_move_close__title)

        (findViewById<TextView>(R.id.wifi_repeater_target__message)).setBoldOrangeText()

        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mWalkingMonitor = WalkingMonitor(sensorManager, object : WalkingMonitor.IWalkingListener {
            override fun isWalking(parIsWalking: Boolean) {
                if (parIsWalking) {
                    Logger.d(LOG_TAG, "Walking detected")
                    // Monitoring stops after the first positive reading so no more callbacks
                    // arrive; false readings are ignored.
                    mWalkingMonitor?.stopMonitoring()
                    walkingDetected = true
                    if (timeout) continueInstallation()
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Cancelling the timer and the monitor keeps continueInstallation from firing while the
        // screen is not visible.
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable)
        mWalkingMonitor?.stopMonitoring()
    }

    override fun onResume() {
        super.onResume()
        // Both flags are reset so that state from an earlier visit does not count. The pending
        // runnable is removed before posting so only one timer is ever queued.
        walkingDetected = false
        timeout = false
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable)
        mTimeoutHandler.postDelayed(mTimeoutRunnable, 5000)
        mWalkingMonitor?.startMonitoring()
    }

    private fun continueInstallation() {
        Logger.d(LOG_TAG,"entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_GOFAR_TO_WIFICHECK)

        // An empty initialRepeaterList leads to CheckWiFiLevelActivity, and any entry leads to
        // RoamingActivity.
        val intent: Intent = if (WifiRepeaterConf.initialRepeaterList.isEmpty())
            Intent(this, CheckWiFiLevelActivity::class.java)
        else
            Intent(this, RoamingActivity::class.java)
        // Passes this screen's incoming extras on to the next one.
        intent.putExtras(getIntent())
        startActivity(intent)
        // Finishing removes this screen from the back stack, so Back cannot reopen the wait.
        finish()
    }

    companion object {

        private val LOG_TAG = PrepareToRoamActivity::class.java.name
    }
}
