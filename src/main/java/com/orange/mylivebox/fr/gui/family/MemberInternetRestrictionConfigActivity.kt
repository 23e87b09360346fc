/*
 * Screen for allowing, forbidding or scheduling internet access for one family member. onCreate
 * reads the member from the launching intent. onResume and the restrictions-refresh callback
 * reload the member's schedule from deviceDetection, and updateDisplayOnUIThread turns that
 * schedule into the state of two switches, a planning row and a week view. Switch changes build a
 * new LiveboxScheduleInternal, sometimes after a confirmation dialog, and pass it to
 * setMemberSchedule. setMemberSchedule sends it to the box, stores it locally only on success, and
 * redraws. The detection listener is registered in onStart and removed in onStop, so refreshes
 * only reach the screen while it is started.
 */
package com.orange.mylivebox.fr.gui.family

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.orange.grd.devicedetection.DeviceDetectionListener
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.grd.devicedetection.IGrdDevice
import com.orange.grd.familyref.model.IMember
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxScheduleFactory
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.devices.explanations.InternetRestrictionsExplained
import com.orange.mylivebox.fr.gui.family.dialogs.AskMemberRestrictionForbidConfirm
import com.orange.mylivebox.fr.gui.family.dialogs.AskMemberRestrictionScheduleConfirm
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberScheduleEditingFailed
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberScheduleSavingFailed
import com.orange.mylivebox.fr.gui.schedules.view.WeekMiniView
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.utils.setStyledText
import com.orange.tools.logger.Logger

import java.io.Serializable

import javax.inject.Inject

class MemberInternetRestrictionConfigActivity : AbstractGrdToothpickFragmentActivity() {

    companion object {
        /**
         * Intent extra key for the member; checkCurrentParameters accepts it only when the member
         * has a non-empty id, otherwise an error dialog closes the screen.
         */
        const val PARAM_MEMBER = "MEMBER"
    }

    @Inject
    lateinit var deviceDetection: IDeviceDetection

    @Inject
    lateinit var liveboxAuthenticationController: LiveboxAuthenticationController

    /**
     * Member being edited, set in checkCurrentParameters; its schedule field is replaced in
     * onResume, in onDevicesRestrictionsRefreshed and after a successful save, and every redraw
     * reads from it.
     */
    internal var mMember: IMember? = null
    private val LOG_TAG = MemberInternetRestrictionConfigActivity::class.java.name
    /**
     * One progress dialog shared by every save: setMemberSchedule shows it before the request and
     * dismisses it 1000 ms after the request ends or fails to launch.
     */
    internal var restrictionsUpdatingDialog = GrdProgressDialog()

