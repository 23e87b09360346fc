/*
 * Shows four service status widgets (internet, Wi-Fi, VoIP and TV) on the dashboard and keeps them
 * in step with the service status aggregator reached through the host activity. onViewCreated sets
 * default states and click listeners. onStart registers for the four service ids and onStop
 * unregisters. onResume pulls the aggregator's current values, and onServiceValueChanged applies
 * values pushed in between. Every AVAILABLE internet, TV or VoIP value is also stored as a
 * per-livebox flag. Wi-Fi is shown only when the livebox capabilities report auto-diag and is
 * NOTSUBSCRIBED otherwise. Tapping a widget records a tracking event and can open the symptom
 * selection screen for that service.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.orange.grd.servicestatusaggregator.GrdServiceStatus
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregatorListener
import com.orange.grd.storage.IStorage
import javax.inject.Inject
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.liveboxmanager.business.liveboxes.ILiveboxCapabilities
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.common.fragments.IMyLiveboxFragment
import com.orange.mylivebox.fr.gui.diagnosis.SelectSymptomActivity
import com.orange.mylivebox.fr.gui.diagnosis.ServiceIdentifier
import com.orange.mylivebox.fr.gui.widgets.ServiceStatusWidgetPolaris
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.tools.logger.Logger

/**
 * ServicesFragment.kt
 *
 *
 * Implements the services fragment of the dashboard view and controller.
 */

