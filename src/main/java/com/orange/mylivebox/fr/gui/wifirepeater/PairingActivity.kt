package com.orange.mylivebox.fr.gui.wifirepeater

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
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequest.LiveboxRequestStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.gui.wifirepeater.accesspoint.APCheckWifiConfigActivity
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformConfigFailed
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformDistanceCheckTooFar
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformWPSFailedChangePlace
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformWPSFailedGiveUp
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformWPSFailedRetry
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * Drives the pairing screen. It starts WPS and SAH pairing on the Livebox, polls until exactly one
 * active extender appears, and waits for that extender's state to be accepted. It then judges the
 * extender's position from its signal strength. Each step is reached only through mHandler delays
 * or request listeners. The "terminate installation" button appears only after the distance check
 * passes.
 */
open class PairingActivity : AbstractWiFiRepeaterActivity() {

    companion object {

        val LOG_TAG = PairingActivity::class.java.name

        /**
         * The signal strength must be strictly greater than this value to pass the distance check.
         * For example, -70 passes, while -76 and -80 both count as too far.
         */
        private const val RSSI_TOO_FAR = -76
        /**
         * Storage key for the number of failed WPS attempts. The count lives in mStorage, so it
         * survives leaving this screen. displayExtenderNotFoundDialog picks its dialog from this
         * count.
         */
        const val SMART_WIFI_WPS_TRIES = "SMART_WIFI_WPS_TRIES"
        private const val FINAL_DELAY = 1000L
        /**
         * Delay before the first extender info retrieval
         */
        private const val EXTENDER_INFO_REFRESH_RATE_INITIAL = 5000
        /**
         * Also used as the duration of the progress animations shown while waiting for an
         * extender, and as the retry delay in retryCheckExtenderConnectedIfRetriesLeft, so the bar
         * fills once per check.
         */
        private const val EXTENDER_INFO_REFRESH_RATE = 5000
        /**
         * Delay between two extender state retrievals
         */
        private const val EXTENDER_INFO_STATE_REFRESH_RATE = 3000

        /**
         * Expected maximum duration of the WPS phase on the box
         */
        private const val WPS_DURATION_ON_BOX = 120000
        private const val TIME_FOR_READING = 3000
        private const val STATE_CHANGE_WAIT_DURATION = 40000
    }


    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject
    lateinit var erableCenter: IErableCenter
    @Inject
    lateinit var deviceDetection: IDeviceDetection


    lateinit var mHandler: Handler
    /**
     * Empty placeholder so that removeCallbacks is valid even before the real runnable exists.
     * Every retry posts this same instance, which is what lets onStop cancel a pending retry.
     */
    private var mLaunchExtenderInfoRetrievalRunnable = Runnable { }
    private var mExtenderInfoRetrievalPending = false
    /**
     * Last list returned by getSmartWiFiDevices. The configuration and distance checks take the
     * active extender from this list instead of querying again, so the signal strength they use
     * comes from the latest retrieval.
     */
    var mExtendersFoundList: List<out ILiveboxSSWDevice>? = null
    /**
     * Budget of "no extender yet" rechecks. It is shared by first discovery and by state polling
     * when the extender disappears. With a 5 s initial delay and 5 s between checks, that is 5000
     * + 23 × 5000 = 120000 ms, plus request time, before the not-found path. Nothing in this class
     * resets it.
     */
    private var mRetriesLeftWPSWait = 23
    /**
     * Budget of state rechecks in checkExtenderCorrectlyConfigured, 3 s apart: 13 × 3000 = 39000
     * ms plus request time. The check runs before the decrement, so the 14th unaccepted state
     * gives up. It is not reset when discovery restarts.
     */
    private var mRetriesLeftPhaseState = 13
    override val trackingPage: TrackingPage? = null
    override val screenReference: String = "REP_7121"
    /**
     * A single animation instance, started on whichever LED view matches the repeater model.
     */
    val ledAnimation: AlphaAnimation = AlphaAnimation(0f, 1f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_pairing)
        setTitle(R.string.wifi_repeater_pairing__header)
        mHandler = Handler()

        if (mAppConfiguration.isInEasterEggMode) {
            findViewById<Button>(R.id.wifi_repeater_pairing__debug_skip_button)?.visibility = View.VISIBLE
            findViewById<Button>(R.id.wifi_repeater_pairing__debug_skip_button)?.setOnClickListener {
                // skip the remaining retries
                it.visibility = View.GONE
                // Does not cancel the pending check. The next retrieval that finds no extender
                // goes straight to the max-retries path.
                mRetriesLeftWPSWait = 0
            }
        }

