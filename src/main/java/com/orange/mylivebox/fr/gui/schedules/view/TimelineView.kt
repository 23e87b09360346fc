/*
 * Draws a one-day timeline (or one day section) with red and green time ranges as rounded bars,
 * optional tick lines, and a current-time marker above and below the bars. onMeasure calls
 * measureDrawingItems, which builds the timeToX and timeRangeToRect closures from the measured
 * width and the dp heights. Each draw rebuilds drawingItems through those closures and then paints
 * them. Changes to range data only post a redraw, while changes to attributes or the enabled state
 * also flag the closures for rebuilding before the next draw. The closures are lateinit, so draw
 * and getHighlightSelectionRect need measureDrawingItems to have run first.
 */
package com.orange.mylivebox.fr.gui.schedules.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.orange.liveboxmanager.business.datamodel.LiveboxDayOfWeek
import com.orange.liveboxmanager.business.datamodel.LiveboxDaySection
import com.orange.liveboxmanager.business.datamodel.LiveboxTimeRange
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.utils.dp2px
import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty

class TimelineView @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0,
                                             defStyleRes: Int = 0) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Times are seconds of the day, the unit timeToX divides by 24 * 60 * 60. A change only posts
     * a redraw, because draw rebuilds its items from these lists each time.
     */
    var redTimeRanges: List<LiveboxTimeRange> by redrawOnChange(emptyList())
    var greenTimeRanges: List<LiveboxTimeRange> by redrawOnChange(emptyList())
    /**
     * When null, no current-time marker is drawn.
     */
    var currentTime: Int? by redrawOnChange(null)

    // attributes, overridable from XML in init
    private var greenRangeHeight: Int by invalidateOnChange(8)
    private var redRangeHeight: Int by invalidateOnChange(16)
    private var currentTimeIndicatorWidth: Int by invalidateOnChange(8)
    private var currentTimeIndicatorHeight: Int by invalidateOnChange(4)
    private var showHourLines: Boolean by invalidateOnChange(true)

    /**
     * There is no delegate here, so setting it does not redraw on its own. timeToX reads it when
     * called, so the next draw uses the new value. When set, the x axis spans only that section
     * instead of the whole day.
     */
    var daySection: LiveboxDaySection? = null
    var dayOfWeek: LiveboxDayOfWeek? = null

    /**
     * Assigned only by measureDrawingItems, and it uses the measuredWidth that is current when it
     * runs.
     */
    private lateinit var timeToX: (Int) -> Float
    private lateinit var timeRangeToRect: (LiveboxTimeRange, Int) -> RectF
    private val timeRangePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val hourIndicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val drawingItems = mutableListOf<DrawingItem>()
    /**
     * Set by attribute changes and setEnabled, and cleared by measureDrawingItems.
     */
    private var shouldRemeasure = false
    /**
     * Last measured size, so the closures are rebuilt in onMeasure only when the size actually
     * changes.
     */
    private var currentMeasuredWidth = 0
    private var currentMeasuredHeight = 0

    private val currentTimeTopDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.schedule_current_time_top)

    private val currentTimeBottomDrawable: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.schedule_current_time_bottom)

    /**
     * Sealed, so the when in draw covers every kind of item.
     */
    private sealed class DrawingItem {
        data class HourLine(val from: PointF, val to: PointF, val color: Int) : DrawingItem()
        data class RangeShape(val rect: RectF, val radius: Float, val color: Int) : DrawingItem()
    }

    init {
        hourIndicatorPaint.strokeWidth = 1.dp2px.toFloat()
        hourIndicatorPaint.style = Paint.Style.STROKE
        if (attrs != null) {
            // Setting the delegated attributes below already flags a remeasure and posts a redraw.
            val a = context.obtainStyledAttributes(attrs, R.styleable.TimelineView, 0, 0)
            // Attribute values are dp counts and are converted with dp2px when drawing, not
            // here.
            greenRangeHeight = a.getInt(R.styleable.TimelineView_greenRangeHeight, greenRangeHeight)
            redRangeHeight = a.getInt(R.styleable.TimelineView_redRangeHeight, redRangeHeight)
            currentTimeIndicatorWidth = a.getInt(R.styleable.TimelineView_currentTimeIndicatorWidth, currentTimeIndicatorWidth)
            currentTimeIndicatorHeight = a.getInt(R.styleable.TimelineView_currentTimeIndicatorHeight, currentTimeIndicatorHeight)
            showHourLines = a.getBoolean(R.styleable.TimelineView_showHourLines, showHourLines)
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (currentMeasuredWidth != measuredWidth || currentMeasuredHeight != measuredHeight) {
            // Content height is indicator + taller bar + indicator. With the defaults that is 4 +
            // 16 + 4 = 24dp. The larger of this and the height from super.onMeasure is kept.
            measureDrawingItems().let { (width, height) -> setMeasuredDimension(width, Math.max(height, measuredHeight)) }
            // Recorded after setMeasuredDimension, so a following pass that yields the same size
            // skips rebuilding.
            currentMeasuredWidth = measuredWidth
            currentMeasuredHeight = measuredHeight
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // Rebuilds the closures so they use the changed heights before any item is built from
        // them.
        if (shouldRemeasure) {
            measureDrawingItems()
        }

        initDrawingItems()

        drawingItems.forEach { drawingItem ->
            when (drawingItem) {
                is DrawingItem.HourLine -> {
                    hourIndicatorPaint.color = drawingItem.color
                    canvas.drawLine(drawingItem.from.x, drawingItem.from.y, drawingItem.to.x, drawingItem.to.y, hourIndicatorPaint)
                }

                is DrawingItem.RangeShape -> {
                    timeRangePaint.color = drawingItem.color
                    canvas.drawRoundRect(drawingItem.rect, drawingItem.radius, drawingItem.radius, timeRangePaint)
                }
            }
        }

        // The marker is centred on the x of the time. The top drawable fills the strip above the
        // bar band, and the bottom one fills the same height just below it. With the defaults the
        // top runs from 0 to 4dp and the bottom from 20dp to 24dp.
        currentTime?.let {
            val currentTimeX = timeToX(it).toInt()
            val halfIndicatorWidth = currentTimeIndicatorWidth.dp2px/2

            val left = currentTimeX - halfIndicatorWidth
            val right = currentTimeX + halfIndicatorWidth

            val topIndicatorRect = Rect(left, 0, right, currentTimeIndicatorHeight.dp2px)
            currentTimeTopDrawable?.bounds = topIndicatorRect
            currentTimeTopDrawable?.draw(canvas)

            // This matches the band height used in measureDrawingItems, so the bottom drawable
            // sits right under the bars.
            val rangeHeight = Math.max(greenRangeHeight.dp2px, redRangeHeight.dp2px)

            val bottomIndicatorY = currentTimeIndicatorHeight.dp2px + rangeHeight
            val bottomIndicatorRect = Rect(left, bottomIndicatorY, right, bottomIndicatorY + currentTimeIndicatorHeight.dp2px)
            currentTimeBottomDrawable?.bounds = bottomIndicatorRect
            currentTimeBottomDrawable?.draw(canvas)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Range colours depend on isEnabled, and they are read again when items are rebuilt.
        invalidateItemsAndDraw()
    }

    /**
     * Returns this view's drawing rect in the coordinates of parent, which must be an ancestor of
     * this view.
     */
    fun getRect(parent: ViewGroup): Rect {
        return Rect().apply {
            this@TimelineView.getDrawingRect(this)
            parent.offsetDescendantRectToMyCoords(this@TimelineView, this)
        }
    }

    /**
     * The highlight has the green bar height and is centred in the bar band. Its day comes from
     * dayOfWeek.
     */
    fun getHighlightSelectionRect(startInSeconds: Int, endInSeconds: Int) =
        timeRangeToRect(LiveboxTimeRange(startInSeconds, endInSeconds, dayOfWeek), greenRangeHeight)

    fun refreshDisplay() {
        postInvalidate()
    }

    /**
     * Returns false when time falls inside any red range, with both ends included. It returns true
     * when there are no red ranges.
     */
    fun isTimePeriodActivated(time: Int): Boolean {
        redTimeRanges.forEach { redRange ->
            if (time >= redRange.startTime && time <= redRange.stopTime) {
                return false
            }
        }

        return true
    }

    private fun measureDrawingItems(): Pair<Int, Int> {
        shouldRemeasure = false

        // The bar band starts below the top indicator strip and is as tall as the taller of the
        // two bar heights.
        val timeRangeRectTop = currentTimeIndicatorHeight.dp2px.toFloat()
        val timeRangeRectBottom = timeRangeRectTop + Math.max(greenRangeHeight.dp2px, redRangeHeight.dp2px)

        // fraction of the displayed period (whole day or one day section), scaled to the view width
        timeToX = { time ->
            measuredWidth * (daySection?.let { section ->
                (time.toFloat() - section.startTime.toFloat()) / (24 * 60 * 60 / LiveboxDaySection.values().size)
            } ?: time.toFloat() / (24 * 60 * 60))
        }

        // Shorter bars are centred in the band. A green bar of 8dp in a 16dp band gets a 4dp
        // margin, so with the default 4dp top it spans 8dp to 16dp. The 0.5px inset on each side
        // leaves a gap between adjacent ranges.
        timeRangeToRect = { timeRange, rangeHeight ->
            val centeringMargin = (timeRangeRectBottom - timeRangeRectTop - rangeHeight.dp2px) / 2
            val rangeTop = timeRangeRectTop + centeringMargin
            val rangeBottom = timeRangeRectBottom - centeringMargin

            RectF(timeToX(timeRange.startTime) + 0.5f, rangeTop,
                    timeToX(timeRange.stopTime) - 0.5f, rangeBottom)
        }

        // Returns the width unchanged and the height with room for the bottom indicator strip.
        return Pair(measuredWidth, (timeRangeRectBottom + currentTimeIndicatorHeight.dp2px).toInt())
    }

    private fun initDrawingItems() {
        // hour grid and start/end lines
        val hourLineXOffset = measuredWidth / 24f
        // Tick lines only span the top indicator strip.
        val hourLineBottom = currentTimeIndicatorHeight.dp2px.toFloat()
        drawingItems.clear()
        if (showHourLines) {
            // Ticks are placed at hours 4, 8, 12, 16 and 20 of the whole width, even when
            // daySection is set. Two edge lines are inset 1dp so their stroke stays inside the
            // view.
            val endLineX = 24 * hourLineXOffset

            (1 until 24).asSequence().filter { it % 4 == 0 }.map { it * hourLineXOffset }.map { x ->
                DrawingItem.HourLine(PointF(x, 0f), PointF(x, hourLineBottom), ContextCompat.getColor(context, R.color.new_brand_grey3))
            }.plus(
                    listOf(DrawingItem.HourLine(PointF(1.dp2px.toFloat(), 0f), PointF(1.dp2px.toFloat(), hourLineBottom), ContextCompat.getColor(context, R.color.new_brand_grey3)),
                            DrawingItem.HourLine(PointF(endLineX - 1.dp2px.toFloat(), 0f), PointF(endLineX - 1.dp2px.toFloat(), hourLineBottom), ContextCompat.getColor(context, R.color.new_brand_grey3)))
            ).toList().also {
                drawingItems.addAll(it)
            }
        }

        // time ranges
        val redRadius = 4.dp2px.toFloat()
        val greenRadius = 2.dp2px.toFloat()

        // Each red range becomes a rounded rect with the red height and a 4dp radius. The colour
        // is red when enabled and grey otherwise.
        val redRects = redTimeRanges.map { timeRange ->
            timeRangeToRect(timeRange, redRangeHeight)
        }.map { rect ->
            DrawingItem.RangeShape(rect, redRadius, if (isEnabled)
                ContextCompat.getColor(context, R.color.new_brand_func_red_70percent)
            else
                ContextCompat.getColor(context, R.color.new_brand_grey1))
        }

        // Green bars use the green height and a 2dp radius.
        val greenRects = greenTimeRanges.map { timeRange ->
            timeRangeToRect(timeRange, greenRangeHeight)
        }.map { rect ->
            DrawingItem.RangeShape(rect, greenRadius, if (isEnabled)
                ContextCompat.getColor(context, R.color.new_brand_func_green_70percent)
            else
                ContextCompat.getColor(context, R.color.new_brand_grey3))
        }

        (redRects + greenRects).also {
            // Items are drawn in list order, so green bars paint over red ones and both paint over
            // the tick lines.
            drawingItems.addAll(it)
        }
    }

    /**
     * Used where the closures must be rebuilt. The draw that follows calls measureDrawingItems
     * first.
     */
    private fun invalidateItemsAndDraw() {
        shouldRemeasure = true
        postInvalidate()
    }

    /**
     * The delegate acts only when the new value differs from the old one, so assigning the same
     * value does nothing.
     */
    private fun <T> invalidateOnChange(initialValue: T): ReadWriteProperty<Any?, T> = Delegates.observable(initialValue) { _, old, new ->
        if(old != new) {
            invalidateItemsAndDraw()
        }
    }

    /**
     * Only posts a redraw, without flagging the closures for rebuilding.
     */
    private fun <T> redrawOnChange(initialValue: T): ReadWriteProperty<Any?, T> = Delegates.observable(initialValue) { _, old, new ->
        if(old != new) {
            postInvalidate()
        }
    }

}