    /**
     * Turning the allow switch on saves an unrestricted schedule at once; turning it off only asks
     * for confirmation, and nothing is saved until the user accepts.
     */
    private val allowSpinnerCheckedChangedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked)
            startEnableInternetAccess()
        else
            makeConfirmForbidInternetAccess()
    }

    /**
     * Turning planning on builds a scheduled copy of the current daily slots through
     * checkSchedule; turning it off saves the same unrestricted schedule as the allow switch does.
     */
    private val planningSpinnerCheckedChangedListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
            checkSchedule()
            findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).isEnabled = true
        } else {
            startEnableInternetAccess()
            findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).isEnabled = true
        }
    }

    /**
     * No-op default; onCreate replaces it with the editor launcher before attaching it, and only
     * when the parameters are valid.
     */
    private var planningConfigClickListener = View.OnClickListener {

    }

    /**
     * Reacts only to restriction refreshes; every other device event is ignored and no traffic
     * data is requested.
     */
    private val deviceDetectionListener = object : DeviceDetectionListener {
        override fun needsTraffic(): Boolean {
            return false
        }

        override fun onDeviceArrived(newDevice: IGrdDevice) {

        }

        override fun onDeviceChanged(updatedDevice: IGrdDevice) {

        }

        override fun onDeviceLeft(leftDevice: IGrdDevice) {

        }

        override fun onDeviceRemoved(removedDevice: IGrdDevice) {

        }

        override fun onDevicesListInconsistent() {

        }

        override fun onDevicesListRefreshed() {

        }

        // Reloads the member's schedule; when the box has none for this id, a new
        // LiveboxScheduleInternal carrying the member id and marked complete is stored so the
        // redraw still has a schedule.
        override fun onDevicesRestrictionsRefreshed() {
            if (mMember?.id != null) {
                val schedules = deviceDetection.getInternetScheduling(mMember!!.id!!)
                if (schedules != null)
                    mMember?.schedule = schedules
                else {
                    val schedules = LiveboxScheduleInternal().apply {
                        id = mMember!!.id
                        isComplete = true
                    }

                    mMember?.schedule = schedules
                }


            }

            // Runs even when the member has no id; updateDisplayOnUIThread wraps its work in
            // runOnUiThread, so the redraw happens on the main thread whatever thread delivers
            // this callback.
            updateDisplayOnUIThread()
        }

        override fun onGetCartographyFinished() {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initLayoutAndActionbar(R.layout.family_member_internet_restriction_config_activity)

        // Valid parameters set up the subtitle, the help link, the progress dialog and the
        // planning row. Invalid ones leave them unset, and informParametersInvalid closes the
        // screen once its dialog is dismissed.
        showScreenRef("E_09")

        title = getString(R.string.internet_restriction_config__title)
        // Check parameters
        if (checkCurrentParameters()) {
            val pattern = resources.getString(R.string.member_internet_restriction_subtitle)
            val subTitle = String.format(pattern, mMember?.name)

            (findViewById<TextView>(R.id.member_internet_restriction_subtitle))?.setStyledText(subTitle, R.color.new_brand_black, true)

            // initialize revealed part
            (findViewById<TextView>(R.id.common_section_information_onei_label)).text = getString(R.string.internet_restriction_help_label)
            findViewById<LinearLayout>(R.id.common_section_information_onei_button)?.setOnClickListener {
                this.startActivity(Intent(this, InternetRestrictionsExplained::class.java))
            }
            // The progress dialog is configured once here and reused by every later
            // setMemberSchedule call.
            restrictionsUpdatingDialog.setMessageResource(R.string.dialog_progress__message__label)
            restrictionsUpdatingDialog.setIndeterminate(true)

            planningConfigClickListener = View.OnClickListener {
                launchScheduleActivity()
            }

            findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config)?.setOnClickListener(planningConfigClickListener)
        }

    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop; refreshes that arrive while the screen is stopped
        // are missed, which onResume makes up for by reloading.
        deviceDetection.addListener(deviceDetectionListener)
    }

    override fun onResume() {
        super.onResume()
        // Reloads the schedule on each return to the foreground, so changes recorded in
        // deviceDetection while the listener was detached are shown; unlike the refresh callback,
        // it also skips an empty id.
        mMember?.id?.let {
            if (it.isNotEmpty()) {
                var schedule = deviceDetection.getInternetScheduling(it)
                if (schedule == null) {
                    schedule = LiveboxScheduleInternal().apply {
                        id = mMember!!.id
                        isComplete = true
                    }
                }
                mMember?.schedule = schedule
            }
        }

        updateDisplayOnUIThread()
    }

    override fun onStop() {
        super.onStop()
        deviceDetection.removeListener(deviceDetectionListener)
    }


    /**
     * Both switch listeners are detached first because setting isChecked fires them and would
     * start a save; they are reattached at the end. Branch order matters: isAccessAlwaysDisabled
     * is tested before isAccessAlwaysEnabled, so a schedule with both flags set shows as
     * forbidden. Example: disabled=false, alwaysEnabled=false, scheduled=true reaches the fourth
     * branch, both switches turn on and the week view is enabled.
     */
    internal fun updateDisplayOnUIThread() {
        runOnUiThread {

            findViewById<SwitchCompat>(R.id.member_internet_restriction_allow_spinner).setOnCheckedChangeListener(null)
            findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).setOnCheckedChangeListener(null)

            val schedules = mMember?.schedule
            // A null schedule passes null daily slots to the week view.
            findViewById<WeekMiniView>(R.id.member_internet_restriction_weekview)?.setSchedule(schedules?.dailySchedule)

            var scheduleEnabled: Boolean
            if (schedules == null) {
                scheduleEnabled = false
                findViewById<SwitchCompat>(R.id.member_internet_restriction_allow_spinner).isChecked = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).isChecked = false
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).isEnabled = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).visibility = View.VISIBLE

            } else if (schedules.isAccessAlwaysDisabled) {
                scheduleEnabled = false
                findViewById<SwitchCompat>(R.id.member_internet_restriction_allow_spinner).isChecked = false
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).isChecked = false
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).visibility = View.INVISIBLE

            } else if (schedules.isAccessAlwaysEnabled) {
                scheduleEnabled = schedules.isAccessScheduled
                findViewById<SwitchCompat>(R.id.member_internet_restriction_allow_spinner).isChecked = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).isChecked = schedules.isAccessScheduled
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).isEnabled = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).visibility = View.VISIBLE

            } else if (!schedules.isAccessAlwaysDisabled && schedules.isAccessScheduled) {
                scheduleEnabled = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_allow_spinner).isChecked = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).isChecked = true
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).isEnabled = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).visibility = View.VISIBLE


            } else {
                scheduleEnabled = false
                findViewById<SwitchCompat>(R.id.member_internet_restriction_allow_spinner).isChecked = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).isChecked = false
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).isEnabled = true
                findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.member_internet_restriction_planning_config).visibility = View.VISIBLE


            }

            // The week view is active only in the branches that mark the schedule as planned.
            findViewById<WeekMiniView>(R.id.member_internet_restriction_weekview)?.enableWeek(scheduleEnabled)
            findViewById<SwitchCompat>(R.id.member_internet_restriction_allow_spinner).
                    setOnCheckedChangeListener(allowSpinnerCheckedChangedListener)
            findViewById<SwitchCompat>(R.id.member_internet_restriction_planning_spinner).
                    setOnCheckedChangeListener(planningSpinnerCheckedChangedListener)
        }
    }

    /**
     * Builds the new schedule with the copy constructor from the current one, which may be null,
     * and clears both flags. The redraw then lands in the always-enabled or final branch: allow
     * on, planning off.
     */
    private fun startEnableInternetAccess() {
        val newSchedule = LiveboxScheduleInternal(mMember?.schedule)
        newSchedule.apply {
            isAccessAlwaysDisabled = false
            isAccessScheduled = false
        }

        //Analytics
        val macList = deviceDetection.getDevicesByOwner(mMember?.id)
        val macListSize = macList.size

        // Enable access
        val extra = Bundle()
        extra.putInt("count", macListSize)

        mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_RESTRICT_ALLOW.toString(), extra)

        // Save Schedule
        setMemberSchedule(newSchedule)
    }

    /**
     * By the time this runs the switch already shows "off". Cancel redraws from the stored
     * schedule to put the switch back; OK saves a schedule with access always disabled and no
     * planning.
     */
    private fun makeConfirmForbidInternetAccess() {

        val confirm = AskMemberRestrictionForbidConfirm()
        confirm.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
            override fun onOk() {
                Logger.d(LOG_TAG, "entering")
                val newSchedule = LiveboxScheduleInternal(mMember?.schedule)
                newSchedule.apply {
                    isAccessAlwaysDisabled = true
                    isAccessScheduled = false
                }

                //Analytics
                val macList = deviceDetection.getDevicesByOwner(mMember?.id)
                val macListSize = macList.size

                val extra = Bundle()
                extra.putInt("count", macListSize)

                mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_RESTRICT_FORBID.toString(), extra)

                setMemberSchedule(newSchedule)
            }

            override fun onCancel() {
                updateDisplayOnUIThread()
            }
        })

        confirm.show(supportFragmentManager, AskMemberRestrictionForbidConfirm::class.java.name)
    }

    /**
     * Builds a planned schedule through the factory from the member's current daily slots, or from
     * a new LiveboxDailySchedule when the member has none. The id is the member's, or "" when
     * absent. If the result is planned and its daily slots report a restriction at this moment,
     * the user must confirm first; cancelling redraws to undo the switch.
     */
    private fun checkSchedule() {
        val factory = LiveboxScheduleFactory()
        val newSchedule: ILiveboxSchedule

        //Analytics
        val macList = deviceDetection.getDevicesByOwner(mMember?.id)
        val macListSize = macList.size

        val extra = Bundle()
        extra.putInt("count", macListSize)

        mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_RESTRICT_SCHEDULE_ACTIVATE.toString(), extra)

        if (mMember?.schedule != null) {
            val old = mMember?.schedule
            // The cast is needed to set the id; the factory must return a LiveboxScheduleInternal
            // or a ClassCastException is thrown.
            newSchedule = (factory.createSchedule(false, true, old!!.dailySchedule) as LiveboxScheduleInternal).apply {
                id = mMember?.id ?: ""
            }
        } else {
            newSchedule = (factory.createSchedule(false, true, LiveboxDailySchedule()) as LiveboxScheduleInternal).apply {
                id = mMember?.id ?: ""
            }
        }


        if (newSchedule.isAccessScheduled && newSchedule.dailySchedule.isRestrictedNow()) {
            val confirm = AskMemberRestrictionScheduleConfirm()
            confirm.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                override fun onOk() {
                    setMemberSchedule(newSchedule)
                }

                override fun onCancel() {
                    updateDisplayOnUIThread()
                }
            })
            confirm.show(supportFragmentManager, AskMemberRestrictionScheduleConfirm::class.java.name)
        } else
            setMemberSchedule(newSchedule)

    }

    /**
     * mMember is assigned before the checks, so it stays set even when validation fails; returns
     * true only for a member with a non-null, non-empty id.
     */
    private fun checkCurrentParameters(): Boolean {
        // Check parameters
        mMember = intent.getSerializableExtra(PARAM_MEMBER) as IMember

        if (mMember == null) {
            Logger.e(LOG_TAG, "Invalid call of fragment, PARAM_MEMBER is invalid : member is null")
            informParametersInvalid()
            return false
        } else if (mMember?.id == null || mMember?.id?.isEmpty() == true) {
            Logger.e(LOG_TAG, "Invalid call of fragment, PARAM_MEMBER is invalid : member Id is null or empty")
            informParametersInvalid()
            return false
        } else
            return true
    }

    /**
     * The tag lookup keeps a second error dialog from stacking on one already shown; closing the
     * dialog finishes the activity.
     */
    private fun informParametersInvalid() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.findFragmentByTag(InformMemberScheduleEditingFailed::class.java.name) == null) {
            val infoDialog = InformMemberScheduleEditingFailed()
            infoDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    finish()
                }
            })
            infoDialog.show(fragmentManager, InformMemberScheduleEditingFailed::class.java.name)
        }
    }

    /**
     * Passes id, name and current schedule under the keys MEMBER_ID, MEMBER_NAME and
     * MEMBER_SCHEDULE. The schedule is cast to a nullable Serializable, so a null schedule is
     * allowed but a non-serializable one throws.
     */
    private fun launchScheduleActivity() {
        mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_DETAILS_RESTRICT)

        val scheduleEditActivity = Intent(this, MemberEditScheduleActivity::class.java)
        scheduleEditActivity.putExtra("MEMBER_ID", mMember?.id)
        scheduleEditActivity.putExtra("MEMBER_NAME", mMember?.name)
        scheduleEditActivity.putExtra("MEMBER_SCHEDULE", mMember?.schedule as Serializable?)
        startActivity(scheduleEditActivity)
    }

    /**
     * Sends a schedule to the box for the current member. An empty id shows the failure dialog
     * without any request. Otherwise the progress dialog is shown and the request is launched.
     * When it finishes, success updates both the deviceDetection cache and mMember and redraws,
     * while failure shows the failure dialog. Example: the user forbids access and the request
     * fails; closing the dialog redraws from the unchanged stored schedule, so the allow switch
     * returns to on.
     */
    fun setMemberSchedule(memberSchedule: ILiveboxSchedule) {
        Logger.d(LOG_TAG, "entering")
        if (mMember?.id.isNullOrEmpty()) {
            informSaveScheduleFailed()
        } else {
            runOnUiThread {
                Logger.d(LOG_TAG, "display restrictionsUpdatingDialog")
                restrictionsUpdatingDialog.show(supportFragmentManager, GrdProgressDialog::class.java.name)
            }
            val listener = object : ILiveboxRequestListener<Boolean> {

                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    if (request.isFinished) {
                        runOnUiThread {
                            // Handler() binds to the current thread's looper, which is the main
                            // one inside runOnUiThread. The isFinishing check skips the dismissal
                            // once the activity is closing.
                            Handler().postDelayed({
                                if (!isFinishing) {
                                    restrictionsUpdatingDialog.dismiss()
                                }
                            }, 1000)
                        }

                        if (request.hasSucceeded()) {
                            // The deviceDetection cache is updated too, so later reads in onResume
                            // or in the refresh callback return the saved schedule and not the old
                            // one.
                            deviceDetection.setInternetScheduling(memberSchedule)
                            mMember?.schedule = memberSchedule

                            updateDisplayOnUIThread()
                        } else {
                            informSaveScheduleFailed()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {

                }

            }

            // A false return means the request was never started and the listener will not run, so
            // the dialog dismissal and failure message are repeated here.
            if (!deviceDetection.launchRequestSetMemberSchedule(memberSchedule, mMember!!.id, listener)) {
                runOnUiThread {
                    Handler().postDelayed({
                        if (!isFinishing) {
                            restrictionsUpdatingDialog.dismiss()
                        }
                    }, 1000)
                }
                informSaveScheduleFailed()
            }
        }
    }

    /**
     * Skipped while the activity is finishing. Closing the dialog redraws from the stored
     * schedule, which reverts any switch the user moved for the failed save.
     */
    internal fun informSaveScheduleFailed() {
        if (!isFinishing) {
            val infoDialog = InformMemberScheduleSavingFailed()
            infoDialog.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    updateDisplayOnUIThread()
                }
            })
            infoDialog.show(supportFragmentManager, InformMemberScheduleSavingFailed::class.java.name)
        }
    }
}
