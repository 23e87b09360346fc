/*
 * Fills the Livebox details header with the network name, the Livebox phone number and an icon for
 * Wi‑Fi access restriction. onStart registers with the monitor for the Wi‑Fi infos list and the
 * Wi‑Fi schedule, then fetchValues reads their current values; later changes come through
 * onValueChanged. The icon depends on both values, so the last Wi‑Fi status and the last
 * restriction status are cached and combined whenever either one arrives. A phone number request
 * is tracked in mRunningRequests while it runs, which drives the activity's progress display, and
 * onStop cancels it. Every view update is posted to the UI thread and skipped once the fragment is
 * no longer added.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.identity.IIdentity
import com.orange.grd.identity.LiveboxInfo
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.livebox.ILiveboxDetailsInterface
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.mylivebox.fr.utils.updateBackgroundImageScale
import com.orange.tools.logger.Logger
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Gets its collaborators by injection and listens to the monitor only between onStart and onStop.
 */
class LiveboxDetailsHeaderFragment : AbstractToothpickFragment(), IMonitorListener {

    /**
     * Set in onAttach and cleared in onDetach, so every use goes through a null check.
     */
    private var mActivity: AbstractGrdToothpickFragmentActivity? = null

    //Interactions with Livebox
    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject
    lateinit var mIdentity: IIdentity
    @Inject
    lateinit var mMonitorInstance: IMonitor
    @Inject
    lateinit var mTrackingManager: ITrackingManager
    /**
     * A copy-on-write list lets onStop iterate over a snapshot while request callbacks remove
     * entries, without a concurrent modification error.
     */
    private val mRunningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()

    /**
     * Cached from the last Wi‑Fi infos list so that a schedule update alone can still turn the
     * icon into the blacklisted state.
     */
    private var lastWifiStatus: LiveboxServiceStatus = LiveboxServiceStatus.UNKNOWN
    /**
     * Cached from the last schedule so that a Wi‑Fi infos update, which passes a null schedule,
     * can rebuild the icon without a schedule.
     */
    private var lastWifiRestrictionStatus: GrdRestrictionStatus = GrdRestrictionStatus.STATUS_NOT_RETRIEVED_YET

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The instance is kept when the activity is recreated, so the cached statuses survive a
        // configuration change.
        retainInstance = true
        return inflater.inflate(R.layout.livebox_details_header, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.d(LOG_TAG, "entering")
        super.onViewCreated(view, savedInstanceState)

        // The image scale uses the header's height, so it is computed in the afterMeasured
        // callback rather than directly here.
        view.findViewById<ConstraintLayout>(R.id.livebox_details_header).afterMeasured {
            this@LiveboxDetailsHeaderFragment.updateBackgroundImageScale()
        }
    }

