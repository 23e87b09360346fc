/*
 * Keeps three copies of a schedule (an initial one and two edited ones) across activity
 * re-creation by writing them to the saved-state bundle and reading them back in onCreate. It also
 * opens the time-range editor fragment, guarding against opening it twice. Back presses are routed
 * through a save-or-discard dialog when the subclass reports pending changes. Subclasses supply
 * the change check, the save action, the schedule type and calendar tracking. Tracking parameters
 * with per-day time-slot counts are also built here.
 */
package com.orange.mylivebox.fr.gui.common

import android.os.Bundle
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.schedules.AddOrEditScheduleRangeFragment
import com.orange.mylivebox.fr.gui.schedules.dialogs.AskSaveChangesDialog
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger
import java.io.Serializable

abstract class AbstractGrdScheduleActivity : AbstractGrdToothpickFragmentActivity() {

    /**
     * Saved and restored with the other two schedules; each must implement Serializable, or the
     * cast in onSaveInstanceState fails.
     */
    var initialNotEditedSchedule: ILiveboxSchedule? = null
    /**
     * This is the schedule handed to schedule() when the user agrees to save on back press.
     */
    var weekLevelEditedSchedule: ILiveboxSchedule? = null
    var dayLevelEditedSchedule: ILiveboxSchedule? = null

    /**
     * When false, getScheduleEventParams returns an empty bundle.
     */
    var drawSchedule = false

    companion object {
        private val LOG_TAG = AbstractGrdScheduleActivity::class.java.name

        const val SAVED_INSTANCE_INITIAL_SCHED = "SAVED_INSTANCE_INITIAL_SCHED"
        const val SAVED_INSTANCE_WEEK_SCHED = "SAVED_INSTANCE_WEEK_SCHED"
        const val SAVED_INSTANCE_DAY_SCHED = "SAVED_INSTANCE_DAY_SCHED"
    }

    /**
     * Only SCHEDULE_WIFI changes behaviour here: it selects the Wi-Fi wording of the save-changes
     * dialog.
     */
    enum class ScheduleType {
        SCHEDULE_DEVICE,
        SCHEDULE_WIFI,
        SCHEDULE_MEMBER
    }

    abstract fun shouldSaveChangesBeforeClosing(): Boolean
    abstract fun schedule(schedule: ILiveboxSchedule?)
    abstract fun sendCalendarShownTrackingEvent()
    abstract fun getScheduleType(): ScheduleType

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(SAVED_INSTANCE_INITIAL_SCHED, initialNotEditedSchedule as Serializable?)
        outState.putSerializable(SAVED_INSTANCE_WEEK_SCHED, weekLevelEditedSchedule as Serializable?)
        outState.putSerializable(SAVED_INSTANCE_DAY_SCHED, dayLevelEditedSchedule as Serializable?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (initialNotEditedSchedule == null) {
            // A field is filled from the bundle only while it is still null, so a value set before
            // this point is kept; on a first launch the bundle is null and the field stays null.
            initialNotEditedSchedule = savedInstanceState?.getSerializable(SAVED_INSTANCE_INITIAL_SCHED) as ILiveboxSchedule?
            Logger.v(LOG_TAG, "Init initialNotEditedSchedule to $initialNotEditedSchedule for $this")
        }
        if (weekLevelEditedSchedule == null) {
            weekLevelEditedSchedule = savedInstanceState?.getSerializable(SAVED_INSTANCE_WEEK_SCHED) as ILiveboxSchedule?
            Logger.v(LOG_TAG, "Init weekLevelEditedSchedule to $weekLevelEditedSchedule for $this")
        }
        if (dayLevelEditedSchedule == null) {
            dayLevelEditedSchedule = savedInstanceState?.getSerializable(SAVED_INSTANCE_DAY_SCHED) as ILiveboxSchedule?
            Logger.v(LOG_TAG, "Init dayLevelEditedSchedule to $dayLevelEditedSchedule for $this")
        }
    }

