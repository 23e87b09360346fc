/*
 * Draws traffic over time as two filled datasets, where x values are seconds after lowestTimeStamp
 * and y values are speeds. Setting lowestTimeStamp also moves the x-axis renderer's base time, and
 * the x label formatter adds x to it to print hours and minutes. Styling, the custom axis
 * renderers and the custom touch listener are set once in init. Each update replaces the data and
 * clamps the y-axis. The first update that has entries also zooms to the latest four hours, scales
 * y to that window's peak and animates once.
 */
package com.orange.mylivebox.fr.gui.traffic.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.formatter.ValueFormatter
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * LineChart with a TrafficYAxisRenderer attached
 *
 * @see TrafficYAxisRenderer
 */
class TrafficLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LineChart(context, attrs, defStyleAttr) {

    /**
     * Set by the first update that has entries, so the zoom and animation happen only once per
     * chart instance.
     */
    private var animationDisplayed = false
    var lowestTimeStamp: Long = 0

        set(lowestTimeStamp) {
            field = lowestTimeStamp
            // Keeps the x-axis renderer's base time in step with the offset that the label
            // formatter adds.
            trafficXAxisRenderer.baseTime = lowestTimeStamp
        }

    private val minXRange = 120f
    private val minYRange = 1000f

    /**
     * Four hours in seconds (14400), the width of the window shown after the first zoom.
     */
    private val initialXRangeZoom = TimeUnit.HOURS.toSeconds(4)

    private val axisLineColor = ContextCompat.getColor(context, R.color.new_brand_grey5)
    private val axisTextColor = ContextCompat.getColor(context, R.color.new_brand_grey2)

    private val trafficYAxisRenderer = TrafficYAxisRenderer(context, viewPortHandler, axisLeft, getTransformer(YAxis.AxisDependency.LEFT))
    private val trafficXAxisRenderer = TrafficXAxisRenderer(context, viewPortHandler, xAxis, getTransformer(YAxis.AxisDependency.LEFT))

