/*
 * Shows a box's internet-access details (PPP login, WAN IPv4 address, access type, IPv6 prefix and
 * switch, ONT/SFP module state, model and firmware) and lets the user turn IPv6 on or off. The box
 * is read through mConnectivity.livebox and cached values come from mIdentity. Each fetch sends an
 * asynchronous request, records it in mRunningRequests until its listener sees it finish, and
 * pushes the result to the views through a runOnUiThread helper that does nothing once the
 * fragment is no longer added. Turning IPv6 on starts a Timer that re-reads the WAN info until a
 * prefix appears or a timeout passes. onDestroy cancels the outstanding requests and that timer.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.identity.CustomerInfo
import com.orange.grd.identity.IIdentity
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregatorListener
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.grd.storage.impl.Storage
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxInternetProtocol
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWanInfo
import com.orange.liveboxmanager.business.datamodel.OntSfpInfo
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.FaqIds
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Views are cleared in onViewCreated and then filled as requests complete. Progress stays visible
 * while mRunningRequests is non-empty, and internet-status changes seen between onResume and
 * onPause trigger a full refetch.
 */
class LiveboxInternetAccessFragment: AbstractToothpickFragment() {
    companion object {
        private val LOG_TAG = LiveboxInternetAccessFragment::class.java.name
        /**
         * Polling interval in milliseconds between WAN-info re-reads while an IPv6 prefix is
         * awaited.
         */
        private const val WAIT_IPV6_PERIOD = 10000
        /**
         * Total wait in milliseconds before polling gives up; with a 10000 ms period that is nine
         * timer runs, the last of which stops the wait.
         */
        private const val WAIT_IPV6_TIMEOUT = 90000

        /**
         * Maps a connection mode to its label. A null context yields an empty string for every
         * mode, and modes not listed fall back to the unknown label, like UNKNOWN does.
         */
        fun liveboxConnectionModeToString(parContext: Context?, parConnMode: LiveboxConnectionMode): String {
            Logger.d(LOG_TAG, "entering parConnMode = $parConnMode")
            return when (parConnMode) {
                LiveboxConnectionMode.ADSL -> parContext?.getString(R.string.livebox_details__adsl__label) ?: ""
                LiveboxConnectionMode.VDSL -> parContext?.getString(R.string.livebox_details__vdsl__label) ?: ""
                LiveboxConnectionMode.FTTH -> parContext?.getString(R.string.livebox_details__ftth__label) ?: ""
                LiveboxConnectionMode.UNKNOWN -> parContext?.getString(R.string.livebox_details__unknown__label) ?: ""
                else -> {
                    parContext?.getString(R.string.livebox_details__unknown__label) ?: ""
                }
            }
        }

        /**
         * Passed to showScreenRef on every resume.
         */
        private const val SCREEN_REF = "E_02"
    }

    @Inject
    lateinit var mIdentity: IIdentity

    @Inject
    lateinit var mStorage: Storage

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    @Inject
    lateinit var mServiceStatusAggregator: IServiceStatusAggregator

    @Inject
    lateinit var mTrackingManager: ITrackingManager

    @Inject
    lateinit var pushStatsManager: PushStatsManager

    /**
     * Registered only between onResume and onPause. A change to the internet service triggers
     * fetchValues, but only while the activity reports the internet service status as OK; other
     * service ids are ignored.
     */
    private val mServiceStatusAggregatorListener = object: IServiceStatusAggregatorListener {
        override fun onServiceValueChanged(serviceValue: ServiceStatusValue) {
            if (serviceValue != null && ServiceId.SERVICE_ID_INTERNET == serviceValue.identifier) {
                if (mActivity?.isInternetServiceStatusOk == true) {
                    fetchValues()
                }
            }
        }
        // Nothing to release when monitoring stops; the listener is unregistered in onPause.
        override fun onMonitoringStopped() {}
    }

    /**
     * Set in onAttach and cleared in onDetach, so every use goes through a safe call and silently
     * does nothing while detached.
     */
    private var mActivity: AbstractGrdToothpickFragmentActivity? = null
    /**
     * True only when the last WAN info reported DHCP; it decides whether the IPv6 section is shown
     * at all.
     */
    private var mDhcpMode: Boolean = false
    /**
     * Guards waitForIPv6Prefix against starting a second timer and tells onWanInfoUpdated whether
     * a prefix is being awaited.
     */
    private var mIsWaitingForIPv6Prefix: Boolean = false
    /**
     * Cache for getLiveboxInternetAccessType; once set it is never recomputed.
     */
    private var mInternetAccessType: CustomerInfo.InternetAccessType? = null
    /**
     * Last IPv4 address handed to setLiveboxIpAddressOnUiThread, read by isNotConnected.
     */
    private var mIpAddressValue: String? = null
    /**
     * Cache for getLiveboxManufacturer; refilled on each call while null or empty.
     */
    private var mLiveboxManufacturer: String? = null
    /**
     * Cache for getLiveboxType; stays null, and is retried, while no box is available.
     */
    private var mLiveboxType: ILivebox.LiveboxType? = null
    /**
     * Milliseconds elapsed since polling started; the timer task adds WAIT_IPV6_PERIOD per run.
     */
    private var mWaitIPv6PrefixPeriodSum: Int = 0
    private var mWaitIPv6PrefixTimer: Timer? = null
    private var mWaitIPv6PrefixTimerTask: TimerTask? = null
    /**
     * Last successful WAN info; a failed refresh leaves the previous value in place.
     */
    private var mWanInfo: LiveboxWanInfo? = null
    /**
     * Copy-on-write because request callbacks add and remove entries while onDestroy iterates it.
     * Its emptiness is what isDataInitialized reports.
     */
    private val mRunningRequests: CopyOnWriteArrayList<ILiveboxRequest<*>?> = CopyOnWriteArrayList()
    private var mAccessTypeValue: LiveboxConnectionMode = LiveboxConnectionMode.UNKNOWN
    /**
     * Taken from the WAN info and shown in the IPv6 address field; null when no WAN info is
     * available.
     */
    private var mIPv6Prefix: String? = ""
    /**
     * Updated only by a successful PPP login request and checked by isNotConnected.
     */
    private var mPnpLoginString: String = ""

