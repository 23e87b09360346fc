/*
 * Lets the user add a restricted time range to one or more weekdays, or edit or delete an existing
 * one, for the schedule held by the host AbstractGrdScheduleActivity. Arguments give the preset
 * day and, in edit mode, the range being edited; onViewCreated then fills the title, wordings,
 * start and end times, day buttons and full-day switch in that order. The time pickers and the
 * switch update currentStart, currentEnd and the switch state, and the day buttons keep their own
 * selected state. The toolbar valid icon or the delete button calls applyChanges, which rebuilds
 * the daily schedule, writes it back to the activity and pops this page.
 */
package com.orange.mylivebox.fr.gui.schedules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxScheduleFactory
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange.MalformedTimeRangeException
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity.ScheduleType
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.schedules.dialogs.EndTimeErrorDialog
import com.orange.mylivebox.fr.gui.schedules.dialogs.LessFifteenMinutesErrorDialog
import com.orange.mylivebox.fr.gui.schedules.dialogs.NoSelectedDayErrorDialog
import com.orange.mylivebox.fr.gui.schedules.dialogs.SelectTimeDialog
import com.orange.mylivebox.fr.process.tracking.TrackingEvent
import com.orange.mylivebox.fr.process.tracking.TrackingPage
import com.orange.mylivebox.fr.process.tracking.TrackingParam
import com.orange.tools.logger.Logger
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The host activity must be an AbstractGrdScheduleActivity, and every activity call goes through
 * the nullable reference so nothing runs after onDetach.
 */
class AddOrEditScheduleRangeFragment : AbstractToothpickFragment(), AbstractGrdToothpickFragmentActivity.IOnToolbarListener {

    companion object {
        
        /**
         * Tag for the warning logged when a time range cannot be built.
         */
        private val LOG_TAG = AddOrEditScheduleRangeFragment::class.java.name

        /**
         * Argument key for the LiveboxDayOfWeek whose button starts selected.
         */
        const val PARAM_DAY = "paramDay"
        /**
         * Argument key for the LiveboxTimeRange being edited; without it the fragment is in add
         * mode.
         */
        const val PARAM_TIMERANGE = "paramTimerange"
    }

    /**
     * Attached [AbstractGrdScheduleActivity] instance which holds the current edited schedule.
     */
    private var abstractGrdScheduleActivity: AbstractGrdScheduleActivity? = null

    /**
     * Day read from PARAM_DAY; only used to preselect a day button and in the warning log.
     */
    private var day: LiveboxDayOfWeek? = null
    /**
     * Null means add mode; otherwise this range is removed before the new ranges are added, so
     * editing replaces it.
     */
    private var editedTimeRange: LiveboxTimeRange? = null
    /**
     * Seven day buttons whose list index matches LiveboxDayOfWeek ordinal and getDayOfPosition; a
     * button's isSelected flag is the only record of a chosen day. Must be set by initDaySelectors
     * before isValid or updateDailyScheduleWithChanges run.
     */
    private lateinit var daySelectors: List<View>
    /**
     * Only HOUR_OF_DAY and MINUTE of these two calendars are ever read.
     */
    private var currentStart: Calendar = Calendar.getInstance()
    private var currentEnd: Calendar = Calendar.getInstance()

    /**
     * Tracking is sent before applyChanges, so it is sent even when validation then fails and the
     * page stays open.
     */
    override fun onToolbarValidIconClicked() {
        sendTrackingEvent()
        applyChanges(true)
    }

    /**
     * This page only shows the valid icon, so the next button has nothing to do.
     */
    override fun onToolbarNextButtonClicked() {
        // Ignored
    }

