/*
 * Runs the pairing step for a Wi-Fi repeater. onCreate sends a WPS request and a SAH request to
 * the box from mConnectivity.livebox, then schedules repeated getSmartWiFiDevices polls through
 * mHandler on the main thread. Each poll result is stored in mExtendersFoundList and passed to
 * checkExtenderCorrectlyConfigured, which looks for the first active Ethernet extender whose id is
 * not in initialHnidIdsList and branches on its state string. Accepted states lead to
 * APOneExtenderFoundActivity after WifiRepeaterConf.waitForReady seconds, while other states are
 * re-polled every 3 s up to 13 times. Failed polls spend the separate 23-try mRetriesLeftWPSWait
 * budget, request callbacks route UI work through runOnUiThread, and mExtenderInfoRetrievalPending
 * lets onResume re-post a poll that onStop removed.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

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

import com.google.firebase.analytics.FirebaseAnalytics
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.widgets.GrdTextViewWithImagesInside
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.ActionOnPairingError
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformConfigFailed
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformExtenderEthernetNotFound
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformExtenderNotFound
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformExtenderNotSynced
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformWPSFailedGiveUp
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.InformWPSFailedRetry
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * This class corresponds to a step in pairing a Wi-Fi Repeater with the Livebox.
 */
class APPairingActivity : AbstractWiFiRepeaterActivity() {

    /**
     * Fixed screen reference handed to the base class; as the flow advances, later screen
     * references are passed through showScreenRefWithXtraR instead.
     */
    override val screenReference: String
        get() = "REP_7121"

    /**
     * Returns null, so this screen supplies no TrackingPage to the base class; tracking here is
     * done through explicit mTrackingManager calls.
     */
    override val trackingPage: TrackingPage?
        get() = null

    /**
     * Budget of follow-up polls after the first one. Each failed, empty or unsent poll spends one
     * and reposts after EXTENDER_INFO_REFRESH_RATE, so with 23 the polling spans about 5000 + 23 ×
     * 5000 = 120000 ms before informUserRetryingMaxReachedOnUIThread runs. The debug skip button
     * sets it to 0, and the Retry choice in the max-retries dialog sets it back to 23.
     */
    private var mRetriesLeftWPSWait = 23
    /**
     * Budget of state re-checks, used when the new extender reports a state other than null,
     * Synced, Paired or Discovered. Each re-check is posted 3000 ms later, so 13 re-checks allow
     * about 39 s. Only its initializer and the decrement in checkExtenderCorrectlyConfigured write
     * it, so the count is shared by the whole lifetime of this activity.
     */
    private var mRetriesLeftPhaseState = 13
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the main
     * looper; because it is lateinit, nothing may post before onCreate has assigned it.
     */
    lateinit var mHandler: Handler

    @Inject lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject lateinit var deviceDetection: IDeviceDetection
    @Inject lateinit var erableCenter: IErableCenter

    //navigation related
    private var roomName = ""
    /**
     * Ids of extenders known before this pairing began, taken from
     * WifiRepeaterConf.initialRepeaterList at the end of onCreate. An extender counts as new only
     * if its id is absent from this list.
     */
    var initialHnidIdsList = ArrayList<String>()

    /**
     * Latest successful getSmartWiFiDevices result. Both poll callbacks write it, and
     * checkExtenderCorrectlyConfigured reads it, including the delayed call from
     * informUserOneExtenderWifiFoundOnUIThread.
     */
    var mExtendersFoundList: List<ILiveboxSSWDevice>? = null;
    // Placeholder, replaced by the real retrieval runnable in launchPeriodicExtenderInfoRetrieval()
    private var mLaunchExtenderInfoRetrievalRunnable: Runnable = Runnable { }
    /**
     * True while a poll runnable is queued. It is set when a poll is posted and cleared as the
     * runnable starts; onStop leaves it true so that onResume knows to queue the poll again.
     */
    private var mExtenderInfoRetrievalPending = false

    /**
     * Shared blink animation: onCreate starts it on the LED image of the chosen repeater variant,
     * and informUserConfInProgressOnUIThread clears it from the white light.
     */
    val ledAnimation = AlphaAnimation(0.0f, 1.0f)


