/*
 * Drives the body of the box details screen. It is a retained fragment that wires click listeners
 * on its tiles, and on each resume it fetches box data through asynchronous box requests, then
 * shows or hides the settings, remote access, smart Wi‑Fi, traffic, add-on, speed test and sync
 * speed tiles from the results. Each submitted request stays in mRunningRequests until its
 * listener sees it end, and the host's progress indicator shows while that list is non-empty or
 * the header child fragment is not initialized. Results are cached in fields that the update
 * methods read later, so a tile reflects only data already fetched. Listeners on the internet
 * service status and on device detection live from onStart to onStop, and onStop also cancels
 * pending requests.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.orange.grd.connectivity.AccessType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdLiveboxDeviceInternal
import com.orange.grd.identity.IIdentity
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregatorListener
import com.orange.grd.servicestatusaggregator.ServiceId
import com.orange.grd.servicestatusaggregator.ServiceStatusValue
import com.orange.liveboxmanager.business.BoxVersionChecker
import com.orange.liveboxmanager.business.datamodel.ILiveboxTechnicalInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState
import com.orange.liveboxmanager.business.datamodel.RemoteAccessStatus
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.homelan.speedtest.SpeedTestActivity
import com.orange.mylivebox.fr.gui.homelan.speedtest.SpeedTestDetailsActivity
import com.orange.mylivebox.fr.gui.livebox.ILiveboxDetailsInterface
import com.orange.mylivebox.fr.gui.livebox.LiveboxDetailsActivity
import com.orange.mylivebox.fr.gui.livebox.LiveboxRebootActivity
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootConfirmationDialog
import com.orange.mylivebox.fr.gui.lostpassword.CreatePasswordActivity
import com.orange.mylivebox.fr.gui.remoteaccess.RemoteAccessActivity
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity
import com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity
import com.orange.mylivebox.fr.process.LiveboxFormatTime
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

/**
 * Expects to be hosted by a LiveboxDetailsActivity. Through mActivity it reads the internet
 * service flag, the app configuration, the event manager and the progress indicator, and most
 * update methods do nothing while mActivity is null.
 */
class LiveboxDetailsBodyFragment : AbstractToothpickFragment() {
    /**
     * Found in onViewCreated through the child fragment manager, and null when the layout has no
     * such child or it has another type. When present, isDataInitialized also waits for it.
     */
    private var mLiveboxDetailsHeaderFragment: LiveboxDetailsHeaderFragment? = null
    /**
     * Set in onAttach and cleared in onDetach. Outside that window the internet service counts as
     * not OK, and updates posted through mActivity?.runOnUiThread are dropped.
     */
    private var mActivity: LiveboxDetailsActivity? = null

    /**
     * These lateinit fields must be injected before onStart and onResume use them, otherwise
     * Kotlin throws UninitializedPropertyAccessException on first access.
     */
    @Inject lateinit var mServiceStatusAggregator: IServiceStatusAggregator
    @Inject lateinit var mConnectivity: ILiveboxConnectivityManager
    @Inject lateinit var mIdentity: IIdentity
    @Inject lateinit var mTrackingManager: ITrackingManager
    @Inject lateinit var mDeviceDetection: IDeviceDetection
    /**
     * Filled from the identity cache or from the device info request. The smart Wi‑Fi tile needs
     * it non-empty and accepted by BoxVersionChecker for the box type.
     */
    private var mSoftwareVersion: String? = null
    /**
     * Sync rates taken from the technical info request. A non-null downMax means the data is
     * already known, so updateSyncSpeedTile only redraws and does not query again. Both values go
     * to the sync speed details screen as extras.
     */
    private var downMax: Float? = null
    private var upMax: Float? = null
    /**
     * Null until first fetched. getRemoteAccessStatus first seeds it from the host activity, then
     * overwrites it with the request result, and the tile is shown only when isEnabled is true.
     */
    private var mRemoteAccessStatus: RemoteAccessStatus? = null
    /**
     * Set from outside through setWifi24GhzAutoChannelEnabled. It picks both the smart Wi‑Fi label
     * and which activity a tap opens, and the channel is passed along when auto channel is off.
     */
    private var mWifi24GhzAutoChannelEnabled = false
    private var mWifi24GhzChannelSelected = 0
    /**
     * Every submitted request is added here and removed by its own listener, and isDataInitialized
     * needs the list empty. Iteration over a copy-on-write list sees a snapshot, so a callback
     * that removes an entry while onStop loops does not throw ConcurrentModificationException.
     */
    private val mRunningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()
    /**
     * UNKNOWN makes fetchValues query the state again for local access on MIB4 or LB5 form
     * factors. Every failure path resets it to UNKNOWN, so the next resume retries, while a known
     * value sends fetchValues straight to updatePasswordButton.
     */
    private var mPppFirstConfigurationState =
        PppFirstConfigurationState.UNKNOWN
    /**
     * Nullable on purpose: a failed split request sets null, and a failed device info request sets
     * UNKNOWN. Only UNIFIED lets the smart Wi‑Fi tile appear, so both failure values hide it.
     */
    private var mSplitWifiStatus: SplitWifiStatus? = SplitWifiStatus.UNKNOWN
    /**
     * Taken from the identity cache or the technical info result. FTTH hides the sync speed tile,
     * and the ordinal is sent as the WAN type extra of the sync speed details screen.
     */
    private var mWanLinkType = LiveboxConnectionMode.UNKNOWN
    /**
     * Kept so onPause can dismiss an open dialog. onOk, onCancel and onPause each reset it to
     * null.
     */
    private var mRebootConfirmationDialog: LiveboxRebootConfirmationDialog? = null
    /**
     * retainInstance keeps this instance, and with it the cached fields above, across
     * configuration changes, so a rotation does not lose fetched values.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        retainInstance = true
        return inflater.inflate(R.layout.livebox_details_body_fragment, container, false)
    }

    /**
     * Each tile lookup result is null-checked, so a layout without a given tile simply gets no
     * listener for it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val passwordLine =
            requireView().findViewById<RelativeLayout>(R.id.livebox_details__change_password_line)
        passwordLine?.setOnClickListener(mChangePasswordClickListener)
        val moreDetailsTile =
            requireView().findViewById<RelativeLayout>(R.id.livebox_details__more_details_tile)
        moreDetailsTile?.setOnClickListener(mLiveboxDetailsClickListener)
        val remoteAccessTile =
            requireView().findViewById<RelativeLayout>(R.id.livebox_details__remote_access_tile)
        remoteAccessTile?.setOnClickListener(mRemoteAccessClickListener)
        val smartWifiTile = requireView().findViewById<RelativeLayout>(R.id.common__smart_wifi_tile)
        smartWifiTile?.setOnClickListener(mSmartWifiClickListener)
        val rebootButton = requireView().findViewById<Button>(R.id.livebox_details__reboot__button)
        rebootButton?.setOnClickListener(mRebootButtonOnClickListener)
        val trafficTile = requireView().findViewById<RelativeLayout>(R.id.common__traffic_line)
        trafficTile?.setOnClickListener(mTrafficTileOnClickListener)
        val syncSpeedTile = requireView().findViewById<RelativeLayout>(R.id.common__speedtest_tile)
        syncSpeedTile?.setOnClickListener(mSpeedTestTileListener)
        val syncSpeedTestTile = requireView().findViewById<RelativeLayout>(R.id.common__syncspeed_tile)
        syncSpeedTestTile?.setOnClickListener(mSyncSpeedTileListener)
        // The safe cast leaves the header reference null when the child is absent or of another
        // type, and isDataInitialized then looks only at running requests.
        mLiveboxDetailsHeaderFragment = childFragmentManager.findFragmentById(R.id.livebox_details_header_fragment) as? LiveboxDetailsHeaderFragment
    }

    /**
     * Hosting this fragment in another activity type makes the cast throw, and the exception is
     * rethrown as a ClassCastException with its own message.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mActivity = activity as LiveboxDetailsActivity?
        } catch (e: ClassCastException) {
            throw ClassCastException("Activity must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    /**
     * Only SERVICE_ID_INTERNET changes are requested. Both listeners are removed again in onStop,
     * so no callbacks arrive while the fragment is stopped.
     */
    override fun onStart() {
        super.onStart()
        mServiceStatusAggregator.registerListener(mServiceStatusAggregatorListener, listOf(ServiceId.SERVICE_ID_INTERNET))
        mDeviceDetection.addListener(deviceDetectionListener)
    }

