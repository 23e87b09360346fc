/*
 * Shows the Wi-Fi part of the diagnosis home screen: a header, title and message chosen from the
 * Wi-Fi service status, a schedule restriction row, an alert list, and buttons that open the
 * restriction settings or a Wi-Fi diagnosis. While started, the fragment listens to two sources:
 * the host activity's service status aggregator for the Wi-Fi service, and the monitor for the
 * Wi-Fi schedule value. A change from either source ends in updateGui, which redraws on the UI
 * thread. onStart registers both listeners and starts the alert manager, and onStop undoes all
 * three steps. onResume asks for a status check and redraws at once from the current status, and
 * the schedule row is filled in only when the status is DISABLED.
 */
package com.orange.mylivebox.fr.gui.diagnosis.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.connectivity.AccessType
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.impl.GrdLiveboxDeviceInternal
import com.orange.grd.diagnosis.IDiagnosisSequencer
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregatorListener
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.alertManager.AlertManager
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.mylivebox.fr.gui.diagnosis.WifiDiagnosisActivity
import com.orange.mylivebox.fr.gui.wifi.WifiRestrictionConfigActivity
import com.orange.mylivebox.fr.utils.setBoldBlackText
import com.orange.mylivebox.fr.utils.setStyledText
import com.orange.tools.logger.Logger
import java.util.Calendar
import javax.inject.Inject

/**
 * Fragment which shows the wifi diagnosis home screen.
 */