    /**
     * Keeps the host activity for the fragment's lifetime; a host of another type fails fast with
     * a message naming it.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            abstractGrdScheduleActivity = activity as AbstractGrdScheduleActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must extend AbstractGrdScheduleActivity")
        }
    }

    /**
     * Opting into the options menu makes onCreateOptionsMenu run, where the menu is emptied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.setHasOptionsMenu(true)

        super.onCreate(savedInstanceState)
    }

    /**
     * Reads both arguments here, before onViewCreated uses them to choose between add and edit
     * mode.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, parSavedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, parSavedInstanceState)

        retainInstance = true

        day = arguments?.getSerializable(PARAM_DAY) as LiveboxDayOfWeek?
        editedTimeRange = arguments?.getSerializable(PARAM_TIMERANGE) as LiveboxTimeRange?

        return inflater.inflate(R.layout.schedule_add_range_fragment_layout, null)
    }

    /**
     * The init calls below depend on order: initStartStop fills currentStart and currentEnd that
     * initFullDaySwitch reads, and the switch listener is set before initFullDaySwitch so a
     * full-day range opens with its time fields disabled.
     */
    override fun onViewCreated(parView: View, parSavedInstanceState: Bundle?) {
        super.onViewCreated(parView, parSavedInstanceState)

        // The up indicator is shown as a close icon with a matching description.
        abstractGrdScheduleActivity?.supportActionBar?.setHomeAsUpIndicator(R.drawable.navbar_picto_croix)
        abstractGrdScheduleActivity?.supportActionBar?.setHomeActionContentDescription(R.string.common_close)

        // The valid icon triggers onToolbarValidIconClicked; the next button is hidden since
        // nothing follows this page.
        abstractGrdScheduleActivity?.displayValidIconOnToolbar(true, this)
        abstractGrdScheduleActivity?.enableValidIconOnToolbar(true)
        abstractGrdScheduleActivity?.displayNextButtonOnToolbar(false, null, null)

        (requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.setOnClickListener { displayTimePicker(true) }
        (requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.setOnClickListener { displayTimePicker(false) }

        (requireView().findViewById<View>(R.id.schedule_add_range_forbid_switch) as SwitchCompat?)?.setOnCheckedChangeListener{ _: CompoundButton, isChecked: Boolean ->
            when (isChecked) {
                // A full-day range ignores the picked times, so the time fields cannot be opened
                // while the switch is on.
                true    -> { // Disable start and stop bars
                    (requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.isEnabled = false
                    (requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.isEnabled = false
                }
                // With the switch off the picked times are used again.
                false   -> { // Enable start and stop bars
                    (requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.isEnabled = true
                    (requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.isEnabled = true
                }
            }
        }

        (requireView().findViewById<View>(R.id.schedule_add_range_delete_button) as Button?)?.setOnClickListener {
            // The delete event is tracked per schedule type, then the edited range is removed and
            // the schedule saved without validation.
            if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI)
                abstractGrdScheduleActivity?.mTrackingManager?.trackEvent(TrackingEvent.WIFI_SCHEDULE_WEEK_EDIT_RANGE_DELETE)
            else if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_DEVICE)
                abstractGrdScheduleActivity?.mTrackingManager?.trackEvent(TrackingEvent.DEVICES_SCHEDULE_WEEK_EDIT_RANGE_DELETE)

            applyChanges(false)
        }

        initTitleAndRef()
        initWordings()
        initStartStop()
        initDaySelectors()
        initFullDaySwitch()
    }

    override fun onResume() {
        super.onResume()

        // The page is tracked on every resume, not only on first display.
        if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI)
            abstractGrdScheduleActivity?.mTrackingManager?.track(TrackingPage.WIFI_SCHEDULE_WEEK_EDIT_RANGE)
        else if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_DEVICE)
            abstractGrdScheduleActivity?.mTrackingManager?.track(TrackingPage.DEVICES_SCHEDULE_WEEK_EDIT_RANGE)
    }

    /**
     * Dropping the activity reference makes every later activity call a no-op.
     */
    override fun onDetach() {
        abstractGrdScheduleActivity = null

        super.onDetach()
    }

    /**
     * Clearing the menu leaves only the toolbar icons set up in onViewCreated.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        menu.clear()
    }

    /**
     * Set the title and the screen reference according to the schedule type.
     */
    private fun initTitleAndRef() {
        // Wifi schedules use one title in add and edit mode; other types show the day name when
        // editing.
        if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI) {
            abstractGrdScheduleActivity?.setTitle(R.string.schedule_add_range_wifi_title)
            abstractGrdScheduleActivity?.showScreenRef("W_12")
        } else {
            if (editedTimeRange != null) {
                val daysArray = resources.getStringArray(R.array.days_array)
                // The day ordinal indexes days_array, so the array must list days in
                // LiveboxDayOfWeek order; a range without a day falls back to index 0.
                val dayName = daysArray[editedTimeRange?.day?.ordinal ?: 0]
                abstractGrdScheduleActivity?.setTitle(String.format(getString(R.string.schedule_add_range_edit_title), dayName))
            } else {
                abstractGrdScheduleActivity?.setTitle(R.string.schedule_add_range_internet_title)
            }

            abstractGrdScheduleActivity?.showScreenRef("E_12")
        }
    }

    /**
     * Set the wording according to the schedule type.
     */
    private fun initWordings() {
        // Each schedule type gets its own label, switch, selection and delete texts.
        if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI) {
            (requireView().findViewById<View>(R.id.schedule_add_range_top_label) as TextView?)?.text                       = getString(R.string.schedule_add_range_wifi_top_label)
            (requireView().findViewById<View>(R.id.schedule_add_range_forbid_switch) as SwitchCompat?)?.text               = getString(R.string.schedule_add_range_wifi_forbid_switch)
            (requireView().findViewById<View>(R.id.schedule_add_range_select_label) as TextView?)?.text                   = getString(R.string.schedule_add_range_wifi_select_label)
            (requireView().findViewById<View>(R.id.schedule_add_range_delete_button) as Button?)?.text                    = getString(R.string.schedule_add_range_wifi_delete_button)
        } else {
            (requireView().findViewById<View>(R.id.schedule_add_range_top_label) as TextView?)?.text                       = getString(R.string.schedule_add_range_top_label)
            (requireView().findViewById<View>(R.id.schedule_add_range_forbid_switch) as SwitchCompat?)?.text               = getString(R.string.schedule_add_range_forbid_switch)
            (requireView().findViewById<View>(R.id.schedule_add_range_select_label) as TextView?)?.text                   = getString(R.string.schedule_add_range_select_label)
            (requireView().findViewById<View>(R.id.schedule_add_range_delete_button) as Button?)?.text                    = getString(R.string.schedule_add_range_delete_button)
        }
    }

