/*
 * Runs checks on the box's Wi-Fi configuration before a repeater is installed or repositioned,
 * then decides whether the user may go on. onResume submits three requests through mLivebox: Wi-Fi
 * infos feed the WPS and hidden-SSID checks, channel info feeds the automatic-channel check, and a
 * two-step NaStaMonitor query sets roamInfoDone. It also starts a device-list refresh and a
 * three-minute timeout. Every callback stores its result and calls checkIfReadyToGo, which waits
 * for all four results and then shows error labels, lists connected devices the user must turn
 * off, or opens the next screen. The shared flags refreshedAllowed, timeoutTriggered and
 * hnidCheckNeeded decide which later callbacks can still move the flow forward.
 */
package com.orange.mylivebox.fr.gui.wifirepeater

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Pair
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdDeviceInternal
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiChannelInfoList
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.NPALinearLayoutManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.mylivebox.fr.utils.afterMeasured
import com.orange.tools.logger.Logger
import javax.inject.Inject

class CheckWiFiConfigActivity : AbstractWiFiRepeaterActivity() {

    /**
     * Set by the device listener once deviceDetection reports a refreshed list. checkIfReadyToGo
     * leaves through the no-device branch only after this is true, so that branch waits for at
     * least one refresh.
     */
    private var hnidListRefreshed = false

    override val screenReference: String = "REP_412"

    override val trackingPage: TrackingPage = TrackingPage.SMARTWIFI_INSTALL_INTRO_CHECK

    /**
     * AWAITING marks a check whose request has not answered yet. checkIfReadyToGo waits while any
     * check is AWAITING and treats every other final value except KO as passing.
     */
    enum class ResCheck {
        AWAITING, OK, KO, UNKNOWN
    }


    @Inject lateinit var appConfiguration: IGrdConfiguration

    internal val handler = Handler()
    /**
     * Stays false until all checks pass. While it is false, a device-list refresh only records
     * hnidListRefreshed and does not re-run checkIfReadyToGo. The timeout, a technical error or a
     * failed check sets it back to false.
     */
    var refreshedAllowed = false
    /**
     * Becomes true after the timeout, a technical error or a failed check. It makes displayTimeout
     * a no-op and turns button 0 into a jump to the home page instead of a back press.
     */
    var timeoutTriggered = false
    /**
     * Kept apart from handler so that onPause can drop the pending timeout with
     * removeCallbacksAndMessages(null) without touching the posts made by redraw.
     */
    private val delayHandler = Handler()
    /**
     * Acts as the fourth check. It becomes true once the NaStaMonitor sequence ends, whether the
     * answer is positive or negative, the request fails, or the request cannot be sent.
     */
    private var roamInfoDone = false
    private var mLivebox: ILivebox? = null

    /**
     * These three results are reset to AWAITING on each launchChecks and are filled by the request
     * callbacks.
     */
    private var mResCheck5WPS: ResCheck = ResCheck.AWAITING
    private var mResCheck6SSIDHidden: ResCheck = ResCheck.AWAITING
    private var mResCheck7Auto: ResCheck = ResCheck.AWAITING

    internal lateinit var hnidRecyclerAdapter: HnidListAdapter
    /**
     * recyclerHnidList is the list handed to the adapter at construction, so it is cleared and
     * refilled in place. hnidList is the working list that updateHnidList rebuilds.
     */
    private val recyclerHnidList = ArrayList<GrdDeviceInternal>()
    private val hnidList = ArrayList<GrdDeviceInternal>()
    /**
     * Button 2 clears this flag, so checkIfReadyToGo skips the device list and proceeds once the
     * device list has refreshed.
     */
    private var hnidCheckNeeded = true

    @Inject lateinit var mConnectivity : ILiveboxConnectivityManager
    @Inject lateinit var deviceDetection: IDeviceDetection