    private val yAxisValueFormatter = object : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            val splitValue = VariousFormatter.formatSpeedAsPair(context, value.toInt())
            // Returns only the number part of the formatted speed, with no unit.
            return splitValue.first
        }
    }

    private val xAxisValueFormatter = object : ValueFormatter() {

        // One Calendar is reused for every label call instead of being allocated for each one.
        private val timeCalendar = Calendar.getInstance()

        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            // An x value of 3600 with lowestTimeStamp T is labelled with the time at T + 3600
            // seconds.
            val valueInMs = TimeUnit.SECONDS.toMillis(lowestTimeStamp + value.toLong())
            timeCalendar.time = Date(valueInMs)
            return VariousFormatter.formatTimeToHoursAndMinutes(context, timeCalendar, true)
        }
    }

    init {
        setDrawGridBackground(false)
        description?.isEnabled = false

        setDrawMarkers(false)

        mMinOffset = 16f

        initTouch()
        initYAxis()
        initXAxis()

        extraBottomOffset = 20f
        setNoDataText("")
    }

    override fun computeScroll() {
        // Scrolling after a gesture is left to the custom touch listener. Without that listener,
        // nothing happens here.
        if (mChartTouchListener is TrafficLineChartTouchListener) {
            (mChartTouchListener as TrafficLineChartTouchListener).computeScroll()
        }
    }

    fun update(allTrafficDataSet: TrafficLineDataSet, deviceTrafficDataSet: TrafficLineDataSet, maxValue: Int) {

        // True only while no animation has run yet and at least one of the two sets has entries.
        val displayAnimation = !animationDisplayed && (allTrafficDataSet.values.isNotEmpty()
                || deviceTrafficDataSet.values.isNotEmpty())

        // Small peaks get a fixed 0 to 1000 axis. Larger ones let the chart compute its bounds
        // again from the data.
        if (maxValue < minYRange) {
            axisLeft?.axisMinimum = 0f
            axisLeft?.axisMaximum = minYRange
        } else {
            axisLeft?.resetAxisMinimum()
            axisLeft?.resetAxisMaximum()
        }

        val firstTimeSetData = data == null
        data = LineData(allTrafficDataSet, deviceTrafficDataSet)

        if (firstTimeSetData) {
            // The legend is turned off only when data is set for the first time.
            legend?.isEnabled = false
        }

        setVisibleYRangeMinimum(minYRange, YAxis.AxisDependency.LEFT)
        setVisibleXRangeMinimum(minXRange)

        if (displayAnimation) {
            // The x scale is the full axis range over four hours. A 24-hour span (86400 s) gives
            // 6, and moving to the maximum x then shows the last four hours.
            zoom((xAxis?.mAxisRange ?: minXRange) / initialXRangeZoom, computeYScale(), 0f, 0f)
            moveViewToX(xAxis?.mAxisMaximum ?: 0f)

            animateY(1000)
            animationDisplayed = true
        } else {
            invalidate()
        }
    }

    private fun computeYScale(): Float {
        // Prefers the device set (index 1) when it has entries, and otherwise falls back to all
        // traffic (index 0).
        val maxValue = if (data.getDataSetByIndex(1).entryCount > 0)
            computeMaxYForRange(data.getDataSetByIndex(1) as TrafficLineDataSet)
        else
            computeMaxYForRange(data.getDataSetByIndex(0) as TrafficLineDataSet)

        return if (maxValue >= minYRange)
            // The axis range over the window's peak, never below 1. A range of 50000 with a peak
            // of 10000 zooms y by 5.
            Math.max((axisLeft?.mAxisRange ?: minYRange) / maxValue, 1f)
        else
            1f
    }

    private fun computeMaxYForRange(dataSet: TrafficLineDataSet): Float {
        return if (dataSet.entryCount > 0) {
            // The window starts four hours before the last x, or at the first x when the data
            // spans less than that. With xMax 20000 it starts at 5600.
            val minX = if (dataSet.xMax - initialXRangeZoom > 0) dataSet.xMax - initialXRangeZoom else dataSet.xMin
            val maxX = dataSet.xMax
            // The result is floored at 1000, and an empty window also gives 1000.
            Math.max(dataSet.values.filter { it.x >= minX && it.x <= maxX }.map { it.y }.max() ?: 0f, minYRange)
        } else {
            minYRange
        }
    }

    private fun initTouch() {
        isTouchEnabled = true
        isDragEnabled = true
        setScaleEnabled(true)
        setDoubleTapToZoomEnabled(true)
        setPinchZoom(false)
        isHighlightPerTapEnabled = false
        // Replaces the default chart touch handling, and computeScroll relies on this type.
        onTouchListener = TrafficLineChartTouchListener(this, viewPortHandler.matrixTouch, 3f)
    }

    private fun initYAxis() {
        axisLeft?.run {
            setDrawAxisLine(false)
            setDrawGridLines(true)
            gridColor = this@TrafficLineChart.axisLineColor
            spaceBottom = 0f
            spaceTop = 0f
            setLabelCount(3, true)
            valueFormatter = yAxisValueFormatter
            textSize = 12f
            textColor = axisTextColor

            gridLineWidth = 1f
            xOffset = 14f
            // This later call decides the final label count: seven labels, forced to span the axis
            // evenly.
            setLabelCount(7, true)
        }

        // The left axis is drawn by the custom renderer, and the right axis is hidden.
        setRendererLeftYAxis(trafficYAxisRenderer)
        axisRight?.isEnabled = false
    }

    private fun initXAxis() {
        xAxis?.run {
            setDrawGridLines(false)
            setDrawAxisLine(true)
            axisLineColor = this@TrafficLineChart.axisLineColor
            axisLineWidth = 1f
            textColor = axisTextColor
            textSize = 12f
            valueFormatter = xAxisValueFormatter
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 59f
        }
        // The custom x renderer is the same one whose base time the lowestTimeStamp setter
        // updates.
        setXAxisRenderer(trafficXAxisRenderer)
    }
}