        // Fades alpha from 0 to 1 in 50 ms, reverses on each repeat, repeats forever and starts
        // after 500 ms, which produces the blinking LED.
        ledAnimation.duration = 50
        ledAnimation.interpolator = LinearInterpolator()
        ledAnimation.repeatCount = Animation.INFINITE
        ledAnimation.repeatMode = Animation.REVERSE
        ledAnimation.startOffset = 500

        // The two repeater models use separate image sets. Each branch hides the other model's
        // views so only one device drawing shows.
        if (WifiRepeaterConf.repeater6) {
            //set the correct led to blink
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_rep6_led_top_white)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_rep6_led_top)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.startAnimation(ledAnimation)
            findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater6_pairing__light_blinking_off)
        } else {
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.startAnimation(ledAnimation)
            //hide rep6 stuff
            findViewById<ImageView>(R.id.wifi_rep6_image)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_rep6_led_top)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_rep6_led_top_white)?.visibility = View.GONE
        }

        findViewById<Button>(R.id.wifi_repeater_pairing__terminate_installation)?.setOnClickListener {
            // Goes to ChooseRoomActivity when no devices are recorded as turned off, and to
            // TurnOnDeviceActivity otherwise. finishAffinity then closes this activity and those
            // below it in the task with the same affinity, so Back does not return into pairing.
            val intent: Intent = if (WifiRepeaterConf.turnedOffDevices.isEmpty())
                Intent(this@PairingActivity, ChooseRoomActivity::class.java)
            else
                Intent(this@PairingActivity, TurnOnDeviceActivity::class.java)
            startActivity(intent)
            finishAffinity()
        }

        // Both pairing requests start together. Only SAH success updates the title; WPS success is
        // just logged, while a failure of either shows the KO mark. Polling is scheduled
        // separately and begins after 5 s, whatever these requests return.
        launchWPSPairing()
        launchSAHPairing()
        launchPeriodicExtenderInfoRetrieval()
    }

    override fun onResume() {
        super.onResume()
        // The orange light drawable is attached only while the screen is visible. onStop clears it
        // and this call restores it.
        findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.setImageResource(R.drawable.re_repeteur_wifi_6_voyant_orange)
        if (mExtenderInfoRetrievalPending) {
            stopPeriodicExtenderInfoRetrieval()
            mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE.toLong())
        }
    }

    override fun onStop() {
        super.onStop()
        // Removes only the discovery runnable. Delayed steps posted with their own Runnable
        // instances still run: the config check, state retrieval, distance check and dialogs.
        stopPeriodicExtenderInfoRetrieval()
        findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.setImageDrawable(null)
    }

    /**
     * This disallows switching Livebox in this activity
     *
     * @return [true] if switching Livebox is allowed
     */
    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    /**
     * Launches WPS pairing via the livebox SDK
     */
    private fun launchWPSPairing() {
        Logger.i(PairingActivity.LOG_TAG, "entering")
        val livebox = mConnectivity.getLivebox()
        if (livebox != null) {
            // The listener is set before submitRequest, so it is in place for every status change.
            // Success only logs; the pairing outcome is observed later through
            // getSmartWiFiDevices.
            val ret = livebox.startWPSPairing()
            ret.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: LiveboxRequestStatus) {
                    // if the request is finished, check the result
                    if (parRequest.isFinished()) {
                        Logger.i(PairingActivity.LOG_TAG, "Start WPS pairing request finished")
                        if (parRequest.hasSucceeded()) {
                            Logger.i(PairingActivity.LOG_TAG, "Start WPS pairing request succeeded")
                        } else {
                            // failure, let the user know about it
                            Logger.i(PairingActivity.LOG_TAG, "Start WPS pairing request failed")
                            // A WPS failure only updates the top status. Polling keeps running on
                            // its own schedule.
                            informUserWPSRequestFailureOnUIThread()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(PairingActivity.LOG_TAG, "Start WPS pairing request progress : $progression")
                }
            })

            // isReady is checked first. If it is false, submitRequest is never called and the
            // failure display is shown at once.
            if (ret.isReady() && livebox.submitRequest(ret)) {
                Logger.i(PairingActivity.LOG_TAG, "Start WPS pairing request successfully sent")
            } else {
                Logger.e(PairingActivity.LOG_TAG, "Start WPS pairing request couldn't be sent")
                informUserWPSRequestFailureOnUIThread()
            }
        } else {
             Logger.d(PairingActivity.LOG_TAG, "No valid Livebox, cannot launch WPS Pairing")
             informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * Launches SAH pairing via the livebox SDK
     */
    private fun launchSAHPairing() {
        Logger.i(PairingActivity.LOG_TAG, "entering")
        val livebox = mConnectivity.getLivebox()
        if (livebox != null) {
            val ret = livebox.startSAHPairing()
            ret.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: LiveboxRequestStatus) {
                    // if the request is finished, check the result
                    if (parRequest.isFinished()) {
                        Logger.i(PairingActivity.LOG_TAG, "Start SAH pairing request finished")
                        if (parRequest.hasSucceeded()) {
                            // success! let the user know pairing started
                            Logger.i(PairingActivity.LOG_TAG, "Start SAH pairing request succeeded")
                            // The only place that shows the "WPS started" title and starts the
                            // first progress animation.
                            informUserWPSStartedOnUIThread()
                        } else {
                            // failure, let the user know about it
                            Logger.i(PairingActivity.LOG_TAG, "Start SAH pairing request failed")
                            informUserWPSRequestFailureOnUIThread()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(PairingActivity.LOG_TAG, "Start SAH pairing request progress : $progression")
                }
            })

            if (ret.isReady() && livebox.submitRequest(ret)) {
                Logger.i(PairingActivity.LOG_TAG, "Start SAH pairing request successfully sent")
            } else {
                Logger.e(PairingActivity.LOG_TAG, "Start SAH pairing request couldn't be sent")
                informUserWPSRequestFailureOnUIThread()
            }
        } else {
             Logger.d(PairingActivity.LOG_TAG, "No valid Livebox, cannot launch SAH Pairing")
             informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * Launches "Extender info retrieval" pair process via the livebox SDK
     */
    protected open fun launchExtenderInfoRetrieval() {

        // at first start we must check if the extender is installed
        Logger.i(PairingActivity.LOG_TAG, "entering")
        val livebox = mConnectivity.getLivebox()
        if (livebox != null) {
            val ret = livebox.getSmartWiFiDevices()
            ret.setListener(object : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<List<ILiveboxSSWDevice>>, newStatus: LiveboxRequestStatus) {
                    // if the request is finished, check the result
                    if (request.isFinished()) {
                        // A null result is handled like a failed request; both spend a WPS-wait
                        // retry.
                        if (request.hasSucceeded() && request.getResult() != null) {
                            val extendersFoundList = request.getResult()
                            mExtendersFoundList = extendersFoundList
                            val nbExtenders = countActiveExtenders(extendersFoundList)
                            // More than one active extender shows a message and ends the flow,
                            // with no retry and no dialog scheduled.
                            if (nbExtenders > 1) {
                                informUserMultipleExtenderFoundOnUIThread()
                            } else if (nbExtenders == 1) {
                                // the extender is connected, now check its configuration state
                                informUserOneExtenderFoundOnUIThread()
                                informUserConfInProgressOnUIThread()
                                // Waits TIME_FOR_READING (3 s) so the found and in-progress
                                // messages stay visible before the check replaces the config
                                // title.
                                mHandler.postDelayed(Runnable { checkExtenderCorrectlyConfigured() }, TIME_FOR_READING.toLong())
                            } else {
                                // No active extender yet, for example an empty list, so one retry
                                // is spent.
                                retryCheckExtenderConnectedIfRetriesLeft()
                            }
                        } else {
                            retryCheckExtenderConnectedIfRetriesLeft()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
                    Logger.i(LOG_TAG, "request progress : $parProgression")
                }
            })
            if (ret.isReady() && livebox.submitRequest(ret)) {
                Logger.i(PairingActivity.LOG_TAG, "request successfully sent")
            } else {
                Logger.e(PairingActivity.LOG_TAG, "request couldn't be sent")
                // When the request cannot be sent, a message is appended and, as for a failed
                // request, a retry is spent to poll again.
                informUserExtenderInfoRetrievalRequestFailure()
                retryCheckExtenderConnectedIfRetriesLeft()
            }
        } else {
             Logger.d(PairingActivity.LOG_TAG, "No valid Livebox, cannot launch Extender info retrieval")
             // Without a Livebox, polling ends, with the same KO display as a pairing
             // failure.
             informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * Shared fallback for "no active extender". While retries remain, it reposts full discovery 5
     * s later; if one extender then shows up, the config check restarts from the beginning. At
     * zero it tracks the error and shows the not-found dialog. The decrement happens before the UI
     * update, so the easter-egg title shows the retries still left.
     */
    fun retryCheckExtenderConnectedIfRetriesLeft() {
        Logger.v(LOG_TAG, "entering")
        // no active extender, so check if we can re-check later.
        if (mRetriesLeftWPSWait > 0) {
            // we can re-check later, spend one "retry"
            Logger.v(LOG_TAG, " posting one more check in a few seconds")
            mRetriesLeftWPSWait--
            // post the same processing in a few seconds
            mExtenderInfoRetrievalPending = true
            mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE.toLong())
            // let the user know we're re-trying
            informUserRetryingLaterOnUIThread()
        } else {
            // we are out of checks, so the error lies on the WPS phase
            val bundle = Bundle()
            // Tracked once, when the budget is used up.
            bundle.putString("item_id", TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONNECTED.toString())
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), bundle)
            informUserRetryingMaxReachedOnUIThread()
        }
    }

    /**
     * Gets the number of active extenders in a list (should be 0 or 1)
     *
     * @param parExtendersFoundList A list of ILiveboxSSWDevice
     * @return See description
     */
    fun countActiveExtenders(parExtendersFoundList: List<out ILiveboxSSWDevice>): Int {
        // An empty list gives 0, which the callers treat as "retry later".
        var ret = 0
        for (extender in parExtendersFoundList) {
            if (extender.isActive) {
                ret++
            }
        }
        return ret
    }

    /**
     * Uses the [ILiveboxSSWDevice.isActive] getter to find the first
     * active extender in a list of ILiveboxSSWDevice
     *
     * @param parExtendersFoundList A list of ILiveboxSSWDevice
     * @return The first active extender, or null if there is none
     */
    private fun getFirstActive(parExtendersFoundList: List<out ILiveboxSSWDevice>?): ILiveboxSSWDevice? {
        // A null list, as before the first successful retrieval, gives null.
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
     * Schedules the "Extender info retrieval" process on the handler
     */
    private fun launchPeriodicExtenderInfoRetrieval() {
        // Built here and reused by every retry, so onStop's removeCallbacks matches all posts.
        mLaunchExtenderInfoRetrievalRunnable = Runnable { mExtenderInfoRetrievalPending = false; launchExtenderInfoRetrieval() }
        mExtenderInfoRetrievalPending = true
        mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong())
    }

    /**
     * Stops the retrieval scheduled via [launchPeriodicExtenderInfoRetrieval]
     */
    private fun stopPeriodicExtenderInfoRetrieval() {
        Logger.i(LOG_TAG, "entering")
        mHandler.removeCallbacks(mLaunchExtenderInfoRetrievalRunnable)
    }

    /**
     * This method checks the state of the active extender:
     * - If the state is unknown, "Synced", "Paired" or "Discovered", let's go further
     * - Otherwise, let's check via the API again *n* seconds later while retries are left
     * - If no retry is left, inform the user
     */
    fun checkExtenderCorrectlyConfigured() {
        Logger.d(PairingActivity.LOG_TAG, "entering")
        // Reads the list kept by the last retrieval. A null state counts as configured, as do
        // "Synced", "Paired" and "Discovered", compared case-sensitively. On success, the distance
        // UI follows 3 s later and the distance check 3 s after that, 6 s in all. Any other state
        // polls again in 3 s while mRetriesLeftPhaseState > 0; otherwise the config-failed dialog
        // is shown.
        val extender: ILiveboxSSWDevice? = getFirstActive(mExtendersFoundList)
        // check extender state
        if (extender == null) {
            // Reached only if the stored list has lost its active extender between retrieval and
            // this delayed call.
            Logger.e(LOG_TAG, "could not find active extender, this should never occur here")
            informUserErrorOccurredOnUIThread()
        } else if (extender.state == null || extender.state?.contentEquals("Synced") == true ||
            extender.state?.contentEquals("Paired") == true || extender.state?.contentEquals("Discovered") == true
        ) {
            // yes, the extender is configured
            informUserExtenderConfOKOnUIThread()
            mHandler.postDelayed(Runnable {
                // now check the extender position
                informUserCheckDistanceInProgressOnUIThread()
                mHandler.postDelayed(Runnable { checkExtenderDistance() }, TIME_FOR_READING.toLong())
            }, TIME_FOR_READING.toLong())
        } else if (mRetriesLeftPhaseState > 0) {
            // no, the extender is not configured, but we can re-try later
            mHandler.postDelayed(Runnable { launchExtenderStateRetrieval() }, EXTENDER_INFO_STATE_REFRESH_RATE.toLong())
            // spend one "retry"
            mRetriesLeftPhaseState--
        } else {
            // no, the extender is not configured, and we can't re-try
            val bundle = Bundle()
            bundle.putString("item_id", TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONFIGURED.toString())
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), bundle)
            informUserExtenderFoundButNotSyncedOnUIThread()
        }
    }

    /**
     * Launches "Extender state retrieval"
     */
    private fun launchExtenderStateRetrieval() {
        Logger.i(LOG_TAG, "entering")
        // we check that the extender has sync state
        val livebox = mConnectivity.getLivebox()
        if (livebox != null) {
            val ret = livebox.getSmartWiFiDevices()
            ret.setListener(object : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<List<ILiveboxSSWDevice>>, newStatus: LiveboxRequestStatus) {
                    // if the request is finished, check the result
                    if (request.isFinished()) {
                        Logger.i(LOG_TAG, "request finished, checking result")
                        if (request.hasSucceeded() && request.getResult() != null) {
                            Logger.i(LOG_TAG, "request succeeded")
                            val extendersFoundList = request.getResult()
                            // Repolling replaces the stored list that the later checks read.
                            mExtendersFoundList = extendersFoundList
                            var nbExtenders = countActiveExtenders(extendersFoundList)
                            // More than one active extender ends the flow with a message. Exactly
                            // one re-runs the state check, which spends the phase budget. None
                            // falls back to discovery, which spends the WPS-wait budget.
                            if (nbExtenders > 1) {
                                // multiple extenders detected, inform the users about it and let them decide what's best
                                informUserMultipleExtenderFoundOnUIThread()
                            } else if (nbExtenders == 1) {
                                // exactly one extender, check its state again
                                checkExtenderCorrectlyConfigured()
                            } else {
                                // we were not expecting to have this situation (extender active earlier but disappeared now !)
                                Logger.w(LOG_TAG, "Extender not found, WTF, we had one before")
                                retryCheckExtenderConnectedIfRetriesLeft()
                            }
                        } else {
                            // something went wrong, let's re-try later
                            Logger.w(LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.")
                            retryCheckExtenderConnectedIfRetriesLeft()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
                    Logger.i(LOG_TAG, "request progress : $parProgression")
                }
            })

            if (ret.isReady() && livebox.submitRequest(ret)) {
                Logger.i(LOG_TAG, "request successfully sent")
            } else {
                Logger.e(LOG_TAG, "request couldn't be sent")
                // As in discovery, a send failure appends a message and spends a retry.
                informUserExtenderInfoRetrievalRequestFailure()
                retryCheckExtenderConnectedIfRetriesLeft()
            }
        } else {
             Logger.d(PairingActivity.LOG_TAG, "No valid Livebox, cannot launch Extender state retrieval")
             informUserWPSRequestFailureOnUIThread()
        }
    }

    /**
     * This method checks the extender distance through its signal strength, and informs
     * the users if ok or not, with a slightly different display.
     *
     * If not ok, a dialog is displayed after a delay to let the user decide what to do
     */
    open fun checkExtenderDistance() {
        Logger.d(PairingActivity.LOG_TAG, "entering")
        // check the active extender
        val extender : ILiveboxSSWDevice? = getFirstActive(mExtendersFoundList)
        // Uses the list from the last retrieval. If it has no active extender, the distance is
        // reported as not checked and the flow stops.
        if (extender == null) {
            Logger.w(PairingActivity.LOG_TAG, "WTF we can not find just configured extender")
            informUserExtenderNotCheckedOnUIThread()
        } else {
            Logger.d(PairingActivity.LOG_TAG,"Extender final position, RSSI value is = " + extender.signalStrength)

            // tracking purpose : getting the signal strength
            val bundle : Bundle = Bundle()
            // The signal value and whether this is a reposition or a first install are tracked
            // before the threshold is applied, so both outcomes are recorded. "reposi" and
            // "instal" are the exact tracked values.
            bundle.putInt(TrackingParam.SMARTWIFI_FINISH_EXTENDER_SIGNAL.toString(), extender.signalStrength)
            if (isAlreadyInstalled) {
                bundle.putString(TrackingParam.WIFI_REPEATER_INSTALL_OR_REPOS.toString(), "reposi")
            } else {
                bundle.putString(TrackingParam.WIFI_REPEATER_INSTALL_OR_REPOS.toString(), "instal")
            }
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK, bundle)

            // Strict comparison against RSSI_TOO_FAR; a value equal to it fails.
            if (extender.signalStrength > RSSI_TOO_FAR) {
                // we're good to go !
                Logger.d(PairingActivity.LOG_TAG, "extender position is correct")

                // refresh extender info and let the user know we are done
                val device = deviceDetection.getDeviceWithId(extender.id)
                // The matching detected device, if there is one, has its stored distance reset.
                // The success display appears only once refreshDevicesList calls back.
                device?.resetDistanceToLivebox()
                deviceDetection.refreshDevicesList(ExtenderDistanceCallback(this, extender))
            } else {
                // the extender is too far, inform the user
                val bundle = Bundle()
                bundle.putString("item_id", TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_WRONG_DISTANCE.toString())
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), bundle)
                // The KO state shows at once. The dialog waits TIME_FOR_READING (3 s) so the
                // message can be read first.
                informUserExtenderDistanceKOTooFarOnUIThread()

                // after TIME_FOR_READING
                mHandler.postDelayed(Runnable { displayFinalCheckTooFarDialog() }, TIME_FOR_READING.toLong())
            }
        }
    }

    // ===== UI TASKS ===================================================================
    /**
     *
     * Displays the dialog matching the number of WPS tries
     *
     *
     * Also increments the number of tries stored under [SMART_WIFI_WPS_TRIES]
     */
    fun displayExtenderNotFoundDialog() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_NOT_FOUND)
        // Check the number of wps tries
        var currentNbTries = mStorage.getNumberForKey(SMART_WIFI_WPS_TRIES) as Int?
        if (currentNbTries == null || currentNbTries == 0) {
            currentNbTries = 1
        } else {
            currentNbTries++
        }
        // The count is stored before the dialog is chosen. A missing or 0 value becomes 1. The
        // first failure gives the retry dialog, the second the change-place dialog, and the third
        // and later the final-fail dialog. The stored value must be an Int, since any other Number
        // type makes the cast above throw. Nothing in this class resets it.
        mStorage.setNumberForKey(SMART_WIFI_WPS_TRIES, currentNbTries)
        Logger.d(LOG_TAG, "Current number of WPS retries : $currentNbTries")

        if (currentNbTries <= 1) {
            displayRetryDialog()
        } else if (currentNbTries == 2) {
            displayChangePlaceDialog()
        } else {
            displayFinalFailDialog()
        }
    }

    /**
     *
     * Displays the Dialog informing the user that the extender configuration failed
     */
    fun displayConfigFailedDialog() {
        Logger.d(LOG_TAG, "entering")
        // When canDisplayDialog is false, no dialog appears and no navigation follows, leaving the
        // user on this screen. Every dialog below uses the same guard.
        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_7128)
            val dialog = InformConfigFailed()
            dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToWaitForBootActivity()
                }
            })
            dialog.show(supportFragmentManager, "CE7128")
        }
    }


    private fun displayRetryDialog() {
        Logger.d(LOG_TAG, "entering")
        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_724)
            // The fragment tag differs per repeater model.
            val refCE = if (WifiRepeaterConf.repeater6) "CE_724_6" else "CE_724"
            val dialog = InformWPSFailedRetry()
            dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToPressWPSButtonActivity()
                }
            })
            dialog.show(supportFragmentManager, refCE)


        }
    }

    private fun displayChangePlaceDialog() {
        Logger.d(LOG_TAG, "entering")
        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_722)
            val dialog = InformWPSFailedChangePlace()
            dialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    navigateToMoveCloseToLB()
                }

                override fun onCancel() {
                    navigateToEthernetInstallationMode() //switch to ethernet installation
                }
            })
            val refCE: String = if (WifiRepeaterConf.repeater6) "CE_722_6" else "CE_722"
            dialog.show(supportFragmentManager, refCE)
        }
    }

    private fun displayFinalFailDialog() {
        Logger.d(LOG_TAG, "Max number of retries reached, giving up")
        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_723)
            val dialog = InformWPSFailedGiveUp()
            dialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    goToHomePage()
                }

                override fun onCancel() {
                    // openWebsite does nothing if no activity handles the URL; finish runs either
                    // way.
                    openWebsite()
                    finish()
                }
            })
            val refCE: String = if (WifiRepeaterConf.repeater6) "CE_723_6" else "CE_723"
            dialog.show(supportFragmentManager, refCE)
        }
    }

    private fun displayFinalCheckTooFarDialog() {
        Logger.d(LOG_TAG, "entering")
        if (canDisplayDialog) {
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_CHECK_TOO_FAR)
            val dialog = InformDistanceCheckTooFar()
            dialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_CHECK_RESTART)
                    navigateToMoveCloseToLB()
                }

                override fun onCancel() {
                    mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_CHECK_ABANDON)
                    goToHomePage()
                }
            })
            dialog.show(supportFragmentManager, "CE7121")
        }
    }

    private fun navigateToEthernetInstallationMode() {
        val homeIntent = Intent(this, APCheckWifiConfigActivity::class.java)
        // With CLEAR_TOP and SINGLE_TOP, an existing instance in the task is reused and the
        // activities above it are finished. finishAffinity then also closes this activity and
        // those below it with the same affinity.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(homeIntent)
        this.finishAffinity()
    }

    private fun navigateToMoveCloseToLB() {
        // Same flags, but this activity is not finished. If the target is not already in the
        // stack, this activity stays below it.
        val homeIntent = Intent(this, StandWithinTargetAreaActivity::class.java)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(homeIntent)
    }

    private fun openWebsite() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_OPEN_WEBSITE)

        val websiteUri = Uri.parse(erableCenter.getUrl("urlRepeteurWifiAssistance"))
        val myIntent = Intent(Intent.ACTION_VIEW, websiteUri)
        // The activity is started only when something can handle the URL, so a device without a
        // matching app does not crash here.
        if (myIntent.resolveActivity(packageManager) != null) {
            startActivity(myIntent)
        }
    }


    /**
     * Main use case in this activity :
     * Inform the user that an error occurred, and update the UI accordingly
     */
    private fun informUserErrorOccurredOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_ERROR)
        // The OnUIThread helpers post their view changes with runOnUiThread, so they can be called
        // from request listeners or handler callbacks alike. Tracking runs on the calling thread.
        runOnUiThread {
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__error_icon)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__error_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__error_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__error_title)?.text)
        }
    }

    /**
     * Main use case in this activity :
     * Inform the user that we failed requesting the extender info
     */
    private fun informUserExtenderInfoRetrievalRequestFailure() {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            // Uses append, not setText, so repeated failures stack their messages in the config
            // title.
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.append(getString(R.string.wifi_repeater_pairing__extender_info_request_failure))
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
        }
    }

    /**
     * Main use case in this activity :
     * Multiple (>1) extenders have been detected, so we inform the users about it
     */
    fun informUserMultipleExtenderFoundOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_MULTIPLE_EXTENDER_FOUND)
        runOnUiThread {
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.append(getString(R.string.wifi_repeater_pairing__multiple_extender_found))
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
        }
    }


    /**
     * Main use case in this activity :
     * Inform the user about a failure to start the pairing process, and update the UI
     */
    private fun informUserWPSRequestFailureOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)
        }
    }

    /**
     * Main use case in this activity :
     * Inform the user that the WPS process we started has been started successfully
     * that it might take a while to complete, and update the UI accordingly.
     */
    private fun informUserWPSStartedOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_STARTED)
        runOnUiThread {
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = getString(R.string.wifi_repeater_pairing__wps_started)
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

            // Fills the first progress bar over 5 s, the same as the gap before each retrieval.
            val animation = ObjectAnimator.ofInt(findViewById(R.id.wifi_repeater_pairing__progress), "progress", 0, 100)
            animation.duration = EXTENDER_INFO_REFRESH_RATE.toLong()
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    /**
     * Main use case in this activity :
     * Inform the user that the extender retrieval process hasn't retrieved any extender, but we'll try later
     */
    private fun informUserRetryingLaterOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            if (mAppConfiguration.isInEasterEggMode) {
                // The remaining-retries count is shown only in easter-egg mode. Otherwise the
                // current title is only re-announced and the bar restarts.
                findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = String.format(getString(R.string.wifi_repeater_pairing__not_found_retrying_later), mRetriesLeftWPSWait)
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

            val animation = ObjectAnimator.ofInt(findViewById(R.id.wifi_repeater_pairing__progress), "progress", 0, 100)
            animation.duration = EXTENDER_INFO_REFRESH_RATE.toLong()
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    /**
     * Main use case in this activity :
     * Inform the user that we got one unique extender, but the state is unknown yet,
     * so we keep displaying as "busy" state
     */
    fun informUserOneExtenderFoundOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_ONE_EXTENDER_FOUND)
        runOnUiThread {
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = getString(R.string.wifi_repeater_pairing__one_extender_found)
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)
        }
    }

    /**
     * Main use case in this activity :
     * We know the extender state, it's "configuring", so we update the UI for that purpose
     */
    fun informUserConfInProgressOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_CONFIGURING)
        runOnUiThread {
            val refCE = if (WifiRepeaterConf.repeater6) "REP_7122_6" else "REP_7122"
            showScreenRef(refCE)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text = getString(R.string.wifi_repeater_pairing__config_in_progress)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
            // Fills over TIME_FOR_READING, the same 3 s that pass before
            // checkExtenderCorrectlyConfigured runs.
            val animation = ObjectAnimator.ofInt(findViewById(R.id.wifi_repeater_pairing__progress_config), "progress", 0, 100)
            animation.duration = TIME_FOR_READING.toLong()
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    /**
     * Main use case in this activity :
     * We know the extender state, it's "synced", so we update the UI for that purpose
     */
    fun informUserExtenderConfOKOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_CONF_OK)
        runOnUiThread {
            //UI widgets
            val refCE: String
            refCE = if (WifiRepeaterConf.repeater6) {
                "REP_7122_6"
            } else {
                "REP_7122"
            }
            showScreenRef(refCE)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text = getString(R.string.wifi_repeater_pairing__correctly_configured)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.visibility = View.INVISIBLE
            //Led
            if (!WifiRepeaterConf.repeater6) {
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.VISIBLE
                findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater_pairing__light_on_on)
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
        }
    }

    /**
     * Main use case in this activity :
     * We are checking the distance between the livebox and the extender,
     * so we update the UI for that purpose
     */
    fun informUserCheckDistanceInProgressOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_CHECK_POSITION)
        runOnUiThread {
            val refCE = if (WifiRepeaterConf.repeater6) "REP_7123_6" else "REP_7123"
            showScreenRef(refCE)
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__distance_check_progress)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__distance_check_ko)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__distance_check_ok)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.setText(R.string.wifi_repeater_pairing__distance_check_in_progress)
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.text)
            if (WifiRepeaterConf.repeater6) {
            // repeater 6: show the top led and stop the bottom led blinking
                findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater6_pairing_top_orange)
                findViewById<ImageView>(R.id.wifi_rep6_led_top)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.visibility = View.INVISIBLE
                // Detaches the blinking animation started in onCreate.
                findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.setAnimation(null)
            }
            else {
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.VISIBLE
                findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater_pairing__light_on_on)
            }
            val animation = ObjectAnimator.ofInt(findViewById(R.id.wifi_repeater_pairing__distance_check_progress), "progress", 0, 100)
            animation.duration = TIME_FOR_READING.toLong()
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    /**
     * Main use case in this activity :
     * We know we have negotiated correctly the distance between the livebox and the repeater
     * so we inform the user that we are good, things can't be any better
     */
    fun informUserExtenderDistanceOKOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_DISTANCE_OK)
        runOnUiThread {
            val refCE = if (WifiRepeaterConf.repeater6) "REP_7124_6" else "REP_7124"
            showScreenRef(refCE)
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.text = getString(R.string.wifi_repeater_pairing__distance_check_ok)
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__distance_check_progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__distance_check_ok)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__distance_check_ko)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.text)
            if (WifiRepeaterConf.repeater6) {
                // here display the two led
                findViewById<ImageView>(R.id.wifi_rep6_led_top)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wifi_rep6_led_top)?.setAnimation(null)
                findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.setAnimation(null)
                findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater6_pairing__light_on_on)
            }
            else {
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.setAnimation(null)
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.VISIBLE
                findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater_pairing__light_on_on)

            }
            // Only this success path reveals the terminate-installation button.
            findViewById<Button>(R.id.wifi_repeater_pairing__terminate_installation)?.visibility = View.VISIBLE
        }
    }

    /**
     * Main use case in this activity :
     * We know we have negotiated correctly the distance between the livebox and the repeater,
     * but it's too far, so we inform the user
     */
    private fun informUserExtenderDistanceKOTooFarOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_FINAL_DISTANCE_TOO_FAR)
        runOnUiThread {
            val refCE = if (WifiRepeaterConf.repeater6) "REP_7126_6" else "REP_7126"
            showScreenRef(refCE)
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.text = getString(R.string.wifi_repeater_pairing__distance_check_ko_too_far)
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__distance_check_progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__distance_check_ok)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__distance_check_ko)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__distance_check_title)?.text)
            if (!WifiRepeaterConf.repeater6) {
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.VISIBLE
                findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater_pairing__light_on_blinking)
            }
        }
    }

    /**
     * Main use case in this activity :
     * We know we couldn't negotiate the distance between the livebox and the repeater
     * so we inform the user
     */
    private fun informUserExtenderNotCheckedOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            val refCE = if (WifiRepeaterConf.repeater6) "REP_7127_6" else "REP_7127"
            showScreenRef(refCE)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.append(getString(R.string.wifi_repeater_pairing__distance_check_failed))
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.INVISIBLE
            findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater_pairing__light_on_off)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
        }
    }

    /**
     * Main use case in this activity :
     * We know we could contact the extender but it hasn't been synchronized, so we
     * inform the user about it
     */
    private fun informUserExtenderFoundButNotSyncedOnUIThread() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_FOUND_NOT_SYNCED)
        runOnUiThread {
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.visibility = View.VISIBLE
            // Called inside the UI-thread block, so the dialog is shown from the main thread.
            displayConfigFailedDialog()
        }
    }

    private fun informUserRetryingMaxReachedOnUIThread() {
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_MAX_RETRY)
        runOnUiThread {
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.VISIBLE
            // Called inside the UI-thread block; this increments the persisted WPS try count as
            // well as showing a dialog.
            displayExtenderNotFoundDialog()
        }
    }

    /**
     * Starts a new instance of WaitForBootActivity
     */
    private fun goToWaitForBootActivity() {
        Logger.d(LOG_TAG, "entering")
        val confIntent = Intent(this, WaitForBootActivity::class.java)
        confIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        confIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Forwards the deviceIdList extra this activity received; it is null when absent.
        confIntent.putStringArrayListExtra("deviceIdList", intent.extras?.getStringArrayList("deviceIdList"))
        this.startActivity(confIntent)
    }

    /**
     * Starts a new instance of PressWPSButtonActivity
     */
    private fun goToPressWPSButtonActivity() {
        Logger.d(LOG_TAG, "entering")
        val confIntent = Intent(this, PressWPSButtonActivity::class.java)
        confIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        confIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        confIntent.putStringArrayListExtra("deviceIdList", intent.extras?.getStringArrayList("deviceIdList"))
        this.startActivity(confIntent)
    }
}