    /**
     * Set the start and stop time.
     * For a new time range it fixes a default start and stop time (current hour and next hour).
     */
    private fun initStartStop() {
        // Get start and stop time to display
        val calendarStart: Calendar = Calendar.getInstance()
        // Both calendars start at the current date and time; only hour and minute matter later.
        val calendarStop: Calendar = Calendar.getInstance()

        // Edit mode: the day buttons are hidden, so the preset day stays the only selection, and
        // the delete area is shown.
        if (editedTimeRange != null) {
            // Use the edited time range start time
            val calStart = GregorianCalendar()
            // A missing hour or minute falls back to 0.
            calStart[Calendar.HOUR_OF_DAY] = editedTimeRange?.startHour ?: 0
            calStart[Calendar.MINUTE] = editedTimeRange?.startMinute ?: 0
            calendarStart.time = calStart.time

            // Use the edited time range stop time
            val calStop = GregorianCalendar()
            calStop[Calendar.HOUR_OF_DAY] = editedTimeRange?.stopHour ?: 0
            calStop[Calendar.MINUTE] = editedTimeRange?.stopMinute ?: 0
            calendarStop.time = calStop.time

            (requireView().findViewById<View>(R.id.schedule_add_range_select_day_container) as LinearLayout?)?.visibility = View.GONE
            (requireView().findViewById<View>(R.id.schedule_add_range_delete_area) as LinearLayout?)?.visibility = View.VISIBLE
        } else {
            // Use default time range
            // Start at the current hour and end at next hour
            calendarStart[Calendar.MINUTE] = 0
            // Example: opened at 14:37, the default range is 14:00 to 15:00; at 23:37 the stop
            // rolls to 00:00, which applyChanges reads as 86400 seconds, the end of the day.
            calendarStop.add(Calendar.HOUR_OF_DAY, 1)
            calendarStop[Calendar.MINUTE] = 0
        }

        // Format hours and minutes
        (requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.text = VariousFormatter.formatTimeToHoursAndMinutes(requireContext(), calendarStart, false)
        (requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.text   = VariousFormatter.formatTimeToHoursAndMinutes(requireContext(), calendarStop, false)

        // These become the values read by the switch, the pickers, tracking and applyChanges.
        currentStart = calendarStart
        currentEnd = calendarStop
    }

    /**
     * Initialize the list of day buttons.
     */
    private fun initDaySelectors() {
        // Button order defines the index-to-day mapping used by the preselection and by
        // updateDailyScheduleWithChanges.
        daySelectors = listOf(
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day1),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day2),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day3),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day4),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day5),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day6),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day7)
        )

        // Each tap toggles the button's selected state; any number of days can be chosen.
        daySelectors.forEach { view: View -> view.setOnClickListener{ view.isSelected = !view.isSelected } }

        // Initialize state of matching day
        day?.let { daySelectors[it.ordinal].isSelected = true }
    }

    /**
     * Initialize the full day [SwitchCompat].
     */
    private fun initFullDaySwitch() {
        // Initialize full day switch with state of current edited time range
        val startHour   = currentStart.get(Calendar.HOUR_OF_DAY)
        // The switch starts on only when both start and end are exactly 00:00, the way a full day
        // is shown.
        val startMinute = currentStart.get(Calendar.MINUTE)
        val stopHour    = currentEnd.get(Calendar.HOUR_OF_DAY)
        val stopMinute  = currentEnd.get(Calendar.MINUTE)

        (requireView().findViewById<View>(R.id.schedule_add_range_forbid_switch) as SwitchCompat?)?.isChecked = startHour == 0 && startMinute == 0 && stopHour == 0 && stopMinute == 0
    }

    /**
     * Check if time range is valid (end time is later than start time) and if at least one day is selected.
     *
     * @param startTime The start time in seconds from midnight.
     * @param stopTime  The stop time in seconds from midnight.
     * @return true if time range is valid
     */
    private fun isValid(startTime: Int, stopTime: Int): Boolean {
        // Checks run in order and stop at the first failure, each showing its own dialog titled
        // per schedule type; times are seconds since midnight.
        return when {
            // Example: 10:00 to 09:00 gives 32400 <= 36000 and fails here; an end at midnight
            // already became 86400, so 23:00 to 00:00 passes.
            stopTime <= startTime -> { // Display error dialog if start time is greater than end time
                EndTimeErrorDialog().apply {
                    if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI)
                        setTitle(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_error_dialog_wifi_title))
                    else
                        setTitle(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_error_dialog_title))
                }.apply { abstractGrdScheduleActivity?.let { show(it.supportFragmentManager, null) } }
                // Returning false keeps applyChanges from saving and leaves the page open.
                false
            }

            (stopTime - startTime) < 900 -> { // Display error dialog if difference between start and end time is lower than 15 minutes
                // 900 seconds is 15 minutes; example: 10:00 to 10:10 gives 600 and fails here.
                LessFifteenMinutesErrorDialog().apply {
                    // Title and message both depend on the schedule type.
                    if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI) {
                        setTitle(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_error_dialog_wifi_title))
                        setMessage(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_wifi_fifteen_minutes_error))
                    } else {
                        setTitle(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_error_dialog_title))
                        setMessage(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_internet_fifteen_minutes_error))
                    }
                }.apply { abstractGrdScheduleActivity?.let { show(it.supportFragmentManager, null) } }
                // Too short a range stops the save.
                false
            }

            // Display error dialog if no day is selected
            daySelectors.none { it.isSelected } -> {
                // Reached only when the times are valid but no day button is selected.
                NoSelectedDayErrorDialog().apply {
                    if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI) {
                        setTitle(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_error_dialog_wifi_title))
                        setMessage(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_wifi_no_selected_day_error))
                    } else {
                        setTitle(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_error_dialog_title))
                        setMessage(this@AddOrEditScheduleRangeFragment.getString(R.string.schedule_add_range_no_selected_day_error))
                    }
                }.apply { abstractGrdScheduleActivity?.let { show(it.supportFragmentManager, null) } }
                // No selected day stops the save.
                false
            }

            else -> true
        }
    }

    /**
     * If argument is `true` it validates changes for the current edited [ILiveboxSchedule],
     * If argument is `false` it removes the edited time range from the schedule.
     *
     * @param saveChanges
     */
    private fun applyChanges(saveChanges: Boolean) {
        // Load edited schedule
        val schedule: LiveboxDailySchedule = abstractGrdScheduleActivity?.dayLevelEditedSchedule?.dailySchedule?.let {
            // The daily schedule is taken from the day-level edited schedule, else the week-level
            // one, else a new empty one.
            LiveboxDailySchedule(it)
        } ?: abstractGrdScheduleActivity?.weekLevelEditedSchedule?.dailySchedule?.let { dailySchedule ->
            LiveboxDailySchedule(dailySchedule)
        } ?: LiveboxDailySchedule()

        // Remove current edited time range from day
        editedTimeRange?.let { schedule.removeTimeRange(it) }

        // Validates change
        if (saveChanges) {
            // Get start time in seconds
            var startTimeSeconds: Int = currentStart.get(Calendar.HOUR_OF_DAY) * 3600 + currentStart.get(Calendar.MINUTE) * 60

            // Get stop time in seconds
            var stopTimeSeconds: Int  = currentEnd.get(Calendar.HOUR_OF_DAY) * 3600 + currentEnd.get(Calendar.MINUTE) * 60
            // A stop of 00:00 means the end of the day, so 0 becomes 86400 seconds.
            if (stopTimeSeconds == 0) stopTimeSeconds = 86400

            (requireView().findViewById<View>(R.id.schedule_add_range_forbid_switch) as SwitchCompat?)?.let { forbidSwitch ->
                if (forbidSwitch.isChecked) {
                    // Case full day
                    startTimeSeconds = 0
                    // Full day overrides the picked times with the whole day, 0 to 86400.
                    stopTimeSeconds = 86400
                }
            }

            // Nothing is written back to the activity unless the range passes validation.
            if (isValid(startTimeSeconds, stopTimeSeconds)) {
                // Adds the new range to every selected day of the schedule built above.
                updateDailyScheduleWithChanges(schedule, startTimeSeconds, stopTimeSeconds)

                // Build a new edited schedule with the edited daily schedule and validate changes
                val editedSchedule = LiveboxScheduleFactory().createSchedule(false, true, schedule)
                // Both the day-level and week-level edited schedules get the same new schedule so
                // either screen sees the change.
                abstractGrdScheduleActivity?.dayLevelEditedSchedule = editedSchedule
                abstractGrdScheduleActivity?.weekLevelEditedSchedule = editedSchedule

                // Close current page
                parentFragmentManager.popBackStack()
            }
        } else {
            // Delete path: the edited range was removed above and nothing is added, so the
            // schedule is saved without it.
            val editedSchedule = LiveboxScheduleFactory().createSchedule(false, true, schedule)
            abstractGrdScheduleActivity?.dayLevelEditedSchedule = editedSchedule
            abstractGrdScheduleActivity?.weekLevelEditedSchedule = editedSchedule

            // Close current page
            parentFragmentManager.popBackStack()
        }
    }

    /**
     * Update daily schedule with current changes.
     *
     * @param dailySchedule [LiveboxDailySchedule] object which will be updated with changes.
     * @param startTime     The start time in seconds from midnight.
     * @param stopTime      The stop time in seconds from midnight.
     */
    private fun updateDailyScheduleWithChanges(dailySchedule: LiveboxDailySchedule, startTime: Int, stopTime: Int) {
        // One range per selected button; a range that cannot be built is logged and skipped while
        // the other days are still added.
        daySelectors.forEachIndexed { index: Int, view: View ->
            if (view.isSelected) {
                // The list index maps to the day through getDayOfPosition, matching the button
                // order.
                try { // Create new edited day
                    val newTimeRange = LiveboxTimeRange(startTime, stopTime, LiveboxDayOfWeek.getDayOfPosition(index))
                    dailySchedule.addRestrictedTimeRange(newTimeRange)
                } catch (e: MalformedTimeRangeException) {
                    // The log shows the day argument, not the day being added.
                    Logger.w(LOG_TAG, "Cannot add time range ($startTime, $stopTime, $day)", e)
                }
            }
        }
    }

    /**
     * Display TimePicker
     *
     * @param isStartTime is used to know which time picker is displayed.
     * `true` for start time picker.
     * `false` for end time picker.
     */
    private fun displayTimePicker(isStartTime: Boolean) {
        // Disable start and stop TextView
        (requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.isEnabled = false
        (requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.isEnabled = false

        // Get default time according to isStartTime argument
        val timeInit = if (isStartTime) currentStart else currentEnd
        // The dialog is shown through the activity's fragment manager and tagged with its class
        // name.
        activity?.supportFragmentManager?.let {
            val selectTimeDialog = SelectTimeDialog().apply {
                // Set default time
                setDefaultTime(timeInit)
                // Set time picker's listener
                setListener(object : SelectTimeDialog.SelectTimeDialogListener {
                    // Stores the picked time for the chosen field, shows it formatted and
                    // re-enables both fields.
                    override fun onOk(selectedTime: Calendar) {
                        val timeFormatted = VariousFormatter.formatTimeToHoursAndMinutes(this@AddOrEditScheduleRangeFragment.requireContext(), selectedTime, false)
                        if (isStartTime) {
                            (this@AddOrEditScheduleRangeFragment.requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.text = timeFormatted
                            // The picked calendar replaces the start time used by validation and
                            // tracking.
                            currentStart = selectedTime
                        } else {
                            (this@AddOrEditScheduleRangeFragment.requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.text = timeFormatted
                            // The picked calendar replaces the end time.
                            currentEnd = selectedTime
                        }

                        (this@AddOrEditScheduleRangeFragment.requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.isEnabled = true
                        (this@AddOrEditScheduleRangeFragment.requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.isEnabled = true
                    }

                    // Cancelling keeps the previous time and only re-enables the fields.
                    override fun onCancel() {
                        (this@AddOrEditScheduleRangeFragment.requireView().findViewById<View>(R.id.schedule_add_range_start_time_edittext) as TextView?)?.isEnabled = true
                        (this@AddOrEditScheduleRangeFragment.requireView().findViewById<View>(R.id.schedule_add_range_end_time_edittext) as TextView?)?.isEnabled = true
                    }
                })
            }

            // The dialog title says which of the two times is being picked.
            if (isStartTime) selectTimeDialog.setTitle(getString(R.string.schedule_add_range_start_time)) else selectTimeDialog.setTitle(getString(R.string.schedule_add_range_end_time))

            selectTimeDialog.show(it, SelectTimeDialog::class.java.simpleName)
        }
    }

    /**
     * Sends the tracking event to the TrackingManager for this page.
     */
    private fun sendTrackingEvent() {
        // Collects the range and days for the validate tracking event.
        val menuItemTrackingInfos = Bundle()
        // A full-day range is tracked by a flag, any other by its formatted start and end.
        val fullDaySwitch = requireView().findViewById<View>(R.id.schedule_add_range_forbid_switch) as SwitchCompat?

        if (fullDaySwitch != null && fullDaySwitch.isChecked) {
            // Only the flag is sent for a full day, not the times.
            menuItemTrackingInfos.putBoolean(TrackingParam.SCHEDULE_WEEK_EDIT_FULL_DAY.toString(), true)
        } else {
            // Times are sent in the same format as shown in the fields.
            menuItemTrackingInfos.putString(
                TrackingParam.SCHEDULE_WEEK_EDIT_RANGE_START.toString(),
                VariousFormatter.formatTimeToHoursAndMinutes(requireContext(), currentStart, false)
            )

            // End time tracked like the start time.
            menuItemTrackingInfos.putString(
                TrackingParam.SCHEDULE_WEEK_EDIT_RANGE_END.toString(),
                VariousFormatter.formatTimeToHoursAndMinutes(requireContext(), currentEnd, false)
            )
        }

        // Rebuilt from the same view ids, so the views keep their selected state and the encoding
        // below reads the current choice.
        daySelectors = listOf(
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day1),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day2),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day3),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day4),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day5),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day6),
            requireView().findViewById<RelativeLayout>(R.id.schedule_add_range_select_day7)
        )

        // Encode the selected days as decimal digits (1 for the first day ... 7 for the last)
        var selectedDays = 0
        // Each selected day adds a digit in button order; example: days 1, 3 and 5 give 1, then
        // 13, then 135.
        daySelectors.forEachIndexed { index, view ->
            if (view.isSelected) {
                // Seven buttons give at most 1234567, which fits in an Int.
                selectedDays = (selectedDays * 10) + (index + 1)
            }
        }

        // Zero means no day selected.
        menuItemTrackingInfos.putInt(TrackingParam.SCHEDULE_WEEK_EDIT_SELECTED_DAYS.toString(), selectedDays)

        // The event name depends on the schedule type; a type other than wifi or device sends
        // nothing.
        if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_WIFI)
            abstractGrdScheduleActivity?.mTrackingManager?.trackEvent(TrackingEvent.WIFI_SCHEDULE_WEEK_EDIT_RANGE_VALIDATE.toString(), menuItemTrackingInfos)
        else if (abstractGrdScheduleActivity?.getScheduleType() === ScheduleType.SCHEDULE_DEVICE)
            // Device schedules use their own validate event.
            abstractGrdScheduleActivity?.mTrackingManager?.trackEvent(TrackingEvent.DEVICES_SCHEDULE_WEEK_EDIT_RANGE_VALIDATE.toString(), menuItemTrackingInfos)
    }

}