    /**
     * The base call runs first for its side effects; its returned view is discarded in favour of
     * this layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.livebox_details_sub_fragment, container, false)
    }

    /**
     * Blanks the value fields so no layout text shows before data arrives, and hides the ONT/SFP
     * block until a state decides its visibility. It then wires the IPv6 switch and help button
     * and starts the first fetch.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById<View?>(R.id.livebox_details__model__value) as TextView?)?.text = ""
        (requireView().findViewById<View?>(R.id.livebox_details__firmware__label) as TextView?)?.text = ""
        (requireView().findViewById<View?>(R.id.livebox_details__ppp_login__value) as TextView?)?.text = ""
        (requireView().findViewById<View?>(R.id.livebox_details__access_type__value) as TextView?)?.text = ""
        (requireView().findViewById<View?>(R.id.livebox_details__ip_address__value) as TextView?)?.text = ""
        (requireView().findViewById<View?>(R.id.livebox_details__ont_sfp_layout) as LinearLayout?)?.visibility = View.GONE
        (requireView().findViewById<View?>(R.id.livebox_details__ipv6_feature_activation) as SwitchCompat?)?.setOnClickListener(object: View.OnClickListener {
            // The switch is disabled first so a second tap cannot send a competing request; the
            // success, failure and timeout paths re-enable it.
            override fun onClick(parView: View?) {
                setGUIEnabledOnUIThread(false)
                // Uses the switch's already toggled state, so the request asks for the value the
                // user just selected.
                setIPv6Activation((requireView().findViewById<View?>(R.id.livebox_details__ipv6_feature_activation) as SwitchCompat?)?.isChecked ?: false)
            }
        })

        (requireView().findViewById<View?>(R.id.common_section_information_onei_title) as TextView?)?.text = getString(R.string.livebox_details__discover__title)
        (requireView().findViewById<View?>(R.id.common_section_information_onei_label) as TextView?)?.text = getString(R.string.livebox_details__discover__button)
        (requireView().findViewById<View?>(R.id.common_section_information_onei_button) as LinearLayout?)?.setOnClickListener(object: View.OnClickListener {
            override fun onClick(parView: View?) {
                // Looks up a help topic for this box and falls back to a toast if none is found.
                displayLiveboxHelpView()
            }
        })

        // Runs after the view exists, because every UI helper posted by the fetches calls
        // requireView.
        fetchValues()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        // The host must be this activity type, since help display, progress, titles and type
        // conversion all go through it.
        try {
            mActivity = activity as AbstractGrdToothpickFragmentActivity
        } catch (e: ClassCastException) {
            // Rethrown with a message naming the host, so a wrong host fails at attach rather than
            // later.
            throw ClassCastException("$activity must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    override fun onDetach() {
        // Cleared before the base call so callbacks arriving after detach find no activity and
        // skip their UI work.
        mActivity = null

        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        // Tracking, screen reference and title are redone on every resume, not just on creation.
        mTrackingManager.track(TrackingPage.INTERNET_ACCESS)

        mActivity?.showScreenRef(SCREEN_REF)
        mActivity?.setTitle(R.string.livebox_activity__information__title)

        // Subscribes only to the internet service; the matching unregister is in onPause, so
        // events are handled only while visible.
        mServiceStatusAggregator.registerListener(mServiceStatusAggregatorListener, listOf(ServiceId.SERVICE_ID_INTERNET))

        // Refreshes the access type from cached identity data without sending any request.
        updateGui()
    }

    override fun onPause() {
        mServiceStatusAggregator.unregisterListener(mServiceStatusAggregatorListener)

        super.onPause()
    }

    override fun onDestroy() {
        // Cancels every request still tracked so no listener later touches a destroyed fragment,
        // then empties the list.
        mRunningRequests.forEach {
            it?.cancel()
        }
        mRunningRequests.clear()

        // Also stops any IPv6 prefix polling, whose timer thread would otherwise keep calling
        // getWanInfo.
        stopWaitingForIPv6Prefix()

        super.onDestroy()
    }

    /**
     * The four fetches run independently and may complete in any order. Each one that is actually
     * submitted is tracked in mRunningRequests. Also called by the service-status listener to
     * refresh everything.
     */
    fun fetchValues() {
        getLiveboxPppLogin()
        getWanInfo()
        getOntSfpStatus()
        getLiveboxModel()
    }

