/*
 * Shows a Wi-Fi optimisation tile with the current 2.4 GHz channel and, when the campaign's best
 * channel is worth changing, offers to switch the Livebox to it. updateDisplay is the only
 * renderer: it records the requested DisplayTypeEnum state and defers drawing until the fragment
 * is visible, and onResume replays it. A switch runs launchChangeChannels, which either retrieves
 * the channels right after the set succeeds (5 GHz) or waits up to 60 s on a thread for
 * onLiveboxDetected; takeChannelUpdateRunning lets only one of them check the result. Tapping the
 * tile checks Wi-Fi scan permissions and location service before opening a measurement.
 */
package com.orange.mylivebox.fr.gui.homelan

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.orange.grd.connectivity.ConnectivityType
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.connectivity.impl.LiveboxConnectivityManager
import com.orange.grd.permissionasklib.PermissionUtil
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.process.homelan.model.wifimeasure.LiveboxRequests
import com.orange.mylivebox.fr.process.homelan.wispeed.WifiScan
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import com.orange.wispeed.model.wifimeasure.Campaign
import javax.inject.Inject

/**
 * Tile displaying the 2.4 Ghz Wi-Fi measure result and allowing to switch the Livebox to the suggested channel
 */
class OptimizeHomeWifiTileFragment : AbstractToothpickFragment(), IOptimizeHomeTileFragment {


    /**
     * States that updateDisplay can render. DISPLAY_TYPE_DEFAULT renders nothing.
     * DISPLAY_CHANNEL_UPDATING_RUNNING opens the progress dialog. DISPLAY_CHANNEL_UPDATING_RESULT
     * renders according to mChannelUpdatingResultCode.
     */
    enum class DisplayTypeEnum {
        DISPLAY_TYPE_DEFAULT,
        DISPLAY_WIFI_MEASURE_RESULT,
        DISPLAY_CHANNEL_UPDATING_RUNNING,
        DISPLAY_CHANNEL_UPDATING_RESULT
    }

    /**
     * Outcome of a channel switch, read only by the DISPLAY_CHANNEL_UPDATING_RESULT branch.
     * UPDATING_UNKNOWN is the initial value and is also set when the channels cannot be read back.
     * CONNECTED_ON_ANOTHER_LIVEBOX comes from onLiveboxDetected. The last two come from the
     * waiting thread, split by whether the device is still on Wi-Fi.
     */
    enum class ChannelUpdatingCodeEnum {
        UPDATING_SUCCEEDED, UPDATING_FAILED, UPDATING_UNKNOWN, CONNECTED_ON_ANOTHER_LIVEBOX, CONNECTED_ON_ANOTHER_WIFI_ACCESS_POINT, NOT_CONNECTED
    }

    /**
     * Re-read from the hosting IOptimizeHomeActivity at each updateDisplay call, so every render
     * and the later channel checks use the activity's latest campaign. It stays null when the
     * activity is not an IOptimizeHomeActivity.
     */
    var mCampaign: Campaign? = null
    /**
     * Created anew for each DISPLAY_CHANNEL_UPDATING_RUNNING render and dismissed when the result
     * is rendered. The progress ticker reads it to know whether to keep counting.
     */
    var mChangeChannelProgressDialog: GrdProgressDialog? = null
    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager
    var mGPSAlertDialog: AlertDialog? = null
    @Inject
    lateinit var mTrackingManager: ITrackingManager