    /**
     * Locks on the activity instance.
     */
    @Synchronized
    fun showEditTimeRangeFragment(dayOfWeek: LiveboxDayOfWeek?, selectedTimeRange: LiveboxTimeRange?) {

        // The tag lookup stops a second editor from being stacked, for example after a quick
        // double tap.
        if(supportFragmentManager.findFragmentByTag(AddOrEditScheduleRangeFragment::class.java.name) == null){
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = AddOrEditScheduleRangeFragment()

            val bundle = Bundle()
            // Either argument may be null and is stored as null.
            bundle.putSerializable("paramDay", dayOfWeek as Serializable?)
            bundle.putSerializable("paramTimerange", selectedTimeRange as Serializable?)
            fragment.arguments = bundle

            // The same class name is used as both fragment tag and back stack name, so tag lookups
            // on the back stack find this fragment.
            transaction.replace(R.id.schedule_content, fragment, AddOrEditScheduleRangeFragment::class.java.name)
            transaction.addToBackStack(AddOrEditScheduleRangeFragment::class.java.name)
            transaction.commit()
        }
    }

    override fun onBackPressed() {

        val numEntries = supportFragmentManager.backStackEntryCount
        // With two or more entries, back only pops the editor; the dialog or finish happens only
        // when one entry or none is left.
        if (numEntries > 1) {

            super.onBackPressed()
        } else if (shouldSaveChangesBeforeClosing()) {

            val dialog = AskSaveChangesDialog()
            if (getScheduleType() == ScheduleType.SCHEDULE_WIFI) {
                dialog.setTitle(getString(R.string.schedule_add_range_error_dialog_wifi_title))
                dialog.setMessage(getString(R.string.schedule_ask_save_changes_wifi_dialog_message))
            } else {
                dialog.setTitle(getString(R.string.schedule_add_range_error_dialog_title))
                dialog.setMessage(getString(R.string.schedule_ask_save_changes_dialog_message))
            }
            dialog.setListener(object : AskSaveChangesDialog.AskSaveChangesDialogListener {

                override fun onYes() {

                    // The activity is not finished here; closing after the save is up to
                    // schedule().
                    schedule(weekLevelEditedSchedule)
                }

                override fun onNo() {

                    finish()
                }

                // Cancelling leaves the activity open with its edits.
                override fun onCancel() {}
            })
            dialog.show(supportFragmentManager, null)
        } else {

            finish()
        }
    }

    fun getScheduleEventParams(dailySchedule: LiveboxDailySchedule?) : Bundle {
        val params = Bundle()
        // Example: drawSchedule true and a null dailySchedule gives all seven day keys set to 0.
        if(drawSchedule) {
            params.putInt(TrackingParam.MONDAY_TIME_SLOT_NB.toString(), if(dailySchedule != null) dailySchedule.timeRangesCountByDay(LiveboxDayOfWeek.MONDAY) else 0)
            params.putInt(TrackingParam.TUESDAY_TIME_SLOT_NB.toString(), if(dailySchedule != null) dailySchedule.timeRangesCountByDay(LiveboxDayOfWeek.TUESDAY) else 0)
            params.putInt(TrackingParam.WEDNESDAY_TIME_SLOT_NB.toString(), if(dailySchedule != null) dailySchedule.timeRangesCountByDay(LiveboxDayOfWeek.WEDNESDAY) else 0)
            params.putInt(TrackingParam.THURSDAY_TIME_SLOT_NB.toString(), if(dailySchedule != null) dailySchedule.timeRangesCountByDay(LiveboxDayOfWeek.THURSDAY) else 0)
            params.putInt(TrackingParam.FRIDAY_TIME_SLOT_NB.toString(), if(dailySchedule != null) dailySchedule.timeRangesCountByDay(LiveboxDayOfWeek.FRIDAY) else 0)
            params.putInt(TrackingParam.SATURDAY_TIME_SLOT_NB.toString(), if(dailySchedule != null) dailySchedule.timeRangesCountByDay(LiveboxDayOfWeek.SATURDAY) else 0)
            params.putInt(TrackingParam.SUNDAY_TIME_SLOT_NB.toString(), if(dailySchedule != null) dailySchedule.timeRangesCountByDay(LiveboxDayOfWeek.SUNDAY) else 0)
        }
        return params
    }
}
