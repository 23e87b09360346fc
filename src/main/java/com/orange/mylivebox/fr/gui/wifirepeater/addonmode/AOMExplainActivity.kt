/*
 * Shows the screen that starts the add-on mode flow. onCreate resets WifiRepeaterConf and reads
 * wifi status, schedule and guest network snapshots from the monitor into three flags. It also
 * records the ids of connected hnid devices. The next button either opens
 * AOMPrerequisiteWarningActivity with a warning ordinal and the wifi flag as extras, or goes
 * straight to AOMPluginActivity. The flags are read once in onCreate, so later changes on the box
 * are not seen by nextStep.
 */
package com.orange.mylivebox.fr.gui.wifirepeater.addonmode

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.monitor.IMonitor
import com.orange.grd.monitor.MonitoredValueId
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiGuestData
import com.orange.liveboxmanager.business.datamodel.LiveboxWifiInfosList
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.wifirepeater.AbstractWiFiRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setBoldBlackText
import com.orange.tools.logger.Logger

import javax.inject.Inject

class AOMExplainActivity : AbstractWiFiRepeaterActivity() {
    companion object {
        private val LOG_TAG: String = AOMExplainActivity::class.java.name
    }

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var monitorInstance: IMonitor

    /**
     * These defaults are overwritten in onCreate before the next button can call nextStep.
     */
    private var wifiOn: Boolean = true
    private var scheduleOff: Boolean = true
    private var wifiGuestOff: Boolean = true

    override val screenReference: String
        get() = "REP_58"

    override val trackingPage: TrackingPage
        get() = TrackingPage.SMARTWIFI_INSTALL_INTRO

    override fun onCreate(savedInstanceState: Bundle?) {
        // The reset runs before super.onCreate and before initHnidList refills
        // initialRepeaterList, so the flow starts from fresh shared state.
        WifiRepeaterConf.reset()
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.wifi_repeater_install_addonmode_explained)
        setTitle(R.string.repeater6_title)
        findViewById<TextView>(R.id.addonmode_explained_text)?.setBoldBlackText()
        findViewById<TextView>(R.id.common_section_information_onei_label)?.setOnClickListener {
            val intent = Intent(this, AOMWifi6NormActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.common_section_information_onei_label)?.text = getString(R.string.repeater6_discover_norm6)
        findViewById<TextView>(R.id.common_section_information_onei_title)?.setText(R.string.wifi_advice_3__more_info_title)

        // Each value is cast with as?, so a missing entry or a value of another type becomes null
        // instead of throwing.
        val wifiInfoListData = monitorInstance.getData(MonitoredValueId.VALUE_ID_LIVEBOX_WIFI_INFOS_LIST)
        val wifiInfoList = wifiInfoListData?.value as? LiveboxWifiInfosList
        val scheduleData = monitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_SCHEDULE)
        val schedule = scheduleData?.value as? ILiveboxSchedule
        val wifiGuestData = monitorInstance.getData(MonitoredValueId.VALUE_ID_WIFI_GUEST_STATE)
        val wifiGuest = wifiGuestData?.value as? LiveboxWifiGuestData
        // wifiOn is true only when the list exists and its status equals AVAILABLE. A null list
        // compares null with AVAILABLE and gives false.
        wifiOn = (wifiInfoList?.getWifiStatus() ?: null) == LiveboxServiceStatus.AVAILABLE
        // A missing schedule or guest state counts as not off and so triggers a warning. For
        // example, a null schedule makes scheduleOff false, which gives SCHEDULE, or BOTH if the
        // guest network is also on.
        scheduleOff = schedule != null && !schedule.isAccessScheduled
        wifiGuestOff = wifiGuest != null && !wifiGuest.isEnabled

        Logger.d(LOG_TAG, "AddOnMode: wifiOn: $wifiOn")
        Logger.d(LOG_TAG, "AddOnMode: scheduleOff: $scheduleOff")
        Logger.d(LOG_TAG, "AddOnMode: wifiGuestOff: $wifiGuestOff")

        findViewById<Button>(R.id.addonmode_explained_button_next)?.setOnClickListener {
            nextStep()
        }
        initHnidList()
    }

    private fun nextStep() {

        // Example: guest enabled and a null schedule give BOTH. Guest disabled and no access
        // scheduled give NONE.
        val warningType = when {
            !wifiGuestOff && !scheduleOff -> AOMPrerequisiteWarningActivity.Companion.WARNING.BOTH
            !wifiGuestOff -> AOMPrerequisiteWarningActivity.Companion.WARNING.GUEST
            !scheduleOff -> AOMPrerequisiteWarningActivity.Companion.WARNING.SCHEDULE
            else -> AOMPrerequisiteWarningActivity.Companion.WARNING.NONE
        }
        Logger.d(LOG_TAG, "AddOnMode: WarningType: $warningType")

        // Wifi being off also opens the warning screen, even when warningType is NONE. The warning
        // is sent as its ordinal, so the extra depends on the order of the WARNING constants.
        if (warningType != AOMPrerequisiteWarningActivity.Companion.WARNING.NONE || !wifiOn) {
            val intent = Intent(this, AOMPrerequisiteWarningActivity::class.java)
            intent.putExtra("warning_type", warningType.ordinal)
            intent.putExtra("wifi_on", wifiOn)
            startActivity(intent)
        } else {
            openNextActivity()
        }
    }

    // Put the ids of the connected Hnid devices in WifiRepeaterConf.initialRepeaterList
    private fun initHnidList() {
        Logger.d(LOG_TAG, "AddOnMode: Init Hnid List")
        // Cleared first so a repeated call does not add the same ids twice.
        WifiRepeaterConf.initialRepeaterList.clear()
        for (device in deviceDetection.devices) {
            // Only devices that are of hnid type and connected at this moment are recorded.
            if (device.type.isHnid() && device.isConnected) {
                val id = device.id
                WifiRepeaterConf.initialRepeaterList.add(id)
                Logger.d(LOG_TAG, "AddOnMode: Initial hnid in LAN: $id")
            }
        }
    }

    private fun openNextActivity() {
        startActivity(Intent(this, AOMPluginActivity::class.java))
    }
}
