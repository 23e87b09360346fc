package com.orange.mylivebox.fr.gui.wifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.orange.grd.connectivity.AccessType
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.schedules.IScheduleFragment
import com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment
import com.orange.mylivebox.fr.gui.wifi.dialogs.AskWifiScheduleConfirm
import com.orange.mylivebox.fr.gui.wifi.dialogs.InformWiFiScheduleFailed
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiScheduleRetrievalFailureDialog
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import java.io.Serializable
import javax.inject.Inject

/**
 * This activity allows to send a wifi schedule request to the livebox
 * It's a full screen dialog
 */
class WiFiScheduleActivity : AbstractGrdScheduleActivity() {
    // UI References
    private var mProgressbar: ProgressBar? = null

    private var mProgressDialog: GrdProgressDialog? = null

    // Member attributes
    /**
     * Allows to record the web response in case of it receiving while the fragment is
     * in the process of being hidden
     */
    private var mShowSetScheduleResultOnResume = false
    private var mShowGetScheduleResultOnResume = false
    internal var mGetScheduleRequestResult: ILiveboxSchedule? = null
    internal var mSetScheduleRequestResult = false
    internal var mSetScheduleValueOnResume: ILiveboxSchedule? = null

    /**
     * Initial schedule, compared with the edited one to detect unsaved changes.
     */
    private var mInitialSchedule: ILiveboxSchedule? = null

    /**
     * Indicate whether the fragment display is allowed.
     * The display is avoided when the activity is paused.
     */
    internal var mIsFragmentDisplayAllowed = false

    /**
     * The schedule fragment that is diplayed to user in order to choose the schedule.
     */
    private var mScheduleFragment: IScheduleFragment? = null

    /**
     * The week schedule fragment displayed by this activity.
     */
    private lateinit var nextFragment: ScheduleWeekFragment

    @Inject
    lateinit var monitorInstance: IMonitor