    /**
     * True when no tracked request is outstanding, including when none could be sent at all.
     */
    fun isDataInitialized(): Boolean =
        mRunningRequests.isEmpty()

    /**
     * Forgets the IP address and access type, then re-shows the access type from cached box info
     * if any; when no cached info exists, the label is left as it was.
     */
    fun updateGui() {
        Logger.v(LOG_TAG, "Refresh GUI")

        mIpAddressValue = null
        mAccessTypeValue = LiveboxConnectionMode.UNKNOWN
        mIdentity.liveboxInfo?.let { setLiveboxAccessTypeOnUiThread(it.connectionMode) }
    }

    private fun isNotConnected(): Boolean {
        val ipv4IsInvalid = mIpAddressValue.isNullOrEmpty() || mIpAddressValue == "0.0.0.0" || mIpAddressValue == "-"
        // Null, empty, "::" and "-" all count as no IPv6 prefix.
        val ipv6IsInvalid = mIPv6Prefix.isNullOrEmpty() || mIPv6Prefix == "::" || mIPv6Prefix == "-"
        return mWanInfo == null ||
                mWanInfo?.connectionState != LiveboxServiceStatus.AVAILABLE ||
                (ipv4IsInvalid && ipv6IsInvalid) ||
                mPnpLoginString.toLowerCase().startsWith("pnp/orange")
    }

    /**
     * Returns the cached box type, reading it from the current box the first time it is non-null.
     */
    private fun getLiveboxType(): ILivebox.LiveboxType? {
        if (null == mLiveboxType) {
            // Get the value only if it wasn't initialized
            mLiveboxType = mConnectivity.livebox?.type
        }

        Logger.i(LOG_TAG, "Current Livebox type: $mLiveboxType")

        return mLiveboxType
    }

    /**
     * Customer info wins when present. Without it, a box in FTTH mode gives FIBRE and anything
     * else keeps the ADSL default. For example, no customer info and a VDSL box caches ADSL. The
     * result is cached even when it is only the default.
     */
    private fun getLiveboxInternetAccessType(): CustomerInfo.InternetAccessType? {
        var internetAccessType = CustomerInfo.InternetAccessType.ADSL

        if (null == mInternetAccessType) {
            // Get the value only if it wasn't initialized

            mIdentity.customerInfo?.let { customerInfo ->
                internetAccessType = customerInfo.internetAccessType
            } ?: mIdentity.liveboxInfo?.let { liveboxInfo ->
                if (LiveboxConnectionMode.FTTH == liveboxInfo.connectionMode) {
                    internetAccessType = CustomerInfo.InternetAccessType.FIBRE
                }
            }

            mInternetAccessType = internetAccessType
        }

        Logger.i(LOG_TAG, "Current Internet access type: $mInternetAccessType")

        return mInternetAccessType
    }

    /**
     * Unlike the type caches, this one is refilled whenever it is null or empty, so a missing
     * manufacturer is looked up again on the next help request.
     */
    private fun getLiveboxManufacturer(): String? {
        Logger.d(LOG_TAG, "entering")
        // Stays null when no box info is available, which overwrites the cache with null.
        var liveboxManufacturer: String? = null

        if (mLiveboxManufacturer.isNullOrEmpty()) {
            // Get the value only if it wasn't initialized
            mIdentity.liveboxInfo?.let { liveboxInfo ->
                Logger.v(LOG_TAG, "LB Info available")
                liveboxManufacturer = liveboxInfo.manufacturer
            } ?: run {
                Logger.e(LOG_TAG, "LB Info Null")
            }

            mLiveboxManufacturer = liveboxManufacturer
        } else {
            Logger.d(LOG_TAG, "Livebox manufacturer already retrieved, reusing")
        }

        Logger.i(LOG_TAG, "Current Livebox manufacturer: $mLiveboxManufacturer")

        return mLiveboxManufacturer
    }

    /**
     * Posts the update because request callbacks may arrive off the UI thread. The isAdded check
     * skips it once the fragment has left its activity.
     */
    private fun updateProgressionDisplay() {
        mActivity?.runOnUiThread(java.lang.Runnable {
            if (isAdded) {
                mActivity?.displayProgression(!isDataInitialized())
            }
        })
    }

    /**
     * The only place the IPv6 switch's enabled state is changed.
     */
    private fun setGUIEnabledOnUIThread(parEnabled: Boolean) {
        activity?.runOnUiThread {
            if (isAdded) {
                (requireView().findViewById<View?>(R.id.livebox_details__ipv6_feature_activation) as SwitchCompat?)?.isEnabled = parEnabled
            }
        }
    }

