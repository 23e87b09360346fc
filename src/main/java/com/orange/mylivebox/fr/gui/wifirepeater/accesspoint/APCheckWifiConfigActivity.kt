/*
 * Checks the Livebox Wi-Fi settings before a repeater install and decides whether the user may go
 * on. On each resume it submits a Wi-Fi info request, and its listener stores the WPS and
 * hidden-SSID results, then asks device detection to refresh. The refresh callback rebuilds the
 * list of connected Wi-Fi hnid devices and calls checkIfReadyToGo. That call either opens
 * APMoveCloseToSocketsActivity or shows the failure texts. A 180-second timer started in onResume
 * shows a timeout message, and onPause cancels it; the two ResCheck fields, timeoutTriggered and
 * finished are the state these paths share.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.accesspoint

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger
import java.util.Locale
import javax.inject.Inject

class APCheckWifiConfigActivity : AbstractWiFiRepeaterActivity() {

    /**
     * checkWPSISActivated and checkSSIDNotHidden only return OK or KO; checkIfReadyToGo waits
     * while either result is AWAITING and treats every other value except KO as a pass.
     */
    enum class ResCheck {
        AWAITING, OK, KO, UNKNOWN
    }

    override val screenReference = "REP_412"
    override val trackingPage: TrackingPage = TrackingPage.SMARTWIFI_INSTALL_INTRO_CHECK

    /**
     * Created with no looper argument during construction, so the timeout runnable is posted to
     * the looper of the thread that built the activity.
     */
    private val delayHandler = Handler()


    @Inject lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject lateinit var deviceDetection : IDeviceDetection

    /**
     * Set by displayTimeout and displayTechnicalError; it makes the close button go home instead
     * of finishing, and it stops the timeout message from showing twice.
     */
    private var timeoutTriggered = false
    /**
     * Rebuilt from scratch on every device refresh; its ids become
     * WifiRepeaterConf.initialRepeaterList when the next screen opens.
     */
    private val hnidList = mutableListOf<GrdDeviceInternal>()
    private var mLivebox: ILivebox? = null
    /**
     * Set only when the user closes the screen before any timeout or error, so a late refresh or
     * tap cannot start the next activity afterwards.
     */
    var finished = false
    private var mResCheck5WPS: ResCheck = ResCheck.AWAITING
    private var mResCheck6SSIDHidden: ResCheck = ResCheck.AWAITING

    /**
     * The clear comes first, so an empty device list leaves hnidList empty rather than stale. Each
     * device must be a GrdDeviceInternal for the cast. Sorting uses lowercase names with
     * Locale.ROOT, so the order does not depend on the device locale, and filtering keeps that
     * order.
     */
    private fun updateHnidList() {
        hnidList.clear()
        val devices = deviceDetection.devices
        if (!devices.isEmpty()) {
            val devicesInternal = devices.map { GrdDeviceInternal(this, it as GrdDeviceInternal) }
            val listHNIDs = devicesInternal.sortedBy { it.name.toLowerCase(Locale.ROOT) }
            listHNIDs.forEach { if (it.type.isHnidWifi() && it.isConnected) hnidList.add(it) }
            Logger.d(LOG_TAG, "Number of hnid devices: ${hnidList.size}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_ap_install_check_config_activity)
        setTitle(R.string.wifi_repeater_check_conf__title)

        // Continue anyway skips the checks but still goes through openNextActivity, so it saves
        // whatever hnidList holds at that moment, which may be empty if no refresh has arrived
        // yet.
        val btnOK = findViewById<Button>(R.id.wifi_repeater_ap_check_conf__continue_anyway_button)
        btnOK?.apply {
            setOnClickListener {
                openNextActivity()
            }
        }
        val btnClose = findViewById<Button>(R.id.wifi_repeater_ap_check_conf__back_home_button)
        btnClose?.apply {
            setOnClickListener {
                // After a timeout or technical error the close button goes home; otherwise it
                // marks finished and simply finishes.
                if (timeoutTriggered) {
                    Logger.d(LOG_TAG, "goToHomePage")
                    goToHomePage()
                } else {
                    Logger.d(LOG_TAG, "finish()")
                    finished = true
                    finish()
                }
            }
        }
    }

    /**
     * The listener is registered before launchChecks so that the refresh requested from the
     * request callback reaches onDevicesListRefreshed. Each resume relaunches the checks and
     * restarts a 180000 ms (3 minute) timer.
     */
    override fun onResume() {
        super.onResume()
        deviceDetection.addListener(deviceDetectionListener)
        launchChecks()
        // on lance le timer
        delayHandler.postDelayed(object : Runnable {
            override fun run() {
                displayTimeout()
            }
        }, 180000)
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every pending runnable on this handler, which cancels the timeout;
        // a later resume starts a fresh 3 minutes.
        delayHandler.removeCallbacksAndMessages(null)
        deviceDetection.removeListener(deviceDetectionListener)
    }

    /**
     * Forwards the extras of the intent this activity was started with, tracks two success events,
     * and stores the current hnid ids before starting the next screen.
     */
    private fun openNextActivity() {
        Logger.d(LOG_TAG, "entering")
        if (!finished) {
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_OK)
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_OK_TO_INSTALL)

            val activity = APMoveCloseToSocketsActivity::class.java
            val intent = Intent(this, activity)
            intent.putExtras(this.intent)

            // save initial hNIDs list (compulsory for detecting new NIDs after)
            val list = arrayListOf<String>()
            hnidList.forEach { list.add(it.id) }
            // The old list object is emptied before the reference is replaced, so any holder of
            // the previous list sees it empty.
            WifiRepeaterConf.initialRepeaterList.clear()
            WifiRepeaterConf.initialRepeaterList = list

            startActivity(intent)
            finish()
        } else {
            Logger.d(LOG_TAG, "openNextActivity finished so do nothing")
        }
    }

    /**
     * Setting timeoutTriggered makes a later displayTimeout do nothing and sends the close button
     * home. The UI change runs through runOnUiThread because it is also called from the request
     * listener.
     */
    private fun  displayTechnicalError() {
        timeoutTriggered = true
        runOnUiThread {
            findViewById<TextView>(R.id.wifi_repeater_ap_check_conf__error)?.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.wifi_repeater_ap_check_conf__spinner)?.visibility = View.GONE
        }
    }

    /**
     * With no Livebox from the connectivity manager, no request is sent and the technical error is
     * shown straight away.
     */
    private fun launchChecks() {
        mLivebox = mConnectivity.livebox
        mLivebox?.let {
            launchChecksOnWiFiInfo()
            Logger.d(LOG_TAG, "FMA: Tests launched")
        } ?: run {
            Log.w(LOG_TAG, "Failed retrieving Livebox, check Wi-Fi config canceled")
            displayTechnicalError()
        }
    }

    /**
     * Runs once per screen life at most, guarded by timeoutTriggered; reaching it is tracked as
     * the extenders still being on, and the close button is relabelled.
     */
    private fun displayTimeout() {
        Logger.d(LOG_TAG, "FMA: Time out !")
        if (!timeoutTriggered) {
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_ERROR_HNIDS_ON)
            timeoutTriggered = true
            runOnUiThread {
                findViewById<TextView>(R.id.wifi_repeater_ap_check_conf__turn_off_your_all_extenders)?.visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.wifi_repeater_ap_check_conf__spinner)?.visibility = View.GONE
                findViewById<Button>(R.id.wifi_repeater_ap_check_conf__back_home_button)?.text = getString(R.string.wifi_repeater_check_conf__close_button_label)
            }
        }
    }

    private fun checkIfReadyToGo() {

        // Example: WPS OK and SSID KO shows only the SSID-hidden text, sends a Bundle holding
        // Error2 only, hides the spinner and stays on screen; with both KO both texts and Error1
        // and Error2 are sent.
        if (mResCheck5WPS != ResCheck.AWAITING && mResCheck6SSIDHidden != ResCheck.AWAITING) { // if all checks are over
            if (mResCheck5WPS != ResCheck.KO && mResCheck6SSIDHidden != ResCheck.KO) { // if we have no problem
                Logger.d(LOG_TAG, "FMA: All tests passed")
                openNextActivity()
            } else {
                val parmTrack = Bundle()
                Logger.d(LOG_TAG, "FMA: One of the tests failed")
                if (mResCheck5WPS == ResCheck.KO) {
                    runOnUiThread {
                        findViewById<TextView>(R.id.wifi_repeater_ap_check_conf__check_label)?.visibility = View.GONE
                        findViewById<TextView>(R.id.wifi_repeater_ap_check_conf__check_5_wps_activated_text)?.visibility = View.VISIBLE
                    }
                    Logger.d(LOG_TAG, "FMA: WPS test failed")
                    parmTrack.putString("Error1", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_WPS_OFF.toString())
                }

                if (mResCheck6SSIDHidden == ResCheck.KO) {
                    runOnUiThread {
                        findViewById<TextView>(R.id.wifi_repeater_ap_check_conf__check_label)?.visibility = View.GONE
                        findViewById<TextView>(R.id.wifi_repeater_ap_check_conf__check_6_ssid_hidden_text)?.visibility = View.VISIBLE
                    }
                    Logger.d(LOG_TAG, "FMA: visible SSID test failed")
                    parmTrack.putString("Error2", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_SSID_HIDDEN.toString())
                }
                mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_ERROR_INTRO_VERIF.toString(), parmTrack)
                runOnUiThread {
                    findViewById<ProgressBar>(R.id.wifi_repeater_ap_check_conf__spinner)?.visibility = View.GONE
                }
            }
        } else {
            Logger.d(LOG_TAG, "FMA: One of the tests still in awaiting state")
        }
    }

    /**
     * Priority and listener are set before submission. On success with a result, both check fields
     * are set before the refresh is requested, so the refresh callback finds them decided. A null
     * result leaves both AWAITING, and only the timeout then ends the wait.
     */
    private fun launchChecksOnWiFiInfo() {

        val wifiInfosRequest = mLivebox!!.wiFiInfos
        wifiInfosRequest.priority = 2
        wifiInfosRequest.setListener(object : ILiveboxRequestListener<LiveboxWifiInfosList> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWifiInfosList>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                if (request.isFinished) {
                    if (request.hasSucceeded()) {
                        val result = request.result
                        result?.let {
                            Logger.d(LOG_TAG, "getLiveboxWifiInfoRequest succeeded, launching checks")
                            mResCheck5WPS = checkWPSISActivated(it)
                            mResCheck6SSIDHidden = checkSSIDNotHidden(it)
                            deviceDetection.refreshDevicesList()
                        }
                    } else {
                        Logger.d(LOG_TAG, "getLiveboxWifiInfoRequest failed")
                        displayTechnicalError()
                    }
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiInfosList>, progression: Int) {}
        })

        // send livebox request, update the UI if this fails
        val couldSendRequest = wifiInfosRequest.isReady && mLivebox!!.submitRequest(wifiInfosRequest)

        // The && short-circuits, so the request is submitted only when isReady is true; either
        // failure shows the technical error.
        if (!couldSendRequest) {
            Logger.i(LOG_TAG, "request getLiveboxWifiInfoRequest could not be sent")
            displayTechnicalError()
        } else {
            Logger.i(LOG_TAG, "request getLiveboxWifiInfoRequest sent")
        }
    }

    /**
     * Starts at OK and switches to KO at the first entry with WPS disabled; a null or empty list
     * returns OK.
     */
    private fun checkWPSISActivated(parWifiInfosList: LiveboxWifiInfosList): ResCheck {
        Logger.d(LOG_TAG, "entering")
        var returnParam = ResCheck.OK
        val allWifiInfos = parWifiInfosList.allWifiInfos
        allWifiInfos?.let {
            for (i in it) {
                if (!i.isWPSEnabled) {
                    Log.w(LOG_TAG, "Found a Wi-Fi with WPS disabled. ")
                    returnParam = ResCheck.KO
                    break
                }
            }
        }
        Logger.w(LOG_TAG, "Check finished, returning = $returnParam")
        return returnParam
    }

    /**
     * Starts at OK and switches to KO at the first hidden SSID; a null or empty list returns OK.
     */
    private fun checkSSIDNotHidden(parWifiInfosList: LiveboxWifiInfosList): ResCheck {
        Logger.d(LOG_TAG, "entering")
        var returnParam = ResCheck.OK
        val allWifiInfos = parWifiInfosList.allWifiInfos
        allWifiInfos?.let {
            for (i in it) {
                if (i.isHidden) {
                    Log.w(LOG_TAG, "Found a Wi-Fi with SSID Hidden . ")
                    returnParam = ResCheck.KO
                    break
                }
            }
        }
        Logger.w(LOG_TAG, "Check finished, returning = $returnParam")
        return returnParam
    }

    /**
     * onDevicesListRefreshed is the only path to checkIfReadyToGo; needsTraffic returns false and
     * the other events are ignored.
     */
    private val deviceDetectionListener: DeviceDetectionListener = object : DeviceDetectionListener {

        override fun needsTraffic(): Boolean {
            return false
        }

        override fun onDevicesListRefreshed() {
            Logger.d(LOG_TAG, "Device list refreshed")
            updateHnidList()
            checkIfReadyToGo()
        }

        override fun onDevicesListInconsistent() {}
        override fun onDeviceArrived(newDevice: IGrdDevice) {}
        override fun onDeviceLeft(leftDevice: IGrdDevice) {}
        override fun onDeviceRemoved(removedDevice: IGrdDevice) {}
        override fun onDeviceChanged(updatedDevice: IGrdDevice) {}
        override fun onGetCartographyFinished() {}
        override fun onDevicesRestrictionsRefreshed() {}
    }

    companion object {
        /**
         * The full class name is used as the tag for both Logger and android.util.Log.
         */
        private val LOG_TAG: String = APCheckWifiConfigActivity::class.java.name
    }
}
