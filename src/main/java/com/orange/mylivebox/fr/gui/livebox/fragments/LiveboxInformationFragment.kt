/*
 * Shows a detail screen for the currently connected box: its model, manufacturer and firmware
 * version, plus the SSIDs of its 2.4 GHz and 5 GHz Wi-Fi networks when the box splits them. Once
 * the view exists, fetchValues fills the model fields from identity data and then submits
 * asynchronous requests through the injected connectivity manager. Each request's listener updates
 * views through the UI thread and removes its request from mRunningRequests. That list drives the
 * host's progress indicator, which is shown while the list is non-empty, and onStop cancels and
 * empties it. The Wi-Fi path chains a split-status request into a Wi-Fi info request, or reuses
 * info the activity already holds.
 */
package com.orange.mylivebox.fr.gui.livebox.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.identity.IIdentity
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.LiveboxDeviceInfo
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfos
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.livebox.ILiveboxDetailsInterface
import com.orange.mylivebox.fr.gui.livebox.LiveboxDetailsActivity
import com.orange.tools.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject

class LiveboxInformationFragment : AbstractToothpickFragment() {

    /**
     * Host activity, typed so its progress and screen-reference methods can be called; null
     * outside onAttach..onDetach, so every use goes through ?. and callbacks arriving after detach
     * do nothing.
     */
    private var mActivity: LiveboxDetailsActivity? = null

    /**
     * Requests submitted and not yet finished. Copy-on-write, so listener callbacks can remove
     * entries while onStop iterates; its emptiness is what isDataInitialized reports.
     */
    private val mRunningRequests = CopyOnWriteArrayList<ILiveboxRequest<*>>()

    @Inject
    lateinit var mConnectivity: ILiveboxConnectivityManager

    @Inject
    lateinit var mIdentity: IIdentity

    /*
     * Fragment lifecycle
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.livebox_details_livebox_sub_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blank the model and firmware fields so no layout placeholder shows before
        // getLiveboxModel fills them.
        requireView().findViewById<TextView?>(R.id.livebox_details__model__value)?.text = ""
        requireView().findViewById<TextView?>(R.id.livebox_details__firmware__label)?.text = ""
        // Fetching must come after the view exists, because getLiveboxModel calls
        // updateModelAndVersion, which uses requireView synchronously.
        fetchValues()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            // The cast ties this fragment to its host; any other activity fails fast here with a
            // ClassCastException carrying the activity's description.
            mActivity = activity as LiveboxDetailsActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must extend AbstractGrdToothpickFragmentActivity")
        }
    }

    override fun onDetach() {
        // Cleared so request callbacks arriving after detach skip their UI work instead of
        // reaching a stale activity.
        mActivity = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        mActivity?.showScreenRef(SCREEN_REF)
    }

    override fun onStop() {
        // Cancel every request still in flight so no callback updates this screen after it stops;
        // within this class fetchValues is only called from onViewCreated, so a plain restart does
        // not refetch.
        for (request in mRunningRequests) {
            request.cancel()
        }
        mRunningRequests.clear()
        super.onStop()
    }

    fun fetchValues() {
        // Without a current box nothing is requested and the list stays empty, so
        // isDataInitialized reports true.
        val cLivebox = mConnectivity.livebox
        if (cLivebox != null) {
            // Both calls only queue asynchronous requests, so their results can arrive in either
            // order.
            getLiveboxWiFiConfiguration()
            getLiveboxModel()
        } else {
            Logger.v(LOG_TAG, "No current Livebox")
        }
    }

    /**
     * True when nothing is in flight, which includes requests that were never tracked because they
     * were not ready or were rejected. Example: model and split-status submitted gives size 2 and
     * false; after both finish the size is 0 and the result is true.
     */
    fun isDataInitialized(): Boolean = mRunningRequests.isEmpty()

    internal fun updateProgressionDisplay() {
        // Posted to the UI thread because request listeners call it; isAdded skips the update once
        // the fragment has left its host. Progress is displayed while any request is pending.
        mActivity?.runOnUiThread {
            if(isAdded) {
                mActivity?.displayProgression(!isDataInitialized())
            }
        }
    }

