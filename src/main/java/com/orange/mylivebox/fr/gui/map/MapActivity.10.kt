package com.orange.mylivebox.fr.gui.map

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.orange.grd.backendcarto.model.DiagnosticCode
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.eventmanager.IEventManagerWrapperListener
import com.orange.grd.grdconfiguration.IGrdConfiguration
import com.orange.grd.monitor.IMonitorListener
import com.orange.liveboxmanager.business.BoxVersionChecker
import com.orange.liveboxmanager.business.datamodel.SplitWifiStatus
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.app.GrdApplication
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.DeepLinkNotSupportedDialog
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags
import com.orange.mylivebox.fr.gui.devices.DeviceDetailsActivity
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.mylivebox.fr.gui.map.adapter.MapAdapter
import com.orange.mylivebox.fr.gui.map.dialog.InformMapErrorDialog
import com.orange.mylivebox.fr.gui.map.view.MapView
import com.orange.mylivebox.fr.gui.map.view.ZoomLayout
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiDisabledActivity
import com.orange.mylivebox.fr.gui.smartwifi.SmartWiFiPresentationActivity
import com.orange.mylivebox.fr.gui.wifirepeater.WiFiRepeaterInstallActivity
import com.orange.mylivebox.fr.process.map.DeviceMapItem
import com.orange.mylivebox.fr.process.map.MapItem
import com.orange.mylivebox.fr.process.map.MapItemType
import com.orange.mylivebox.fr.process.survey.PoPoll
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * Intent extra key shared with the device details screen opened from the map.
 */
private const val PARAM_CALLED_FROM_MAP = "PARAM_CALLED_FROM_MAP"

class MapActivity : AbstractGrdToothpickFragmentActivity(), IMonitorListener, DeviceDetectionListener, IMapClickListener, IEventManagerWrapperListener {

    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager

    @Inject
    lateinit var appConfiguration: IGrdConfiguration

    @Inject
    lateinit var erableCenter: IErableCenter

    private val mapItems = ArrayList<MapItem>()

    private var isCacheDataUpdateRequired : Boolean = false

    private var softwareVersion: String? = null
    private var rootDeviceId: String? = null
    private lateinit var buildTopoLiveboxId: String
    private var splitWifiStatus: SplitWifiStatus? = null
    private var wifi24GhzAutoChannelEnabled: Boolean? = null
    /**
     * Stays -1 until a 2.4 GHz channel is known, and is sent as is to the Smart Wi-Fi disabled
     * screen.
     */
    private var wifi24GhzChannelSelected : Int = -1

    private lateinit var mapAdapter : MapAdapter
    lateinit var map: MapView

    private val LOG_TAG = javaClass.simpleName

    private val zoomLevelListener = object : IMapListener {

        override fun onLevelChange(zoomLevel: ZoomLayout.ZoomLevel?) {
            // With no zoom level, neither the label nor the adapter layer is updated.
            val level = zoomLevel?.getLevel() ?: return
            val zoomView:TextView? = findViewById(R.id.map_zoomlevel)

            zoomView?.text = getString(R.string.map_zoom_level, level, map.getMaxZoomLevel())

            map.invalidate()
            mapAdapter.setToZoomLayerLevel(level)
        }

        override fun onZoomChange(zoomLevelScale: Int) {
            val zoomView:TextView? = findViewById(R.id.map_zoomlevel)

            zoomView?.text = getString(R.string.map_zoom_int, zoomLevelScale, map.getMaxZoomScale())

            map.invalidate()
        }

    }

    var currentZoomLevel: ZoomLayout.ZoomLevel? = null
    var currentZoomValue: Int = 0

    override fun getMItemsId(): Int {
        return R.array.map_menu_items
    }

    override fun getMViewId(): Int {
        return R.layout.activity_map
    }

    override fun getMLayoutId(): Int {
        return R.id.ll_map
    }

