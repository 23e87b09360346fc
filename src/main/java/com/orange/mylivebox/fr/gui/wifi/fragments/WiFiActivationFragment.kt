/*
 * Shows a device's Wi-Fi schedule and on/off state, and lets the user switch Wi-Fi on or off, open
 * the schedule editor, or pick the always-enabled option. The activity supplies the first values
 * in onStart, and IMonitor notifications supply later ones; both store mWifiSchedule and
 * mWifiInfosList. parseWifiRestr condenses the schedule into mNextWiFiRestriction and
 * mWifiAccessScheduled, and updateDisplay, updateGui and updateRestrictionBlock then draw those
 * values. User actions start asynchronous requests on the device object from
 * mConnectivityInstance, and their results come back through handlers that wait one second; if the
 * fragment is not resumed by then, the result is parked in flags that onResume replays. onPause
 * cancels pending requests, and onStop unregisters the monitor listener that onStart registered.
 */
package com.orange.mylivebox.fr.gui.wifi.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.OnClickListenerViewsUpdater
import com.orange.mylivebox.fr.gui.common.ViewListenerUpdater
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.common.fragments.IScheduleFragment
import com.orange.mylivebox.fr.gui.wifi.WiFiActivationActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiScheduleActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiShutdownActivity
import com.orange.mylivebox.fr.gui.wifi.dialogs.InformWiFiScheduleFailed
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiShutdownConfirmDialog
import com.orange.mylivebox.fr.gui.wifi.dialogs.WiFiShutdownFailedMessageDialog
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.tools.logger.Logger
import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Fragment handling the Wi-Fi scheduling & shutdown
 */