class ServicesFragment : AbstractToothpickFragment(), IMyLiveboxFragment,
    IServiceStatusAggregatorListener {

    /**
     * The constant's name, "UPDATE_GUI", is the argument key. newInstance writes it and
     * onViewCreated reads it, so renaming the constant changes both sides together.
     */
    private enum class BundleKey {
        UPDATE_GUI
    }

    // Private vars
    private var mActivity: AbstractGrdToothpickFragmentActivity? = null

    @Inject lateinit var mServiceStatusAggregatorInstance: IServiceStatusAggregator
    @Inject lateinit var mStorage: IStorage
    @Inject lateinit var mConnectivity: ILiveboxConnectivityManager

    /**
     * True if the fragment is refreshed with the aggregated service status values.
     */
    private var isGuiUpdated = true

    /*
   * IMyLiveboxFragment methods
   */

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Each widget re-reads its label after a configuration change such as rotation or locale.
        // requireView throws if the fragment has no view at that moment.
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_internet_polaris)?.refreshLabel()
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.refreshLabel()
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_voip_polaris)?.refreshLabel()
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_tv_polaris)?.refreshLabel()
    }

    /**
     * Asks the activity's aggregator to refresh. New values come back through
     * onServiceValueChanged only while this fragment is registered, between onStart and onStop.
     * Does nothing when the fragment is detached.
     */
    override fun fetchValues() {
        mActivity?.serviceStatusAggregator?.refresh()
    }

    //Implementations
    override fun onServiceValueChanged(serviceValue: ServiceStatusValue) {
        if (serviceValue == null) return // nothing to do
        // Persisting runs before the GUI guards, so an AVAILABLE state is stored even when
        // isGuiUpdated is false or the widgets will not be touched. It still needs mActivity,
        // because both storage and the livebox id come from it.
        persistServiceState(serviceValue)
        // When not added, when there is no activity, when the activity is finishing, or when this
        // instance was built with isGuiUpdated false, the pushed value only reaches storage and
        // the widgets keep their current state.
        if (!isAdded || mActivity == null || mActivity!!.isFinishing || !isGuiUpdated) return  // Activity won't take care of the message...
        // The guards are evaluated on the calling thread, and only the widget update is posted to
        // the UI thread.
        mActivity?.runOnUiThread {
            Logger.i(LOG_TAG, "Service status value received: $serviceValue")
            when (serviceValue.identifier) {
                ServiceId.SERVICE_ID_INTERNET -> {
                    requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_internet_polaris)?.setStatus(serviceValue.value)
                }

                ServiceId.SERVICE_ID_WIFI -> {
                    // Wi-Fi follows the same capability rule as onViewCreated, clearGui and
                    // updateGui. Without auto-diag the received value is ignored and NOTSUBSCRIBED
                    // is shown, so all four places must change together.
                    val capabilities: ILiveboxCapabilities? = mActivity?.mConnectivityInstance?.livebox?.capabilities
                    if (mActivity != null && capabilities != null && capabilities.hasAutoDiag()) {
                        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.setStatus(serviceValue.value)
                    } else {
                        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.setStatus(GrdServiceStatus.NOTSUBSCRIBED)
                    }
                }

                ServiceId.SERVICE_ID_VOIP -> {
                    requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_voip_polaris)?.setStatus(serviceValue.value)
                }

                ServiceId.SERVICE_ID_TV -> {
                    requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_tv_polaris)?.setStatus(serviceValue.value)
                }

                else -> {}
            }
        }
    }

    /**
     * Monitoring stopping resets every widget to its default through clearGui. Unlike value
     * updates, this reset is not suppressed when isGuiUpdated is false.
     */
    override fun onMonitoringStopped() {
        if (!isAdded || mActivity == null || mActivity!!.isFinishing) return  // Activity won't take care of the message...
        mActivity?.runOnUiThread { clearGui() }
    }

    /*
   * Activity methods
   */

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Get activity instance
        try {
            // A null activity leaves mActivity null. A host of any other type makes the cast fail,
            // and the exception is rethrown with a message naming the required base class.
            mActivity = activity as AbstractGrdToothpickFragmentActivity?
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    /**
     * With mActivity cleared, later aggregator callbacks, click handlers and persistence become
     * no-ops through their null checks.
     */
    override fun onDetach() {
        // Release the activity reference.
        mActivity = null
        super.onDetach()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        Logger.i(LOG_TAG, "onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.services_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.d(LOG_TAG, "entering")

        // Set default values to avoid any unknown image...
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_internet_polaris)?.setStatus(
            GrdServiceStatus.UNKNOWN
        )
        // Capabilities are read once here. If they only become available later, Wi-Fi stays
        // NOTSUBSCRIBED until updateGui or a pushed value applies the rule again.
        val capabilities: ILiveboxCapabilities? = mActivity?.mConnectivityInstance?.livebox?.capabilities
        if (mActivity != null && capabilities != null && capabilities.hasAutoDiag()) {
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.setStatus(
                GrdServiceStatus.UNKNOWN
            )
        } else {
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.setStatus(
                GrdServiceStatus.NOTSUBSCRIBED
            )
        }
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_voip_polaris)?.setStatus(
            GrdServiceStatus.UNKNOWN
        )
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_tv_polaris)?.setStatus(
            GrdServiceStatus.UNKNOWN
        )

        // Get arguments
        val arguments = arguments
        // Bundle.getBoolean returns false for a missing key, so the true fallback applies only
        // when there are no arguments at all. For example, newInstance(false) gives false, no
        // arguments gives true, and arguments without the key give false.
        isGuiUpdated = arguments?.getBoolean(BundleKey.UPDATE_GUI.name) ?: true

        // Register for internet click events
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_internet_polaris)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The tracking event is recorded on every tap, even when the diagnosis screen
                    // is not opened.
                    mActivity?.mTrackingManager?.trackEvent(TrackingEvent.NOMINAL_SERVICES_INTERNET)

                    // Check the internet state
                    if (mActivity != null && !mActivity!!.isInternetServiceStatusUnknown) {
                        // start diag activity
                        startDiagnosis(ServiceIdentifier.INTERNET)
                    }
                }
            })

        // Register for wifi click events
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    mActivity?.mTrackingManager?.trackEvent(TrackingEvent.NOMINAL_SERVICES_WIFI)

                    // Check the wifi state
                    val value =
                        mActivity?.serviceStatusAggregator?.getServiceStatus(ServiceId.SERVICE_ID_WIFI)?.value
                    // Wi-Fi also needs the aggregator's current Wi-Fi value to exist and not be
                    // UNKNOWN. The check reads the aggregator, not the widget, which may be
                    // showing NOTSUBSCRIBED.
                    if (mActivity != null && !mActivity!!.isInternetServiceStatusUnknown && value != null && value != GrdServiceStatus.UNKNOWN) {
                        // start diag activity
                        startDiagnosis(ServiceIdentifier.WIFI)
                    }
                }
            })

        // Register for telephony click events
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_voip_polaris)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    mActivity?.mTrackingManager?.trackEvent(TrackingEvent.NOMINAL_SERVICES_VOIP)
                    
                    // Check the telephony state
                    if (mActivity != null && !mActivity!!.isInternetServiceStatusUnknown) {
                        // start diag activity
                        startDiagnosis(ServiceIdentifier.TELEPHONY)
                    }
                }
            })

        // Register for TV click events
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_tv_polaris)?.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    mActivity?.mTrackingManager?.trackEvent(TrackingEvent.NOMINAL_SERVICES_TV)
                    
                    // Check the TV state
                    if (mActivity != null && !mActivity!!.isInternetServiceStatusUnknown) {
                        // start diag activity
                        startDiagnosis(ServiceIdentifier.TELEVISION)
                    }
                }
            })
    }

    override fun onStart() {
        super.onStart()
        Logger.i(LOG_TAG, "Register for ServiceStatusAggregator notifications")
        // If the activity has no aggregator, nothing registers and no values are pushed to this
        // fragment.
        val aggregator = mActivity?.serviceStatusAggregator
        // Registration covers the four ids handled in onServiceValueChanged. Any other id reaching
        // that method falls into its empty branch.
        aggregator?.registerListener(
            this,
            listOf(
                ServiceId.SERVICE_ID_INTERNET,
                ServiceId.SERVICE_ID_TV,
                ServiceId.SERVICE_ID_VOIP,
                ServiceId.SERVICE_ID_WIFI
            )
        )
    }

    override fun onResume() {
        super.onResume()
        Logger.i(LOG_TAG, "onResume() updateGui=$isGuiUpdated")
        // Reads the aggregator's current values so the widgets do not wait for the next push. This
        // is skipped when isGuiUpdated is false, and the defaults set in onViewCreated remain.
        if (isGuiUpdated) {
            updateGui()
        }
    }

    override fun onStop() {
        Logger.i(LOG_TAG, "Unregister from ServiceStatusAggregator notifications")
        // Unregisters before super.onStop so no pushed value is handled after the fragment stops.
        // This pairs with the registration in onStart.
        mActivity?.serviceStatusAggregator?.unregisterListener(this)
        super.onStop()
    }

    /**
     * Restores the same defaults as onViewCreated: UNKNOWN everywhere, except Wi-Fi, which shows
     * NOTSUBSCRIBED without auto-diag. It needs the view, so it must run while one exists.
     */
    private fun clearGui() {
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_internet_polaris)?.setStatus(
            GrdServiceStatus.UNKNOWN
        )
        val capabilities: ILiveboxCapabilities? = mActivity?.mConnectivityInstance?.livebox?.capabilities
        if (mActivity != null && capabilities != null && capabilities.hasAutoDiag()) {
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.setStatus(
                GrdServiceStatus.UNKNOWN
            )
        } else {
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)?.setStatus(
                GrdServiceStatus.NOTSUBSCRIBED
            )
        }
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_voip_polaris)?.setStatus(
            GrdServiceStatus.UNKNOWN
        )
        requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_tv_polaris)?.setStatus(
            GrdServiceStatus.UNKNOWN
        )
    }

    /**
     * Update the GUI which consists to ask for the current status next polaris objects.
     */
    private fun updateGui() {
        // One nullable holder is reused for the four lookups. A null result from the aggregator,
        // or a missing activity, shows UNKNOWN for that service.
        var serviceStatus: ServiceStatusValue?

        // internet
        serviceStatus = mActivity?.serviceStatusAggregator?.getServiceStatus(ServiceId.SERVICE_ID_INTERNET)
        if (serviceStatus != null) {
            Logger.v(LOG_TAG, "aggregated Internet service status value found: $serviceStatus")
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_internet_polaris)
                ?.setStatus(serviceStatus.value)
            // Internet, TV and VoIP snapshots are persisted like pushed values. The Wi-Fi branch
            // does not call persistServiceState, which has no Wi-Fi case anyway.
            persistServiceState(serviceStatus)
        } else {
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_internet_polaris)
                ?.setStatus(GrdServiceStatus.UNKNOWN)
            Logger.v(LOG_TAG, "no Internet service status value found")
        }

        // wifi
        val capabilities: ILiveboxCapabilities? = mActivity?.mConnectivityInstance?.livebox?.capabilities
        // Without auto-diag the aggregator is not asked for Wi-Fi at all.
        if (mActivity != null && capabilities != null && capabilities.hasAutoDiag()) {
            serviceStatus = mActivity?.serviceStatusAggregator?.getServiceStatus(ServiceId.SERVICE_ID_WIFI)
            if (serviceStatus != null) {
                Logger.v(LOG_TAG, "aggregated Wifi service status value found: $serviceStatus")
                requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)
                    ?.setStatus(serviceStatus.value)
            } else {
                requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)
                    ?.setStatus(GrdServiceStatus.UNKNOWN)
                Logger.v(LOG_TAG, "no Wifi service status value found")
            }
        } else {
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_wifi_polaris)
                ?.setStatus(GrdServiceStatus.NOTSUBSCRIBED)
        }

        // tv
        serviceStatus = mActivity?.serviceStatusAggregator?.getServiceStatus(ServiceId.SERVICE_ID_TV)
        if (serviceStatus != null) {
            Logger.v(LOG_TAG, "aggregated TV service status value found: $serviceStatus")
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_tv_polaris)
                ?.setStatus(serviceStatus.value)
            persistServiceState(serviceStatus)
        } else {
            Logger.v(LOG_TAG, "no TV service status value found")
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_tv_polaris)
                ?.setStatus(GrdServiceStatus.UNKNOWN)
        }

        // voip
        serviceStatus = mActivity?.serviceStatusAggregator?.getServiceStatus(ServiceId.SERVICE_ID_VOIP)
        if (serviceStatus != null) {
            Logger.v(LOG_TAG, "aggregated VoIP service status value found: $serviceStatus")
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_voip_polaris)
                ?.setStatus(serviceStatus.value)
            persistServiceState(serviceStatus)
        } else {
            Logger.v(LOG_TAG, "no VoIP service status value found")
            requireView().findViewById<ServiceStatusWidgetPolaris>(R.id.fragment_services_item_voip_polaris)
                ?.setStatus(GrdServiceStatus.UNKNOWN)
        }
    }

    /**
     * Once an internet, TV or VoIP service can really work then an “Internet service available” state can be stored for this connected livebox.
     *
     * @param serviceValue The service status value.
     */
    private fun persistServiceState(serviceValue: ServiceStatusValue) {
        // Only AVAILABLE writes to storage, and only the value true. Any other status leaves an
        // earlier flag in place, so a flag, once set, stays set as far as this fragment is
        // concerned.
        if (GrdServiceStatus.AVAILABLE == serviceValue.value) {
            // Compute the key
            var liveboxId = mActivity?.mConnectivityInstance?.liveboxId
            // The key suffix prefers the livebox id and falls back to the BSSID. When both are
            // missing the suffix is empty, so such boxes share one key. For example, a livebox id
            // of X1 with an AVAILABLE TV value stores true under SERVICE_TV_WORKED_X1.
            if (liveboxId.isNullOrEmpty()) {
                liveboxId = mActivity?.mConnectivityInstance?.bssid ?: ""
            }
            when (serviceValue.identifier) {
                ServiceId.SERVICE_ID_INTERNET -> {
                    // The same key string is built again for the log line below. A change to the
                    // key format must be made in both places.
                    mActivity?.mStorage?.setBooleanForKey(String.format("SERVICE_INTERNET_WORKED_%s", liveboxId), true)
                    Logger.i(LOG_TAG, "Service internet available : Storage done with key : " + String.format(
                            "SERVICE_INTERNET_WORKED_%s", liveboxId
                        )
                    )
                }

                ServiceId.SERVICE_ID_TV -> {
                    mActivity?.mStorage?.setBooleanForKey(String.format("SERVICE_TV_WORKED_%s", liveboxId), true)
                    Logger.i(LOG_TAG, "Service TV available : Storage done with key : " + String.format(
                            "SERVICE_TV_WORKED_%s", liveboxId
                        )
                    )
                }

                ServiceId.SERVICE_ID_VOIP -> {
                    mActivity?.mStorage?.setBooleanForKey(String.format("SERVICE_VOIP_WORKED_%s", liveboxId), true)
                    Logger.i(LOG_TAG, "Service VOIP available : Storage done with key : " + String.format(
                            "SERVICE_VOIP_WORKED_%s", liveboxId
                        )
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * The identifier is passed by ordinal, so reordering ServiceIdentifier changes the number the
     * diagnosis activity receives. The launch context is mActivity, which can be null after
     * detach.
     */
    private fun startDiagnosis(serviceIdentifier: ServiceIdentifier) {
        // Launch the service diagnosis activity with the right identifier
        startActivity(
            SelectSymptomActivity.getIntent(
                mActivity,
                serviceIdentifier.ordinal
            )
        )
    }

    companion object {
        /**
         * The log tag is the fully qualified class name.
         */
        private val LOG_TAG: String = ServicesFragment::class.java.getName()

        /**
         * FACTORY ***
         */
        @JvmStatic
        fun newInstance(isGuiUpdated: Boolean): ServicesFragment {
            val fragment = ServicesFragment()
            val args = Bundle()
            args.putBoolean(BundleKey.UPDATE_GUI.name, isGuiUpdated)
            fragment.arguments = args
            return fragment
        }
    }
}
