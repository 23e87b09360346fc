package com.orange.mylivebox.fr.gui.map

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.familyref.model.IFamily
import com.orange.grd.monitor.IMonitorListener
import com.orange.grd.monitor.IMonitoredValue
import com.orange.grd.monitor.MonitoredValueId
import com.orange.grd.storage.IStorage
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxConnectionMode
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.homelan.speedtest.SpeedTestActivity
import com.orange.mylivebox.fr.gui.livebox.InternetAccessActivity
import com.orange.mylivebox.fr.gui.livebox.LiveboxDetailsActivity
import com.orange.mylivebox.fr.process.map.LiveboxMapItem
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.map.MiniLiveboxMapItem
import com.orange.mylivebox.fr.process.map.WanMapItem
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger
import javax.inject.Inject

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener, DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    /**
     * The getter returns the same ArrayList typed as List, so callers see later changes but cannot
     * modify it through this type.
     */
    val badlyPositionedRepeaterList: List<IGrdDevice>
        get() = badlyPositionedwifiRepeaterList

    override fun onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess()
        // The early return when startMap() fails or the first-use tutorial is showing skips
        // bubbles and fetchValues(). closeTutorial() calls fetchValues() itself once the tutorial
        // is dismissed.
        if (!startMap() || mapTutoCurrentlyDisplayed) {
            return
        }
        mapBubbleManager.authorizeBubbleDisplaying()

        // With zero connected devices the map is not drawn yet. The flag asks
        // onDevicesListRefreshed() to run the animated refresh once devices arrive.
        if (deviceDetection.getConnectedDevicesCount() == 0) {
            isDevicesDataUpdateRequired = true
            runOnUiThread { displayProgressionOverlay(true) }
        } else {
            // The flag is cleared before refreshing so the animated refresh runs only once per
            // pending request.
            if (isDevicesDataUpdateRequired) {
                isDevicesDataUpdateRequired = false
                refreshMapWithAnimation()
            } else {
                refreshMapItems(true)
                runOnUiThread { mapBubbleManager.checkIntentForBubbles(intent) }
            }
        }

        fetchValues()
    }

    override fun onValueChanged(monitoredValue: IMonitoredValue) {
        if (!isFinishing) {
            Logger.d(LOG_TAG, "Changed value received from the Monitor module: $monitoredValue")
            // Values with any status other than NO_ERROR are ignored, so the map keeps its
            // previous SSID, channel and restriction state.
            if (monitoredValue.status === ILiveboxRequest.LiveboxRequestError.NO_ERROR) {
                when (monitoredValue.identifier) {
                    MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST -> {
                        val wifiInfoList = monitoredValue.value as LiveboxWifiInfosList
                        // The mini Livebox copies the SSID from liveboxItem, so liveboxItem must
                        // be updated first.
                        liveboxItem.ssid = getCurrentSsidFromWifiInfosList(wifiInfoList)
                        notifyMapItemChanged(liveboxItem)
                        miniLiveboxItem.ssid = liveboxItem.ssid
                        notifyMapItemChanged(miniLiveboxItem)
                        wifi24GhzAutoChannelEnabled = wifiInfoList.isAutoChannelEnabled(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
                        val wifiInfos = wifiInfoList.findWifiInfoByFrequency(ILiveboxDevice.LinkType.WIFI_2_4GHZ)
                        // 0 is stored when the list has no 2.4 GHz entry.
                        wifi24GhzChannelSelected =
                                if (wifiInfos != null) {
                                    wifiInfos.channel
                                } else {
                                    0
                                }
                        val wifiSmartStatus = getSmartWifiStatus()
                        mapBubbleManager.updateAlertSmartWifi(wifiSmartStatus.second)
                        updateSmartWifiInformation(wifiSmartStatus)
                        updateLiveboxRestrictionIcon(null)
                    }

                    MonitoredValueId.VALUE_ID_WIFI_SCHEDULE -> {
                        val liveboxRestriction = monitoredValue.value as ILiveboxSchedule
                        updateLiveboxRestrictionIcon(liveboxRestriction)
                    }

                    else -> {}

                }
            }
        }
    }

    override fun onDevicesListRefreshed() {
        Logger.d(LOG_TAG, "entering")
        if (!isFinishing) {
            // Overlay changes are posted through runOnUiThread, as in the other callbacks that
            // touch the view.
            runOnUiThread { displayProgressionOverlay(false) }
            if (isDevicesDataUpdateRequired) {
                isDevicesDataUpdateRequired = false
                refreshMapWithAnimation()
            } else {
                refreshMapItems(true)
                runOnUiThread { mapBubbleManager.checkIntentForBubbles(intent) }
            }
        }
    }

    /**
     * The overlay is hidden, but isDevicesDataUpdateRequired stays set, so the next refreshed list
     * still gets the animated refresh.
     */
    override fun onDevicesListInconsistent() {
        if (!isFinishing) {
            runOnUiThread { displayProgressionOverlay(false) }
        }
    }

    /**
     * IMapClickListener callback
     */
    override fun onLiveboxMapItemClicked() {
        getMTrackingManager().trackEvent(TrackingEvent.MAP_CLIC_TO_LB)
        startActivity(Intent(this, LiveboxDetailsActivity::class.java))
    }

    override fun onWanMapItemClicked() {
        val trackingParameter = Bundle()
        if (wanItem.status) {
            trackingParameter.putString(TrackingParam.MAP_WAN_STATUS.toString(), "OK")
        } else {
            trackingParameter.putString(TrackingParam.MAP_WAN_STATUS.toString(), "KO")
        }
        getMTrackingManager().trackEvent(TrackingEvent.MAP_CLIC_TO_WAN.toString(), trackingParameter)
        startActivity(Intent(this, InternetAccessActivity::class.java))
    }

    override fun onWanLinkClicked() {
        val livebox = connectivityInstance.livebox
        // Without a known Livebox that supports the speed test, the click does nothing.
        if (livebox != null && livebox.isSpeedTestAvailable) {
            getMTrackingManager().trackEvent(TrackingEvent.SPEEDTEST_MAP_TO_SPEEDTEST)
            val speedTestActivityIntent = Intent(this, SpeedTestActivity::class.java)
            // The connection mode travels as its ordinal, so reordering LiveboxConnectionMode
            // changes what the receiver decodes.
            speedTestActivityIntent.putExtra("WAN_TYPE_INTENT_PARAM", wanLinkType.ordinal)
            speedTestActivityIntent.putExtra("SHOULD_HAVE_SPEED_TEST", true)
            speedTestActivityIntent.putExtra("PARAM_CALLED_FROM", "CALLING_FROM_MAP")
            startActivity(speedTestActivityIntent)
        }
    }

    override fun onDeviceMapItemClicked(deviceId: String) {
        val device: IGrdDevice? = deviceDetection.getDeviceWithId(deviceId)
        if (device != null) {
            // Low and medium quality both report "orange". Any other quality, including null,
            // reports "black".
            val qualityLevelText: String =
                    when (device.qualityLevel) {
                        LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY,
                        LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY -> {
                            "orange"
                        }
                        LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> {
                            "green"
                        }
                        else -> {
                            "black"
                        }
                    }
            val trackingParameter = Bundle()
            trackingParameter.putString(TrackingParam.MAP_DEVICE_QUALITY.toString(), qualityLevelText)
            getMTrackingManager().trackEvent(TrackingEvent.MAP_CLIC_TO_DEVICE.toString(), trackingParameter)
        }
        // Tracking happens only when the id resolves to a device, but showDeviceDetailsActivity()
        // is called in both cases, including with null.
        showDeviceDetailsActivity(device)
    }

    override fun onParentsGroupHnidMapItemClicked(deviceId: String) {
        // The chosen root is kept in rootDeviceId before the map is rebuilt from it.
        rootDeviceId = deviceId
        resetMap(false, deviceId)
    }

    override fun onHnidGroupMapItemClicked(itemType: MapItemType, deviceId: String?) {
        // A null deviceId means the whole group item was clicked: tracking follows the item type
        // and a bubble lists the group. Otherwise the map is re-rooted on that device, and
        // rootDeviceId is left unchanged.
        if (deviceId == null) {
            when (itemType) {
                MapItemType.ITEM_GROUP_HNID_WIFI -> {
                    getMTrackingManager().trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_EXT)
                }
                MapItemType.ITEM_GROUP_HNID_CPL -> {
                    getMTrackingManager().trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_CPL)
                }
                else -> {
                }
            }
            mapBubbleManager.showBubbleInfoHnidList(itemType)
        } else  {
            val device: IGrdDevice? = deviceDetection.getDeviceWithId(deviceId)
            if (device != null) {
                if (device.type.isHnidWifi) {
                    getMTrackingManager().trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_EXT)
                } else if (device.type.isHnidCPL) {
                    getMTrackingManager().trackEvent(TrackingEvent.MAP_CLIC_TO_HNID_CPL)
                }

            }
            resetMap(false, deviceId)
        }
    }

    // region Utils

    fun closeTutorial(tutorial: Fragment) {
        // Dismissal removes the fragment, re-enables bubbles and stores true under
        // STORAGE_KEY_MAP_DISPLAYED. It then fetches values and starts animation 4 at once and
        // animation 5 one second later.
        supportFragmentManager.beginTransaction()
                .remove(tutorial)
                .commit()

        // Once cleared, onGlobalAuthenticationSuccess() no longer returns early.
        mapTutoCurrentlyDisplayed = false
        storageInstance.setBooleanForKey(STORAGE_KEY_MAP_DISPLAYED, true)
        fetchValues()
        mapHandler.post(runnableAnimation4)
        mapHandler.postDelayed(runnableAnimation5, 1000)
    }

    private lateinit var mapHandler: Handler

    private lateinit var mapBubbleManager: MapBubbleManager

    private var family : IFamily? = null

    private lateinit var LOG_TAG: String

    // Flag to bubble up a 'devices data update required' from onGlobalAuthenticationSuccess to onDevicesListRefreshed
    private var isDevicesDataUpdateRequired: Boolean = false

    private var rootDeviceId: String? = null

    // endregion

    /* Map items */
    private lateinit var liveboxItem: LiveboxMapItem
    private lateinit var miniLiveboxItem: MiniLiveboxMapItem
    lateinit var wanItem: WanMapItem
    lateinit var wanLinkType: LiveboxConnectionMode

    // Flag used to block bubble display when "First use" tutorial is displayed
    private var mapTutoCurrentlyDisplayed = false

    /* Warning wifi indicators */
    private var wifi24GhzAutoChannelEnabled: Boolean? = null
    /**
     * 0 until a 2.4 GHz entry is received, and again whenever the list has none.
     */
    private var wifi24GhzChannelSelected: Int = 0

    /**
     * Returns null when memberId is null, no family is set or no member has that id.
     */
    fun getAvatarId(memberId: String?): Int? {
        var resultId: Int? = null
        if (memberId != null) {
             val member = family?.getMemberById(memberId)
            if (member != null) resultId = member.avatarId
        }
        return resultId
    }

    private val badlyPositionedwifiRepeaterList: ArrayList<IGrdDevice> = arrayListOf()


    /**
     * Injected dependencies.
     */

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var storageInstance: IStorage

    @Inject
    lateinit var deviceDetection: IDeviceDetection


    private lateinit var runnableAnimation4: Runnable
    private lateinit var runnableAnimation5: Runnable


    companion object {
        const val STORAGE_KEY_MAP_DISPLAYED = "MAP_FIRST_USE_DISPLAYED"
    }

}
