/*
 * Pairs a Wi-Fi repeater in add-on mode by finding it, switching the Livebox Wi-Fi off and waiting
 * for the repeater to reappear. Two seconds after creation it asks the Livebox for its smart Wi-Fi
 * devices and takes the first active, Ethernet-linked device whose id is not in
 * WifiRepeaterConf.initialRepeaterList. It then asks the Livebox to turn its Wi-Fi off and polls
 * device detection every two seconds until that device is seen again, which reveals a next button
 * leading to ChooseRoomActivity. A failure at any step updates the status row and shows a dialog
 * whose closing either moves to AOMTurnOnRepeaterActivity or restarts the wait. All delayed work
 * goes through one handler: onStop cancels it, and onResume re-posts the pending first query and
 * restarts polling if it was running.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.liveboxmanager.business.datamodel.ILiveboxSSWDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.ChooseRoomActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.AddOnModeLiveboxNotFound
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.AddOnModeRepeaterNotFound
import com.orange.mylivebox.fr.gui.wifirepeater.dialogs.AddOnModeTurnoffWifiFailed
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger

import javax.inject.Inject

class AOMFindRepeaterActivity : AbstractWiFiRepeaterActivity() {
    override val screenReference: String? = "REP_7121_AO"

    override val trackingPage: TrackingPage?
        get() {
            return null
        }

    @Inject
    lateinit var connectivity: ILiveboxConnectivityManager

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    /**
     * Ids of repeaters that were known before pairing, taken from WifiRepeaterConf in onCreate;
     * getFirstNewEthernetActive skips any device whose id is in this list.
     */
    private var initialHnidIdsList = ArrayList<String>()
    /**
     * Counts missed polls since the last restartWaitForLivebox; the ninth miss (counter 9 > 8)
     * ends polling with the Livebox-not-found dialog, about 18 seconds after polling starts.
     */
    private var waitForLiveboxOnLineCounter = 0
    /**
     * True from restartWaitForLivebox until the repeater is found; it is not cleared when polling
     * gives up, so onResume restarts polling in that case too.
     */
    private var waitingForLivebox = false

    /**
     * LB5 unless the Livebox reports another form factor; selects the Wi-Fi drawables and is
     * passed to the turn-off-failed dialog as an LB5 flag.
     */
    var formFactor = LiveboxFormFactor.FORMFACTOR_LB5
    /**
     * Stays empty until getSmartWifiDevices finds a new repeater; polling looks the device up by
     * this id.
     */
    var installedRepeaterId = ""
    /**
     * Livebox SSID read in onCreate, shown by the Livebox-not-found dialog.
     */
    private var liveboxName = ""
    /**
     * The delayed first device query while it has not yet run; it sets this back to null when it
     * runs, so onResume stops re-posting it.
     */
    private var pendingQuery: Runnable? = null
    /**
     * Created with the looper of the thread constructing the activity, so every delayed query and
     * poll runs on that thread.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_find_repeater)
        setTitle(R.string.wifi_repeater_pairing__header)
        liveboxName = connectivity.ssid
        Logger.d(LOG_TAG, "AddOnMode: livebox name: $liveboxName")

        // The waiting section and the next button stay hidden until Wi-Fi is off and the repeater
        // has been found again.
        findViewById<RelativeLayout>(R.id.aom_waitfor_connection)?.visibility = View.INVISIBLE
        findViewById<Button>(R.id.wifi_repeater_find_repeater_next_button)?.visibility = View.INVISIBLE
        findViewById<Button>(R.id.wifi_repeater_find_repeater_next_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                pushNextButton()
            }
        })

        findViewById<ImageView>(R.id.wifi_repeater_image_wifi_deactivated)?.visibility = View.INVISIBLE

        initialHnidIdsList = WifiRepeaterConf.initialRepeaterList

        findViewById<ImageView>(R.id.wifi_repeater_info_ok)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.wifi_repeater_info_ko)?.visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.wifi_repeater_info_progress)?.visibility = View.VISIBLE
        val progressBar = findViewById<ProgressBar>(R.id.wifi_repeater_info_progress)
        // Purely visual: fills the bar from 0 to 100 over 3 seconds regardless of how long the
        // device query takes.
        val progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100)
        progressBarAnimation.setDuration(3000)
        progressBarAnimation.setInterpolator(LinearInterpolator())
        progressBarAnimation.start()
        findViewById<TextView>(R.id.wifi_repeater_info_title)?.setText(getString(R.string.aom_finding1))

        initFormFactor();

        // The runnable clears pendingQuery before querying, so a later onResume does not send the
        // query a second time.
        pendingQuery = object : Runnable {
            override fun run() {
                pendingQuery = null
                getSmartWifiDevices()
            }
        }
        handler.postDelayed(pendingQuery!!, 2000)

    }

    override fun onResume() {
        super.onResume()
        // onStop removed every handler callback, so an interrupted poll loop is restarted here
        // with a fresh counter and a 2-second delay.
        if (waitingForLivebox) {
            restartWaitForLivebox()
        }
        // Removing before posting keeps a single copy queued and restarts its 2-second delay;
        // right after onCreate this pushes the first query back to 2 seconds after resume.
        pendingQuery?.let {
            handler.removeCallbacks(it)
            handler.postDelayed(it, 2000)
        }
    }


    override fun isDefaultLiveboxLeftBehaviourAllowed(): Boolean {
        return false
    }

    /**
     * Left empty so returning from the background triggers nothing here; recovery relies on
     * onResume.
     */
    override fun onReturnFromBackground() {
    }

    override fun onStop() {
        super.onStop()
        // A null token removes every callback and message on this handler, both the pending query
        // and the poll retries.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Init formFactor
     */
    private fun initFormFactor() {
        var livebox = connectivity.livebox
        // A missing Livebox or form factor falls back to LB5; any other value gets the LB4
        // drawables.
        formFactor = livebox?.formFactor ?: LiveboxFormFactor.FORMFACTOR_LB5 // LB5 by default

        if (formFactor == LiveboxFormFactor.FORMFACTOR_LB5)
        {
            findViewById<ImageView>(R.id.wifi_repeater_image_wifi_deactivated)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_activation_wifi_lb5))
            findViewById<ImageView>(R.id.wifi_repeater_image_wifi_activated)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_desactivation_wifi_lb5))
        }
        else
        {
            findViewById<ImageView>(R.id.wifi_repeater_image_wifi_deactivated)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_activation_wifi_lb4))
            findViewById<ImageView>(R.id.wifi_repeater_image_wifi_activated)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.re6_desactivation_wifi_lb4))
        }
    }

    /**
     * Asks the Livebox for its smart Wi-Fi devices and either starts the Wi-Fi turn-off for a new
     * repeater or shows the repeater-not-found dialog; a missing Livebox leaves request null and
     * ends in that dialog.
     */
    private fun getSmartWifiDevices() {
        Logger.i(LOG_TAG, "entering");
        var livebox = connectivity.livebox
        var request = livebox?.getSmartWiFiDevices()
        request?.setListener(object : ILiveboxRequestListener<List<ILiveboxSSWDevice>> {

            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<List<ILiveboxSSWDevice>>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                // The listener is called on each status change; only the finished state is acted
                // on.
                if (request.isFinished) {
                    if (request.hasSucceeded() && request.result != null) {
                        Logger.i(LOG_TAG, "AddOnMode: getSmartWifiDevices request done")
                        var extenders = request.result

                        // Example: initial ids ["a"], devices a (active, Ethernet), b (active,
                        // Wi-Fi), c (active, Ethernet) gives c.
                        var newExtender = getFirstNewEthernetActive(extenders)
                        if (newExtender != null) {
                            installedRepeaterId = newExtender.id
                            Logger.d(LOG_TAG, "AddOnMode: got device $installedRepeaterId, now deactivate wifi")
                            // Kept in WifiRepeaterConf for the later rename step; device detection
                            // may not know the device yet, in which case null is stored.
                            WifiRepeaterConf.deviceToRename = deviceDetection.getDeviceWithId(installedRepeaterId)
                            turnOffWifi()

                        } else {
                            Logger.i(LOG_TAG, "AddOnMode: No new repeater found")
                            runOnUiThread(object : Runnable {
                                override fun run() {
                                    popupRepeaterNotFoundDialog()
                                }
                            })
                        }
                    } else {
                        Logger.w(LOG_TAG, "AddOnMode: Cannot get smartwifi devices")
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                popupRepeaterNotFoundDialog()
                            }
                        })
                    }
                }
            }

            override fun onLiveboxRequestProgressUpdate(parRequest: ILiveboxRequest<List<ILiveboxSSWDevice>>, parProgression: Int) {
                Logger.i(LOG_TAG, "AddOnMode: request progress : $parProgression")
            }
        })

        // The request counts as sent only if it exists, is ready and submitRequest returns true;
        // any other case shows the not-found dialog.
        if (!(request?.isReady ?: false) || livebox?.submitRequest(request) != true) {
            Logger.e(LOG_TAG, "AddOnMode: request couldn't be sent")
            runOnUiThread(object : Runnable {
                override fun run() {
                    popupRepeaterNotFoundDialog()
                }
            })
        } else {
            Logger.i(LOG_TAG, "AddOnMode: request successfully sent")
        }
    }

    /**
     * Polls device detection for the new repeater; each miss asks for a refreshed device list so a
     * later poll can see it, then retries after 2 seconds until the counter passes 8.
     */
    private fun waitForLiveboxBackOnLine() {
        var device = deviceDetection.getDeviceWithId(installedRepeaterId)

        if (device == null) {
            Logger.d(LOG_TAG, "AddOnMode: Cannot find repeater yet after wifi off. Retry.")
            deviceDetection.refreshDevicesList()

            waitForLiveboxOnLineCounter ++;

            if (waitForLiveboxOnLineCounter > 8) {
                popupLiveboxNotFoundDialog()
            }
            else {
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        waitForLiveboxBackOnLine()
                    }
                }, 2000)
            }



        } else {
            // Success path: marks the wait as over and swaps the waiting row to OK with the next
            // button shown.
            Logger.d(LOG_TAG, "AddOnMode: Found repeater. Display next button.")
            waitingForLivebox = false

            runOnUiThread{ // Need to launch in UI thread
                findViewById<ImageView>(R.id.aom_waitfor_connection_ko)?.visibility = View.INVISIBLE
                findViewById<ProgressBar>(R.id.aom_waitfor_connection_progress)?.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.aom_waitfor_connection_ok)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.aom_waitfor_connection_title)?.setText(getString(R.string.aom_finding_connected_repeater))
                findViewById<Button>(R.id.wifi_repeater_find_repeater_next_button)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Resets the waiting section to its in-progress state, zeroes the miss counter and schedules
     * the first poll 2 seconds later; used after Wi-Fi turns off, on resume and when the dialogs
     * close.
     */
    internal fun restartWaitForLivebox() {
        waitingForLivebox = true
        findViewById<RelativeLayout>(R.id.aom_waitfor_connection)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.aom_waitfor_connection_progress)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.aom_waitfor_connection_ok)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.aom_waitfor_connection_ko)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.wifi_repeater_image_wifi_activated)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.wifi_repeater_image_wifi_deactivated)?.visibility = View.VISIBLE
        val progressBar = findViewById<ProgressBar>(R.id.aom_waitfor_connection_progress)
        val progressBarAnimation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100)
        // The 15-second bar is visual only and is not driven by the poll count.
        progressBarAnimation.setDuration(15000)
        progressBarAnimation.interpolator = LinearInterpolator()
        progressBarAnimation.start()
        waitForLiveboxOnLineCounter = 0

        handler.postDelayed(object : Runnable {
            override fun run() {
                waitForLiveboxBackOnLine()
            }
        }, 2000)
    }

    internal fun turnOffWifi() {
        // Takes the Livebox from the base class's mConnectivityInstance rather than the injected
        // connectivity field.
        val livebox = mConnectivityInstance.livebox
        val request = livebox?.changeWiFiState(false)
        request?.setPriority(2)

        request?.setListener(object : ILiveboxRequestListener<Boolean> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                // Only a finished, successful request with a true result counts; a false result or
                // failure falls through to the error branch below.
                if (request.isFinished && request.hasSucceeded() && request.result) {
                    val wifiTurnedOff = request.result as Boolean
                    Logger.d(LOG_TAG, "AddOnMode: Turn off wifi request got result with: $wifiTurnedOff")
                    if (wifiTurnedOff) {
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                findViewById<ImageView>(R.id.wifi_repeater_info_ko)?.visibility = View.INVISIBLE
                                findViewById<ProgressBar>(R.id.wifi_repeater_info_progress)?.visibility = View.INVISIBLE
                                findViewById<ImageView>(R.id.wifi_repeater_info_ok)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.wifi_repeater_info_title)?.visibility = View.VISIBLE
                                findViewById<TextView>(R.id.wifi_repeater_info_title)?.setText(getString(R.string.aom_finding_connection_ok))
                                restartWaitForLivebox()
                            }
                        })
                    }
                    // Returning here keeps the success case out of the error branch.
                    return


                }
                // Status changes before completion are ignored.
                if (request.isFinished) {
                    Logger.d(LOG_TAG, "AddOnMode: Turn off wifi request ERROR")
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            popupTurnoffWifiFailed()
                        }
                    })
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {

            }
        })

        // A non-null request implies a non-null Livebox, which the !! relies on; a missing or
        // unready request shows the failure dialog.
        if (request?.isReady == true) {
            val isRequestSent = livebox!!.submitRequest(request)
            if (isRequestSent) {
                Logger.d(LOG_TAG, "AddOnMode: turn off wifi request sent")
            } else {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        popupTurnoffWifiFailed()
                    }
                })

            }
        } else {
            runOnUiThread(object : Runnable {
                override fun run() {
                    popupTurnoffWifiFailed()
                }
            })

        }
    }

    /**
     * Returns the first device, in list order, that is active, not in initialHnidIdsList and has
     * an Ethernet link type; a null link type counts as not Ethernet, and a null or empty list
     * gives null.
     */
    internal fun getFirstNewEthernetActive(parExtendersFoundList: List<ILiveboxSSWDevice>?): ILiveboxSSWDevice? {
        parExtendersFoundList?.forEach{ it ->
            if (it.isActive and !initialHnidIdsList.contains(it.id) and (it.linkType?.isEthernetType == true)) {
                return it
            }
        }
        return null
    }

    /**
     * Closing the dialog restarts the wait; if no dialog can be shown, polling stays stopped until
     * onResume restarts it because waitingForLivebox is still true.
     */
    private fun popupLiveboxNotFoundDialog() {
        if (canDisplayDialog) {
            val dialog = AddOnModeLiveboxNotFound(liveboxName)
            dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    restartWaitForLivebox()
                }
            })
            dialog.show(supportFragmentManager, "7129b_AO_6")
        }
    }


    /**
     * Marks the search row as failed; closing the dialog leaves for the turn-on-repeater screen,
     * and if no dialog can be shown the screen stays in this failed state.
     */
    internal fun popupRepeaterNotFoundDialog() {
        findViewById<ImageView>(R.id.wifi_repeater_info_ok)?.visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.wifi_repeater_info_ko)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.wifi_repeater_info_progress)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.wifi_repeater_info_title)?.setText(getString(R.string.aom_finding_no_connection1))
        if (canDisplayDialog) {
            val dialog = AddOnModeRepeaterNotFound()
            dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    goToTurnOnRepeater()
                }
            })
            dialog.show(supportFragmentManager, "7129_AO_6")
        }
    }

    private fun goToTurnOnRepeater() {

        Logger.d(LOG_TAG, "AddOnMode: Go to turn on repeater activity")
        startActivity(Intent(this, AOMTurnOnRepeaterActivity::class.java))
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so Back does not return into this flow.
        finishAffinity()
    }

    /**
     * Marks the search row as failed and shows a dialog told whether the box is an LB5; closing it
     * starts the wait for the repeater even though the turn-off request failed.
     */
    internal fun popupTurnoffWifiFailed() {
        findViewById<ImageView>(R.id.wifi_repeater_info_ko)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.wifi_repeater_info_ok)?.visibility = View.INVISIBLE
        findViewById<ProgressBar>(R.id.wifi_repeater_info_progress)?.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.wifi_repeater_info_title)?.setText(getString(R.string.aom_finding_wifi_off_error))
        if (canDisplayDialog) {
            val dialog = AddOnModeTurnoffWifiFailed(formFactor == LiveboxFormFactor.FORMFACTOR_LB5)
            dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    restartWaitForLivebox()
                }
            })
            dialog.show(supportFragmentManager, "7129_AO_6")
        }
    }

    /**
     * The button is only shown after the repeater was found again; a missing Livebox connection
     * shows the Livebox-not-found dialog instead of moving to room selection.
     */
    private fun pushNextButton() {
        Logger.d(LOG_TAG, "AddOnMode: Push next button")

        var liveboxInstance = connectivity.livebox
        if (liveboxInstance == null) {
            findViewById<ImageView>(R.id.wifi_repeater_info_ko)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.wifi_repeater_info_ok)?.visibility = View.INVISIBLE
            findViewById<TextView>(R.id.wifi_repeater_info_title)?.setText(getString(R.string.aom_finding_connection_livebox_error))
            popupLiveboxNotFoundDialog()
        }
        else {
            startActivity(Intent(this, ChooseRoomActivity::class.java))
            finishAffinity()
        }
    }

    companion object {
        internal val LOG_TAG = AOMFindRepeaterActivity::class.java.name
    }
}
