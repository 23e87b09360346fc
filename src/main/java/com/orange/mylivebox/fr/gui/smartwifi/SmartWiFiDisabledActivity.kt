/*
 * Lets the user turn on automatic Wi-Fi channel selection on the Livebox's 2.4 GHz radio, or move
 * on to the map. A tap on the enable button opens a confirmation dialog, and only its OK action
 * calls enableAutoChannel. That method builds and submits a channel request and shows a
 * non-cancelable progress dialog while the request runs. When the request finishes, success
 * updates the cached Wi-Fi list in the monitor, switches the screen to its activated state and
 * sets RESULT_OK; failure, or a request that could not be submitted, shows the same error dialog.
 * Clicks and the success step also push stats and tracking.
 */
package com.orange.mylivebox.fr.gui.smartwifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.smartwifi.dialog.AskUserEnableAutoChannelDialog
import com.orange.mylivebox.fr.gui.smartwifi.dialog.InformAutoChannelFailedDialog
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setStyledText
import com.orange.pushstats.PushStatsManager
import javax.inject.Inject

/**
 * Activity to display if auto channel is disabled
 */
class SmartWiFiDisabledActivity : AbstractGrdToothpickFragmentActivity() {

    // Dialog waiting for auto channel setup being complete
    var autoChannelRequestProgressDialog : GrdProgressDialog? = null

    /**
     * Connectivity access
     */
    @Inject
    lateinit var connectivityInstance : ILiveboxConnectivityManager

    /**
     * Monitor access
     */
    @Inject
    lateinit var monitorInstance : IMonitor

    /**
     * Used only by the two button handlers, which push a usage stat on each click.
     */
    @Inject
    lateinit var pushStatsManager : PushStatsManager


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set the right layout
        initLayoutAndActionbar(R.layout.smart_wifi_disabled)
        mTrackingManager.track(TrackingPage.SMART_WIFI_ACTIVATE)
        setTitle(R.string.smart_wifi_presentation__title)