    private fun updateEasterEggItems() {
        // Release builds leave the debug rectangle, the adapter flags and the zoom label
        // untouched.
        if (!appConfiguration.isInReleaseMode) {
            map.displayDebugRectangle = appConfiguration.isInEasterEggMode

            if (appConfiguration.isInEasterEggMode) {
                mapAdapter.setHideDisconnected(false)
                mapAdapter.setShowDebugViews(true)

                // runOnUiThread runs at once when already on the UI thread and otherwise posts the
                // view change to it.
                runOnUiThread {
                    val zoomView: TextView = findViewById(R.id.map_zoomlevel)
                    zoomView.visibility = View.VISIBLE
                }

            } else {
                mapAdapter.setHideDisconnected(true)
                mapAdapter.setShowDebugViews(false)

                runOnUiThread {
                    val zoomView: TextView = findViewById(R.id.map_zoomlevel)
                    zoomView.visibility = View.INVISIBLE
                }
            }

            // Re-applies the current zoom so the label and the adapter layer follow the new mode.
            // A null currentZoomLevel makes onLevelChange return without changes.
            zoomLevelListener.onLevelChange(currentZoomLevel)
            zoomLevelListener.onZoomChange(currentZoomValue)

            runOnUiThread {
                mapAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun showErrorDialog() {
        // The error page is tracked before the dialog is shown. Closing the dialog ends this
        // activity.
        mTrackingManager.track(TrackingPage.MAP_ERROR)

        val dlg = InformMapErrorDialog()

        dlg.setListener(object:AbstractMessageDialog.AbstractMessageDialogListener{
            override fun onDialogClosed() {
                finish()
            }
        })

        runOnUiThread { dlg.show(supportFragmentManager, InformMapErrorDialog::class.java.name) }
    }

    /**
     * Affiche une boîte de dialogue indiquant que l'URL contient une action non supportée
     */
    private fun displayDeepLinkNotSupportedDialog(parPath: String) {
        val lDlgDeepLinkNotSupported = DeepLinkNotSupportedDialog.newInstance(parPath)
        // OK and cancel both lead to the home page, so dismissing the dialog never leaves the user
        // on the map.
        lDlgDeepLinkNotSupported.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                goToHomePage(false)
            }

            override fun onCancel() {
                goToHomePage(false)
            }
        })
        lDlgDeepLinkNotSupported.show(supportFragmentManager, DialogsTags.DEEPLINK_NOT_SUPPORTED_DIALOG)
    }


    /**
     * True only when withWifiAndEthernet is set and more devices are connected than the map shows.
     * For example, 5 connected IP devices and 3 connected Wi-Fi or Ethernet items give true. The
     * caller's own device and HNID types are not counted.
     */
    private fun hasDevicesOverflow(grdDeviceList: List<IGrdDevice>, withWifiAndEthernet: Boolean): Boolean {
        // How many devices are connected?
        val connectedDevices = grdDeviceList.filter { it.isConnected && it.connectionMode.isIpType && !it.isMyDevice && !it.type.isHnid }
        val connectedDevicesCount = connectedDevices.size

        // How many items display on the map?
        val wifiAndEthernetItems = mapItems.filter { type -> type.getItemType() == MapItemType.ITEM_WIFI || type.getItemType() == MapItemType.ITEM_ETHERNET }
        // Every Wi-Fi or Ethernet item is cast to DeviceMapItem. Any other item class with these
        // types would throw ClassCastException here.
        val connectedItems = wifiAndEthernetItems.filter { (it as DeviceMapItem).getDevice().isConnected }
        val connectedItemsCount = connectedItems.size

        return withWifiAndEthernet && connectedDevicesCount > connectedItemsCount
    }