    /*
     * Livebox model and Firmware version
     */
    private fun getLiveboxModel() {
        // Try get local info:
        var parTypeStr = ""
        var liveboxManufacturer = ""
        var liveboxSoftwareVersion = ""

        // Fill the fields right away from identity data so the screen is not blank while the live
        // request runs; missing fields become empty strings.
        val cLiveboxInfo = mIdentity.liveboxInfo
        if(cLiveboxInfo != null) {
            liveboxManufacturer = cLiveboxInfo.manufacturer ?: ""
            parTypeStr = convertLiveboxTypeToString(cLiveboxInfo.type, mActivity)
            liveboxSoftwareVersion = cLiveboxInfo.softwareVersion ?: ""
        }

        updateModelAndVersion(parTypeStr, liveboxManufacturer, liveboxSoftwareVersion)

        // Try and fetch latest values from live Livebox
        val livebox = mConnectivity.livebox ?: return

        // Fetch fresh information
        val deviceInfo = livebox.deviceInfo
        deviceInfo.setListener(object : ILiveboxRequestListener<LiveboxDeviceInfo> {
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxDeviceInfo>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                // Only finished requests are handled and intermediate status changes are ignored.
                // The type shown comes from the live connection, while manufacturer and version
                // come from the result.
                if (request.isFinished) {
                    if (request.hasSucceeded()) {
                        val result = request.result
                        if (result != null) {
                            mActivity?.runOnUiThread {
                                val parTypeStr = convertLiveboxTypeToString(livebox.type, mActivity)
                                val liveboxManufacturer = result.manufacturer ?: ""
                                val liveboxSoftwareVersion = result.softwareVersion ?: ""
                                updateModelAndVersion(parTypeStr, liveboxManufacturer, liveboxSoftwareVersion)
                            }
                        } else {
                            Logger.d(LOG_TAG, "DeviceInfo request result is null")
                        }
                    } else {
                        Logger.d(LOG_TAG, "DeviceInfo request failed")
                    }

                    // Removed whatever the outcome, so the progress indicator clears even after a
                    // failure or a null result.
                    mRunningRequests.remove(request)
                    updateProgressionDisplay()
                }
            }

            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxDeviceInfo>, progression: Int) {}
        })

        // isReady is checked first, so submitRequest is only attempted for a ready request. Only a
        // submitted request is tracked, because an untracked one would otherwise keep the progress
        // indicator on forever.
        if (deviceInfo.isReady && livebox.submitRequest(deviceInfo)) {
            Logger.i(LOG_TAG, "DeviceInfo request sent")
            mRunningRequests.add(deviceInfo)
            updateProgressionDisplay()
        } else {
            Logger.i(LOG_TAG, "DeviceInfo request could not be sent")
        }
    }

    /**
     * Called from getLiveboxModel on the calling thread and from the device-info listener via
     * runOnUiThread, and it needs the view to exist. Each container's content description is built
     * as "label, value", e.g. "<model label>, <model value>", so accessibility services read both
     * together.
     */
    internal fun updateModelAndVersion(liveboxType: String, liveboxManufacturer: String, liveboxSoftwareVersion: String) {
        // The model string is a formatted resource taking the type label and then the
        // manufacturer; either may be empty when nothing is known.
        requireView().findViewById<TextView?>(R.id.livebox_details__model__value)?.text = getString(R.string.livebox_details__model_value__label, liveboxType, liveboxManufacturer)

        requireView().findViewById<LinearLayout?>(R.id.livebox_details__model_container)?.apply {
            contentDescription = String.format("%s, %s", getString(R.string.livebox_details__model__label),
                    requireView().findViewById<TextView?>(R.id.livebox_details__model__value)?.text.toString())
        }

        requireView().findViewById<TextView?>(R.id.livebox_details__firmware__label)?.text = liveboxSoftwareVersion

        requireView().findViewById<LinearLayout?>(R.id.livebox_details__firmware_container)?.apply {
            contentDescription = String.format("%s, %s", getString(R.string.livebox_details__firmware__label),
                    requireView().findViewById<TextView?>(R.id.livebox_details__firmware__label)?.text.toString())
        }
    }

    /*
     * Wi-Fi infos
     */
    private fun getLiveboxWiFiConfiguration() {
        // Try and fetch latest values from live Livebox
        val livebox = mConnectivity.livebox

        // A box without split Wi-Fi settings gets no request, and the whole Wi-Fi section is
        // hidden.
        if (livebox != null && livebox.capabilities.hasWifiSettingsSplitting()) {
            // Request splitstatus to determine if two SSIDs are visible
            val liveboxSsidRequest = livebox.splitWifiStatus
            liveboxSsidRequest.setListener(object : ILiveboxRequestListener<SplitWifiStatus> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<SplitWifiStatus>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        if (request.hasSucceeded()) {
                            // Only the SPLITED result leads to showing SSIDs; any other result, or
                            // a failed request, hides the section.
                            if (request.result === SplitWifiStatus.SPLITED) {
                                // Get 2 WiFiInfos
                                getLiveboxWifiInfos()
                            } else {
                                activateDoubleWiFiInfosOnUiThread(false)
                            }
                        } else {
                            activateDoubleWiFiInfosOnUiThread(false)
                        }

                        // Removed after getLiveboxWifiInfos has run, so when that call submits the
                        // follow-up request, the list never empties in between and the progress
                        // indicator does not briefly switch off.
                        mRunningRequests.remove(request)
                        updateProgressionDisplay()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<SplitWifiStatus>, progression: Int) {}
            })

            if (liveboxSsidRequest.isReady && livebox.submitRequest(liveboxSsidRequest)) {
                Logger.i(LOG_TAG, "liveboxSsidRequest sent")
                mRunningRequests.add(liveboxSsidRequest)
                updateProgressionDisplay()
            } else {
                Logger.i(LOG_TAG, "liveboxSsidRequest could not be sent")
            }
        } else {
            Logger.v(LOG_TAG, "no capability for double wifi configuration")
            activateDoubleWiFiInfosOnUiThread(false)
        }
    }

    private fun getLiveboxWifiInfos() {

        var liveboxSSID: LiveboxWifiInfosList? = null
        // Info that the host already holds is reused when the host implements
        // ILiveboxDetailsInterface and returns non-null, which avoids a second request.
        when (val lActivity = mActivity) {
            is ILiveboxDetailsInterface -> liveboxSSID = lActivity.getWifiInfos()
        }

        if (liveboxSSID != null) {
            displayWifiInfo(liveboxSSID)
        } else {
            // Request wifiInfos
            val livebox = mConnectivity.livebox ?: return
            val liveboxSsidRequest = livebox.wiFiInfos
            liveboxSsidRequest.setListener(object : ILiveboxRequestListener<LiveboxWifiInfosList> {
                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<LiveboxWifiInfosList>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        if (request.hasSucceeded()) {
                            val result = request.result
                            if (result != null) {
                                displayWifiInfo(result)
                            } else {
                                Logger.d(LOG_TAG, "result is null")
                                activateDoubleWiFiInfosOnUiThread(false)
                            }
                        } else {
                            Logger.d(LOG_TAG, "liveboxSsidRequest failed")
                            activateDoubleWiFiInfosOnUiThread(false)
                        }
                        mRunningRequests.remove(request)
                        updateProgressionDisplay()
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<LiveboxWifiInfosList>, progression: Int) {}
            })

            // Here a request that cannot be sent hides the Wi-Fi section, since no listener will
            // ever run to decide its visibility.
            if (liveboxSsidRequest.isReady && livebox.submitRequest(liveboxSsidRequest)) {
                Logger.i(LOG_TAG, "liveboxSsidRequest sent")
                mRunningRequests.add(liveboxSsidRequest)
                updateProgressionDisplay()
            } else {
                Logger.i(LOG_TAG, "liveboxSsidRequest could not be sent")
                activateDoubleWiFiInfosOnUiThread(false)
            }
        }
    }

    /**
     * May run on a listener's thread; the helpers it calls post their view work to the UI thread.
     * The section is shown first, then each band is filled only if the list has an entry for it,
     * and a missing band leaves its field as it was.
     */
    private fun displayWifiInfo(wifiInfosList: LiveboxWifiInfosList?) {
        wifiInfosList?.let {
            activateDoubleWiFiInfosOnUiThread(true)

            val first2GFrequency = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
            if (first2GFrequency != null) {
                setFirstWiFiInfosOnUiThread(first2GFrequency)
            }

            val second5GFrequency = wifiInfosList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_5GHZ)
            if (second5GFrequency != null) {
                setSecondWiFiInfosOnUiThread(second5GFrequency)
            }

        }
    }

    private fun setFirstWiFiInfosOnUiThread(firstWifi: LiveboxWifiInfos?) {
        // Uses the fragment's own activity rather than mActivity; the isAdded check inside the
        // posted block skips the update if the fragment was removed before it ran.
        activity?.runOnUiThread {
            if(isAdded) {
                requireView().findViewById<TextView?>(R.id.livebox_details__wifi1_ssid__value)?.apply {
                    visibility = View.VISIBLE
                }

                // Only an enabled network shows its SSID; a null or disabled entry shows the
                // disabled string instead.
                if (firstWifi?.isEnabled == true) {
                    requireView().findViewById<TextView?>(R.id.livebox_details__wifi1_ssid__value)?.apply {
                        text = firstWifi.sSID
                    }
                } else {
                    requireView().findViewById<TextView?>(R.id.livebox_details__wifi1_ssid__value)?.apply {
                        setText(R.string.livebox_details__wifi_disabled)
                    }
                }

                // The text is read back from the field so the description matches whichever branch
                // set it.
                requireView().findViewById<LinearLayout?>(R.id.livebox_details__wifi1_container)?.apply {
                    contentDescription = String.format("%s, %s", getString(R.string.livebox_details__wifi_1_label),
                            requireView().findViewById<TextView?>(R.id.livebox_details__wifi1_ssid__value)?.text.toString())
                }
            }
        }
    }

    /**
     * Mirrors setFirstWiFiInfosOnUiThread for the second field set, which displayWifiInfo fills
     * with the 5 GHz entry.
     */
    private fun setSecondWiFiInfosOnUiThread(secondWifi: LiveboxWifiInfos?) {
        activity?.runOnUiThread {
            if(isAdded) {
                requireView().findViewById<TextView?>(R.id.livebox_details__wifi2_ssid__value)?.apply {
                    visibility = View.VISIBLE
                }

                if (secondWifi?.isEnabled == true) {
                    requireView().findViewById<TextView?>(R.id.livebox_details__wifi2_ssid__value)?.let {
                        it.text = secondWifi.sSID
                    }
                } else {
                    requireView().findViewById<TextView?>(R.id.livebox_details__wifi2_ssid__value)?.let {
                        it.setText(R.string.livebox_details__wifi_disabled)
                    }
                }

                requireView().findViewById<LinearLayout?>(R.id.livebox_details__wifi2_container)?.apply {
                    contentDescription = String.format("%s, %s", getString(R.string.livebox_details__wifi_2_label),
                            requireView().findViewById<TextView?>(R.id.livebox_details__wifi2_ssid__value)?.text.toString())
                }
            }
        }
    }

    /**
     * Shows or hides the entire Wi-Fi section; posted to the UI thread because request listeners
     * call it.
     */
    private fun activateDoubleWiFiInfosOnUiThread(doubleWiFiEnabled: Boolean) {
        activity?.runOnUiThread {
            if(isAdded) {
                if (doubleWiFiEnabled) {
                    requireView().findViewById<LinearLayout?>(R.id.livebox_details__wifi_section)?.apply { visibility = View.VISIBLE }
                } else {
                    requireView().findViewById<LinearLayout?>(R.id.livebox_details__wifi_section)?.apply { visibility = View.GONE }
                }
            }
        }
    }

    companion object {

        internal val LOG_TAG = LiveboxInformationFragment::class.java.name
        /**
         * Passed to the host in onResume each time the screen returns to the foreground.
         */
        private val SCREEN_REF = "E_02b"

        /**
         * Maps a box type to its display label. Returns an empty string for a null context, a null
         * type or any type not listed. For example, LIVEBOX_2_STEP_4 and LIVEBOX_2_STEP_5 both
         * yield the livebox_2 label, so step variants share one name.
         */
        fun convertLiveboxTypeToString(parType: ILivebox.LiveboxType?, parContext: Context?): String {
            var parTypeStr = ""
            if (parContext == null) {
                return ""
            }

            if (parType != null) {
                when (parType) {
                    ILivebox.LiveboxType.LIVEBOX_1_SAGEM,
                    ILivebox.LiveboxType.LIVEBOX_1_INVENTEL -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_1__label)

                    ILivebox.LiveboxType.LIVEBOX_1_MINI -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_mini__label)

                    ILivebox.LiveboxType.LIVEBOX_2_STEP_2,
                    ILivebox.LiveboxType.LIVEBOX_2_STEP_4,
                    ILivebox.LiveboxType.LIVEBOX_2_STEP_5 -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_2__label)

                    ILivebox.LiveboxType.LIVEBOX_3_STEP_4,
                    ILivebox.LiveboxType.LIVEBOX_3_STEP_5 -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_3__label)

                    ILivebox.LiveboxType.LIVEBOX_PRO_V2 -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_prov2__label)

                    ILivebox.LiveboxType.LIVEBOX_PRO_V3 -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_prov3__label)

                    ILivebox.LiveboxType.LIVEBOX_MIB_4 -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_mib4__label)

                    ILivebox.LiveboxType.LIVEBOX_LB5 -> parTypeStr = parContext.getString(R.string.livebox_type__livebox_lb5__label)

                    ILivebox.LiveboxType.FUNBOX_1 -> parTypeStr = parContext.getString(R.string.livebox_type__funbox_1__label)

                    ILivebox.LiveboxType.FUNBOX_2_STEP_5,
                    ILivebox.LiveboxType.FUNBOX_2_STEP_6 -> parTypeStr = parContext.getString(R.string.livebox_type__funbox_2__label)

                    ILivebox.LiveboxType.FUNBOX_3 -> parTypeStr = parContext.getString(R.string.livebox_type__funbox_3__label)

                    else -> {
                    }
                }
            }

            return parTypeStr
        }
    }
}