        // By default, Smart WiFi is disabled
        // Listen to click on button which will enable Smart WiFi
        val smartWiFiEnableButton = findViewById<Button>(R.id.smart_wifi_disabled_button)
        // This click changes nothing on the Livebox by itself. It resets the stats session before
        // pushing the first stat, then waits for the dialog's OK, which calls enableAutoChannel.
        smartWiFiEnableButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pushStatsManager.resetSessionId()
                pushStatsManager.pushNonDiagStat("MONWIFI","WIFI_INTELLIGENT","W_22","MONWIFI_DEBUT")
                // Display confirmation dialog before configuring the Livebox
                val dialog = AskUserEnableAutoChannelDialog()
                dialog.setListener(enableAutoChannelDialogListener)
                dialog.show(supportFragmentManager, dialog.javaClass.name)
            }
        })

        // The success path makes this button visible. SINGLE_TOP with CLEAR_TOP reuses a
        // MapActivity instance already in the task and finishes the activities above it, this one
        // included.
        val smartWiFiToMapButton = findViewById<Button>(R.id.smart_wifi_disabled_to_map_button)
        smartWiFiToMapButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pushStatsManager.pushNonDiagStat("MONWIFI","WIFI_INTELLIGENT","W_23","MONWIFI_FIN")
                val intent = Intent(this@SmartWiFiDisabledActivity, MapActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
            }
        })

        // Get channel ID from intent extras
        val channelId = intent.getIntExtra(EXTRA_CHANNEL_ID, 0)
        val subLabelText = resources.getString(R.string.smart_wifi_disabled_sublabel, channelId)

        // Display sub label with current channel ID
        val subLabelTextView = findViewById<TextView>(R.id.smart_wifi_disabled_label)
        subLabelTextView?.setStyledText(subLabelText, R.color.new_brand_black, true)


        // Know more on Smart WiFi
        val smartWifiOnei = findViewById<LinearLayout>(R.id.common_section_information_onei_layout)
        // The information section opens the presentation screen on top of this one, without clear
        // flags.
        smartWifiOnei?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@SmartWiFiDisabledActivity, SmartWiFiPresentationActivity::class.java)
                startActivity(intent)
            }
        })

        val smartWifiOneiTitle = findViewById<TextView>(R.id.common_section_information_onei_title)
        smartWifiOneiTitle?.setText(R.string.wifi_perf_help_title)

        val smartWifiOneiLabel = findViewById<TextView>(R.id.common_section_information_onei_label)
        smartWifiOneiLabel?.setText(R.string.smart_wifi_know_more_label)

        // The success path later replaces this reference with "W_23".
        showScreenRef(SCREEN_REF)
    }

    override fun onResume() {
        super.onResume()
        addHomeAsUp()
        // Closes any progress dialog still showing when the user comes back to this screen. The
        // pending request's callback can still arrive after that.
        autoChannelRequestProgressDialog?.dismiss()
    }

    // Called after user has confirmed he wants to enable auto channel selection
    private val enableAutoChannelDialogListener = object : AbstractConfirmationDialog.ConfirmationDialogListener {
        override fun onOk() {
            enableAutoChannel()
        }

        override fun onCancel() {}
    }

    // Configure Livebox to use auto channel
    private fun enableAutoChannel() {
        // Stays false unless submitRequest returns true. No Livebox, a null request and a request
        // that is not ready all lead to the error dialog.
        var requestSubmitted = false

        // Create request
        val wifiChannelInfo = LiveboxWifiChannelInfo.Builder().setAutoSelectionEnabled(true).create(LiveboxWifiChannelInfo.RadioType.WL_2_4_GHZ)
        val wifiChannelInfoList = LiveboxWifiChannelInfoList(wifiChannelInfo)

        val request = connectivityInstance.getLivebox()?.configureWiFiChannel(wifiChannelInfoList)
        // The listener is attached before submission so no status change is missed.
        request?.setListener(object : ILiveboxRequestListener<Boolean> {
            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                // No progress to update
            }

            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                // Intermediate status changes are ignored. Only a finished request is acted on,
                // once for success or failure.
                if (request.isFinished) {
                    // Handle request results
                    autoChannelRequestProgressDialog?.dismiss()

                    if (request.hasSucceeded()) { // Success
                        mTrackingManager.setUserProperty("notification_activee", "true")
                        mTrackingManager.track(TrackingPage.SMART_WIFI_ACTIVATED)

                        // Update monitored value
                        val listBeforeRefresh = monitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
                        if (listBeforeRefresh != null) {
                            val liveboxWiFiInfosList = listBeforeRefresh.value as LiveboxWifiInfosList
                            val selectedWiFi = liveboxWiFiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
                            if (selectedWiFi != null) {
                                selectedWiFi.isAutoChannelEnabled = true
                            }
                            monitorInstance.setData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST, liveboxWiFiInfosList)
                        }

                        // Layout and result changes are posted to the UI thread. The disabled
                        // title, sub label text and enable button give way to the activated title,
                        // the activated sub label and the map button.
                        this@SmartWiFiDisabledActivity.runOnUiThread {

                            showScreenRef("W_23")
                            findViewById<TextView>(R.id.smart_wifi_disabled_title)?.visibility = View.GONE
                            findViewById<TextView>(R.id.smart_wifi_activated_title)?.visibility = View.VISIBLE
                            findViewById<TextView>(R.id.smart_wifi_disabled_title)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.smartwifi_ok, 0, 0, 0)
                            findViewById<TextView>(R.id.smart_wifi_disabled_label)?.setText(R.string.smart_wifi_activated_sublabel)
                            findViewById<Button>(R.id.smart_wifi_disabled_button)?.visibility = View.GONE
                            findViewById<Button>(R.id.smart_wifi_disabled_to_map_button)?.visibility = View.VISIBLE

                            // Configuration is a success
                            // Notify the caller of the new status
                            setResult(Activity.RESULT_OK)
                        }
                    } else { // Error - for all error cases, display the same dialog box
                        // Every unsuccessful finish shows this dialog, which is posted to the UI
                        // thread.
                        val errorDialog = InformAutoChannelFailedDialog()
                        runOnUiThread {
                            errorDialog.show(supportFragmentManager, errorDialog.javaClass.name)
                        }
                    }
                }
            }
        })

        // Submission happens only for an existing, ready request. A null Livebox at this second
        // lookup also leaves requestSubmitted false.
        if (request != null && request.isReady) {
            requestSubmitted = connectivityInstance.getLivebox()?.submitRequest(request) ?: false
        }

        // Progress is shown only after a successful submission. It cannot be cancelled, so the
        // user waits until the finished callback or onResume dismisses it.
        if (requestSubmitted) {
            // Display progress
            autoChannelRequestProgressDialog = GrdProgressDialog()
            autoChannelRequestProgressDialog?.setMessageResource(R.string.smart_wifi_wait_dialog_label)
            autoChannelRequestProgressDialog?.setIndeterminate(true)
            autoChannelRequestProgressDialog?.isCancelable = false
            autoChannelRequestProgressDialog?.show(supportFragmentManager, autoChannelRequestProgressDialog?.javaClass?.name)
        } else { // Display the same error as a failed request
            val errorDialog = InformAutoChannelFailedDialog()
            errorDialog.show(supportFragmentManager, errorDialog.javaClass.name)
        }
    }

    /**
     * EXTRA_CHANNEL_ID is read in onCreate, and SCREEN_REF is the screen reference shown there.
     */
    companion object {

        /**
         * Extra to pass the current channel ID with an extra
         */
        const val EXTRA_CHANNEL_ID = "CHANNEL_ID"

        /**
         * Request code - when expecting result
         */
        const val RESULT_ACTIVITY_REQUEST_CODE = 12

        /**
         * Screen ref
         */
        private const val SCREEN_REF = "W_22"
    }

}
