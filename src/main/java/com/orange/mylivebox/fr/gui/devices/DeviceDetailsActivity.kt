package com.orange.mylivebox.fr.gui.devices

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.orange.grd.connectivity.ILiveboxConnectivityManager
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.erablecenterlib.IErableCenter
import com.orange.grd.familyref.IFamilyService
import com.orange.grd.identity.IIdentity
import com.orange.liveboxmanager.business.datamodel.ILiveboxUsbDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.devices.adapters.DeviceRecyclerAdapter
import com.orange.mylivebox.fr.gui.devices.dialogs.AskUserDeleteDeviceConfirm
import com.orange.mylivebox.fr.gui.devices.dialogs.DeleteDeviceFailedMessageDialog
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.mylivebox.fr.gui.traffic.DataTrafficActivity
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.fetchSVG
import com.orange.pushstats.PushStatsManager
import javax.inject.Inject

/**
 * Details of the device whose id comes in "deviceDisplayedId": name, type icon, connection and
 * Internet restriction, with the ways to edit it, restrict it, see its traffic and technical
 * details, and eject it when it is a USB drive.
 */
class DeviceDetailsActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        const val PARAM_DEVICE_ID = "deviceDisplayedId"
        private const val SCREEN_REF = "E_06"
    }

    @Inject
    lateinit var mDeviceDetection: IDeviceDetection
    @Inject
    lateinit var connectivityInstance: ILiveboxConnectivityManager
    @Inject
    lateinit var mIdentity: IIdentity
    @Inject
    lateinit var mPushStatsManager: PushStatsManager
    @Inject
    lateinit var familyInstance: IFamilyService
    @Inject
    lateinit var erableCenter: IErableCenter

    private lateinit var currentDevice: IGrdDevice
    private var mForgetting = false

    private val deviceDetectionListener = object : DeviceDetectionListener {
        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            if (updatedDevice.id == currentDevice.id) {
                currentDevice = updatedDevice
                runOnUiThread { updateDisplay() }
            }
        }

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {
            if (removedDevice.id == currentDevice.id) runOnUiThread { if (mForgetting) finish() else informAndFinish() }
        }

        override fun onDevicesRestrictionsRefreshed() {
            mDeviceDetection.getDeviceWithId(currentDevice.id)?.let { onDeviceChanged(it) }
        }

        override fun needsTraffic(): Boolean = false
        override fun onDevicesListRefreshed() {}
        override fun onDevicesListInconsistent() {}
        override fun onDeviceArrived(newDevice: IGrdDevice) {}
        override fun onDeviceLeft(leftDevice: IGrdDevice) {}
        override fun onGetCartographyFinished() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.activity_device_details)
        // The device may have left between the caller's screen and this one.
        val device = mDeviceDetection.getDeviceWithId(intent.getStringExtra(PARAM_DEVICE_ID))
        if (device == null) {
            finish()
            return
        }
        currentDevice = device

        findViewById<Button>(R.id.device_details_edit_button).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_PAGE_TO_EDIT)
            startActivity(deviceIntent(DeviceEditActivity::class.java, PARAM_DEVICE_ID))
        }
        findViewById<Button>(R.id.device_details_restriction_button).setOnClickListener {
            mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_PAGE_TO_RESTRICTION)
            startActivity(deviceIntent(DeviceInternetRestrictionConfigActivity::class.java, PARAM_DEVICE_ID))
        }
        findViewById<Button>(R.id.device_details_more_button).setOnClickListener {
            startActivity(deviceIntent(DeviceDetailsSubActivity::class.java, DeviceDetailsSubActivity.PARAM_DEVICE_ID))
        }
        findViewById<Button>(R.id.device_details_traffic_button).setOnClickListener {
            startActivity(deviceIntent(DataTrafficActivity::class.java, DataTrafficActivity.PARAM_DEVICEID)
                .putExtra(DataTrafficActivity.PARAM_SSID, currentDevice.name))
        }
        findViewById<Button>(R.id.device_details_eject_button).setOnClickListener { ejectDevice() }
        findViewById<Button>(R.id.device_details_delete_button).setOnClickListener { confirmForget() }
    }

    override fun onStart() {
        super.onStart()
        if (::currentDevice.isInitialized) mDeviceDetection.addListener(deviceDetectionListener)
    }

    override fun onResume() {
        super.onResume()
        showScreenRef(SCREEN_REF)
        if (!::currentDevice.isInitialized) return
        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_PAGE)
        // Back from the edition screen, the device object may have been replaced.
        mDeviceDetection.getDeviceWithId(currentDevice.id)?.let { currentDevice = it }
        updateDisplay()
    }

    override fun onStop() {
        super.onStop()
        mDeviceDetection.removeListener(deviceDetectionListener)
    }

    private fun deviceIntent(target: Class<*>, idKey: String) =
        Intent(this, target).putExtra(idKey, currentDevice.id)

    private fun updateDisplay() {
        title = currentDevice.name
        findViewById<TextView>(R.id.device_details_name).text = currentDevice.name
        findViewById<ImageView>(R.id.device_details_icon).fetchSVG(this, erableCenter, currentDevice.iconType.orEmpty())
        findViewById<TextView>(R.id.device_details_status).text = getString(
            if (currentDevice.isConnected) R.string.device_details_connected else R.string.device_details_disconnected,
            DeviceRecyclerAdapter.formatInterfaceName(this, currentDevice.connectionMode, "%s", "%s", true))
        findViewById<TextView>(R.id.device_details_restriction).setText(when (currentDevice.internetRestrictionState) {
            GrdRestrictionStatus.STATUS_BLACKLISTED -> R.string.device_details_restriction_forbidden
            GrdRestrictionStatus.STATUS_SCHEDULED_NOW -> R.string.device_details_restriction_now
            GrdRestrictionStatus.STATUS_SCHEDULED_LATER -> R.string.device_details_restriction_later
            else -> R.string.device_details_restriction_none
        })
        val isUsb = currentDevice.liveboxManagerDevice is ILiveboxUsbDevice
        findViewById<Button>(R.id.device_details_restriction_button).visibility = if (isUsb) View.GONE else View.VISIBLE
        findViewById<Button>(R.id.device_details_eject_button).visibility =
            if (isUsb && currentDevice.isConnected && connectivityInstance.livebox?.capabilities?.hasEjectUsbDeviceSupport() == true) View.VISIBLE else View.GONE
        // Only a device that is offline can be forgotten.
        findViewById<Button>(R.id.device_details_delete_button).visibility = if (currentDevice.isConnected || isUsb) View.GONE else View.VISIBLE
    }

    private fun confirmForget() {
        val dialog = AskUserDeleteDeviceConfirm()
        dialog.setCanBeRenamed(true)
        dialog.setCanBeScheduled(!currentDevice.type.isHnid())
        dialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                mForgetting = mDeviceDetection.deleteDevice(currentDevice, object : IDeviceDetection.DeviceDeleteListener {
                    override fun onDeviceDeleteResult(result: Boolean, deletedDevice: IGrdDevice) {
                        if (!result) runOnUiThread { mForgetting = false; showForgetFailed() }
                    }
                })
                if (!mForgetting) showForgetFailed()
            }

            override fun onCancel() {}
        })
        dialog.show(supportFragmentManager, AskUserDeleteDeviceConfirm::class.java.name)
    }

    private fun showForgetFailed() =
        DeleteDeviceFailedMessageDialog().show(supportFragmentManager, DeleteDeviceFailedMessageDialog::class.java.name)

    private fun ejectDevice() {
        mDeviceDetection.ejectDevice(currentDevice, object : IDeviceDetection.DeviceEjectListener {
            override fun onDeviceEjectSucceeded() = showEjectResult(R.string.device_details_eject_done)
            override fun onDeviceEjectTimeout() = showEjectResult(R.string.device_details_eject_failed)
            override fun onDeviceEjectFailed() = showEjectResult(R.string.device_details_eject_failed)
        })
    }

    private fun showEjectResult(messageId: Int) {
        runOnUiThread { Toast.makeText(this, messageId, Toast.LENGTH_LONG).show() }
    }

    /** The activity finishes once the user closes the dialog telling the device is gone. */
    private fun informAndFinish() {
        val dialog = DeviceLeftMessageDialog()
        dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() {
                finish()
            }
        })
        dialog.show(supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
    }
}