    /**
     * True when the switch was started while the device was on 5 GHz. In that case
     * onSetLiveboxChannelSucceeded reads the channels back itself and no waiting thread is
     * started.
     */
    private var mChannel24GhzUpdateFrom5Ghz = false
    /**
     * Set by launchChangeChannels and cleared by whichever path handles the outcome. Checks go
     * through takeChannelUpdateRunning so that only one of onLiveboxDetected and the waiting
     * thread verifies a given switch.
     */
    private var mChannelUpdateRunning = false
    private var mChannelUpdatingResultCode = ChannelUpdatingCodeEnum.UPDATING_UNKNOWN
    /**
     * Sleeping verifier started for 2.4 GHz switches. Interrupting it ends the sleep with an
     * InterruptedException, which is only logged, so the thread stops without checking anything.
     */
    private var mThreadWaitingLiveboxDetectionAfterChannelUpdating: Thread? = null
    /**
     * Replayed by onResume when it was not rendered yet, or when rendering it again shows no
     * dialog.
     */
    private var mDisplayTypeEnum = DisplayTypeEnum.DISPLAY_TYPE_DEFAULT
    /**
     * True while a requested state has not been drawn because the fragment was hidden, detached or
     * had no activity. onResume then draws it whatever the state.
     */
    private var mDisplayPending = false
    /**
     * Shared instance used to read channels back after a switch. The switch request itself is sent
     * through a fresh LiveboxRequests in launchChangeChannels.
     */
    private val mLiveboxRequests = LiveboxRequests()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Declares that this fragment takes part in the options menu.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.d(LOG_TAG, "called with: inflater = [$inflater], container = [$container], savedInstanceState = [$savedInstanceState]")
        return inflater.inflate(R.layout.homelan_optimize_home_wifi_tile_fragment, container, false)
    }

    /**
     * Allows to associate a view with an interaction
     *
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The whole tile is clickable and starts the measurement flow. Result renders disable the
        // tile root so that only its buttons stay active.
        view.setOnClickListener(mWifiTileListener)
        val btnUpdateChannel = view.findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__advice_update_channel__btn)
        btnUpdateChannel.setOnClickListener(mOptimizeHomeWifiTileUpdateChannelButtonListener)
        val moreLabel = requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__more__button)
        moreLabel.setOnClickListener(mOptimizeHomeWifiTileMoreLabelListener)
    }

    override fun onResume() {
        super.onResume()
        // Replays only the states whose redraw is limited to views: a pending one, a measure
        // result, or a successful switch. A running state would open a second progress dialog and
        // restart the ticker. A failed result would show its alert again.
        if (mDisplayPending || mDisplayTypeEnum == DisplayTypeEnum.DISPLAY_WIFI_MEASURE_RESULT
                || (mDisplayTypeEnum == DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RESULT && mChannelUpdatingResultCode == ChannelUpdatingCodeEnum.UPDATING_SUCCEEDED)) {
            updateDisplay(mDisplayTypeEnum)
        }

    }

    override fun onDetach() {
        // Stops a still-sleeping verifier so that it does not go on to check the Livebox and
        // render into a detached fragment.
        if (mThreadWaitingLiveboxDetectionAfterChannelUpdating != null) {
            mThreadWaitingLiveboxDetectionAfterChannelUpdating!!.interrupt()
        }
        super.onDetach()
    }

    /**
     * Records the state and then draws it on the UI thread. The state is kept even when drawing is
     * skipped, which lets onResume draw it later. It is called from the waiting thread and from
     * request callbacks as well as from the UI, which is why drawing is posted through
     * runOnUiThread.
     */
    fun updateDisplay(parDisplayType: DisplayTypeEnum) {
        mCampaign = (activity as? IOptimizeHomeActivity)?.campaign
        this.mDisplayTypeEnum = parDisplayType
        mDisplayPending = true
        // The pending flag stays set on this early return. It is cleared only once drawing is
        // actually scheduled.
        if (!isVisible || !isAdded) {
            return
        }
        if (activity == null) {
            return
        }
        mDisplayPending = false

        activity!!.runOnUiThread {
            @Suppress("UNUSED_VARIABLE")
            val branching = when (parDisplayType) {
                // Needs both the measured 2.4 GHz frequency and a best channel. Otherwise only an
                // error is logged and the tile keeps its previous content.
                OptimizeHomeWifiTileFragment.DisplayTypeEnum.DISPLAY_WIFI_MEASURE_RESULT -> {
                    // Update the tile by displaying the result of the wifi measurement
                    if (mCampaign?.frequency24Ghz != null && mCampaign?.best24GhzChannel != null) {
                        // Example: measured on channel 1 with a suggested channel of 6 that is
                        // worth changing. The tile shows current 1, best 6, the advice text
                        // formatted with 6, and the update button. The user property
                        // should_change_channel is set to true.
                        if (mCampaign!!.best24GhzChannel!!.isWorthChanging()!!) {
                            // Suggest to change the Channel
                            view?.isEnabled = false
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__subtitle).setText(R.string.homelan_optimize_home_wifi_tile__not_optimal__subtitle)

                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__no_channel_advisable__value).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.homelan_optimize_home_wifi_tile__channel_advisable).visibility = View.VISIBLE

                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__channel_advisable__current__value)
                                    .setText(WifiScan.convertFrequencyToChannel(mCampaign?.frequency24Ghz ?: 0).toString())
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__channel_advisable__best__value).setText(mCampaign?.best24GhzChannel?.suggestedNewChannel.toString())
                            // Spoken description joins the best-channel label and the number, so
                            // screen readers announce more than the bare digit.
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__channel_advisable__best__value)
                                    .setContentDescription("${getString(R.string.homelan_optimize_home_wifi_tile__channel_advisable__best__label)} ${mCampaign?.best24GhzChannel?.suggestedNewChannel}")
                            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__more__button).visibility = View.VISIBLE

                            requireView().findViewById<LinearLayout>(R.id.homelan_optimize_home_wifi_tile__advice).visibility = View.VISIBLE
                            val adviceLabel = String.format(getString(R.string.homelan_optimize_home_wifi_tile__advice_better_channel__label)
                                    , mCampaign?.best24GhzChannel?.suggestedNewChannel)
                            val adviceLabelAccess = String.format(getString(R.string.homelan_optimize_home_wifi_tile__advice_better_channel__label__access)
                                    , mCampaign?.best24GhzChannel?.suggestedNewChannel)
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__advice__label).text = adviceLabel
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__advice__label).contentDescription = adviceLabelAccess

                            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__advice_update_channel__btn).visibility = View.VISIBLE
                            mTrackingManager.setUserProperty("should_change_channel", "true")

                        } else {
                            // There is no interest to change the channel
                            view?.isEnabled = false
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__subtitle).setText(R.string.homelan_optimize_home_wifi_tile__optimal__subtitle)
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__no_channel_advisable__value).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.homelan_optimize_home_wifi_tile__channel_advisable).visibility = View.GONE
                            val noAdvisableChannelLabel = String.format(getString(R.string.homelan_optimize_home_wifi_tile__no_channel_advisable__label)
                                    , WifiScan.convertFrequencyToChannel(mCampaign?.frequency24Ghz ?: 0))
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__no_channel_advisable__value).text = noAdvisableChannelLabel

                            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__more__button).visibility = View.VISIBLE

                            requireView().findViewById<LinearLayout>(R.id.homelan_optimize_home_wifi_tile__advice).visibility = View.GONE
                            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__advice_update_channel__btn).visibility = View.GONE
                            mTrackingManager.setUserProperty("should_change_channel", "false")
                        }
                        // Hides the decorative icon from accessibility services once a result is
                        // shown.
                        requireView().findViewById<ImageView>(R.id.homelan_optimize_home_wifi_tile__icon).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

                    } else {
                        Logger.e(LOG_TAG, "STRANGE : mCampaign is null or mCampaign.getFrequency24Ghz() is null or mCampaign.getBest24GhzChannel() is null ")
                    }
                }

                DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RUNNING -> {
                    // Not cancelable, so the user cannot dismiss it mid-switch. Its maximum of 65
                    // matches the stop value in launchAutomaticProgressOfChannelUpdating, so the
                    // bar fills at about one step per second.
                    mChangeChannelProgressDialog = GrdProgressDialog()
                    mChangeChannelProgressDialog?.setIndeterminate(false)
                    mChangeChannelProgressDialog?.setShowProgressText(true)
                    mChangeChannelProgressDialog?.setMaxProgressValue(65)
                    mChangeChannelProgressDialog?.setCancelable(false)
                    mChangeChannelProgressDialog?.setMessageResource(R.string.homelan_optimize_home_wifi_tile__channel_updating_running__label)
                    mChangeChannelProgressDialog?.show(parentFragmentManager, GrdProgressDialog::class.java.name)
                    launchAutomaticProgressOfChannelUpdating()
                }

                DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RESULT -> {
                    // Closing the dialog also stops the progress ticker, because the ticker only
                    // reschedules while the dialog is showing.
                    mChangeChannelProgressDialog?.dismiss()
                    @Suppress("UNUSED_VARIABLE")
                    val branch = when (mChannelUpdatingResultCode) {

                        // Success names the suggested channel as the current one, since
                        // onRetrieveLiveboxChannelsSucceeded reaches this branch only when the
                        // Livebox reports exactly that channel. The advice block shows the
                        // channel-changed text with no button. The activity's default Livebox-left
                        // behaviour, turned off by launchChangeChannels, is restored.
                        ChannelUpdatingCodeEnum.UPDATING_SUCCEEDED -> {
                            view?.isEnabled = false
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__subtitle).setText(R.string.homelan_optimize_home_wifi_tile__optimal__subtitle)
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__no_channel_advisable__value).visibility = View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.homelan_optimize_home_wifi_tile__channel_advisable).visibility = View.GONE
                            val noAdvisableChannelLabel = String.format(getString(R.string.homelan_optimize_home_wifi_tile__no_channel_advisable__label)
                                    , mCampaign?.best24GhzChannel?.suggestedNewChannel)
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__no_channel_advisable__value).text = noAdvisableChannelLabel

                            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__more__button).visibility = View.VISIBLE

                            requireView().findViewById<LinearLayout>(R.id.homelan_optimize_home_wifi_tile__advice).visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__advice__label).text = getString(R.string.homelan_optimize_home_wifi_tile__advice_channel_changed__label)
                            requireView().findViewById<TextView>(R.id.homelan_optimize_home_wifi_tile__advice__label).contentDescription = getString(R.string.homelan_optimize_home_wifi_tile__advice_channel_changed__label)
                            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__advice_update_channel__btn).visibility = View.GONE

                            (activity as IOptimizeHomeActivity).setDefaultLiveboxLeftBehaviourAllowed(true)
                        }

                        // The device no longer reaches the same Livebox, so the switch cannot be
                        // verified. A non-cancelable alert sends the user to the home page on OK.
                        ChannelUpdatingCodeEnum.CONNECTED_ON_ANOTHER_LIVEBOX, ChannelUpdatingCodeEnum.CONNECTED_ON_ANOTHER_WIFI_ACCESS_POINT,
                        ChannelUpdatingCodeEnum.NOT_CONNECTED -> {
                            // The device is no longer connected on the same Livebox
                            mTrackingManager.track(TrackingPage.HOMELAN_ACTIONS_WIFI_ERREUR)
                            val sMessage = getString(R.string.homelan_optimize_home_wifi_tile__channel_updating_ko_not_connected_on_livebox)
                            val mAlertDialog = AlertDialog.Builder(activity!!)
                                    .setMessage(sMessage)
                                    .setCancelable(false)
                                    .setPositiveButton("OK"
                                    ) { dialog, id ->
                                        (activity as? AbstractGrdToothpickFragmentActivity)?.goToHomePage()
                                    }
                            mAlertDialog.create().show()
                        }

                        // The switch was refused or could not be verified. The update button is
                        // re-enabled so the user can retry, and OK restores the Livebox-left
                        // behaviour that launchChangeChannels turned off.
                        ChannelUpdatingCodeEnum.UPDATING_FAILED, ChannelUpdatingCodeEnum.UPDATING_UNKNOWN-> {
                            mTrackingManager.track(TrackingPage.HOMELAN_ACTIONS_WIFI_CHANGERCANAL_ERREUR)
                            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__advice_update_channel__btn).isEnabled = true
                            val sMessage = getString(R.string.homelan_optimize_home_wifi_tile__channel_updating_interrupted)
                            val mAlertDialog = AlertDialog.Builder(activity!!)
                                    .setMessage(sMessage)
                                    .setCancelable(false)
                                    .setPositiveButton("OK"
                                    ) { dialog, id ->
                                        (activity as IOptimizeHomeActivity).setDefaultLiveboxLeftBehaviourAllowed(true)
                                    }
                            mAlertDialog.create().show()
                        }
                        else -> {
                            Logger.d(LOG_TAG, "updateDisplay() : case DISPLAY_CHANNEL_UPDATING_RESULT - The mChannelUpdatingResultCode = $mChannelUpdatingResultCode is not managed ")
                        }
                    }
                }

                DisplayTypeEnum.DISPLAY_TYPE_DEFAULT -> {
                    //No rendering to do
                }
            }
        }
    }

    override fun hideHelpIcon() {
    }

    override fun setEnabled(enabled: Boolean) {
        // In every non-default state the tile root stays disabled and only the More and update
        // buttons follow the flag. In the default state the whole tile follows it, which controls
        // whether a tap can open a measurement.
        Logger.d(LOG_TAG, "state=" + mDisplayTypeEnum.name + " enabled = " + enabled)
        if (DisplayTypeEnum.DISPLAY_TYPE_DEFAULT != mDisplayTypeEnum) {
            view?.isEnabled = false
            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__more__button).isEnabled = enabled
            requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__advice_update_channel__btn).isEnabled = enabled
        } else {
            view?.isEnabled = enabled
        }
    }



    /**
     * Callback triggered to notify the detection of a livebox by the {@link ILiveboxConnectivityManager}
     */
    override fun onLiveboxDetected() {
        Logger.d(LOG_TAG, "entering")
        // Claims the running switch, so that a detection with no switch in progress, or one
        // arriving after the waiting thread has already taken over, does nothing here.
        if (takeChannelUpdateRunning())  {
            /*
                After a channel update, the function launchChangeChannels blocks the thread 60s. If the connection to the Livebox is restored before this delay,
                then the thread is unblocked.
             */
            if (mThreadWaitingLiveboxDetectionAfterChannelUpdating != null) {
                // Ends the 60 s wait early. After this, the thread exits through its
                // InterruptedException handler without checking the Livebox.
                mThreadWaitingLiveboxDetectionAfterChannelUpdating!!.interrupt()
            }
            // When the campaign has a 2.4 GHz SSID, its BSSID is passed to isCurrentLivebox to
            // identify the Livebox; otherwise an empty string is passed.
            val ssid24Ghz: String?
            if (mCampaign?.getSSID24ghz() != null) {
                ssid24Ghz = mCampaign?.getBSSID24Ghz()

            } else {
                ssid24Ghz = ""
            }

            if (mConnectivity.isCurrentLivebox(ssid24Ghz)) {
                // Same Livebox: reads its channels back to confirm the switch. Another Livebox:
                // reports CONNECTED_ON_ANOTHER_LIVEBOX.
                mLiveboxRequests.retrieveLiveboxChannels(mConnectivity, mRetrieveLiveboxChannelAfterUpdatingListener)
            } else {
                Logger.d(LOG_TAG, "not reconnected on same livebox")
                mChannelUpdatingResultCode = ChannelUpdatingCodeEnum.CONNECTED_ON_ANOTHER_LIVEBOX
                updateDisplay(DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RESULT)
            }

        }
    }

    override fun onNoLiveboxDetected() {
        // Only logs. Losing the Livebox during a 2.4 GHz switch is handled by the waiting thread
        // once its 60 s wait ends.
        Logger.d(LOG_TAG, "entering")
    }

    /**
     * Atomic test-and-clear of mChannelUpdateRunning. Of two callers racing after one switch, the
     * first gets true and the second gets false.
     */
    @Synchronized
    private fun takeChannelUpdateRunning(): Boolean {
        val wasRunning = mChannelUpdateRunning
        mChannelUpdateRunning = false
        return wasRunning
    }

    private val mOptimizeHomeWifiTileUpdateChannelButtonListener = View.OnClickListener { view ->
        mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_WIFI_CHANGERCANAL)
        val btnUpdateChannel = requireView().findViewById<Button>(R.id.homelan_optimize_home_wifi_tile__advice_update_channel__btn)
        // Disabled so a second tap cannot start another switch. The failure result re-enables it.
        btnUpdateChannel.isEnabled = false
        launchChangeChannels()
    }

    /**
     * Starts a 2.4 GHz channel switch: marks it running, shows the progress dialog and sends the
     * request. The outcome arrives through mIChangeChannelListener, onLiveboxDetected or the
     * waiting thread.
     */
    private fun launchChangeChannels() {
        Logger.d(LOG_TAG, "entering")
        mChannelUpdateRunning = true
        /*
                Changing the 2.4 Ghz channel restarts the Livebox Wi-Fi. When the device is connected on 2.4 Ghz,
                wait up to 60 seconds for the Livebox to be detected again before retrieving its channels.
         */
        if (mConnectivity.band.compareTo(LiveboxConnectivityManager.WiFiBand.g5.toString()) == 0) {
            // Reached when the band string equals g5's string. The 2.4 GHz restart then does not
            // cut this device off, so channels can be read as soon as the set call succeeds.
            Logger.d(LOG_TAG, "launchChangeChannels() : the device is connected on 5Ghz")
            mChannel24GhzUpdateFrom5Ghz = true
        } else {
            Logger.d(LOG_TAG, "launchChangeChannels() : the device is connected on 2.4Ghz")
            mChannel24GhzUpdateFrom5Ghz = false
        }
        (activity as IOptimizeHomeActivity).setDefaultLiveboxLeftBehaviourAllowed(false)
        // Runs just after the activity's default Livebox-left behaviour is disabled. That stops
        // the expected loss of the Livebox during the restart from triggering it. The success
        // render or the failure dialog turns it back on.
        updateDisplay(DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RUNNING)
        // Sends the campaign's suggested channel, or 0 when there is no campaign or no best
        // channel.
        LiveboxRequests().setLiveboxChannel24Ghz(mConnectivity, if (mCampaign != null && mCampaign?.best24GhzChannel != null) mCampaign?.best24GhzChannel!!.suggestedNewChannel!! else 0, mIChangeChannelListener)
        if (!mChannel24GhzUpdateFrom5Ghz) {
            // Only for 2.4 GHz. The device is expected to lose the Livebox while its Wi-Fi
            // restarts, so this thread waits for onLiveboxDetected to interrupt it.
            mThreadWaitingLiveboxDetectionAfterChannelUpdating = object : Thread() {
                override fun run() {
                    synchronized(this) {
                        try {
                            Logger.d(LOG_TAG, "launchChangeChannels : Block the thread 60 seconds")
                            // Wakes after 60 s unless interrupted by onLiveboxDetected,
                            // onSetLiveboxChannelFailed or onDetach. Any of these ends the thread
                            // with no check.
                            sleep(60000)
                            Logger.d(LOG_TAG, "launchChangeChannels : The thread is unblocked")
                            // Cleared before checking the Livebox, so a later onLiveboxDetected
                            // does not retrieve the channels a second time. Stops here if
                            // onLiveboxDetected already took over.
                            if (!takeChannelUpdateRunning()) return
                            // Same Livebox identification as in onLiveboxDetected: the BSSID when
                            // the 2.4 GHz SSID is known.
                            var ssid24Ghz:String? = ""
                            if (mCampaign?.getSSID24ghz() != null) {
                                ssid24Ghz = mCampaign?.getBSSID24Ghz()
                            }
                            if (mConnectivity.isCurrentLivebox(ssid24Ghz)) {
                                mLiveboxRequests.retrieveLiveboxChannels(mConnectivity, mRetrieveLiveboxChannelAfterUpdatingListener)
                            } else {
                                // Not back on the Livebox after 60 s. Being on Wi-Fi means another
                                // access point was joined; any other connectivity type counts as
                                // not connected.
                                mChannelUpdatingResultCode = if (mConnectivity.connectivityType == ConnectivityType.WIFI) {
                                    ChannelUpdatingCodeEnum.CONNECTED_ON_ANOTHER_WIFI_ACCESS_POINT
                                } else {
                                    ChannelUpdatingCodeEnum.NOT_CONNECTED
                                }
                                updateDisplay(DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RESULT)
                            }
                        } catch (e: InterruptedException) {
                            Logger.e(LOG_TAG, e.toString())
                        }
                    }
                }
            }
            // Started only after the set request has been sent, so a fast failure callback may
            // find no thread to interrupt yet and relies on clearing mChannelUpdateRunning
            // instead.
            mThreadWaitingLiveboxDetectionAfterChannelUpdating!!.start()
        }
    }

    private val mOptimizeHomeWifiTileMoreLabelListener = View.OnClickListener { view ->
        mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_WIFI_PLUS)
        (activity as? IOptimizeHomeActivity)?.openFragWifiHistogram()
    }

    /**
     * Verifies a switch by comparing the channel the Livebox reports with the suggested one.
     * Example: suggested 6, reported 6 gives UPDATING_SUCCEEDED and stores channel 6's frequency
     * in the campaign; reported 1 gives UPDATING_FAILED. A read failure gives UPDATING_UNKNOWN.
     */
    private val mRetrieveLiveboxChannelAfterUpdatingListener = object : LiveboxRequests.IRetrieveLiveboxChannelsListener {
        override fun onRetrieveLiveboxChannelsSucceeded(parChannel24Ghz: Int, parChannel5Ghz: Int) {
            Logger.d(LOG_TAG, "entering")
            if (mCampaign?.best24GhzChannel?.suggestedNewChannel != null && parChannel24Ghz == mCampaign?.best24GhzChannel?.suggestedNewChannel) {
                // The channel we asked for was succesfully set
                mCampaign?.setFrequency24Ghz(WifiScan.convertChannelToFrequency(parChannel24Ghz))
                mChannelUpdatingResultCode = ChannelUpdatingCodeEnum.UPDATING_SUCCEEDED
            } else {
                // The channel was not set as we asked for
                mChannelUpdatingResultCode = ChannelUpdatingCodeEnum.UPDATING_FAILED
            }
            updateDisplay(DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RESULT)
        }

        override fun onRetrieveLiveboxChannelsFailed() {
            Logger.d(LOG_TAG, "entering")
            mChannelUpdatingResultCode = ChannelUpdatingCodeEnum.UPDATING_UNKNOWN
            updateDisplay(DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RESULT)
        }
    }

    /**
     * Result of the set request. On 5 GHz success, the flag is cleared before reading channels, so
     * a later onLiveboxDetected does not verify a second time. On failure, the waiting thread is
     * stopped and UPDATING_FAILED is shown at once.
     */
    private val mIChangeChannelListener = object : LiveboxRequests.ISetLiveboxChannelListener {
        override fun onSetLiveboxChannelSucceeded() {
            Logger.d(LOG_TAG, "entering")
            if (mChannel24GhzUpdateFrom5Ghz) {
                // Connected on 5 Ghz: the channels of the livebox are retrieved right away
                mChannelUpdateRunning = false
                mLiveboxRequests.retrieveLiveboxChannels(mConnectivity, mRetrieveLiveboxChannelAfterUpdatingListener)
            } else {
                // On 2.4 GHz, verification is left to onLiveboxDetected or the waiting thread.
                Logger.d(LOG_TAG, "the device was connected on 2.4 Ghz")
            }
        }

        override fun onSetLiveboxChannelFailed() {
            Logger.d(LOG_TAG, "entering")
            if (mThreadWaitingLiveboxDetectionAfterChannelUpdating != null) {
                mThreadWaitingLiveboxDetectionAfterChannelUpdating!!.interrupt()
            }
            mChannelUpdateRunning = false
            mChannelUpdatingResultCode = ChannelUpdatingCodeEnum.UPDATING_FAILED
            updateDisplay(DisplayTypeEnum.DISPLAY_CHANNEL_UPDATING_RESULT)
        }
    }

    /**
     * Advances the progress dialog by one step each second. The Handler binds to the calling
     * thread's looper; here that is the UI thread, because the call comes from the runOnUiThread
     * block in updateDisplay.
     */
    internal fun launchAutomaticProgressOfChannelUpdating() {
        val handler = Handler()
        if (!handler.postDelayed(object : Runnable {
                override fun run() {
                    // Counting continues only while the dialog is showing. Dismissing it on the
                    // result therefore ends the chain without an explicit cancel.
                    if (mChangeChannelProgressDialog != null
                            && mChangeChannelProgressDialog?.dialog != null
                            && mChangeChannelProgressDialog?.dialog!!.isShowing) {
                        if (mChangeChannelProgressDialog != null) {
                            mChangeChannelProgressDialog?.setProgress(mChangeChannelProgressDialog!!.progress!! + 1)
                        }
                        // Reschedules until progress reaches 65, the dialog's maximum. Starting
                        // from 0, that is 65 ticks, or about 65 s, a little over the 60 s the
                        // waiting thread sleeps.
                        if (mChangeChannelProgressDialog!!.progress!! < 65) {
                            if (!handler.postDelayed(this, 1000)) {
                                Logger.w(LOG_TAG, "Failed adding post delayed for wifi scan progress")
                            }
                        }
                    }
                }
            }, 1000)) {
            Logger.w(LOG_TAG, "Failed adding post delayed for wifi scan progress")
        }
    }

    /**
     * Tile tap: tracks the event, then opens the measurement only after the permission and
     * location checks.
     */
    private val mWifiTileListener = View.OnClickListener {
        mTrackingManager.trackEvent(TrackingEvent.HOMELAN_ACTIONS_WIFI)
        wispeedCheckMandatoryPermissionsThenOpen();
    }

    private fun wispeedCheckMandatoryPermissionsThenOpen() {
        Logger.i(LOG_TAG, "entering")
        // When the Wi-Fi scan permissions are missing, both branches make the same request with
        // REQUEST_OPTWIFI_PERMISSIONS_CODE and differ only in their log. The measurement is not
        // opened here in that case.
        if (PermissionUtil.shouldRequestPermission(activity!!, PermissionUtil.WIFI_SCAN_PERMISSIONS)) {
            if (PermissionUtil.shouldShowRequestPermissionRationale(activity!!, PermissionUtil.WIFI_SCAN_PERMISSIONS)) {
                Logger.i(LOG_TAG, " Need to request again permissions to user.")
                ActivityCompat.requestPermissions(activity!!, PermissionUtil.WIFI_SCAN_PERMISSIONS, PermissionUtil.REQUEST_OPTWIFI_PERMISSIONS_CODE)
            } else {
                Logger.i(LOG_TAG, " Request permissions to user.")
                ActivityCompat.requestPermissions(activity!!, PermissionUtil.WIFI_SCAN_PERMISSIONS, PermissionUtil.REQUEST_OPTWIFI_PERMISSIONS_CODE)
            }

        } else {
            Logger.d(LOG_TAG, "Permission already granted, checking location service")
            checkNetworkProviders()
        }
        Logger.d(LOG_TAG, "returning")
    }

    /**
     * From Android M on, opens the measurement only when the GPS or network location provider is
     * enabled, and otherwise asks the user to enable one. If no LocationManager is available,
     * nothing happens. Older versions open the measurement directly.
     */
    fun checkNetworkProviders() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val locationService = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (locationService != null) {
                if (locationService.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationService.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Logger.d(LOG_TAG, "Location service enabled, opening OptWifiMeasureFragment")
                    // Open the measure and scan fragment
                    (activity as? IOptimizeHomeActivity)?.openFragWifiMeasure()

                } else {
                    Logger.d(LOG_TAG, "Location service is not enabled. Ask user to enable it from settings.")
                    displayGPSAlert()
                }
            }
        } else {
            Logger.d(LOG_TAG, "Location service doesn't need to be checked, opening OptWifiMeasureFragment")
            // Open the measure and scan fragment
            (activity as? IOptimizeHomeActivity)?.openFragWifiMeasure()
        }
    }

    /**
     * Cancels any earlier GPS alert first, so repeated taps leave one dialog. The positive button
     * opens the system location source settings screen, and Cancel only closes the dialog.
     */
    private fun displayGPSAlert() {
        activity?.runOnUiThread(Runnable {
            if (mGPSAlertDialog != null) {
                mGPSAlertDialog!!.cancel()
            }
            mGPSAlertDialog = AlertDialog.Builder(activity!!)
                    .setTitle(R.string.gps_not_enabled)
                    .setMessage(R.string.open_location_settings)
                    .setNegativeButton(R.string.common_cancel
                    ) { dialog, id -> dialog.cancel() }
                    .setPositiveButton(R.string.common_activate) { dialog, id -> startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS")) }
                    .setCancelable(false).create()
            if (mGPSAlertDialog != null) {
                mGPSAlertDialog!!.show()
            }
        })
    }


    companion object {

        /**
         * Tag for every log line of this class, set to the fully qualified class name.
         */
        val LOG_TAG = OptimizeHomeWifiTileFragment::class.java.name
    }


}
