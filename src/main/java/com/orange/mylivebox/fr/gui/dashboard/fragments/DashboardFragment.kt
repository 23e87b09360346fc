package com.orange.mylivebox.fr.gui.dashboard.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.devicedetection.impl.GrdLiveboxDeviceInternal
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.identity.IIdentity
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.servicestatusaggregator.IServiceStatusAggregator
import com.orange.grd.storage.GrdStorageConstants
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.AirboxInfo
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.InternetBreakRequestStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.BackgroundSwitchManager
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.dashboard.AirboxUsageActivity
import com.orange.mylivebox.fr.gui.family.FamilyTutorialActivity
import com.orange.mylivebox.fr.gui.notification.NotificationCenterActivity
import com.orange.mylivebox.fr.gui.devices.DeviceInstallActivity
import com.orange.mylivebox.fr.gui.devices.DeviceListActivity
import com.orange.mylivebox.fr.gui.devices.InternetBreakListActivity
import com.orange.mylivebox.fr.gui.diagnosis.DiagnosisHomeActivity
import com.orange.mylivebox.fr.gui.livebox.LiveboxDetailsActivity
import com.orange.mylivebox.fr.gui.map.MapActivity
import com.orange.mylivebox.fr.gui.map.bubbles.BubbleType
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiInstallActivity
import com.orange.mylivebox.fr.gui.wifi.AbstractWiFiSettingsActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiActivationActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiGuestActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiGuestNotAllowedActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiSchedulingNotAllowedActivity
import com.orange.mylivebox.fr.gui.wifi.WiFiSettingsActivity
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WiFiRepeaterInstallActivity
import com.orange.mylivebox.fr.process.notificationcenter.INotificationCenter
import com.orange.mylivebox.fr.process.tracking.ITrackingManager
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.tools.sms.SMSSendIntentProvider
import com.orange.pushstats.PushStatsManager
import com.orange.tools.logger.Logger
import javax.inject.Inject
import kotlin.jvm.internal.Ref

/**
 * The home screen of a known box: its name, the services status, the family and logout buttons
 * the notifications bell and the 4G backup key's state, and the entries to the box's Wi-Fi, guest
 * Wi-Fi, details, smart Wi-Fi and the devices a pause applies to.
 */
class DashboardFragment : AbstractToothpickFragment() {

    @Inject lateinit var mConnectivityInstance: ILiveboxConnectivityManager
    @Inject lateinit var mMonitorInstance: IMonitor
    @Inject lateinit var mDeviceDetection: IDeviceDetection
    @Inject lateinit var mServiceStatusAggregator: IServiceStatusAggregator
    @Inject lateinit var mTrackingManager: ITrackingManager
    @Inject lateinit var mIdentityInstance: IIdentity
    @Inject lateinit var mSMSSendIntentProvider: SMSSendIntentProvider
    @Inject lateinit var mStorage: IStorage
    @Inject lateinit var mBackgroundSwitchManager: BackgroundSwitchManager
    @JvmField @Inject var mFamilyInstance: IFamilyService? = null
    @Inject lateinit var mPushStatsManager: PushStatsManager
    @Inject lateinit var mAppConfiguration: IGrdConfiguration
    @Inject lateinit var mNotificationCenter: INotificationCenter
    @Inject lateinit var erableCenter: IErableCenter

    lateinit var mActivity: AbstractGrdToothpickFragmentActivity
    var isFamilyInit = false

