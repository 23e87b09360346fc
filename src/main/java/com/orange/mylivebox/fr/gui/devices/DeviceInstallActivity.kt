/*
 * Builds the equipment-install menu: onCreate sets up the layout, title and screen reference,
 * gives a vertical RecyclerView an adapter filled by getItemList, then records the page view. The
 * list always opens with a header. It then holds entries chosen by the connected livebox's
 * capabilities and type, and ends with two entries added for every livebox. Each clickable entry
 * carries its own lambda, which usually tracks an event and then opens another screen, a help
 * topic or an external app, falling back to that app's store page. The list is built once in
 * onCreate, so later livebox changes appear only after the activity is recreated.
 */
package com.orange.mylivebox.fr.gui.devices

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.liveboxmanager.business.liveboxes.ILivebox
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.FaqIds
import com.orange.mylivebox.fr.gui.devices.adapters.ClickableDeviceInstallItem
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceInstallAdapter
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceInstallItem
import com.orange.mylivebox.fr.gui.devices.adapters.HeaderDeviceInstallItem
import com.orange.mylivebox.fr.gui.diagnosis.installation.HelpSelectLiveboxActivity
import com.orange.mylivebox.fr.gui.installpages.InstallPagesActivity
import com.orange.mylivebox.fr.gui.wifirepeater.ChooseRepeaterActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WiFiRepeaterInstallActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WifiRepeaterConf
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.tools.playstore.PlayStoreIntentProvider
import javax.inject.Inject

class DeviceInstallActivity: AbstractGrdToothpickFragmentActivity() {

    companion object {
        private const val SCREEN_REF = "EI_01"
    }

    /**
     * Supplies the remote boolean constant that decides which repeater flow the repeater entry
     * opens.
     */
    @Inject
    lateinit var erableCenter: IErableCenter

    /**
     * Builds the fallback store intent used when an external app is not installed.
     */
    @Inject
    lateinit var mPlayStoreIntentProvider: PlayStoreIntentProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.device_install_activity)
        setTitle(getString(R.string.device_install_title))
        showScreenRef(SCREEN_REF)

        // The layout manager is set before the adapter, and both lookups are null-safe, so a
        // layout without this view shows no list and throws nothing.
        findViewById<RecyclerView>(R.id.device_install_rv)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.device_install_rv)?.adapter = DeviceInstallAdapter(getItemList())

        mTrackingManager.track(TrackingPage.INSTALL_EQUIPMENT)
    }

    /**
     * The order of the add calls is the display order. For example, a livebox with
     * carrefourFeatureHandled true, type LB5 and smart Wi-Fi gives seven items. With no livebox at
     * all there are four: header, Wi-Fi help, djingo and livebox.
     */
    private fun getItemList(): ArrayList<DeviceInstallItem> {
        return ArrayList<DeviceInstallItem>().apply {

            add(HeaderDeviceInstallItem())

            val livebox = mConnectivityInstance.livebox
            // This is null when there is no livebox or no capabilities, and the check below uses
            // == true, so null falls to the else branch.
            val carrefourCompatibleLivebox = livebox?.capabilities?.carrefourFeatureHandled()
            if (livebox != null && carrefourCompatibleLivebox == true) {

                add(ClickableDeviceInstallItem(R.string.device_install_default_label,
                        R.drawable.ic_smartphone
                ) {
                    // The phone and TV entries open the same screen with the same two false flags;
                    // only the tracked event differs.
                    mTrackingManager.trackEvent(TrackingEvent.INSTALL_EQUIPMENT_PHONE)
                    startActivity(InstallPagesActivity.getIntent(this@DeviceInstallActivity, false, false))
                })

                add(ClickableDeviceInstallItem(R.string.device_install_stb_label,
                        R.drawable.ic_blackstb
                ) {
                    mTrackingManager.trackEvent(TrackingEvent.INSTALL_EQUIPMENT_TV)
                    startActivity(InstallPagesActivity.getIntent(this@DeviceInstallActivity, false, false))
                })
            } else {
                add(ClickableDeviceInstallItem(R.string.device_install_wifi_label,
                        R.drawable.ic_smartphone
                ) {
                    // When the livebox is absent or not compatible, this entry opens an FAQ topic
                    // instead, and no tracking event is sent.
                    showHelpTopicInActivity(FaqIds().e05HelpId)
                })
            }

            // The connected home entry is only offered on LB5 and MIB4 liveboxes
            val connectedHomeCompatibleLivebox =
                mConnectivityInstance.livebox?.type == ILivebox.LiveboxType.LIVEBOX_LB5 ||
                        mConnectivityInstance.livebox?.type == ILivebox.LiveboxType.LIVEBOX_MIB_4
            if (connectedHomeCompatibleLivebox) {
                add(ClickableDeviceInstallItem(R.string.device_install_ioo_label,
                    R.drawable.ic_smart_bulb
                ) {
                    mTrackingManager.trackEvent(TrackingEvent.INSTALL_EQUIPMENT_CONNECTED_HOME)
                    // getLaunchIntentForPackage returns null when the package is not installed, so
                    // the store intent is used instead. NEW_TASK opens either one in its own task.
                    val intent = packageManager.getLaunchIntentForPackage("com.orange.maison.connectee") ?:
                    Intent(mPlayStoreIntentProvider.getPlayStoreIntentForApp("com.orange.maison.connectee"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                })
            }

            val smartWifiLivebox = mConnectivityInstance.livebox?.capabilities?.hasSmartWifi() == true
            if (smartWifiLivebox) {
                add(ClickableDeviceInstallItem(R.string.device_install_repeater_label,
                    R.drawable.ic_wifiextender
                ) {
                    mTrackingManager.trackEvent(TrackingEvent.INSTALL_EQUIPMENT_REPEATER)
                    // The result is compared with == true, so a missing or null constant takes the
                    // else branch.
                    if (erableCenter.getBooleanConstant("repeater6allowed") == true) {
                        startActivity(Intent(this@DeviceInstallActivity, ChooseRepeaterActivity::class.java))
                    } else {
                        // Sets the shared WifiRepeaterConf.repeater6 to false before launching,
                        // overwriting any value left by an earlier run.
                        WifiRepeaterConf.repeater6 = false
                        startActivity(Intent(this@DeviceInstallActivity, WiFiRepeaterInstallActivity::class.java))
                    }
                })
            }

            // Added no matter which livebox is connected, or whether one is.
            add(ClickableDeviceInstallItem(R.string.device_install_djingo_label,
                R.drawable.ic_djingo
            ) {
                mTrackingManager.trackEvent(TrackingEvent.INSTALL_EQUIPMENT_DJINGO)
                val intent = packageManager.getLaunchIntentForPackage("com.orange.djingo.app") ?:
                        Intent(mPlayStoreIntentProvider.getPlayStoreIntentForApp("com.orange.djingo.app"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            })

            add(ClickableDeviceInstallItem(R.string.device_install_livebox_label,
                    R.drawable.ic_livebox
            ) {
                mTrackingManager.trackEvent(TrackingEvent.INSTALL_EQUIPMENT_LIVEBOX)
                startActivity(Intent(this@DeviceInstallActivity, HelpSelectLiveboxActivity::class.java))
            })
        }
    }
}
