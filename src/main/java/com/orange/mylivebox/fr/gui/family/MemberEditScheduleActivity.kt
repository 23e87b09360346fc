/*
 * Runs a week-schedule editor for one family member. checkCurrentParameters reads the member id,
 * name and schedule from the intent extras and checks them before a ScheduleWeekFragment is shown.
 * Attached fragments are recorded in onAttachFragment so the activity can enable their GUI,
 * refresh their edition mode or close their tutorial. When schedule() receives an edited schedule,
 * it writes the member id into it and may first ask the user to confirm a restriction that applies
 * right now. setMemberSchedule then sends it through IDeviceDetection behind a progress dialog.
 * Success updates the local device scheduling and finishes the activity, while failure shows a
 * message dialog.
 */
package com.orange.mylivebox.fr.gui.family

import android.os.Bundle
import android.os.Handler
import androidx.fragment.app.Fragment
import com.orange.grd.devicedetection.IDeviceDetection
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.internal.LiveboxScheduleInternal
import com.orange.liveboxmanager.business.requests.ILiveboxRequest
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog
import com.orange.mylivebox.fr.gui.common.dialogs.GrdProgressDialog
import com.orange.mylivebox.fr.gui.family.dialogs.AskMemberRestrictionScheduleConfirm
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberScheduleEditingFailed
import com.orange.mylivebox.fr.gui.family.dialogs.InformMemberScheduleSavingFailed
import com.orange.mylivebox.fr.gui.schedules.IScheduleFragment
import com.orange.mylivebox.fr.gui.schedules.ScheduleWeekFragment
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.tools.logger.Logger
import javax.inject.Inject

/**
 * An activity to edit the schedules for a Family Member.
 * Contains a single fragment (ScheduleWeekFragment) allowing the user to modify
 * a Family Member schedule (week-based).
 */

class MemberEditScheduleActivity : AbstractGrdScheduleActivity() {

    /**
     * Keys for the intent extras read in checkCurrentParameters: the id and name are strings, and
     * the schedule is read as a Serializable ILiveboxSchedule.
     */
    companion object {
        const val PARAM_MEMBER_ID = "MEMBER_ID"
        const val PARAM_MEMBER_NAME = "MEMBER_NAME"
        const val PARAM_MEMBER_SCHEDULE = "MEMBER_SCHEDULE"

        private val LOG_TAG = MemberEditScheduleActivity::class.java.name
        /**
         * Fragment-manager tag for the confirmation dialog that schedule() shows when the saved
         * schedule would restrict access at this moment.
         */
        private val ASK_MEMBER_RESTRICTION_SCHEDULE_CONFIRM_TAG = AskMemberRestrictionScheduleConfirm::class.java.name
    }

    /**
     * schedule() and setMemberSchedule both read this lateinit field, so injection must have
     * happened before either runs, or an UninitializedPropertyAccessException is thrown.
     */
    @Inject
    lateinit var deviceDetection: IDeviceDetection

    private var memberId: String? = null
    private var memberName: String? = null
    /**
     * Snapshot of the schedule as received from the intent; shouldSaveChangesBeforeClosing
     * compares its daily schedule with the edited one.
     */
    private var initialSchedule: ILiveboxSchedule? = null

    /**
     * Both references are set from onAttachFragment. nextFragment keeps the concrete type for the
     * tutorial handling in onBackPressed. scheduleFragment is the interface used to enable the GUI
     * and refresh edition mode.
     */
    private var nextFragment: ScheduleWeekFragment? = null
    private var scheduleFragment: IScheduleFragment? = null
    /**
     * One dialog instance is reused for every save: it is shown before the request is sent and
     * dismissed one second after the request ends.
     */
    private var restrictionsUpdatingDialog: GrdProgressDialog = GrdProgressDialog()

    override fun getScheduleType(): ScheduleType = ScheduleType.SCHEDULE_MEMBER

    /**
     * Both authentication outcomes end by refreshing the edition mode of the attached fragment, if
     * there is one.
     */
    override fun onGlobalAuthenticationSuccess() {
        super.onGlobalAuthenticationSuccess()
        this.updateEditionMode()
    }

    override fun onGlobalAuthenticationFailureDispHelp(helpTopicId: Int) {
        super.onGlobalAuthenticationFailureDispHelp(helpTopicId)
        this.updateEditionMode()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.initLayoutAndActionbar(R.layout.schedule_activity)

        this.restrictionsUpdatingDialog.setMessageResource(R.string.dialog_progress__message__label)
        this.restrictionsUpdatingDialog.setIndeterminate(true)

        // test parameters and launch the schedule fragment
        if (this.checkCurrentParameters() && null == savedInstanceState) {
            this.showScheduleFragment()
        }
    }

