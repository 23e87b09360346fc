/*
 * Shows and edits the time ranges of one day of the host activity's schedule in a DayView widget.
 * The day index comes from the "paramDay" argument. The activity reference is set in onAttach and
 * cleared in onDetach, so every call on it is null-guarded. Once the view exists, edition mode
 * starts and the display is drawn from the activity's dayLevelEditedSchedule. Edits made in the
 * widget are written back into that shared schedule by replacing the day's ranges.
 */
package com.orange.mylivebox.fr.gui.schedules

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.orange.liveboxmanager.business.datamodel.ILiveboxSchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.AbstractGrdScheduleActivity
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment
import com.orange.mylivebox.fr.gui.schedules.view.DayView
import com.orange.tools.logger.Logger

class ScheduleDayItemFragment : AbstractToothpickFragment(), IScheduleFragment {
    /**
     * Day position, turned into a LiveboxDayOfWeek through getDayOfPosition; it stays 0 when no
     * argument is given.
     */
    private var dayId = 0
    private var mActivity: AbstractGrdScheduleActivity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Keeps this fragment instance, and so dayId, across configuration changes.
        retainInstance = true
        val args = arguments
        dayId = args?.getInt("paramDay") ?: 0
        return inflater.inflate(R.layout.schedule_day_item_layout,
                container, false)
    }

    override fun onViewCreated(parView: View, parSavedInstanceState: Bundle?) {
        super.onViewCreated(parView, parSavedInstanceState)
        updateEditionMode()
        updateDisplay()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        // Only an AbstractGrdScheduleActivity host is accepted; any other context makes attach
        // fail with a ClassCastException that names the context.
        mActivity = try {
            activity as AbstractGrdScheduleActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement IScheduleActivity")
        }
    }

    override fun onResume() {
        super.onResume()
        // On each resume the widget refreshes its time and then drops any selection.
        val dayView: DayView? = requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)
        dayView?.updateTime()
        val dayViewClear: DayView? = requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)
        dayViewClear?.clearSelection()
    }

    override fun onDetach() {
        // After detach, every mActivity?. call in the callbacks does nothing.
        mActivity = null
        super.onDetach()
    }

    /**
     * The passed schedule is only null-checked; the redraw reads the activity's
     * dayLevelEditedSchedule instead.
     */
    override fun setSchedule(schedule: ILiveboxSchedule?) {
        if (schedule != null) {
            updateDisplay()
        }
    }

    override fun enableGui(isEnabled: Boolean) {
        mActivity?.enableValidIconOnToolbar(isEnabled)
        // Freezing or unfreezing runs on the UI thread; with no attached activity, neither the
        // toolbar icon nor the widget changes.
        mActivity?.runOnUiThread(Runnable {
            if (isEnabled) {
                requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)
                        ?.unFreeze()
            } else {
                requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)?.freeze()
            }
        })
    }

    override fun updateEditionMode() {
        mActivity?.runOnUiThread {
            val radarView = requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)
            radarView?.startEditionMode(object : DayView.EditableDayViewListener {
                // Opens the range editor for this day through the fragment's current activity, not
                // the cached mActivity.
                override fun onTimeRangeClicked(liveboxTimeRange: LiveboxTimeRange) {

                    (this@ScheduleDayItemFragment.activity as? AbstractGrdScheduleActivity)?.
                            showEditTimeRangeFragment(LiveboxDayOfWeek.getDayOfPosition(dayId),
                                    liveboxTimeRange)
                }

                // Replaces this day's ranges: all are removed, then each range the widget reports
                // for the day is added back. For example, 08:00–10:00 changed to 09:00–12:00
                // removes the first range before adding the second. Nothing is changed when the
                // edited schedule or the change is null.
                override fun onChange(changedSchedule: LiveboxDailySchedule?) {
                    mActivity?.drawSchedule = true
                    //removing old Time Range
                    val liveboxDay = LiveboxDayOfWeek.getDayOfPosition(dayId)
                    val dailyScheduleToBeModified =
                            mActivity?.dayLevelEditedSchedule?.dailySchedule
                    if (dailyScheduleToBeModified != null && changedSchedule != null) {
                        mActivity?.dayLevelEditedSchedule?.dailySchedule?.removeTimeRangesOfDay(liveboxDay)
                        for (timeRang in changedSchedule.getTimeRanges(liveboxDay)) {
                            mActivity?.dayLevelEditedSchedule?.dailySchedule?.addRestrictedTimeRange(timeRang)
                        }
                    }
                }
            })
            // Unfreezes the widget and shows the toolbar validation icon as soon as editing
            // starts.
            enableGui(true)
        }
    }

    /**
     * Needs both the widget and the edited schedule. The day id is given to the widget before the
     * schedule. If either is missing, only a warning is logged.
     */
    private fun updateDisplay() {
        if (requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview) != null &&
                mActivity?.dayLevelEditedSchedule != null) {
            var schedule: LiveboxDailySchedule? = null
            schedule = mActivity?.dayLevelEditedSchedule?.dailySchedule

            requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)?.setDayId(dayId)
            requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)?.setSchedule(schedule)
        } else {
            Logger.w(LOG_TAG, "Unable to update schedule display widget, as widget or schedule is null: " +
                    "${requireView().findViewById<DayView>(R.id.fragment_scheduling_dayview)} ${mActivity?.dayLevelEditedSchedule}")
        }
    }

    companion object {
        private val LOG_TAG = ScheduleDayItemFragment::class.java.name
    }
}
