/*
 * Builds and draws a two-row time axis for a chart whose x values are seconds counted from
 * baseTime. computeAxisValues picks a tick step from the visible range, moves the first tick to a
 * round clock time, fills the axis entries and saves the visible epoch bounds. renderAxisLabels
 * then converts those entries to pixel positions once, and drawTicks and drawTime both use them.
 * drawDays works from the saved bounds to place one date label at the middle of each calendar day.
 * baseTime must be set before the axis is computed, and computeAxisValues must run before
 * renderAxisLabels.
 */
package com.orange.mylivebox.fr.gui.traffic.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.sp2px
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.ceil

class TrafficXAxisRenderer(val context: Context,
                           viewPortHandler: ViewPortHandler?,
                           xAxis: XAxis?,
                           trans: Transformer?) : XAxisRenderer(viewPortHandler, xAxis, trans) {

    private val timeTickSize: Int
    private val dayTickSize: Int
    private val xAxisDayLabelPaint: Paint

    /**
     * Pixel x of each entry at even indexes, with unused y slots between them; rebuilt on every
     * renderAxisLabels call before any draw method reads it.
     */
    private lateinit var positions: FloatArray

    /**
     * Epoch seconds added to chart x values; every timestamp conversion here adds or subtracts it.
     */
    var baseTime: Long = 0L
    /**
     * Visible range in epoch seconds, saved by computeAxisValues and read later by drawDays.
     */
    private var minTimestamp: Long = 0L
    private var maxTimestamp: Long = 0L

    init {
        timeTickSize = 4.dp2px
        dayTickSize = 8.dp2px

        xAxisDayLabelPaint = Paint()
        xAxisDayLabelPaint.isAntiAlias = true
        xAxisDayLabelPaint.style = Paint.Style.FILL
        xAxisDayLabelPaint.color = ContextCompat.getColor(context, R.color.new_brand_grey4)
        xAxisDayLabelPaint.textSize = 12.sp2px.toFloat()
        xAxisDayLabelPaint.textAlign = Paint.Align.CENTER
        xAxisDayLabelPaint.typeface = Typeface.DEFAULT
    }

    override fun computeAxisValues(min: Float, max: Float) {
        val xlabels = mAxis.labelCount
        // The range is in seconds and truncated to an Int, so a span under one second counts as
        // empty.
        val range = abs(max - min).toInt()

        if (xlabels == 0 || range <= 0) {
            mAxis.mEntries = FloatArray(0)
            mAxis.mCenteredEntries = FloatArray(0)
            mAxis.mEntryCount = 0
            return
        }

        // Fractions of a second in min and max are dropped.
        minTimestamp = baseTime + min.toInt()
        maxTimestamp = baseTime + max.toInt()

        // determine step
        var interval = computeGap(range)

        // respect granularity
        if (mAxis.isGranularityEnabled) {
            // Granularity can only widen the step, never shrink it.
            if (interval < mAxis.granularity) interval = mAxis.granularity.toInt()
        }

        // Align the first label on a round time
        var first = roundFirstItemTime(minTimestamp, range)
        val last = maxTimestamp

        // Rounding up can move the first tick past the visible end, for example in a range shorter
        // than one step; the axis then has no entries.
        if (first > last) {
            mAxis.mEntries = FloatArray(0)
            mAxis.mCenteredEntries = FloatArray(0)
            mAxis.mEntryCount = 0
            return
        }


        val f = interval.toLong()

        // Counts ticks from first to last inclusive. Example: first 36000, last 46800, step 3600
        // gives aux 39600, 43200 and 46800, so n = 4.
        var n = 1
        var aux = first + f
        while (aux <= last) {
            n++
            aux += f
        }

        mAxis.mEntryCount = n

        // A larger existing array is reused; mEntryCount limits reads to the first n slots.
        if (mAxis.mEntries.size < n) {
            // Ensure mEntries holds at least n elements.
            mAxis.mEntries = FloatArray(n)
        }

        // Entries are stored as chart x values again, as offsets from baseTime.
        first -= baseTime
        for (i in 0 until n) {
            mAxis.mEntries[i] = (first + interval * i).toFloat()
        }

        if (interval < 1) {
            mAxis.mDecimals = ceil(-Math.log10(interval.toDouble())).toInt()
        } else {
            mAxis.mDecimals = 0
        }

        // Measures label size so the chart can reserve room for the axis.
        computeSize()
    }

    override fun renderAxisLabels(canvas: Canvas) {
        if (!mXAxis.isEnabled || !mXAxis.isDrawLabelsEnabled) return

        val yOffset = mXAxis.yOffset

        mAxisLabelPaint.typeface = mXAxis.typeface
        mAxisLabelPaint.textSize = mXAxis.textSize
        mAxisLabelPaint.color = mXAxis.textColor

        // This stroke width is used for both tick rows.
        mAxisLinePaint.strokeWidth = 1.dp2px.toFloat()

        // The anchor centers text horizontally and places its top at the given y.
        val pointF = MPPointF.getInstance(0.5f, 0.0f)

        // Must run before drawTicks and drawTime, which index this array in step with mEntries.
        positions = getPositions()

        val lineHeight = Utils.getLineHeight(mAxisLabelPaint)
        // The day row sits one text line below the time row.
        val otherOffset = lineHeight

        drawTicks(canvas)
        drawTime(canvas, mViewPortHandler.contentBottom() + yOffset, pointF)
        drawDays(canvas, mViewPortHandler.contentBottom() + yOffset + otherOffset, pointF)

        MPPointF.recycleInstance(pointF)
    }

    /**
     * draws the time ticks below the content, plus a day tick at each midnight
     */
    private fun drawTicks(canvas: Canvas) {
        if (!mXAxis.isEnabled) {
            return
        }
        
        val offset = mViewPortHandler.contentBottom()

        val cal = Calendar.getInstance()

        for (i in 0 until positions.size step 2) {
            val x = positions[i]

            canvas.drawLine(x, offset, x, offset + timeTickSize, mAxisLinePaint)

            // Turns the chart offset back into epoch seconds; Date expects milliseconds.
            val timestamp = mAxis.mEntries[i / 2].toInt() + baseTime

            cal.time = Date(timestamp * 1000)

            // Midnight is checked in the default time zone of Calendar.getInstance(), so the
            // longer day ticks mark local day changes.
            if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0) {
                // The day tick starts 21 dp below the content and is dayTickSize long.
                val yStart = offset + 21.dp2px
                val yEnd = yStart + dayTickSize

                canvas.drawLine(x, yStart, x, yEnd, mAxisLinePaint)
            }
        }
    }

    /**
     * draws the time labels on the specified y-position
     *
     * @param pos
     */
    private fun drawTime(canvas: Canvas, pos: Float, anchor: MPPointF) {
        val labelRotationAngle = mXAxis.labelRotationAngle

        for (i in 0 until positions.size step 2) {
            val x = positions[i]

            // The formatter receives the chart value (an offset from baseTime), not epoch seconds.
            val label = mXAxis.valueFormatter.getAxisLabel(mXAxis.mEntries[i / 2], mXAxis)

            val labelWidth = Utils.calcTextWidth(mAxisLabelPaint, label).toFloat()

            // With a centered anchor at x + width/2, the label starts at the tick and extends
            // right; it is skipped if its right edge plus 2 dp leaves the content area.
            if (mViewPortHandler.isInBoundsX(x)
                && mViewPortHandler.isInBoundsRight(x + labelWidth / 2 + 2.dp2px)
            ) {
                drawLabel(canvas, label, x + labelWidth / 2, pos, anchor, labelRotationAngle)
            }
        }
    }

    /**
     * draws the day labels on the specified y-position
     *
     * @param pos
     */
    private fun drawDays(canvas: Canvas, pos: Float, anchor: MPPointF) {
        if (minTimestamp == maxTimestamp || maxTimestamp <= minTimestamp) {
            return
        }

        val dayTicks = ArrayList<Long>()
        val entries = ArrayList<String>()

        val cal = Calendar.getInstance()

        cal.time = Date(minTimestamp * 1000)

        val c = Calendar.getInstance()

        var t = 0L
        var lastDay = false

        // Each pass covers one span, from cal to the next local midnight or to maxTimestamp,
        // whichever comes first. Example: from 22:00 on day 1 to 06:00 on day 3 gives 22:00–00:00
        // (center 23:00), a full day 2 (center 12:00) and 00:00–06:00 (center 03:00), where
        // lastDay ends the loop.
        while (t < maxTimestamp && !lastDay) {
            val start = cal.timeInMillis / 1000

            c.time = cal.time
            c.add(Calendar.DAY_OF_YEAR, 1)
            c.set(Calendar.HOUR_OF_DAY, 0)
            c.set(Calendar.MINUTE, 0)
            c.set(Calendar.SECOND, 0)

            // Seconds to the next midnight, before it is clamped to the visible end.
            val calDate = c.timeInMillis / 1000
            if (calDate > maxTimestamp) {
                c.time = Date(maxTimestamp * 1000)
                lastDay = true
            }

            t = c.timeInMillis / 1000

            // The label uses the start of the span, so it shows that span's date.
            entries.add(VariousFormatter.formatDayAndMonth(context, cal))
            // The center of the span, moved back to a chart x value.
            dayTicks.add((start + ((t - start) / 2)) - baseTime)

            cal.time = c.time
        }

        // Even slots hold x; odd y slots stay zero because only x is used after the transform.
        val entriesPoints = FloatArray(dayTicks.size * 2)

        val labelRotationAngle = mXAxis.labelRotationAngle

        // create positions
        for (i in 0 until dayTicks.size) {
            entriesPoints[i * 2] = dayTicks[i].toFloat()
        }

        // transform data points to pixels
        mTrans.pointValuesToPixel(entriesPoints)

        // draw labels
        for (i in 0 until entriesPoints.size step 2) {
            val x = entriesPoints[i]
            val entry = entries[i / 2]

            // Half the text width plus an 8 dp margin; a day label is drawn only if it fits fully
            // inside the content area, so short edge spans may have no label.
            val labelWidth = Utils.calcTextWidth(xAxisDayLabelPaint, entry) / 2 + 8.dp2px

            if (mViewPortHandler.isInBoundsX(x)
                && mViewPortHandler.isInBoundsLeft(x - labelWidth)
                && mViewPortHandler.isInBoundsRight(x + labelWidth)
            ) {
                Utils.drawXAxisValue(
                    canvas,
                    entry, x, pos,
                    xAxisDayLabelPaint,
                    anchor,
                    labelRotationAngle
                )
            }
        }
    }

    /**
     * Maps each axis entry to its pixel x, leaving y at zero, for the first mEntryCount entries.
     */
    private fun getPositions(): FloatArray {
        val positions = FloatArray(mXAxis.mEntryCount * 2)

        for (i in 0 until positions.size step 2) {
            positions[i] = mXAxis.mEntries[i / 2]
        }

        mTrans.pointValuesToPixel(positions)

        return positions
    }

    /**
     * Limits are inclusive, and each step is matched by the alignment in roundFirstItemTime, so
     * the ticks land on round clock times.
     */
    private fun computeGap(rangeInSeconds: Int): Int {
        val interval: Long = when {
            rangeInSeconds <= TimeUnit.MINUTES.toSeconds(5) -> {
                TimeUnit.MINUTES.toSeconds(1)
            }
            rangeInSeconds <= TimeUnit.MINUTES.toSeconds(10) -> {
                TimeUnit.MINUTES.toSeconds(2)
            }
            rangeInSeconds <= TimeUnit.MINUTES.toSeconds(20) -> {
                TimeUnit.MINUTES.toSeconds(5)
            }
            rangeInSeconds <= TimeUnit.HOURS.toSeconds(1) -> {
                TimeUnit.MINUTES.toSeconds(15)
            }
            rangeInSeconds <= TimeUnit.HOURS.toSeconds(2) -> {
                TimeUnit.MINUTES.toSeconds(30)
            }
            rangeInSeconds <= TimeUnit.HOURS.toSeconds(8) -> {
                TimeUnit.HOURS.toSeconds(1)
            }
            rangeInSeconds <= TimeUnit.DAYS.toSeconds(1) -> {
                TimeUnit.HOURS.toSeconds(4)
            }
            rangeInSeconds <= TimeUnit.DAYS.toSeconds(4) -> {
                TimeUnit.HOURS.toSeconds(8)
            }
            else -> {
                TimeUnit.HOURS.toSeconds(12)
            }
        }

        return interval.toInt()
    }

    /**
     * Rounds the time up to the next multiple of the step within the hour or day and clears the
     * seconds. Example: with a range of at most 1 h, 10:37 gives 37 % 15 = 7, plus 8 minutes,
     * which is 10:45.
     */
    private fun roundFirstItemTime(time: Long, rangeInSeconds: Int): Long {
        val cal = Calendar.getInstance()
        cal.time = Date(time * 1000)

        when {
            rangeInSeconds <= TimeUnit.MINUTES.toSeconds(5) -> {
                // In this branch the tick always moves to the next minute, even when the time is
                // already on a whole minute.
                cal.add(Calendar.MINUTE, 1)
            }
            rangeInSeconds <= TimeUnit.MINUTES.toSeconds(10) -> {
                val min = cal.get(Calendar.MINUTE) % 2
                if (min != 0) cal.add(Calendar.MINUTE, 2 - min)
            }
            rangeInSeconds <= TimeUnit.MINUTES.toSeconds(20) -> {
                val min = cal.get(Calendar.MINUTE) % 5
                if (min != 0) cal.add(Calendar.MINUTE, 5 - min)
            }
            rangeInSeconds <= TimeUnit.HOURS.toSeconds(1) -> {
                val min = cal.get(Calendar.MINUTE) % 15
                if (min != 0) cal.add(Calendar.MINUTE, 15 - min)
            }
            rangeInSeconds <= TimeUnit.HOURS.toSeconds(2) -> {
                val min = cal.get(Calendar.MINUTE) % 30
                if (min != 0) cal.add(Calendar.MINUTE, 30 - min)
            }
            rangeInSeconds <= TimeUnit.HOURS.toSeconds(8) -> {
                val min = cal.get(Calendar.MINUTE)
                // Any minute past the hour moves the tick to the next full hour.
                if (min != 0) {
                    cal.add(Calendar.HOUR_OF_DAY, 1)
                    cal.set(Calendar.MINUTE, 0)
                }
            }
            rangeInSeconds <= TimeUnit.DAYS.toSeconds(1) -> {
                // Steps are counted from local midnight. Example: 13:20 gives 13 % 4 = 1, so 3
                // hours are added and the minutes cleared, which is 16:00.
                val hour = cal.get(Calendar.HOUR_OF_DAY) % 4
                if (hour != 0) cal.add(Calendar.HOUR_OF_DAY, 4 - hour)
                cal.set(Calendar.MINUTE, 0)
            }
            rangeInSeconds <= TimeUnit.DAYS.toSeconds(4) -> {
                val hour = cal.get(Calendar.HOUR_OF_DAY) % 8
                if (hour != 0) cal.add(Calendar.HOUR_OF_DAY, 8 - hour)
                cal.set(Calendar.MINUTE, 0)
            }
            else -> {
                val hour = cal.get(Calendar.HOUR_OF_DAY) % 12
                if (hour != 0) cal.add(Calendar.HOUR_OF_DAY, 12 - hour)
                cal.set(Calendar.MINUTE, 0)
            }
        }

        // Clearing the seconds truncates; when the minutes were already aligned, the result can
        // fall up to 59 s before the input.
        cal.set(Calendar.SECOND, 0)

        return cal.timeInMillis / 1000
    }
}