    override fun onStart() {
        super.onStart()

        // Register on Monitor
        mMonitorInstance.registerListenerForData(this, listOf(
                MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST,
                MonitoredValueId.VALUE_ID_WIFI_SCHEDULE))

        // Runs after registration so that values the monitor already holds are shown at once
        // instead of waiting for the next change.
        fetchValues()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // A host activity of any other type fails here with a message naming the required base
            // class.
            mActivity = activity as AbstractGrdToothpickFragmentActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must extend AbstractGrdToothpickFragmentActivity")
        }

    }

    override fun onStop() {
        // Unregistered first so that no monitor value arrives while the requests are being
        // cancelled.
        mMonitorInstance.unregisterListener(this)

        // Cancel running requests if necessary
        for (request in mRunningRequests) {
            request.cancel()
        }
        // After clearing, isDataInitialized returns true again, so a later onStart starts from an
        // empty request set.
        mRunningRequests.clear()

        super.onStop()
    }

    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    // Recompute the background image scale once the header is measured again
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        view!!.findViewById<ConstraintLayout>(R.id.livebox_details_header).afterMeasured {
            this@LiveboxDetailsHeaderFragment.updateBackgroundImageScale()
        }
    }

    /**
     * Ignored while the activity is detached or finishing, and for values whose status is an
     * error. A Wi‑Fi infos list updates the cached Wi‑Fi status and then rebuilds the icon from
     * the cached restriction status. A schedule rebuilds the icon with a freshly computed
     * restriction status.
     */
    override fun onValueChanged(monitoredValue: IMonitoredValue) {
        val activity = mActivity
        if (activity != null && !activity.isFinishing) {
            Logger.d(LOG_TAG, "Changed value received from the Monitor module: " + monitoredValue)
            if (monitoredValue.status == ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                when (monitoredValue.identifier) {
                    MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST -> {
                        handleWifiInfosList(monitoredValue.value as LiveboxWifiInfosList)
                        updateLiveboxRestrictionIcon(null)
                    }
                    MonitoredValueId.VALUE_ID_WIFI_SCHEDULE -> updateLiveboxRestrictionIcon(monitoredValue.value as ILiveboxSchedule)
                    else -> {}
                }
            }
        }
    }

    override fun onMonitoringStopped() {}

    /**
     * The SSID is set before the Wi‑Fi infos list is handled, so the list's SSID for the network
     * the phone is on replaces the fallback name when it is not empty.
     */
    fun fetchValues() {
        getLiveboxSsid()
        getLiveboxPhoneNumber()

        val value: IMonitoredValue? = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        val wifiInfosList: LiveboxWifiInfosList? = value?.value as LiveboxWifiInfosList?
        if (wifiInfosList != null) {
            handleWifiInfosList(wifiInfosList)
            updateLiveboxRestrictionIcon(null)
        }

        val schedule: ILiveboxSchedule? = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)?.value as ILiveboxSchedule?
        schedule?.let { updateLiveboxRestrictionIcon(it) }

    }

    /**
     * True when no phone number request is in flight; updateProgressionDisplay shows progress
     * while this is false.
     */
    fun isDataInitialized(): Boolean {
        return mRunningRequests.isEmpty()
    }

    /**
     * The tablet flag falls back to false when the activity is detached.
     */
    private fun updateBackgroundImageScale(): Unit {
        view!!.findViewById<ImageView>(R.id.livebox_details_header_illu)?.let { backgroundImage ->
            backgroundImage.updateBackgroundImageScale(context!!, mActivity?.isRunningOnTablet
                    ?: false, view!!.findViewById<ConstraintLayout>(R.id.livebox_details_header)?.height)
        }
    }

    private fun updateProgressionDisplay() {
        Logger.d(LOG_TAG, "entering")
        // The isAdded check runs inside the posted block because the fragment may have been
        // removed by the time it runs.
        mActivity?.runOnUiThread {
            if (isAdded) {
                mActivity?.displayProgression(!isDataInitialized())
            }
        }
    }

    private fun getLiveboxPhoneNumber() {
        Logger.d(LOG_TAG, "entering")

        // Get Call Number from User info
        val liveboxInfo: LiveboxInfo? = mIdentity.liveboxInfo
        // An identity that has no VoIP number shows an empty field until the request below
        // answers.
        liveboxInfo?.let { setLiveboxPhoneNumberOnUiThread(it.voipNumber ?: "") }

        // Else send a request to get it
        if (liveboxInfo?.voipNumber.isNullOrEmpty()) {
            // Unfortunately we have to ask the phone number ...
            mConnectivity.livebox?.let { livebox ->
                val liveboxPhoneNumberRequest: ILiveboxRequest<String> = livebox.voIpPhoneNumber
                liveboxPhoneNumberRequest.setListener(object : ILiveboxRequestListener<String> {
                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<String>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        // Only the final status matters; a failed request clears the field instead
                        // of leaving an older number.
                        if (request.isFinished) {
                            if (request.hasSucceeded()) {
                                val liveboxPhoneNumber: String = request.result
                                Logger.d(LOG_TAG, "liveboxPhoneNumberRequest succeeded; result = $liveboxPhoneNumber")
                                setLiveboxPhoneNumberOnUiThread(liveboxPhoneNumber)
                            } else {
                                Logger.d(LOG_TAG, "liveboxPhoneNumberRequest failed")
                                setLiveboxPhoneNumberOnUiThread("")
                            }
                            // Removing the request before refreshing progress lets the indicator
                            // hide once the last tracked request finishes.
                            mRunningRequests.remove(request)
                            updateProgressionDisplay()
                        }
                    }

                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<String>, progression: Int) {

                    }
                })
                // A request that is not ready or is refused is never tracked, so it cannot leave
                // the progress indicator on.
                if (liveboxPhoneNumberRequest.isReady && livebox.submitRequest(liveboxPhoneNumberRequest)) {
                    Logger.i(LOG_TAG, "liveboxPhoneNumberRequest sent")
                    mRunningRequests.add(liveboxPhoneNumberRequest)
                    updateProgressionDisplay()
                } else {
                    Logger.i(LOG_TAG, "liveboxPhoneNumberRequest could not be sent")
                }

            }
        }
    }

    /**
     * Picks the SSID in priority order: the host activity's value if it is non-empty, then the
     * identity's, then the connectivity module's. Only in the fallback branches is the cached
     * Wi‑Fi infos list also applied, and it can replace the name just set.
     */
    private fun getLiveboxSsid() {
        Logger.d(LOG_TAG, "entering")
        // Get the ssid from the activity
        var ssid: String? = null
        mActivity?.let {
            if (it is ILiveboxDetailsInterface) {
                ssid = it.getSsid()
            }
        }
        if (ssid != null && ssid!!.isNotEmpty()) {
            setLiveboxSsidOnUiThread(ssid!!)
        } else {
            // Get the SSID from UserInfos if possible
            val liveboxInfo = mIdentity.liveboxInfo
            if (liveboxInfo != null) {
                setLiveboxSsidOnUiThread(liveboxInfo.ssid)
            } else {
                // Get the SSID from Connectivity module
                setLiveboxSsidOnUiThread(mConnectivity.ssid)
            }
            val data = mMonitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
            val value = data?.value
            if (value is LiveboxWifiInfosList) {
                handleWifiInfosList(value)
            }
        }
    }

    /**
     * An empty number clears the text. Any other number is formatted for the country of the
     * current locale before it is placed in both the label and its accessibility description.
     */
    private fun setLiveboxPhoneNumberOnUiThread(result: String) {
        activity?.runOnUiThread {
            if (isAdded){
                if (TextUtils.isEmpty(result)) {
                    view!!.findViewById<AppCompatTextView>(R.id.livebox_details_header_phone)?.text = ""
                } else {
                    val phoneNumber = VariousFormatter.formatPhoneNumber(result, this.getResources().getConfiguration().locale.country)
                    view!!.findViewById<AppCompatTextView>(R.id.livebox_details_header_phone)?.text = getString(R.string.livebox_details__phone_number__label, phoneNumber)
                    view!!.findViewById<AppCompatTextView>(R.id.livebox_details_header_phone)?.contentDescription = getString(R.string.accessibility_livebox_details__phone_number__label, phoneNumber)
                }
            }
        }
    }

    private fun setLiveboxSsidOnUiThread(result: String?) {
        activity?.runOnUiThread {
            if (isAdded){
                view!!.findViewById<AppCompatTextView>(R.id.livebox_details_header_ssid)?.text = result
            }
        }
    }

    /**
     * The Wi‑Fi status is stored before anything else because updateLiveboxRestrictionIcon reads
     * it right after this method returns.
     */
    private fun handleWifiInfosList(wifiInfosList: LiveboxWifiInfosList) {
        lastWifiStatus = wifiInfosList.getWifiStatus()

        val ssid = getCurrentSsidFromWifiInfosList(wifiInfosList)
        if (ssid.isNotEmpty()) {
            setLiveboxSsidOnUiThread(ssid)
        }

        (mActivity as? ILiveboxDetailsInterface)?.let {
            it.setWifiInfos(wifiInfosList)
        }
    }

    /**
     * Returns the 5 GHz SSID only when that entry's BSSID matches the connected BSSID, compared
     * ignoring case. Otherwise it returns the 2.4 GHz SSID without checking its BSSID, or "" when
     * neither applies. Example: the phone is on the 2.4 GHz band and the 5 GHz BSSID differs, so
     * the 2.4 GHz SSID is returned; with no 2.4 GHz entry the result is "".
     */
    private fun getCurrentSsidFromWifiInfosList(wifiInfosList: LiveboxWifiInfosList?): String {
        var liveboxCurrentWifi = ""

        // Get the current Wifi SSID
        wifiInfosList?.let {
            val wifi5GhzInfo: LiveboxWifiInfos? = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_5GHZ)
            if (wifi5GhzInfo?.bSSID != null && wifi5GhzInfo.bSSID.equals(mConnectivity.bssid, true)) {
                return wifi5GhzInfo.sSID ?: liveboxCurrentWifi
            }

            val wifi2_4GhzInfo: LiveboxWifiInfos? = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
            if (wifi2_4GhzInfo != null) {
                return wifi2_4GhzInfo.sSID ?: liveboxCurrentWifi
            }
        }

        return liveboxCurrentWifi
    }

    /**
     * With a schedule, the status starts as not scheduled and becomes scheduled-later when
     * getNextRestriction is positive. It becomes scheduled-now when access scheduling is on and
     * the daily schedule is restricted at this moment, and that case overrides scheduled-later.
     * Without a schedule, the cached status is reused.
     */
    private fun updateLiveboxRestrictionIcon(liveboxSchedule: ILiveboxSchedule?) {
        Logger.d(LOG_TAG, "entering")

        val restrictionStatus: GrdRestrictionStatus =
                if (liveboxSchedule != null) {
                    var newStatus: GrdRestrictionStatus = GrdRestrictionStatus.STATUS_NOT_SCHEDULED
                    val nextRestriction = liveboxSchedule.getNextRestriction(Calendar.getInstance())
                    if (nextRestriction > 0) {
                        newStatus = GrdRestrictionStatus.STATUS_SCHEDULED_LATER
                    }
                    if (liveboxSchedule.isAccessScheduled && liveboxSchedule.dailySchedule.isRestrictedNow()) {
                        newStatus = GrdRestrictionStatus.STATUS_SCHEDULED_NOW
                    }
                    lastWifiRestrictionStatus = newStatus
                    newStatus
                } else {
                    lastWifiRestrictionStatus
                }
        var finalRestrictionStatus = restrictionStatus

        // Unavailable Wi‑Fi shows as blacklisted unless a restriction is active now. This override
        // is not cached: when Wi‑Fi comes back, the next update shows the schedule-based status
        // again.
        if (restrictionStatus != GrdRestrictionStatus.STATUS_SCHEDULED_NOW && lastWifiStatus == LiveboxServiceStatus.UNAVAILABLE) {
            finalRestrictionStatus = GrdRestrictionStatus.STATUS_BLACKLISTED
        }

        mActivity?.runOnUiThread {
            // view is checked as well because the posted block can run after the view has been
            // destroyed.
            if (isAdded && view != null) {
                refreshRestrictionIcon(finalRestrictionStatus)
            }
        }
    }

    /**
     * Not scheduled, not yet retrieved and any other status clear the icon.
     */
    private fun refreshRestrictionIcon(finalRestrictionStatus: GrdRestrictionStatus){
        val view = view!!.findViewById<ImageView>(R.id.livebox_details_header_restriction_icon)
        when (finalRestrictionStatus) {
            GrdRestrictionStatus.STATUS_BLACKLISTED -> {
                view?.setImageResource(R.drawable.ic_total_no_border)
            }
            GrdRestrictionStatus.STATUS_SCHEDULED_NOW -> {
                view?.setImageResource(R.drawable.ic_current_no_border)
            }
            GrdRestrictionStatus.STATUS_SCHEDULED_LATER -> {
                view?.setImageResource(R.drawable.ic_planned_no_border)
            }
            else -> {
                view?.setImageDrawable(null)
            }
        }
    }

    companion object {
        /**
         * The log tag is the fully qualified class name.
         */
        private val LOG_TAG = LiveboxDetailsHeaderFragment::class.java.name
    }
}