    fun getMFamilyInstance(): IFamilyService = mFamilyInstance!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mActivity = activity as AbstractGrdToothpickFragmentActivity
        return inflater.inflate(R.layout.dashboard_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.dashboard_livebox_name).text =
            mConnectivityInstance.ssid ?: mStorage.getStringForKey("LASTSSID") ?: getString(R.string.app_name)
        view.findViewById<TextView>(R.id.dashboard_livebox_model).text = mActivity.convertLiveboxTypeToString(mConnectivityInstance.livebox?.type)
        view.findViewById<Button>(R.id.dashboard_logout).setOnClickListener(LogoutClickListener(this))
        view.findViewById<Button>(R.id.dashboard_devices_family).isEnabled = false
        view.findViewById<Button>(R.id.dashboard_devices_family).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.NOMINAL_FAMILY)
            startActivity(Intent(mActivity, FamilyTutorialActivity::class.java))
        }
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(R.id.dashboard_services_container, ServicesFragment()).commit()
        }
        updateHeaderNotificationIcon(false)
        view.findViewById<ImageView>(R.id.dashboard_notification_icon).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.NOMINAL_BELL)
            startActivity(Intent(mActivity, NotificationCenterActivity::class.java))
        }
        view.findViewById<Button>(R.id.dashboard_internet_break).apply {
            visibility = if (mConnectivityInstance.livebox?.capabilities?.hasInternetBreak() == true) View.VISIBLE else View.GONE
            setOnClickListener { switchInternetBreak() }
        }
        open(view, R.id.dashboard_devices, TrackingEvent.NOMINAL_MESEQUIPEMENTS, DeviceListActivity::class.java)
        open(view, R.id.dashboard_map, TrackingEvent.NOMINAL_MAP, MapActivity::class.java)
        open(view, R.id.dashboard_install, TrackingEvent.NOMINAL_INSTALL, DeviceInstallActivity::class.java)
        open(view, R.id.dashboard_assistance, TrackingEvent.NOMINAL_ASSISTANCE, DiagnosisHomeActivity::class.java)
        setHasOptionsMenu(true)
        val capabilities = mConnectivityInstance.livebox?.capabilities
        view.findViewById<Button>(R.id.dashboard_internet_break_devices).apply {
            visibility = if (capabilities?.hasInternetBreak() == true) View.VISIBLE else View.GONE
            setOnClickListener { openInternetBreakList() }
        }
        view.findViewById<Button>(R.id.dashboard_wifi_settings).setOnClickListener { openWifiSettings(TrackingEvent.NOMINAL_MONWIFIPERSONNALISATION, AbstractWiFiSettingsActivity.WIFI_SETTINGS_SCREEN_ID) }
        view.findViewById<Button>(R.id.dashboard_wifi_share_key).setOnClickListener { openWifiSettings(TrackingEvent.NOMINAL_MONWIFIPARTAGECLE, AbstractWiFiSettingsActivity.WIFI_SHARING_SCREEN_ID) }
        view.findViewById<Button>(R.id.dashboard_wifi_schedule).setOnClickListener { openWifiSchedule() }
        view.findViewById<Button>(R.id.dashboard_wifi_guest).apply {
            visibility = if (capabilities?.hasWifiGuestSupport() == true) View.VISIBLE else View.GONE
            setOnClickListener { openWifiGuest() }
        }
        open(view, R.id.dashboard_livebox_details, TrackingEvent.NOMINAL_DETAILSLIVEBOX, LiveboxDetailsActivity::class.java)
        view.findViewById<Button>(R.id.dashboard_smartwifi).visibility = if (capabilities?.hasSmartWifi() == true) View.VISIBLE else View.GONE
    }

    /** Opening the dashboard's settings menu is tracked. */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_moreoverflow) mTrackingManager.trackEvent(TrackingEvent.NOMINAL_PARAMETRES)
        return super.onOptionsItemSelected(item)
    }

    /** In add-on mode the repeater holds the Wi-Fi: the guest and schedule entries explain it instead. */
    private fun isAddOnModeEnabled() = (mDeviceDetection.currentLiveboxDevice as? GrdLiveboxDeviceInternal)?.addOnMode?.isAddOnModeEnabled == true

    private fun openWifiSettings(event: TrackingEvent, screen: Int) {
        mTrackingManager.trackEvent(event)
        startActivity(Intent(mActivity, WiFiSettingsActivity::class.java).putExtra(AbstractWiFiSettingsActivity.PARAM_SELECTED_SCREEN, screen))
    }

    /** The Wi-Fi on/off and schedule screen, given the box's Wi-Fi and schedule already read. */
    private fun openWifiSchedule() {
        mTrackingManager.trackEvent(TrackingEvent.NOMINAL_MONWIFIPLANIFICATION)
        if (isAddOnModeEnabled()) {
            startActivity(Intent(mActivity, WiFiSchedulingNotAllowedActivity::class.java))
            return
        }
        val intent = Intent(mActivity, WiFiActivationActivity::class.java)
        (mMonitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)?.value as? LiveboxWifiInfosList)?.let { intent.putExtra(WiFiActivationActivity.PARAM_WIFI_INFOS, it) }
        (mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)?.value as? ILiveboxSchedule)?.let { intent.putExtra(WiFiActivationActivity.PARAM_WIFI_CURRENT_SCHEDULE, it) }
        startActivity(intent)
    }

    private fun isWifiGuestEnabled() = (mMonitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE)?.value as? LiveboxWifiGuestData)?.isEnabled == true

    /** The guest entry shows the guest Wi-Fi when it is on, else offers to create it. */
    private fun showWifiGuest() {
        view?.findViewById<Button>(R.id.dashboard_wifi_guest)?.setText(if (isWifiGuestEnabled()) R.string.dashboard__wifi_guest_see else R.string.dashboard__wifi_guest_create)
    }

    /** The pause entry says what a tap does: pause Internet, or resume it while a pause is on. */
    private fun showInternetBreak() {
        view?.findViewById<Button>(R.id.dashboard_internet_break)?.setText(if (mDeviceDetection.isInternetBreakActivated() == true) R.string.dashboard__internet_break_resume else R.string.dashboard__internet_break)
    }

    private fun openWifiGuest() {
        mTrackingManager.trackEvent(if (isWifiGuestEnabled()) TrackingEvent.NOMINAL_WIFIINVITEVOIR else TrackingEvent.NOMINAL_WIFIINVITECREER)
        startActivity(Intent(mActivity, if (isAddOnModeEnabled()) WiFiGuestNotAllowedActivity::class.java else WiFiGuestActivity::class.java))
    }

    /**
     * The smart Wi-Fi entry: a badly placed repeater is placed again, a device out of the Wi-Fi's
     * reach is shown on the map, otherwise an extender is installed.
     */
    private fun showSmartWifi() {
        val button = view?.findViewById<Button>(R.id.dashboard_smartwifi) ?: return
        val repeater = mDeviceDetection.getWifiRepeaterBadlyPositionedList(null, true).firstOrNull()
        val hasMapService = mConnectivityInstance.livebox?.capabilities?.hasMapService() == true
        val (text, event, intent) = when {
            repeater != null -> Triple(getString(R.string.dashboard__smartwifi_reinstall, repeater.name), TrackingEvent.NOMINAL_SMARTWIFI_REINSTALL,
                    Intent(mActivity, WiFiRepeaterInstallActivity::class.java).putExtra(AbstractWiFiRepeaterActivity.PARAM_WIFI_REPEATER_ID, repeater.id)
                            .putExtra(AbstractWiFiRepeaterActivity.IS_REPEATER_ALREADY_INSTALLED_EXTRA, true))
            hasMapService && mDeviceDetection.hasConnectedDeviceOutOfReach() -> Triple(getString(R.string.dashboard__smartwifi_bad_coverage), TrackingEvent.NOMINAL_SMARTWIFI_EQUIPMENT_BAD_COVERAGE,
                    Intent(mActivity, MapActivity::class.java).putExtra(MapActivity.DISABLE_TUTORIAL, true).putExtra(MapActivity.USE_FRESH_DATA, true)
                            .putExtra(MapActivity.DISABLE_POLL, true).putExtra(MapActivity.PRIORITIZE_BUBBLE, BubbleType.DEVICES_OUT_OF_REACH))
            else -> Triple(getString(R.string.dashboard__smartwifi_install), TrackingEvent.NOMINAL_SMARTWIFI_INSTALL, Intent(mActivity, SmartWiFiInstallActivity::class.java))
        }
        button.text = text
        button.setOnClickListener {
            mTrackingManager.trackEvent(event)
            startActivity(intent)
        }
    }

    /**
     * The devices a pause applies to; the first time on this box, the pause is explained first.
     */
    private fun openInternetBreakList() {
        val liveboxId = mConnectivityInstance.liveboxId
        val displayed = if (liveboxId.isNullOrEmpty()) null
                else mStorage.getNumberForKey(String.format(GrdStorageConstants.STORAGE_INTERNET_BREAK_FIRST_USE_DISPLAYED, liveboxId))
        val intent = Intent(mActivity, InternetBreakListActivity::class.java)
                .putExtra(InternetBreakListActivity.INTERNET_BREAK_ACTIVATED_FRAGMENT_KEY, mDeviceDetection.isInternetBreakActivated() == true)
        if (displayed != 12114940) intent.putExtra(InternetBreakListActivity.DISPLAY_FIRST_USE_FRAGMENT_KEY, true)
        startActivity(intent)
    }

    private fun open(view: View, buttonId: Int, event: TrackingEvent, screen: Class<*>) =
        view.findViewById<Button>(buttonId).setOnClickListener {
            mTrackingManager.trackEvent(event)
            startActivity(Intent(mActivity, screen))
        }

    /**
     * Pauses Internet for the pausable devices, or resumes it when a pause is on, then tells the result.
     */
    private fun switchInternetBreak() {
        val livebox = mConnectivityInstance.livebox ?: return
        val activate = mDeviceDetection.isInternetBreakActivated() != true
        mTrackingManager.trackEvent(TrackingEvent.NOMINAL_PAUSE)
        mTrackingManager.trackEvent(if (activate) TrackingEvent.PAUSE_ACTIVER else TrackingEvent.PAUSE_TERMINER)
        val request = if (activate) livebox.activateInternetBreak() else livebox.deactivateInternetBreak()
        request.setListener(object : ILiveboxRequestListener<InternetBreakRequestStatus> {
            override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<InternetBreakRequestStatus>, progress: Int) {}
            override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<InternetBreakRequestStatus>, status: ILiveboxRequest.LiveboxRequestStatus) {
                if (!request.isFinished) return
                val result = request.result
                val success = request.hasSucceeded() && result?.status == true
                mActivity.runOnUiThread(when {
                    activate && success -> InternetBreakActivationSuccessToast(this@DashboardFragment, Ref.IntRef().apply { element = result!!.devicesList?.size ?: 0 })
                    activate -> InternetBreakActivationErrorToast(this@DashboardFragment, result)
                    success -> InternetBreakDeactivationSuccessToast(this@DashboardFragment, result!!)
                    else -> InternetBreakDeactivationErrorToast(this@DashboardFragment, result)
                })
                mDeviceDetection.refreshDevicesList()
            }
        })
        livebox.submitRequest(request)
    }

    override fun onResume() {
        super.onResume()
        mActivity.title = getString(R.string.app_name)
        if (mConnectivityInstance.livebox?.capabilities?.hasOwnerProperties() == true) {
            HomeTileValuesRefresher(this).run()
        }
        if (mNotificationCenter.isEnabled) {
            mNotificationCenter.fetchNotifications("evco", true, NotificationsFetchListener(this))
        }
        mMonitorInstance.registerListenerForData(mAirboxListener, MonitoredValueId.VALUE_ID_AIRBOX_DATA)
        mMonitorInstance.getData(MonitoredValueId.VALUE_ID_AIRBOX_DATA)?.let { mAirboxListener.onValueChanged(it) }
        if (mConnectivityInstance.livebox?.capabilities?.hasWifiGuestSupport() == true) {
            mMonitorInstance.registerListenerForData(mWifiGuestListener, MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE)
        }
        mDeviceDetection.addListener(mDevicesListener)
        showWifiGuest()
        showSmartWifi()
        showInternetBreak()
    }

    override fun onPause() {
        mMonitorInstance.unregisterListener(mAirboxListener)
        mMonitorInstance.unregisterListener(mWifiGuestListener)
        mDeviceDetection.removeListener(mDevicesListener)
        super.onPause()
    }

    private val mWifiGuestListener = object : IMonitorListener {
        override fun onMonitoringStopped() {}

        override fun onValueChanged(monitoredValue: IMonitoredValue) {
            mActivity.runOnUiThread { showWifiGuest() }
        }
    }

    /** The repeaters' positions and the devices' reach are known once the devices list is read; the pause, once their restrictions are too. */
    private val mDevicesListener = object : DeviceDetectionListener {
        override fun onDevicesListRefreshed() {
            mActivity.runOnUiThread { showSmartWifi(); showInternetBreak() }
        }

        override fun onDevicesRestrictionsRefreshed() {
            mActivity.runOnUiThread { showInternetBreak() }
        }

        override fun onDevicesListInconsistent() {}
        override fun onGetCartographyFinished() {}
        override fun onDeviceArrived(newDevice: IGrdDevice) {}
        override fun onDeviceChanged(updatedDevice: IGrdDevice) {}
        override fun onDeviceLeft(leftDevice: IGrdDevice) {}
        override fun onDeviceRemoved(removedDevice: IGrdDevice) {}
        override fun needsTraffic(): Boolean = false
    }

    private val mAirboxListener = object : IMonitorListener {
        override fun onMonitoringStopped() {}

        override fun onValueChanged(monitoredValue: IMonitoredValue) {
            val airbox = (monitoredValue.value as? AirboxInfo)?.takeIf { it.isDongleDetected && monitoredValue.status == ILiveboxRequest.LiveboxRequestError.NO_ERROR }
            mActivity.runOnUiThread { showAirbox(airbox) }
        }
    }

    /**
     * The 4G backup line shows the key's state when one is plugged; it opens the 4G backup screen.
     */
    private fun showAirbox(airbox: AirboxInfo?) {
        val button = view?.findViewById<Button>(R.id.dashboard_airbox) ?: return
        button.visibility = if (airbox == null) View.GONE else View.VISIBLE
        if (airbox == null) return
        button.text = getString(when (airbox.state) {
            AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_BACKUP -> R.string.dashboard__airbox_backup_on
            AirboxInfo.LBMAirboxState.LBM_AIRBOX_STATE_CONFIGURED -> R.string.airbox_usage_line_status_title_configured
            else -> R.string.airbox_usage_line_status_title_not_configured
        })
        button.setOnClickListener {
            startActivity(Intent(mActivity, AirboxUsageActivity::class.java).putExtra(AirboxUsageFragment.PARAM_AIRBOX_STATUS, airbox.state)
                    .putExtra(AirboxUsageFragment.PARAM_AIRBOX_ID, airbox.interfaceNumber)
                    .putExtra(AirboxUsageFragment.PARAM_AIRBOX_BACKUP_ALLOWED, airbox.isBackupAllowed))
        }
    }

    /**
     * The bell opens the notification centre; it is lit when notifications were just fetched.
     */
    fun updateHeaderNotificationIcon(fetched: Boolean) {
        val bell = view?.findViewById<ImageView>(R.id.dashboard_notification_icon) ?: return
        val count = mNotificationCenter.getNotifications()?.size ?: 0
        Logger.d(LOG_TAG, "updateHeaderNotificationIcon fetched=$fetched count=$count")
        bell.isActivated = fetched && count > 0
    }

    companion object {
        val LOG_TAG: String = DashboardFragment::class.java.name
    }
}