    /**
     * Sets up the layout and LED display, then starts the whole flow: both pairing requests are
     * sent at once, and the first poll is queued 5000 ms later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_pairing)

        setTitle(R.string.wifi_repeater_pairing__header)

        // Must exist before launchPeriodicExtenderInfoRetrieval below posts to it.
        mHandler = Handler()

        // Debug skip button, only shown in easter egg mode
        if (mAppConfiguration.isInEasterEggMode) {
            findViewById<Button>(R.id.wifi_repeater_pairing__debug_skip_button)?.visibility = View.VISIBLE
            findViewById<Button>(R.id.wifi_repeater_pairing__debug_skip_button)?.setOnClickListener {
                it.visibility = View.GONE
                // Emptying the poll budget means the next failed or empty poll goes straight to
                // the max-retries dialog instead of reposting.
                mRetriesLeftWPSWait = 0
            }
        }

        // Alpha goes from 0 to 1 in 50 ms and then back, forever in reverse mode, with a 500 ms
        // start offset.
        ledAnimation.setDuration(50)
        ledAnimation.setInterpolator(LinearInterpolator())
        ledAnimation.setRepeatCount(Animation.INFINITE)
        ledAnimation.setRepeatMode(Animation.REVERSE)
        ledAnimation.setStartOffset(500)

        findViewById<ImageView>(R.id.wifi_rep6_led_top_white)?.visibility = View.GONE

        // The repeater6 variant shows its own image, blinks the bottom LED and uses its own light
        // text; the other variant blinks the white light over the extender image. Later screen
        // references and light texts also branch on this flag.
        if (WifiRepeaterConf.repeater6) {
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_rep6_image)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_rep6_led_top)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.startAnimation(ledAnimation)
            findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater6_pairing__light_blinking_off)
            findViewById<ImageView>(R.id.wifi_rep6_led_top)?.visibility = View.INVISIBLE
        }
        else {
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.startAnimation(ledAnimation)
            findViewById<ImageView>(R.id.wifi_rep6_image)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_rep6_led_bottom)?.visibility = View.GONE
            findViewById<ImageView>(R.id.wifi_rep6_led_top)?.visibility = View.GONE
        }
        // Launch WPS on Livebox
        launchWPSPairing()
        // Only a successful SAH request updates the screen, through
        // informUserWPSStartedOnUIThread; a successful WPS request is only logged. A failure of
        // either request, or a missing box, goes down the not-found dialog path.
        launchSAHPairing()

        // Start extender check
        launchPeriodicExtenderInfoRetrieval()
        roomName = ""
        // This is set after the requests and the poll are queued and is still in time. The first
        // poll runs 5000 ms later on the main looper, after onCreate returns, and the pairing
        // callbacks never read this list.
        initialHnidIdsList = WifiRepeaterConf.initialRepeaterList

    }

    override fun onStop() {
        super.onStop()

        // Removing the queued poll stops requests while the screen is not visible.
        // mExtenderInfoRetrievalPending is left unchanged, so onResume can restart the poll.
        stopPeriodicExtenderInfoRetrieval()
    }

    override fun onResume() {
        super.onResume()
        if (mExtenderInfoRetrievalPending) {
            // The queued poll is removed before posting again so it is never queued twice, for
            // example after onPause and onResume without onStop. On the first onResume after
            // onCreate, this swaps the 5000 ms initial delay for the 5000 ms refresh delay, which
            // are equal.
            stopPeriodicExtenderInfoRetrieval()
            mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE.toLong())
        }
    }

    /**
     * Appends r to the screen reference when isAlreadyInstalled is true, so 7121 becomes 7121r;
     * otherwise the reference is shown unchanged.
     */
    internal fun showScreenRefWithXtraR(basicRef: String) {
        if (isAlreadyInstalled) {
            showScreenRef(basicRef + "r")
        }
        else {
            showScreenRef(basicRef)
        }
    }

    // -------------
    // Network code request
    // -------------