    /**
     * Sets the title and starts fetchValues, whose results arrive later through request callbacks.
     * It then redraws from cached values at once, so the tiles first show whatever was fetched
     * before.
     */
    override fun onResume() {
        Logger.d(LOG_TAG, "entering")
        super.onResume()
        if (activity != null) {
            activity!!.setTitle(R.string.livebox_activity__message__title)
        }
        fetchValues()
        // The screen reference and the GUI refresh are only done when the host really is a
        // LiveboxDetailsActivity.
        if (activity as? LiveboxDetailsActivity != null) {
            (activity as? LiveboxDetailsActivity)?.showScreenRef(SCREEN_REF)
            updateGUI()
        }
        // The reboot click disables this button, and apart from this line only the dialog's
        // onCancel enables it again. Re-enabling here on every resume keeps it from staying
        // disabled after a dismissed or failed dialog.
        val rebootButton =
            requireView().findViewById<Button>(R.id.livebox_details__reboot__button)
        rebootButton?.isEnabled = true
    }

    /**
     * Dismisses an open reboot dialog so it does not outlive the pause, then drops the reference
     * either way.
     */
    override fun onPause() {
        if (mRebootConfirmationDialog != null) {
            mRebootConfirmationDialog!!.dismiss()
        }
        mRebootConfirmationDialog = null
        super.onPause()
    }

    /**
     * Unregisters both listeners, then cancels each pending request that has not stopped yet.
     * Clearing the list afterwards lets isDataInitialized start from an empty list on the next
     * start.
     */
    override fun onStop() {
        Logger.i(LOG_TAG, "Unregister from Monitor notifications")
        mServiceStatusAggregator.unregisterListener(mServiceStatusAggregatorListener)
        mDeviceDetection.removeListener(deviceDetectionListener)
        if (mRunningRequests.isNotEmpty()) {
            for (request in mRunningRequests) {
                if (!request.isStopped()) {
                    request.cancel()
                }
            }
            mRunningRequests.clear()
        }
        super.onStop()
    }

    /**
     * Dropping the host reference here makes later posted updates and callbacks see null and skip
     * their work.
     */
    override fun onDetach() {
        mActivity = null
        super.onDetach()
    }

    /**
     * Does nothing without a connected box. It always asks for device info and, when remote access
     * is supported over local access, for the remote access status. The password tile depends on
     * the PPP state only for local access on MIB4 or LB5. In that case an UNKNOWN state starts the
     * query, and the tile is updated when the query ends. Every other case updates the tile at
     * once. Example: local access on an LB5 with state UNKNOWN queries first, while remote access
     * hides the tile immediately.
     */
    fun fetchValues() {
        val livebox = mConnectivity.livebox
        if (livebox != null) {
            getLiveboxInfo()
            if (livebox.capabilities.hasMLBRemoteAccess() && AccessType.LOCAL == mConnectivity.liveboxAccessType) {
                getRemoteAccessStatus()
            }
            if (AccessType.LOCAL == mConnectivity.liveboxAccessType && (LiveboxFormFactor.FORMFACTOR_MIB4 === livebox.formFactor || LiveboxFormFactor.FORMFACTOR_LB5 === livebox.formFactor) && mPppFirstConfigurationState === PppFirstConfigurationState.UNKNOWN) {
                testPppFirstConfiguration()
            } else {
                updatePasswordButton()
            }
        }
    }

