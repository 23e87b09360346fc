/*
 * Waits for the user to walk toward the target room and moves to CheckWiFiLevelActivity once a
 * walk has been detected and 5000 ms have passed since the last resume. A WalkingMonitor built in
 * onCreate sets walkingDetected, and a Handler timeout set in onResume sets timeout. Whichever of
 * the two comes second calls continueInstallation. The monitor and both flags are package-level
 * properties, so all instances share them.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.content.Context
import android.content.Intent
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Handler
import android.widget.TextView

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.smartwifi.walk.WalkingMonitor
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldOrangeText
import com.orange.tools.logger.Logger

/**Activity to inform user to move to the target place
 *
 */
class MoveToTargetRoomActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * {@inheritDoc}
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean = false

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, and
     * the timeout runs on that looper.
     */
    private val handler = Handler()

    /**
     * Empty override with no super call, so the base class's return-from-background handling is
     * not run for this screen.
     */
    override fun onReturnFromBackground() {
        // Do nothing on return from background
    }

    /**
     * {@inheritDoc}
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.smartwifi_move_to_target_room)

        setTitle(R.string.smartwifi_install__title_toolbar)

        findViewById<TextView>(R.id.smartwifi_target__message).setBoldOrangeText(R.string.smartwifi_target__instructions)

        //Setup SensorEventListener
        val sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mWalkingMonitor = WalkingMonitor(sensorManager, object : WalkingMonitor.IWalkingListener {
            override fun isWalking(parIsWalking: Boolean) {
                // Example: walking reported 2 s after resume only sets walkingDetected, and the 5
                // s callback then continues; walking reported at 7 s finds timeout already true
                // and continues at once.
                if (parIsWalking) {
                    Logger.d(LOG_TAG, "Walking detected")
                    //Disconnect sensor event
                    if (mWalkingMonitor != null) {
                        mWalkingMonitor!!.stopMonitoring()
                    }
                    walkingDetected = true

                    if (timeout) {
                        continueInstallation()
                    }
                }
            }
        })
    }

    /**
     * {@inheritDoc}
     */
    override fun onStop() {
        super.onStop()
        // Cancels a pending timeout and stops sensing, so neither path can start the next screen
        // while this one is hidden; onResume restarts both.
        handler.removeCallbacksAndMessages(null)
        if (mWalkingMonitor != null) {
            mWalkingMonitor!!.stopMonitoring()
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroy() {
        super.onDestroy()
        mWalkingMonitor = null
    }

    /**
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_GOFAR)
        showScreenRef(SCREEN_REF)

        // Reset on every resume, so after coming back the user must walk again and wait another
        // full 5000 ms.
        walkingDetected = false
        timeout = false

        //Set timeout
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            timeout = true
            if (walkingDetected) {// Walking detected and timeout, try to continue
                continueInstallation()
            }
        }, 5000)

        if (mWalkingMonitor != null) {
            mWalkingMonitor!!.startMonitoring()
        }
    }

    /**
     * User can continue installation
     */
    private fun continueInstallation() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_GOFAR_TO_WIFICHECK)
        startActivity(Intent(this@MoveToTargetRoomActivity, CheckWiFiLevelActivity::class.java))
    }

    companion object {
        private val LOG_TAG = MoveToTargetRoomActivity::class.java.name

        private const val SCREEN_REF = "REP_511"
    }


}