    /**
     * Returns on the first match. Only connected Wi-Fi devices that are not HNID and have a carto
     * node are checked. A null diagnosticList on such a node throws through the !! operator.
     */
    private fun hasDevicesOutOfReach(grdDeviceList: List<IGrdDevice>): Boolean {
        grdDeviceList.forEach { iGrdDevice ->
            if (iGrdDevice.isConnected
                    && !iGrdDevice.type.isHnid
                    && iGrdDevice.connectionMode.isWifiType
                    && iGrdDevice.cartoNode != null
                    && (iGrdDevice.cartoNode?.diagnosticList!!.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH)
                            || iGrdDevice.cartoNode?.diagnosticList!!.contains(DiagnosticCode.PREDIAG_OUT_OF_REACH_5))) {

                return true
            }
        }
        return false
    }

    /**
     * First is true only when the root device is the topology Livebox, Smart Wi-Fi is both
     * supported and allowed by the software version, and Wi-Fi is unified. Second is 1 when the
     * 2.4 GHz auto channel is on, 0 when it is off, and -1 when it is unknown or unsupported.
     */
    private fun getSmartWifiStatus(): Pair<Boolean, Int> {
        // Smart Wi-Fi is supported?
        val isSmartWiFiSupported = connectivityInstance.livebox?.capabilities?.hasSmartWifi() ?: false

        // Liveboxe software version is supported?
        val isSwSupported = softwareVersion?.takeIf { it.isNotEmpty() }
                ?.let { BoxVersionChecker.checkSmartWifiSoftwareVersion(it, connectivityInstance.livebox?.type)  } ?: false

        // buildTopoLiveboxId is lateinit, so reaching here before it is assigned throws
        // UninitializedPropertyAccessException.
        if (rootDeviceId == buildTopoLiveboxId
                && isSmartWiFiSupported
                && isSwSupported
                && splitWifiStatus == SplitWifiStatus.UNIFIED) {

            var smartWifiStatus = when (wifi24GhzAutoChannelEnabled) {
                true -> 1
                false -> 0
                else -> -1
            }
            return Pair(true, smartWifiStatus)

        } else {
            return Pair(false, -1)
        }
    }

    private fun showPollActivity() {
        Logger.d(LOG_TAG, "Display Survey View")

        val intent = Intent(Intent.ACTION_VIEW)
        val url = PoPoll.enrichPollUrl(erableCenter.getUrl("urlMapSurvey"), connectivityInstance.liveboxId, (application as GrdApplication).appVersion, erableCenter.getStringConstant("surveyPubKey"), mIdentityInstance.customerInfo?.internetAccessType, connectivityInstance.livebox?.formFactor)

        val uriUrl = Uri.parse(url)
        Logger.d(LOG_TAG, uriUrl.toString())
        intent.data = uriUrl
        // With NO_HISTORY, the opened survey page is not kept in the back stack once the user
        // leaves it.
        intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY

        startActivity(intent)
    }

    private fun showDeviceDetailsActivity(device: IGrdDevice?) {
        if (device != null) {
            // Set before leaving so that cached device data is reloaded when the map is shown
            // again.
            isCacheDataUpdateRequired = true
            // To be sure that cache data updated when returning map activity (devices list)

            val intent = Intent(this, DeviceDetailsActivity::class.java)

            val extras = Bundle()
            intent.putExtra("deviceDisplayedId", device.id)
            // Tells the details screen that it was opened from the map.
            intent.putExtra(PARAM_CALLED_FROM_MAP, true)
            startActivity(intent, extras)

        } else {
            // Show a dialog to inform the user the device has left the premise
            val deviceLeftMessage = DeviceLeftMessageDialog()
            deviceLeftMessage.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    // The map is redrawn after the user acknowledges that the device has left, so
                    // the stale item goes away.
                    refreshMapWithAnimation()
                }
            })
            deviceLeftMessage.show(supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
        }
    }

    private fun showWiFiRepeaterInstallActivity(repeaterId: String) {
        Logger.d(LOG_TAG, "entering")
        val intent = Intent(this@MapActivity, WiFiRepeaterInstallActivity::class.java)
        intent.putExtra("com.orange.mylivebox.fr.gui.smartwifi.PARAM_WIFI_REPEATER_ID", repeaterId)
        intent.putExtra("com.orange.mylivebox.fr.gui.smartwifi.IS_RPEATER_ALREADY_INSTALLED_EXTRA", true)
        startActivity(intent)
    }

    private fun showSmartWiFiDisabledActivity() {
        Logger.d(LOG_TAG, "entering")

        val intent = Intent(this@MapActivity, SmartWiFiDisabledActivity::class.java)
        intent.putExtra("CHANNEL_ID", wifi24GhzChannelSelected)
        startActivity(intent)
    }

    private fun showSmartWiFiPresentationActivity() {
        Logger.d(LOG_TAG, "entering")
        mTrackingManager.trackEvent(TrackingEvent.MAP_WIFI_INTELL_MORE_INFO)
        startActivity(Intent(this@MapActivity, SmartWiFiPresentationActivity::class.java))
    }
}
