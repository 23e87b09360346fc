/*
 * Shows one device's Internet access state as two switches and a weekly schedule preview, and
 * sends the user's changes to the device detection service. onCreate looks up the device from the
 * intent extra and wires the clicks. updateDisplay redraws from the device state with the switch
 * listeners detached. Each switch change disables both switches and starts a request, after a
 * confirmation dialog where access would be cut. The result callback dismisses the shared progress
 * dialog a second later and either redraws or shows an error dialog; closing that dialog or
 * cancelling a confirmation redraws and re-enables the switches.
 */
package com.orange.mylivebox.fr.gui.devices

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.GrdRestrictionStatus
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxScheduleFactory
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.common.dialogs.InformScheduleFailed
import com.orange.mylivebox.fr.gui.devices.dialogs.AskDeviceForbidConfirm
import com.orange.mylivebox.fr.gui.devices.dialogs.AskDeviceScheduleConfirm
import com.orange.mylivebox.fr.gui.devices.dialogs.DeviceLeftMessageDialog
import com.orange.mylivebox.fr.gui.devices.explanations.InternetRestrictionsExplained
import com.orange.mylivebox.fr.gui.schedules.view.WeekMiniView
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.utils.setStyledText
import com.orange.tools.logger.Logger

import javax.inject.Inject

/**
 * An activity to allow or forbid Internet access for a specific device and to enable its
 * access schedule.
 * Use intent information to populate the display : needs the displayed device id
 */
class DeviceInternetRestrictionConfigActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * Tag passed to every Logger call in this activity.
     */
    internal val LOG_TAG = DeviceInternetRestrictionConfigActivity::class.java.name
    /**
     * Assigned in onCreate only when the id lookup succeeds. Every later method reads it without a
     * null check.
     */
    private lateinit var device: IGrdDevice
    /**
     * A single progress dialog instance is shared by the allow, forbid and schedule requests. It
     * is shown when a request is launched and dismissed in handleScheduleRequestResult.
     */
    private var restrictionsUpdatingDialog: GrdProgressDialog = GrdProgressDialog()

    /**
     * Used for the device lookup, for listener registration in onStart and onStop, and for the
     * three access requests.
     */
    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var liveboxAuthenticationController: LiveboxAuthenticationController


    /**
     * Layout and action bar are set up before any findViewById call. The lookup failure path
     * returns before the click listeners are attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.device_internet_restriction_config_activity)
        showScreenRef("E_09")
        title = getString(R.string.internet_restriction_config__title)

        // Check that device exists in devicemanager
        val deviceId = intent?.extras?.getString("deviceDisplayedId")
        // deviceId is null when the intent has no extras or no "deviceDisplayedId" string, and it
        // is passed on unchanged. A null device logs an error and finishes the activity.
        val tentativeDevice = deviceDetection.getDeviceWithId(deviceId)
        if (tentativeDevice == null) {
            Logger.e(LOG_TAG, "Couldn't start activity : no Device for DeviceId. Did you start the activity with the correct intent ?")
            finish()
            return
        } else {
            device = tentativeDevice // From this point onwards device should never be null
        }

        val helpLabel = findViewById<View>(R.id.common_section_information_onei_label) as TextView
        helpLabel.text = getString(R.string.internet_restriction_help_label)

        // Configured once here; each request only calls show and dismiss on it.
        restrictionsUpdatingDialog.setMessageResource(R.string.dialog_progress__message__label)
        restrictionsUpdatingDialog.setIndeterminate(true)

        // Replaces the empty placeholder listener declared with the fields, so tapping the
        // planning row opens the schedule screen for this device.
        planningConfigClickListener = View.OnClickListener {
            launchScheduleActivity()
        }
        findViewById<View>(R.id.device_internet_restriction_planning_config)?.setOnClickListener(planningConfigClickListener)
        findViewById<View>(R.id.common_section_information_onei_button)?.setOnClickListener {
            startActivity(Intent(this, InternetRestrictionsExplained::class.java))
        }
    }

    /**
     * The listener is added here and removed in onStop, so backend updates redraw the screen only
     * between these two calls.
     */
    override fun onStart() {
        Logger.d(LOG_TAG, "entering")
        super.onStart()
        val trackProperties = Bundle()
        mTrackingManager.track(TrackingPage.MESEQUIPEMENTS_RESTRICTION, trackProperties)
        deviceDetection.addListener(deviceDetectionListener)
    }

    override fun onResume() {
        super.onResume()
        // Redrawing on every resume also picks up changes made in the schedule screen that was
        // opened from this one.
        runOnUiThread { updateDisplay() }
    }

    override fun onStop() {
        super.onStop()
        deviceDetection.removeListener(deviceDetectionListener)
    }

    /*
     ************************ Display management ********************************
     */

    internal fun updateDisplay() {
        // The device name is formatted into the subtitle string resource, then styled with the
        // brand black colour.
        val deviceSubtitle = String.format(
            getString(R.string.device_internet_restriction_subtitle),
            device.name
        )
        (findViewById<View>(R.id.device_internet_restriction_subtitle) as TextView).setStyledText(deviceSubtitle, R.color.new_brand_black, true)

        // The cast is nullable, so every week-view call below is skipped when the layout has no
        // such view.
        val internetWeekView = findViewById<View>(R.id.internet_restriction_weekview) as WeekMiniView?

        val allowSpinner = findViewById<View>(R.id.device_internet_restriction_allow_spinner) as SwitchCompat
        val planningSpinner = findViewById<View>(R.id.device_internet_restriction_planning_spinner) as SwitchCompat
        // Prevent infinite loop when changing checked program, by unsetting listeners
        allowSpinner.setOnCheckedChangeListener(null)
        // Setting isChecked below would otherwise fire the listeners and launch backend requests
        // merely from redrawing.
        planningSpinner.setOnCheckedChangeListener(null)
        // The device's restriction may be null, in which case a null schedule is passed to the
        // week view.
        internetWeekView?.setSchedule(device.internetRestriction?.dailySchedule)

        // Ends up true only for the three scheduled states. For example, STATUS_NOT_SCHEDULED sets
        // it to false, so the preview is drawn disabled.
        var enableCheck = true
        when (device.internetRestrictionState) {
            // A blacklisted device has both switches off, and the planning switch and its
            // configuration row are hidden.
            GrdRestrictionStatus.STATUS_BLACKLISTED -> {
                allowSpinner.isChecked = false
                planningSpinner.isChecked = false
                planningSpinner.visibility = View.INVISIBLE

                findViewById<RelativeLayout>(R.id.device_internet_restriction_planning_config).visibility = View.INVISIBLE
                enableCheck = false
            }
            // Any scheduled state, whether restricted now, restricted later or with an empty
            // schedule, shows both switches on and the planning row visible.
            GrdRestrictionStatus.STATUS_SCHEDULED_NOW, GrdRestrictionStatus.STATUS_SCHEDULED_LATER, GrdRestrictionStatus.STATUS_SCHEDULED_EMPTY -> {
                allowSpinner.isChecked = true
                planningSpinner.isChecked = true
                val layout = (findViewById<RelativeLayout>(R.id.device_internet_restriction_planning_config))
                layout.isEnabled = true
                planningSpinner.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.device_internet_restriction_planning_config).visibility = View.VISIBLE
            }
            // Access is allowed with no schedule, so the planning switch is shown off while the
            // row stays visible.
            GrdRestrictionStatus.STATUS_NOT_SCHEDULED -> {
                allowSpinner.isChecked = true
                planningSpinner.isChecked = false
                val layout = (findViewById<RelativeLayout>(R.id.device_internet_restriction_planning_config))
                layout.isEnabled = true
                planningSpinner.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.device_internet_restriction_planning_config).visibility = View.VISIBLE

                enableCheck = false
            }
            else -> {
                // Any other state leaves the switch positions and visibilities as they were from
                // the previous redraw.
                enableCheck = false
            }
        }

        internetWeekView?.enableWeek(enableCheck)
        // Reset listeners
        allowSpinner.setOnCheckedChangeListener(allowSpinnerCheckedChangedListener)
        // Reattached only after all programmatic changes, so later taps by the user are handled
        // again.
        planningSpinner.setOnCheckedChangeListener(planningSpinnerCheckedChangedListener)
    }

    // ////////////////////////////////////////////////////////////////
    // ///////////////////// Backend Interaction ///////////////////////
    // ////////////////////////////////////////////////////////////////

    // ///////////////////Enable Internet access/////////////////////////
    private fun startEnableInternetAccess() {
        // The boolean says whether the request was started. The outcome arrives later through the
        // listener, which forwards it to handleScheduleRequestResult.
        val requestLaunched = deviceDetection.allowDeviceFullInternetAccess(device, object : IDeviceDetection.DeviceAllowedListener {
            override fun onDeviceAllowedResult(result: Boolean) {
                Logger.d(LOG_TAG, "onDeviceAllowedResult - result = $result")
                handleScheduleRequestResult(result)
            }
        })
        // Without a launched request no callback will come, so the error dialog is shown at once.
        // Closing it redraws and re-enables the switches.
        if (requestLaunched) {
            runOnUiThread { restrictionsUpdatingDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name) }
        } else {
            Logger.w(LOG_TAG, "allowDeviceFullInternetAccess call failed")
            informScheduleFailed()
        }
    }

    // ////////////////////// Forbid internet access //////////////////////
    private fun makeConfirmForbidInternetAccess() {
        // display dialog for confirmation
        val confirmDialog = AskDeviceForbidConfirm()
        // Cutting access always goes through this confirmation. The switch has already moved to
        // off, so cancelling must redraw to put it back.
        confirmDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_INTERDICTION_POPUP)
                startForbidInternetAccess()
            }

            override fun onCancel() {
                // Restore the switches to the device state
                runOnUiThread {
                    updateDisplay()
                    setSwitchEnabled(true)
                }
            }
        })
        confirmDialog.show(supportFragmentManager, AskDeviceForbidConfirm::class.java.name)
    }

    internal fun startForbidInternetAccess() {
        // Same launch, progress and failure pattern as startEnableInternetAccess, with the forbid
        // call instead.
        val requestLaunched = deviceDetection.forbidDeviceFullInternetAccess(device, object : IDeviceDetection.DeviceForbiddenListener {
            override fun onDeviceForbiddenResult(result: Boolean) {
                Logger.d(LOG_TAG, "onDeviceForbiddenResult - result = $result")
                handleScheduleRequestResult(result)
            }
        })
        if (requestLaunched) {
            runOnUiThread { restrictionsUpdatingDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name) }
        } else {
            Logger.w(LOG_TAG, "forbidDeviceFullInternetAccess call failed")
            informScheduleFailed()
        }
    }

    // ////////////////////// Apply Access Schedule //////////////////////
    private fun checkSchedule(schedule: ILiveboxSchedule) {
        val scheduleDialog: AbstractConfirmationDialog
        // A confirmation is asked only when the schedule is active and blocks access at this
        // moment. For example, enabling a schedule whose current slot is restricted asks first,
        // while one that restricts only later is applied directly.
        if (schedule.isAccessScheduled && schedule.dailySchedule.isRestrictedNow()) {
            // The new schedule will immediately forbid Internet to the device, confirm before proceeding
            scheduleDialog = AskDeviceScheduleConfirm()
            scheduleDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    applyInternetAccessRestriction(schedule)
                }

                // Redrawing from the unchanged device state turns the planning switch back off.
                override fun onCancel() {
                    // Restore the switches to the device state
                    runOnUiThread {
                        updateDisplay()
                        setSwitchEnabled(true)
                    }
                }
            })
            scheduleDialog.show(supportFragmentManager, AskDeviceScheduleConfirm::class.java.name)
        } else {
            applyInternetAccessRestriction(schedule)
        }
    }

    internal fun applyInternetAccessRestriction(newSchedule: ILiveboxSchedule) {
        // The same schedule object is sent whether or not a confirmation was shown.
        val requestLaunched = deviceDetection.scheduleDeviceInternetAccess(
            device, newSchedule, object : IDeviceDetection.DeviceScheduledListener {
            // Progress updates are ignored; the indeterminate progress dialog stays until the
            // final result.
            override fun onProgress(progression: Int) {
            }

            override fun onDeviceScheduledResult(result: Boolean) {
                Logger.d(LOG_TAG, "onDeviceScheduledResult - result = $result")
                handleScheduleRequestResult(result)
            }
        })

        if (requestLaunched) {
            Logger.d(LOG_TAG, "requestLaunched")
            runOnUiThread { restrictionsUpdatingDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name) }
        } else {
            Logger.w(LOG_TAG, "applyInternetAccessRestriction call failed")
            informScheduleFailed()
        }
    }

    /**
     * The result callback may arrive on any thread, so the work is moved to the UI thread. There a
     * Handler created without a looper argument posts on the main looper. The one-second delay
     * keeps the progress dialog visible briefly even for fast replies.
     */
    private fun handleScheduleRequestResult(schedulingResult: Boolean) {
        runOnUiThread {
            // Wait one second before dismissing the progress dialog and showing the result
            Handler().postDelayed({
                // Skips all dialog and view work if the activity is closing by the time the delay
                // ends.
                if (!isFinishing) {
                    restrictionsUpdatingDialog.dismiss()
                    setSwitchEnabled(true)
                    if (schedulingResult) {
                        // Success redraws from the device state. Failure shows the error dialog,
                        // whose close also redraws.
                        updateDisplay()
                    } else {
                        informScheduleFailed()
                    }
                }
            }, 1000)
        }
    }

    internal fun informScheduleFailed() {
        if (!isFinishing) {
            val fragmentManager = supportFragmentManager
            // Showing a dialog fragment after the state is saved would throw. In that case no
            // dialog is shown, and the switches are not re-enabled here.
            if (!fragmentManager.isStateSaved) {
                val errorDialog = InformScheduleFailed()
                errorDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                    override fun onDialogClosed() {
                        runOnUiThread {
                            updateDisplay()
                            setSwitchEnabled(true)
                        }
                    }
                })
                errorDialog.show(supportFragmentManager, InformScheduleFailed::class.java.name)
            }
        }
    }

    /*
     ************************ Long-lived listeners for GUI events ********************************
     */

    private val allowSpinnerCheckedChangedListener = object : CompoundButton.OnCheckedChangeListener {
        // Both switches are locked until the request finishes or is cancelled, which prevents a
        // second request from starting while one is pending. On starts full access; off asks for
        // confirmation first.
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            setSwitchEnabled(false)
            if (isChecked) {
                mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_AUTORISATION)
                startEnableInternetAccess()
            } else {
                mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_INTERDICTION)
                makeConfirmForbidInternetAccess()
            }
        }
    }

    private val planningSpinnerCheckedChangedListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Turning planning on re-sends the device's existing daily schedule as a new schedule
            // object. If the device has no restriction data, nothing is sent and the switches stay
            // enabled.
            if (isChecked) {
                if (device.internetRestriction != null) {
                    setSwitchEnabled(false)
                    // The non-null assertion relies on the null check just above; no other code
                    // path reaches this call.
                    val schedule = LiveboxScheduleFactory().createSchedule(false, true, device.internetRestriction!!.dailySchedule)
                    checkSchedule(schedule)
                    mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_SCHEDULE_ACTIVATE)
                    val layout = (findViewById<RelativeLayout>(R.id.device_internet_restriction_planning_config))
                    layout.isEnabled = true
                }
            } else {
                // Turning planning off is handled as granting full access, the same request the
                // allow switch sends.
                setSwitchEnabled(false)
                mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_AUTORISATION)
                startEnableInternetAccess()
                val layout = (findViewById<RelativeLayout>(R.id.device_internet_restriction_planning_config))
                layout.isEnabled = true
            }
        }
    }

    /**
     * Empty placeholder, replaced in onCreate once the device is known.
     */
    private var planningConfigClickListener = View.OnClickListener { }

    private fun launchScheduleActivity() {
        mTrackingManager.trackEvent(TrackingEvent.MESEQUIPEMENTS_RESTRICTION_PLANIFICATION)
        // The device id travels under the "deviceId" extra key, which differs from the key this
        // activity reads in onCreate.
        val gotoSchedule = Intent(this, DeviceScheduleActivity::class.java)
        gotoSchedule.putExtra("deviceId", device.id)
        startActivity(gotoSchedule)
    }

    /*
     ************************ Listeners for backend data ********************************
     */

    private val deviceDetectionListener = object : DeviceDetectionListener {
        override fun onDevicesListRefreshed() {
            // noop
        }

        override fun onDeviceArrived(newDevice: IGrdDevice) {
            // noop
        }

        override fun onDeviceLeft(leftDevice: IGrdDevice) {
            // noop
        }

        override fun onDevicesListInconsistent() {
            // noop
        }

        override fun onDevicesRestrictionsRefreshed() {
            runOnUiThread {
                updateDisplay()
            }
        }

        override fun onDeviceChanged(updatedDevice: IGrdDevice) {
            // Redraws for a change to any device, not only the displayed one; updateDisplay always
            // reads the field device.
            runOnUiThread { updateDisplay() }
        }

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {
            // Compares ids rather than instances, so removal is detected even when the removed
            // object is a different instance.
            if (removedDevice.id == device.id) {
                Logger.i(LOG_TAG, "Device has been deleted, notify the user")
                runOnUiThread {
                    informAndFinishFragment()
                }
            }
        }

        override fun needsTraffic(): Boolean {
            return false
        }

        override fun onGetCartographyFinished() {}

    }

    /**
     * The activity stays open until the user closes the message dialog, and then finishes.
     */
    internal fun informAndFinishFragment() {
        val leftDialog = DeviceLeftMessageDialog()
        leftDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
            override fun onDialogClosed() {
                finish()
            }
        })
        leftDialog.show(supportFragmentManager, DeviceLeftMessageDialog::class.java.name)
    }

    /**
     * Utility functions
     */

    internal fun setSwitchEnabled(enabled: Boolean) {
        (findViewById<View>(R.id.device_internet_restriction_allow_spinner) as SwitchCompat).isEnabled = enabled
        (findViewById<View>(R.id.device_internet_restriction_planning_spinner) as SwitchCompat).isEnabled = enabled
    }

}