    /**
     * Tracks the tap, then opens password creation when the box capabilities support it. It falls
     * back to the change password fragment when they do not, or when the host, its connectivity
     * instance, the box or the capabilities are null.
     */
    private val mChangePasswordClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            Logger.i(LOG_TAG, "User clicked on the 'password' item")
            mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_MDP)
            (activity as? LiveboxDetailsActivity)?.mConnectivityInstance?.livebox?.capabilities?.let {
                if (it.hasPasswordCreationSupport()) {
                    // Started from the activity rather than the fragment, so the result for
                    // ACTIVITY_REQUEST_CODE is delivered to the activity's onActivityResult.
                    activity?.let { activity ->
                        activity.startActivityForResult(
                            CreatePasswordActivity.getIntent(
                                requireActivity(),
                                false
                            ), CreatePasswordActivity.ACTIVITY_REQUEST_CODE
                        )
                    }
                } else {
                    (activity as? LiveboxDetailsActivity)?.displayChangePasswordFragment()
                }
            } ?: run {
                (activity as? LiveboxDetailsActivity)?.displayChangePasswordFragment()
            }
        }
    }

    private val mLiveboxDetailsClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            Logger.i(LOG_TAG, "User clicked on the 'Livebox' item")
            mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_LIVEBOX)
            (activity as? LiveboxDetailsActivity)?.displayLiveboxInformationFragment()
        }
    }

    /**
     * Only hides the remote access tile and separator, when there is no box, no capabilities, no
     * remote access capability, no local access, or no confirmed internet service. Showing them is
     * left to updateRemoteAccessStatusOnUiThread. It then refreshes every other tile from cached
     * values and finishes with the settings header, which depends on three of those tiles.
     */
    private fun updateGUI() {
        Logger.v(LOG_TAG, "Refresh GUI")

        val livebox = mConnectivity.livebox
        if (livebox == null || livebox.capabilities == null ||
            !livebox.capabilities.hasMLBRemoteAccess() ||
            AccessType.LOCAL != mConnectivity.liveboxAccessType || mActivity?.isInternetServiceStatusOk != true) {
            activity?.runOnUiThread {
                val remoteAccessTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__remote_access_tile)
                remoteAccessTile?.visibility = View.GONE
                val separator = requireView().findViewById<View>(R.id.livebox_details__remote_access_separator)
                separator?.visibility = View.GONE
            }
        }
        updateSmartWifiOnUiThread()
        updateAddOnInformation()
        updateTrafficInformation()
        updateSpeedTestTile()
        updateSyncSpeedTile()
        updateSettingsHeaderVisibility()
    }

    /**
     * The header hides only when the smart Wi‑Fi, remote access and password tiles are all found
     * and all GONE. The more details separator always takes the opposite state. Example: password
     * tile VISIBLE and the other two GONE shows the header and hides the separator. A missing tile
     * view also keeps the header visible.
     */
    private fun updateSettingsHeaderVisibility() {
        if (mActivity == null) {
            return
        }
        mActivity!!.runOnUiThread {
            // The posted block can run after the fragment was removed, when requireView would
            // throw, so it stops early.
            if (!isAdded) {
                return@runOnUiThread
            }
            val smartWifiTile = requireView().findViewById<RelativeLayout>(R.id.common__smart_wifi_tile)
            val remoteAccessTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__remote_access_tile)
            val changePasswordTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__change_password_line)
            if (smartWifiTile != null && smartWifiTile.visibility == View.GONE &&
                remoteAccessTile != null && remoteAccessTile.visibility == View.GONE &&
                changePasswordTile != null && changePasswordTile.visibility == View.GONE) {
                val header = requireView().findViewById<TextView>(R.id.livebox_details__settings_header)
                header?.visibility = View.GONE
                val separator = requireView().findViewById<View>(R.id.livebox_details__more_details_tile_separator)
                separator?.visibility = View.VISIBLE
            } else {
                val header = requireView().findViewById<TextView>(R.id.livebox_details__settings_header)
                header?.visibility = View.VISIBLE
                val separator = requireView().findViewById<View>(R.id.livebox_details__more_details_tile_separator)
                separator?.visibility = View.GONE
            }
        }
    }

    /**
     * Called after every add to or removal from mRunningRequests. It asks the host to show
     * progress while isDataInitialized is false and to hide it once every request and the header
     * are done.
     */
    private fun updateProgressionDisplay() {
        Logger.d(LOG_TAG, "entering")
        if (!isAdded) {
            return
        }
        if (activity == null) {
            return
        }
        activity?.runOnUiThread {
            val activity = activity as? LiveboxDetailsActivity
            activity?.displayProgression(!isDataInitialized)
        }
    }

    /**
     * True only when no request is pending. When the header child exists, it must also report
     * itself initialized.
     */
    val isDataInitialized: Boolean
        get() = if (mLiveboxDetailsHeaderFragment != null) {
            mRunningRequests.isEmpty() && mLiveboxDetailsHeaderFragment!!.isDataInitialized()
        } else mRunningRequests.isEmpty()

    /**
     * Stores the channel state given by the caller and redraws the smart Wi‑Fi tile, which reads
     * both fields.
     */
    fun setWifi24GhzAutoChannelEnabled(isEnabled: Boolean, currentChannel: Int) {
        mWifi24GhzAutoChannelEnabled = isEnabled
        mWifi24GhzChannelSelected = currentChannel
        updateSmartWifiOnUiThread()
    }

    /**
     * Queries the PPP first configuration state. The result, or UNKNOWN on any failure, is stored,
     * and the password tile is updated when the request ends. If there is no box or the request
     * cannot be submitted, the state stays UNKNOWN and this call does not touch the tile.
     */
    private fun testPppFirstConfiguration() {
        Logger.d(LOG_TAG, "entering")
        val livebox = mConnectivity.livebox
        if (livebox != null) {
            val pppFirstConfigurationStateRequest = livebox.pppFirstConfigurationState
            pppFirstConfigurationStateRequest.setListener(object : ILiveboxRequestListener<PppFirstConfigurationState> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<PppFirstConfigurationState>,
                    status: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    // Intermediate status changes are ignored, and only the final one stores a
                    // value.
                    if (request.isFinished()) {
                        if (request.hasSucceeded()) {
                            mPppFirstConfigurationState = request.result
                            Logger.d(
                                LOG_TAG,
                                "PPP First Configuration State value found: $mPppFirstConfigurationState"
                            )
                        } else {
                            Logger.d(LOG_TAG, "Get PPP First Configuration State request failed")
                            mPppFirstConfigurationState =
                                PppFirstConfigurationState.UNKNOWN
                        }
                        // The request is removed before the progress refresh so isDataInitialized
                        // can become true. The password update then runs through runOnUiThread,
                        // which runs at once when already on the UI thread and posts otherwise.
                        mRunningRequests.remove(pppFirstConfigurationStateRequest)
                        updateProgressionDisplay()
                        updatePasswordButtonOnUiThread()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(
                    request: ILiveboxRequest<PppFirstConfigurationState>,
                    progress: Int
                ) {
                }
            })
            // isReady is checked first, and with && a request that is not ready is never handed to
            // submitRequest. The request is tracked only when submitRequest returns true.
            if (pppFirstConfigurationStateRequest.isReady && livebox.submitRequest(
                    pppFirstConfigurationStateRequest
                )
            ) {
                Logger.d(LOG_TAG, "Get PPP First Configuration State request submitted")
                mRunningRequests.add(pppFirstConfigurationStateRequest)
                updateProgressionDisplay()
            } else {
                Logger.e(LOG_TAG, "Get PPP First Configuration State request could not be submitted")
                mPppFirstConfigurationState =
                    PppFirstConfigurationState.UNKNOWN
            }
        } else {
            Logger.d(LOG_TAG, "No valid Livebox, cannot check the PPP First Configuration State")
            mPppFirstConfigurationState =
                PppFirstConfigurationState.UNKNOWN
        }
    }

    /**
     * Tile rules: remote access hides it. Local MIB4 or LB5 shows it only for CONFIGURED or
     * INSTALLED. Any other local box shows it. Example: a local LB5 still in UNKNOWN state hides
     * it. With no box nothing changes, not even the header. It uses requireView without an isAdded
     * check, so it needs the view to exist.
     */
    private fun updatePasswordButton() {
        val livebox = mConnectivity.livebox
        if (livebox != null) {
            if (AccessType.LOCAL != mConnectivity.liveboxAccessType) {
                val changePasswordTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__change_password_line)
                changePasswordTile?.visibility = View.GONE
            } else if (LiveboxFormFactor.FORMFACTOR_MIB4 === livebox.formFactor || LiveboxFormFactor.FORMFACTOR_LB5 === livebox.formFactor) {
                if (PppFirstConfigurationState.CONFIGURED == mPppFirstConfigurationState || PppFirstConfigurationState.INSTALLED == mPppFirstConfigurationState) {
                    val changePasswordTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__change_password_line)
                    changePasswordTile?.visibility = View.VISIBLE
                } else {
                    val changePasswordTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__change_password_line)
                    changePasswordTile?.visibility = View.GONE
                }
            } else {
                val changePasswordTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__change_password_line)
                changePasswordTile?.visibility = View.VISIBLE
            }
            updateSettingsHeaderVisibility()
        }
    }

    /**
     * Posts the password tile update to the UI thread and does nothing when the fragment has no
     * activity.
     */
    private fun updatePasswordButtonOnUiThread() {
        activity?.runOnUiThread { updatePasswordButton() }
    }

    /**
     * When nothing is cached yet, it first shows the status held by the host activity so the tile
     * can appear before the box answers. It then always sends a fresh request whose result
     * replaces it.
     */
    private fun getRemoteAccessStatus() {
        Logger.d(LOG_TAG, "entering")
        if (mRemoteAccessStatus == null) {
            val activity = activity as? LiveboxDetailsActivity
            mRemoteAccessStatus = activity?.getRemoteAccessStatus()
            updateRemoteAccessStatusOnUiThread()
        }
        val livebox = mConnectivity.livebox
        if (livebox != null) {
            val remoteAccessStateRequest = livebox.remoteAccessState
            remoteAccessStateRequest.setListener(object : ILiveboxRequestListener<RemoteAccessStatus> {
                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<RemoteAccessStatus>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus
                ) {
                    // Success is checked before isFinished. A failed request only stops being
                    // tracked and keeps the previously stored status.
                    if (request.hasSucceeded()) {
                        mRemoteAccessStatus = request.result
                        updateRemoteAccessStatusOnUiThread()
                        Logger.i(LOG_TAG, "getRemoteAccessStatus(): success - mRemoteAccessStatus = $mRemoteAccessStatus")
                        mRunningRequests.remove(remoteAccessStateRequest)
                        updateProgressionDisplay()
                    } else if (request.isFinished) {
                        Logger.i(LOG_TAG, "getRemoteAccessStatus(): finished failure")
                        mRunningRequests.remove(remoteAccessStateRequest)
                        updateProgressionDisplay()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<RemoteAccessStatus>, progression: Int) {}
            })
            if (remoteAccessStateRequest.isReady && livebox.submitRequest(
                    remoteAccessStateRequest
                )
            ) {
                Logger.i(LOG_TAG, "getRemoteAccessStatus request submitted")
                mRunningRequests.add(remoteAccessStateRequest)
                updateProgressionDisplay()
            } else {
                Logger.e(LOG_TAG, "getRemoteAccessStatus request could not be submitted")
            }
        } else {
            Logger.w(LOG_TAG, "getRemoteAccessStatus(...): failure, no livebox or not GrdDeviceInternal")
        }
    }

    /**
     * If not added, the tile is hidden through the nullable view. Without confirmed internet, the
     * tile is hidden unless the configuration exists and disables the advanced KO behaviour.
     * Otherwise the tile is shown only when the status is enabled, with the enabled label only
     * when status and isActivated are both true. A status that is not enabled leaves the tile as
     * it was.
     */
    private fun updateRemoteAccessStatusOnUiThread() {
        activity?.runOnUiThread {
            if (isAdded) {
                if (mActivity == null || !mActivity!!.isInternetServiceStatusOk) {
                    // Check if we shall hide it, only for advanced KO mode
                    val configuration = mActivity?.mAppConfiguration
                    if (configuration == null || !configuration.isWanKoBehaviorDisabled) {
                        val remoteAccessTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__remote_access_tile)
                        remoteAccessTile?.visibility = View.GONE
                        val separator = requireView().findViewById<View>(R.id.livebox_details__remote_access_separator)
                        separator?.visibility = View.GONE
                        return@runOnUiThread
                    }
                }
                if (mRemoteAccessStatus != null && mRemoteAccessStatus!!.isEnabled) {
                    val remoteAccessTile = requireView().findViewById<RelativeLayout>(R.id.livebox_details__remote_access_tile)
                    remoteAccessTile?.visibility = View.VISIBLE
                    val separator = requireView().findViewById<View>(R.id.livebox_details__remote_access_separator)
                    separator?.visibility = View.VISIBLE
                    if (mRemoteAccessStatus != null && mRemoteAccessStatus!!.status && mRemoteAccessStatus!!.isActivated) {
                        val textView = requireView().findViewById<TextView>(R.id.livebox_details_remote_access_status_item)
                        textView?.setText(R.string.livebox_details__remote_access_enabled__label)
                    } else {
                        val textView = requireView().findViewById<TextView>(R.id.livebox_details_remote_access_status_item)
                        textView?.setText(R.string.livebox_details__remote_access_disabled__label)
                    }
                }
            } else {
                // The nullable view is used here instead of requireView because a fragment that is
                // not added may have no view.
                val remoteAccessTile = view?.findViewById<RelativeLayout>(R.id.livebox_details__remote_access_tile)
                remoteAccessTile?.visibility = View.GONE
                val separator = view?.findViewById<View>(R.id.livebox_details__remote_access_separator)
                separator?.visibility = View.GONE
            }
        }
    }

    private fun openRemoteAccessActivity() {
        val intent = Intent(activity, RemoteAccessActivity::class.java)
        startActivity(intent)
    }

    /**
     * With auto channel on, it opens the presentation screen. With it off, it opens the disabled
     * screen for a result, passing the current channel under "CHANNEL_ID". That screen is started
     * from the activity, so the result for RESULT_ACTIVITY_REQUEST_CODE goes to the activity.
     */
    private fun openSmartWifiActivity() {
        if (mWifi24GhzAutoChannelEnabled) {
            val intent = Intent(activity, SmartWiFiPresentationActivity::class.java)
            startActivity(intent)
        } else {
            val intent = Intent(activity, SmartWiFiDisabledActivity::class.java)
            intent.putExtra("CHANNEL_ID", mWifi24GhzChannelSelected)
            activity?.startActivityForResult(
                intent,
                SmartWiFiDisabledActivity.RESULT_ACTIVITY_REQUEST_CODE
            )
        }
    }

    /**
     * Sends "true" as the REMOTE_ACTIVATED tracking value only when a status is cached with both
     * status and isActivated set, and "false" in every other case, including no status yet.
     */
    private val mRemoteAccessClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val b = Bundle()
            b.putString(
                TrackingParam.REMOTE_ACTIVATED.toString(),
                if (mRemoteAccessStatus != null && mRemoteAccessStatus!!.status && mRemoteAccessStatus != null && mRemoteAccessStatus!!.isActivated)
                    "true"
                else
                    "false"
            )
            mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_REMOTE_ACCESS.toString(), b)
            openRemoteAccessActivity()
        }
    }
    private val mSmartWifiClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_WIFI_INTELL)
            openSmartWifiActivity()
        }
    }

    /**
     * Skipped when the box lacks Wi‑Fi settings splitting, so the status keeps its last value
     * (UNKNOWN at start) and the smart Wi‑Fi tile stays hidden. On success the tile is redrawn. On
     * failure the status becomes null and the tile is left to the next redraw.
     */
    private fun getSplitWifiStatus() {
        val livebox = mConnectivity.livebox
        if (livebox == null || livebox.capabilities == null || !livebox.capabilities.hasWifiSettingsSplitting()) {
            Logger.w(LOG_TAG, "getSplitWifiStatus(...): failure, no livebox")
            return
        }
        val splitWifiStatusrequest = livebox.splitWifiStatus
        splitWifiStatusrequest.setListener(object : ILiveboxRequestListener<SplitWifiStatus> {
            override fun onLiveboxRequestStatusChange(
                request: ILiveboxRequest<SplitWifiStatus>,
                newStatus: ILiveboxRequest.LiveboxRequestStatus
            ) {
                if (request.hasSucceeded()) {
                    mSplitWifiStatus = request.result
                    Logger.i(LOG_TAG, "liveboxWiFiManagementRequest(): success - mSplitWifiStatus = $mSplitWifiStatus")
                    mRunningRequests.remove(splitWifiStatusrequest)
                    updateProgressionDisplay()
                    updateSmartWifiOnUiThread()
                } else if (request.isFinished) {
                    mSplitWifiStatus = null
                    Logger.i(LOG_TAG, "liveboxWiFiManagementRequest(): finished failure")
                    mRunningRequests.remove(splitWifiStatusrequest)
                    updateProgressionDisplay()
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<SplitWifiStatus>, progression: Int) {}
        })
        if (splitWifiStatusrequest.isReady && livebox.submitRequest(
                splitWifiStatusrequest
            )
        ) {
            Logger.i(LOG_TAG, "getSplitWifiStatus request submitted")
            mRunningRequests.add(splitWifiStatusrequest)
            updateProgressionDisplay()
        } else {
            Logger.e(LOG_TAG, "getSplitWifiStatus request could not be submitted")
        }
    }

    /**
     * Reads from two sources. A non-empty software version in the identity cache fills the version
     * and link type, starts the split Wi‑Fi request at once and draws the model with uptime 0. The
     * device info request is still sent whenever a box is connected, and its answer overwrites the
     * version and draws the uptime.
     */
    private fun getLiveboxInfo() {
        // Captured by the callback below. It is cleared once the split request has been started
        // from cached data, so a successful device info answer does not start a second one.
        // Example: with an empty cached version it stays true and the split request waits for
        // device info.
        var needToQueryOpenTab = true
        val liveboxInfo = mIdentity.liveboxInfo
        if (liveboxInfo != null && liveboxInfo.getSoftwareVersion() != null) {
            if (liveboxInfo.getSoftwareVersion()!!.isNotEmpty()) {
                mSoftwareVersion = liveboxInfo.getSoftwareVersion()
                mWanLinkType = liveboxInfo.getConnectionMode() ?: LiveboxConnectionMode.UNKNOWN
                getSplitWifiStatus()
                needToQueryOpenTab = false
                // An empty type string is used when no host is attached to convert the box type.
                val liveboxType = mActivity?.convertLiveboxTypeToString(liveboxInfo.getType()) ?: ""
                // An uptime of 0 never shows the uptime line, so only the device info answer can
                // show it.
                updateModelAndUptimeOnUithread(
                    liveboxType,
                    liveboxInfo.getManufacturer(),
                    0
                )
            }
        }
        val livebox = mConnectivity.livebox
        if (livebox == null) {
            Logger.w(LOG_TAG, "getLiveboxInfo(...): failure, no livebox")
            return
        }
        val getLiveboxVersionRequest = livebox.deviceInfo
        getLiveboxVersionRequest.setListener(object : ILiveboxRequestListener<LiveboxDeviceInfo> {
            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxDeviceInfo>, progression: Int) {}

            override fun onLiveboxRequestStatusChange(
                request: ILiveboxRequest<LiveboxDeviceInfo>,
                newStatus: ILiveboxRequest.LiveboxRequestStatus
            ) {
                if (request.hasSucceeded()) {
                    // A successful request with a null result updates nothing but is still
                    // untracked below.
                    if (request.result != null) {
                        mSoftwareVersion = request.result.softwareVersion
                        val liveboxType = mActivity?.convertLiveboxTypeToString(livebox.type) ?: ""
                        updateModelAndUptimeOnUithread(
                            liveboxType,
                            request.result.manufacturer,
                            request.result.uptime
                        )
                    }
                    Logger.i(LOG_TAG, "getLiveboxInfo(): success - mSoftwareVersion = $mSoftwareVersion")
                    mRunningRequests.remove(getLiveboxVersionRequest)
                    updateProgressionDisplay()
                    if (needToQueryOpenTab) {
                        getSplitWifiStatus()
                    }
                } else if (request.isFinished) {
                    // A failed device info request sets the split status to UNKNOWN, which keeps
                    // the smart Wi‑Fi tile hidden until a later success.
                    mSplitWifiStatus = SplitWifiStatus.UNKNOWN
                    Logger.i(LOG_TAG, "getLiveboxInfo(): finished failure")
                    mRunningRequests.remove(getLiveboxVersionRequest)
                    updateProgressionDisplay()
                }
            }
        })
        if (getLiveboxVersionRequest.isReady && livebox.submitRequest(
                getLiveboxVersionRequest
            )
        ) {
            Logger.i(LOG_TAG, "getLiveboxInfo request submitted")
            mRunningRequests.add(getLiveboxVersionRequest)
            updateProgressionDisplay()
        } else {
            Logger.e(LOG_TAG, "getLiveboxInfo request could not be submitted")
        }
    }

    /**
     * Reacts only to internet service values. It always redraws from cached values first. It
     * refetches when the service is OK, or when it is KO and the host's configuration disables the
     * advanced KO behaviour. With no host attached nothing is fetched.
     */
    private val mServiceStatusAggregatorListener = object : IServiceStatusAggregatorListener {
        override fun onServiceValueChanged(serviceValue: ServiceStatusValue) {
            if (serviceValue != null && ServiceId.SERVICE_ID_INTERNET == serviceValue.identifier) {

                // update UI
                updateGUI()
                if (mActivity == null || !mActivity!!.isInternetServiceStatusOk) {
                    // Values are only fetched in KO mode when the advanced KO behaviour is disabled
                    mActivity?.let {
                        val configuration = it.mAppConfiguration
                        if (configuration != null && configuration.isWanKoBehaviorDisabled) {
                            fetchValues()
                        } else {
                            // This return leaves onServiceValueChanged itself, which has nothing
                            // after it, so it only ends the callback early.
                            return
                        }
                    }
                } else {
                    fetchValues()
                }
            }
        }

        override fun onMonitoringStopped() = Unit
    }

    /**
     * Only changes to the box device refresh the add-on and traffic tiles. The other device events
     * are ignored.
     */
    private val deviceDetectionListener = object : DeviceDetectionListener {
        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            if (updatedDevice.isLivebox) {
                updateAddOnInformation()
                updateTrafficInformation()
            }
        }

        override fun needsTraffic(): Boolean = true

        override fun onDeviceArrived(newDevice: IGrdDevice) {}

        override fun onDeviceLeft(leftDevice: IGrdDevice) {}

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {}

        override fun onDevicesListInconsistent() {}

        override fun onDevicesListRefreshed() {}

        override fun onDevicesRestrictionsRefreshed() {}

        override fun onGetCartographyFinished() {}
    }

    /**
     * When the internet service is KO, the tile is hidden unless the configuration disables the
     * advanced KO behaviour. Otherwise it shows only when the box has the smart Wi‑Fi capability,
     * the cached version is non-empty and accepted, and the split status is UNIFIED. Example: a
     * failed split request leaves null, so the tile hides. With no box the tile is unchanged. The
     * header is refreshed whenever the fragment is added.
     */
    private fun updateSmartWifiOnUiThread() {
        activity?.runOnUiThread {
            if (isAdded) {
                if ((mActivity == null || !mActivity!!.isInternetServiceStatusOk) &&
                    mActivity?.mAppConfiguration?.isWanKoBehaviorDisabled != true) {
                    // Hidden when the Internet service is KO, unless the advanced KO behaviour is disabled
                    val smartWifiTile = requireView().findViewById<RelativeLayout>(R.id.common__smart_wifi_tile)
                    smartWifiTile?.visibility = View.GONE
                    val separator = requireView().findViewById<View>(R.id.livebox_details__smart_wifi_separator)
                    separator?.visibility = View.GONE
                } else {
                    val livebox = mConnectivity.livebox
                    if (livebox != null) {
                        val hasSmartWifi = livebox.capabilities.hasSmartWifi()
                        val isVersionOk = !(mSoftwareVersion == null || mSoftwareVersion!!.isEmpty()) &&
                                BoxVersionChecker.checkSmartWifiSoftwareVersion(mSoftwareVersion!!, livebox.type)
                        if (hasSmartWifi && isVersionOk && mSplitWifiStatus === SplitWifiStatus.UNIFIED) {
                            val smartWifiTile = requireView().findViewById<RelativeLayout>(R.id.common__smart_wifi_tile)
                            smartWifiTile?.visibility = View.VISIBLE
                            val separator = requireView().findViewById<View>(R.id.livebox_details__smart_wifi_separator)
                            separator?.visibility = View.VISIBLE
                            if (mWifi24GhzAutoChannelEnabled) {
                                val textView = requireView().findViewById<TextView>(R.id.common_smart_wifi_status_item)
                                textView?.setText(R.string.livebox_details__smart_wifi_enabled__label)
                            } else {
                                val textView = requireView().findViewById<TextView>(R.id.common_smart_wifi_status_item)
                                textView?.setText(R.string.livebox_details__smart_wifi_disabled__label)
                            }
                        } else {
                            val smartWifiTile = requireView().findViewById<RelativeLayout>(R.id.common__smart_wifi_tile)
                            smartWifiTile?.visibility = View.GONE
                            val separator = requireView().findViewById<View>(R.id.livebox_details__smart_wifi_separator)
                            separator?.visibility = View.GONE
                        }
                    }
                }
                updateSettingsHeaderVisibility()
            }
        }
    }

    /**
     * Disabling the button first blocks a second dialog from a double tap. onCancel or the next
     * resume enables it again.
     */
    private val mRebootButtonOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val rebootButton = requireView().findViewById<Button>(R.id.livebox_details__reboot__button)
            rebootButton?.isEnabled = false
            Logger.i(LOG_TAG, "User clicked on the 'Reboot Livebox' button")
            mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_REDEMARRER)
            showLiveboxRebootConfirmationDialog()
        }
    }

    /**
     * A new dialog replaces any stored reference. Confirming opens the reboot screen and finishes
     * the host activity. Cancelling re-enables the button.
     */
    private fun showLiveboxRebootConfirmationDialog() {
        mRebootConfirmationDialog = LiveboxRebootConfirmationDialog()
        mRebootConfirmationDialog?.setListener(object :
            AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                Logger.i(LOG_TAG, "The user confirmed the Livebox reboot")
                mTrackingManager.trackEvent(TrackingEvent.DETAILSLIVEBOX_REDEMARRER_OK)
                val contextInstance = activity
                if (contextInstance != null) {
                    val intent = Intent(contextInstance, LiveboxRebootActivity::class.java)
                    startActivity(intent)
                    contextInstance.finish()
                } else {
                    Logger.e(LOG_TAG, "Cannot reboot Livebox: no current activity")
                }
                mRebootConfirmationDialog = null
            }

            override fun onCancel() {
                Logger.i(LOG_TAG, "The user cancelled the Livebox reboot")
                val rebootButton = requireView().findViewById<Button>(R.id.livebox_details__reboot__button)
                rebootButton?.isEnabled = true
                mRebootConfirmationDialog = null
            }
        })
        // Showing the dialog commits a fragment transaction, which throws IllegalStateException
        // after the state was saved. That case is only logged, and the button stays disabled until
        // the next resume.
        try {
            mRebootConfirmationDialog?.show(
                parentFragmentManager,
                LiveboxRebootConfirmationDialog::class.java.simpleName
            )
        } catch (ex: IllegalStateException) {
            Logger.w(LOG_TAG, "Cannot display reboot dialog", ex)
        }
    }

    /**
     * The model line is always rewritten from type and manufacturer. The uptime line is filled and
     * made visible only for a positive uptime, so a call with 0 leaves any earlier uptime text in
     * place.
     */
    private fun updateModelAndUptimeOnUithread(liveboxType: String, liveboxManufacturer: String?, upTime: Long) {
        mActivity?.runOnUiThread {
            if (isAdded) {
                val liveboxModelAndUptimeView =
                    requireView().findViewById<TextView>(R.id.livebox_details__more_details_info_text)
                liveboxModelAndUptimeView?.text = getString(R.string.livebox_details__more_details_info_text, liveboxType, liveboxManufacturer)
                if (upTime > 0) {
                    val dayPrefix =
                        getString(R.string.livebox_details__reboot__uptime_day_label)
                    val hourPrefix =
                        getString(R.string.livebox_details__reboot__uptime_hour_label)
                    val minutePrefix =
                        getString(R.string.livebox_details__reboot__uptime_minute_label)
                    val secondPrefix =
                        getString(R.string.livebox_details__reboot__uptime_second_label)
                    val time = LiveboxFormatTime().formatTime(
                        upTime,
                        dayPrefix,
                        hourPrefix,
                        minutePrefix,
                        secondPrefix
                    )
                    val uptime =
                        String.format(getString(R.string.livebox_details__reboot__uptime), time)
                    val uptimeView =
                        requireView().findViewById<TextView>(R.id.livebox_details_reboot_uptime)
                    uptimeView?.text = uptime
                    uptimeView?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Shows the add-on block only when the current device is a GrdLiveboxDeviceInternal with
     * add-on mode enabled. The subtitle names the device found under the add-on MAC address, or
     * falls back to the default text when no device matches.
     */
    private fun updateAddOnInformation() {
        mActivity?.runOnUiThread {
            if (isAdded) {
                val addOnMode = (mDeviceDetection.currentLiveboxDevice as? GrdLiveboxDeviceInternal)?.addOnMode

                if (addOnMode != null && addOnMode.isAddOnModeEnabled) {
                    val grdDevice = mDeviceDetection.getDeviceWithId(addOnMode.addonMACAddress)
                    val addOnModeView = requireView().findViewById<LinearLayout>(R.id.livebox_details_add_on_mode)
                    addOnModeView?.visibility = View.VISIBLE
                    if (grdDevice != null) {
                        val addOnSubtitle = requireView().findViewById<TextView>(R.id.livebox_details_add_on_mode_subtitle)
                        addOnSubtitle?.text = getString(R.string.livebox_details_add_on_mode_subtitle, grdDevice.name)
                    } else {
                        val addOnSubtitle = requireView().findViewById<TextView>(R.id.livebox_details_add_on_mode_subtitle)
                        addOnSubtitle?.text = getString(R.string.livebox_details_add_on_mode_subtitle_default)
                    }
                } else {
                    val addOnModeView = requireView().findViewById<LinearLayout>(R.id.livebox_details_add_on_mode)
                    addOnModeView?.visibility = View.GONE
                }

            }
        }
    }

    /**
     * Shown only with data consumption support, global traffic available, and either confirmed
     * internet or a configuration that disables the advanced KO behaviour. The label formats the
     * sum of up and down bytes of the first traffic entry. Example: 1000 up and 4000 down pass
     * 5000 to formatSpeed. A null or empty list formats 0.
     */
    private fun updateTrafficInformation() {
        mActivity?.runOnUiThread {
            if (isAdded) {
                val livebox = mConnectivity.livebox
                if (livebox != null && livebox.capabilities != null
                    && livebox.capabilities.hasDataConsumptionSupport()
                    && mConnectivity.livebox?.isTrafficGlobalAvailable == true
                    // Shown when the Internet service is OK, or in KO mode when the advanced KO behaviour is disabled
                    && (mActivity?.isInternetServiceStatusOk == true
                            || mActivity?.mAppConfiguration?.isWanKoBehaviorDisabled == true)
                ) {
                    val trafficInfo = requireView().findViewById<RelativeLayout>(R.id.common__traffic_line)
                    trafficInfo?.visibility = View.VISIBLE

                    val traffics =
                        mDeviceDetection.currentLiveboxDevice.traffic
                    var trafficText: String? = null
                    traffics?.getOrNull(0)?.let { traffic ->
                        val speed = traffic.upBytes + traffic.downBytes
                        trafficText = this@LiveboxDetailsBodyFragment.getString(
                            R.string.common__traffic_tile__label,
                            VariousFormatter.formatSpeed(mActivity!!, speed)
                        )

                    } ?: run {
                        trafficText = this@LiveboxDetailsBodyFragment.getString(
                            R.string.common__traffic_tile__label,
                            VariousFormatter.formatSpeed(mActivity!!, 0)
                        )
                    }
                    val trafficInfoText = requireView().findViewById<TextView>(R.id.common__traffic_info_text)
                    trafficInfoText?.text = trafficText
                    // Returning here skips the hide below, which runs for every case that failed
                    // the condition.
                    return@runOnUiThread
                }

                val trafficInfo = requireView().findViewById<RelativeLayout>(R.id.common__traffic_line)
                trafficInfo?.visibility = View.GONE
            }
        }
    }

    /**
     * An SSID is read only when the host implements ILiveboxDetailsInterface, otherwise a null
     * extra is sent.
     */
    private val mTrafficTileOnClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val ssid = if (mActivity is ILiveboxDetailsInterface) {
                mActivity?.getSsid()
            } else {
                null
            }
            val intent = Intent(mActivity, DataTrafficActivity::class.java)
            intent.putExtra("PARAM_SSID", ssid)
            startActivity(intent)
        }
    }

    /**
     * The speed test screen always gets the UNKNOWN ordinal as WAN type, plus the same called-from
     * marker as the sync speed tile. Nothing happens without a host.
     */
    private val mSpeedTestTileListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (mActivity != null) {
                val intent = Intent(mActivity, SpeedTestActivity::class.java)

                intent.putExtra(
                    "WAN_TYPE_INTENT_PARAM",
                    LiveboxConnectionMode.UNKNOWN.ordinal
                )
                intent.putExtra("PARAM_CALLED_FROM", "CALLING_FROM_HOMELAN")
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the details screen in SYNCHRO mode with the cached link type ordinal and the cached
     * sync rates, which are still null if technical info was never fetched.
     */
    private val mSyncSpeedTileListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (mActivity != null) {
                val intent = Intent(mActivity, SpeedTestDetailsActivity::class.java)

                intent.putExtra("WAN_TYPE_INTENT_PARAM", mWanLinkType.ordinal)
                intent.putExtra("PARAM_CALLED_FROM", "CALLING_FROM_HOMELAN")
                intent.putExtra(
                    "PARAM_SPEED_TEST_TYPE",
                    SpeedTestDetailsActivity.SpeedTestType.SYNCHRO
                )
                intent.putExtra("PARAM_SPEED_TEST_DOWNLOAD", downMax)
                intent.putExtra("PARAM_SPEED_TEST_UPLOAD", upMax)
                startActivity(intent)
            }
        }
    }

    /**
     * Visible only with some access, confirmed internet, speed test available and the auto
     * diagnosis capability, and it then hides the sync speed tile. With a valid latest result the
     * subtitle combines link type, advice and download rate. Without one it shows the remote or
     * local default text. Any other case hides the tile.
     */
    private fun updateSpeedTestTile() {
        mActivity?.runOnUiThread {
            var addHighlight = false
            if (isAdded) {
                if (!(mConnectivity.getLiveboxAccessType() === AccessType.NONE)
                    && mActivity?.isInternetServiceStatusOk == true) {
                    //check if we can manage speed test
                    if (mConnectivity.livebox?.isSpeedTestAvailable == true
                        && mConnectivity.livebox?.capabilities?.hasAutoDiag() == true) {
                        val speedtestTile = requireView().findViewById<RelativeLayout>(R.id.common__speedtest_tile)
                        speedtestTile?.visibility = View.VISIBLE
                        val syncSpeedTile = requireView().findViewById<RelativeLayout>(R.id.common__syncspeed_tile)
                        syncSpeedTile?.visibility = View.GONE
                        val testResult =
                            mActivity?.eventManager?.getLatestSpeedTestResult()
                        if (testResult != null && mActivity?.eventManager?.hasValidSpeedTestResult() == true) {
                            val linkType = mIdentity.liveboxInfo?.connectionMode ?: LiveboxConnectionMode.UNKNOWN
                            // UNKNOWN gives an empty link text and other modes use their toString.
                            // A value equal to "ftth" in any case is replaced by the fiber label.
                            var subStr = when (linkType) {
                                LiveboxConnectionMode.UNKNOWN -> ""
                                else -> linkType.toString()
                            }
                            if (subStr.toLowerCase(Locale.ROOT) == "ftth") {
                                subStr = getString(R.string.map_wan_type_fiber)
                            }
                            val download = mActivity?.eventManager?.getLatestSpeedTestResult()?.downstreamRate
                            var downloadString: String? = null
                            if (download != null) {
                                downloadString = VariousFormatter.formatSpeed(
                                    mActivity!!, download.toLong()
                                )
                            }
                            val returnCode =
                                mActivity?.eventManager?.getLatestSpeedTestResult()?.returnCode
                            var subText: String
                            // A null return code, or one starting with the "visu_01_0000" prefix,
                            // takes the good advice path. Any other code shows the warning icon
                            // and the bad advice text.
                            if (returnCode != null && !returnCode.startsWith("visu_01_0000")) {
                                val iconLoupage = requireView().findViewById<ImageView?>(R.id.diagnosis_home__speedtest_tile__alert_icon)
                                iconLoupage?.setImageResource(R.drawable.ic_alert_warning)
                                addHighlight = false
                                subText = String.format(
                                    getString(R.string.speed_test__livebox_advice_bad__label), subStr
                                )
                            } else {
                                val iconLoupage = requireView().findViewById<ImageView?>(R.id.diagnosis_home__speedtest_tile__alert_icon)
                                iconLoupage?.setImageResource(R.drawable.ic_service_ok)
                                subText = String.format(
                                    getString(R.string.speed_test__livebox_advice_good__label),
                                    subStr
                                )
                                addHighlight = true
                            }
                            // The good result puts the rate on a new line followed by the value
                            // label, and the bad one appends " : " and the rate. Example: "…
                            // advice\n50 Mb/s label" versus "… advice : 50 Mb/s". With no rate
                            // nothing is appended.
                            if (downloadString != null && downloadString.isNotEmpty()) {
                                if (addHighlight) {
                                    subText += "\n" + downloadString + " " + getString(R.string.diagnosis_home__speedtest_tile__value_label)
                                } else {
                                    subText += " : $downloadString"
                                }
                            }
                            val subtitle = requireView().findViewById<TextView>(R.id.diagnosis_home__speedtest_tile__subtitle)
                            subtitle?.text = subText
                            return@runOnUiThread
                        }
                        if (mConnectivity.getLiveboxAccessType() === AccessType.REMOTE) {
                            val subtitle = requireView().findViewById<TextView>(R.id.diagnosis_home__speedtest_tile__subtitle)
                            subtitle?.setText(R.string.diagnosis_home__speedtest_tile__subtitle3)
                        } else {
                            val subtitle = requireView().findViewById<TextView>(R.id.diagnosis_home__speedtest_tile__subtitle)
                            subtitle?.setText(R.string.diagnosis_home__speedtest_tile__subtitle)
                        }
                        return@runOnUiThread
                    }
                }
                val speedtestTile = requireView().findViewById<RelativeLayout>(R.id.common__speedtest_tile)
                speedtestTile?.visibility = View.GONE
            }
        }
    }

    /**
     * The sync tile is hidden without a host, without confirmed internet, or whenever the speed
     * test tile can show, since both rely on the same availability and auto diagnosis test. Cached
     * rates only trigger a redraw. Otherwise technical info is requested once, and its answer
     * fills the rates and link type and then draws the tile.
     */
    private fun updateSyncSpeedTile() {
        if (mActivity == null || !mActivity!!.isInternetServiceStatusOk
            || (mConnectivity.livebox?.isSpeedTestAvailable == true
                    && mConnectivity.livebox?.capabilities?.hasAutoDiag() == true)
        ) {
            mActivity?.runOnUiThread {
                if (isAdded) {
                    val syncSpeedTestTile = requireView().findViewById<RelativeLayout>(R.id.common__syncspeed_tile)
                    syncSpeedTestTile?.visibility = View.GONE
                }
            }
            return
        }
        if (downMax != null) {
            updateSyncSpeedTileOnUiThread()
            return
        }
        if (mConnectivity.livebox != null) {
            val technicalInformationrequest =
                mConnectivity.livebox?.getTechnicalInformation(null)
            // The request gets priority 2 before its listener is set and before it is submitted.
            technicalInformationrequest?.setPriority(2)
            technicalInformationrequest?.setListener(object : ILiveboxRequestListener<ILiveboxTechnicalInfo> {
                override fun onLiveboxRequestProgressUpdate(
                    request: ILiveboxRequest<ILiveboxTechnicalInfo>?,
                    progression: Int,
                ) {
                }

                override fun onLiveboxRequestStatusChange(
                    request: ILiveboxRequest<ILiveboxTechnicalInfo>,
                    newStatus: ILiveboxRequest.LiveboxRequestStatus?,
                ) {
                    if (request.hasSucceeded()) {
                        val infos = request.result
                        Logger.d(LOG_TAG, "Result = $infos")
                        if (infos != null) {
                            downMax = infos.downStreamUsefulBitRate
                            upMax = infos.upStreamUsefulBitRate
                            // A null connection mode in the result keeps the link type already
                            // known.
                            mWanLinkType = infos.liveboxConnectionMode ?: mWanLinkType
                            updateSyncSpeedTileOnUiThread()
                        }
                        mRunningRequests.remove(request)
                        updateProgressionDisplay()
                    } else if (request.isFinished()) {
                        Logger.i(LOG_TAG, "getTechnicalInformation() request failed")
                        mRunningRequests.remove(request)
                        updateProgressionDisplay()
                    }
                }
            })
            // Submission goes through the nullable box again, and comparing with true counts a
            // null box as not submitted, so the request is tracked only when really sent.
            if (technicalInformationrequest != null && technicalInformationrequest.isReady() && technicalInformationrequest.let {
                    mConnectivity.livebox?.submitRequest(
                        it
                    )
                } == true
            ) {
                Logger.i(LOG_TAG, "getTechnicalInformation() request sent")
                mRunningRequests.add(technicalInformationrequest)
                updateProgressionDisplay()
                return
            }
            Logger.i(LOG_TAG, "getTechnicalInformation() request not sent")
            return
        }
        Logger.i(LOG_TAG, "getTechnicalInformation() request not sent : no Livebox")
    }

    /**
     * Both callers reach this only after checking downMax for null or right after assigning it.
     * FTTH hides the tile. Any other link type shows the formatted downstream rate as subtitle and
     * makes the tile visible.
     */
    private fun updateSyncSpeedTileOnUiThread() {
        mActivity?.runOnUiThread {
            if (isAdded) {
                if (mWanLinkType !== LiveboxConnectionMode.FTTH) {
                    val syncSpeedTestTile =
                        requireView().findViewById<TextView>(R.id.common__syncspeed_tile__subtitle)
                    syncSpeedTestTile?.text = getString(
                        R.string.common__syncspeed_tile__subtitle,
                        VariousFormatter.formatSpeed(
                            mActivity!!, downMax!!.toLong()
                        )
                    )
                    val syncSpeedTestView =
                        requireView().findViewById<TextView>(R.id.common__syncspeed_tile__subtitle)
                    syncSpeedTestView?.visibility = View.VISIBLE
                    val syncSpeedTile =
                        requireView().findViewById<RelativeLayout>(R.id.common__syncspeed_tile)
                    syncSpeedTile?.visibility = View.VISIBLE
                } else {
                    val syncSpeedTile =
                        requireView().findViewById<RelativeLayout>(R.id.common__syncspeed_tile)
                    syncSpeedTile?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * LOG_TAG is the class name used for every log line here, and SCREEN_REF is the value passed
     * to showScreenRef on each resume.
     */
    companion object {
        private val LOG_TAG = LiveboxDetailsBodyFragment::class.java.name
        private const val SCREEN_REF = "E_01"
    }
}
