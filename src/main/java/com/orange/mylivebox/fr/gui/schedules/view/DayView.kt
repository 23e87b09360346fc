package com.orange.mylivebox.fr.gui.schedules.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.orange.liveboxmanager.business.datamodel.LiveboxDailySchedule
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxDaySection
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.tools.logger.Logger
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class DayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs), GestureDetector.OnGestureListener {

    companion object {
        private val LOG_TAG = DayView::class.java.name
        private const val QUARTER_HOUR_IN_A_DAY: Int = 96
    }

    private var mDispSchedule: LiveboxDailySchedule? = null
    private var dayId: Int = 0
    private var mFrozen: Boolean = false

    /**
     * Number of quarter hours drawn on one timeline row. For example, 96 quarters shared by four
     * sections gives 24 quarters, or six hours, per row. Every index and time conversion below
     * divides the day this way.
     */
    private var quarterHourInSection: Int = QUARTER_HOUR_IN_A_DAY / LiveboxDaySection.values().size

    /** Gesture detector for handling touch event. */
    private var mGestureDetector: GestureDetector? = null

    /** Display is editable : user can touch a cell. */
    private var mIsInEditionMode: Boolean = false
    /** Listener interface for touch on a cell. */
    private var mDayOnRowClickedListener: EditableDayViewListener? = null
    private var mStartSectionId: Int = 0
    /** This property stores the click start position, in quarters of hour.*/
    private var mStartQuarterHour: Int = 0
    /** This property stores if the current selection is going to create an activation or a deactivation time range.*/
    private var currentSelectionIsActivation: Boolean = false

    /** Timeline views of the day, one per day section. */
    private val mSectionTimeLines = arrayListOf<TimelineView>()
    /** Stores the whole timeline area where we can select some quarter of hours. */
    private var mTimeLinesTouchRect = Rect(0, 0, 0, 0)
    /** Shift on X axis of the selection shape. */
    private var mSelectionOffsetX: Float = 8.dp2px.toFloat()
    /** Shift on Y axis of the selection shape : top part. */
    private var mSelectionOffsetTopY: Int = 16.dp2px
    /** Shift on Y axis of the selection shape : bottom part. */
    private var mSelectionOffsetBottomY: Float = 0f
    /** Height in pixels of a completed line in a cell (@see [getSectionIdWithCoordinate]). */
    private var mTimelineHeight = 1
    /** Width in pixels of a quarter of hour in the timeline area. */
    private var mQuarterHourWidth = 1f
    /** Limit allowed in seconds to click on a red time range (@see [onSingleTapUp]). */
    private val acceptableTouchShift: Int = 29

    init {
        inflateLayout(context)
    }

    /**
     * Returns the displayed schedule, or null if no schedule has been set.
     * @return the schedule
     */
    val schedule: LiveboxDailySchedule?
        get() {
            // Rebuilt from the red ranges currently drawn on the timelines, not from
            // mDispSchedule. During a drag these are the preview ranges. The result is null until
            // setSchedule has received a non-null schedule.
            var schedule: LiveboxDailySchedule? = null
            mDispSchedule?.run {
                schedule = LiveboxDailySchedule().also {
                    for (section in mSectionTimeLines) {
                        for (restrictedSlot in section.redTimeRanges) {
                            it.addRestrictedTimeRange(restrictedSlot)
                        }
                    }
                }
            }
            return schedule
        }

    /**
     * Set up the schedule displayed.
     * @param displayedSchedule : the LiveboxDailySchedule to display
     */
    fun setSchedule(displayedSchedule: LiveboxDailySchedule?) {
        // Setting the schedule restricted time slot
        displayedSchedule?.run {
            // A null argument leaves the previous schedule and timelines unchanged and only logs a
            // warning.
            mDispSchedule = LiveboxDailySchedule(displayedSchedule)
            // Ranges are looked up with the current dayId. setDayId does not reload ranges, so the
            // day must be set before the schedule.
            for ((scheduleSectionId, section) in mSectionTimeLines.withIndex()) {
                // Red holds the restricted ranges and green holds their inverse, per section
                // index.
                section.redTimeRanges = mDispSchedule!!.getTimeRanges(LiveboxDayOfWeek.getDayOfPosition(dayId), LiveboxDaySection.getDaySectionFromIndex(scheduleSectionId))
                section.greenTimeRanges = mDispSchedule!!.getInvertTimeRanges(LiveboxDayOfWeek.getDayOfPosition(dayId), LiveboxDaySection.getDaySectionFromIndex(scheduleSectionId))
            }
            updateTime()
        } ?: Logger.w(LOG_TAG, "Null LiveboxDailySchedule reference passed to setSchedule method.")
    }

    /**
     * @return the ordinal of the current day of week
     */
    private val currentDayId: Int
        get() = LiveboxDayOfWeek.getDayForTime(GregorianCalendar()).ordinal


    /**
     * Permit to the user to interact with the schedule. The user will be notified of each edition
     * through a call to [listener]'s [EditableDayViewListener.onChange] method.
     *
     * Calling it again replaces the previous listener.
     *
     * @param listener the implementation of the listener which will be notified.
     */
    fun startEditionMode(listener: EditableDayViewListener) {
        // Clearing first drops any previous listener and detector, so only the last caller of
        // startEditionMode is notified.
        stopEditionMode()
        mIsInEditionMode = true
        mDayOnRowClickedListener = listener
        mGestureDetector = GestureDetector(context, this).also {
            // With long press disabled, a slow press-and-drag is still reported through onScroll
            // instead of being taken as a long press.
            it.setIsLongpressEnabled(false)
        }
    }

    /**
     * Forbid to user any interactions with the schedule and show the disabled layer.
     * Use [unFreeze] to allow interactions again.
     */
    fun freeze() {
        mFrozen = true

        // The layer is looked up by id, and a missing view is skipped.
        val dragLayout = findViewById<View>(R.id.schedule_table_disabled_layout)
        dragLayout?.visibility = View.VISIBLE
    }

    fun unFreeze() {
        mFrozen = false

        val dragLayout = findViewById<View>(R.id.schedule_table_disabled_layout)
        dragLayout?.visibility = View.GONE
    }

    /**
     * Stop any interactions with the schedule by removing the gesture detector and the listener.
     */
    private fun stopEditionMode() {
        mIsInEditionMode = false
        mGestureDetector = null
        mDayOnRowClickedListener = null
    }

    fun updateTime() {
        // The indicator is updated only when the container view exists.
        findViewById<ConstraintLayout>(R.id.schedule_day_container)?.also {
            addCurrentTimeIndicator()
        } ?: Logger.e(LOG_TAG, "Layout inflate failed")
    }

    /**
     * Sets the day id of the DayView.
     * Day ID shall be between 0 and the week size (excluded).
     */
    fun setDayId(newDayId: Int) =
        if (newDayId >= 0 && newDayId < LiveboxDayOfWeek.weekSize()) {
            dayId = newDayId
            for (section in mSectionTimeLines) {
                section.dayOfWeek = LiveboxDayOfWeek.getDayOfPosition(dayId)
            }
        } else Unit

    /**
     * Inflate the RelativeLayout using the widget_schedule_day layout.
     * Fill the mSectionTimeLines list with instances of [TimelineView].
     */
    private fun inflateLayout(context: Context) {
        inflate(context, R.layout.widget_schedule_day, this)

        val timelinesLayout = findViewById<ConstraintLayout>(R.id.schedule_day_container)
        if (timelinesLayout != null) {
            for (viewId in 0 until timelinesLayout.childCount) {
                val nextChild = timelinesLayout.getChildAt(viewId)
                // Sections are assigned in child order: the nth TimelineView found gets section
                // index n. Reordering the layout children changes the mapping.
                if (nextChild is TimelineView) {
                    nextChild.dayOfWeek = LiveboxDayOfWeek.getDayOfPosition(dayId)
                    nextChild.daySection = LiveboxDaySection.getDaySectionFromIndex(mSectionTimeLines.size)
                    mSectionTimeLines.add(nextChild)
                }
            }
        } else {
            Logger.e(LOG_TAG, "Layout inflate failed")
        }

        // Starts unfrozen, with the disabled layer hidden.
        unFreeze()
    }

    /**
     * Update the indicator of the current time on the current day.
     * The current time is added only on the correct section of the day : night, morning, afternoon or
     * evening.
     */
    private fun addCurrentTimeIndicator() =
        if (dayId == currentDayId) {
            val currentTime = GregorianCalendar()
            // lets convert all the obtained time data into seconds
            val currentTimeInSeconds = TimeUnit.HOURS.toSeconds(currentTime[Calendar.HOUR_OF_DAY].toLong()) + TimeUnit.MINUTES.toSeconds(currentTime[Calendar.MINUTE].toLong())

            val lastSectionId = mSectionTimeLines.size
            for (sectionId in 0 until lastSectionId) {
                val onSection = mSectionTimeLines[sectionId]
                val daySection = onSection.daySection
                // Only the section containing the current time shows the indicator. Every other
                // section is cleared to null.
                if (daySection != null && daySection.contains(currentTimeInSeconds)) {
                    onSection.currentTime = currentTimeInSeconds.toInt()
                } else {
                    onSection.currentTime = null
                }
            }
        } else {
            // On other days every indicator is cleared.
            for (onSection in mSectionTimeLines) {
                onSection.currentTime = null
            }
        }

    /**
     * Compute coordinates of the timelines shapes on the whole schedule day.
     */
    private fun computeCoordinates() {
        // Variables to retrieve the first/last TimelineView coordinates
        var first: TimelineView? = null
        try {
            first = mSectionTimeLines.first()
        } catch (e: NoSuchElementException) {
            // this exception should never occur here
        }

        var last: TimelineView? = null
        try {
            last = mSectionTimeLines.last()
        } catch (e: NoSuchElementException) {
            // this exception should never occur here
        }

        // Only logged. Missing timelines leave empty rects, so the touch area collapses.
        if (first == null || last == null) {
            Logger.d(LOG_TAG, "It shouldn't happen as DayView contains 4 TimeLineView")
        }

        val parentRect = Rect()
        val firstChildRect = first?.getRect(this) ?: Rect()
        val lastChildRect = last?.getRect(this) ?: Rect()

        findViewById<ConstraintLayout>(R.id.schedule_day_container)?.getDrawingRect(parentRect)

        offsetDescendantRectToMyCoords(findViewById(R.id.schedule_day_container), parentRect)
        // The touch area spans from the first timeline's left edge and the night label's top to
        // the last timeline's right and bottom edges.
        mTimeLinesTouchRect = Rect(firstChildRect.left, findViewById<TextView>(R.id.schedule_widget__night__label).top, lastChildRect.right, lastChildRect.bottom)

        // Width in pixels of a quarter of hour in the timeline area.
        mQuarterHourWidth = mTimeLinesTouchRect.width().toFloat() / quarterHourInSection
        // Height in pixels of a completed line in a cell (@see [getSectionIdWithCoordinate]).
        mTimelineHeight = mTimeLinesTouchRect.height() / mSectionTimeLines.size

        if (findViewById<SelectionView>(R.id.schedule_table_selection_layout) != null) {
            // The selection layer is laid out between the two guidelines, down to the bottom of
            // the touch area.
            findViewById<SelectionView>(R.id.schedule_table_selection_layout).layout(findViewById<Guideline>(R.id.schedule_widget__guide_begin).right, 0, findViewById<Guideline>(R.id.schedule_widget__guide_end).left, mTimeLinesTouchRect.bottom)
        }

        // The bottom Y offset of the selection shape equals the height of the evening hour label.
        mSelectionOffsetBottomY = findViewById<TextView>(R.id.schedule_widget__evening_hour_24).height.toFloat()
    }

    /**
     * Gets the index of the quarter hour in the current day from the x, y coordinate.
     *
     * To avoid computing the timeline rect coordinates each time this method is called, coordinates
     * are saved as [mTimeLinesTouchRect] and computed only when not known yet.
     *
     * @param parX: the x position of the finger in pixels
     * @param parY: the y position of the finger in pixel
     * @param useRealTimeLineHeight: if use the real timeline height or don't.
     *
     * @return the number of the quarter of the hour of the current day timetable.
     */
    private fun getQuarterHourWithCoordinate(parX: Float, parY: Float, useRealTimeLineHeight: Boolean): Int {
        // A right edge of zero means the coordinates are not computed yet. onConfigurationChanged
        // resets the rect to zero to force a new computation.
        if (mTimeLinesTouchRect.right == 0) {
            computeCoordinates()
        }

        val clickableAreaX = when {
            parX > mTimeLinesTouchRect.left -> if (parX < mTimeLinesTouchRect.right) parX else mTimeLinesTouchRect.right.toFloat()
            else -> mTimeLinesTouchRect.left.toFloat()
        }

        // Get the current quarter hour index
        var quarterHourId = ((clickableAreaX - mTimeLinesTouchRect.left) / mQuarterHourWidth).toInt()

        // A touch at or past the right edge gives exactly quarterHourInSection. For example, a 240
        // px width with 24 quarters is 10 px each, and x at the right edge gives 24, which is
        // clamped to 23.
        if (quarterHourId > (quarterHourInSection - 1)) {
            quarterHourId = quarterHourInSection - 1
        }

        // Get the current section index and the current quarter hour
        val sectionId = getSectionIdWithCoordinate(parY, useRealTimeLineHeight)

        // Each section contains quarterHourInSection quarter hours : add the quarter hours of the
        // previous sections to get the quarter hour in the day
        val correctQuarterHourId = quarterHourId + sectionId * quarterHourInSection
        Logger.d(LOG_TAG, "Clicked position on screen (" + parX + ") corresponds" + " to column " + correctQuarterHourId)

        // Example: section 2, quarter 5, with 24 quarters per section gives 5 + 2 * 24 = 53. The
        // result always stays within 0..95.
        return max(0, min(QUARTER_HOUR_IN_A_DAY - 1, correctQuarterHourId)) // Clamps the result.
    }

    /**
     * Gets the id of the section (from the y position)
     *
     * To avoid computing the timeline rect coordinates each time this method is called, coordinates
     * are saved as [mTimeLinesTouchRect] and computed only when not known yet.
     *
     * @param parY: the y position of the finger in pixel
     * @param useRealTimeLineHeight if it use the real timeline height or don't
     *
     * @return the id of the section
     */
    private fun getSectionIdWithCoordinate(parY: Float, useRealTimeLineHeight: Boolean): Int {
        // Same lazy computation, keyed on the bottom edge.
        if (mTimeLinesTouchRect.bottom == 0) {
            computeCoordinates()
        }

        var sectionId: Int
        val yRelativeToTimelines = (parY - mTimeLinesTouchRect.top).toInt()

        // real time line height : use the rect of each timeline
        if (useRealTimeLineHeight) {
            val timelineRect = mSectionTimeLines[mStartSectionId]
            // Below the top of the start section's timeline, each timeline's own rect is tested.
            // Above it, the uniform height division is used.
            if (yRelativeToTimelines >= timelineRect.top) {
                sectionId = -1
                var lastSectionAbove = 0
                mSectionTimeLines.forEachIndexed { index, it ->
                    val childRect = it.getRect(this)
                    // Half the gap between the standard row height and the drawn timeline height
                    // widens the accepted top band. For example, a 100 px row with a 60 px
                    // timeline gives an offset of 20 px.
                    val offset = (mTimelineHeight - childRect.height()) / 2
                    // adjust the top limit with the standard timeline height
                    if (childRect.top - offset > yRelativeToTimelines || childRect.bottom < yRelativeToTimelines) {
                        // A point clearly below this timeline makes the next section the fallback
                        // used when the point lies in a gap.
                        if (yRelativeToTimelines > childRect.bottom + offset) {
                            lastSectionAbove = index + 1
                        }
                    } else {
                        sectionId = index
                    }
                }
                // if not found (in the gap between the timelines), take the section following the last one above.
                if (sectionId == -1) {
                    sectionId = lastSectionAbove
                }
            } else {
                // use the standard timeline height
                sectionId = ((parY - mTimeLinesTouchRect.top) / mTimelineHeight).toInt()
            }
        } else {
            sectionId = ((parY - mTimeLinesTouchRect.top) / mTimelineHeight).toInt()
        }

        // Any computed value, including -1 or a row past the last, is clamped to an existing
        // section index.
        val result = max(0, min(mSectionTimeLines.size - 1, sectionId))
        Logger.i(LOG_TAG, "Clicked position on screen ($parY) corresponds to day #$result")
        return result
    }

    /**
     * Gets the time in seconds inside this day from the x, y coordinate, with the rectangles of each
     * sections of the currentDay
     *
     * @param parX: the x position of the finger in pixel
     * @param parY: the y position of the finger in pixel
     * @return the time in seconds corresponding to a coordinate in the dayView (or -1 if not found)
     */
    private fun getTimeWithCoordinate(parX: Float, parY: Float): Int {

        if (mTimeLinesTouchRect.right == 0) {
            computeCoordinates()
        }

        // Finding if the click position corresponds to a section in which there is a TimelineView
        var section: Int? = null

        for ((index, timeline) in mSectionTimeLines.withIndex()) {
            val timelineRect = timeline.getRect(this)
            if (parX >= timelineRect.left && parX <= timelineRect.right
                && parY >= timelineRect.top && parY <= timelineRect.bottom) {
                section = index
                break
            }
        }

        // Stays -1 when the touch is outside every timeline rect. Rect bounds are inclusive on all
        // sides.
        var time = -1
        section?.run {
            // Computing the global time of the clicked timestamp
            val quarterHourWidth = mQuarterHourWidth / 900 // pixels per second
            val minute = ((parX - mTimeLinesTouchRect.left) / quarterHourWidth).toInt()
            // Example: a 10 px quarter, x 45 px past the left edge, and section 1 with 24 quarters
            // gives 1 * 24 * 900 + 4050 = 25650 s.
            time = this * quarterHourInSection * 15 * 60 + minute
        }
        // Returns the time in seconds
        return time
    }

    /**
     * Apply on the Time + the following times, if existing, between the startTemp and endTemp.
     *
     * @param selectionStartQuarterHour is the first current click of the selection which starts. (in quarterHour)
     * @param selectionEndQuarterHour where the current endPart of the selection ends. (in quarterHour)
     */
    private fun applyFinalColorBetween(selectionStartQuarterHour: Int, selectionEndQuarterHour: Int) {
        Logger.d(LOG_TAG, "entering")
        // compute the section ordered
        val orderedTime = orderTime(selectionStartQuarterHour, selectionEndQuarterHour)

        // The quarter-hour bounds become seconds, with the end made exclusive. For example,
        // quarters 4..7 give 3600..7200 s.
        val startEndSection = convertToSecondsAndRoundEnd(orderedTime.first, orderedTime.second)

        // refresh the color on each section
        refreshPainting()
        // then hide the selector
        clearSelection()

        val selectionRestrictedTimeSlot = LiveboxTimeRange(startEndSection.first, startEndSection.second, LiveboxDayOfWeek.getDayOfPosition(dayId))
        // The gesture's start cell decides the direction. A restriction is added, or an activation
        // is subtracted with 900 s passed as the second argument.
        if (!currentSelectionIsActivation) {
            mDispSchedule?.addRestrictedTimeRange(selectionRestrictedTimeSlot)
        } else {
            mDispSchedule?.subtractTimeRange(selectionRestrictedTimeSlot, TimeUnit.MINUTES.toSeconds(15).toInt())
        }

        // Updating the schedule to display it
        for (section in mSectionTimeLines) {
            val dayOfWeek = section.dayOfWeek
            // A timeline without a section is treated as NIGHT.
            val daySection = section.daySection ?: LiveboxDaySection.NIGHT
            try {
                section.redTimeRanges = mDispSchedule?.getTimeRanges(dayOfWeek, daySection) ?: emptyList()
                section.greenTimeRanges = mDispSchedule?.getInvertTimeRanges(dayOfWeek, daySection) ?: emptyList()
            } catch (e: LiveboxTimeRange.MalformedTimeRangeException) {
                Logger.w(LOG_TAG, "MalformedTimeRangeException")
            }
        }

        // The listener receives the same schedule instance this view keeps editing.
        mDayOnRowClickedListener?.onChange(mDispSchedule)
    }

    /**
     * Refresh the painting on each timeline
     */
    private fun refreshPainting() {
        for (section in mSectionTimeLines) {
            section.refreshDisplay()
        }

        addCurrentTimeIndicator()
    }

    /**
     * Highlights a selection of quarter hour in the current day on the shape selection view.
     *
     * @param selectionStartQuarterHour the first selected quarter of hour of the selection.
     * @param selectionStartSection the section where the selection starts.
     * @param selectionEndQuarterHour where the user's finger is currently.
     * @param selectionEndSection the section where the user's finger is currently.
     * @param realYPos the lowest y position of the gesture
     */
    private fun highlightSelection(selectionStartQuarterHour: Int, selectionStartSection: Int, selectionEndQuarterHour: Int, selectionEndSection: Int, realYPos: Float) {
        Logger.d(LOG_TAG, "entering")
        // compute the section ordered
        val selectionStartEndSection = orderTime(selectionStartSection, selectionEndSection)
        val orderedTime = orderTime(selectionStartQuarterHour, selectionEndQuarterHour)

        // Determining the selection start and end time, in seconds
        val selectionStartEndTime = convertToSecondsAndRoundEnd(orderedTime.first, orderedTime.second)

        // Updating the timeline container with the selection time so that blank are filled correctly
        val newSelectionStartEndTime = updateTileLinesWithSelection(selectionStartEndTime)

        // The popup range is widened to include the merged range returned by the preview. It stays
        // equal to the selection for restrictions.
        var mSelectionStartEndTimePopup = selectionStartEndTime
        if (newSelectionStartEndTime != null) {
            mSelectionStartEndTimePopup = Pair(min(selectionStartEndTime.first, newSelectionStartEndTime.first),
                    max(selectionStartEndTime.second, newSelectionStartEndTime.second))
        }

        // Create and set the path according to selectionStartEndTime
        val path = createSelectionShapePath(selectionStartEndSection, mSelectionStartEndTimePopup, realYPos)

        // Compute the selection popup using the same offset as the one used to generate path
        val selectionRect = createStartSelectionWithOffsetsRect(selectionStartEndSection, mSelectionStartEndTimePopup)

        // Get the start and end hours and minutes
        val startHour = mSelectionStartEndTimePopup.first / 3600
        val startMinute = (mSelectionStartEndTimePopup.first - startHour * 3600) / 60
        val endHour = mSelectionStartEndTimePopup.second / 3600
        val endMinute = (mSelectionStartEndTimePopup.second - endHour * 3600) / 60

        val selectionLayout = findViewById<SelectionView>(R.id.schedule_table_selection_layout)
        selectionLayout?.run {
            // The popup is centred on the first-section rect, including the X offset, at the top
            // of the first section.
            setSelection(path, ((selectionRect.centerX() + mSelectionOffsetX).toInt()),
                    mSectionTimeLines[selectionStartEndSection.first].getRect(this@DayView).top,
                    startHour, startMinute, endHour, endMinute, currentSelectionIsActivation)
        }
    }

    /**
     * Calculate the rectangle of the selection in its first section.
     * If the selection ends after the end of this section, the rectangle stops at the end of the
     * section and is extended on the right by the X offset.
     * If the selection starts at the start of this section, the rectangle is extended on the left by
     * the X offset.
     *
     * @param orderedSection The ordered section in which to compute path
     * @param timesInSeconds he start and and times, in seconds
     */
    private fun createStartSelectionWithOffsetsRect(orderedSection: Pair<Int, Int>, timesInSeconds: Pair<Int, Int>): RectF {
        val selectionRect: RectF
        // True when the selection reaches the first section's stopTime. A null section compares
        // against 0.
        val endIsAfterMidnight = timesInSeconds.second >= mSectionTimeLines[orderedSection.first].daySection?.stopTime ?: 0
        // Offset to shift selection layer on X axis
        if (endIsAfterMidnight) {
            // Getting start selection rect
            selectionRect = mSectionTimeLines[orderedSection.first].getHighlightSelectionRect(timesInSeconds.first, mSectionTimeLines[orderedSection.first].daySection?.stopTime ?: 0)
        } else {
            // Getting start selection rect
            selectionRect = mSectionTimeLines[orderedSection.first].getHighlightSelectionRect(timesInSeconds.first, timesInSeconds.second)
        }

        if (endIsAfterMidnight) {
            // A clipped rect is extended to the right by the X offset.
            selectionRect.right += mSelectionOffsetX
        }

        // A selection that starts at the section's start is extended to the left by the same
        // offset.
        if (timesInSeconds.first <= mSectionTimeLines[orderedSection.first].daySection?.startTime ?: 0) {
            selectionRect.left -= mSelectionOffsetX
        }

        return selectionRect
    }

    /**
     * Calculate the path used to highlight selection shape.
     * The path goes around the selection in the first section, down to the last section of the
     * selection, and around the selection in that last section, down to [realYPos] if it is lower.
     *
     * @param orderedSection The ordered section in which to compute path
     * @param timesInSeconds he start and and times, in seconds
     * @param realYPos real Y position
     */
    private fun createSelectionShapePath(orderedSection: Pair<Int, Int>, timesInSeconds: Pair<Int, Int>, realYPos: Float): Path {
        // The Shape from selection start and end
        val shapeStartSelectionRect = createStartSelectionWithOffsetsRect(orderedSection, timesInSeconds)
        // End selection rect
        val shapeEndSectionRect: RectF
        // Same clipping rule, applied to the last section of the selection.
        val realTimeSelectionEnd = timesInSeconds.second >= mSectionTimeLines[orderedSection.second].daySection?.stopTime ?: 0
        if (realTimeSelectionEnd) {
            // Getting end selection rect
            shapeEndSectionRect = mSectionTimeLines[orderedSection.second].getHighlightSelectionRect(timesInSeconds.first, mSectionTimeLines[orderedSection.second].daySection?.stopTime ?: 0)
            shapeEndSectionRect.right += mSelectionOffsetX
        } else {
            shapeEndSectionRect = mSectionTimeLines[orderedSection.second].getHighlightSelectionRect(timesInSeconds.first, timesInSeconds.second)
        }

        // Rectangle of the first section
        val shapeTopRect = mSectionTimeLines[orderedSection.first].getRect(this)
        // Rectangle of the last section
        val shapeBottomRect = mSectionTimeLines[orderedSection.second].getRect(this)
        // Adding an offset if the selection goes beyond the first section
        if (timesInSeconds.second > mSectionTimeLines[orderedSection.first].daySection?.stopTime ?: 0) {
            // When the selection runs past the first section, the connecting band reaches further
            // down.
            shapeTopRect.bottom += mSelectionOffsetTopY
        }

        val path = Path().apply {
            // Drawing path
            moveTo(shapeStartSelectionRect.left, shapeTopRect.top.toFloat())
            lineTo(shapeStartSelectionRect.right, shapeTopRect.top.toFloat())
            lineTo(shapeStartSelectionRect.right, shapeBottomRect.top - mSelectionOffsetBottomY)
            lineTo(shapeEndSectionRect.right, shapeBottomRect.top - mSelectionOffsetBottomY)
            // The shape reaches the finger's Y when it is below the last section.
            lineTo(shapeEndSectionRect.right, max(shapeBottomRect.bottom, realYPos.toInt()).toFloat())
            lineTo(shapeEndSectionRect.left, max(shapeBottomRect.bottom, realYPos.toInt()).toFloat())
            lineTo(shapeEndSectionRect.left, shapeTopRect.bottom.toFloat())
            lineTo(shapeStartSelectionRect.left, shapeTopRect.bottom.toFloat())
            close()
            // Adding start selection shape offset
            offset(mSelectionOffsetX, 0f)
        }

        return path
    }

    /**
     * Draws a list of TimeRanges of the received schedule for the received day into the TimelineContainer
     * according to the selection time period.
     *
     * @param timesInSeconds the start and end times of the selection, in seconds
     * @return start and end times, in seconds, of the new restricted time period on this day section, or null
     */
    private fun updateTileLinesWithSelection(timesInSeconds: Pair<Int, Int>): Pair<Int, Int>? {
        var selectionStartEndTimePopup: Pair<Int, Int>? = null

        mDispSchedule?.run {
            // Setting the real schedule restricted time slots for updating the selection view.
            for (sectionTimeline in mSectionTimeLines) {
                val dayOfWeek = LiveboxDayOfWeek.getDayOfPosition(dayId)
                val daySection = sectionTimeline.daySection ?: LiveboxDaySection.NIGHT
                sectionTimeline.redTimeRanges = getTimeRanges(dayOfWeek, daySection)
                sectionTimeline.greenTimeRanges = getInvertTimeRanges(dayOfWeek, daySection)
            }

            // The preview edits go to selectionSchedule. mDispSchedule changes only in
            // applyFinalColorBetween.
            val selectionSchedule = LiveboxDailySchedule(this)
            Logger.d(LOG_TAG, "timesInSeconds.first = ${timesInSeconds.first}" + ",  timesInSeconds.second = ${timesInSeconds.second}")
            val selectionRestrictedTimeSlot = LiveboxTimeRange(timesInSeconds.first, timesInSeconds.second, LiveboxDayOfWeek.getDayOfPosition(dayId))

            Logger.d(LOG_TAG, "BEFORE : selectionSchedule = $selectionSchedule")
            if (!currentSelectionIsActivation) {
                selectionSchedule.addRestrictedTimeRange(selectionRestrictedTimeSlot)
            } else {
                // For an activation, the result is sorted, and the popup spans the selection
                // joined with the first and last returned ranges. A null result leaves the popup
                // null. An empty result gives the selection itself.
                selectionSchedule.subtractTimeRange(selectionRestrictedTimeSlot, TimeUnit.MINUTES.toSeconds(15).toInt())?.run {
                    // reordering
                    sorted().run {
                        val startingRange = firstOrNull()
                        val lastRange = lastOrNull()
                        selectionRestrictedTimeSlot.run {
                            val popupTimeRange = LiveboxTimeRange(
                                    min(startingRange?.startTime ?: startTime, startTime),
                                    max(lastRange?.stopTime ?: stopTime, stopTime),
                                    day
                            )
                            selectionStartEndTimePopup = Pair(popupTimeRange.startTime, popupTimeRange.stopTime)
                        }
                    }
                }
            }
            Logger.d(LOG_TAG, "AFTER : selectionSchedule = $selectionSchedule")

            // Updating the displayed schedule
            for (section in mSectionTimeLines) {
                Logger.d(LOG_TAG, "dayWeek = ${section.dayOfWeek}")
                val dayOfWeek = section.dayOfWeek
                val daySection = section.daySection ?: LiveboxDaySection.NIGHT
                try {
                    section.redTimeRanges = selectionSchedule.getTimeRanges(dayOfWeek, daySection)
                    Logger.d(LOG_TAG, "Section : $daySection redTimeRanges = ${section.redTimeRanges} ")
                    section.greenTimeRanges = selectionSchedule.getInvertTimeRanges(dayOfWeek, daySection)
                } catch (e: LiveboxTimeRange.MalformedTimeRangeException) {
                    Logger.w(LOG_TAG, "MalformedTimeRangeException")
                }
            }
        }

        return selectionStartEndTimePopup
    }

    /**
     * Returns the pair of times, in seconds, always in the right order.
     */
    private fun orderTime(time1: Int, time2: Int): Pair<Int, Int> {
        return when {
            // Equal values keep their order.
            time1 > time2 -> Pair(time2, time1)
            else -> Pair(time1, time2)
        }
    }

    /** Convert start and end quarter hour time into times in seconds.*/
    private fun convertToSecondsAndRoundEnd(start: Int, end: Int): Pair<Int, Int> {
        /** The end of the selection shape : a LiveboxTimeRange has the endTime exclusive, just like
         * kotlin "until" operator. We need to add 15min in seconds. The end is limited to the end
         * of the day. */
        val lastEndSection = if (end + 1 > QUARTER_HOUR_IN_A_DAY) QUARTER_HOUR_IN_A_DAY else end + 1
        // Computing the start timestamp
        val selectionStartTimeInSeconds = start * 60 /* 1 quarter hour is 15 minutes */ * 15
        // Computing the end timestamp
        val selectionEndTimeInSeconds = lastEndSection * 60 /* 1 quarter hour is 15 minutes */ * 15
        // Returns the pair of times, in seconds
        return Pair(selectionStartTimeInSeconds, selectionEndTimeInSeconds)
    }

    /**
     * Check if the time in seconds is activated on the given section index
     *
     * @param sectionId: the index of the sub section
     * @param startTime: the time in seconds of the selection
     * @return true if the time is activated, false else
     */
    private fun isTimePeriodActivated(sectionId: Int, startTime: Int): Boolean =
        mSectionTimeLines[sectionId].isTimePeriodActivated(startTime)

    /**
     * @param event the touch event
     * @return boolean If the event has been handled
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Logger.d(LOG_TAG, "entering")

        if (mIsInEditionMode && mGestureDetector != null && !mFrozen && this.mDispSchedule != null) {

            // onDown returns true, and onSingleTapUp returns true on a tap, so those events are
            // consumed here. onScroll always returns false, so the ACTION_UP that ends a drag is
            // not consumed and falls through to commit the selection.
            val result = mGestureDetector!!.onTouchEvent(event)
            if (!result) {
                if (event.action == MotionEvent.ACTION_UP) {
                    // The end quarter uses the real timeline heights, as during the drag, so the
                    // committed range matches the last highlighted shape.
                    val quarterHourPosition = getQuarterHourWithCoordinate(event.x, event.y, true)
                    /** Send the touch action to the listener.*/
                    applyFinalColorBetween(mStartQuarterHour, quarterHourPosition)
                } else if (event.action == MotionEvent.ACTION_CANCEL) {
                    // Drop the preview ranges and the selection shape.
                    for (section in mSectionTimeLines) {
                        val daySection = section.daySection ?: LiveboxDaySection.NIGHT
                        section.redTimeRanges = mDispSchedule?.getTimeRanges(section.dayOfWeek, daySection) ?: emptyList()
                        section.greenTimeRanges = mDispSchedule?.getInvertTimeRanges(section.dayOfWeek, daySection) ?: emptyList()
                    }
                    clearSelection()
                }
                // Consuming the unhandled events keeps this view receiving the rest of the
                // gesture.
                return true // stops the Android event propagation
            }
            return result
        }
        // Returning false when not editable, frozen, or without a schedule passes the touch on.
        // This view then gets no further events of that gesture.
        return false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Reseting timeLinesTouchRect to let it be computed the next time coordinates are needed
        // with the new configuration
        mTimeLinesTouchRect = Rect(0, 0, 0, 0)
    }

    /**
     * GestureDetector callback.
     */
    override fun onDown(parEvent: MotionEvent): Boolean {
        // These values are computed on a plain down with uniform row heights. The drag and the
        // commit later read them.
        mStartSectionId = getSectionIdWithCoordinate(parEvent.y, false)
        mStartQuarterHour = getQuarterHourWithCoordinate(parEvent.x, parEvent.y, false)
        // The test time is one second inside the touched quarter, past its start. For example,
        // quarter 5 gives 5 * 900 + 1 = 4501 s. Starting on an activated quarter makes the gesture
        // a restriction, and starting on a restricted quarter makes it an activation.
        currentSelectionIsActivation = !isTimePeriodActivated(mStartSectionId, mStartQuarterHour * 15 * 60 + 1)

        return true
    }

    override fun onShowPress(parEvent: MotionEvent) {}

    override fun onSingleTapUp(parEvent: MotionEvent): Boolean {
        Logger.d(LOG_TAG, "entering")

        mDayOnRowClickedListener?.run {
            if (!mFrozen) {
                // Identifying the timeRange from the touched area
                val dayOfWeek = LiveboxDayOfWeek.getDayOfPosition(dayId)
                val timeInSeconds = getTimeWithCoordinate(parEvent.x, parEvent.y)
                mDispSchedule?.run {
                    // Rejects the -1 "not found" value. The full-day end, 86400 s, is accepted.
                    if (timeInSeconds >= 0 && 86400 >= timeInSeconds) {
                        // Setting the candidate to compare against to null (no category)
                        var greaterCategoryTimeRange: LiveboxTimeRange? = null
                        for (restrictedTimeSlot in getTimeRanges(dayOfWeek)) {
                            // A tap up to 29 s outside a restricted range still selects it. When
                            // several ranges match, the last one in iteration order wins.
                            val sectionMinTime = restrictedTimeSlot.startTime - acceptableTouchShift // Accept a small shift around the time range
                            val sectionMaxTime = restrictedTimeSlot.stopTime + acceptableTouchShift
                            // Only ranges of this view's day are searched.
                            if (sectionMinTime <= timeInSeconds && sectionMaxTime >= timeInSeconds) {
                                greaterCategoryTimeRange = restrictedTimeSlot
                            }
                        }

                        greaterCategoryTimeRange?.run {
                            onTimeRangeClicked(this)
                        }
                    }
                }
            }
        }

        return true // Action handled
    }

    override fun onScroll(eventStart: MotionEvent, eventCurrent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        Logger.d(LOG_TAG, "entering")

        if (mFrozen || !isEnabled) {
            return false
        }
        when (eventCurrent.action) {
            MotionEvent.ACTION_MOVE -> if (mDispSchedule != null) {
                val sectionId = getSectionIdWithCoordinate(eventCurrent.y, true)
                val quarterHourPosition = getQuarterHourWithCoordinate(eventCurrent.x, eventCurrent.y, true)

                // The two sections are passed in either order. highlightSelection orders them with
                // orderTime before using them.
                highlightSelection(mStartQuarterHour, sectionId, quarterHourPosition, mStartSectionId, max(eventStart.y, eventCurrent.y))
            }
            MotionEvent.ACTION_CANCEL -> {
                // Empty the selection layer.
                invalidate()
            }
        }
        // Always false, so the final ACTION_UP is left to onTouchEvent to commit.
        return false
    }

    override fun onLongPress(parEvent: MotionEvent) {
    }

    override fun onFling(eventStart: MotionEvent, eventCurrent: MotionEvent, velocityX: Float, velocityY: Float): Boolean =
        false


    /**
     * Clear the selection layer.
     */
    fun clearSelection() {
        val selectionLayout = findViewById<SelectionView>(R.id.schedule_table_selection_layout)
        selectionLayout?.run {
            clear()
        }
    }

    /**
     * Listener interface for modification done in the schedule.
     */
    interface EditableDayViewListener {
        /**
         * Called when the displayed schedule has been changed.
         *
         * @param changedSchedule the schedule after the change.
         */
        fun onChange(changedSchedule: LiveboxDailySchedule?)

        /**
         * Called when a time range has been clicked.
         *
         * @param liveboxTimeRange the time range clicked.
         */
        fun onTimeRangeClicked(liveboxTimeRange: LiveboxTimeRange)
    }
}
