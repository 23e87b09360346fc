package com.orange.mylivebox.fr.gui.schedules.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * WeekView Layout
 * This custom layout implement the display of a daily Schedule by seven TimelineView
 * It uses a standalone layout file to fill the content of the WeekView.
 */
class WeekMiniView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs) {
    private var mDispSchedule : LiveboxDailySchedule? = null

    // Array to keep a reference on sub views (days)
    private val mDayRows : ArrayList<TimelineView> = ArrayList()

    init  {
        inflateLayout(context)
    }

    private val DAY_LABEL_TAG = "day_label"

    // Function to get the computed value of the current weekDay following the time zone
    private fun getCurrentDayId(): Int {
        // GregorianCalendar() uses the device's default time zone, so the current day follows
        // local time.
        return LiveboxDayOfWeek.getDayForTime(GregorianCalendar()).ordinal
    }

    fun setSchedule(displayedSchedule: LiveboxDailySchedule?) {
        if(displayedSchedule != null) {
            mDispSchedule = LiveboxDailySchedule(displayedSchedule)

            // Each row gets the day's ranges as red and the inverse ranges as green, matched by
            // row position.
            for( index in 0 until mDayRows.size) {
                val day = LiveboxDayOfWeek.getDayOfPosition(index)
                mDayRows[index].redTimeRanges = mDispSchedule!!.getTimeRanges(day)
                mDayRows[index].greenTimeRanges = mDispSchedule!!.getInvertTimeRanges(day)
            }

            updateTime()

            this.postInvalidate()
        } else {
            // A null schedule is ignored and the previous display stays in place.
            Logger.w(LOG_TAG, "Null LiveboxDailySchedule reference passed to setSchedule method.")
        }
    }

    /**
     * Function to update day labels and add an indicator for the current time
     */
    private fun updateTime() {
        val baseLayout = this.findViewById<ConstraintLayout>(R.id.week_layout)
        if(baseLayout != null) {
            var index = 0
            // The day index counts only TextView children, so other children in the layout do not
            // shift the mapping from position to day.
            for (i in 0 until baseLayout.childCount) {
                val childView = baseLayout.getChildAt(i)
                if (childView is TextView) {
                    val day = LiveboxDayOfWeek.getDayOfPosition(index)
                    // Retrieve internal label view and select it if this is the current day
                    val label : TextView = childView.findViewWithTag<TextView>(DAY_LABEL_TAG)
                    label.isSelected = (day.ordinal == getCurrentDayId())

                    index += 1
                }
            }
            // Add a curent time indicator to the current day
            addCurrentTimeIndicator()
        } else {
            Logger.e(LOG_TAG, "Layout inflate failed")
        }
    }

    /**
     * Switch on/off all children elements touch
     */
    fun enableWeek(enableWeekView: Boolean) {
        val baseLayout = this.findViewById<ConstraintLayout>(R.id.week_layout)
        if(baseLayout != null) {
            for (i in 0 until baseLayout.childCount) {
                val childView = baseLayout.getChildAt(i)
                childView.isEnabled = enableWeekView
            }
        }
    }

    /**
     * Function to inflate the WeekView layout and keep a reference on
     * each of its TimelineView children.
     */
    private fun inflateLayout(context: Context) {
        View.inflate(context, R.layout.widget_schedule_week_mini, this)
        val baseLayout = this.findViewById<ConstraintLayout>(R.id.week_layout)
        if(baseLayout != null)  {
            // Keep reference on each sub-view and set the referenced day (index)
            for (i in 0 until baseLayout.childCount) {
                val childView = baseLayout.getChildAt(i)
                if (childView is TimelineView) {
                    // Days are assigned in layout child order. The list size before the add is the
                    // position, so the first TimelineView gets position 0.
                    childView.dayOfWeek = LiveboxDayOfWeek.getDayOfPosition(mDayRows.size)
                    mDayRows.add(childView)
                }
            }
        } else {
            Logger.e(LOG_TAG, "Layout inflate failed")
        }
    }

    // This method adds an indicator for the current time following the time zone
    private fun addCurrentTimeIndicator() {
        val dayId = getCurrentDayId()
        // This indexes mDayRows up to weekSize, so the layout must contain at least that many
        // TimelineView children. The current day's ordinal is compared with the row position.
        for (index in 0 until LiveboxDayOfWeek.weekSize()) {
            val view = mDayRows[index]
            if (dayId == index) {
                val calendar = GregorianCalendar()
                // Seconds since midnight, using hour and minute only. Example: 14:30 gives 14*3600
                // + 30*60 = 52200.
                val seconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                view.currentTime = seconds
            } else {
                // Passing null clears any indicator left on a row from an earlier day.
                view.currentTime = null
            }
        }
    }

    companion object {
        private val LOG_TAG = WeekMiniView::class.java.name
    }
}
