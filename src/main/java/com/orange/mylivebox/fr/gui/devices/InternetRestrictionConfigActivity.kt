/*
 * Lets the user choose one of three internet-access modes for a single detected device: always
 * allowed, scheduled restriction or always forbidden. onCreate looks up the device from the
 * "deviceDisplayedId" extra and finishes at once if none is found. updateDisplay highlights the
 * current mode's row and its separators, and clears that row's click listener. Allow, and forbid
 * once confirmed, call deviceDetection asynchronously behind a progress dialog, then finish with
 * RESULT_OK or show a failure dialog. The scheduled option opens DeviceScheduleActivity for a
 * result, and a registered listener keeps the device field current and reacts to the device's
 * removal.
 */
package com.orange.mylivebox.fr.gui.devices

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.common.dialogs.InformScheduleFailed
import com.orange.mylivebox.fr.gui.devices.dialogs.AskDeviceForbidConfirm
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

class InternetRestrictionConfigActivity : AbstractGrdToothpickFragmentActivity() {

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var liveboxAuthenticationController: LiveboxAuthenticationController

    internal val LOG_TAG = InternetRestrictionConfigActivity::class.java.name

    /**
     * Set in onCreate and replaced by onDeviceChanged. Every display and request method reads it,
     * so none of them may run if the lookup in onCreate failed.
     */
    internal lateinit var device: IGrdDevice

    /**
     * A single instance is reused by both request paths. It is shown only when a request was
     * accepted and dismissed in handleScheduleRequestResult.
     */
    internal var restrictionsUpdatingDialog = GrdProgressDialog()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initLayoutAndActionbar(R.layout.activity_internet_restriction_config)

        showScreenRef("E_09")

        title = getString(R.string.detail_connected__internet_restriction__title)

        val intent = intent
        // The extras key here is "deviceDisplayedId", while launchScheduleActivity sends
        // "deviceId". A missing intent, extras or key gives null, and the lookup below then fails.
        val deviceId = intent?.extras?.getString("deviceDisplayedId")

        // apply assigns device as a side effect and returns the same object, so this one null
        // check covers both the lookup and the assignment.
        if ((deviceDetection.getDeviceWithId(deviceId)?.apply {
            device = this
        }) == null) {
            Logger.e(LOG_TAG, "Couldn't start activity : no Device for DeviceId. Did you start the activity with the correct intent ?")
            finish()
            return
        }

        restrictionsUpdatingDialog.setMessageResource(R.string.dialog_progress__message__label)
        restrictionsUpdatingDialog.setIndeterminate(true)

        // Replaces the placeholder listener before onResume installs it through updateDisplay. The
        // inner action highlights the row and opens the schedule screen. The decorator also
        // receives the password-is-default flag and request code 0, the ordinal of
        // LIVEBOX_PASSWORD_UPDATE.
        restrictClickListener = AbstractGrdToothpickFragmentActivity.getLiveboxPasswordUpdateOnClickListenerDecorator(liveboxAuthenticationController.isCurrentSessionPasswordDefault(), View.OnClickListener { v ->
            selectStatus(v)
            launchScheduleActivity()
        }, this, RequestCode.LIVEBOX_PASSWORD_UPDATE.ordinal)