class DiagnosisWifiHomeFragment : AbstractToothpickFragment(), IServiceStatusAggregatorListener,
        IMonitorListener {

    /**
     * Gives the current Livebox device, whose add-on mode decides the disabled message and the
     * disabled button, and finds the add-on device by MAC address so its name can be shown.
     */
    @Inject
    lateinit var mDeviceDetection: IDeviceDetection

    /**
     * Source of the Wi-Fi schedule value: the fragment registers for its changes in initMonitoring
     * and reads the current value in updateWifiScheduleItems.
     */
    @Inject
    lateinit var monitorInstance: IMonitor

    /**
     * Used only when the repair button is pressed, to stop a diagnosis that is still running
     * before a new diagnosis activity opens.
     */
    @Inject
    lateinit var mDiagnosisSequencer: IDiagnosisSequencer

    /**
     * The associated activity.
     */
    private var mActivity: SelectSymptomActivity? = null

    /**
     * The AlertManager instance.
     */
    private var alertManager: AlertManager? = null

    /**
     * Keeps a reference to the attached activity, which must be a SelectSymptomActivity.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // The `as` cast throws ClassCastException when the host is any other activity type; it is
        // caught and rethrown with a message naming the host, so attaching to another activity
        // fails at once.
        mActivity = try {
            activity as SelectSymptomActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must be SelectSymptomActivity")
        }
    }

    override fun onDetach() {
        // Cleared before the superclass call, so callbacks that come later find null and their ?.
        // calls on the activity do nothing.
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Keeps this fragment instance across configuration changes; the activity reference is
        // still replaced through onDetach and onAttach.
        retainInstance = true
        return inflater.inflate(
                R.layout.diagnosis_wifi_home_fragment,
                container,
                false
        )
    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // This button is made visible only by updateWifiScheduleItems for the DISABLED status; its
        // click opens the Wi-Fi restriction settings screen.
        val button = requireView().findViewById<Button>(R.id.diag_home_wifi__disabled__button)
        button?.setOnClickListener {
            Logger.i(LOG_TAG, "Open the WifiRestrictionConfigActivity.")
            startActivity(Intent(mActivity, WifiRestrictionConfigActivity::class.java))
        }
        // The alert manager is built only when an activity is attached, so otherwise alertManager
        // stays null and every later call on it is skipped.
        mActivity?.let {
            alertManager = AlertManager(it as AppCompatActivity,
                    requireView().findViewById<RecyclerView>(R.id.diag_home_wifi_alert_recyclerview))
        }
        requireView().findViewById<Button>(R.id.diag_home_wifi__repair__button)?.setOnClickListener {
            Logger.i(LOG_TAG, "Open the wifi diagnosis activity.")
            // A diagnosis already running in the sequencer is stopped first, so
            // WifiDiagnosisActivity opens with the sequencer stopped.
            if (mDiagnosisSequencer.isRunning) {
                mDiagnosisSequencer.stopDiagnosis()
            }
            startActivity(Intent(mActivity, WifiDiagnosisActivity::class.java))
        }
    }

    override fun onStart() {
        super.onStart()
        // Registers for the Wi-Fi service id only, so onServiceValueChanged serves Wi-Fi status
        // changes.
        mActivity?.serviceStatusAggregator?.registerListener(this,
                listOf(ServiceId.SERVICE_ID_WIFI))
        alertManager?.startManager()
        // Monitor registration is repeated on every start and paired with the unregister call in
        // onStop.
        initMonitoring()
    }

    override fun onResume() {
        super.onResume()
        mActivity?.showScreenRef(SCREEN_REF)

        mActivity?.setTitle(R.string.diagnosis_home__title)

        // Asks the aggregator to check the Wi-Fi status again; a changed value comes back through
        // onServiceValueChanged, while the updateGui call below draws the status known right now.
        mActivity?.serviceStatusAggregator?.checkServiceUpdate(ServiceId.SERVICE_ID_WIFI)
        updateGui()
        // Buttons and the alert list are enabled on every resume; nothing in this class disables
        // them.
        enableGui(true)
    }

    override fun onStop() {
        super.onStop()
        // Undoes the three steps of onStart; the monitor unregister call runs even when
        // initMonitoring did not register.
        mActivity?.serviceStatusAggregator?.unregisterListener(this)
        alertManager?.stopManager()
        monitorInstance.unregisterListener(this)
    }

    /**
     * Nothing happens when monitoring stops; the schedule row keeps its last content.
     */
    override fun onMonitoringStopped() {}

    /**
     * As being a listener of service status aggregator, this method is called
     * when the Wifi status value changes.
     *
     * @param serviceValue: Wifi Service value that changed.
     */
    override fun onServiceValueChanged(serviceValue: ServiceStatusValue) {
        // The value passed in is not used: updateGui reads the current Wi-Fi status again from the
        // aggregator.
        updateGui()
    }

    /**
     * Callback of IMonitorListener, called when a value has changed.
     */
    override fun onValueChanged(monitoredValue: IMonitoredValue) {
        Logger.d(LOG_TAG, "entering")
        // Values that arrive with no activity, or while it is finishing, are ignored, since
        // updateGui needs the activity for its UI thread and drawables.
        if (null != mActivity && !mActivity!!.isFinishing) {
            Logger.d(LOG_TAG, "Changed value received from the Monitor module: $monitoredValue")
            // Only error-free values count, and only the Wi-Fi schedule id causes a redraw; other
            // ids and failed reads are dropped without a log line.
            if (monitoredValue.status == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                when (monitoredValue.identifier) {
                    MonitoredValueId.VALUE_ID_WIFI_SCHEDULE -> updateGui()
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Update the GUI of the Wifi state.
     */
    fun updateGui() {
        // runOnUiThread hands the work to the UI thread, so this method can be called from any
        // thread; with no activity attached nothing is drawn.
        mActivity?.runOnUiThread {
            // Message part 1 is made bold and black on every redraw, before the status branch
            // below sets its text.
            requireView().findViewById<TextView>(R.id.diag_home_wifi__message__part_1)?.let {
                it.setBoldBlackText()
            }

            // The status decides the header colour and icon, the title, the message, whether the
            // schedule row is filled and whether the alert list shows. For example, RESTRICTED
            // gives a yellow header, a warning icon and a visible alert list. A null or unlisted
            // status only logs a warning and leaves the views as they were.
            when (val serviceStatus = mActivity?.serviceStatusAggregator?.getServiceStatus(ServiceId.SERVICE_ID_WIFI)?.value) {
                GrdServiceStatus.RESTRICTED -> {
                    requireView().findViewById<View>(R.id.diag_home_wifi__header)?.let {
                        it.background = ContextCompat.getDrawable(mActivity!!,
                                R.color.new_brand_yellow_9percent)
                    }

                    requireView().findViewById<ImageView>(R.id.diag_home_wifi__header__image)?.let {
                        it.setImageDrawable(ContextCompat.getDrawable(mActivity!!,
                                R.drawable.ic_alert_warning))
                    }

                    requireView().findViewById<TextView>(R.id.diag_home_wifi__title)?.let {
                        it.text = getString(R.string.diag_home_wifi__restricted__title)
                    }

                    requireView().findViewById<TextView>(R.id.diag_home_wifi__message__part_1)?.let {
                        it.text = getString(R.string.diag_home_wifi__restricted__message__part_1)
                    }

                    // Hides the schedule row and the disabled button, as in the AVAILABLE and
                    // UNAVAILABLE branches.
                    updateWifiScheduleItems(false)

                    requireView().findViewById<RecyclerView>(R.id.diag_home_wifi_alert_recyclerview)?.let {
                        it.visibility = View.VISIBLE
                    }
                    // Only this status shows the alert list, so it is refreshed here; the other
                    // branches hide it.
                    alertManager?.refresh()
                }
                GrdServiceStatus.AVAILABLE -> {
                    requireView().findViewById<View>(R.id.diag_home_wifi__header)?.let {
                        it.background = ContextCompat.getDrawable(mActivity!!,
                                R.color.new_brand_green_clear)
                    }

                    requireView().findViewById<ImageView>(R.id.diag_home_wifi__header__image)?.let {
                        it.setImageDrawable(ContextCompat.getDrawable(mActivity!!,
                                R.drawable.ic_service_ok))
                    }

                    requireView().findViewById<TextView>(R.id.diag_home_wifi__title)?.let {
                        it.text = getString(R.string.diag_home_wifi__ok__title)
                    }

                    requireView().findViewById<TextView>(R.id.diag_home_wifi__message__part_1)?.let {
                        it.text = getString(R.string.diag_home_wifi__ok__message__part_1)
                    }

                    updateWifiScheduleItems(false)

                    requireView().findViewById<RecyclerView>(R.id.diag_home_wifi_alert_recyclerview)?.let {
                        it.visibility = View.GONE
                    }
                }
                GrdServiceStatus.DISABLED -> {
                    requireView().findViewById<View>(R.id.diag_home_wifi__header)?.let {
                        it.background = ContextCompat.getDrawable(mActivity!!,
                                R.color.new_brand_blue_9percent)
                    }

                    requireView().findViewById<ImageView>(R.id.diag_home_wifi__header__image)?.let {
                        it.setImageDrawable(ContextCompat.getDrawable(mActivity!!,
                                R.drawable.ic_info))
                    }

                    requireView().findViewById<TextView>(R.id.diag_home_wifi__title)?.let {
                        it.text = getString(R.string.diag_home_wifi__disabled__title)
                    }

                    // In add-on mode the message names the add-on device, found by its MAC
                    // address, with a default name when the lookup gives null.
                    val device = mDeviceDetection.currentLiveboxDevice as? GrdLiveboxDeviceInternal
                    // addOnMode is null when the device is not of this type, has no add-on mode,
                    // or has add-on mode turned off; all three use the plain message.
                    val addOnMode = device?.addOnMode?.takeIf { it.isAddOnModeEnabled }
                    if (addOnMode != null) {
                        val deviceName = mDeviceDetection.getDeviceWithId(addOnMode.addonMACAddress)?.name
                                ?: getString(R.string.wifi_scheduling_not_allowed_default_device_name)
                        requireView().findViewById<TextView>(R.id.diag_home_wifi__message__part_1)
                                ?.setStyledText(resources.getString(R.string.diag_home_wifi__disabled__message__part_1_mode_add_on, deviceName),
                                        R.color.new_brand_black, true)
                    } else {
                        requireView().findViewById<TextView>(R.id.diag_home_wifi__message__part_1)?.let {
                            it.text = getString(R.string.diag_home_wifi__disabled__message__part_1)
                        }
                    }

                    // The only branch that passes true, so the schedule row and the disabled
                    // button are worked out from the schedule.
                    updateWifiScheduleItems(true)

                    requireView().findViewById<RecyclerView>(R.id.diag_home_wifi_alert_recyclerview)?.let {
                        it.visibility = View.GONE
                    }
                }
                GrdServiceStatus.UNAVAILABLE -> {
                    requireView().findViewById<View>(R.id.diag_home_wifi__header)?.let {
                        it.background = ContextCompat.getDrawable(mActivity!!,
                                R.color.new_brand_brown_9percent)
                    }

                    requireView().findViewById<ImageView>(R.id.diag_home_wifi__header__image)?.let {
                        it.setImageDrawable(ContextCompat.getDrawable(mActivity!!,
                                R.drawable.ic_service_ko))
                    }

                    requireView().findViewById<TextView>(R.id.diag_home_wifi__title)?.let {
                        it.text = getString(R.string.diag_home_wifi__ko__title)
                    }

                    // The error code is read as a String from the status data. When it is blank it
                    // is passed to the message without a line break, and null becomes empty text.
                    val errorCode = mActivity?.serviceStatusAggregator?.getServiceStatus(ServiceId.SERVICE_ID_WIFI)?.data as String?
                    // A non-blank error code is followed by a line break
                    val errorCodeLine = errorCode?.takeIf { it.isNotBlank() }?.plus("\n")
                            ?: errorCode.orEmpty()
                    requireView().findViewById<TextView>(R.id.diag_home_wifi__message__part_1)?.let {
                        it.text = getString(R.string.diag_home_wifi__ko__message__part_1, errorCodeLine)
                    }

                    updateWifiScheduleItems(false)

                    // Hides the alert list, as in the AVAILABLE and DISABLED branches.
                    requireView().findViewById<RecyclerView>(R.id.diag_home_wifi_alert_recyclerview)?.let {
                        it.visibility = View.GONE
                    }
                }
                else -> Logger.w(LOG_TAG, "Unexpected service status received : $serviceStatus")
            }
        }
    }

    private fun initMonitoring() {
        // Compares with NONE, so a null activity or connectivity instance also counts as available
        // and the listener is registered.
        val activeAccessIsAvailable = mActivity?.mConnectivityInstance?.liveboxAccessType != AccessType.NONE
        if (activeAccessIsAvailable) {
            val monitorValues = ArrayList<MonitoredValueId>()
            monitorValues.add(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
            // Only the Wi-Fi schedule id is requested, matching the single id that onValueChanged
            // handles.
            monitorInstance.registerListenerForData(this, monitorValues)
        }
    }

    /**
     * This method updates Wi-fi schedule items.
     */
    private fun updateWifiScheduleItems(update: Boolean) {
        // Called with true only for the DISABLED status; for any other status the row and the
        // disabled button are just hidden.
        if (update) {
            val model = monitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
            // A null model, or a value of another type, is treated like no schedule and goes to
            // the final else branch.
            val wifiSchedule = model?.value as? ILiveboxSchedule
            if (wifiSchedule != null &&
                    wifiSchedule.isAccessScheduled &&
                    !wifiSchedule.isAccessAlwaysDisabled) {
                // A daily schedule that allows every slot leaves nothing to show, so the row and
                // the button are hidden even though Wi-Fi is disabled.
                if (wifiSchedule.dailySchedule.isAllAllowed()) {
                    requireView().findViewById<RelativeLayout>(R.id.diag_home_wifi__restriction_line)?.let {
                        it.visibility = View.GONE
                    }

                    requireView().findViewById<Button>(R.id.diag_home_wifi__disabled__button)?.let {
                        it.visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.diag_home_wifi__restriction_icon)?.let {
                        it.setImageResource(R.drawable.ic_current_border)
                    }

                    // The calendar starts at the current time. When the daily schedule is not
                    // restricted now, it is moved to the time returned by getNextRestriction, so
                    // getNextAuthorization then starts from that time instead of from now.
                    val calendar = Calendar.getInstance()
                    if (!wifiSchedule.dailySchedule.isRestrictedNow()) {
                        val calendarPlanned = Calendar.getInstance()
                        calendar.timeInMillis =
                                wifiSchedule.getNextRestriction(calendarPlanned)
                    }

                    requireView().findViewById<TextView>(R.id.diag_home_wifi__restriction_planned_text)?.let {
                        // The formatter gets the activity, the time from getNextAuthorization for
                        // that calendar, and the disabled-schedule string resource.
                        it.text =
                                VariousFormatter.generateRestrictionDateNotUsingToday(
                                        mActivity!!,
                                        wifiSchedule.getNextAuthorization(calendar),
                                        R.string.dashboard__wifi_scheduling_tile__schedule_disabled
                                )
                    }

                    requireView().findViewById<Button>(R.id.diag_home_wifi__disabled__button)?.let {
                        it.visibility = View.VISIBLE
                    }

                    requireView().findViewById<RelativeLayout>(R.id.diag_home_wifi__restriction_line)?.let {
                        it.visibility = View.VISIBLE
                    }
                }
            } else {
                // Reached with no schedule, with access not scheduled, or with access always
                // disabled: the row shows the total-restriction icon and the disabled text.
                requireView().findViewById<ImageView>(R.id.diag_home_wifi__restriction_icon)?.let {
                    it.setImageResource(R.drawable.ic_total_border)
                }

                requireView().findViewById<TextView>(R.id.diag_home_wifi__restriction_planned_text)?.let {
                    it.text = getString(R.string.dashboard__wifi_scheduling_tile__disabled)
                }

                val device = mDeviceDetection.currentLiveboxDevice as? GrdLiveboxDeviceInternal
                val addOnMode = device?.addOnMode
                // With add-on mode on, the button that opens the restriction settings is hidden;
                // in every other case it is shown.
                if (addOnMode != null && addOnMode.isAddOnModeEnabled) {
                    requireView().findViewById<Button>(R.id.diag_home_wifi__disabled__button)?.let {
                        it.visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<Button>(R.id.diag_home_wifi__disabled__button)?.let {
                        it.visibility = View.VISIBLE
                    }
                }

                requireView().findViewById<RelativeLayout>(R.id.diag_home_wifi__restriction_line)?.let {
                    it.visibility = View.VISIBLE
                }
            }
        } else {
            // Both the row and the button are hidden, so no schedule detail shows outside the
            // DISABLED status.
            requireView().findViewById<RelativeLayout>(R.id.diag_home_wifi__restriction_line)?.let {
                it.visibility = View.GONE
            }

            requireView().findViewById<Button>(R.id.diag_home_wifi__disabled__button)?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Called only with true, from onResume; it sets the alert manager and both buttons together.
     */
    private fun enableGui(enabled: Boolean) {
        alertManager?.enableGui(enabled)
        requireView().findViewById<Button>(R.id.diag_home_wifi__disabled__button)?.let {
            it.isEnabled = enabled
        }
        requireView().findViewById<Button>(R.id.diag_home_wifi__repair__button)?.let {
            it.isEnabled = enabled
        }
    }

    companion object {
        /**
         * Log tag.
         */
        private val LOG_TAG = DiagnosisWifiHomeFragment::class.java.name
        /**
         * Screen reference.
         */
        private const val SCREEN_REF = "D_02"
    }
}