    override fun onBackPressed() {
        // While the tutorial is running, Back only closes it instead of leaving the screen.
        if (this.nextFragment != null && this.nextFragment!!.tutoRunning) {
            this.nextFragment!!.closeTutorial()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-enable the GUI when the screen is shown again
        if (this.checkCurrentParameters()) {
            if (null != this.scheduleFragment) {
                this.scheduleFragment!!.enableGui(true)
            }
        }

        this.mTrackingManager.track(TrackingPage.FAMILY_MEMBER_SCHEDULE_WEEK)
    }

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)

        // schedule to have the current fragment
        if (fragment is IScheduleFragment) {
            this.scheduleFragment = fragment
        }
        if (fragment is ScheduleWeekFragment) {
            this.nextFragment = fragment
        }
    }

    override fun schedule(schedule: ILiveboxSchedule?) {
        // get number of devices connected for this member
        val connectedDeviceNumber = this.memberId?.let { this.deviceDetection.getDevicesByOwner(it).size } ?: 0
        val scheduleEventParams = getScheduleEventParams(schedule?.dailySchedule)
        scheduleEventParams.putInt("count", connectedDeviceNumber)
        mTrackingManager.trackEvent(TrackingEvent.FAMILY_MEMBER_SCHEDULE_WEEK_OK.toString(), scheduleEventParams)

        // A null schedule, or a null or empty member id, ends the screen without saving anything.
        if (schedule != null && null != this.memberId && !this.memberId!!.isEmpty()) {
            // Check if the schedule has restrictions and if it is currently applied
            if (schedule.isAccessScheduled && schedule.dailySchedule.isRestrictedNow()) {
                val askConfirmationDialog = AskMemberRestrictionScheduleConfirm()
                askConfirmationDialog.setListener(object : AbstractConfirmationDialog.ConfirmationDialogListener {
                    override fun onOk() {
                        //  inject id and save memberSchedule
                        (schedule as LiveboxScheduleInternal).id = memberId ?: ""
                        setMemberSchedule(schedule)
                    }

                    override fun onCancel() {
                        if (this@MemberEditScheduleActivity.scheduleFragment != null) {
                            this@MemberEditScheduleActivity.scheduleFragment!!.enableGui(true)
                        }
                    }
                })
                askConfirmationDialog.show(supportFragmentManager, ASK_MEMBER_RESTRICTION_SCHEDULE_CONFIRM_TAG)
            } else {
                //  inject id and save memberSchedule
                val liveboxScheduleInternal = schedule as LiveboxScheduleInternal
                liveboxScheduleInternal.id = memberId ?: ""
                setMemberSchedule(schedule)
            }
        } else {
            this.finish()
        }
    }

    override fun shouldSaveChangesBeforeClosing(): Boolean {
        // The != operator calls equals on the daily schedules. When both sides are null it reports
        // no change; for example, a null initial schedule with a non-null edited one returns true.
        return this.initialSchedule?.dailySchedule != this.weekLevelEditedSchedule?.dailySchedule
    }

    /**
     * Does nothing, so this screen sends no calendar-shown event.
     */
    override fun sendCalendarShownTrackingEvent() {
        // empty
    }

    /* ------ PRIVATE FUNCTIONS ------ */

    /**
     * Navigate to the week schedule fragment
     */
    private fun showScheduleFragment() {
        // display schedule
        if (this.weekLevelEditedSchedule != null) {
            // The name is passed under the key "name" only when it is not null; otherwise the
            // fragment gets no arguments.
            this.nextFragment = ScheduleWeekFragment()
            // pass the member name as argument
            if (null != this.memberName) {
                val args = Bundle()
                args.putString("name", this.memberName)
                this.nextFragment!!.arguments = args
            }
            // The fragment's class name is used as its back-stack tag.
            this.replaceCurrentFragmentAndAddToBackStack(this.nextFragment!!, R.id.schedule_content, this.nextFragment!!.javaClass.name, false)

        } else {
            Logger.e(LOG_TAG, "No schedule found for the current member!")
        }
    }

    /**
     * Takes the intent parameters and checks their validity.
     * The member id is stored into memberId, the member name into memberName
     * and the member schedule is edited in weekLevelEditedSchedule
     * @return true if parameters are ok
     */
    private fun checkCurrentParameters(): Boolean {
        var result = false

        // check the parameters mandatory to initiate the Activity
        this.memberId = this.intent.getStringExtra(PARAM_MEMBER_ID)
        this.memberName = this.intent.getStringExtra(PARAM_MEMBER_NAME)
        this.weekLevelEditedSchedule = this.intent.getSerializableExtra(PARAM_MEMBER_SCHEDULE) as ILiveboxSchedule
        // The edited, initial and not-edited schedules all start as the same object read from the
        // extra.
        this.initialSchedule = this.weekLevelEditedSchedule
        this.initialNotEditedSchedule = this.weekLevelEditedSchedule

        // The id is checked first, then the schedule. The first failure logs an error, shows the
        // failure dialog and yields false.
        result = if (null == this.memberId || this.memberId!!.isEmpty()) {
            Logger.e(LOG_TAG, "Invalid call of fragment, PARAM_MEMBER_ID is invalid : null or empty")
            this.informParametersInvalid()
            false
        } else if (null == this.weekLevelEditedSchedule || !this.weekLevelEditedSchedule!!.isComplete) {
            Logger.e(LOG_TAG, "Invalid call of fragment, PARAM_MEMBER_SCHEDULE is invalid : null or not complete")
            this.informParametersInvalid()
            false

        } else {
            true
        }

        return result
    }

    /**
     * Called by onGlobalAuthenticationSuccess() and onGlobalAuthenticationFailureDispHelp() on this activity
     */
    private fun updateEditionMode() {
        if (this.scheduleFragment != null) {
            this.scheduleFragment!!.updateEditionMode()
        }
    }

    /**
     * When the parameters of this Activity are considered as invalid.
     * Inform the user that the object edited is not available anymore.
     * The Activity will finish once the user has validated the message dialog.
     */
    private fun informParametersInvalid() {
        val fragmentManager = supportFragmentManager

        // The tag lookup keeps a second dialog from stacking when this is called again, such as
        // from onResume right after onCreate.
        if (null == fragmentManager.findFragmentByTag(InformMemberScheduleEditingFailed::class.java.name)) {
            val informFailedEdit = InformMemberScheduleEditingFailed()

            informFailedEdit.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                    this@MemberEditScheduleActivity.finish()
                }
            })

            informFailedEdit.show(fragmentManager, InformMemberScheduleEditingFailed::class.java.name)
        }
    }

    /**
     * Use Livebox API to set the member's Schedule.
     * @param memberSchedule The edited schedule
     */
    fun setMemberSchedule(memberSchedule: ILiveboxSchedule) {
        Logger.d(LOG_TAG, "entering")
        if (null != this.memberId && !this.memberId!!.isEmpty()) {

            // show the progress dialog
            this.runOnUiThread {
                Logger.d(LOG_TAG, "display restrictionsUpdatingDialog")
                restrictionsUpdatingDialog.show(this@MemberEditScheduleActivity.supportFragmentManager, GrdProgressDialog::class.java.name)
            }

            // the listener
            val setMemberScheduleListener = object : ILiveboxRequestListener<Boolean> {

                override fun onLiveboxRequestStatusChange(request: ILiveboxRequest<Boolean>, newStatus: ILiveboxRequest.LiveboxRequestStatus) {
                    // Only a finished request is handled; intermediate status changes are ignored.
                    if (request.isFinished) {
                        runOnUiThread {
                            // Dismissal waits 1000 ms and is skipped once the activity is
                            // finishing. On success, the finish() call below has already made
                            // isFinishing true by then, so the dismiss does not run.
                            Handler().postDelayed({
                                if (!this@MemberEditScheduleActivity.isFinishing) {
                                    restrictionsUpdatingDialog.dismiss()
                                }
                            }, 1000)

                        }

                        // On success the new schedule is applied to the local device detection
                        // state before the activity closes.
                        if (request.hasSucceeded()) {
                            // update the device
                            deviceDetection.setInternetScheduling(memberSchedule)

                            // got to previous screen (with the changes done)
                            this@MemberEditScheduleActivity.finish()

                        } else {
                            this@MemberEditScheduleActivity.informSaveScheduleFailed()
                        }
                    }
                }

                override fun onLiveboxRequestProgressUpdate(request: ILiveboxRequest<Boolean>, progression: Int) {
                }
            }

            // send the schedule
            if (!this.deviceDetection.launchRequestSetMemberSchedule(memberSchedule, this.memberId!!, setMemberScheduleListener)) {
                // the request has not been sent
                this.runOnUiThread {
                    Handler().postDelayed({
                        if (!this@MemberEditScheduleActivity.isFinishing) {
                            restrictionsUpdatingDialog.dismiss()
                        }
                    }, 1000)

                }
                this.informSaveScheduleFailed()
            }

        } else {
            this.informSaveScheduleFailed()
        }
    }

    /**
     * Inform the user that the member schedule could not be saved.
     */
    internal fun informSaveScheduleFailed() {
        // No dialog is shown while finishing. The empty listener means closing the dialog leaves
        // the user on the editor with their changes, so they can retry.
        if (!this.isFinishing) {
            val informSaveFailed = InformMemberScheduleSavingFailed()
            informSaveFailed.setListener(object : AbstractMessageDialog.AbstractMessageDialogListener {
                override fun onDialogClosed() {
                }
            })
            informSaveFailed.show(supportFragmentManager, InformMemberScheduleSavingFailed::class.java.name)
        }
    }
}