    /**
     * True shows the address row with a spinner instead of the value; false swaps them back but
     * leaves the row's own visibility untouched.
     */
    private fun setWaitingForPrefixOnUIThread(parIsWaitingForIPv6Prefix: Boolean) {
        Logger.v(LOG_TAG, "setWaitingForPrefixOnUIThread($parIsWaitingForIPv6Prefix)")
        activity?.runOnUiThread {
            if (isAdded) {
                if (parIsWaitingForIPv6Prefix) {
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address_container) as RelativeLayout?)?.visibility = View.VISIBLE
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address__value) as TextView?)?.visibility = View.GONE
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address__progress) as ProgressBar?)?.visibility = View.VISIBLE
                } else {
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address__value) as TextView?)?.visibility = View.VISIBLE
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address__progress) as ProgressBar?)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Applies fresh WAN info: records DHCP mode and prefix, shows the address and access type,
     * then handles IPv6. When no prefix is awaited, the IPv6 section is refreshed at once. While
     * awaiting, it refreshes only when a non-empty prefix has arrived, and then stops polling.
     */
    private fun onWanInfoUpdated() {
        if (null != mWanInfo) {
            // A null protocol counts as non-DHCP.
            mDhcpMode = (LiveboxInternetProtocol.DHCP == mWanInfo?.protocol)
            mIPv6Prefix = mWanInfo?.ipv6Prefix

            // A missing IPv4 address is passed as an empty string, which isNotConnected treats as
            // unusable.
            setLiveboxIpAddressOnUiThread(mWanInfo?.ipv4Address ?: "")
            setLiveboxAccessTypeOnUiThread(mWanInfo?.linkType)
            if (!mIsWaitingForIPv6Prefix) {
                // We are not waiting here. Display the IPv6 infos now.
                activateIPv6InfosOnUiThread()
            } else {
                // We are waiting - Check if we have the IPv6 prefix now.
                if (!TextUtils.isEmpty(mIPv6Prefix)) {
                    Logger.v(LOG_TAG, "Found the IPv6 prefix we were waiting after activation !")
                    activateIPv6InfosOnUiThread()
                    // Called after the refresh request above, so the spinner is hidden while the
                    // activation status is read again.
                    stopWaitingForIPv6Prefix()
                }
            }
        } else {
            // With no WAN info, everything is reset: no prefix, non-DHCP (which hides the IPv6
            // section), an empty address (shown as not connected) and an unknown access type.
            mIPv6Prefix = null
            mDhcpMode = false
            activateIPv6InfosOnUiThread()

            setLiveboxIpAddressOnUiThread("")
            setLiveboxAccessTypeOnUiThread(null)
        }
    }

    /**
     * Shows the cached login from box info at once, then asks the box itself and replaces the
     * value when the answer arrives. Nothing is sent when no box is available.
     */
    private fun getLiveboxPppLogin() {
        mIdentity.liveboxInfo?.let { setLiveboxPppLoginOnUiThread(it.pppLogin) }

        mConnectivity.livebox?.let { livebox ->
            livebox.pppLogin.also {
                // Same priority as the other data requests; the activation-status and device-info
                // requests keep their default priority.
                it.priority = 2
                // The listener is set before submission so any status change after submit is
                // delivered to it.
                it.setListener(object: ILiveboxRequestListener<String> {
                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<String>, progression: Int) {}

                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<String>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        if (request.isFinished()) {
                            if (request.hasSucceeded()) {
                                val result = request.result
                                // Stored for isNotConnected; a failed request leaves the previous
                                // login in place there while the field shows "--".
                                mPnpLoginString = result
                                Logger.d(LOG_TAG, "liveboxPppLoginRequest succeeded; result = $result")
                                setLiveboxPppLoginOnUiThread(result)
                            } else {
                                Logger.d(LOG_TAG, "liveboxPppLoginRequest failed")
                                setLiveboxPppLoginOnUiThread("")
                            }
                            // Every finished request, successful or not, leaves the tracking list
                            // so progress can end.
                            mRunningRequests.remove(request)
                            updateProgressionDisplay()
                        }
                    }

                })

                // A request that is not ready or is refused by the box is not tracked, so it never
                // holds the progress indicator.
                if (!it.isReady || !livebox.submitRequest(it)) {
                    Logger.i(LOG_TAG, "liveboxPppLoginRequest could not be sent")
                } else {
                    Logger.i(LOG_TAG, "liveboxPppLoginRequest sent")
                    mRunningRequests.add(it)
                    updateProgressionDisplay()
                }
            }
        }
    }

    /**
     * Fetches WAN info and passes it to onWanInfoUpdated. Also called from the polling timer
     * thread every WAIT_IPV6_PERIOD while an IPv6 prefix is awaited.
     */
    private fun getWanInfo() {
        val livebox = mConnectivity.livebox
        if (livebox != null) {
            livebox.wanInfo.apply {
                priority = 2

                setListener(object: ILiveboxRequestListener<LiveboxWanInfo> {
                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWanInfo>, progression: Int) {}

                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWanInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        if (request.isFinished()) {
                            if (request.hasSucceeded()) {
                                mWanInfo = request.result
                                Logger.d(LOG_TAG, "getWanAndTechnicalInfoRequests: request result arrived, the result is $mWanInfo")
                                onWanInfoUpdated()
                            } else {
                                Logger.d(LOG_TAG, "getWanAndTechnicalInfoRequests failed")
                            }

                            mRunningRequests.remove(request)
                            updateProgressionDisplay()
                        }
                    }
                })

                // Short-circuits so an unready request is never submitted.
                if (isReady && livebox.submitRequest(this)) {
                    Logger.d(LOG_TAG, "getWanAndTechnicalInfoRequests: request sent")
                    mRunningRequests.add(this)
                } else {
                    Logger.w(LOG_TAG, "getWanAndTechnicalInfoRequests: request not sent")
                }
            }
        } else {
            Logger.w(LOG_TAG, "Livebox instance is null.")
        }
    }

    /**
     * Reads whether IPv6 is enabled on the box and sets the switch and address row to match. The
     * switch is disabled by the caller and re-enabled by setIPv6EnabledOnUIThread on every
     * outcome.
     */
    private fun getIPv6ActivationStatus() {
        mConnectivity.livebox?.also {
            it.iPv6ActivationStatus.apply {
                setListener(object: ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}

                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        if (request.isFinished()) {
                            if (request.hasSucceeded()) {
                                val result = request.result
                                Logger.d(LOG_TAG, "getIPv6ActivationRequest succeeded; result = $result")
                                setIPv6EnabledOnUIThread(result)
                            } else {
                                Logger.d(LOG_TAG, "getIPv6ActivationRequest failed")
                                setIPv6EnabledOnUIThread(false)
                            }
                            mRunningRequests.remove(request)
                            updateProgressionDisplay()
                        }
                    }

                })

                if (!isReady || !it.submitRequest(this)) {
                    Logger.i(LOG_TAG, "getIPv6ActivationRequest could not be sent")
                    // If the request cannot go out, the switch shows off and is re-enabled rather
                    // than staying locked.
                    setIPv6EnabledOnUIThread(false)
                } else {
                    Logger.i(LOG_TAG, "getIPv6ActivationRequest sent")
                    mRunningRequests.add(this)
                    updateProgressionDisplay()
                }
            }
        }
    }

    /**
     * Sends the user's choice to the box. Enabling that succeeds starts prefix polling and keeps
     * the switch locked until a prefix or the timeout. Disabling that succeeds unlocks the switch
     * and hides the address. A failure, either when sending or in the result, unlocks the switch
     * and flips it back.
     */
    private fun setIPv6Activation(parActivate: Boolean) {
        mConnectivity.livebox?.also {
            it.setIPv6ActivationStatus(parActivate).apply {
                priority = 2
                setListener(object: ILiveboxRequestListener<Boolean> {
                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {}

                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        if (request.isFinished()) {
                            if (request.hasSucceeded()) {
                                val result = request.result
                                Logger.d(LOG_TAG, "setIPv6ActivationRequest succeeded; result = $result")
                                // The outcome uses the requested value, not the request result,
                                // which is only logged.
                                if (parActivate) {
                                    Logger.v(LOG_TAG, "Now we wait for a valid prefix.")
                                    waitForIPv6Prefix()
                                } else {
                                    setGUIEnabledOnUIThread(true)
                                    setIPv6EnabledOnUIThread(false)
                                }
                            } else {
                                Logger.d(LOG_TAG, "setIPv6ActivationRequest failed")
                                setGUIEnabledOnUIThread(true)
                                displaySetIPv6ActivationErrorOnUIThread()
                            }
                            mRunningRequests.remove(request)
                            updateProgressionDisplay()
                        }
                    }

                })

                if (!isReady || !it.submitRequest(this)) {
                    Logger.i(LOG_TAG, "setIPv6ActivationRequest could not be sent")
                    setGUIEnabledOnUIThread(true)
                    displaySetIPv6ActivationErrorOnUIThread()
                } else {
                    Logger.i(LOG_TAG, "setIPv6ActivationRequest sent")
                    mRunningRequests.add(this)
                    updateProgressionDisplay()
                }
            }
        }
    }

    /**
     * Nothing happens without a box. A box without ONT/SFP support just hides the block and sends
     * no request. Otherwise the module state is fetched, and a failure or missing state counts as
     * UNKNOWN.
     */
    private fun getOntSfpStatus() {
        val livebox = mConnectivity.livebox ?: return
        if (livebox.capabilities.hasOntSfp().not()) {
            mActivity?.runOnUiThread {
                if (isAdded) {
                    (requireView().findViewById<View?>(R.id.livebox_details__ont_sfp_layout) as LinearLayout?)?.visibility = View.GONE
                }
            }
            return
        }
        livebox.ontSfpStatus.apply {
            priority = 2
            setListener(object : ILiveboxRequestListener<OntSfpInfo> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<OntSfpInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        if (request.hasSucceeded()) {
                            val result = request.result
                            Logger.d(LOG_TAG, "getOntSfpRequest succeeded; result = $result")

                            // A missing state is treated as UNKNOWN, so whether the block shows
                            // depends on the stored flag.
                            val ontSfpState = result.state ?: OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_UNKNOWN
                            setOntSfpOnUIThread(ontSfpState)
                        } else {
                            Logger.d(LOG_TAG, "getOntSfpRequest failed")
                            setOntSfpOnUIThread(OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_UNKNOWN)
                        }

                        mRunningRequests.remove(request)
                        updateProgressionDisplay()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<OntSfpInfo>, progression: Int) = Unit
            })

            // An unsent request is shown as UNKNOWN immediately instead of leaving the block
            // hidden.
            if (isReady.not() || livebox.submitRequest(this).not()) {
                Logger.i(LOG_TAG, "getOntSfpRequest could not be sent")
                setOntSfpOnUIThread(OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_UNKNOWN)
            } else {
                Logger.i(LOG_TAG, "getOntSfpRequest sent")
                mRunningRequests.add(this)
                updateProgressionDisplay()
            }
        }
    }

    /**
     * Starts repeating WAN-info reads until onWanInfoUpdated sees a prefix or the timeout passes;
     * a call while already waiting does nothing. The task runs on the Timer's own thread, not the
     * UI thread.
     */
    private fun waitForIPv6Prefix() {
        if (mIsWaitingForIPv6Prefix) {
            Logger.w(LOG_TAG, "Already waiting for IPv6 prefix.")
            return
        }

        Logger.v(LOG_TAG, "Start polling for IPv6 prefix...")

        // Reset before the timer starts so each wait gets the full timeout.
        mWaitIPv6PrefixPeriodSum = 0

        // Set before scheduling so onWanInfoUpdated, reached by the first poll, already sees the
        // wait as active.
        mIsWaitingForIPv6Prefix = true
        setWaitingForPrefixOnUIThread(true)

        mWaitIPv6PrefixTimer = Timer()
        mWaitIPv6PrefixTimerTask = object: TimerTask() {
            override fun run() {
                // Runs at 10, 20, ... 90 seconds. The first eight runs (sums 10000 to 80000) poll;
                // the ninth reaches 90000 and ends the wait.
                mWaitIPv6PrefixPeriodSum += WAIT_IPV6_PERIOD
                if (mWaitIPv6PrefixPeriodSum >= WAIT_IPV6_TIMEOUT) {
                    Logger.v(LOG_TAG, "Timeout reached. Unlock GUI.")
                    stopWaitingForIPv6Prefix()
                    // The switch stays in its on position after a timeout; only its lock is
                    // lifted.
                    setGUIEnabledOnUIThread(true)
                } else {
                    getWanInfo()
                }
            }
        }

        // The first run comes after one full period, not immediately.
        mWaitIPv6PrefixTimer?.schedule(mWaitIPv6PrefixTimerTask, WAIT_IPV6_PERIOD.toLong(), WAIT_IPV6_PERIOD.toLong())
    }

    /**
     * Cancels and drops the timer and task, clears the waiting flag and restores the address value
     * view. Null-safe calls make repeated calls harmless, which onDestroy relies on.
     */
    private fun stopWaitingForIPv6Prefix() {
        Logger.v(LOG_TAG, "Stop waiting for IPv6 prefix.")

        mWaitIPv6PrefixTimer?.cancel()
        mWaitIPv6PrefixTimer = null

        mWaitIPv6PrefixTimerTask?.cancel()
        mWaitIPv6PrefixTimerTask = null

        mIsWaitingForIPv6Prefix = false
        setWaitingForPrefixOnUIThread(false)
    }

    /**
     * Flips the switch back to the state it had before the tap and shows an error toast.
     */
    private fun displaySetIPv6ActivationErrorOnUIThread() {
        activity?.runOnUiThread {
            if (isAdded) {
                // If an error happens while (en/dis)abling IPv6, the actual status is
                // the opposite of what is displayed on UI.
                // So we need to toggle the value displayed for the activation switch button so that it displays the actual status
                (requireView().findViewById<View?>(R.id.livebox_details__ipv6_feature_activation) as SwitchCompat?)?.also {
                    // Reads the current state again and inverts it, undoing the user's toggle.
                    it.isChecked = !((requireView().findViewById<View?>(R.id.livebox_details__ipv6_feature_activation) as SwitchCompat?)?.isChecked ?: false)
                }

                val errorMessage = getString(R.string.livebox_details__ipv6_activation_error)
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show()
            }
        }
    }


    /**
     * Stores the address before posting, so the isNotConnected check in the posted block sees the
     * new value.
     */
    private fun setLiveboxIpAddressOnUiThread(parIpAddress: String) {
        mIpAddressValue = parIpAddress

        activity?.runOnUiThread {
            if (isAdded) {
                val ipAddressTextView = requireView().findViewById<View?>(R.id.livebox_details__ip_address__value) as TextView?
                if (isNotConnected()) {
                    ipAddressTextView?.also {
                        it.setText(R.string.livebox_details__ip_address_not_connected__label)
                    }
                } else {
                    ipAddressTextView?.also {
                        it.text = parIpAddress
                    }
                }

                (requireView().findViewById<View?>(R.id.livebox_details__ip_address_container) as LinearLayout?)?.also {
                    // The container's accessibility description is "label, value", built from the
                    // text actually shown.
                    val stringBuilder = StringBuilder(getString(R.string.livebox_details__ip_address__label))
                    val ipAddressValueTextView = requireView().findViewById<View?>(R.id.livebox_details__ip_address__value) as TextView?
                    it.contentDescription = String.format("%s, %s", stringBuilder, ipAddressValueTextView?.text.toString())
                }
            }
        }
    }

    /**
     * Null means unknown. The field and its accessibility description are updated together.
     */
    private fun setLiveboxAccessTypeOnUiThread(parResult: LiveboxConnectionMode?) {
        Logger.d(LOG_TAG, "entering parResult = $parResult")

        activity?.runOnUiThread {
            if (isAdded) {
                // The field is assigned only inside the posted block and only while added, so a
                // detached fragment keeps its old value.
                mAccessTypeValue = parResult ?: LiveboxConnectionMode.UNKNOWN;
                (requireView().findViewById<View?>(R.id.livebox_details__access_type__value) as TextView?)?.text = liveboxConnectionModeToString(activity, mAccessTypeValue)

                (requireView().findViewById<View?>(R.id.livebox_details__access_type_container) as LinearLayout?)?.also {
                    val stringBuilder = StringBuilder(getString(R.string.livebox_details__access_type__label))
                    val accessTypeTextView = requireView().findViewById<View?>(R.id.livebox_details__access_type__value) as TextView?
                    it.contentDescription = String.format("%s, %s", stringBuilder, accessTypeTextView?.text.toString())
                }
            }
        }
    }

    /**
     * Shows "--" for a missing or empty login or one with the placeholder prefix; otherwise shows
     * it as given, along with its accessibility description.
     */
    private fun setLiveboxPppLoginOnUiThread(parPPPLogin: String?) {
        activity?.runOnUiThread {
            if (isAdded) {
                val tvPppValue = requireView().findViewById<View?>(R.id.livebox_details__ppp_login__value) as TextView?

                if (parPPPLogin.isNullOrEmpty() || parPPPLogin.toLowerCase().startsWith("pnp/orange")) {
                    tvPppValue?.text = "--"
                } else {
                    tvPppValue?.text = parPPPLogin
                }

                (requireView().findViewById<View?>(R.id.livebox_details__ppp_login_container) as LinearLayout?)?.also {
                    val stringBuilder = StringBuilder(getString(R.string.livebox_details__ppp_login__label))

                    val pppLoginValueTextView = requireView().findViewById<View?>(R.id.livebox_details__ppp_login__value) as TextView?
                    it.contentDescription = String.format("%s, %s", stringBuilder, pppLoginValueTextView?.text.toString())
                }
            }
        }
    }

    /**
     * The IPv6 section exists only in DHCP mode. There it is shown, the switch is locked, and the
     * real activation status is requested, whose result unlocks it. In any other mode the section
     * is hidden and nothing is requested.
     */
    private fun activateIPv6InfosOnUiThread() {
        activity?.runOnUiThread {
            if (isAdded) {
                if (mDhcpMode) {
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_container) as LinearLayout?)?.also {
                        it.visibility = View.VISIBLE
                    }
                    setGUIEnabledOnUIThread(false)
                    getIPv6ActivationStatus()
                } else {
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_container) as LinearLayout?)?.also {
                        it.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Sets the switch and unlocks it. When enabled, the address row shows the last known prefix,
     * which may still be empty or null; when disabled, the row is hidden.
     */
    private fun setIPv6EnabledOnUIThread(parEnabled: Boolean) {
        activity?.runOnUiThread {
            if (isAdded) {
                (requireView().findViewById<View?>(R.id.livebox_details__ipv6_feature_activation) as SwitchCompat?)?.also { it.isChecked = parEnabled}
                setGUIEnabledOnUIThread(true)

                if (parEnabled) {
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address_container) as RelativeLayout?)?.also { it.visibility = View.VISIBLE }

                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address__value) as TextView?)?.also { it.text = mIPv6Prefix }
                } else {
                    (requireView().findViewById<View?>(R.id.livebox_details__ipv6_address_container) as RelativeLayout?)?.also { it.visibility = View.GONE }
                }
            }
        }
    }

    /**
     * Persists, per box id, that a module was seen whenever a definite state arrives. UNKNOWN then
     * shows the block as disconnected only if a flag was stored before. For example, a first visit
     * reporting UNKNOWN hides the block; after one OK report, a later UNKNOWN shows it with the
     * disconnected label.
     */
    private fun setOntSfpOnUIThread(ontSfpState: OntSfpInfo.LBMOntSfpState) {
        activity?.runOnUiThread {
            if (isAdded) {
                val key = mConnectivity.getLiveboxId() + "_ONT_SFP_PLUGGED_KEY"
                val toDisplay: Boolean = when (ontSfpState) {
                    OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_OK -> {
                        mStorage.setBooleanForKey(key, true)
                        true
                    }

                    OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_HARDWARE_DEFAULT -> {
                        mStorage.setBooleanForKey(key, true)
                        true
                    }

                    OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_SOFTWARE_DEFAULT -> {
                        mStorage.setBooleanForKey(key, true)
                        true
                    }

                    OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_OVERHEATING -> {
                        mStorage.setBooleanForKey(key, true)
                        true
                    }

                    OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_UNKNOWN -> {
                        // Any stored value counts, since only presence is tested here, not whether
                        // it is true.
                        mStorage.getBooleanForKey(key) != null
                    }

                    else -> {
                        // States not listed are shown, with an empty status text.
                        true
                    }
                }

                val wrappingLayout = requireView().findViewById<LinearLayout?>(R.id.livebox_details__ont_sfp_layout)

                if (toDisplay) {
                    wrappingLayout?.visibility = View.VISIBLE

                    val statusValue = requireView().findViewById<TextView?>(R.id.livebox_details__ont_sfp_status_value)
                    val statusString = when (ontSfpState) {
                        OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_OK -> {
                            getString(R.string.livebox_details__sfp_connected__label)
                        }

                        OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_HARDWARE_DEFAULT -> {
                            getString(R.string.livebox_details__sfp_hardware_default__label)
                        }

                        OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_SOFTWARE_DEFAULT -> {
                            getString(R.string.livebox_details__sfp_software_default__label)
                        }

                        OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_OVERHEATING -> {
                            getString(R.string.livebox_details__sfp_overheating__label)
                        }

                        OntSfpInfo.LBMOntSfpState.LBM_SFPONT_DEVICESTATE_UNKNOWN -> {
                            getString(R.string.livebox_details__sfp_disconnected__label)
                        }

                        else -> {
                            ""
                        }
                    }
                    statusValue?.text = statusString
                } else {
                    wrappingLayout?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Shows model and firmware from cached box info at once (empty strings when absent), then asks
     * the box and overwrites them with its answer. A null or failed answer keeps the cached
     * values.
     */
    private fun getLiveboxModel() {
        // Get model info from Identity module
        var liveboxType = ""
        var softwareVersion = ""
        var manufacturer = ""

        mIdentity.liveboxInfo?.let { liveboxInfo ->
            manufacturer = liveboxInfo.manufacturer ?: ""
            // The type is turned into text by the activity; while detached it becomes an empty
            // string.
            liveboxType = mActivity?.convertLiveboxTypeToString(liveboxInfo.type) ?: ""
            softwareVersion = liveboxInfo.softwareVersion ?: ""
        }
        updateModelAndVersionOnUIThread(liveboxType, manufacturer, softwareVersion)

        // Get model info from livebox directly
        mConnectivity.livebox?.also { livebox ->
            livebox.deviceInfo.apply {
                setListener(object : ILiveboxRequestListener<LiveboxDeviceInfo> {
                    override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxDeviceInfo>, progression: Int) {}

                    override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxDeviceInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                        if (request.isFinished()) {
                            if (request.hasSucceeded()) {
                                val result = request.result
                                if (null != result) {
                                    // The type comes from the box object, while manufacturer and
                                    // version come from the response.
                                    updateModelAndVersionOnUIThread(mActivity?.convertLiveboxTypeToString(livebox.type) ?: "", result.manufacturer ?: "", result.softwareVersion ?: "")
                                } else {
                                    Logger.d(LOG_TAG, "DeviceInfo request result is null")
                                }
                            } else {
                                Logger.d(LOG_TAG, "DeviceInfo request failed")
                            }
                            mRunningRequests.remove(request)
                            updateProgressionDisplay()
                        }
                    }
                })

                if (isReady && livebox.submitRequest(this)) {
                    Logger.i(LOG_TAG, "DeviceInfo request sent")
                    mRunningRequests.add(this)
                    updateProgressionDisplay()
                } else {
                    Logger.i(LOG_TAG, "DeviceInfo request could not be sent")
                }
            }
        }
    }

    /**
     * The model text is the formatted resource filled with type then manufacturer; the firmware
     * field gets the version as given. Each container's accessibility description is "label,
     * value".
     */
    private fun updateModelAndVersionOnUIThread(parLiveboxType: String, parLiveboxManufacturer: String, parLiveboxSoftwVers: String) {
        mActivity?.runOnUiThread(java.lang.Runnable {
            if (isAdded) {
                (requireView().findViewById<View?>(R.id.livebox_details__model__value) as TextView?)?.also { it.text = getString(R.string.livebox_details__model_value__label, parLiveboxType, parLiveboxManufacturer)}

                (requireView().findViewById<View?>(R.id.livebox_details__model_container) as LinearLayout?)?.also {
                    val stringBuilder = StringBuilder(getString(R.string.livebox_details__model__label))
                    val modelValueTextView = requireView().findViewById<View?>(R.id.livebox_details__model__value) as TextView?
                    it.contentDescription = String.format("%s, %s", stringBuilder, modelValueTextView?.text.toString())
                }

                (requireView().findViewById<View?>(R.id.livebox_details__firmware__label) as TextView?)?.also {
                    it.text = parLiveboxSoftwVers
                }

                (requireView().findViewById<View?>(R.id.livebox_details__firmware_container) as LinearLayout?)?.also {
                    val stringBuilder = StringBuilder(getString(R.string.livebox_details__firmware__label))
                    val modelValueTextView = requireView().findViewById<View?>(R.id.livebox_details__firmware__label) as TextView?
                    it.contentDescription = String.format("%s, %s", stringBuilder, modelValueTextView?.text.toString())
                }
            }
        })
    }

    /**
     * Opens a help topic chosen from manufacturer, box type and access type. A missing
     * manufacturer or topic id shows a generic help toast instead, and nothing happens while
     * detached.
     */
    private fun displayLiveboxHelpView() {
        Logger.d(LOG_TAG, "entering")

        if (activity != null) {
            var displayFallback = false

            // The manufacturer is the only input that blocks the lookup; type and access type may
            // be null or defaulted.
            val liveboxManufacturer = getLiveboxManufacturer()
            if (TextUtils.isEmpty(liveboxManufacturer)) {
                Log.w(LOG_TAG, "Could not retrieve Livebox manufacturer, giving up")
                displayFallback = true
            } else {
                val faqIds = FaqIds()
                val discoverLiveboxHelpId = faqIds.getDiscoverLiveboxHelpId(getLiveboxType(), getLiveboxInternetAccessType(), liveboxManufacturer)

                if (discoverLiveboxHelpId != null) {
                    (activity as? AbstractGrdToothpickFragmentActivity)?.showHelpTopicInActivity(discoverLiveboxHelpId)
                } else {
                    Log.w(LOG_TAG, "Null Help topic identifier, giving up")
                    displayFallback = true
                }
            }

            if (displayFallback) {
                Toast.makeText(activity, getString(R.string.help_fallback_content), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.e(LOG_TAG, "Fragment not attached to an activity, help cannot be displayed")
        }
    }
}