        // Registered here as well as in onStart, so the listener is active from creation until
        // onStop.
        deviceDetection.addListener(deviceDetectionListener)
    }

    override fun onStart() {
        Logger.d(LOG_TAG, "entering")
        super.onStart()
        val data = Bundle()
        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_RESTRICTION, data)
        // onStop removes the listener; it is added again here (addListener skips one already added).
        deviceDetection.addListener(deviceDetectionListener)
    }

    public override fun onResume() {
        super.onResume()

        // Redraws on every resume, for example after returning from the schedule screen with
        // RESULT_CANCELED, which restores listeners removed by selectStatus.
        runOnUiThread { updateDisplay() }
    }

    override fun onStop() {
        super.onStop()
        deviceDetection.removeListener(deviceDetectionListener)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // requestCode is not checked, so results for request codes 0 and 2 go through the same
        // branches. RESULT_OK (-1) closes this screen with OK, RESULT_CANCELED (0) is ignored, and
        // any other code, such as 1, shows the failure dialog.
        if (resultCode == Activity.RESULT_OK) {
            // Schedule update succeeded
            Logger.v(LOG_TAG, "Schedule updated successfully => finish.")

            setResult(Activity.RESULT_OK)
            finish()
        } else if (resultCode != Activity.RESULT_CANCELED) {
            // An error occurred during the update
            informScheduleFailed()
        }
    }

    /**
     * Resets all four separators and three option rows, so that whatever is selected next is the
     * only highlight.
     */
    private fun clearSelectedStatus() {
        (findViewById<View>(R.id.internet_restriction_separator_1) as LinearLayout).isSelected = false
        (findViewById<View>(R.id.internet_restriction_separator_2) as LinearLayout).isSelected = false
        (findViewById<View>(R.id.internet_restriction_separator_3) as LinearLayout).isSelected = false
        (findViewById<View>(R.id.internet_restriction_separator_4) as LinearLayout).isSelected = false

        (findViewById<View>(R.id.internet_restriction_config_always_allowed) as RelativeLayout).isSelected = false
        (findViewById<View>(R.id.internet_restriction_config_planned_restriction) as RelativeLayout).isSelected = false
        (findViewById<View>(R.id.internet_restriction_config_always_forbidden) as RelativeLayout).isSelected = false
    }

    /**
     * Highlights the clicked row before the request completes. The neighbours by index are assumed
     * to be its separators. For a row at index 2, children 1 and 3 get selected. getChildAt
     * returns null for an index out of range, hence the safe calls.
     */
    private fun selectStatus(v: View) {
        clearSelectedStatus()

        val parent = v.parent
        val parentViewGroup = parent as? ViewGroup

        if (parentViewGroup != null) {
            val childIndex = parentViewGroup.indexOfChild(v)

            val childBeforeV = parentViewGroup.getChildAt(childIndex - 1)
            val childAfterV = parentViewGroup.getChildAt(childIndex + 1)

            childBeforeV?.isSelected = true
            childAfterV?.isSelected = true
        }

        v.isSelected = true
        // Dropping the listener stops a second tap from sending the same request again.
        // updateDisplay installs it again.
        v.setOnClickListener(null)
    }

    /**
     * Listeners are installed first because selectStatus may have cleared them. The selection is
     * then rebuilt only from device.internetRestrictionState.
     */
    internal fun updateDisplay() {
        (findViewById<View>(R.id.internet_restriction_config_always_allowed) as RelativeLayout).setOnClickListener(allowClickListener)
        (findViewById<View>(R.id.internet_restriction_config_planned_restriction) as RelativeLayout).setOnClickListener(restrictClickListener)
        (findViewById<View>(R.id.internet_restriction_config_always_forbidden) as RelativeLayout).setOnClickListener(forbidClickListener)

        clearSelectedStatus()

        val accessState = device.internetRestrictionState

        when (accessState) {
            // A blacklisted device that is paused gets no highlight. Its forbid row keeps its
            // listener, as do all rows for statuses matched by else.
            GrdRestrictionStatus.STATUS_BLACKLISTED -> {
                // full blacklist mode
                if (!device.isPaused) {
                    (findViewById<View>(R.id.internet_restriction_separator_3) as LinearLayout).isSelected = true
                    (findViewById<View>(R.id.internet_restriction_config_always_forbidden) as RelativeLayout).isSelected = true
                    (findViewById<View>(R.id.internet_restriction_config_always_forbidden) as RelativeLayout).setOnClickListener(null)
                    (findViewById<View>(R.id.internet_restriction_separator_4) as LinearLayout).isSelected = true
                }
            }
            // Unlike the other two modes, the planned row keeps its listener here, so the schedule
            // can be edited again.
            GrdRestrictionStatus.STATUS_SCHEDULED_NOW, GrdRestrictionStatus.STATUS_SCHEDULED_LATER -> {
                // scheduled mode
                (findViewById<View>(R.id.internet_restriction_separator_2) as LinearLayout).isSelected = true
                (findViewById<View>(R.id.internet_restriction_config_planned_restriction) as RelativeLayout).isSelected = true
                (findViewById<View>(R.id.internet_restriction_separator_3) as LinearLayout).isSelected = true
            }
            GrdRestrictionStatus.STATUS_NOT_SCHEDULED -> {
                // full whitelist mode
                (findViewById<View>(R.id.internet_restriction_separator_1) as LinearLayout).isSelected = true
                (findViewById<View>(R.id.internet_restriction_config_always_allowed) as RelativeLayout).isSelected = true
                (findViewById<View>(R.id.internet_restriction_config_always_allowed) as RelativeLayout).setOnClickListener(null)
                (findViewById<View>(R.id.internet_restriction_separator_2) as LinearLayout).isSelected = true
            }
            else -> {}
        }
    }

    /**
     * Allow sends its request at once, without the confirmation step that forbid has.
     */
    private val allowClickListener = View.OnClickListener { v ->
        selectStatus(v)
        mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_AUTORISATION)
        startEnableInternetAccess()
    }

    private val forbidClickListener = View.OnClickListener { v ->
        selectStatus(v)
        mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_INTERDICTION)
        makeConfirmForbidInternetAccess()
    }

    /**
     * The property initializer runs at construction, so this no-op listener exists until onCreate
     * replaces it.
     */
    private var restrictClickListener: View.OnClickListener = View.OnClickListener { /* will be initialized later in the process */ }

    private fun startEnableInternetAccess() {

        // The returned flag only says whether the request was started. The real outcome arrives
        // later through the callback.
        val allowResult = deviceDetection.allowDeviceFullInternetAccess(device, object : IDeviceDetection.DeviceAllowedListener {
            override fun onDeviceAllowedResult(result: Boolean) {
                Logger.d(LOG_TAG, "onDeviceAllowedResult - result = $result")
                handleScheduleRequestResult(result)

            }
        })

        // The progress dialog is shown only for a started request. A refused call reports failure
        // at once and never reaches handleScheduleRequestResult.
        if (allowResult) {
            runOnUiThread { restrictionsUpdatingDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name) }
        } else {
            Logger.w(LOG_TAG, "allowDeviceFullInternetAccess call failed")
            informScheduleFailed()
        }
    }

    private fun makeConfirmForbidInternetAccess() {
        val confirm = AskDeviceForbidConfirm()
        confirm.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_INTERDICTION_POPUP)
                startForbidInternetAccess()
            }

            // selectStatus has already highlighted forbid and removed its listener, so cancelling
            // redraws from the device's real state.
            override fun onCancel() {
                runOnUiThread { updateDisplay() }
            }
        })
        confirm.show(supportFragmentManager, AskDeviceForbidConfirm::class.java.name)
    }

    internal fun startForbidInternetAccess() {

        val forbidResult = deviceDetection.forbidDeviceFullInternetAccess(device, object : IDeviceDetection.DeviceForbiddenListener {
            override fun onDeviceForbiddenResult(result: Boolean) {
                Logger.d(LOG_TAG, "onDeviceForbiddenResult - result = $result")
                handleScheduleRequestResult(result)
            }
        })

        if (forbidResult) {
            runOnUiThread { restrictionsUpdatingDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name) }
        } else {
            Logger.w(LOG_TAG, "forbidDeviceFullInternetAccess call failed")
            informScheduleFailed()
        }
    }

    /**
     * Shared outcome handler for allow and forbid.
     */
    private fun handleScheduleRequestResult(schedulingResult: Boolean) {
        runOnUiThread {
            // The Handler is created inside runOnUiThread, so the posted block runs on the main
            // thread 1000 ms later. The isFinishing guard skips the dialog handling if the
            // activity is already closing by then.
            Handler().postDelayed({
                if (!isFinishing) {
                    restrictionsUpdatingDialog.dismiss()
                    if (schedulingResult) {
                        Logger.d(LOG_TAG, "handleScheduleRequestResult - result : succeeded.")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Logger.d(LOG_TAG, "handleScheduleRequestResult - result : failed.")
                        informScheduleFailed()
                    }
                }
            }, 1000)
        }
    }

    /**
     * Does nothing while finishing. Closing the dialog redraws the screen, which undoes the
     * optimistic highlight from selectStatus.
     */
    internal fun informScheduleFailed() {
        if (!isFinishing) {
            val dialog = InformScheduleFailed()
            dialog.show(supportFragmentManager, InformScheduleFailed::class.java.name)
            dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    runOnUiThread { updateDisplay() }
                }
            })
        }
    }

    private fun launchScheduleActivity() {
        mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_PLANIFICATION)
        val intent = Intent(this, DeviceScheduleActivity::class.java)
        intent.putExtra("deviceId", device.id)
        // Request code 2 is not compared in onActivityResult; only the result code matters there.
        startActivityForResult(intent, 2)
    }

    /**
     * Triggered when the displayed device is removed. It finishes only after the user closes the
     * message.
     */
    internal fun informAndFinishFragment() {
        val dialog = DeviceLeftMessageDialog()
        dialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() {
                // result code telling the caller that the device has been removed
                setResult(153, null)
                finish()
            }
        })
        dialog.show(supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
    }

    private val deviceDetectionListener: DeviceDetectionListener = object : DeviceDetectionListener {
        override fun onDeviceArrived(newDevice: IGrdDevice) {
        }

        override fun onDevicesListRefreshed() {
        }

        override fun onDevicesListInconsistent() {
        }

        // Events for other devices are ignored. A change to this device replaces the field and
        // redraws, so changes made elsewhere appear here.
        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            if ((updatedDevice != null)
                    && (updatedDevice.id == device.id)) {
                device = updatedDevice
                runOnUiThread { updateDisplay() }
            }
        }

        override fun onDeviceLeft(oldDevice: IGrdDevice) {
        }

        // Only removal is handled. onDeviceLeft above ignores the device, so this screen stays
        // open when the device merely leaves.
        override fun onDeviceRemoved(leftDevice: IGrdDevice) {
            if (leftDevice?.id == device.id) {
                Logger.i(LOG_TAG, "Device has been deleted, notify the user")
                runOnUiThread { informAndFinishFragment() }
            }
        }

        override fun onDevicesRestrictionsRefreshed() {
        }

        override fun onGetCartographyFinished() {
        }

        override fun needsTraffic(): Boolean = false
    }

    /**
     * Only the ordinal is used, which gives the password-update request code 0.
     */
    private enum class RequestCode {
        LIVEBOX_PASSWORD_UPDATE
    }
}