class WiFiActivationFragment : AbstractToothpickFragment(), IMonitorListener, ViewListenerUpdater<OnClickListener>,
    IScheduleFragment {

    /**
     * The two negative sentinels share the Long field mNextWiFiRestriction with real restriction
     * times, so a real time is only recognised when it is positive.
     */
    companion object {
        private val LOG_TAG = WiFiActivationFragment::class.java.name
        /**
         * Request code for the schedule editor started in launchWiFiScheduleActivity;
         * onActivityResult matches it to read the edited schedule. It must differ from
         * RequestCode.LIVEBOX_PASSWORD_UPDATE.ordinal, which is 0.
         */
        private const val WIFI_SCHEDULE_ACTIVITY_REQUEST_CODE = 2
        /**
         * Fragment-manager tag for the schedule-failure dialog shown by informScheduleFailed.
         */
        private val INFORMSCHEDULEFAILEDDIALOGTAG = InformWiFiScheduleFailed::class.java.name

        /**
         * Besides its initial value, clearGui restores this value when monitoring stops.
         * updateRestrictionBlock compares it as a Long and shows the updating label for it.
         */
        private const val NOT_RETRIEVED_YET = -2 // Used to indicate that we did not retrieved information from the Livebox yet
        private const val NO_WIFI_RESTRICTION = -1 // Used to indicate that no wi-fi restrictions were found
    }

    /**
     * The only entry has ordinal 0. That value is the request code given to the password-update
     * click decorator and checked first in onActivityResult.
     */
    private enum class RequestCode {
        LIVEBOX_PASSWORD_UPDATE
    }

    /**
     * the activity linked to this fragment
     */
    internal var mActivity: WiFiActivationActivity? = null

    /**
     * Next scheduled Wi-Fi restriction
     * Can be:
     *      a positive date, meaning the Wi-Fi is going to be restricted then,
     *      NOT_RETRIEVED_YET, meaning that the planned status is not known yet,
     *      NO_WIFI_RESTRICTION, meaning that the Livebox does not have any Wi-Fi restriction planned,
     */
    private var mNextWiFiRestriction: Long = NOT_RETRIEVED_YET.toLong()

    /**
     * Does an always enabled Wifi restriction exists on the Livebox ?
     */
    private var mWifiAccessScheduled: Boolean = false

    /**
     * The {@link ILiveboxConnectivityManager} instance
     */
    @Inject
    lateinit var mConnectivityInstance: ILiveboxConnectivityManager

    /**
     * The {@link IMonitor} instance.
     */
    @Inject
    lateinit var mMonitorInstance: IMonitor

    /**
     * Read once in onViewCreated. isCurrentSessionPasswordDefault() is its first argument to
     * getLiveboxPasswordUpdateOnClickListenerDecorator for the modify button.
     */
    @Inject
    lateinit var liveboxAuthenticationController: LiveboxAuthenticationController

    /**
     * The {@link ITrackingManager} instance.
     */
    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * UI listener for when the Wi-Fi restrictions editing button is clicked.
     */
    private lateinit var mChangeRestrictionsListener: OnClickListener

    /**
     * The Livebox Wi-Fi information
     */
    internal var mWifiInfosList: LiveboxWifiInfosList? = null

    /**
     * The current schedule. It is seeded from the activity in onStart, replaced by monitor
     * updates, or swapped for a user-edited one in updateDisplay. handleSendAlwaysEnableWifiResult
     * casts it to LiveboxScheduleInternal to change its flags in place.
     */
    internal var mWifiSchedule: ILiveboxSchedule? = null
    /**
     * The schedule returned by WiFiScheduleActivity. It is only stored in onActivityResult and
     * applied by the next updateDisplay, which onResume reaches once the view is usable.
     */
    private var mWifiScheduleUpdatedByUser: ILiveboxSchedule? = null
    /**
     * Set together with mWifiScheduleUpdatedByUser. updateDisplay consumes both and clears them,
     * so an edited schedule is applied once.
     */
    private var mUseWifiScheduleUpdatedByUser: Boolean = false

    /**
     * The single pending on/off request. launchEnableWifiRequest refuses to start another while
     * this is non-null, and the request's listener sets it back to null when it finishes.
     */
    internal var mEnableWiFiRequest: ILiveboxRequest<Boolean>? = null

    /**
     * Informs about the requested Wi-Fi state (ie. if {@link #mEnableWiFiRequest} should be set to ENABLED or not)
     */
    internal var mOverrideWifiEnabled: Boolean = false

    /**
     * The on/off result saved when it arrived while the fragment was not resumed; onResume hands
     * it to handleEnableWiFiRequestResult.
     */
    internal var mEnableWiFiRequestResult: Boolean = false
    /**
     * The always-enable result saved when it arrived while the fragment was not resumed; onResume
     * hands it to handleSendAlwaysEnableWifiResult.
     */
    internal var mSetScheduleRequestResult: Boolean = false

    /**
     * Informs if a Wi-Fi enabling result should be shown when the fragment resumes
     */
    internal var mShowEnableWifiResultOnResume: Boolean = false
    /**
     * onResume checks this flag before mShowEnableWifiResultOnResume. When both are set, the
     * always-enable result is replayed first and the on/off result waits for a later resume.
     */
    internal var mShowSetScheduleResultOnResume: Boolean = false

    /**
     * The ID of the currently selected restriction option, or -1 if none
     */
    private var mSelectedSchedulingType = -1

    /**
     * The Wi-Fi shutdown confirmation dialog
     */
    private var mWiFiShutdownConfirmationDialog: WiFiShutdownConfirmDialog? = null

    /**
     * The operation in progress (GUI blocking) dialog
     */
    internal var mOperationInProgressDialog: GrdProgressDialog? = null

    /**
     * The running requests list.
     * Each position indicates that a request is running and progress dialog must be shown
     */
    internal val mRunningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()

    /**
     * Does nothing; no state in this fragment depends on an edition mode.
     */
    override fun updateEditionMode() {
    }

    /**
     * Triggered when a new value from the Monitor module is received.
     *
     * @param monitoredValue the new value received from the Monitor.
     */
    override fun onValueChanged(monitoredValue: IMonitoredValue) {
        // Logs the full value, then acts only on error-free values. A value with any other status
        // leaves the held data and the screen untouched.
        Logger.d(LOG_TAG, "Changed value received from the Monitor module:\n" + monitoredValue.toString())
        if (monitoredValue.status === ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
            // The identifiers are compared by reference, so only the two ids registered in onStart
            // are acted on.
            if (MonitoredValueId.VALUE_ID_WIFI_SCHEDULE === monitoredValue.identifier) {
                (monitoredValue.value as ILiveboxSchedule?)?.let { mWifiSchedule = it }
                // Runs even when the value held no schedule. In that case it re-derives the flags
                // from the schedule already held, at the current time.
                parseWifiRestr()
            } else if (MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST === monitoredValue.identifier) {
                // The info list is read back from the monitor's own data rather than from
                // monitoredValue. A null entry or null value keeps the previous list.
                mMonitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)?.let { data ->
                    (data.value as LiveboxWifiInfosList?)?.let {
                        mWifiInfosList = it
                        Logger.v(LOG_TAG, "Monitored Wifi Info List -  value found: $mWifiInfosList")
                    }
                }
            }

            // Redraws for both ids. updateGuiOnUiThread posts the work to the UI thread, and only
            // while the fragment is added and its activity is not finishing.
            updateGuiOnUiThread()
        }
    }

    /**
     * Resets the derived state to "not retrieved", so the restriction block shows the updating
     * label. This only happens while the fragment is attached to an activity that is not
     * finishing.
     */
    override fun onMonitoringStopped() {
        if (isAdded && activity?.isFinishing == false) {
            activity?.runOnUiThread { clearGui() }
        }
    }

    /**
     * setRetainInstance keeps this fragment object, and with it every field and pending request,
     * across configuration changes of the host activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
        // Starts with no pending on/off request, so the first launchEnableWifiRequest is not
        // refused.
        mEnableWiFiRequest = null
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        try {
            // The cast fixes the host type. Methods here use WiFiActivationActivity members such
            // as getWifiSchedule, setNewWifiSchedule and displayProgression through mActivity.
            mActivity = activity as WiFiActivationActivity
        } catch (e: ClassCastException) {
            // Rethrows with the attaching context in the message.
            throw ClassCastException("$activity must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    override fun onDetach() {
        // Cleared so that callbacks reaching mActivity through ?. skip their work after detach.
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, parSavedInstanceState: Bundle?): View? {
        super.onCreate(parSavedInstanceState)
        retainInstance = true
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.wifi_activation_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the click handler for the modify button. The inner listener disables the controls
        // and opens the schedule editor. It is passed, with the default-password flag and the
        // password-update request code, to the decorator, and the decorator's result is what gets
        // attached.
        mChangeRestrictionsListener = AbstractGrdToothpickFragmentActivity.getLiveboxPasswordUpdateOnClickListenerDecorator(
            liveboxAuthenticationController.isCurrentSessionPasswordDefault(),
            object : OnClickListener {
                override fun onClick(v: View) {
                    enableGui(false)
                    launchWiFiScheduleActivity()
                }
            },
            this, RequestCode.LIVEBOX_PASSWORD_UPDATE.ordinal
        )
        // Must run after mChangeRestrictionsListener is assigned: getViewsListeners reads that
        // lateinit field and would throw if it were still unset.
        updateViewsListeners(OnClickListener::class.java)


        // Created once per view. Later flows only change its message and show or dismiss it.
        mOperationInProgressDialog = GrdProgressDialog().apply {
            setMessageResource(R.string.dialog_progress__message__label)
            setIndeterminate(true)
        }

        // The always-enable row starts the always-enable flow with its own view id.
        // updateWifiRestrictionsOnLivebox compares that id with mSelectedSchedulingType.
        val layoutFullTime =
            requireView().findViewById(R.id.wifi_scheduling__restriction_allow) as LinearLayout?
        layoutFullTime?.setOnClickListener {
            Logger.d(LOG_TAG, "entering")
            updateWifiRestrictionsOnLivebox(it.id)
        }
    }

    /**
     * Retrieves the Livebox state through the [IMonitor] instance.
     */
    override fun onStart() {
        // Seeds values from the activity only when none is held yet. Values kept across recreation
        // by retainInstance, or already received from the monitor, are not overwritten.
        super.onStart()
        mActivity?.let {
            if (mWifiInfosList == null) {
                mWifiInfosList = it.getWifiInfosList()
            }

            if (mWifiSchedule == null) {
                // parseWifiRestr runs even if the activity returns null. In that case
                // mNextWiFiRestriction keeps its value and mWifiAccessScheduled becomes false.
                mWifiSchedule = mActivity?.getWifiSchedule()
                parseWifiRestr()
            }
        }

        Logger.i(LOG_TAG, "Register for Monitor notifications")
        val wifiSchedulingSubtitle =
            requireView().findViewById(R.id.wifi_scheduling__restriction_subtitle) as TextView?
        wifiSchedulingSubtitle?.setText(R.string.wifi_scheduling__scheduling__subtitle)

        // Registers for the two ids that onValueChanged handles. onStop unregisters, so
        // notifications only arrive between onStart and onStop.
        val valueIdsList = ArrayList<MonitoredValueId>()
        valueIdsList.add(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
        valueIdsList.add(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        mMonitorInstance.registerListenerForData(this, valueIdsList)
    }

    override fun onResume() {
        super.onResume()
        Logger.d(LOG_TAG, "mShowSetScheduleResultOnResume = $mShowSetScheduleResultOnResume")

        // Queries the split-Wi-Fi status on every resume. onPause cancels the query if it is still
        // running.
        getLiveboxWiFiConfiguration()

        // A parked result is replayed instead of a plain refresh, so the controls stay as the
        // result handler leaves them.
        if (mShowSetScheduleResultOnResume) {
            handleSendAlwaysEnableWifiResult(mSetScheduleRequestResult)
        } else if (mShowEnableWifiResultOnResume) {
            handleEnableWiFiRequestResult(mEnableWiFiRequestResult)
            // Cleared here as well as inside the handler. The handler's delayed runnable sets it
            // again if the fragment is no longer resumed by the time it runs.
            mShowEnableWifiResultOnResume = false
        } else {
            // With no parked result, the controls are re-enabled and everything is redrawn from
            // the held state.
            enableGui(true)
            updateDisplay()
        }
    }

    /**
     * Cleanup of the {@link #onResume()} method
     */
    override fun onPause() {
        // Dismiss the confirmation dialog
        mWiFiShutdownConfirmationDialog?.dismiss()
        // The dialog is dismissed and released, so no confirmation outlives the paused screen;
        // after resuming the user has to click again.
        mWiFiShutdownConfirmationDialog = null

        // Cancel any active requests
        mEnableWiFiRequest?.let {
            // Only a request that has not stopped yet is cancelled and forgotten. A request that
            // has already stopped is left as it is.
            if (!it.isStopped) {
                it.cancel()
                mEnableWiFiRequest = null
            }
        }

        // Iterators of CopyOnWriteArrayList work on a snapshot, so removals made by request
        // listeners during cancel cannot disturb this loop.
        for (request in mRunningRequests) {
            request.cancel()
        }
        // Emptied afterwards, so updateProgressionDisplay would report no running work.
        mRunningRequests.clear()
        super.onPause()
    }

    /**
     * Perform cleanup for the {@link #onStart()} method
     */
    override fun onStop() {
        Logger.i(LOG_TAG, "Unregister from Monitor notifications")
        // Pairs with registerListenerForData in onStart.
        mMonitorInstance.unregisterListener(this)

        super.onStop()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Once the Livebox password has been updated, go on to the schedule screen
        if (requestCode == RequestCode.LIVEBOX_PASSWORD_UPDATE.ordinal) {
            // After the password-update screen returns, the editor opens whatever resultCode was
            // returned.
            enableGui(false)
            launchWiFiScheduleActivity()
        } else if (requestCode == WIFI_SCHEDULE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A non-OK result, a missing extra or a null extra leaves the current schedule
                // untouched.
                val newSchedule = data?.getSerializableExtra("WIFI_NEW_SCHEDULE") as ILiveboxSchedule?
                if (newSchedule != null) {
                    // Only stored here. updateDisplay, reached from onResume, applies the schedule
                    // and pushes it to the activity.
                    mWifiScheduleUpdatedByUser = newSchedule
                    mUseWifiScheduleUpdatedByUser = true
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Notifies the activity about the progression of running tasks
     */
    internal fun updateProgressionDisplay() {
        // Tells the activity whether any request in mRunningRequests is still pending. The isAdded
        // check sits inside the posted block because the fragment may be removed between posting
        // and running.
        mActivity?.runOnUiThread {
            // we need to check whether the fragment is added or not, as we may get called while the user is moving to other activities
            if (isAdded) {
                mActivity?.displayProgression(!mRunningRequests.isEmpty())
            }
        }
    }

    /**
     * Refreshes every section from the held state. It first applies a pending user-edited
     * schedule, then redraws the restriction block, then decides which controls are enabled. It
     * runs on the UI thread, called from onResume or through updateGuiOnUiThread.
     */
    private fun updateDisplay() {

        // If a new schedule has been input by the user, take that one instead
        if (mUseWifiScheduleUpdatedByUser) {
            // The edited schedule replaces the current one, is parsed again at the current time,
            // and is handed to the activity so both hold the same schedule.
            this.mWifiSchedule = mWifiScheduleUpdatedByUser
            parseWifiRestr()
            mActivity?.setNewWifiSchedule(this.mWifiSchedule)

            mUseWifiScheduleUpdatedByUser = false
            mWifiScheduleUpdatedByUser = null
        }

        updateGui()

        // Compares the schedule's raw getNextRestriction value with NOT_RETRIEVED_YET (-2). If
        // they match, the always-enable row and the modify button are disabled; otherwise both are
        // enabled. Either way this overrides an earlier enableGui call on those two views.
        if (mWifiSchedule != null && mWifiSchedule?.getNextRestriction(Calendar.getInstance()) == NOT_RETRIEVED_YET.toLong()) {
            val linearLayoutRestrictionAllow =
                requireView().findViewById<LinearLayout>(R.id.wifi_scheduling__restriction_allow)
            linearLayoutRestrictionAllow?.isEnabled = false
            val buttonActivate =
                requireView().findViewById<Button>(R.id.wifi_scheduling__modify__button)
            buttonActivate?.isEnabled = false
        } else {
            val linearLayoutRestrictionAllow =
                requireView().findViewById<LinearLayout>(R.id.wifi_scheduling__restriction_allow)
            linearLayoutRestrictionAllow?.isEnabled = true
            val buttonActivate =
                requireView().findViewById<Button>(R.id.wifi_scheduling__modify__button)
            buttonActivate?.isEnabled = true
        }

        // An UNKNOWN status disables the on/off button and leaves its texts as they are; any other
        // status enables the button and sets its texts. Example: a null mWifiInfosList yields
        // null, which is neither UNKNOWN nor AVAILABLE, so the button is enabled with the activate
        // texts.
        if (mWifiInfosList?.getWifiStatus() == LiveboxServiceStatus.UNKNOWN) {
            val buttonActivate =
                requireView().findViewById<Button>(R.id.wifi_scheduling__deactivate__button)
            buttonActivate?.isEnabled = false
        } else {
            val buttonActivate =
                requireView().findViewById<Button>(R.id.wifi_scheduling__deactivate__button)
            buttonActivate?.isEnabled = true
            updateActivationSection(mWifiInfosList?.getWifiStatus() == LiveboxServiceStatus.AVAILABLE)
        }
    }

    /**
     * Switches the one toggle button between its deactivate and activate texts, and shows the
     * extra info line only in the activate state. mDisableWifiListener picks its action from the
     * held status, not from this label.
     */
    internal fun updateActivationSection(isWifiEnabled: Boolean) {
        if (isWifiEnabled) {
            val desactivateSubtitle = requireView().findViewById<TextView>(R.id.wifi_scheduling__deactivate__subtitle)
            desactivateSubtitle?.setText(R.string.wifi_scheduling__shutdown__subtitle)
            val deactivate_button = requireView().findViewById<Button>(R.id.wifi_scheduling__deactivate__button)
            deactivate_button?.setText(R.string.wifi_scheduling__desactivate__button)
            val moreInfos = requireView().findViewById<TextView>(R.id.wifi_scheduling__activate__moreinfo)
            moreInfos?.visibility = View.GONE
        } else {

            val desactivateSubtitle = requireView().findViewById<TextView>(R.id.wifi_scheduling__deactivate__subtitle)
            desactivateSubtitle?.setText(R.string.wifi_scheduling__activate__subtitle)
            val activate_button = requireView().findViewById<Button>(R.id.wifi_scheduling__deactivate__button)
            activate_button?.setText(R.string.wifi_scheduling__activate__button)
            val moreInfos = requireView().findViewById<TextView>(R.id.wifi_scheduling__activate__moreinfo)
            moreInfos?.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the intent launching the [WiFiScheduleActivity] with the current schedule
     */
    private fun getIntentForWiFiScheduleActivity(): Intent? {
        // Returns null while detached. The current schedule, which may be null, goes into the
        // extras under WIFI_CURRENT_SCHEDULE, and the cast needs its implementation to be
        // Serializable.
        var intent: Intent? = null
        if (mActivity != null) {
            val bundle = Bundle()
            bundle.putSerializable("WIFI_CURRENT_SCHEDULE", mWifiSchedule as Serializable?)
            intent = Intent(mActivity, WiFiScheduleActivity::class.java)
            intent.putExtras(bundle)
        }
        return intent
    }

    @Synchronized
    private fun launchWiFiScheduleActivity() {
        val intent = getIntentForWiFiScheduleActivity()
        // Tracks the event and starts the editor only when attached. The controls are re-enabled
        // right away, because the new schedule comes back later through onActivityResult.
        if (intent != null && mActivity != null) {
            mTrackingManager.trackEvent(TrackingEvent.MONWIFIPLANIFICATION_PLANIFIER)
            startActivityForResult(intent, WIFI_SCHEDULE_ACTIVITY_REQUEST_CODE)
            enableGui(true)
        }
    }

    @Synchronized
    private fun launchConfirmWiFiShutdown() {
        // A new dialog is built on each request. The field lets onPause dismiss it and is cleared
        // by either answer.
        mWiFiShutdownConfirmationDialog = WiFiShutdownConfirmDialog()
        mWiFiShutdownConfirmationDialog?.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                Logger.d(LOG_TAG, "User confirmed wi-fi shutdown")
                mTrackingManager.trackEvent(TrackingEvent.MONWIFIPLANIFICATION_DESACTIVER)
                // On remote access, switch the Wi-Fi off directly; otherwise go through the shutdown screen
                if (AccessType.REMOTE == mConnectivityInstance.getLiveboxAccessType()) {
                    // false asks changeWiFiState to switch Wi-Fi off; the result arrives through
                    // handleEnableWiFiRequestResult.
                    launchEnableWifiRequest(false)
                } else {
                    // Off remote access, the switch-off goes through WiFiShutdownActivity, and
                    // this screen closes.
                    launchWiFiShutdownActivity()
                }
                mWiFiShutdownConfirmationDialog = null
            }

            override fun onCancel() {
                Logger.i(LOG_TAG, "User cancelled wi-fi shutdown")
                // Cancelling undoes the enableGui(false) done by the toggle button's click
                // listener.
                enableGui(true)
                mWiFiShutdownConfirmationDialog = null
            }
        })
        // The tag is the dialog's class name.
        mWiFiShutdownConfirmationDialog?.show(mActivity!!.supportFragmentManager, WiFiShutdownConfirmDialog::class.java.name)
    }

    /**
     * Sets the enabled state of the three interactive controls together on the UI thread. Nothing
     * happens when detached, because mActivity is null.
     */
    override fun enableGui(parEnable: Boolean) {
        mActivity?.runOnUiThread {
            val linearLayoutRestrictionAllow =
                requireView().findViewById<LinearLayout>(R.id.wifi_scheduling__restriction_allow)
            linearLayoutRestrictionAllow?.isEnabled = parEnable
            val buttonActivate = requireView().findViewById<Button>(R.id.wifi_scheduling__modify__button)
            buttonActivate?.isEnabled = parEnable
            val buttonDeactivate = requireView().findViewById<Button>(R.id.wifi_scheduling__deactivate__button)
            buttonDeactivate?.isEnabled = parEnable
        }
    }

    /**
     * Launches the [WiFiShutdownActivity] and closes the current activity
     */
    @Synchronized
    private fun launchWiFiShutdownActivity() {
        // Starts the shutdown screen through the host activity and then finishes the host, so this
        // fragment's screen closes.
        val wifiShutdownActivity = Intent(activity, WiFiShutdownActivity::class.java)
        mActivity?.startActivity(wifiShutdownActivity)
        mActivity?.finish()
    }

    /**
     * Parse the received [.mWifiSchedule] to determine the current Wi-Fi restrictions state.
     */
    internal fun parseWifiRestr() {
        // Derives the two flags from mWifiSchedule at the current time. A non-positive next
        // restriction becomes NO_WIFI_RESTRICTION, and a positive one is kept as is. Example: a
        // getNextRestriction result of 0 or of -2 both store -1, so after parsing,
        // NOT_RETRIEVED_YET can only come from initialisation or clearGui.
        var ligneAux = false
        val wifiSchedule = mWifiSchedule
        // With no schedule held, mNextWiFiRestriction keeps its previous value and
        // mWifiAccessScheduled becomes false.
        if (wifiSchedule != null) {
            val lNextRestriction = wifiSchedule.getNextRestriction(Calendar.getInstance())
            ligneAux = wifiSchedule.isAccessScheduled

            mNextWiFiRestriction = if (lNextRestriction <= 0) {
                NO_WIFI_RESTRICTION.toLong()
            } else {
                lNextRestriction
            }

        }
        mWifiAccessScheduled = ligneAux
    }

    private fun clearGui() {
        // Returns to the initial sentinel, so updateRestrictionBlock shows the updating label and
        // disables the options group.
        mNextWiFiRestriction = NOT_RETRIEVED_YET.toLong()
        mWifiAccessScheduled = false
        updateGuiOnUiThread()
    }

    /**
     * Updates the GUI on UI thread
     */
    fun updateGuiOnUiThread() {
        // Captures the activity once, so the checks and the post use the same object.
        val wifiSchedulingFragmentActivity = activity
        if (isAdded && wifiSchedulingFragmentActivity != null && !wifiSchedulingFragmentActivity.isFinishing) {
            wifiSchedulingFragmentActivity.runOnUiThread { updateDisplay() }
        }
    }

    /**
     * Updates the GUI after the function {@link #parseWifiRestr()} has been executed
     */
    internal fun updateGui() {

        // Sets the fixed title and shows the shutdown section before drawing the restriction
        // block. It does not parse again, so callers run parseWifiRestr first when the schedule
        // has changed.
        Logger.v(LOG_TAG, "Refresh GUI")

        // title
        val wifiSchedulingTitle = requireView().findViewById<TextView>(R.id.wifi_scheduling__scheduling__title)
        wifiSchedulingTitle?.setText(R.string.wifi_scheduling__schedule_wifi__title)

        // wifi status
        val section1 = requireView().findViewById<LinearLayout>(R.id.wifi_scheduling__shutdown_layout)
        section1?.visibility = View.VISIBLE

        // then next restriction in restriction block
        updateRestrictionBlock()
    }

    /**
     * Updates the display of the "Planned restrictions" section
     */
    private fun updateRestrictionBlock() {
        // Draws one of three cases depending on mNextWiFiRestriction: not known yet, no
        // restriction planned, or a positive restriction time.
        val layout = requireView().findViewById<LinearLayout>(R.id.wifi_scheduling__restriction_options_group)
        layout?.visibility = View.VISIBLE
        val modifyButton = requireView().findViewById<Button>(R.id.wifi_scheduling__modify__button)
        modifyButton?.setText(R.string.wifi_scheduling__modify__button)

        val restrictionIcon =
            requireView().findViewById<ImageView>(R.id.wifi_scheduling__restriction_icon)

        when (mNextWiFiRestriction) {
            // Not known yet: hides the icon and the current-state line, shows the updating label,
            // and leaves the selection marker and mSelectedSchedulingType unchanged.
            NOT_RETRIEVED_YET.toLong() -> {

                restrictionIcon?.visibility = View.GONE
                val restrictionPlanned = requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_planned_text)
                restrictionPlanned?.setText(R.string.wifi_scheduling__planif_updating__label)
                val restrictionCurrent = requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_current_text)
                restrictionCurrent?.visibility = View.GONE

                // disable the restriction options
                val restrictionOptions = requireView().findViewById<LinearLayout>(R.id.wifi_scheduling__restriction_options_group)
                // updateRestrictionOptionsGroup sets this group enabled again on the next render
                // of either of the other two cases.
                restrictionOptions?.isEnabled = false
            }

            // No restriction planned: the icon and the current-state line are hidden and the "no
            // planning" label is shown.
            NO_WIFI_RESTRICTION.toLong() -> {

                restrictionIcon?.visibility = View.GONE

                val restrictionPlanned = requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_planned_text)
                restrictionPlanned?.setText(R.string.wifi_scheduling__planif_no__label)
                val restrictionCurrent = requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_current_text)
                restrictionCurrent?.visibility = View.GONE

                // The always-enable option is marked selected unless access is scheduled, in which
                // case no option is marked. Example: with mWifiAccessScheduled false,
                // R.id.wifi_scheduling__restriction_allow is passed, its tick shows, and a later
                // click on that row is ignored.
                if (mWifiAccessScheduled) {
                    updateRestrictionOptionsGroup(-1)
                } else {
                    updateRestrictionOptionsGroup(R.id.wifi_scheduling__restriction_allow)
                }
            }

            else -> {
                // A restriction is planned. The first check is whether the daily schedule
                // restricts Wi-Fi right now, the second is an UNAVAILABLE Wi-Fi status, and only
                // otherwise is the next restriction time shown. None of the three cases marks an
                // option as selected.
                if ((mWifiSchedule?.dailySchedule != null) && (mWifiSchedule?.dailySchedule?.isRestrictedForTime(
                        Calendar.getInstance()
                    ) == true)
                ) {
                    // Restricted at this moment: shows the restricted-now icon and the "Wi-Fi
                    // down" line.
                    restrictionIcon?.setImageResource(R.drawable.ic_restrictednow)

                    val restrictionIcon2 =
                        requireView().findViewById<ImageView>(R.id.wifi_scheduling__restriction_icon)
                    restrictionIcon2?.visibility = View.VISIBLE

                    val restrictionPlanned =
                        requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_planned_text)
                    restrictionPlanned?.setText(R.string.wifi_scheduling__planif_yes__label)

                    val restrictionCurrent =
                        requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_current_text)
                    restrictionCurrent?.visibility = View.VISIBLE
                    restrictionCurrent?.setText(R.string.wifi_scheduling__wifi_down__label)

                    updateRestrictionOptionsGroup(-1)
                } else if ((mWifiInfosList != null) && (mWifiInfosList!!.getWifiStatus() == LiveboxServiceStatus.UNAVAILABLE)) {
                    restrictionIcon?.setImageResource(R.drawable.ic_blacklisted)

                    val restrictionIcon2 =
                        requireView().findViewById<ImageView>(R.id.wifi_scheduling__restriction_icon)
                    restrictionIcon2?.visibility = View.VISIBLE

                    val restrictionPlanned =
                        requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_planned_text)
                    restrictionPlanned?.setText(R.string.wifi_scheduling__planif_yes__label)

                    val restrictionCurrent =
                        requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_current_text)
                    restrictionCurrent?.visibility = View.VISIBLE
                    restrictionCurrent?.setText(R.string.wifi_scheduling__wifi_down__label)

                    updateRestrictionOptionsGroup(-1)
                } else {
                    // Neither restricted now nor off: shows the restriction icon and the formatted
                    // time of the next restriction.
                    restrictionIcon?.setImageResource(R.drawable.ic_restriction)

                    val restrictionIcon2 =
                        requireView().findViewById<ImageView>(R.id.wifi_scheduling__restriction_icon)
                    restrictionIcon2?.visibility = View.VISIBLE

                    val restrictionPlanned =
                        requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_planned_text)
                    restrictionPlanned?.setText(R.string.wifi_scheduling__planif_yes__label)

                    // Formats the positive time in mNextWiFiRestriction with the label resource
                    // into the text shown on the current-state line.
                    val nextDate = VariousFormatter.generateRestrictionDateUsingTomorrow(
                        requireActivity(),
                        mNextWiFiRestriction,
                        R.string.wifi_scheduling__nextwifischeduling__label
                    )
                    val restrictionCurrent =
                        requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_current_text)
                    restrictionCurrent?.visibility = View.VISIBLE
                    restrictionCurrent?.text = nextDate

                    updateRestrictionOptionsGroup(-1)
                }
            }
        }
    }


    /**
     * Does nothing. Schedules reach this fragment through onActivityResult, the monitor and the
     * activity instead.
     */
    override fun setSchedule(schedule: ILiveboxSchedule) {
    }


    /**
     * Ignores theClass and always attaches the click listeners built by getViewsListeners.
     */
    override fun updateViewsListeners(theClass: Class<OnClickListener>) {
        OnClickListenerViewsUpdater().update(getViewsListeners(OnClickListener::class.java))
    }

    /**
     * Maps the toggle button to mDisableWifiListener and the modify button to
     * mChangeRestrictionsListener, skipping either one when its view is absent. The always-enable
     * row gets its listener separately in onViewCreated.
     */
    override fun getViewsListeners(theClass: Class<OnClickListener>): MutableMap<View, OnClickListener> {
        Logger.d(LOG_TAG, "getViewsListeners()")

        val viewListeners = HashMap<View, OnClickListener>()

        val button = requireView().findViewById<Button>(R.id.wifi_scheduling__deactivate__button)
        val buttonEdit = requireView().findViewById<Button>(R.id.wifi_scheduling__modify__button)

        if (button != null) {
            // Looks the view up again; it was already checked for null above.
            viewListeners[requireView().findViewById<Button>(R.id.wifi_scheduling__deactivate__button)!!] =
                mDisableWifiListener
        }
        if (buttonEdit != null) {
            viewListeners[requireView().findViewById<Button>(R.id.wifi_scheduling__modify__button)!!] =
                mChangeRestrictionsListener
        }

        return viewListeners
    }

    /**
     * Listener triggered when the user clicks on the "Activate/Desactivate Wi-Fi" mention
     */
    private val mDisableWifiListener: OnClickListener = object : OnClickListener {
        // Controls are disabled while the action runs; cancel, failure and result paths re-enable
        // them.
        override fun onClick(v: View) {
            enableGui(false)

            val wifiInfosList = mWifiInfosList
            // The action depends on the held status, not on the label. UNAVAILABLE switches Wi-Fi
            // on straight away with no confirmation; any other status, null included, asks for
            // confirmation before switching off.
            if (wifiInfosList?.getWifiStatus() == LiveboxServiceStatus.UNAVAILABLE) {
                launchEnableWifiRequest(true)
            } else {
                // display confirmation dialog
                launchConfirmWiFiShutdown()
            }
        }
    }

    /**
     * Updates the display of the mutually exclusive options of planned restrictions
     *
     * @param parOptionId The view ID of the option that should be activated, or -1 for none
     */
    private fun updateRestrictionOptionsGroup(parOptionId: Int) {
        // Builds the accessibility description for the always-enable row from the generic button
        // word and the row's label. ", selected" is appended below when the row is the chosen
        // option.
        var radioButtonContentDescription =
            String.format(
                Locale.FRANCE,
                "%s %s",
                getString(R.string.accessibility_common_button),
                (requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_allow__label))?.text
            )

        (requireView().findViewById(R.id.wifi_scheduling__restriction_options_group) as LinearLayout?)?.apply {
            // Re-enables the options group that the not-known-yet case disabled.
            isEnabled = true
        }

        when (parOptionId) {
            R.id.wifi_scheduling__restriction_allow -> {
                radioButtonContentDescription = String.format(
                    Locale.FRANCE,
                    "%s, %s",
                    radioButtonContentDescription,
                    getString(R.string.accessibility_common_selected)
                )
                val restrictionAllowIcon =
                    requireView().findViewById<ImageView>(R.id.wifi_scheduling__restriction_allow__icon)
                restrictionAllowIcon?.visibility = View.VISIBLE

                // mSelectedSchedulingType mirrors what is shown, so
                // updateWifiRestrictionsOnLivebox can ignore a click on the option that is already
                // selected.
                mSelectedSchedulingType = R.id.wifi_scheduling__restriction_allow

            }
            else -> {
                mSelectedSchedulingType = -1
                val restrictionAllowIcon =
                    requireView().findViewById<ImageView>(R.id.wifi_scheduling__restriction_allow__icon)
                // INVISIBLE rather than GONE keeps the tick's space in the layout.
                restrictionAllowIcon?.visibility = View.INVISIBLE
            }
        }

        val linearLayoutRestrictionAllow =
            requireView().findViewById<LinearLayout>(R.id.wifi_scheduling__restriction_allow)
        linearLayoutRestrictionAllow?.contentDescription = radioButtonContentDescription
    }

    /**
     * Updates the Wi-Fi restriction in Livebox from the latest selected restriction type
     *
     * @param parOptionId The view ID of the clicked restriction option
     */
    private fun updateWifiRestrictionsOnLivebox(parOptionId: Int) {
        Logger.d(LOG_TAG, "entering")
        // Only the always-enable row's id triggers a request, and only when it is not already
        // selected. Example: with a selection of -1, a click carrying the row's id sends the
        // request; when the selection already equals that id, the click is only logged.
        if (mSelectedSchedulingType != parOptionId) {
            if (parOptionId == R.id.wifi_scheduling__restriction_allow) { // we click on always enable
                Logger.d(LOG_TAG, "parCheckId = $parOptionId")
                sendAlwaysEnableWifiRequest()
            }
        } else {
            Logger.v(LOG_TAG, "User clicked on current restriction type : ignore it.")
        }
    }

    /**
     * Sends an always-enable Wi-Fi request to the Livebox
     */
    private fun sendAlwaysEnableWifiRequest() {
        // The controls stay disabled until the result handler, the failure dialog or the
        // null-device branch re-enables them.
        enableGui(false)
        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null) {
            // Uses enableWiFi, not changeWiFiState; its outcome is treated as the always-enable
            // result. The request is not added to mRunningRequests, so onPause does not cancel it.
            val request = livebox.enableWiFi()
            request.setListener(object : ILiveboxRequestListener<Any> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<Any>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    if (request.isFinished) {
                        Logger.d(
                            LOG_TAG,
                            "sendAlwaysEnableWifiRequest: request result arrived, the result is " + request.result
                        )
                        // Success needs both a succeeded status and a result equal to true, so a
                        // null result counts as failure.
                        handleSendAlwaysEnableWifiResult(request.hasSucceeded() && request.result == true)
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Any>, progression: Int) {}
            })

            // The progress dialog appears only after a successful submit. A request that is not
            // ready, or that submitRequest refuses, shows the failure dialog instead.
            if (request.isReady && livebox.submitRequest(request)) {
                Logger.d(LOG_TAG, "sendAlwaysEnableWifiRequest: request sent")
                if (mActivity != null) {
                    mOperationInProgressDialog?.setMessageResource(R.string.dialog_progress__message__label)
                    mOperationInProgressDialog?.show(mActivity!!.supportFragmentManager, GrdProgressDialog::class.java.name)
                }
            } else {
                Logger.w(LOG_TAG, "sendAlwaysEnableWifiRequest: request not sent")
                informScheduleFailed()
                enableGui(true)
            }
        } else {
            Logger.w(LOG_TAG, "Livebox instance is null.")
            enableGui(true)
        }
    }

    /**
     * Handles the result of a request to activate always activate Wi-Fi in Livebox
     *
     * @param schedulingResult the result of the request.
     */
    private fun handleSendAlwaysEnableWifiResult(schedulingResult: Boolean) {
        Logger.d(LOG_TAG, "entering")
        // Posts to the UI thread, then waits 1000 ms before acting. The Handler is created inside
        // that post, so it uses the main looper, and the resume state is checked after the wait.
        mActivity?.runOnUiThread {
            Handler().postDelayed({
                mShowSetScheduleResultOnResume = false
                // When not resumed, the result is parked for onResume, which calls this method
                // again.
                if (isResumed) {
                    mOperationInProgressDialog?.dismiss()
                    if (schedulingResult) {
                        Logger.d(LOG_TAG, "handleSendAlwaysEnableWifiResult - result : succeeded.")
                        // On success, the held schedule is updated in place to "not always
                        // disabled, not scheduled" instead of waiting for the monitor. It is then
                        // shared with the activity, parsed and redrawn. If no schedule is held,
                        // the monitor is asked to refresh instead.
                        if (mWifiSchedule != null) {
                            (mWifiSchedule as LiveboxScheduleInternal).isAccessAlwaysDisabled = false
                            (mWifiSchedule as LiveboxScheduleInternal).isAccessScheduled = false
                            mActivity?.setNewWifiSchedule(mWifiSchedule)
                            parseWifiRestr()
                            updateGui()
                        } else {
                            mMonitorInstance.refresh()
                        }
                        enableGui(true)
                    } else {
                        Logger.d(LOG_TAG, "handleSendAlwaysEnableWifiResult - result : failed.")
                        informScheduleFailed()
                        enableGui(true)
                    }
                } else {
                    Logger.d(LOG_TAG, "handleSendAlwaysEnableWifiResult - fragment is not on resumed state")
                    mSetScheduleRequestResult = schedulingResult
                    mShowSetScheduleResultOnResume = true
                }
            }, 1000)
        }
    }

    /**
     * Only when the device reports the Wi-Fi splitting capability, asks whether its Wi-Fi is
     * split. The double-Wi-Fi subtitle is shown for SPLITED and hidden for any other result. A
     * failed request leaves the subtitle as it was.
     */
    private fun getLiveboxWiFiConfiguration() {
        val livebox = mConnectivityInstance.getLivebox()
        if (livebox != null && livebox.capabilities.hasWifiSettingsSplitting()) {
            val liveboxSsidRequest = livebox.splitWifiStatus
            liveboxSsidRequest.setListener(object : ILiveboxRequestListener<SplitWifiStatus> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<SplitWifiStatus>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    if (request.isFinished) {
                        if (request.hasSucceeded()) {

                            if (request.result === SplitWifiStatus.SPLITED) {
                                activity?.runOnUiThread {
                                    val wifiSchedulingFragmentDubleWifiSubtitle = requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_subtitle_double_wifi)
                                    wifiSchedulingFragmentDubleWifiSubtitle?.visibility = View.VISIBLE
                                }

                            } else {
                                activity?.runOnUiThread {
                                    val wifiSchedulingFragmentDubleWifiSubtitle = requireView().findViewById<TextView>(R.id.wifi_scheduling__restriction_subtitle_double_wifi)
                                    wifiSchedulingFragmentDubleWifiSubtitle?.visibility = View.GONE
                                }
                            }
                        }
                        // Removed whenever the request finishes, whether it succeeded or not, so
                        // the progress display can go idle.
                        mRunningRequests.remove(request)
                        updateProgressionDisplay()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<SplitWifiStatus>, progression: Int) {
                    // not used in this scenario
                }
            })
            if (liveboxSsidRequest.isReady && livebox.submitRequest(liveboxSsidRequest)) {
                Logger.i(LOG_TAG, "liveboxSsidRequest sent")
                // Tracked only after a successful submit, so onPause can cancel it and the
                // activity shows progress while it runs.
                mRunningRequests.add(liveboxSsidRequest)
                updateProgressionDisplay()
            } else {
                // Nothing is tracked, so the progress display and the subtitle stay unchanged.
                Logger.i(LOG_TAG, "liveboxSsidRequest could not be sent")
            }
        } else {
            Logger.v(LOG_TAG, "no capability for double wifi configuration")
        }
    }


    /**
     * Switches Wi-Fi on (true) or off (false) through a single request held in mEnableWiFiRequest.
     * mOverrideWifiEnabled records the target so the result handler can update the held info list.
     */
    private fun launchEnableWifiRequest(enable: Boolean) {
        Logger.i(LOG_TAG, "entering")
        if (mEnableWiFiRequest == null) {
            Logger.i(LOG_TAG, "start")
            mOverrideWifiEnabled = enable
            val livebox = mConnectivityInstance.getLivebox()
            var errorOccured = false

            if (livebox != null) {
                mEnableWiFiRequest = livebox.changeWiFiState(enable)
                mEnableWiFiRequest?.setPriority(2)
                mEnableWiFiRequest?.setListener(object : ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestStatusChange(
                        request: ILiveboxRequest<Boolean>,
                        newStatus: ILiveboxRequest.LiveboxRequestStatus
                    ) {
                        if (request.isFinished) {
                            // If the fragment is added and resumed, the result is handled now;
                            // otherwise it is parked for onResume. Either way the field is then
                            // cleared so a new request may start.
                            if (isAdded && isResumed) {

                                mActivity?.runOnUiThread { handleEnableWiFiRequestResult(request.hasSucceeded() && request.result) }
                            } else {
                                mShowEnableWifiResultOnResume = true
                                mEnableWiFiRequestResult = request.hasSucceeded() && request.result
                            }
                            mEnableWiFiRequest = null
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}
                })


                val request = mEnableWiFiRequest
                // Counts as an error when the request is null, not ready, or refused by
                // submitRequest.
                errorOccured = !(request != null && request.isReady && livebox.submitRequest(request))
            } else {
                Logger.w(LOG_TAG, "failure, no Livebox")
                errorOccured = true
            }

            // On failure the field is cleared so the next click can try again, and the failure
            // message is shown before the controls are re-enabled.
            if (errorOccured) {
                Logger.w(LOG_TAG, "Enable Wi-Fi launch failed")
                mEnableWiFiRequest = null
                informEnableWifiFailed()
                enableGui(true)
            } else {
                Logger.i(LOG_TAG, "successfully launched")
                if (mActivity != null) {
                    // Shows the progress dialog with the change-Wi-Fi-state message;
                    // handleEnableWiFiRequestResult dismisses it.
                    mOperationInProgressDialog?.setMessageResource(R.string.wifi_scheduling__change_wifi_state_dialog_progress__message__label)
                    mOperationInProgressDialog?.show(mActivity!!.supportFragmentManager, GrdProgressDialog::class.java.name)
                }
            }
        } else {
            // A second request while one is pending is dropped, and the controls are re-enabled.
            Logger.w(LOG_TAG, "Enable Wi-Fi request already in progress, giving up")
            enableGui(true)
        }
    }


    /**
     * Handles the result of a request to enable (or not!) Wi-Fi in Livebox
     *
     * @param result the result of the request.
     */
    internal fun handleEnableWiFiRequestResult(result: Boolean) {
        // Uses the same one-second delay and parking rule as handleSendAlwaysEnableWifiResult: it
        // acts only if the fragment is resumed after the wait, and otherwise stores the result for
        // onResume.
        Logger.d(LOG_TAG, "entering")
        mActivity?.runOnUiThread {
            Handler().postDelayed({
                mShowEnableWifiResultOnResume = false
                if (isResumed) {
                    mOperationInProgressDialog?.dismiss()
                    if (result) {
                        Logger.d(LOG_TAG, "handleEnableWiFiRequestResult - result : succeeded.")
                        // On success, every held Wi-Fi entry takes the requested state, so the
                        // screen matches without waiting for the monitor. Example: a switch-off
                        // request sets all entries to disabled, and updateActivationSection(false)
                        // shows the activate texts.
                        if (mWifiInfosList != null) {
                            for (wifiInfos in mWifiInfosList!!.allWifiInfos!!) {
                                wifiInfos.isEnabled = mOverrideWifiEnabled
                            }
                        } else {
                            // With no list held, the monitor is asked to refresh instead.
                            mMonitorInstance.refresh()
                        }
                        updateActivationSection(mOverrideWifiEnabled)
                        enableGui(true)
                    } else {
                        Logger.d(LOG_TAG, "handleEnableWiFiRequestResult - result : failed.")
                        informEnableWifiFailed()
                        enableGui(true)
                    }
                } else {
                    Logger.d(LOG_TAG, "handleEnableWiFiRequestResult - fragment is not on resumed state")
                    mEnableWiFiRequestResult = result
                    mShowEnableWifiResultOnResume = true
                }
            }, 1000)
        }
    }

    /**
     * Shows the schedule-failure message; closing it re-enables the controls. Nothing is shown
     * while detached.
     */
    internal fun informScheduleFailed() {
        val dialog = InformWiFiScheduleFailed()
        dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() {
                enableGui(true)
            }

        })
        mActivity?.let {
            dialog.show(mActivity!!.supportFragmentManager, INFORMSCHEDULEFAILEDDIALOGTAG)
        }
    }

    /**
     * Shows the on/off failure message without re-enabling the controls itself; both of its
     * callers call enableGui(true) right after it.
     */
    internal fun informEnableWifiFailed() {
        val dialog = WiFiShutdownFailedMessageDialog()
        dialog.show(mActivity!!.supportFragmentManager, WiFiShutdownFailedMessageDialog::class.java.name)
    }
}
