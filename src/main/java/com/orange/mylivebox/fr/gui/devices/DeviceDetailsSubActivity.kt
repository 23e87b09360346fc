/*
 * Shows a detail screen for one detected device whose id arrives as an intent extra, filling rows
 * for connection mode, addresses, parent, Wi‑Fi signal and rates, Ethernet port and speed, USB
 * disk data, DECT phone data, connection dates and raw cartography JSON. onCreate resolves the id
 * to an IGrdDevice through the device detection service, and finishes the activity if either the
 * id or the device is missing. onStart and onStop register and unregister a listener that swaps in
 * fresh device snapshots and redraws, or shows a dialog and closes the screen when the device goes
 * away. updateDisplay fans out to per-section update methods, most of which first hide their rows
 * and then reveal only the rows that apply to the current device type and connection state. All of
 * them read the shared currentDevice field and change views inside runOnUiThread blocks.
 */
package com.orange.mylivebox.fr.gui.devices

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.identity.IIdentity
import com.orange.liveboxmanager.business.datamodel.ILiveboxDectDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxIpDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxIpDeviceInternal
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceRecyclerAdapter
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.tools.logger.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Displays the details of one device chosen by id, so it must be started with PARAM_DEVICE_ID set
 * in its intent extras.
 */
class DeviceDetailsSubActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        /**
         * Intent extra key holding the device id; when it is absent, onCreate finishes the
         * activity at once.
         */
        const val PARAM_DEVICE_ID = "deviceDisplayedId"
        private const val SCREEN_REF = "E_06b"
        internal val LOG_TAG = DeviceDetailsSubActivity::class.java.name
    }

    /**
     * Filled by injection; reading any of these lateinit fields before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var identity: IIdentity
    @Inject
    lateinit var deviceDetection: IDeviceDetection

    /**
     * Snapshot of the displayed device, set in onCreate and replaced by onDeviceChanged. Every
     * update method reads it, so it must be set before onResume or any listener callback. The
     * listener is registered only in onStart, which comes after onCreate.
     */
    private lateinit var currentDevice: IGrdDevice
    /**
     * Read from the intent extras in onCreate; it stays null when the extra is missing, and
     * onCreate then ends the activity.
     */
    private var deviceId: String? = null

    /**
     * Live between onStart and onStop. Callbacks for other devices are ignored by comparing ids,
     * and matching callbacks move to the UI thread before touching any view.
     */
    private val deviceDetectionListener = object : DeviceDetectionListener {
        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            Logger.d(LOG_TAG, "entering")
            // Replacing the snapshot before the redraw makes every update method read the new
            // values.
            if (updatedDevice.id == currentDevice.id) {
                currentDevice = updatedDevice
                Logger.i(LOG_TAG, "Device updated, update display")
                runOnUiThread {
                    updateDisplay()
                }
            }
        }

        override fun needsTraffic() : Boolean {
            return true
        }

        override fun onDevicesRestrictionsRefreshed() {}
        override fun onDevicesListRefreshed() {}
        override fun onDevicesListInconsistent() {}
        override fun onDeviceArrived(newDevice: IGrdDevice) {}

        override fun onDeviceLeft(leftDevice: IGrdDevice) {
            Logger.d(LOG_TAG, "entering")
            // A departure closes the screen only when the device is both disconnected and has no
            // liveboxManagerDevice. A device that left but still has a liveboxManagerDevice keeps
            // its details on screen.
            if ((leftDevice.id == currentDevice.id) && !leftDevice.isConnected && leftDevice.liveboxManagerDevice == null) {
                runOnUiThread {
                    informAndFinish()
                }
            }
        }

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {
            Logger.d(LOG_TAG, "entering")
            // Unlike onDeviceLeft, a removal closes the screen for the matching id with no further
            // condition.
            if (removedDevice.id == currentDevice.id) {
                runOnUiThread {
                    informAndFinish()
                }
            }
        }

        override fun onGetCartographyFinished() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.activity_device_details_sub)
        title = getString(R.string.detail_connected_sub__details__title)
        // Any missing level, whether intent or extras, leaves deviceId null, which the next check
        // handles.
        if (intent != null) {
            if (intent.extras != null) {
                deviceId = intent.extras?.getString(PARAM_DEVICE_ID)
            }
        }

        if (deviceId == null) { // Recheck required state
            Logger.e(LOG_TAG, "Invalid call of fragment, missing required parameter, this should never occur")
            finish()
            return
        }

        // The device may have vanished before this screen opened; finishing here keeps later code
        // from reading an uninitialized currentDevice.
        val device = deviceDetection.getDeviceWithId(deviceId)
        if (device == null) {
            Logger.w(LOG_TAG, "Could not find device, may be it has left in between...")
            finish()
            return
        } else {
            currentDevice = device
        }
    }

    override fun onStart() {
        Logger.d(LOG_TAG, "entering")
        super.onStart()
        // Paired with removeListener in onStop, so device callbacks arrive only while the activity
        // is started.
        deviceDetection.addListener(deviceDetectionListener)
    }

    override fun onResume() {
        Logger.d(LOG_TAG, "entering")
        super.onResume()
        showScreenRef(SCREEN_REF)
        // The views are filled only for devices that are connected or still backed by a
        // liveboxManagerDevice; otherwise the layout keeps its inflated state.
        if (currentDevice.isConnected || currentDevice.liveboxManagerDevice != null) {
            updateDisplay()
        }
    }

    override fun onStop() {
        super.onStop()
        deviceDetection.removeListener(deviceDetectionListener)
    }

    /**
     * Tells the user the device is gone. The activity finishes only once the dialog reports that
     * it was closed, not right away.
     */
    internal fun informAndFinish() {
        val dialog = DeviceLeftMessageDialog()
        dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() {
                finish()
            }
        })
        dialog.show(supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
    }

    /**
     * Update the whole UI
     */
    internal fun updateDisplay() {
        // Each step posts its own runOnUiThread block. When updateDisplay is already on the UI
        // thread, these blocks run immediately and in this order.
        updateSignalStrength()
        updateLinkRate()
        updatePortAndCurrentBitRate()
        updateConnectionDate()
        updateEndPointType()
        updateUSBVersion()
        updateUSBInfo()
        updatePhoneNumber()
        updateParent()
        updateCartoJson()
        updateConnectionMode()
    }

    /**
     * Sets the connection mode text and the connected or disconnected label. For the link types
     * listed below, it also fills the IP and MAC rows.
     */
    private fun updateConnectionMode() {
        Logger.d(LOG_TAG, "updateConnectionMode() entering")
        runOnUiThread {
            val linkType = currentDevice.connectionMode
            val ipAddressLabel = findViewById<TextView>(R.id.detail_connected_sub__ip_address__label)
            findViewById<TextView>(R.id.detail_connected_sub__connected_mode__label).text = getString(R.string.detail_connected__connected_mode__label)
            findViewById<TextView>(R.id.detail_connected_sub__connected_mode__label).visibility = View.VISIBLE
            // Wi‑Fi, guest Wi‑Fi, Ethernet, FXS and DECT take the first branch and show addresses.
            // Any other link type gets a templated interface label and hides both address rows.
            when(linkType) {
                ILiveboxDevice.LinkType.WIFI_2_4GHZ,
                ILiveboxDevice.LinkType.WIFI_5GHZ,
                ILiveboxDevice.LinkType.WIFI_UNKNOWN,
                ILiveboxDevice.LinkType.ETHERNET,
                ILiveboxDevice.LinkType.WIFI_GUEST_2_4GHZ,
                ILiveboxDevice.LinkType.WIFI_GUEST_5GHZ,
                ILiveboxDevice.LinkType.FXS,
                ILiveboxDevice.LinkType.DECT -> {
                    // DECT and FXS share one fixed label. The other types in this branch format
                    // the interface name with bare "%s" templates and capitalize the result.
                    val interfaceInfoStr =
                            if (linkType != ILiveboxDevice.LinkType.DECT && linkType != ILiveboxDevice.LinkType.FXS) {
                                val formatted = DeviceRecyclerAdapter.formatInterfaceName(baseContext,
                                        linkType, "%s",
                                        "%s",
                                        true)
                                formatted.capitalize()
                            } else {
                                baseContext.getString(R.string.detail_connected__device_interface_dect__label)
                            }

                    findViewById<TextView>(R.id.detail_connected_sub__connection_mode).text = interfaceInfoStr
                    findViewById<TextView>(R.id.detail_connected_sub__ip_address).text = currentDevice.ipAddress
                    // An empty IP hides the whole row instead of showing a blank value.
                    if (currentDevice.ipAddress.isNotEmpty()){
                        findViewById<LinearLayout>(R.id.detail_connected_sub__ip_address_area).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.detail_connected_sub__ip_address_area).visibility = View.GONE
                    }

                    // The MAC is shown upper-cased; an empty MAC hides its row.
                    findViewById<TextView>(R.id.detail_connected_sub__mac_address).text = currentDevice.macAddress.toUpperCase()
                    if (currentDevice.macAddress.isNotEmpty()){
                        findViewById<LinearLayout>(R.id.detail_connected_sub__mac_address_area).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.detail_connected_sub__mac_address_area).visibility = View.GONE
                    }
                }

                else -> {
                    // Fills two resource label templates, then strips every "au " and "en "
                    // substring from the formatted text.
                    val interfaceInfoStr = DeviceRecyclerAdapter.formatInterfaceName(baseContext,
                            linkType, baseContext.getString(R.string.detail_connected__device_interface__label),
                            baseContext.getString(R.string.detail_connected__device_interface__label_2), true)
                            .replace("au ", "")
                            .replace("en ", "")

                    findViewById<TextView>(R.id.detail_connected_sub__connection_mode).text = interfaceInfoStr
                    findViewById<LinearLayout>(R.id.detail_connected_sub__ip_address_area).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.detail_connected_sub__mac_address_area).visibility = View.GONE
                }
            }

            // Runs after either branch, so USB and DECT devices end with the connection mode area
            // hidden whatever the branch did.
            if (currentDevice.connectionMode == ILiveboxDevice.LinkType.USB || currentDevice.connectionMode == ILiveboxDevice.LinkType.DECT){
                findViewById<LinearLayout>(R.id.detail_connected_sub__connection_mode_area).visibility = View.GONE
            }

            // For disconnected devices, the IP row is relabelled as last IP address and the mode
            // label switches to the disconnected text.
            if (!currentDevice.isConnected) {
                ipAddressLabel.text = getString(R.string.detail_connected__last_ip_address__label)
                val connectedMode = findViewById<TextView>(R.id.detail_connected_sub__connected_mode__label)
                connectedMode.text = getString(R.string.detail_connected__disconnected_mode__label)
            }
        }
    }

    /**
     * Modify parent info and description
     */
    private fun updateParent() {
        runOnUiThread {
            var parentName: String?
            findViewById<LinearLayout>(R.id.detail_connected_sub__parent_area).visibility = View.GONE
            findViewById<TextView>(R.id.detail_connected_sub__livebox_port__label).setText(R.string.detail_connected__livebox_port__label)
            // Only devices backed by an ILiveboxIpDevice can show a parent.
            if (currentDevice.liveboxManagerDevice != null && currentDevice.liveboxManagerDevice is ILiveboxIpDevice) {
                val parentId = currentDevice.parentId
                // Returns from the lambda only, so the rest of updateDisplay still runs.
                if (parentId.isEmpty()) {
                    findViewById<LinearLayout>(R.id.detail_connected_sub__parent_area).visibility = View.GONE

                    return@runOnUiThread
                }
                val parent = deviceDetection.getDeviceWithId(parentId)
                // When the parent id is not known to device detection, the parent area stays
                // hidden as reset above.
                if (parent == null) {
                    return@runOnUiThread
                }
                parentName = parent.name
                findViewById<LinearLayout>(R.id.detail_connected_sub__parent_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.detail_connected_sub__livebox_port__label).setText(R.string.detail_connected__ethernet_port__label)
                // When a parent is shown, the connection mode row is hidden and the port label
                // becomes the Ethernet port label.
                findViewById<LinearLayout>(R.id.detail_connected_sub__connection_mode_area).visibility = View.GONE
                if (currentDevice.isConnected) {
                    // Wi‑Fi modes pass a band label plus the parent name, and Ethernet passes only
                    // the parent name. Any other mode falls back to the generic Wi‑Fi label.
                    findViewById<TextView>(R.id.detail_connected_sub__parent).text = when(currentDevice.connectionMode) {
                        ILiveboxDevice.LinkType.WIFI_UNKNOWN -> getString(R.string.detail_connected__parent_connected_wifi__label,
                                getString(R.string.device_list__device_interface_wifi__label), parentName)
                        ILiveboxDevice.LinkType.WIFI_2_4GHZ -> getString(R.string.detail_connected__parent_connected_wifi__label,
                                getString(R.string.device_list__device_interface_wifi_2ghz__label), parentName)
                        ILiveboxDevice.LinkType.WIFI_5GHZ -> getString(R.string.detail_connected__parent_connected_wifi__label,
                                getString(R.string.device_list__device_interface_wifi_5ghz__label), parentName)
                        ILiveboxDevice.LinkType.ETHERNET -> getString(R.string.detail_connected__parent_connected_eth__label, parentName)
                        else -> getString(R.string.detail_connected__parent_connected_wifi__label, getString(R.string.device_list__device_interface_wifi__label), parentName)
                    }
                } else {
                    // Same mapping as the connected case, using the disconnected strings.
                    findViewById<TextView>(R.id.detail_connected_sub__parent).text = when(currentDevice.connectionMode) {
                        ILiveboxDevice.LinkType.WIFI_UNKNOWN -> getString(R.string.detail_connected__parent_disconnected_wifi__label,
                                getString(R.string.device_list__device_interface_wifi__label), parentName)
                        ILiveboxDevice.LinkType.WIFI_2_4GHZ -> getString(R.string.detail_connected__parent_disconnected_wifi__label,
                                getString(R.string.device_list__device_interface_wifi_2ghz__label), parentName)
                        ILiveboxDevice.LinkType.WIFI_5GHZ -> getString(R.string.detail_connected__parent_disconnected_wifi__label,
                                getString(R.string.device_list__device_interface_wifi_5ghz__label), parentName)
                        ILiveboxDevice.LinkType.ETHERNET -> getString(R.string.detail_connected__parent_disconnected_eth__label, parentName)
                        else -> getString(R.string.detail_connected__parent_disconnected_wifi__label, getString(R.string.device_list__device_interface_wifi__label), parentName)
                    }
                }
            }
        }
    }

    /**
     * Shows the box's VoIP number, formatted for the default locale's country, and only for DECT
     * devices.
     */
    private fun updatePhoneNumber() {
        Logger.d(LOG_TAG, "updatePhoneNumber() entering")
        // Without box info, the phone row's visibility is left as it was.
        val liveboxInfo = identity.getLiveboxInfo()
        if (liveboxInfo != null) {
            Logger.d(LOG_TAG, "phonenumber=${liveboxInfo.voipNumber}")
            runOnUiThread {
                findViewById<LinearLayout>(R.id.detail_connected_sub__phone_number_area).visibility = View.GONE

                val phoneNumber = VariousFormatter.formatPhoneNumber(liveboxInfo.voipNumber, Locale.getDefault().country)
                if (ILiveboxDevice.LinkType.DECT == currentDevice.connectionMode) {
                    // A blank formatted number keeps the row hidden as reset above.
                    if (phoneNumber.isNotBlank()) {
                        findViewById<LinearLayout>(R.id.detail_connected_sub__phone_number_area).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.detail_connected_sub__phone_number).text = phoneNumber

                    }
                }
            }
        }
    }

    /**
     * Shows the Ethernet port and a speed description for connected Ethernet devices backed by an
     * ILiveboxIpDevice; both rows start hidden.
     */
    private fun updatePortAndCurrentBitRate() {
        runOnUiThread {
            findViewById<LinearLayout>(R.id.detail_connected_sub__bitrate__area).visibility = View.GONE
            findViewById<LinearLayout>(R.id.detail_connected_sub__livebox_port__area).visibility = View.GONE
            if (currentDevice.liveboxManagerDevice != null && currentDevice.liveboxManagerDevice is ILiveboxIpDevice) {
                if (currentDevice.isConnected && currentDevice.connectionMode == ILiveboxDevice.LinkType.ETHERNET) { // Only for ethernet devices
                    // A null port keeps both rows hidden. Port 3, for example, is shown as "n°3".
                    currentDevice.ethernetPort?.let { port ->
                        findViewById<TextView>(R.id.detail_connected_sub__livebox_port).text = String.format("n°%s", port)
                        findViewById<LinearLayout>(R.id.detail_connected_sub__livebox_port__area).visibility = View.VISIBLE

                        findViewById<LinearLayout>(R.id.detail_connected_sub__bitrate__area).visibility = View.VISIBLE
                        // The quality level picks the family of speed text, and ethernetSpeed
                        // picks the exact string. HIGH_QUALITY at 1000 gives the 1000 text, but
                        // HIGH_QUALITY at 10 gives the generic good text. LOW or MEDIUM at 10
                        // gives the medium 10 text.
                        val currentMode = when (currentDevice.qualityLevel) {
                            LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> {
                                val speed = currentDevice.ethernetSpeed
                                when (speed) {
                                    1000 -> baseContext.getString(R.string.detail_connected__bitrate_good_1000)
                                    100 -> baseContext.getString(R.string.detail_connected__bitrate_good_100)
                                    else -> baseContext.getString(R.string.detail_connected__bitrate_good)
                                }
                            }
                            LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY,
                            LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY ->  {
                                val speed = currentDevice.ethernetSpeed
                                when (speed) {
                                    10 ->  baseContext.getString(R.string.detail_connected__bitrate_medium_10)
                                    else ->  baseContext.getString(R.string.detail_connected__bitrate_medium)
                                }
                            }
                            LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY ->  baseContext.getString(R.string.detail_connected__bitrate_unknown)
                            else -> baseContext.getString(R.string.detail_connected__bitrate_unknown)
                        }
                        findViewById<TextView>(R.id.detail_connected_sub__bitrate).text = currentMode
                    }
                }
            }
        }
    }

    /**
     * Update the signal strength (Wifi only)
     */
    private fun updateSignalStrength() {
        // The signal row needs three things: box capabilities that report quality level support, a
        // device backed by an ILiveboxIpDevice, and a connected Wi‑Fi or guest Wi‑Fi link.
        Logger.d(LOG_TAG, "updateSignalStrength() entering")
        runOnUiThread {
            findViewById<LinearLayout>(R.id.detail_connected_sub__signal_strength__area).visibility = View.GONE
            val livebox = mConnectivityInstance.getLivebox()
            // A missing box or missing capabilities leaves the row hidden.
            if (livebox != null && livebox.capabilities != null && livebox.capabilities.hasQualityLevel()) {
                if (currentDevice.liveboxManagerDevice != null && currentDevice.liveboxManagerDevice is ILiveboxIpDevice) {
                    if (currentDevice.isConnected && (currentDevice.connectionMode == ILiveboxDevice.LinkType.WIFI_2_4GHZ || currentDevice.connectionMode == ILiveboxDevice.LinkType.WIFI_5GHZ || currentDevice.connectionMode == ILiveboxDevice.LinkType.WIFI_UNKNOWN || currentDevice.connectionMode == ILiveboxDevice.LinkType.WIFI_GUEST_2_4GHZ || currentDevice.connectionMode == ILiveboxDevice.LinkType.WIFI_GUEST_5GHZ)) { // Only for connected live wifi devices
                        findViewById<LinearLayout>(R.id.detail_connected_sub__signal_strength__area).visibility = View.VISIBLE
                        val currentMode = when (currentDevice.qualityLevel) {
                            LiveboxIpDeviceInternal.QualityLevel.HIGH_QUALITY -> baseContext.getString(R.string.detail_connected__signal_strength_good)
                            LiveboxIpDeviceInternal.QualityLevel.LOW_QUALITY,
                            LiveboxIpDeviceInternal.QualityLevel.MEDIUM_QUALITY -> baseContext.getString(R.string.detail_connected__signal_strength_average)
                            LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY ->  baseContext.getString(R.string.detail_connected__signal_strength_unknown)
                            else -> ""
                        }
                        // Unknown quality shows only its label, while other levels append the
                        // RSSI. For example, HIGH_QUALITY with rssi -55 becomes "<good text> (-55
                        // dBm)".
                        if (currentDevice.qualityLevel == LiveboxIpDeviceInternal.QualityLevel.UNKNOWN_QUALITY) {
                            findViewById<TextView>(R.id.detail_connected_sub__signal_strength).text = currentMode
                        } else {
                            findViewById<TextView>(R.id.detail_connected_sub__signal_strength).text = String.format("%s (%s dBm)", currentMode, currentDevice.rssi.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Update the last link rates (Wifi only)
     */
    private fun updateLinkRate() {
        // Both rate rows start hidden. For connected Wi‑Fi devices, as judged by isWifiType, each
        // row reappears only when its own rate is above zero, so a zero uplink hides only the
        // uplink row.
        Logger.d(LOG_TAG, "updateLinkRate() entering")
        runOnUiThread {
            findViewById<LinearLayout>(R.id.detail_connected_sub__uplink_rate__area).visibility = View.GONE
            findViewById<LinearLayout>(R.id.detail_connected_sub__downlink_rate__area).visibility = View.GONE
            if (currentDevice.liveboxManagerDevice != null && currentDevice.liveboxManagerDevice is ILiveboxIpDevice) {
                if (currentDevice.isConnected && currentDevice.connectionMode.isWifiType()) { // Only for connected live wifi devices
                    if (currentDevice.uplinkRate > 0) {
                        findViewById<LinearLayout>(R.id.detail_connected_sub__uplink_rate__area).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.detail_connected_sub__uplink_rate).text = VariousFormatter.formatSpeed(this, currentDevice.uplinkRate.toLong())
                    }
                    if (currentDevice.downlinkRate > 0) {
                        findViewById<LinearLayout>(R.id.detail_connected_sub__downlink_rate__area).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.detail_connected_sub__downlink_rate).text = VariousFormatter.formatSpeed(this, currentDevice.downlinkRate.toLong())
                    }
                }
            }
        }
    }

    /**
     * Shows the USB version only for USB devices with a non-empty value; the row starts hidden.
     */
    private fun updateUSBVersion() {
        runOnUiThread {
            findViewById<LinearLayout>(R.id.detail_connected_sub__usb_version_area).visibility = View.GONE
            if (currentDevice.liveboxManagerDevice != null && currentDevice.liveboxManagerDevice is ILiveboxUsbDevice) {
                val usbVersion = (currentDevice.liveboxManagerDevice as? ILiveboxUsbDevice)?.usbVersion
                if (!usbVersion.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.detail_connected_sub__usb_version_area).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.detail_connected_sub__usb_version).text = usbVersion
                }
            }
        }
    }

    /**
     * Update the disk informations (USB only)
     */
    private fun updateUSBInfo() {
        // Resets the three disk rows, then refills them from the USB device.
        runOnUiThread {
            findViewById<LinearLayout>(R.id.detail_connected_sub__file_system_area).visibility = View.GONE
            findViewById<LinearLayout>(R.id.detail_connected_sub__storage_capacity_area).visibility = View.GONE
            findViewById<LinearLayout>(R.id.detail_connected_sub__free_space_area).visibility = View.GONE
            if (currentDevice.liveboxManagerDevice != null && currentDevice.liveboxManagerDevice is ILiveboxUsbDevice) {
                val usbDevice = currentDevice.liveboxManagerDevice as? ILiveboxUsbDevice

                // Update file system
                val fileSystem = usbDevice?.fileSystem
                if (!fileSystem.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.detail_connected_sub__file_system_area).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.detail_connected_sub__file_system).text = fileSystem
                }

                // Update the capacity
                val capacity = usbDevice?.capacity?: 0L
                // Thresholds pick the Tb, Gb or Mb string, and -(x / -1000f) equals x / 1000f. A
                // capacity of 800 gives the Mb text with 800, 2500 gives Gb with 2.5, and 2500000
                // gives Tb with 2.5. The capacity row is shown even when capacity is 0.
                val capacityFormatted = when {
                    capacity >= 1000000 -> String.format(
                        getString(R.string.detail_connected__capacity_value_Tb),
                        -(capacity / -1000000f)
                    )

                    capacity >= 1000 -> String.format(
                        getString(R.string.detail_connected__capacity_value_Gb),
                        -(capacity / -1000f)
                    )

                    else -> String.format(getString(R.string.detail_connected__capacity_value_Mb), capacity)
                }
                findViewById<LinearLayout>(R.id.detail_connected_sub__storage_capacity_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.detail_connected_sub__storage_capacity).text = capacityFormatted

                // Remaining Space
                val remainingSpaceLong = ((usbDevice?.capacity?: 0L) - (usbDevice?.usedSpace?: 0L))
                // The share of capacity still free, computed with integer division; a zero
                // capacity gives 0 instead of dividing. For example, capacity 2000 and usedSpace
                // 500 leave 1500, which is 75.
                val usedPercent = if (capacity > 0) ((remainingSpaceLong * 100) / capacity).toInt() else 0
                // Uses the same thresholds as capacity, applied to the remaining space; the Mb
                // case passes the value as a string.
                val remainingSpaceFormatted = when {
                    remainingSpaceLong >= 1000000 -> String.format(
                        getString(R.string.detail_connected__free_space_value_Tb),
                        -(remainingSpaceLong / -1000000f),
                        usedPercent.toString())

                    remainingSpaceLong >= 1000 -> String.format(
                        getString(R.string.detail_connected__free_space_value_Gb),
                        -(remainingSpaceLong / -1000f),
                        usedPercent.toString())

                    else -> String.format(getString(R.string.detail_connected__free_space_value_Mb),
                        remainingSpaceLong.toString(),
                        usedPercent.toString())
                }
                if (remainingSpaceFormatted.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.detail_connected_sub__free_space_area).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.detail_connected_sub__free_space).text = remainingSpaceFormatted
                }
            }
        }
    }

    /**
     * Shows the endpoint type only for DECT devices backed by an ILiveboxDectDevice with a
     * non-empty endpointType. This method only ever sets the row to visible.
     */
    private fun updateEndPointType() {
        runOnUiThread {
            if (currentDevice.connectionMode == ILiveboxDevice.LinkType.DECT) {
                val device: ILiveboxDectDevice? = if (currentDevice.liveboxManagerDevice is ILiveboxDectDevice) {
                    currentDevice.liveboxManagerDevice as ILiveboxDectDevice
                } else {
                    null
                }
                if (ILiveboxDevice.LinkType.DECT == currentDevice.connectionMode) {
                    if (!device?.endpointType.isNullOrEmpty()) {
                        // The non-null assertion rests on the check above, because a non-empty
                        // endpointType implies that device is non-null.
                        findViewById<TextView>(R.id.detail_connected_sub__endpoint_type).text = device!!.endpointType
                        findViewById<LinearLayout>(R.id.detail_connected_sub__endpoint_type_area).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun updateCartoJson() {
        runOnUiThread {
            // The raw cartography JSON appears only when it is present and the app configuration
            // reports easter egg mode; it is rendered with toString(2).
            if (currentDevice.cartoJson != null && mAppConfiguration.isInEasterEggMode()) {
                findViewById<LinearLayout>(R.id.detail_connected_sub__carto_json_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.detail_connected_sub__carto_json).text =currentDevice.cartoJson?.toString(2)?:""
            } else {
                findViewById<LinearLayout>(R.id.detail_connected_sub__carto_json_area).visibility = View.GONE
            }
        }
    }

    /**
     * Both date rows start hidden and reappear only when their dates pass the filters below. Both
     * use the dd/MM/yyyy HH:mm pattern in the default locale.
     */
    private fun updateConnectionDate() {
        Logger.d(LOG_TAG, "updateSignalStrength() entering")
        runOnUiThread {
            findViewById<LinearLayout>(R.id.detail_connected_sub__first_connection_area).visibility = View.GONE
            findViewById<LinearLayout>(R.id.detail_connected_sub__last_connection_area).visibility = View.GONE
            // firstSeen is shown only if it is strictly after the minimum date checked in
            // applyGenericRules.
            if (currentDevice.firstSeen != null) {
                val date = applyGenericRules(currentDevice.firstSeen)
                if (date != null) {
                    val formattedDate = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date)
                    findViewById<LinearLayout>(R.id.detail_connected_sub__first_connection_area).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.detail_connected_sub__first_connection).text = formattedDate
                }
            }
            // The last connection must pass the same minimum and also be strictly after firstSeen.
            val date = applyLastConnectionRules(currentDevice.lastConnection)
            if (date != null) {
                val formattedDate = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date)
                findViewById<LinearLayout>(R.id.detail_connected_sub__last_connection_area).visibility = View.VISIBLE
                findViewById<TextView>(R.id.detail_connected_sub__last_connection).text = formattedDate
            }
        }
    }

    /**
     * Returns the date unchanged when it is strictly after 01/01/2001 23:59:59, parsed in the
     * default time zone, and null otherwise. A date exactly at that moment also becomes null,
     * because after is strict.
     */
    private fun applyGenericRules(firstConnection: Date?): Date? {
        var firstConnection = firstConnection
        val minDate = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault()).parse("01/01/2001 23:59:59")
        if(firstConnection == null || !firstConnection.after(minDate))
            firstConnection = null
        return firstConnection
    }

    /**
     * A null firstSeen always yields null. With firstSeen at 10:00, a lastConnection at 10:00 the
     * same day becomes null, while 11:00 is kept.
     */
    private fun applyLastConnectionRules(lastConnection: Date?): Date? {
        var lastConnection = lastConnection
        lastConnection = applyGenericRules(lastConnection)
        if (lastConnection != null) {
            if (currentDevice.firstSeen == null || !lastConnection.after(currentDevice.firstSeen)) {
                lastConnection = null
            }
        }
        return lastConnection
    }

    /**
     * Applies the last connection filter, then clamps the result: a change at or before
     * lastConnection is replaced by lastConnection itself. With lastConnection at 12:00, a change
     * at 11:00 returns 12:00, and a change at 13:00 stays 13:00.
     */
    private fun applyLastChangedRules(lastChange: Date?): Date? {
        var lastChange = lastChange
        lastChange = applyLastConnectionRules(lastChange)
        return if(lastChange == null) null else if(currentDevice.lastConnection != null && !lastChange.after(currentDevice.lastConnection)) currentDevice.lastConnection else lastChange
    }
}