    /**
     * Only the list-refresh event drives this screen. Every other callback is a no-op, and
     * needsTraffic answers false.
     */
    private val deviceDetectionListener: DeviceDetectionListener = object : DeviceDetectionListener {
        override fun onDevicesListRefreshed() {
            Logger.d(LOG_TAG, "FMA: Device list refreshed")
            hnidListRefreshed = true
            // Before the checks pass, a refresh only sets the flag. Afterwards each refresh
            // rebuilds the device list through checkIfReadyToGo, so a device the user has turned
            // off drops out of the list.
            if (refreshedAllowed) {
                checkIfReadyToGo()
            }
        }

        override fun needsTraffic() = false
        override fun onDeviceArrived(newDevice: IGrdDevice) = Unit
        override fun onDeviceLeft(leftDevice: IGrdDevice) = Unit
        override fun onDevicesListInconsistent() = Unit
        override fun onDevicesRestrictionsRefreshed() = Unit
        override fun onDeviceRemoved(removedDevice: IGrdDevice) = Unit
        override fun onDeviceChanged(updatedDevice: IGrdDevice) = Unit
        override fun onGetCartographyFinished() = Unit
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter is created first because the layout setup, the afterMeasured block and the
        // button listener below all use it.
        hnidRecyclerAdapter = HnidListAdapter(this, recyclerHnidList)

        initLayoutAndActionbar(R.layout.wifi_repeater_install_check_config)
        setTitle(R.string.wifi_repeater_check_conf__title)

        hnidRecyclerAdapter.debugModeOn = appConfiguration.isInEasterEggMode()
        // The repositioning flag lives in the shared WifiRepeaterConf, where later screens can
        // read it. The autostart label text differs between repositioning and a first install.
        if(isAlreadyInstalled) {
            hnidRecyclerAdapter.autostartTextId = R.string.wifi_repeater_check_conf__autostart_label
            WifiRepeaterConf.repositioning = true
        }else{
            hnidRecyclerAdapter.autostartTextId = R.string.wifi_repeater_check_conf__autostartinstall_label
        }

        //Set recycler view
        val repeaterRecyclerView = findViewById<RecyclerView>(R.id.wifi_repeater_check_param__recyclerview)
        repeaterRecyclerView.setHasFixedSize(true)
        val layoutManager = NPALinearLayoutManager(this)
        repeaterRecyclerView.layoutManager = layoutManager
        repeaterRecyclerView.adapter = hnidRecyclerAdapter

        // The block reads the recycler's measured height, hands it to the adapter, and then
        // refreshes every row.
        findViewById<RecyclerView>(R.id.wifi_repeater_check_param__recyclerview).afterMeasured {
            hnidRecyclerAdapter.recyclerViewHeight = findViewById<RecyclerView>(R.id.wifi_repeater_check_param__recyclerview).height
            hnidRecyclerAdapter.notifyDataSetChanged()
        }


        hnidRecyclerAdapter.buttonClickListener = object : HnidListAdapter.ButtonClickListener {
            override fun onClick(buttonId: Int) {
                Logger.d(LOG_TAG, "FMA: Click button: $buttonId")
                when (buttonId) {
                    // back, or home page once the checks have ended in error
                    0 -> {
                        if (timeoutTriggered) {
                            goToHomePage()
                        }else {
                            onBackPressed()
                        }
                    }
                    // next step
                    1 -> goToNextActivity()
                    // go on without checking the hnid devices
                    2 -> {
                        hnidCheckNeeded = false
                        checkIfReadyToGo()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The listener is registered before the refresh is requested, so the refresh's completion
        // callback reaches it.
        deviceDetection.addListener(deviceDetectionListener)
        deviceDetection.refreshDevicesList()

        WifiRepeaterConf.turnedOffDevices.clear()
        // Each resume restarts the checks and a 180000 ms (three-minute) countdown. onPause
        // cancels the countdown, so leaving and coming back starts a fresh one.
        launchChecks()
        delayHandler.postDelayed({ displayTimeout() }, 180000)
    }

    override fun onPause() {
        super.onPause()
        // Requests already in flight are not cancelled here, so their callbacks may still call
        // checkIfReadyToGo after the screen has paused.
        deviceDetection.removeListener(deviceDetectionListener)
        delayHandler.removeCallbacksAndMessages(null)
    }

    /**
     * runOnUiThread lets request callbacks call this from any thread. The second
     * notifyDataSetChanged is posted on handler, which was created on the main thread during
     * construction, so it runs on a later pass of the main looper.
     */
    private fun redraw(){
        runOnUiThread{
            hnidRecyclerAdapter.notifyDataSetChanged()
            handler.post{
                hnidRecyclerAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Rebuilds hnidList and WifiRepeaterConf.initialRepeaterList from deviceDetection.devices.
     * Each device is cast to GrdDeviceInternal, and its name is taken as non-null. Disconnected
     * devices are ignored. A connected device whose MAC equals deviceIdToReposition is listed even
     * if it is a repeater. Other connected HNID Wi-Fi devices that are not repeaters are listed.
     * Connected repeaters go into initialRepeaterList by MAC instead. Example: a connected
     * repeater that is being repositioned lands in hnidList, not in initialRepeaterList.
     */
    private fun updateHnidList(){
        hnidList.clear()
        WifiRepeaterConf.initialRepeaterList.clear()
        val devices = deviceDetection.devices

        val tmpList : ArrayList<GrdDeviceInternal> = ArrayList()

        if (devices.isNotEmpty()) {
            devices.forEach {tmpList.add(GrdDeviceInternal(this, it as GrdDeviceInternal)) }
            // sortedBy returns a new list ordered by lower-cased name, so devices are added in
            // alphabetical order and tmpList itself is left unsorted.
            tmpList.sortedBy { it.name!!.toLowerCase() }.forEach {
                if(it.macAddress == WifiRepeaterConf.deviceIdToReposition && it.isConnected){
                    hnidList.add(it)
                }else{
                    if (it.type.isHnidWifi() && !it.type.isOrangeWifiRepeater() && it.isConnected) {
                        hnidList.add(it)
                    }else {
                        if (it.isConnected && it.type.isOrangeWifiRepeater()) {
                            WifiRepeaterConf.initialRepeaterList.add(it.macAddress)
                        }
                    }
                }
            }

            Logger.d(LOG_TAG, "FMA: Number of NON ssw devices: "+hnidList.size)
            Logger.d(LOG_TAG, "FMA: Number of ssw devices: "+WifiRepeaterConf.initialRepeaterList.size)
        }
    }

    /**
     * ManualPositioningActivity is chosen only when roam info is unavailable and at least one
     * repeater is already connected. Every other case goes to StandWithinTargetAreaActivity.
     * Example: roamInfoAvailable false with one MAC in initialRepeaterList gives manual
     * positioning. finish() removes this screen from the back stack.
     */
    private fun goToNextActivity(){
        Logger.d(LOG_TAG, "FMA: GO TO NEXT ACTIVITY")
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_OK)
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_OK_TO_INSTALL)
        startActivity(if(!WifiRepeaterConf.roamInfoAvailable && !WifiRepeaterConf.initialRepeaterList.isEmpty()) Intent(this, ManualPositioningActivity::class.java) else Intent(this, StandWithinTargetAreaActivity::class.java))
        finish()
    }

    /**
     * Puts the screen in its terminal error state. Setting timeoutTriggered makes a later timeout
     * do nothing and sends button 0 to the home page. Both request paths can call this.
     */
    private fun displayTechnicalError(){
        deviceDetection.removeListener(deviceDetectionListener)
        refreshedAllowed = false
        timeoutTriggered = true
        resetHeaderAndFooter()
        hnidRecyclerAdapter.errorLabelVisible = true
        hnidRecyclerAdapter.spinnerVisible = false
        redraw()
    }

    /**
     * Launch Checks
     */
    private fun launchChecks(){
        // The box is fetched again on every resume. A null box shows the technical error and no
        // request is sent.
        mLivebox = mConnectivity.getLivebox()
        if (mLivebox != null) {
            mResCheck5WPS = ResCheck.AWAITING
            mResCheck6SSIDHidden = ResCheck.AWAITING
            mResCheck7Auto = ResCheck.AWAITING
            roamInfoDone = false
            launchChecksOnWiFiInfo()
            launchChecksOnWiFiChannelInfo()
            // roamInfoAvailable is cleared before the NaStaMonitor chain starts, so only a fully
            // positive chain can set it true for this run.
            WifiRepeaterConf.roamInfoAvailable = false
            getNaStaMonitor(NA_STA_MONITOR_ENABLE)
            Logger.d(LOG_TAG, "FMA: Tests launched")
        }else{
            Log.w(LOG_TAG, "Failed retrieving Livebox, check Wi-Fi config canceled")
            displayTechnicalError()
        }
    }

    /**
     * Hides every label and section, and callers then show only what their state needs. The
     * spinner, button label and autostartContainerVisible are left unchanged.
     */
    private fun resetHeaderAndFooter(){
        hnidRecyclerAdapter.checkLabelVisible = false
        hnidRecyclerAdapter.errorTurnOffDeviceLabelVisible = false
        hnidRecyclerAdapter.errorWpsLabelVisible = false
        hnidRecyclerAdapter.errorSsidLabelVisible = false
        hnidRecyclerAdapter.errorRadioChannelLabelVisible = false
        hnidRecyclerAdapter.errorLabelVisible = false
        hnidRecyclerAdapter.deviceListLabelVisible = false
        hnidRecyclerAdapter.spacerVisible = false
        hnidRecyclerAdapter.autostartLabelVisible = false
    }

    /**
     * The guard makes this a no-op once any terminal state is reached, including an earlier error.
     * The timeout is presented as the turn-off-devices error with a close button label.
     */
    private fun displayTimeout(){
        Logger.d(LOG_TAG, "FMA: Time out !")
        if(timeoutTriggered){
            return
        }
        mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_ERROR_HNIDS_ON)
        timeoutTriggered = true
        refreshedAllowed = false
        deviceDetection.removeListener(deviceDetectionListener)
        resetHeaderAndFooter()
        hnidRecyclerAdapter.errorTurnOffDeviceLabelVisible = true
        hnidRecyclerAdapter.spinnerVisible = false
        hnidRecyclerAdapter.spacerVisible = true
        hnidRecyclerAdapter.buttonLabel = R.string.wifi_repeater_check_conf__close_button_label
        redraw()
    }

    private fun checkIfReadyToGo(){
        // Every callback calls this method, so the result that arrives last drives the decision.
        // While any check is AWAITING or the roam query is unfinished, nothing happens.
        if(mResCheck5WPS == ResCheck.AWAITING || mResCheck6SSIDHidden == ResCheck.AWAITING || mResCheck7Auto == ResCheck.AWAITING || !roamInfoDone){
            Logger.d(LOG_TAG, "FMA: One of the tests still in awaiting state")
        }else if(mResCheck5WPS != ResCheck.KO && mResCheck6SSIDHidden != ResCheck.KO && mResCheck7Auto != ResCheck.KO){
            Logger.d(LOG_TAG, "FMA: All tests passed, checking hnid in LAN")
            // From here on, each device-list refresh re-enters this branch and rebuilds the list.
            refreshedAllowed = true
            updateHnidList()
            // The device list is shown only when a connected device must be turned off and the
            // user has not chosen to skip with button 2.
            if(hnidList.size > 0 && hnidCheckNeeded){
                val extras = Bundle()
                extras.putInt(TrackingParam.SMARTWIFI_NB_HNIDS_TO_TURN_OFF.toString(), hnidList.size)

                // The tracked value depends on isAlreadyInstalled, which separates repositioning
                // from a first install.
                if (isAlreadyInstalled) {
                    extras.putString(TrackingParam.WIFI_REPEATER_INSTALL_OR_REPOS.toString(), "reposi")
                } else {
                    extras.putString(TrackingParam.WIFI_REPEATER_INSTALL_OR_REPOS.toString(), "instal")
                }

                mTrackingManager.track(TrackingPage.SMARTWIFI_REP_MODEREP_CHECK_TURN_OFF_HNIDS, extras)
                resetHeaderAndFooter()
                // The list is refilled in place because the adapter holds this same list instance.
                recyclerHnidList.clear()
                hnidRecyclerAdapter.deviceListLabelVisible = true
                hnidRecyclerAdapter.spacerVisible = true
                hnidRecyclerAdapter.spinnerVisible = true
                hnidRecyclerAdapter.autostartLabelVisible = true
                hnidRecyclerAdapter.autostartContainerVisible = true
                hnidList.forEach {
                    recyclerHnidList.add(it)
                }

                // turnedOffDevices gets two entries per device (name, then MAC), so its size is
                // halved to compare device counts. Example: after filling it for 2
                // devices it holds 4 entries, so a later pass rebuilds it only if more than 2
                // devices are listed. onResume empties it, so the first pass with a non-empty list
                // always fills it.
                if(hnidList.size > WifiRepeaterConf.turnedOffDevices.size / 2) {
                    WifiRepeaterConf.turnedOffDevices.clear()
                    Logger.d(LOG_TAG, "FMA: Clearing turned off list")
                    hnidList.forEach {
                        // The device being repositioned stays visible in the list but is never
                        // recorded as a device to turn off.
                        if(it.macAddress != WifiRepeaterConf.deviceIdToReposition) {
                            Logger.d(LOG_TAG, "FMA: Adding into turned off list: " + it.name)
                            WifiRepeaterConf.turnedOffDevices.add(it.name!!)
                            WifiRepeaterConf.turnedOffDevices.add(it.macAddress)
                        }
                    }
                }
                redraw()
            }else{
                // When no device needs turning off, or the user skipped, the flow proceeds only
                // after at least one refresh. Otherwise the listener re-enters here when the
                // refresh arrives, since refreshedAllowed is now true.
                if(hnidListRefreshed) {
                    goToNextActivity()
                }
            }
            Logger.d(LOG_TAG, "FMA: Waiting for hnid list to refresh")
        }else{
            // Each failed check shows its own label and adds its own key to one tracking event.
            // The screen then enters the terminal state, where the listener is removed and the
            // timeout is ignored.
            val extras = Bundle()
            Logger.d(LOG_TAG, "FMA: One of the tests failed")
            resetHeaderAndFooter()
            if(mResCheck5WPS == ResCheck.KO) {
                hnidRecyclerAdapter.errorWpsLabelVisible = true
                Logger.d(LOG_TAG, "FMA: WPS test failed")
                extras.putString("Error1", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_WPS_OFF.toString())
            }
            if(mResCheck7Auto == ResCheck.KO) {
                hnidRecyclerAdapter.errorRadioChannelLabelVisible = true
                Logger.d(LOG_TAG, "FMA: Channel auto test failed")
                extras.putString("Error3", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_CHANNEL_AUTO_OFF.toString())
            }
            if(mResCheck6SSIDHidden == ResCheck.KO) {
                hnidRecyclerAdapter.errorSsidLabelVisible = true
                Logger.d(LOG_TAG, "FMA: visible SSID test failed")
                extras.putString("Error2", TrackingParam.SMARTWIFI_INTRO_CHECK_ERROR_SSID_HIDDEN.toString())
            }
            mTrackingManager.trackEvent(TrackingEvent.SMARTWIFI_INTRO_CHECK_ERROR_INTRO_VERIF.toString(),
                                                                        extras)
            hnidRecyclerAdapter.spinnerVisible = false
            refreshedAllowed = false
            deviceDetection.removeListener(deviceDetectionListener)
            timeoutTriggered = true
            redraw()
        }
    }

    /**
     * One request feeds two checks, WPS and hidden SSID. A successful answer with a null result
     * sets neither check, so both stay AWAITING until the timeout fires.
     */
    private fun launchChecksOnWiFiInfo(){
        // getLiveboxWifiInfoRequest
        val getLiveboxWifiInfoRequest : ILiveboxRequest<LiveboxWifiInfosList> = mLivebox!!.wiFiInfos
        getLiveboxWifiInfoRequest.setPriority(2)
        getLiveboxWifiInfoRequest.setListener(object : ILiveboxRequestListener<LiveboxWifiInfosList> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWifiInfosList>,
                                                      newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                if (request.isFinished) {
                    if (request.hasSucceeded()) {
                        if (request.result != null) {
                            Logger.d(LOG_TAG, "getLiveboxWifiInfoRequest succeeded, launching checks")
                            mResCheck5WPS = checkWPSISActivated(request.result)
                            mResCheck6SSIDHidden = checkSSIDNotHidden(request.result)
                            checkIfReadyToGo()
                        }
                    } else {
                        Logger.d(LOG_TAG, "getLiveboxWifiInfoRequest failed")
                        displayTechnicalError()
                    }
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiInfosList>, progression: Int) {}
        })

        // && short-circuits, so the request is submitted only if isReady is true. A request that
        // cannot be sent shows the technical error at once.
        if (getLiveboxWifiInfoRequest.isReady && mLivebox!!.submitRequest(getLiveboxWifiInfoRequest)) {
            Logger.i(LOG_TAG, "request getLiveboxWifiInfoRequest sent")
        } else {
            Logger.i(LOG_TAG, "request getLiveboxWifiInfoRequest could not be sent")
            displayTechnicalError()
        }

    }

    /**
     * Launch Checks 7 Auto
     */
    private fun launchChecksOnWiFiChannelInfo(){
        // This request feeds only mResCheck7Auto. A failed request ends the flow with the
        // technical error, as for the Wi-Fi info request.
        val wifiChannelInfoRequest : ILiveboxRequest<LiveboxWifiChannelInfoList> = mLivebox!!.wiFiChannelInfo
        wifiChannelInfoRequest.setPriority(2)
        wifiChannelInfoRequest.setListener(object : ILiveboxRequestListener<LiveboxWifiChannelInfoList> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWifiChannelInfoList>,
                                                      newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                if (request.isFinished) {
                    if (request.hasSucceeded()) {
                        if (request.result != null) {
                            Logger.d(LOG_TAG, "wifiChannelInfoRequest succeeded, launching checks")
                            mResCheck7Auto = checkChannelAuto(request.result)
                            checkIfReadyToGo()
                        }
                    } else {
                        Logger.d(LOG_TAG, "wifiChannelInfoRequest failed")
                        displayTechnicalError()
                    }
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiChannelInfoList>, progression: Int) {}
        })

        if (wifiChannelInfoRequest.isReady && mLivebox!!.submitRequest(wifiChannelInfoRequest)) {
            Logger.i(LOG_TAG, "request wifiChannelInfoRequest sent")
        } else {
            Logger.i(LOG_TAG, "request wifiChannelInfoRequest could not be sent")
            displayTechnicalError()
        }

    }

    /**
     * Check 5 WPS
     */
    private fun checkWPSISActivated(parWifiInfosList: LiveboxWifiInfosList?): ResCheck {
        Logger.d(LOG_TAG, "entering")
        var toReturn = ResCheck.OK
        if (parWifiInfosList?.allWifiInfos != null){
            for (wifiInfo in parWifiInfosList.allWifiInfos!!){
                if (!wifiInfo.isWPSEnabled){
                    //au moins un wifi est off donc on s'arrete est on répond KO
                    Log.w(LOG_TAG, "Found a Wi-Fi with WPS disabled. ")
                    toReturn = ResCheck.KO
                    break
                }
            }
        }

        Logger.w(LOG_TAG, "Check finished, returning = $toReturn")
        return toReturn
    }

    /**
     * Check Wifi Visible (SSID not Hidden)
     */
    private fun checkSSIDNotHidden(parWifiInfosList: LiveboxWifiInfosList?): ResCheck {
        Logger.d(LOG_TAG, "entering")
        var toReturn = ResCheck.OK
        if (parWifiInfosList?.allWifiInfos != null){
            for (wifiInfo in parWifiInfosList.allWifiInfos!!){
                if (wifiInfo.isHidden){
                    //au moins un est en hidden et donc KO
                    Log.w(LOG_TAG, "Found a Wi-Fi with SSID Hidden . ")
                    toReturn = ResCheck.KO
                    break
                }
            }
        }

        Logger.w(LOG_TAG, "Check finished, returning = $toReturn")
        return toReturn
    }

    /**
     * Check Wifi channel auto selection
     */
    private fun checkChannelAuto(parWifiInfosList: LiveboxWifiChannelInfoList?): ResCheck {
        Logger.d(LOG_TAG, "entering")
        var toReturn = ResCheck.OK

        if (parWifiInfosList?.allWifiChannelInfos != null){
            for (wifiChannelInfo in parWifiInfosList.allWifiChannelInfos!!){
                if (!wifiChannelInfo.isAutoSelectionEnabled){
                    //au moins un n'est pas en auto et donc KO
                    Log.w(LOG_TAG, "Found a Wi-Fi with channel not in auto mode. ")
                    toReturn = ResCheck.KO
                    break
                }
            }
        }
        Logger.w(LOG_TAG, "Check finished, returning = $toReturn")
        return toReturn
    }

    /**
     * Process NaStaMonitor response
     */
    private fun processNaStaMonitorResponse(param : String, response : Pair<Boolean, Boolean>){
        if(response.first == true && response.second == true){
            if(param == NA_STA_MONITOR_ENABLE){
                getNaStaMonitor(NA_STA_MONITOR_RSSI_EVENTING_ENABLE)
            }else{
                // roam information is available on this Livebox
                WifiRepeaterConf.roamInfoAvailable = true
                Logger.d(LOG_TAG,"FMA: RoamInfo AVAILABLE !")
                roamInfoDone = true
                checkIfReadyToGo()
            }
        }else{
            roamInfoDone = true
            checkIfReadyToGo()
        }
    }

    /**
     * Request the naStaMonitor state for the given parameter
     */
    private fun getNaStaMonitor(param : String){
        // Unlike the other two requests, a failed or unsent NaStaMonitor request does not show an
        // error. It only ends the sequence with roam info unavailable. A successful answer with a
        // null result leaves roamInfoDone false.
        val getNAStaMonitorListCHangesRequest: ILiveboxRequest<Pair<Boolean, Boolean>> = mLivebox!!.getNaStaMonitor(param)
        getNAStaMonitorListCHangesRequest.setPriority(2)
        getNAStaMonitorListCHangesRequest.setListener(object : ILiveboxRequestListener<Pair<Boolean, Boolean>> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Pair<Boolean, Boolean>>,
                                                      newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                if (request.isFinished) {

                    if (request.hasSucceeded()) {
                        if (request.result != null) {
                            Logger.d(LOG_TAG,"FMA:" + request.result.toString())
                            processNaStaMonitorResponse(param, request.result)
                        }
                    } else {
                        Logger.d(LOG_TAG,"getNaStaMonitor failed")
                        roamInfoDone = true
                        checkIfReadyToGo()
                    }

                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Pair<Boolean, Boolean>>, progression: Int) {
            }
        })

        // As with the other requests, submitRequest is called only when isReady() is true. A send
        // failure ends the roam query here.
        if (getNAStaMonitorListCHangesRequest.isReady() && mLivebox!!.submitRequest(getNAStaMonitorListCHangesRequest)) {
            Logger.i(LOG_TAG, "request getNaStaMonitor sent with param $param")
        } else {
            Logger.i(LOG_TAG, "request getNaStaMonitor could not be sent")
            roamInfoDone = true
            checkIfReadyToGo()
        }
    }

    companion object {
        /**
         * These parameter names are passed to getNaStaMonitor, and processNaStaMonitorResponse
         * compares against the first one to tell which step has answered.
         */
        const val NA_STA_MONITOR_ENABLE = "NaStaMonitor.Enable"
        const val NA_STA_MONITOR_RSSI_EVENTING_ENABLE = "NaStaMonitor.RssiEventing.Enable"
        private val LOG_TAG = CheckWiFiConfigActivity::class.java.name
    }
}
