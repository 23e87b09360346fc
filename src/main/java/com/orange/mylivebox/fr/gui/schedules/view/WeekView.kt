/*
 * Shows a weekly restriction schedule as one TimelineView row per day and, in edition mode, lets a
 * drag across rows and hours paint or clear a block of whole hours. The schedule setter stores the
 * value in mDispSchedule and pushes each day's restricted (red) and inverse (green) ranges into
 * the rows, while the getter rebuilds a schedule from what the rows currently show. Touches pass
 * from onTouchEvent to a GestureDetector: onDown records the start cell and the kind of edit,
 * onScroll previews the change, and ACTION_UP commits it to mDispSchedule and notifies the
 * listener. Touch coordinates map to cells through mLayoutRect, which is computed lazily and reset
 * on configuration change. startEditionMode must be called and a schedule set before any touch is
 * acted on.
 */
package com.orange.mylivebox.fr.gui.schedules.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.mylivebox.fr.R
import com.orange.tools.logger.Logger

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class WeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs),
    GestureDetector.OnGestureListener {

    companion object {
        private val LOG_TAG = WeekView::class.java.name
    }

    /**
     * Working schedule that edits are committed to; while it is null, onTouchEvent ignores all
     * touches and the getter returns null.
     */
    private var mDispSchedule: LiveboxDailySchedule? = null

    /**
     * Builds a new schedule from every row's red ranges, so during a drag it includes the preview
     * that highlightSelection put on the rows.
     */
    var schedule: LiveboxDailySchedule?
        get() {
            if (mDispSchedule != null) {
                val schedule = LiveboxDailySchedule()
                for (timelineView in mDayTimelines) {
                    for (range in timelineView.redTimeRanges) {
                        schedule.addRestrictedTimeRange(range)
                    }
                }
                return schedule
            }
            return null
        }
        set(value) {
            if (value != null)
            {
                mDispSchedule = LiveboxDailySchedule(value)
                for ((i, timelineView) in mDayTimelines.withIndex())
                {
                    // Row i gets the day for position i, the same mapping inflateLayout used when
                    // it collected the rows.
                    val forDay = LiveboxDayOfWeek.getDayOfPosition(i)
                    timelineView.redTimeRanges = mDispSchedule!!.getTimeRanges(forDay)
                    timelineView.greenTimeRanges = mDispSchedule!!.getInvertTimeRanges(forDay)
                }

                // Refreshes the day labels and the current-time marker after the rows receive
                // their new ranges.
                updateTime()
            } else {
                // A null value leaves the previous schedule and rows as they were.
                Logger.w(LOG_TAG, "Null LiveboxDailySchedule reference passed to setSchedule method.")
            }

        }

    /**
     * Rows in layout order, filled once by inflateLayout; code indexes them up to weekSize() - 1,
     * so the layout must contain at least that many TimelineViews.
     */
    private val mDayTimelines: MutableList<TimelineView> = ArrayList()
    private var mFreezed = false
    private var mIsInEditionMode = false
    private var mDayOnRowClickedListener: EditableWeekViewListener? = null
    /**
     * Set for each gesture in onDown; when true the selection is subtracted from the restricted
     * ranges, otherwise it is added to them.
     */
    private var currentSelectionIsActivation = false

    /**
     * Start cell of the current gesture: a row index and an hour column from 0 to 23.
     */
    private var mStartDayId = 0
    private var mStartTime = 0
    private var mGestureDetector: GestureDetector? = null
    private var mLayoutRect = Rect() // This variable must be empty at each configuration change.
    /**
     * Pixel height of one day row and width of one hour column, derived in computeCoordinates.
     */
    private var mTimelineHeight = 1
    private var mHourWidth = 1
    /**
     * Ordinal of today's LiveboxDayOfWeek, recomputed from the clock on every read.
     */
    private val currentDayId: Int get() = LiveboxDayOfWeek.getDayForTime(GregorianCalendar()).ordinal

    init {
        inflateLayout(context)
    }

    /**
     * Calling stopEditionMode first means a second call replaces the previous listener and
     * detector. With long press disabled, a finger held and then moved still produces scroll
     * events.
     */
    fun startEditionMode(listener: EditableWeekViewListener) {
        stopEditionMode()
        mIsInEditionMode = true
        mDayOnRowClickedListener = listener
        mGestureDetector = GestureDetector(context, this)
        mGestureDetector!!.setIsLongpressEnabled(false)
    }

    private fun stopEditionMode() {
        mIsInEditionMode = false
        mGestureDetector = null
        mDayOnRowClickedListener = null
    }

    /**
     * Shows the disabled overlay and blocks editing and row clicks, but leaves edition mode on.
     */
    fun freeze() {
        mFreezed = true
        findViewById<View>(R.id.schedule_table_disabled_layout)?.visibility = View.VISIBLE
    }

    fun unFreeze() {
        mFreezed = false
        findViewById<View>(R.id.schedule_table_disabled_layout)?.visibility = View.GONE
    }

    /**
     * dayId advances only on TextView children, so the n-th TextView's "day_label" descendant is
     * marked selected when position n maps to today.
     */
    fun updateTime() {
        val timeLine = findViewById<LinearLayout>(R.id.controller_schedule_timeline)
        timeLine?.run {
            var dayId = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is TextView) {
                    val currentDay = LiveboxDayOfWeek.getDayOfPosition(dayId)
                    val dayLabel = child.findViewWithTag<TextView>("day_label")
                    dayLabel.isSelected = currentDay.ordinal == currentDayId
                    dayId++
                }
            }
            this@WeekView.addCurrentTimeIndicator()
        } ?: Logger.e(LOG_TAG, "Layout inflate failed")
    }

    /**
     * Runs from init before anything else touches the rows; each TimelineView child gets the day
     * for its index, which is the list size just before it is added. Ends with unFreeze so the
     * overlay starts hidden.
     */
    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.widget_schedule_week, this)

        findViewById<LinearLayout>(R.id.controller_schedule_timeline)?.run {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child is TimelineView) {
                    val day = LiveboxDayOfWeek.getDayOfPosition(mDayTimelines.size)
                    child.dayOfWeek = day
                    mDayTimelines.add(child)
                }
            }

        } ?: Logger.e(LOG_TAG, "Layout inflate failed")
        unFreeze()
    }

    /**
     * Only the row whose index equals today's ordinal gets a time, in seconds since midnight with
     * seconds ignored; 14:30 gives 14*3600 + 30*60 = 52200. Every other row is cleared.
     */
    private fun addCurrentTimeIndicator() {
        val currentTimelineId = currentDayId
        for (i in 0 until LiveboxDayOfWeek.weekSize()) {
            val dayTimeline = mDayTimelines[i]
            if (currentTimelineId == i) {
                val calendar = GregorianCalendar()
                val seconds = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                dayTimeline.currentTime = seconds
            } else {
                dayTimeline.currentTime = null
            }
        }
    }

    /**
     * The grid spans from the first row's left to the last row's right and from the week
     * container's top to the last row's bottom. Integer division sets the cell size: a 960 px
     * width gives 40 px per hour, and a 700 px height over 7 days gives 100 px per row.
     */
    private fun computeCoordinates() {
        val firstDay = mDayTimelines[0]
        val lastDay = mDayTimelines[LiveboxDayOfWeek.weekSize() - 1]
        val firstDayRect = firstDay.getRect(this)
        val lastDayRect = lastDay.getRect(this)
        val scheduleContainerRect = Rect()
        findViewById<LinearLayout>(R.id.schedule_week_container)?.getDrawingRect(scheduleContainerRect)
        // The container's drawing rect is in its own coordinates and must be shifted into this
        // view's coordinates before it can be combined with the row rects.
        this.offsetDescendantRectToMyCoords(findViewById(R.id.schedule_week_container), scheduleContainerRect)

        mLayoutRect = Rect(firstDayRect.left, scheduleContainerRect.top, lastDayRect.right, lastDayRect.bottom)
        mHourWidth = mLayoutRect.width() / 24
        mTimelineHeight = mLayoutRect.height() / LiveboxDayOfWeek.weekSize()

        //Do the same position than dayList
        findViewById<SelectionView>(R.id.schedule_table_selection_layout)?.layout(mLayoutRect.left, 0, mLayoutRect.right, mLayoutRect.bottom)
    }

    /**
     * Example: left 60 and hour width 40, x = 195 gives 135 / 40 = 3.375, truncated to column 3.
     * Clamping snaps touches outside the grid to column 0 or 23.
     */
    private fun getHourWithCoordinate(parX: Float): Int {
        // When the view is resized, the mLayoutRect can be reset, so we must recompute coordinate again.
        if (mLayoutRect.right == 0) {
            computeCoordinates()
        }
        val hour = ((parX - mLayoutRect.left) / mHourWidth).toInt()
        Logger.d(LOG_TAG, "Clicked position on screen ($parX) corresponds to column $hour")
        return Math.max(0, Math.min(23, hour))
    }

    /**
     * Same mapping for rows: y is measured from the grid top, divided by the row height and
     * clamped to 0..weekSize() - 1.
     */
    private fun getDayIdWithCoordinate(parY: Float): Int {
        if (mLayoutRect.bottom == 0) {
            computeCoordinates()
        }
        val dayid = ((parY - mLayoutRect.top) / mTimelineHeight).toInt()
        Logger.i(LOG_TAG, "Clicked position on screen ($parY) corresponds to day #$dayid")
        return Math.max(0, Math.min(LiveboxDayOfWeek.weekSize() - 1, dayid))
    }


    /**
     * Commits a drag. Both pairs are ordered so dragging up or left works: from hour 9 on row 4 to
     * hour 7 on row 2 gives rows 2..4 and seconds 25200 to 36000. Each row in range is edited on
     * mDispSchedule and reloaded from it. A malformed range is logged and that row skipped while
     * the others continue; the listener is told once, after all rows.
     */
    private fun applyFinalColorBetween(parStartTime: Int, parStartDayId: Int, parEndTime: Int, parEndDayId: Int) {
        val dayVal: Pair<Int, Int> = orderTime(parStartDayId, parEndDayId)
        val hourVal: Pair<Int, Int> = orderTime(parStartTime, parEndTime)
        val seconds: Pair<Int, Int> = convertToSecondsAndRoundEnd(hourVal.first, hourVal.second)

        refreshPainting()
        clearSelection()

        for (day in dayVal.first .. dayVal.second) {
            val dayTimeline = mDayTimelines[day]
            try {
                val newTimeRange = LiveboxTimeRange(seconds.first, seconds.second, dayTimeline.dayOfWeek)

                if (!currentSelectionIsActivation) {
                    mDispSchedule?.addRestrictedTimeRange(newTimeRange)
                } else {
                    // The second argument is 15 minutes expressed as 900 seconds.
                    mDispSchedule?.subtractTimeRange(newTimeRange, TimeUnit.MINUTES.toSeconds(15).toInt())
                }
                // If no schedule is set, the row falls back to showing no ranges.
                dayTimeline.redTimeRanges = mDispSchedule?.getTimeRanges(dayTimeline.dayOfWeek) ?: emptyList()
                dayTimeline.greenTimeRanges = mDispSchedule?.getInvertTimeRanges(dayTimeline.dayOfWeek) ?: emptyList()
            } catch (malformedTimeRangeException: LiveboxTimeRange.MalformedTimeRangeException) {
                Logger.w(LOG_TAG, "MalformedTimeRangeException")
            }
        }
        mDayOnRowClickedListener?.onChange(mDispSchedule)
    }

    private fun refreshPainting() {
        for (dayTimeline in mDayTimelines) {
            dayTimeline.refreshDisplay()
        }
        this@WeekView.addCurrentTimeIndicator()
    }


    /**
     * Draws a preview rectangle from the start row's top down to the lower of the end row's bottom
     * and the finger's y, and hands SelectionView the hour bounds with the end shown as end + 1,
     * capped at 24.
     */
    private fun highlightSelection(parStartTime: Int, parStartDayId: Int, parEndTime: Int, parEndDayId: Int, parRealYPos: Float) {
        val dayVal: Pair<Int, Int> = orderTime(parStartDayId, parEndDayId)
        val hourVal: Pair<Int, Int> = orderTime(parStartTime, parEndTime)
        val seconds: Pair<Int, Int> = convertToSecondsAndRoundEnd(hourVal.first, hourVal.second)

        val selectionRect = mDayTimelines[dayVal.first].getHighlightSelectionRect(seconds.first, seconds.second)
        val startDayRect = mDayTimelines[dayVal.first].getRect(this)
        val endDayRect = mDayTimelines[dayVal.second].getRect(this)

        val selectionRectBackground = Path()
        selectionRectBackground.moveTo(selectionRect.left, startDayRect.top.toFloat())
        selectionRectBackground.lineTo(selectionRect.right, startDayRect.top.toFloat())
        selectionRectBackground.lineTo(selectionRect.right, max(endDayRect.bottom, parRealYPos.toInt()).toFloat())
        selectionRectBackground.lineTo(selectionRect.left, max(endDayRect.bottom, parRealYPos.toInt()).toFloat())
        selectionRectBackground.close()
        findViewById<SelectionView>(R.id.schedule_table_selection_layout)?.setSelection(selectionRectBackground, selectionRect.centerX().toInt(), startDayRect.top, hourVal.first, 0, min(hourVal.second + 1, 24), 0,
            currentSelectionIsActivation)

        mDispSchedule?.let {
            // put colored timerange on timeline
            for ((dayIdx, timeline) in mDayTimelines.withIndex()) {
                val forDay = LiveboxDayOfWeek.getDayOfPosition(dayIdx)
                timeline.redTimeRanges = it.getTimeRanges(forDay)
                timeline.greenTimeRanges = it.getInvertTimeRanges(forDay)
            }
            // The edit is applied to this schedule built from mDispSchedule instead of to
            // mDispSchedule, so the stored schedule stays unchanged until ACTION_UP commits.
            val tmpLiveboxDailySchedule = LiveboxDailySchedule(it)
            for (day in dayVal.first..dayVal.second) {
                val dayTimeline = mDayTimelines[day]
                try {
                    val newTimeRange = LiveboxTimeRange(seconds.first, seconds.second, dayTimeline.dayOfWeek)

                    if (!currentSelectionIsActivation) {
                        tmpLiveboxDailySchedule.addRestrictedTimeRange(newTimeRange)
                    } else {
                        tmpLiveboxDailySchedule.subtractTimeRange(newTimeRange, TimeUnit.MINUTES.toSeconds(15).toInt())
                    }
                    dayTimeline.redTimeRanges = tmpLiveboxDailySchedule.getTimeRanges(dayTimeline.dayOfWeek)
                    dayTimeline.greenTimeRanges = tmpLiveboxDailySchedule.getInvertTimeRanges(dayTimeline.dayOfWeek)
                } catch (malformedTimeRangeException: LiveboxTimeRange.MalformedTimeRangeException) {
                    Logger.w(LOG_TAG, "MalformedTimeRangeException")
                }
            }
        }
    }

    /**
     * Returns the two values as (smaller, larger): (5, 2) gives (2, 5); equal values are returned
     * as they are.
     */
    private fun orderTime(start: Int, end: Int): Pair<Int, Int> {
        var startOrdered = start
        var endOrdered = end
        if (startOrdered > endOrdered) {
            val tmp = startOrdered
            startOrdered = endOrdered
            endOrdered = tmp
        }

        return Pair(startOrdered, endOrdered)
    }

    /**
     * The end hour is inclusive, so it is pushed to the end of that hour: start 8 and end 8 give
     * 28800..32400, and end 23 gives 86400.
     */
    private fun convertToSecondsAndRoundEnd(start: Int, end: Int): Pair<Int, Int> {
        val endRoundSec: Int = min(end + 1, 24) * 3600
        return Pair(start*3600, endRoundSec)
    }

    private fun isTimePeriodActivated(dayId: Int, startTime: Int): Boolean {
        return mDayTimelines[dayId].isTimePeriodActivated(startTime)
    }

    /**
     * Touches are consumed only in edition mode, unfrozen, with a schedule set; otherwise false
     * lets the parent have them. An UP that the detector does not handle, as after a scroll,
     * commits from the onDown cell to the release cell; a tap goes through onSingleTapUp, which
     * returns true, so no commit happens.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mIsInEditionMode && mGestureDetector != null && !mFreezed && mDispSchedule != null)
        {
            val handled = mGestureDetector?.onTouchEvent(event) ?: false
            if (!handled) {
                if (event.action == MotionEvent.ACTION_UP) {
                    val dayEndId = getDayIdWithCoordinate(event.y)
                    val hourEnd = getHourWithCoordinate(event.x)
                    applyFinalColorBetween(mStartTime, mStartDayId, hourEnd, dayEndId)
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    // Drop the preview and show the committed schedule again.
                    mDispSchedule?.let {
                        for ((i, timelineView) in mDayTimelines.withIndex()) {
                            val forDay = LiveboxDayOfWeek.getDayOfPosition(i)
                            timelineView.redTimeRanges = it.getTimeRanges(forDay)
                            timelineView.greenTimeRanges = it.getInvertTimeRanges(forDay)
                        }
                    }
                    refreshPainting()
                    clearSelection()
                }
                return true
            }
            return handled
        }
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // An empty rect has right and bottom at zero, which makes the next coordinate lookup call
        // computeCoordinates again.
        mLayoutRect = Rect()
    }

    override fun onDown(parEvent: MotionEvent): Boolean {
        val dayStartId = getDayIdWithCoordinate(parEvent.y)
        val hourStart = getHourWithCoordinate(parEvent.x)
        mStartDayId = dayStartId
        mStartTime = hourStart
        // Probes one second past the start of the hour, so hour 8 checks 28801, inside the touched
        // cell rather than on its boundary.
        currentSelectionIsActivation = !isTimePeriodActivated(dayStartId, (hourStart * 3600) + 1)
        return true
    }

    override fun onShowPress(parEvent: MotionEvent) {
    }

    /**
     * Reports the tapped row's day to the listener; the hour under the finger is not used.
     */
    override fun onSingleTapUp(parEvent: MotionEvent): Boolean {
        // If edition mode has been started, callback can be called.
        if (mDayOnRowClickedListener != null && !mFreezed) {
            val dayId = getDayIdWithCoordinate(parEvent.y)
            mDayOnRowClickedListener?.onDayRowClicked(mDayTimelines[dayId].dayOfWeek)
        }
        return true
    }

    /**
     * Every MOVE recomputes the preview from eventStart, so it always spans from the original
     * touch-down cell. Returning false leaves the event unhandled, and onTouchEvent then returns
     * true for it.
     */
    override fun onScroll(eventStart: MotionEvent, eventCurrent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        if (!mFreezed && isEnabled) {
            when(eventCurrent.action) {
                MotionEvent.ACTION_MOVE -> {
                    if (mDispSchedule != null) {
                        val dayStartId = getDayIdWithCoordinate(eventStart.y)
                        val hourStart = getHourWithCoordinate(eventStart.x)
                        val dayEndId = getDayIdWithCoordinate(eventCurrent.y)
                        val hourEnd = getHourWithCoordinate(eventCurrent.x)
                        highlightSelection(hourStart, dayStartId, hourEnd, dayEndId, max(eventStart.y, eventCurrent.y))
                    }
                }
                MotionEvent.ACTION_CANCEL -> invalidate()
            }
        }
        return false
    }

    fun clearSelection() {
        findViewById<SelectionView>(R.id.schedule_table_selection_layout)?.clear()
    }

    override fun onFling(eventStart: MotionEvent, eventCurrent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onLongPress(parEvent: MotionEvent) {
    }

    /**
     * Callbacks for edition mode: onDayRowClicked comes from taps, and onChange receives
     * mDispSchedule after each committed drag.
     */
    interface EditableWeekViewListener {

        /**
         * Method called when the user click on a day button.
         *
         * @param clickedDay Day clicked.
         */
        fun onDayRowClicked(clickedDay: LiveboxDayOfWeek?)

        /**
         * Method called when the content of the view has changed.
         *
         * @param changedSchedule New LiveboxDailySchedule object computed.
         */
        fun onChange(changedSchedule: LiveboxDailySchedule?)
    }

}