    private fun launchWPSPairing() {
        // Asks the box for WPS pairing; success is only logged. A finished request that failed, a
        // request that is not ready or is refused by submitRequest, or a null box all go to
        // informUserWPSRequestFailureOnUIThread, which counts a try and shows a dialog.
        Logger.i(LOG_TAG, "entering")

        val localLivebox = mConnectivity.livebox
        if (localLivebox != null) {
            // Livebox is found
            val wpsRequest = localLivebox.startWPSPairing()
            // The listener is attached before submitRequest, so it is in place for every status
            // change the submitted request reports; only the finished status is acted on.
            wpsRequest.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (parRequest.isFinished) {
                        Logger.i(LOG_TAG, "Start WPS pairing request finished")
                        if (parRequest.hasSucceeded()) {
                            // Pairing started successfully
                            Logger.i(LOG_TAG, "Start WPS pairing request succeeded")
                        }
                        else {
                            Logger.i(LOG_TAG, "Start WPS pairing request failed")
                            informUserWPSRequestFailureOnUIThread()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(LOG_TAG, "Start WPS pairing request progress : $progression")
                }
            })
            // isReady is tested first, so a request that is not ready is never submitted and is
            // handled as a send failure.
            if (wpsRequest.isReady && localLivebox.submitRequest(wpsRequest)) {
                // All fine
                Logger.i(LOG_TAG, "Start WPS pairing request successfully sent")
            }
            else {
                Logger.e(LOG_TAG, "Start WPS pairing request couldn't be sent")
                informUserWPSRequestFailureOnUIThread()
            }
        }
        else {
            // Livebox is null
            Logger.d(LOG_TAG, "No valid Livebox, cannot launch WPS Pairing")
            informUserWPSRequestFailureOnUIThread()
        }
    }

    private fun launchSAHPairing() {
        // Has the same shape as launchWPSPairing, but its success branch also starts the pairing
        // progress display; its failures share the same not-found dialog path.
        Logger.i(LOG_TAG, "entering")

        val localLivebox = mConnectivity.livebox
        if (localLivebox != null) {
            // Livebox is found
            val sahRequest = localLivebox.startSAHPairing()
            sahRequest.setListener(object : ILiveboxRequestListener<Boolean> {
                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<Boolean>, parNewStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (parRequest.isFinished) {
                        Logger.i(LOG_TAG, "Start SAH pairing request finished")
                        if (parRequest.hasSucceeded()) {
                            // Pairing started successfully
                            Logger.i(LOG_TAG, "Start SAH pairing request succeeded")
                            informUserWPSStartedOnUIThread()
                        }
                        else {
                            Logger.i(LOG_TAG, "Start SAH pairing request failed")
                            informUserWPSRequestFailureOnUIThread()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                    Logger.i(LOG_TAG, "Start SAH pairing request progress : $progression")
                }
            })
            if (sahRequest.isReady && localLivebox.submitRequest(sahRequest)) {
                // All fine
                Logger.i(LOG_TAG, "Start SAH pairing request successfully sent")
            }
            else {
                Logger.e(LOG_TAG, "Start SAH pairing request couldn't be sent")
                informUserWPSRequestFailureOnUIThread()
            }
        }
        else {
            // Livebox is null
            Logger.d(LOG_TAG, "No valid Livebox, cannot launch SAH Pairing")
            informUserWPSRequestFailureOnUIThread()
        }
    }

    private fun launchExtenderInfoRetrieval() {
        // Runs one poll of the box's smart Wi-Fi device list. A failed or null result, or no
        // active extender, spends a retry through retryCheckExtenderConnectedIfRetriesLeft; an
        // active extender goes on to the Ethernet test and then to
        // checkExtenderCorrectlyConfigured.
        Logger.i(LOG_TAG, "entering")
        val localLivebox = mConnectivity.livebox
        if (localLivebox != null) {
            // Livebox is found
            val extenderInfoRetrievalRequest = localLivebox.getSmartWiFiDevices()
            extenderInfoRetrievalRequest.setListener(object : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {
                override fun onLiveboxRequestStatusChange(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parNewStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (parRequest.isFinished) {

                        val extendersFoundList = parRequest.result
                        // A failed request and a null list are both handled as one failed poll.
                        if (!parRequest.hasSucceeded() || extendersFoundList == null) {
                            Logger.w(LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.")
                            retryCheckExtenderConnectedIfRetriesLeft()
                            return
                        }

                        // Stored before any test, because checkExtenderCorrectlyConfigured takes
                        // no argument and reads this same list.
                        mExtendersFoundList = extendersFoundList

                        // countActiveExtenders counts every active entry, including ones already
                        // in initialHnidIdsList, so an extender present before pairing also passes
                        // this test. The new-extender filter is applied later, in
                        // checkExtenderCorrectlyConfigured.
                        val extensionNumber = countActiveExtenders(extendersFoundList)
                        if (extensionNumber >= 1) {  // ==1 normally but deal with unlikely case >1
                            // Has found an extender
                            // Check if the Linktype is Ethernet and the extender correctly configured
                            if (isNotWifi(extendersFoundList)) {
                                // isNotWifi looks at every listed extender, active or not. When it
                                // returns false, the Ethernet-not-found dialog's close handler
                                // moves to APMoveCloseToSocketsActivity, and this branch queues no
                                // further poll.
                                checkExtenderCorrectlyConfigured()
                            }
                            else {
                                // Ethernet connection not found
                                displayExtenderEthernetNotFoundDialog() // CE724
                            }
                        }
                        else {
                            // Unlikely error case, should have found it
                            Logger.w(LOG_TAG, "Extender not found, WTF, we had one before")
                            retryCheckExtenderConnectedIfRetriesLeft()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
                }
            })
            if (extenderInfoRetrievalRequest.isReady && localLivebox.submitRequest(extenderInfoRetrievalRequest)) {
                // All fine
                Logger.i(LOG_TAG, "request successfully sent")
            }
            else {
                Logger.e(LOG_TAG, "request couldn't be sent")
                // The retrieval runnable runs once per post and is reposted only by
                // retryCheckExtenderConnectedIfRetriesLeft, so a send failure spends a retry too.
                informUserExtenderInfoRetrievalRequestFailure()
                retryCheckExtenderConnectedIfRetriesLeft()
            }
        }
        else {
            // Livebox is null
            Logger.d(LOG_TAG, "No valid Livebox, cannot launch Extender info retrieval")
            // A missing box ends polling here: the not-found dialog path is taken and no retry is
            // posted.
            informUserWPSRequestFailureOnUIThread()
        }

    }


    /**
     * Returns true at the first extender whose linkType reports Ethernet. A null list, null link
     * types or only non-Ethernet links give false. For example, the link types [Wi-Fi, null,
     * Ethernet] return true at the third entry.
     */
    internal fun isNotWifi(parExtendersFoundList: List<ILiveboxSSWDevice>?): Boolean {
        // Check if any extender is linked with Ethernet
        parExtendersFoundList?.let {
            for (extender in parExtendersFoundList) {
                if (extender.linkType?.isEthernetType == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * True if at least one extender is active and its id is not in initialHnidIdsList. The loop
     * does not stop at the first match, so every new active id is logged. For example, initial [A]
     * with list [A active, B active] gives true and logs only B.
     */
    internal fun newActiveExtenderDetected(parExtendersFoundList: List<ILiveboxSSWDevice>?): Boolean {
        var newExtenderDetected = false
        parExtendersFoundList?.let {
            for (extender in parExtendersFoundList) {
                if (extender.isActive && !initialHnidIdsList.contains(extender.id)) {
                    Logger.d(LOG_TAG, "newExtenderDetected : true with ${extender.id}")
                    newExtenderDetected = true
                }
            }
        }
        return newExtenderDetected
    }

    /**
     * Collects, in list order, the ids of active extenders that are not in initialHnidIdsList; a
     * null list gives an empty list. checkExtenderCorrectlyConfigured uses only its size, to tell
     * one new extender from several.
     */
    internal fun getActiveNewExtendersDetected(parExtendersFoundList: List<ILiveboxSSWDevice>?): ArrayList<String> {

        val newActiveExtendersId = ArrayList<String>()

        parExtendersFoundList?.let {
            for (extender in parExtendersFoundList) {

                if (extender.isActive && !initialHnidIdsList.contains(extender.id)) {
                    newActiveExtendersId.add(extender.id)
                }
            }
        }

        return newActiveExtendersId
    }

    /**
     * Called on every failed, empty or unsent poll. While budget remains, it decrements, marks a
     * poll pending, reposts the current retrieval runnable after 5000 ms and refreshes the retry
     * display. At 0 it sends the not-connected tracking event and opens the max-retries dialog.
     * With a budget of 1 it reposts once and drops to 0, so the next failure ends polling.
     */
    internal fun retryCheckExtenderConnectedIfRetriesLeft() {
        Logger.v(LOG_TAG, "entering")

        Logger.d(LOG_TAG, "retryCheckExtenderConnectedIfRetriesLeft mRetriesLeftWPSWait=$mRetriesLeftWPSWait")
        if (mRetriesLeftWPSWait > 0) {
            // We still have some retries left
            Logger.v(LOG_TAG, " posting one more check in a few seconds")
            mRetriesLeftWPSWait--
            mExtenderInfoRetrievalPending = true
            mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE.toLong())
            informUserRetryingLaterOnUIThread()
        }
        else {
            // No more retries, assuming no extender has connected
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONNECTED.toString())
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), bundle)
            informUserRetryingMaxReachedOnUIThread()
        }
    }

    /**
     * Counts active entries whatever their origin. An empty list gives 0, which the callers treat
     * as not found and retry.
     */
    internal fun countActiveExtenders(parExtendersFoundList: List<ILiveboxSSWDevice>): Int {
        var countResult = 0
        for (extender in parExtendersFoundList) {
            if (extender.isActive) {
                countResult++
            }
        }
        return countResult
    }

    /**
     * Returns the first extender in list order that is active, absent from initialHnidIdsList and
     * on an Ethernet link, or null if there is none or the list is null. For example, initial [A]
     * with list [B Wi-Fi active, C Ethernet active] returns C.
     */
    private fun getFirstNewEthernetActive(parExtendersFoundList: List<ILiveboxSSWDevice>?): ILiveboxSSWDevice? {

        parExtendersFoundList?.let {
            for (extender in parExtendersFoundList) {
                if (extender.isActive && !initialHnidIdsList.contains(extender.id) && extender.linkType?.isEthernetType == true) {
                    return extender
                }
            }
        }

        return null
    }

    /**
     * Replaces the retrieval runnable with one that clears the pending flag and then polls, and
     * queues it after the initial 5000 ms delay. Each call stores a new Runnable instance, and
     * stopPeriodicExtenderInfoRetrieval removes only the instance held in the field at that
     * moment.
     */
    private fun launchPeriodicExtenderInfoRetrieval() {
        // submit request to check if one extender is configured
        mLaunchExtenderInfoRetrievalRunnable = Runnable { mExtenderInfoRetrievalPending = false; launchExtenderInfoRetrieval() }
        mExtenderInfoRetrievalPending = true
        mHandler.postDelayed(mLaunchExtenderInfoRetrievalRunnable, EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong())
    }

    private fun stopPeriodicExtenderInfoRetrieval() {
        // Removes the queued posts of the current retrieval runnable and leaves
        // mExtenderInfoRetrievalPending untouched.
        Logger.i(LOG_TAG, "entering")
        mHandler.removeCallbacks(mLaunchExtenderInfoRetrievalRunnable)
    }

    internal fun checkExtenderCorrectlyConfigured() {
        // Decides the outcome from mExtendersFoundList by picking the first new active Ethernet
        // extender and branching on its state string. A null, Synced, Paired or Discovered state
        // leads to navigation. Any other state re-polls through launchExtenderStateRetrieval while
        // mRetriesLeftPhaseState lasts, then shows the not-synced dialog.
        Logger.d(LOG_TAG, "entering")

        val extender = getFirstNewEthernetActive(mExtendersFoundList)
        // Counted over the same list but ignoring link type, so a new Ethernet extender plus a new
        // Wi-Fi one gives 2, and the configured display is skipped.
        val newActiveExtenderNb = getActiveNewExtendersDetected(mExtendersFoundList).size

        Logger.d(LOG_TAG, "checkExtenderCorrectlyConfigured extender=${extender}")

        if (extender == null) {
            // Unlikely error case because we already checked this so something had to have happened in between
            // Notify user that an error occurred
            Logger.e(LOG_TAG, "could not find active extender, this should never occur here")
            Logger.d(LOG_TAG, "checkExtenderCorrectlyConfigured 'error' extender = null")
            // This error screen ends this path: no poll and no state re-check is queued.
            informUserErrorOccurredOnUIThread()
        }
        else {
            when (extender.state) {
                // A null state is accepted the same way as the three named states.
                null,
                "Synced",
                "Paired",
                "Discovered" -> {  // consider state Discovered as fine too
                    // Check if the Ethernet port is connected
                    Logger.d(LOG_TAG, "checkExtenderCorrectlyConfigured 'normal' extender Synced||Paired||Discovered")
                    // With exactly one new active extender, the device to rename is looked up by
                    // its id and the configured display is shown before navigation. With two or
                    // more, only the navigation is queued.
                    if (newActiveExtenderNb == 1) {
                        WifiRepeaterConf.deviceToRename = deviceDetection.getDeviceWithId(extender.id)
                        // The "configured" state is shown at once. Navigation follows after
                        // WifiRepeaterConf.waitForReady seconds.
                        informUserExtenderEthernetConfOKOnUIThread()
                        // wait until this pass before continuing with state?
                        informUserExtenderEthernetOKOnUIThread()
                    }
                    else {
                        // Skip config ok, ethernet already known
                        informUserExtenderEthernetOKOnUIThread()
                    }

                }
                else -> { //TODO create some constants for states
                    // The decrement follows the post, so starting from 13, thirteen re-checks are
                    // queued before the budget reads 0. After that, the next unaccepted state
                    // tracks the not-configured event and shows the not-synced dialog.
                    if (mRetriesLeftPhaseState > 0) {
                        mHandler.postDelayed({
                            launchExtenderStateRetrieval()
                        }, EXTENDER_INFO_STATE_REFRESH_RATE.toLong()) //TODO move time delay to conf?
                        mRetriesLeftPhaseState--
                    }
                    else {
                        val bundle = Bundle()
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, TrackingParam.SMARTWIFI_MODEREP_CHECK_ERROR_NOT_CONFIGURED.toString())
                        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_MODEREP_CHECK_ERROR_VERIF.toString(), bundle)
                        informUserExtenderFoundButNotSyncedOnUIThread()
                    }
                }
            }
        }
    }

    private fun launchExtenderStateRetrieval() {
        // Re-poll used while waiting for a state change. Unlike launchExtenderInfoRetrieval, it
        // skips the Ethernet test and goes straight to checkExtenderCorrectlyConfigured. Its
        // failures spend the mRetriesLeftWPSWait budget, whose repost runs the general retrieval
        // runnable rather than this method.
        Logger.i(LOG_TAG, "entering")

        val localLivebox = mConnectivity.livebox

        if (localLivebox != null) {
            // Livebox is found
            val extenderInfoRetrievalRequest = localLivebox.getSmartWiFiDevices()
            extenderInfoRetrievalRequest.setListener(object : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {
                override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
                    Logger.i(LOG_TAG, "request progress : $parProgression")
                }

                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<List<ILiveboxSSWDevice>>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        Logger.i(LOG_TAG, "request finished, checking result")

                        if (request.hasSucceeded() && (request.result != null)) {
                            Logger.i(LOG_TAG, "request succeeded")

                            val resultList = request.result

                            // Overwrites the stored list, so the check below sees the fresh
                            // states.
                            mExtendersFoundList = resultList

                            val extenderFoundNumber = countActiveExtenders(resultList) //TODO put in CheckExtenderState
                            if (extenderFoundNumber >= 1) {  // ==1 normally but deal with unlikely case >1
                                // Check if the Linktype is Ethernet and the extender correctly configured
                                checkExtenderCorrectlyConfigured()
                            }
                            else {
                                // Unlikely error case, should have found it
                                Logger.w(LOG_TAG, "Extender not found, WTF, we had one before")
                                retryCheckExtenderConnectedIfRetriesLeft()
                            }
                        }
                        else {
                            Logger.w(LOG_TAG, "Failed retrieving smart Wi-Fi devices, retrying later.")
                            retryCheckExtenderConnectedIfRetriesLeft()
                        }
                    }
                }

            })

            if (extenderInfoRetrievalRequest.isReady && localLivebox.submitRequest(extenderInfoRetrievalRequest)) {
                // All fine
                Logger.i(LOG_TAG, "request successfully sent")
            }
            else {
                Logger.e(LOG_TAG, "request couldn't be sent")
                informUserExtenderInfoRetrievalRequestFailure()
                retryCheckExtenderConnectedIfRetriesLeft()
            }
        }
        else {
            // Livebox is null
            Logger.d(LOG_TAG, "No valid Livebox, cannot launch Extender state retrieval")
            // As in the other polls, a missing box ends the state checks through the not-found
            // dialog path.
            informUserWPSRequestFailureOnUIThread()
        }
    }

    // -------------
    // navigation
    // -------------

    internal fun displayExtenderNotFoundDialog() {
        // Counts pairing failures in mStorage under SMART_WIFI_WPS_TRIES, where a missing value
        // reads as 0. The first counted failure offers the retry dialog and every later one the
        // final-fail dialog: stored 0 gives 1 and a retry, stored 1 gives 2 and a give-up. Each
        // call adds one, whichever request reported the failure.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_NOT_FOUND)

        val numberOfRetries = (mStorage.getNumberForKey(SMART_WIFI_WPS_TRIES) as Int?) ?: 0
        val tries = numberOfRetries + 1
        mStorage.setNumberForKey(SMART_WIFI_WPS_TRIES, tries)
        Logger.d(LOG_TAG, "Current number of WPS retries : $tries")
        if (tries <= 1) {
            displayRetryDialog()
        }
        else {
            displayFinalFailDialog()
        }
    }

    internal fun displayExtenderEthernetNotFoundDialog() {
        // Shown only when canDisplayDialog allows it. Closing it moves to
        // APMoveCloseToSocketsActivity with all of this activity's extras.
        Logger.d(LOG_TAG, "entering")
        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_724)
            val fragment = InformExtenderEthernetNotFound()
            fragment.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToMoveCloseToSocketsActivity()
                }
            })
            fragment.show(supportFragmentManager, "CE724")
        }
    }

    internal fun displayConfigFailedDialog() {
        // Closing this dialog leads to the wait-for-boot screen of the current repeater variant.
        Logger.d(LOG_TAG, "entering")
        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_7128)
            val fragment = InformConfigFailed()
            fragment.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToWaitForBootActivity()
                }
            })
            fragment.show(supportFragmentManager, "CE7128")
        }
    }

    private fun displayRetryDialog() {
        // Closing the retry dialog returns to the WPS button screen of the current variant, where
        // the user can press the button again.
        Logger.d(LOG_TAG, "entering")

        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_724)
            val fragment = InformWPSFailedRetry()
            fragment.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToPressWPSButtonActivity()
                }
            })
            fragment.show(supportFragmentManager, "CE724")
        }
    }

    private fun displayFinalFailDialog() {
        // OK goes to the home page, while Cancel opens the assistance website and finishes this
        // activity.
        Logger.d(LOG_TAG, "Max number of retries reached, giving up")
        if (canDisplayDialog) {
            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_ERROR_723)
            val fragment = InformWPSFailedGiveUp()
            fragment.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    goToHomePage()
                }

                override fun onCancel() {
                    openWebsite()
                    finish()
                }
            })
            fragment.show(supportFragmentManager, "CE723")
        }
    }

    private fun openWebsite() {
        // The URL comes from erableCenter under the key shown. resolveActivity guards
        // startActivity, so nothing is started when no app can view the URI.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_OPEN_WEBSITE)

        val uri = Uri.parse(erableCenter.getUrl("urlRepeteurWifiAssistance"))

        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    // -------------
    // UI actions
    // -------------

    private fun informUserErrorOccurredOnUIThread() {
        // Tracks the error and, on the UI thread, hides every pairing and config control before
        // showing the error icon and title, so no progress bar or ok/ko marker stays beside the
        // error.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_ERROR)

        runOnUiThread {
            // update UI to error state

            // note : xtra r with extender ever installed check, or without ?
            showScreenRefWithXtraR("???1")
            // and remove (wifi) pairing specific controls
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.visibility = View.INVISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_warn)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.INVISIBLE

            // show error
            findViewById<ImageView>(R.id.wifi_repeater_pairing__error_icon)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__error_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__error_title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__error_title)?.text)
        }
    }

    private fun informUserExtenderInfoRetrievalRequestFailure() {
        // Appends the request-failure text to the config title rather than replacing it, then
        // makes the title visible and announces it.
        Logger.d(LOG_TAG, "entering")

        runOnUiThread {
            // note : xtra r with extender ever installed check, or without ?
            showScreenRefWithXtraR("???2")
            // NOT CORRECT - need to be replaced by an error
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title).append(getString(R.string.wifi_repeater_pairing__extender_info_request_failure))
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
        }
    }

    private fun informUserWPSRequestFailureOnUIThread() {
        // Can be called from request callbacks on any thread; the try count and the dialog choice
        // happen on the UI thread.
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            Logger.d(LOG_TAG, "$this entering")
            Logger.d(LOG_TAG, "$this Failed to Start pairing, notifying user")
            displayExtenderNotFoundDialog()
        }
    }

    private fun informUserWPSStartedOnUIThread() {
        // Called from the SAH success callback. The progress bar fills from 0 to 100 over 5000 ms,
        // the same as the initial poll delay, so it completes about when the first poll runs.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_STARTED)

        runOnUiThread {
            if (WifiRepeaterConf.repeater6) {
                showScreenRefWithXtraR("7121_6")
            }
            else {
                showScreenRefWithXtraR("7121")
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = getString(R.string.wifi_repeater_pairing__wps_started)
            findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

            val animation: ObjectAnimator = ObjectAnimator.ofInt(
                    findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress),
                    "progress",
                    0, 100)
            animation.duration = EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong()
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    private fun informUserRetryingLaterOnUIThread() {
        // Runs after each reposted poll. In easter egg mode the title shows the remaining budget,
        // already decremented, for example 22 after the first retry. The bar refills over 5000 ms,
        // which equals EXTENDER_INFO_REFRESH_RATE.
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            if (WifiRepeaterConf.repeater6) {
                showScreenRefWithXtraR("7121_6")
            }
            else {
                showScreenRefWithXtraR("7121")
            }
            if (mAppConfiguration.isInEasterEggMode) {
                findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.let {
                    val message = getString(R.string.wifi_repeater_pairing__not_found_retrying_later)
                    it.text = String.format(message, mRetriesLeftWPSWait)
                }
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)
            // start progress animation
            val animation: ObjectAnimator = ObjectAnimator.ofInt(
                    findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress),
                    "progress",
                    0, 100)
            animation.duration = EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong()
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    internal fun informUserOneExtenderEthernetFoundOnUIThread() {
        // Marks the pairing row as done: the title text changes, the pairing progress bar is
        // hidden and the ok marker is shown.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_ONE_EXTENDER_FOUND)

        runOnUiThread {
            if (WifiRepeaterConf.repeater6) {
                showScreenRefWithXtraR("7121_6")
            }
            else {
                showScreenRefWithXtraR("7121")
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = getString(R.string.wifi_repeater_pairing__one_extender_found)
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)
        }
    }

    internal fun informUserOneExtenderWifiFoundOnUIThread() {
        // Shows the same found state as the Ethernet variant, then switches to the
        // config-in-progress display and runs checkExtenderCorrectlyConfigured again 3000 ms later
        // on the main looper. Because this already runs on the UI thread, the nested runOnUiThread
        // call runs its block at once.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_ONE_EXTENDER_FOUND)

        runOnUiThread {
            Logger.d(LOG_TAG, "$this entering")
            if (WifiRepeaterConf.repeater6) {
                showScreenRefWithXtraR("7121_6")
            }
            else {
                showScreenRefWithXtraR("7121")
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = getString(R.string.wifi_repeater_pairing__one_extender_found)
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

            // need a progress bar CONFIG
            Logger.d(LOG_TAG, "$this found extender for the first time")
            informUserConfInProgressOnUIThread()
            // leave the user some time to read, then run check state again
            mHandler.postDelayed({
                checkExtenderCorrectlyConfigured()
            }, TIME_FOR_READING.toLong())
        }
    }

    internal fun informUserConfInProgressOnUIThread() {
        // Shows the config-in-progress row; its bar fills over 3000 ms, matching the gap between
        // state re-checks. The white light blink is cleared, and the light text changes only for
        // the non-repeater6 variant.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_CONFIGURING)

        runOnUiThread {
            if (WifiRepeaterConf.repeater6) {
                showScreenRefWithXtraR("7122_6")
            }
            else {
                showScreenRefWithXtraR("7122")
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text = getString(R.string.wifi_repeater_pairing__config_in_progress)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_warn)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.clearAnimation()
            if (!WifiRepeaterConf.repeater6) {
                findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text = getString(R.string.wifi_repeater_pairing__light_on)
            }

            val animation: ObjectAnimator = ObjectAnimator.ofInt(
                    findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config),
                    "progress",
                    0, 100)
            animation.duration = EXTENDER_INFO_STATE_REFRESH_RATE.toLong()
            animation.interpolator = LinearInterpolator()
            animation.start()
        }
    }

    private fun informUserExtenderEthernetConfOKOnUIThread() {
        // Shows the configured row with the ok marker and both lights visible, choosing the light
        // text per variant. It only changes the screen; informUserExtenderEthernetOKOnUIThread
        // queues the navigation separately.
        Logger.d(LOG_TAG, "entering")

        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_CONF_OK)

        runOnUiThread {
            if (WifiRepeaterConf.repeater6) {
                showScreenRefWithXtraR("7122b_AP_6")
            }
            else {
                showScreenRefWithXtraR("7122b_AP")
            }
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text = getString(R.string.wifi_repeater_pairing__correctly_configured)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress_config)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ok)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_ko)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing_config_warn)?.visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_white_light)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_pairing__extender_orange_light)?.visibility = View.VISIBLE
            findViewById<GrdTextViewWithImagesInside>(R.id.wifi_repeater_pairing__light_description)?.text =
                    if (WifiRepeaterConf.repeater6) getString(R.string.wifi_repeater6_pairing__light_on_on)
                    else getString(R.string.wifi_repeater_pairing__light_on_on)
            findViewById<TextView>(R.id.wifi_repeater_pairing__config_title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__config_title)?.text)
        }
    }

    private fun informUserExtenderEthernetOKOnUIThread() {
        // TimeUnit converts the configured seconds to milliseconds, so a waitForReady of 10 delays
        // the start of APOneExtenderFoundActivity by 10000 ms.
        Logger.d(LOG_TAG, "entering")
        runOnUiThread {
            Logger.d(LOG_TAG, "$this entering")
            // Amount of time to wait until the device is in a state visible to the user, who can make out which device has just been paired.
            mHandler.postDelayed({
                // this refers to the activity here, since a Kotlin lambda keeps the enclosing
                // this.
                val goToActivityIntent = Intent(this, APOneExtenderFoundActivity::class.java)
                goToActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                goToActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(goToActivityIntent)
            }, TimeUnit.SECONDS.toMillis(WifiRepeaterConf.waitForReady.toLong()))
        }
    }

    private fun informUserExtenderFoundButNotSyncedOnUIThread() {
        Logger.d(LOG_TAG, "entering")

        // Tracking runs before the canDisplayDialog test, so the event and page are recorded even
        // when no dialog is shown.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_EXTENDER_FOUND_NOT_SYNCED)

        runOnUiThread {
            Logger.d(LOG_TAG, "$this entering")

            mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODECONF_CHECK_ERROR_728)
            val failureExtenderDialog = InformExtenderNotSynced()
            failureExtenderDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    // Inside the listener object, plain this would be the listener, so the
                    // activity is named explicitly.
                    val goToActivityIntent = Intent(this@APPairingActivity, APOneExtenderFoundActivity::class.java)
                    goToActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    goToActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(goToActivityIntent)
                }
            }
            )
            if (canDisplayDialog) {
                failureExtenderDialog.show(supportFragmentManager, "CE728")
            }

        }
    }

    private fun informUserRetryingMaxReachedOnUIThread() {
        // Shows two dialogs in sequence. Closing the not-found dialog resets the screen to the
        // failed state and then offers ActionOnPairingError; its OK restarts pairing and polling,
        // and its Cancel only closes it.
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_PAIRING_MAX_RETRY)

        runOnUiThread {
            Logger.d(LOG_TAG, "$this entering")
            val failureExtenderDialog = InformExtenderNotFound()
            failureExtenderDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    if (WifiRepeaterConf.repeater6) {
                        showScreenRefWithXtraR("7121_6")
                    }
                    else {
                        showScreenRefWithXtraR("7121")
                    }
                    findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = getString(R.string.wifi_repeater_pairing__fail)
                    findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.visibility = View.INVISIBLE
                    findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)


                    val failureDialog = ActionOnPairingError()
                    failureDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                        // [Retry again] -> Restart pairing process, then go to screen 7121
                        override fun onOk() {
                            // Retry re-sends only the WPS request, then restarts the extender polling.
                            launchWPSPairing()
                            // Reset before the new poll is queued, so the restarted polling again
                            // has the full 23 retries.
                            mRetriesLeftWPSWait = 23
                            launchPeriodicExtenderInfoRetrieval()
                            if (WifiRepeaterConf.repeater6) {
                                showScreenRefWithXtraR("7121_6")
                            }
                            else {
                                showScreenRefWithXtraR("7121")
                            }
                            // This is already a dialog callback on the UI thread, so the block
                            // runs at once; the bar refill over 5000 ms matches the delay of the
                            // poll just queued.
                            runOnUiThread {
                                findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text = getString(R.string.wifi_repeater_pairing_30_seconds)
                                findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress)?.visibility = View.VISIBLE
                                findViewById<ImageView>(R.id.wifi_repeater_pairing_ok)?.visibility = View.INVISIBLE
                                findViewById<ImageView>(R.id.wifi_repeater_pairing_ko)?.visibility = View.INVISIBLE
                                findViewById<TextView>(R.id.wifi_repeater_pairing__title).announceForAccessibility(findViewById<TextView>(R.id.wifi_repeater_pairing__title)?.text)

                                val animation: ObjectAnimator = ObjectAnimator.ofInt(
                                        findViewById<ProgressBar>(R.id.wifi_repeater_pairing__progress),
                                        "progress"
                                        , 0, 100)
                                animation.duration = EXTENDER_INFO_REFRESH_RATE_INITIAL.toLong()
                                animation.interpolator = LinearInterpolator()
                                animation.start()
                            }
                        }

                        // [Cancel] -> Close popup
                        override fun onCancel() {}
                    }
                    )
                    if (canDisplayDialog) {
                        failureDialog.show(supportFragmentManager, "???")
                    }
                }
            }
            )
            if (canDisplayDialog) {
                failureExtenderDialog.show(supportFragmentManager, "7142")
            }
        }
    }

    private fun goToMoveCloseToSocketsActivity() {
        Logger.d(LOG_TAG, "entering")
        // putExtras copies every extra of this activity's intent. SINGLE_TOP with CLEAR_TOP reuses
        // an existing instance of the target and clears the activities above it.
        val intent = Intent(this, APMoveCloseToSocketsActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(getIntent())
        startActivity(intent)
    }

    private fun goToWaitForBootActivity() {
        Logger.d(LOG_TAG, "entering")
        // Only the deviceIdList extra is forwarded, and it is null when this activity's intent has
        // none.
        val rep6Value = WifiRepeaterConf.repeater6
        val intent: Intent = if (rep6Value) {
            Intent(this, AP6WaitForBootActivity::class.java)
        }
        else {
            Intent(this, APWaitForBootActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val bundleExtrasFromIntent = getIntent().extras
        intent.putStringArrayListExtra("deviceIdList", bundleExtrasFromIntent?.getStringArrayList("deviceIdList"))
        startActivity(intent)
    }

    private fun goToPressWPSButtonActivity() {
        Logger.d(LOG_TAG, "entering")

        // Picks the WPS button screen for the current variant and, like goToWaitForBootActivity,
        // forwards only deviceIdList.
        val rep6Value = WifiRepeaterConf.repeater6

        val intent: Intent = if (rep6Value) {
            Intent(this, AP6PressWPSActivity::class.java)
        } else {
            Intent(this, APPressWPSButtonActivity::class.java)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val bundleExtrasFromIntent = getIntent().extras
        intent.putStringArrayListExtra("deviceIdList", bundleExtrasFromIntent?.getStringArrayList("deviceIdList"))
        startActivity(intent)
    }

    override fun isDefaultLiveboxLeftBehaviourAllowed() = false

    companion object {

        val LOG_TAG: String = APPairingActivity::class.java.name

        /**
         * Delays in milliseconds for the first poll, later polls, state re-checks and the reading
         * pause before a re-check. The progress animations reuse these values, so each bar
         * finishes when the next step fires.
         */
        private const val EXTENDER_INFO_REFRESH_RATE_INITIAL = 5000
        private const val EXTENDER_INFO_REFRESH_RATE = 5000
        private const val EXTENDER_INFO_STATE_REFRESH_RATE = 3000
        private const val TIME_FOR_READING = 3000

        /**
         * Key in mStorage for the pairing failure count kept by displayExtenderNotFoundDialog. It
         * is declared public, so it is reachable outside this class.
         */
        const val SMART_WIFI_WPS_TRIES = "SMART_WIFI_WPS_TRIES"
        private const val WPS_DURATION_ON_BOX = 120000
        private const val STATE_CHANGE_WAIT_DURATION = 40000
    }
}