    /**
     * Initialize the activity: displays schedule fragment
     * @param savedInstanceState context given by Android
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // sets the activity content and the toolbar
        initLayoutAndActionbar(R.layout.schedule_activity)

        // sets the progress bar
        mProgressbar = findViewById(R.id.schedule_activity_progressbar)

        // sets the activity title & displays the valid icon
        setTitle(R.string.wifi_scheduling__schedule_wifi__toolbar_title)
        if (supportActionBar != null) {
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
            supportActionBar!!.setHomeActionContentDescription(R.string.common_close)
        }
        displayValidIconOnToolbar(true, null)
        enableValidIconOnToolbar(false)
        displayNextButtonOnToolbar(false, null, null)

        // builds the progress dialog
        mProgressDialog = GrdProgressDialog().apply { setMessageResource(R.string.dialog_progress__message__label) }

        // initialize class attributes
        mShowGetScheduleResultOnResume = false
        mShowSetScheduleResultOnResume = false
        mGetScheduleRequestResult = null
        mSetScheduleRequestResult = false

        // creates and displays the schedule fragment
        nextFragment = ScheduleWeekFragment()
        replaceCurrentFragmentAndAddToBackStack(nextFragment, R.id.schedule_content, nextFragment.javaClass.name, false)
        // load schedule information
        val dataModel  = monitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
        // A schedule already held by the monitor avoids a request to the livebox. The monitor is
        // refreshed after every successful save.
        val scheduling = dataModel?.value as? ILiveboxSchedule
        if (scheduling != null) {
            updateScheduling(scheduling)
        } else {
            sendGetLiveboxWiFiScheduleRequest()
        }

        // Disable GUI while schedule is not ready
        enableGui(false)
    }

    /**
     * Catch the back button pressed to close the tutorial before going back to the previous fragment.
     */
    override fun onBackPressed() {
        // Back first closes a running tutorial and only leaves the screen when none is shown.
        if (nextFragment.tutoRunning) {
            nextFragment.closeTutorial()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Handles the request results that arrived while the activity was paused
     */
    override fun onResume() {
        super.onResume()
        // Only one stored result is replayed per resume, and a set result wins. If both are
        // pending, the get flag stays set for a later resume unless the set result finishes the
        // activity first.
        synchronized(this) {
            if (mShowSetScheduleResultOnResume) {
                handleSetScheduleRequestResult(mSetScheduleRequestResult, mSetScheduleValueOnResume)
                mShowSetScheduleResultOnResume = false
            } else
                if (mShowGetScheduleResultOnResume) {
                    handleGetScheduleRequestResult(mGetScheduleRequestResult)
                    mShowGetScheduleResultOnResume = false
                }
            // Set only after the stored results are replayed, so a result arriving during this call is
            // handled directly rather than stored again.
            mIsFragmentDisplayAllowed = true
        }
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is IScheduleFragment) {
            // Captures the schedule fragment as it attaches. Every enableGui and setSchedule call
            // is a no-op before this.
            mScheduleFragment = fragment
        }
    }

    override fun onPause() {
        // Cleared before super.onPause so a result arriving while the activity pauses is stored
        // instead of shown.
        mIsFragmentDisplayAllowed = false
        super.onPause()
    }

    /**
     * Clear the saved state to avoid restoring the activity
     * @param outState parameter of onSaveInstanceState()
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super has saved means a recreated activity gets an empty bundle, so no
        // fragment is restored and onCreate builds a fresh ScheduleWeekFragment and reloads the
        // schedule.
        outState.clear()
    }

    override fun onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess()

        // Load the schedule if none is being edited
        if (weekLevelEditedSchedule == null) {
            sendGetLiveboxWiFiScheduleRequest()
        }
    }

    override fun onGlobalAuthenticationFailureDispHelp(helpTopicId: Int) {
        super.onGlobalAuthenticationFailureDispHelp(helpTopicId)
        // Re-pushes the current schedule so the screen is usable even though authentication
        // failed.
        updateScheduling(null)
    }

    override fun schedule(schedule: ILiveboxSchedule?) {
        // Tracked before the null check, so a null schedule is still tracked as a validation.
        mTrackingManager.trackEvent(TrackingEvent.MONWIFIPLANIFICATION_CALENDRIER_VALIDER.toString(), getScheduleEventParams(schedule?.dailySchedule))

        if (schedule != null) {
            // The week the user saves here is put in force, even when the box had none before.
            schedule.isAccessScheduled = true
            val dailySchedule = schedule.dailySchedule
            // Confirmation is asked only when the new schedule is in force and cuts Wi-Fi right
            // now. Any other schedule is sent without asking.
            if (!schedule.isAccessAlwaysDisabled && schedule.isAccessScheduled && dailySchedule.isRestrictedNow()) {
                val dialog = AskWifiScheduleConfirm()
                dialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                    override fun onOk() {
                        mTrackingManager.trackEvent(TrackingEvent.WIFI_SCHEDULE_WEEK_CONFIRM_VALIDATION)
                        val accessType = mConnectivityInstance.liveboxAccessType
                        // Only remote access sends the request from here. Otherwise the schedule
                        // is handed to WiFiShutdownActivity and this screen closes.
                        if (AccessType.REMOTE == accessType) {
                            sendWiFiScheduleRequest(schedule)
                        } else {
                            launchWiFiShutdownActivity(schedule)
                        }
                    }

                    override fun onCancel() {
                        // A cancelled confirmation re-enables the fragment, whose GUI was left
                        // disabled by the validation.
                        if (mScheduleFragment != null) {
                            mScheduleFragment!!.enableGui(true)
                        }
                    }
                })
                dialog.show(supportFragmentManager, AskWifiScheduleConfirm::class.java.name)
            } else {
                sendWiFiScheduleRequest(schedule)
            }
        }
    }

    override fun sendCalendarShownTrackingEvent() {
        mTrackingManager.track(TrackingPage.MON_WIFI_PLANIFICATION_CALENDRIER)
    }

    override fun getScheduleType(): AbstractGrdScheduleActivity.ScheduleType {
        return AbstractGrdScheduleActivity.ScheduleType.SCHEDULE_WIFI
    }

    /**
     * True when the edited daily schedule differs from the initial one
     */
    override fun shouldSaveChangesBeforeClosing(): Boolean {
        if (mInitialSchedule != null && weekLevelEditedSchedule != null) {
            // Only the daily schedule is compared, so changes to the other schedule fields alone
            // never count as unsaved.
            if (mInitialSchedule!!.dailySchedule != weekLevelEditedSchedule!!.dailySchedule) {
                return true
            }
        }
        return false
    }

    /**
     * Updates the scheduling object
     * and update the fragment calendar display
     * @param parSchedule scheduling object received from livebox
     */
    private fun updateScheduling(parSchedule: ILiveboxSchedule?) {
        // A null schedule keeps the current one but still pushes it to the fragment and re-enables
        // it. Authentication failure relies on this to unlock the screen.
        if (parSchedule != null) {
            weekLevelEditedSchedule = parSchedule
            mInitialSchedule = weekLevelEditedSchedule
            initialNotEditedSchedule = mInitialSchedule
        }
        this.runOnUiThread {
            // Until the fragment is attached, mScheduleFragment is null, and neither the schedule
            // nor the enabled state reaches it.
            if (mScheduleFragment != null) {
                mScheduleFragment!!.setSchedule(weekLevelEditedSchedule)
                enableGui(true)
            }
        }
    }

    /**
     * Enables fragment GUI.
     * @param parEnable true to enable fragment GUI, false to disable it
     */
    private fun enableGui(parEnable: Boolean) {
        mScheduleFragment?.enableGui(parEnable)
    }

    /**
     * Build, init and send a GetLiveboxWiFiScheduleRequest which decide the schedule wifi
     */
    private fun sendGetLiveboxWiFiScheduleRequest() {
        // The progress bar stays visible until handleGetScheduleRequestResult hides it.
        runOnUiThread { mProgressbar!!.visibility = View.VISIBLE }
        enableGui(false)
        mConnectivityInstance.livebox?.let { liveboxInstance ->
            val getLiveboxWiFiScheduleRequest = liveboxInstance.getWiFiScheduling()
            getLiveboxWiFiScheduleRequest.setListener(object : ILiveboxRequestListener<Any> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Any>,
                                                          newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        var result: ILiveboxSchedule? = null
                        if (request.hasSucceeded()) {
                            // A successful get request must yield an ILiveboxSchedule, because the
                            // cast is unchecked.
                            result = request.result as ILiveboxSchedule
                        }
                        // prevents a fragment transaction after the onPause()
                        synchronized(this@WiFiScheduleActivity) {
                            if (mIsFragmentDisplayAllowed) {
                                // Between onPause and onResume a fragment transaction is not allowed,
                                // so the result is handled now only while display is allowed;
                                // otherwise it is stored for onResume.
                                val finalResult = result
                                runOnUiThread { handleGetScheduleRequestResult(finalResult) }
                            } else {
                                // keeps a trace of the result for onResume()
                                mShowGetScheduleResultOnResume = true
                                mGetScheduleRequestResult = result
                            }
                        }
                    }
                }
                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Any>,
                                                            progression: Int) {}
            })
            if (getLiveboxWiFiScheduleRequest.isReady
                && liveboxInstance.submitRequest(getLiveboxWiFiScheduleRequest)) {
                Logger.d(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest: request sent")
            } else {
                Logger.w(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest: request not sent")
            }
        } ?: run {
            Logger.w(LOG_TAG, "Livebox instance is null.")
        }
    }

    /**
     * Build, init and send a ScheduleWiFiRequest which decide the schedule wifi
     */
    private fun sendWiFiScheduleRequest(parSchedule: ILiveboxSchedule) {
        // Disable GUI while schedule is sent
        enableGui(false)
        mConnectivityInstance.livebox?.let { liveboxInstance ->
            val sendWiFiScheduleRequest = liveboxInstance.scheduleWiFi(parSchedule)
            sendWiFiScheduleRequest.setListener(object : ILiveboxRequestListener<Any> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Any>,
                                                          newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        Logger.d(LOG_TAG, "sendAlwaysEnableWifiRequest: request result arrived, the result is " + request.result)

                        var result = false
                        if (request.hasSucceeded()) {
                            // Any result other than Boolean true, including null, counts as a
                            // failure.
                            result = request.result == true
                        }

                        // prevents a fragment transaction after the onPause()
                        synchronized(this@WiFiScheduleActivity) {
                            if (mIsFragmentDisplayAllowed) {
                                val finalResult = result
                                runOnUiThread { handleSetScheduleRequestResult(finalResult, parSchedule) }
                            } else {
                                // keeps a trace of the result for onResume()
                                mShowSetScheduleResultOnResume = true
                                mSetScheduleRequestResult = result
                                mSetScheduleValueOnResume = parSchedule
                            }
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Any>,
                                                            progression: Int) {
                }
            })
            // sends the request only if it can, it's forbidden to send twice the same request
            if (sendWiFiScheduleRequest.isReady
                && liveboxInstance.submitRequest(sendWiFiScheduleRequest)) {
                Logger.d(LOG_TAG, "sendAlwaysEnableWifiRequest: request sent")
                // The progress dialog is shown only once the request is actually submitted.
                // handleSetScheduleRequestResult dismisses it.
                mProgressDialog!!.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            } else {
                Logger.w(LOG_TAG, "sendAlwaysEnableWifiRequest: request not sent")
                // The GUI is re-enabled here at once, and again when the failure dialog is closed.
                informScheduleFailed()
                // Enable GUI
                enableGui(true)
            }
        } ?: run {
            Logger.w(LOG_TAG, "Livebox instance is null.")
            enableGui(true)
        }
    }

    /**
     * Inform the user that the Wi-Fi schedule retrieval failed
     */
    private fun informWifiScheduleRetrievalFailure() {
        val dialog = WiFiScheduleRetrievalFailureDialog()
        dialog.setListener(
                object : AbstractMessageDialog.AbstractMessageDialogListener {
                    override fun onDialogClosed() {
                        // With no schedule to edit, closing the dialog closes the activity.
                        finish()
                    }
                })
        Logger.w(LOG_TAG, "Wi-Fi schedule retrieval failed, infor the user")
        dialog.show(supportFragmentManager, WiFiScheduleRetrievalFailureDialog::class.java.name)
    }

    /**
     * Show a message to inform schedule failed
     */
    private fun informScheduleFailed() {
        val informScheduleFailed = InformWiFiScheduleFailed()
        informScheduleFailed.setListener(
                object : AbstractMessageDialog.AbstractMessageDialogListener {
                    override fun onDialogClosed() {
                        enableGui(true)
                    }
                })
        informScheduleFailed.show(supportFragmentManager, INFORMSCHEDULEFAILEDDIALOGTAG)
    }

    /**
     * Update Ui and attributes after "get schedule livebox" request
     * @param parScheduleResult Livebox wifi schedule request result
     */
    internal fun handleGetScheduleRequestResult(parScheduleResult: ILiveboxSchedule?) {
        // cancels a possible paused fragment display
        mShowGetScheduleResultOnResume = false

        //  remove the progress bar
        runOnUiThread { mProgressbar!!.visibility = View.GONE }

        if (parScheduleResult != null) {
            Logger.d(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest: request result arrived")
            updateScheduling(parScheduleResult)
        } else {
            Logger.w(LOG_TAG, "sendGetLiveboxWiFiScheduleRequest failed")
            informWifiScheduleRetrievalFailure()
        }
    }

    /**
     * Update Ui and attributes after "schedule" request
     */
    internal fun handleSetScheduleRequestResult(parSchedulingResult: Boolean, parSchedule: ILiveboxSchedule?) {
        // Cancel a possible paused fragment display
        mShowSetScheduleResultOnResume = false

        //  remove the progress bar
        runOnUiThread { mProgressbar!!.visibility = View.GONE }

        // Remove progress indicator
        mProgressDialog?.dismiss()

        // Success needs both a true result and the schedule that was sent, since that schedule is
        // written to the monitor.
        if (parSchedulingResult && parSchedule != null) {
            // Update monitor
            monitorInstance.setData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE, parSchedule)

            // Update Wi-Fi status displayed in monitor
            val scheduleRestrictionRemainingTime = parSchedule.isAccessAlwaysEnabled || parSchedule.isAccessScheduled && !parSchedule.dailySchedule.isRestrictedNow()
            updateWifiStatus(scheduleRestrictionRemainingTime)

            // The activation screen reads the new schedule back from this result.
            setResult(Activity.RESULT_OK, Intent().putExtra(WiFiActivationActivity.PARAM_WIFI_NEW_SCHEDULE, parSchedule as Serializable))
            finish()
        } else {
            informScheduleFailed()
            // Enable GUI
            enableGui(true)
        }
    }

    /**
     * Launch a UI to disable Wi-fi during the schedule.
     * @param parSchedule wifi Schedule
     */
    @Synchronized
    private fun launchWiFiShutdownActivity(parSchedule: ILiveboxSchedule?) {
        val startIntent = Intent(this, WiFiShutdownActivity::class.java)
        val extras = Bundle()
        if (parSchedule != null) {
            // The schedule implementation must be Serializable or this cast throws. The key is the
            // one under which WiFiShutdownActivity gets the schedule.
            extras.putSerializable("PARAM_WIFI_SCHEDULE", parSchedule as Serializable)
        }
        startIntent.putExtras(extras)
        startActivity(startIntent)
        // Finished so that going back from the shutdown screen does not return to the schedule
        // editor.
        this.finish()
    }

    /**
     * Update Wi-Fi status displayed in monitor
     * @param parStatus Wi-Fi status
     */
    private fun updateWifiStatus(parStatus: Boolean) {
        // update list of Wi-Fi objects
        Logger.d(LOG_TAG, "entering enable = $parStatus")
        var wifiDataModel = monitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        val wifiInfosList = wifiDataModel?.value as? LiveboxWifiInfosList
        // Every Wi-Fi entry gets the same status, in place. The list is then set again so the
        // monitor publishes the change. Without a list, nothing is updated.
        if (wifiInfosList?.allWifiInfos != null) {
            val allWifiInfos = wifiInfosList.allWifiInfos!!
            for (wifiInfos in allWifiInfos) {

                // change status
                wifiInfos.isEnabled = parStatus
            }
            monitorInstance.setData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST, wifiInfosList)
        }
    }

    companion object {
        internal val LOG_TAG = WiFiScheduleActivity::class.java.name

        /**
         * Schedule failed dialog tags.
         */
        private val INFORMSCHEDULEFAILEDDIALOGTAG = InformWiFiScheduleFailed::class.java.name
    }
}
