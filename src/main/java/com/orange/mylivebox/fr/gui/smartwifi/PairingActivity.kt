/*
 * Drives the Smart Wi-Fi extender pairing screen. On creation it sends WPS and SAH pairing
 * requests to the Livebox and queues a first smart Wi-Fi device poll 5 s later on mHandler. Failed
 * or empty polls, in both the discovery and the state phase, spend the shared mRetriesLeftWPSWait
 * budget in retryCheckExtenderConnectedIfRetriesLeft. checkExtenderCorrectlyConfigured re-polls
 * the device state on its own mRetriesLeftPhaseState budget until the first active extender
 * reports Synced or Discovered. checkExtenderDistance then compares that extender's RSSI with two
 * thresholds, and either moves on to FinalVictoryActivity or opens a corrective dialog. View work
 * goes through runOnUiThread so request callbacks can call these methods from any thread, and
 * onStop/onRestart drop and re-post the queued poll using mRetrievalPending.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.animation.ObjectAnimator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.orange.grd.ampurlcenterlib.AmpUrlId
import com.orange.grd.ampurlcenterlib.IAmpUrlCenter
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.smartwifi.dialogs.InformConfigFailed
import com.orange.mylivebox.fr.gui.smartwifi.dialogs.InformDistanceCheckTooClose
import com.orange.mylivebox.fr.gui.smartwifi.dialogs.InformDistanceCheckTooFar
import com.orange.mylivebox.fr.gui.smartwifi.dialogs.InformWPSFailedChangePlace
import com.orange.mylivebox.fr.gui.smartwifi.dialogs.InformWPSFailedGiveUp
import com.orange.mylivebox.fr.gui.smartwifi.dialogs.InformWPSFailedRetry
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * screen of the Pairing process
 *
 */
class PairingActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * Timings are in milliseconds and feed both post delays and retry budgets; the two retry
     * counters below are computed from them once, when the activity is constructed.
     */
    companion object {
        /**
         * Tag passed to every Logger call in this class.
         */
        val LOG_TAG = PairingActivity::class.java.name

        /**
         * Key under which mStorage keeps the count of failed extender-discovery attempts;
         * displayExtenderNotFoundDialog reads it, adds one and writes it back.
         */
        val SMART_WIFI_WPS_TRIES = "SMART_WIFI_WPS_TRIES"

        /**
         * Total wait for the extender state to reach Synced or Discovered; divided by the 3000 ms
         * state poll it gives 40000 / 3000 = 13 state retries, integer division dropping the
         * remainder.
         */
        private val STATE_CHANGE_WAIT_DURATION = 40000
        /**
         * Time budget for finding the extender; with the 5000 ms rate it yields 120000 / 5000 - 1
         * = 23 retries. The first poll is posted at 5 s and each of the 23 retries adds 5 s, so
         * polling spans about 5 + 23 × 5 = 120 s.
         */
        private val WPS_DURATION_ON_BOX = 120000//2 minutes
        /**
         * Pause that lets the user read a status before the next step, and also the length of the
         * config and distance progress animations.
         */
        private val TIME_FOR_READING = 3000
        private val SCREEN_REF = "REP_7121"
        /**
         * RSSI bounds used by checkExtenderDistance: a value at or above -46 counts as too close,
         * at or below -76 as too far, so only -75 to -47 passes.
         */
        private val RSSI_TOO_CLOSE = -46
        private val RSSI_TOO_FAR = -76
        /**
         * Only used to size mRetriesLeftWPSWait; the actual post delays use
         * EXTENDER_INFO_REFRESH_RATE_INITIAL.
         */
        private val EXTENDER_INFO_REFRESH_RATE = 5000
        /**
         * Delay before each extender-list poll, whether the first one, a retry or the re-post in
         * onRestart.
         */
        private val EXTENDER_INFO_REFRESH_RATE_INITIAL = 5000
        private val EXTENDER_INFO_STATE_REFRESH_RATE = 3000
        /**
         * Pause between the distance-OK message and starting FinalVictoryActivity.
         */
        private val FINAL_DELAY = (3000).toLong()
    }

    /**
     * getLivebox() is queried afresh for every request; a null result routes to the WPS failure
     * message instead of a request.
     */
    @Inject lateinit var mConnectivity: ILiveboxConnectivityManager
    /**
     * Supplies the help URL opened by openWebsite.
     */
    @Inject lateinit var mAmpUrlCenter: IAmpUrlCenter

    /**
     * Created in onCreate on the main thread, so every runnable posted here (polls, state checks,
     * delayed dialogs and navigation) runs on the main looper.
     */
    internal lateinit var mHandler: Handler
    /**
     * Single runnable reused for every extender-list poll, so removeCallbacks in onStop and
     * onRestart can target exactly the queued poll; null until launchPeriodicExtenderInfoRetrieval
     * runs from onCreate.
     */
    private var mLaunchExtenderInfoRetrievalRunnable: Runnable? = null
    /**
     * True from the moment a poll is posted until it starts running; onRestart uses it to know
     * whether onStop removed a poll that must be posted again.
     */
    private var mRetrievalPending = false
    /**
     * Latest device list stored from a successful state request; getFirstActive reads it for the
     * configuration and distance checks, and both treat a null list as no extender.
     */
    internal var mExtendersFoundList: List<ILiveboxSSWDevice>? = null

    private var signalStrength: Int = 0

    /**
     * Shared retry budget spent by retryCheckExtenderConnectedIfRetriesLeft for every empty list,
     * failed request or failed send, in both the discovery polls and the state polls; the debug
     * skip button forces it to 0.
     */
    private var mRetriesLeftWPSWait = WPS_DURATION_ON_BOX / EXTENDER_INFO_REFRESH_RATE - 1
    /**
     * Budget for re-checking the extender state in checkExtenderCorrectlyConfigured; starts at 13
     * and is only ever decremented within this activity instance.
     */
    private var mRetriesLeftPhaseState = STATE_CHANGE_WAIT_DURATION / EXTENDER_INFO_STATE_REFRESH_RATE

    /**
     * The layout is set before anything looks up views, and mHandler is created before
     * launchPeriodicExtenderInfoRetrieval posts on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.smartwifi_pairing)

        setTitle(R.string.smartwifi_pairing__header)

        mHandler = Handler()

        // Display skip button if in easter egg mode.
        if (mAppConfiguration.isInEasterEggMode) {
            // Debug-only path: the skip button is shown and, once tapped, hides itself and empties
            // the discovery retry budget, so the next retryCheckExtenderConnectedIfRetriesLeft
            // call goes straight to the max-retries outcome.
            val skipButton = findViewById<View>(R.id.smartwifi_pairing__debug_skip_button) as Button?
            if (skipButton != null) {
                skipButton.visibility = View.VISIBLE
            }
            // Same view looked up a second time; the null checks skip the debug feature when
            // findViewById finds no such button.
            val myButton = findViewById<View>(R.id.smartwifi_pairing__debug_skip_button) as Button?
            if (myButton != null) {
                myButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        v.visibility = View.GONE
                        mRetriesLeftWPSWait = 0
                    }
                })
            }
        }

        // Blink for the white light: alpha 0 to 1 in 50 ms, reversed and repeated forever,
        // starting after a 500 ms offset.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 50 //You can manage the blinking time with this parameter
        anim.interpolator = LinearInterpolator()
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.REVERSE
        anim.startOffset = 500

        val extenderWhiteLight = findViewById<View>(R.id.smartwifi_pairing__extender_white_light) as ImageView?
        extenderWhiteLight?.startAnimation(anim)
        // All three start together: WPS and SAH pairing requests go out now and the first
        // extender-list poll is queued for 5000 ms later.
        launchWPSPairing()
        launchSAHPairing()
        launchPeriodicExtenderInfoRetrieval()
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        showScreenRef("REP_7121")
        // The orange light image is set again on every resume because onStop clears it.
        val v = findViewById<View>(R.id.smartwifi_pairing__extender_orange_light) as ImageView?
        v?.setImageResource(R.drawable.re_repeteur_wifi_6_voyant_orange)
    }

    override fun onStop() {
        super.onStop()
        // Removes only the queued poll; mRetrievalPending is left as is so onRestart can tell that
        // a poll was dropped.
        stopPeriodicExtenderInfoRetrieval()
        val v = findViewById<View>(R.id.smartwifi_pairing__extender_orange_light) as ImageView?
        v?.setImageDrawable(null)
    }

    /**
     * Re-posts the poll that onStop removed, waiting the full 5000 ms again; removeCallbacks first
     * keeps at most one copy of the runnable queued.
     */
    override fun onRestart() {
        super.onRestart()
        if (mRetrievalPending) {
            mHandler.removeCallbacks(mLaunchExtenderInfoRetrievalRunnable)
            mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong())
        }
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    /**
     * Asks the Livebox to start WPS pairing. A missing Livebox, a request that is not ready, a
     * refused submission or a finished request without success each call
     * informUserWPSRequestFailureOnUIThread; success is only logged, the visible started state
     * coming from the SAH request.
     */
    private fun launchWPSPairing() {
        Logger.i(LOG_TAG, "entering")

        val livebox = mConnectivity.getLivebox()

        if (livebox != null) {
            val iLiveboxRequest = livebox.startWPSPairing()

            // The listener is attached before submission, and submitRequest is only attempted when
            // isReady is true because && skips it otherwise.
            iLiveboxRequest.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(LOG_TAG, "Start WPS pairing request progress : " + progression)
                }

                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (parRequest.isFinished) {
                        Logger.i(LOG_TAG, "Start WPS pairing request finished")
                        if (parRequest.hasSucceeded()) {
                            Logger.i(LOG_TAG, "Start WPS pairing request succeeded")
                        } else {
                            Logger.i(LOG_TAG, "Start WPS pairing request failed")
                            informUserWPSRequestFailureOnUIThread()
                        }
                    }
                }
            })

            // Sending the request to the livebox
            if (iLiveboxRequest.isReady && livebox.submitRequest(iLiveboxRequest)) {
                Logger.i(LOG_TAG, "Start WPS pairing request successfully sent")
            } else {
                Logger.e(LOG_TAG, "Start WPS pairing request couldn't be sent")
                informUserWPSRequestFailureOnUIThread()
            }
        } else {
            Logger.d(LOG_TAG, """No valid Livebox, cannot launch WPS Pairing""".trimIndent())
            informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * Same pattern as launchWPSPairing for the SAH pairing request, except that success calls
     * informUserWPSStartedOnUIThread. Both requests report failure through the same method, so the
     * failure message can be triggered twice when both fail.
     */
    private fun launchSAHPairing() {
        Logger.i(LOG_TAG, "entering")

        val livebox = mConnectivity.getLivebox()

        if (livebox != null) {
            val iLiveboxRequest = livebox.startSAHPairing()

            iLiveboxRequest.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(LOG_TAG, "Start SAH pairing request progress : " + progression)
                }

                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (parRequest.isFinished) {
                        Logger.i(LOG_TAG, "Start SAH pairing request finished")
                        if (parRequest.hasSucceeded()) {
                            Logger.i(LOG_TAG, "Start SAH pairing request succeeded")
                            // This success is what switches the title to the WPS-started text and
                            // runs the first 5 s progress animation.
                            informUserWPSStartedOnUIThread()
                        } else {
                            Logger.i(LOG_TAG, "Start SAH pairing request failed")
                            informUserWPSRequestFailureOnUIThread()
                        }
                    }
                }
            })

            // Sending the request to the livebox
            if (iLiveboxRequest.isReady && livebox.submitRequest(iLiveboxRequest)) {
                Logger.i(LOG_TAG, "Start SAH pairing request successfully sent")
            } else {
                Logger.e(LOG_TAG, "Start SAH pairing request couldn't be sent")
                informUserWPSRequestFailureOnUIThread()
            }
        } else {
            Logger.d(LOG_TAG, """No valid Livebox, cannot launch SAH Pairing""".trimIndent())
            informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * Launch an extender info retrieval request
     */
    private fun launchExtenderInfoRetrieval() {
        Logger.i(LOG_TAG, "entering")

        val livebox = mConnectivity.getLivebox()

        if (livebox != null) {
            // Each poll builds a fresh request and a new ExtenderInfoRetrievalListener bound to
            // this activity.
            val devicesRequest = livebox.getSmartWiFiDevices()
            devicesRequest.setListener(ExtenderInfoRetrievalListener(this))
            // The response is handled by ExtenderInfoRetrievalListener. A send failure appends a
            // message and, like a failed request, spends a retry to poll again.
            if (devicesRequest.isReady && livebox.submitRequest(devicesRequest)) {
                Logger.i(LOG_TAG, "request successfully sent")
            } else {
                Logger.e(LOG_TAG, "request couldn't be sent")
                informUserExtenderInfoRetrievalRequestFailure()
                retryCheckExtenderConnectedIfRetriesLeft()
            }
        } else {
            // Without a Livebox no retry is posted, so discovery polling stops here and only the
            // WPS failure message is shown.
            Logger.d(LOG_TAG, """No valid Livebox, cannot launch WPS Pairing""".trimIndent())
            informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * If we received a list with no extender at all
     * Retry a few more times every 5 seconds
     */
    internal fun retryCheckExtenderConnectedIfRetriesLeft() {
        // Example: the budget starts at 23; the first call leaves 22, posts the poll runnable 5000
        // ms later and shows the retrying message; after 23 such calls the next one tracks the
        // not-connected event and shows the max-retries message instead.
        Logger.v(LOG_TAG, "entering")
        if (mRetriesLeftWPSWait > 0) {
            Logger.v(LOG_TAG, " posting one more check in a few seconds")
            // Decremented before the message is built so the debug text shows the retries still
            // left.
            mRetriesLeftWPSWait--
            mRetrievalPending = true
            // Re-posts the discovery runnable even when the call came from the state-poll path, so
            // that path restarts at launchExtenderInfoRetrieval.
            mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong())
            informUserRetryingLaterOnUIThread()
        } else {
            // Budget exhausted: one analytics event marks the not-connected error, then the final
            // message; no further poll is posted here.
            val paramsCAR = Bundle()
            paramsCAR.putString("item_id", TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONNECTED.toString())
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), paramsCAR)
            informUserRetryingMaxReachedOnUIThread()
        }
    }

    /**
     * Return the amount of active extenders found
     * @param parExtendersFoundList
     * @return
     */
    internal fun countActiveExtenders(parExtendersFoundList: List<ILiveboxSSWDevice>): Int {
        // Counts entries whose isActive is true; an empty list gives 0. Example: devices with
        // isActive true, false, true give 2.
        var count = 0
        for (extender in parExtendersFoundList) {
            if (extender.isActive) {
                count++
            }
        }
        return count
    }

    /**
     * Returns the first active device in list order, or null for a null list or a list with no
     * active device; both callers treat null as an error.
     */
    private fun getFirstActive(parExtendersFoundList: List<ILiveboxSSWDevice>?): ILiveboxSSWDevice? {
        if (parExtendersFoundList != null) {
            for (extender in parExtendersFoundList) {
                if (extender.isActive) {
                    return extender
                }
            }
        }
        return null
    }

    /**
     * Start to periodically request the extender list
     */
    private fun launchPeriodicExtenderInfoRetrieval() {
        // The runnable clears mRetrievalPending before polling, so a retry posted during this poll
        // sets the flag back to true and onRestart still sees it.
        mLaunchExtenderInfoRetrievalRunnable = object : Runnable {
            override fun run() {
                mRetrievalPending = false
                launchExtenderInfoRetrieval()
            }
        }
        // Only one run is posted here. In this class, later runs are posted only by
        // retryCheckExtenderConnectedIfRetriesLeft, so polling continues only while results or
        // send failures keep triggering retries.
        mRetrievalPending = true
        mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong())
    }

    /**
     * Removes only queued runs of the poll runnable. Requests already submitted are not cancelled,
     * and other runnables on mHandler, such as state checks and delayed dialogs, stay queued.
     */
    private fun stopPeriodicExtenderInfoRetrieval() {
        Logger.i(LOG_TAG, "entering")
        mHandler.removeCallbacks(mLaunchExtenderInfoRetrievalRunnable)
    }

    /**
     * Check the extender is well synced or not
     */
    internal fun checkExtenderCorrectlyConfigured() {

        // Example: when the first active extender's state is Synced or Discovered, the OK message
        // is shown and CheckExtenderConfiguredRunnable runs 3000 ms later; any other state, null
        // included, re-polls the state every 3000 ms while mRetriesLeftPhaseState lasts (at most
        // 13 times, about 39 s), then shows the not-synced message.
        Logger.d(LOG_TAG, "entering")

        val extender = getFirstActive(mExtendersFoundList)

        // Null here means mExtendersFoundList is null or holds no active device.
        if (extender == null) {
            Logger.e(LOG_TAG, "could not found active extender, this should never occur here")
            this.informUserErrorOccurredOnUIThread()

        } else {
            // The comparison is exact and case-sensitive; the ?. call plus == true sends a null
            // state to the retry branch.
            if (extender.state?.contentEquals("Synced") == true) {
                this.informUserExtenderConfOKOnUIThread()
                mHandler.postDelayed(CheckExtenderConfiguredRunnable(this), TIME_FOR_READING.toLong())
            } else if (extender.state?.contentEquals("Discovered") == true) {
                this.informUserExtenderConfOKOnUIThread()
                mHandler.postDelayed(CheckExtenderConfiguredRunnable(this), TIME_FOR_READING.toLong())
            } else {
                //check if we have some retries left
                if (mRetriesLeftPhaseState > 0) {
                    // The state request runs from mHandler 3000 ms later; this anonymous runnable
                    // is not among the callbacks removed in onStop.
                    mHandler.postDelayed(object : Runnable {
                        override fun run() {
                            launchExtenderStateRetrieval()
                        }
                    }, EXTENDER_INFO_STATE_REFRESH_RATE.toLong())
                    mRetriesLeftPhaseState--
                } else {
                    // State never reached Synced or Discovered within the budget: tracked as not
                    // configured before the message is shown.
                    val paramsCAR = Bundle()
                    paramsCAR.putString("item_id", TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONFIGURED.toString())
                    mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), paramsCAR)
                    this.informUserExtenderFoundButNotSyncedOnUIThread()
                }
            }
        }
    }

    /**
     * Update the extender state to check if it is now configured or not
     */
    private fun launchExtenderStateRetrieval() {
        // Re-reads the device list for the state check. Unlike the first poll it handles the
        // response inline, storing the list and then branching on the number of active devices.
        Logger.i(LOG_TAG, "entering")

        val livebox = mConnectivity.getLivebox()

        if (livebox != null) {
            val devicesRequest = livebox.getSmartWiFiDevices()
            devicesRequest.setListener(object : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {
                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<List<ILiveboxSSWDevice>>, progression: Int) {
                    Logger.i(LOG_TAG, "request progress : " + progression)
                }

                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<List<ILiveboxSSWDevice>>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        Logger.i(LOG_TAG, "request finished, checking result")
                        if (request.hasSucceeded() && request.result != null) {
                            Logger.i(LOG_TAG, "request succeeded")
                            // Stored before counting so checkExtenderCorrectlyConfigured and
                            // checkExtenderDistance see this list through getFirstActive.
                            mExtendersFoundList = request.result
                            // Example: two active devices show the multiple-extenders message and
                            // schedule nothing more; one active device loops back into
                            // checkExtenderCorrectlyConfigured; no active device spends a
                            // discovery retry.
                            if (countActiveExtenders(request.result!!) > 1) {
                                this@PairingActivity.informUserMultipleExtenderFoundOnUIThread()
                            } else if (countActiveExtenders(request.result!!) == 1) {
                                this@PairingActivity.checkExtenderCorrectlyConfigured()
                            } else {
                                //Extender not found, launch a new periodic request
                                //this should never happen, we have at least one extender here
                                Logger.w(LOG_TAG, "Extender not found, WTF, we had one before")
                                this@PairingActivity.retryCheckExtenderConnectedIfRetriesLeft()
                            }
                        } else {
                            // A failed request or a null result leaves mExtendersFoundList
                            // unchanged and spends a discovery retry.
                            Logger.w(LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.")
                            this@PairingActivity.retryCheckExtenderConnectedIfRetriesLeft()
                        }
                    }
                }
            })
            if (devicesRequest.isReady && livebox.submitRequest(devicesRequest)) {
                Logger.i(LOG_TAG, "request successfully sent")
            } else {
                Logger.e(LOG_TAG, "request couldn't be sent")
                // A send failure appends the retrieval-failure text and spends a discovery retry,
                // as in launchExtenderInfoRetrieval.
                informUserExtenderInfoRetrievalRequestFailure()
                retryCheckExtenderConnectedIfRetriesLeft()
            }
        } else {
            // Without a Livebox no further check is scheduled; only the WPS failure message is
            // shown.
            Logger.d(LOG_TAG, """No valid Livebox, cannot launch WPS Pairing""".trimIndent())
            informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * Get the distance between our extender and the livebox
     * Inform the user if it is possible we have problem later on
     */
    internal fun checkExtenderDistance() {
        // Worked cases with the thresholds -46 and -76: -40 is too close, -80 is too far, -60
        // passes. Both failures track a wrong-distance event, show the matching message and open a
        // dialog 3000 ms later; a pass shows the OK message and starts FinalVictoryActivity after
        // FINAL_DELAY.
        Logger.d(LOG_TAG, "entering")

        val firstActive = getFirstActive(mExtendersFoundList)
        if (firstActive == null) {
            Logger.w(LOG_TAG, "WTF we can not find just configured extender")
            // The distance check stops here: no dialog or navigation follows.
            this.informUserExtenderNotCheckedOnUIThread()
        } else {
            Logger.d(LOG_TAG, "Extender final position, RSSI value is = " + firstActive.signalStrength)
            // The raw RSSI is sent with the check page view before any verdict, so every measured
            // extender is recorded.
            val params = Bundle()
            params.putInt(TrackingParam.SMARTWIFI_FINISH_EXTENDER_SIGNAL.toString(), firstActive.signalStrength)
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK, params)
            // Boundaries count as failures: exactly -46 is too close and exactly -76 is too far.
            if (firstActive.signalStrength >= RSSI_TOO_CLOSE) {
                val paramsCAR = Bundle()
                paramsCAR.putString("item_id", TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_WRONG_DISTANCE.toString())
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), paramsCAR)
                this.informUserExtenderDistanceKOTooCloseOnUIThread()
                // The delay leaves time to read the message; the dialog method rechecks
                // isFinishing because the activity may be closing by then.
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        displayFinalCheckTooCloseDialog()
                    }
                }, 3000)
            } else if (firstActive.signalStrength <= RSSI_TOO_FAR) {
                val paramsCAR = Bundle()
                paramsCAR.putString("item_id", TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_WRONG_DISTANCE.toString())
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), paramsCAR)
                this.informUserExtenderDistanceKOTooFarOnUIThread()
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        displayFinalCheckTooFarDialog()
                    }
                }, 3000)
            } else {
                Logger.d(LOG_TAG, "extender position is correct")
                this.informUserExtenderDistanceOKOnUIThread()
                mHandler.postDelayed(object : Runnable {
                    override fun run() {
                        continueInstallation()
                    }
                }, FINAL_DELAY)
            }
        }
    }

    /**
     * Display the extender not found dialog
     */
    internal fun displayExtenderNotFoundDialog() {
        // Picks a dialog from an attempt count kept in mStorage. Example: a stored 0 becomes 1 and
        // gives the retry dialog, 1 becomes 2 and gives the change-place dialog, and 2 or more
        // gives the final give-up dialog.
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_NOT_FOUND)

        //incrementing the number of tries in memory
        var numberOfTries: Int = mStorage.getNumberForKey(SMART_WIFI_WPS_TRIES) as Int
        // Written back before a dialog is chosen, so the next call sees the increased count.
        numberOfTries++
        mStorage.setNumberForKey(SMART_WIFI_WPS_TRIES, numberOfTries)
        Logger.d(LOG_TAG, "Current number of WPS retries : " + numberOfTries)

        // The <= test also sends a stored value below zero to the retry dialog.
        if (numberOfTries <= 1) {
            displayRetryDialog()
        } else if (numberOfTries == 2) {
            displayChangePlaceDialog()
        } else {
            displayFinalFailDialog()
        }
    }

    /**
     * Display the config failed dialog
     */
    internal fun displayConfigFailedDialog() {
        Logger.d(LOG_TAG, "entering")
        // The isFinishing check, repeated in every dialog method here, skips both the tracking and
        // the dialog once the activity is finishing.
        if (!isFinishing) {

            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_7128)
            val fragment = InformConfigFailed()

            fragment.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    // Closing the dialog leads to WaitForBootActivity.
                    goToWaitForBootActivity()
                }
            })

            val ft = supportFragmentManager
            fragment.show(ft, "CE7128")
        }
    }

    /**
     * Propose the user to retry from scratch
     */
    private fun displayRetryDialog() {
        Logger.d(LOG_TAG, "entering")
        if (!isFinishing) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_724)

            // Closing leads back to PressWPSButtonActivity to redo the WPS step.
            val fragment = InformWPSFailedRetry()

            fragment.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {

                    goToPressWPSButtonActivity()
                }
            })

            val ft = supportFragmentManager
            fragment.show(ft, "CE724")
        }
    }

    /**
     * Suggest the user to change the extender place
     */
    private fun displayChangePlaceDialog() {
        Logger.d(LOG_TAG, "entering")
        if (!isFinishing) {

            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_722)
            val fragment = InformWPSFailedChangePlace()
            // OK switches to Ethernet installation mode; cancel opens MoveCloseToLBActivity.
            fragment.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {

                override fun onOk() {
                    navigateToEthernetInstallationMode()
                }

                override fun onCancel() {
                    navigateToMoveCloseToLB()
                }
            })

            val ft = supportFragmentManager
            fragment.show(ft, "CE722")

        }
    }

    /**
     * Display the give-up dialog once the max number of retries is reached
     */
    private fun displayFinalFailDialog() {
        Logger.d(LOG_TAG, "Max number of retries reached, giving up")

        if (!isFinishing) {

            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_723)
            val fragment = InformWPSFailedGiveUp()

            // OK returns home; cancel opens the help page and also finishes this activity.
            fragment.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {

                override fun onOk() {
                    goToHomePage()
                }

                override fun onCancel() {
                    openWebsite()
                    // finish runs even when no app could open the help URL.
                    finish()
                }
            })

            val ft = supportFragmentManager
            fragment.show(ft, "CE723")
        }
    }

    /**
     * Display the too close dialog and give a way for the user handle the problem
     */
    private fun displayFinalCheckTooCloseDialog() {
        Logger.d(LOG_TAG, "entering")
        if (!isFinishing) {

            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_CHECK_TOO_CLOSE)
            val fragment = InformDistanceCheckTooClose()
            // OK opens MoveCloseToLBActivity and cancel goes home; the too-far dialog below is
            // wired the same way and shows under the same fragment tag.
            fragment.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {

                override fun onOk() {
                    navigateToMoveCloseToLB()
                }

                override fun onCancel() {
                    goToHomePage()
                }
            })

            val ft = supportFragmentManager
            fragment.show(ft, "CE7121")

        }
    }

    /**
     * Display the too far dialog and give a way for the user handle the problem
     */
    private fun displayFinalCheckTooFarDialog() {
        Logger.d(LOG_TAG, "entering")
        if (!isFinishing) {

            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_CHECK_TOO_FAR)
            val fragment = InformDistanceCheckTooFar()
            fragment.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {

                override fun onOk() {
                    navigateToMoveCloseToLB()
                }

                override fun onCancel() {
                    goToHomePage()
                }
            })

            val ft = supportFragmentManager
            fragment.show(ft, "CE7121")
        }
    }

    /**
     * Navigate to the Ethernet installation mode screen
     */
    private fun navigateToEthernetInstallationMode() {
        // SINGLE_TOP with CLEAR_TOP reuses an EthernetModeActivity already in the task and clears
        // the activities above it, this one included; otherwise a new one is started.
        val intent = Intent(this@PairingActivity, EthernetModeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Navigate to the "move in between screen"
     */
    private fun navigateToMoveCloseToLB() {
        // Same flag pair as navigateToEthernetInstallationMode.
        val intent = Intent(this@PairingActivity, MoveCloseToLBActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun openWebsite() {
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_OPEN_WEBSITE)

        // The URL comes from mAmpUrlCenter; resolveActivity returns null when no app can view it,
        // and then nothing opens and no message is shown.
        val uri = Uri.parse(mAmpUrlCenter.getUrl(AmpUrlId.SMARTWIFI_HELP))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    //UI update methods
    /**
     * Inform user that an error occurred during the process
     */
    private fun informUserErrorOccurredOnUIThread() {
        // Tracking runs on the caller's thread; the block then hides every pairing and
        // configuration indicator and shows only the error icon and title, announcing the title
        // for accessibility.
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_ERROR)
        runOnUiThread {
            showScreenRef("???1")
            val progressBar = findViewById<View>(R.id.smartwifi_pairing__progress) as ProgressBar
            progressBar.visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing_ok).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing_ko).visibility = View.INVISIBLE
            val textViewTitle = findViewById<View>(R.id.smartwifi_pairing__title) as TextView
            textViewTitle.visibility = View.INVISIBLE
            val progressBarConfig = findViewById<View>(R.id.smartwifi_pairing__progress_config) as ProgressBar
            progressBarConfig.visibility = View.INVISIBLE
            val textViewTitleConfig = findViewById<View>(R.id.smartwifi_pairing_config_ok)
            textViewTitleConfig.visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing_config_ko).visibility = View.INVISIBLE
            val title = findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView
            title.visibility = View.INVISIBLE

            findViewById<View>(R.id.smartwifi_pairing__error_icon).visibility = View.VISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__error_title) as TextView).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__error_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__error_title) as TextView).text)
        }
    }

    /**
     * Error during extender info retrieval.
     */
    private fun informUserExtenderInfoRetrievalRequestFailure() {
        // Appends rather than replaces, so each failed send adds another copy of the message to
        // the config title until a later setText, as in informUserConfInProgressOnUIThread or
        // informUserExtenderConfOKOnUIThread, replaces it.
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            showScreenRef("???2")
            (findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView)
                    .append(getString(R.string.smartwifi_pairing__extender_info_request_failure))
            findViewById<View>(R.id.smartwifi_pairing__config_title).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__config_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView).text)
        }
    }

    internal fun informUserMultipleExtenderFoundOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_MULTIPLE_EXTENDER_FOUND)
        runOnUiThread {
            showScreenRef("???3")
            val textViewTitleConfig = findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView
            // Also appended to the config title, after any messages appended earlier.
            textViewTitleConfig.append(getString(R.string.smartwifi_pairing__multiple_extender_found))
            textViewTitleConfig.visibility = View.VISIBLE
            textViewTitleConfig.announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView).text)
        }
    }

    /**
     * Error during WPS request.
     */
    private fun informUserWPSRequestFailureOnUIThread() {
        // Called from every pairing and missing-Livebox failure path; the view work is delegated
        // to WpsRequestFailureRunnable.
        Logger.d(LOG_TAG, "entering")
        runOnUiThread(WpsRequestFailureRunnable(this))
    }

    /**
     * User has started the WPS pairing.
     */
    private fun informUserWPSStartedOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            showScreenRef("7121")
            val textViewTitle = findViewById<View>(R.id.smartwifi_pairing__title) as TextView
            textViewTitle.text = getString(R.string.smartwifi_pairing__wps_started)
            textViewTitle.announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__title) as TextView).text)
            // Progress runs 0 to 100 over 5000 ms, the same length as the delay before the first
            // extender poll.
            val animation = ObjectAnimator.ofInt(findViewById<View>(R.id.smartwifi_pairing__progress) as ProgressBar, "progress", 0, 100)
            animation.duration = 5000
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    /**
     * User WPS pairing failed, retying.
     */
    private fun informUserRetryingLaterOnUIThread() {
        // Runs once per retry: the progress bar restarts from 0 each time, again over 5000 ms to
        // match the poll delay.
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            showScreenRef("7121")
            // Only in debug mode is the title rewritten with the count of retries left, e.g. 22
            // after the first retry; otherwise the existing title is just announced again.
            if (mAppConfiguration.isInEasterEggMode) {
                val textViewTitle = findViewById<View>(R.id.smartwifi_pairing__title) as TextView
                val text = String.format(getString(R.string.smartwifi_pairing__not_found_retrying_later), mRetriesLeftWPSWait)
                textViewTitle.text = text
            }
            findViewById<View>(R.id.smartwifi_pairing__title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__title) as TextView).text)
            val animation = ObjectAnimator.ofInt(findViewById<View>(R.id.smartwifi_pairing__progress) as ProgressBar, "progress", 0, 100)
            animation.duration = 5000
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    /**
     * inform user that the SSW dongle has been found
     */
    internal fun informUserOneExtenderFoundOnUIThread() {
        // Replaces the title text, hides the discovery progress bar and shows the OK mark.
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_ONE_EXTENDER_FOUND)
        runOnUiThread {
            showScreenRef("7121")
            val textViewTitle = findViewById<View>(R.id.smartwifi_pairing__title) as TextView
            textViewTitle.text = getString(R.string.smartwifi_pairing__one_extender_found)
            findViewById<View>(R.id.smartwifi_pairing__progress).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing_ok).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__title) as TextView).text)
        }
    }

    /**
     * Informs the user that the configuration of the extender has started
     */
    internal fun informUserConfInProgressOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            showScreenRef("7122")
            val textViewTitle = findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView
            // setText replaces any messages appended to the config title earlier.
            textViewTitle.text = getString(R.string.smartwifi_pairing__config_in_progress)
            findViewById<View>(R.id.smartwifi_pairing__config_title).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__progress_config).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing_config_ok).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing_config_ko).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__config_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView).text)
            // The configuration progress fills over TIME_FOR_READING, 3000 ms.
            val anim = ObjectAnimator.ofInt(findViewById<View>(R.id.smartwifi_pairing__progress_config) as ProgressBar, "progress", 0, 100)
            anim.duration = TIME_FOR_READING.toLong()
            anim.interpolator = LinearInterpolator()
            anim.start()
        }
    }

    /**
     * Informs the user that the extender is correctly configured
     */
    private fun informUserExtenderConfOKOnUIThread() {
        // Switches the config section to its OK state and shows both lights with the on-on
        // description; checkExtenderCorrectlyConfigured calls this right before posting
        // CheckExtenderConfiguredRunnable for 3000 ms later.
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_CONF_OK)
        runOnUiThread {
            showScreenRef("7122")
            val textViewTitle = findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView
            textViewTitle.text = getString(R.string.smartwifi_pairing__correctly_configured)
            findViewById<View>(R.id.smartwifi_pairing__config_title).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__progress_config).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing_config_ok).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing_config_ko).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_white_light).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_orange_light).visibility = View.VISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__light_description) as GrdTextViewWithImagesInside).text =
                    getString(R.string.smartwifi_pairing__light_on_on)
            findViewById<View>(R.id.smartwifi_pairing__config_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView).text)
        }
    }

    /**
     * Puts the distance section into its in-progress state with a 3000 ms progress fill and both
     * lights described as on.
     */
    internal fun informUserCheckDistanceInProgressOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            showScreenRef("7123")
            findViewById<View>(R.id.smartwifi_pairing__distance_check_progress).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ko).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ok).visibility = View.INVISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView)
                    .setText(R.string.smartwifi_pairing__distance_check_in_progress)
            findViewById<View>(R.id.smartwifi_pairing__distance_check_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView).text)
            findViewById<View>(R.id.smartwifi_pairing__extender_white_light).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_orange_light).visibility = View.VISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__light_description) as GrdTextViewWithImagesInside).text =
                    getString(R.string.smartwifi_pairing__light_on_on)
            val anim = ObjectAnimator.ofInt(findViewById<View>(R.id.smartwifi_pairing__distance_check_progress) as ProgressBar, "progress", 0, 100)
            anim.duration = TIME_FOR_READING.toLong()
            anim.interpolator = LinearInterpolator()
            anim.start()
        }
    }

    /**
     * Inform user that the distance check is correct.
     */
    private fun informUserExtenderDistanceOKOnUIThread() {
        // Each distance verdict method sets the title, swaps the progress bar for the OK or KO
        // mark and updates the light description; the OK case describes both lights as on, the two
        // failure cases as blinking.
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_DISTANCE_OK)
        runOnUiThread {
            showScreenRef("7124")
            (findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView)
                    .text = getString(R.string.smartwifi_pairing__distance_check_ok)
            findViewById<View>(R.id.smartwifi_pairing__distance_check_title).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_progress).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ok).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ko).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView).text)
            findViewById<View>(R.id.smartwifi_pairing__extender_white_light).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_orange_light).visibility = View.VISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__light_description) as GrdTextViewWithImagesInside).text =
                    getString(R.string.smartwifi_pairing__light_on_on)
        }
    }

    /**
     * Inform user that the distance check is too close.
     */
    private fun informUserExtenderDistanceKOTooCloseOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_DISTANCE_TOO_CLOSE)
        runOnUiThread {
            showScreenRef("7125")
            (findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView)
                    .text = getString(R.string.smartwifi_pairing__distance_check_ko_too_close)
            findViewById<View>(R.id.smartwifi_pairing__distance_check_title).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_progress).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ok).visibility = View.INVISIBLE
            // KO mark shown and OK mark hidden, as in the too-far case below.
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ko).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView).text)
            findViewById<View>(R.id.smartwifi_pairing__extender_white_light).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_orange_light).visibility = View.VISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__light_description) as GrdTextViewWithImagesInside).text =
                    getString(R.string.smartwifi_pairing__light_on_blinking)
        }
    }

    /**
     * Inform user that the distance check is too far.
     */
    private fun informUserExtenderDistanceKOTooFarOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_DISTANCE_TOO_FAR)
        runOnUiThread {
            showScreenRef("7126")
            (findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView)
                    .text = getString(R.string.smartwifi_pairing__distance_check_ko_too_far)
            findViewById<View>(R.id.smartwifi_pairing__distance_check_title).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_progress).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ok).visibility = View.INVISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_ko).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__distance_check_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__distance_check_title) as TextView).text)
            findViewById<View>(R.id.smartwifi_pairing__extender_white_light).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_orange_light).visibility = View.VISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__light_description) as GrdTextViewWithImagesInside).text =
                    getString(R.string.smartwifi_pairing__light_on_blinking)
        }
    }

    /**
     * Inform user that the distance check could not be done.
     */
    private fun informUserExtenderNotCheckedOnUIThread() {
        // Appends the failure text to the config title and hides the orange light, describing it
        // as off; no dialog follows.
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            showScreenRef("7127")
            val title = findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView
            title.append(getString(R.string.smartwifi_pairing__distance_check_failed))
            findViewById<View>(R.id.smartwifi_pairing__config_title).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_white_light).visibility = View.VISIBLE
            findViewById<View>(R.id.smartwifi_pairing__extender_orange_light).visibility = View.INVISIBLE
            (findViewById<View>(R.id.smartwifi_pairing__light_description) as GrdTextViewWithImagesInside).text =
                    getString(R.string.smartwifi_pairing__light_on_off)
            findViewById<View>(R.id.smartwifi_pairing__config_title).announceForAccessibility((findViewById<View>(R.id.smartwifi_pairing__config_title) as TextView).text)
        }
    }

    /**
     * Inform the user the extender has been found but not synced
     */
    private fun informUserExtenderFoundButNotSyncedOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_FOUND_NOT_SYNCED)
        // Tracking happens here on the caller's thread. The view update runs in
        // ExtenderNotSyncedRunnable on the UI thread.
        runOnUiThread(ExtenderNotSyncedRunnable(this))
    }

    /**
     * Tracks the max-retry event on the caller's thread, then hands the view work to
     * RetryMaxReachedRunnable on the UI thread.
     */
    private fun informUserRetryingMaxReachedOnUIThread() {
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_MAX_RETRY)
        runOnUiThread(RetryMaxReachedRunnable(this))
    }


    /**
     * Reached from mHandler after FINAL_DELAY; isFinishing skips the start if the activity is
     * closing by then. No flags are set, so FinalVictoryActivity is stacked on top of this one.
     */
    private fun continueInstallation() {
        Logger.d(LOG_TAG, "entering")
        if (!isFinishing) {
            startActivity(Intent(this@PairingActivity, FinalVictoryActivity::class.java))
        }
    }


    /**
     * Same SINGLE_TOP plus CLEAR_TOP navigation as the navigate methods;
     * goToPressWPSButtonActivity below does the same for the WPS step.
     */
    private fun goToWaitForBootActivity() {
        Logger.d(LOG_TAG, "entering")
        val intent = Intent(this@PairingActivity, WaitForBootActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }


    private fun goToPressWPSButtonActivity() {
        Logger.d(LOG_TAG, "entering")
        val intent = Intent(this@PairingActivity, PressWPSButtonActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }
}
