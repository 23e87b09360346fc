/*
 * Replaces the chart library's Y axis tick logic for the traffic chart and draws a compact set of
 * speed labels. computeAxisValues writes seven evenly spaced values from min to max into the axis
 * entries and sets the decimal count. renderAxisLabels sets up the label paint, picks the x
 * position from the axis side and label position, then calls drawYLabels. drawYLabels reads those
 * same axis entries and draws the top value with its unit on a second line. Below it, it draws
 * only every third entry, formatted through VariousFormatter.
 */
package com.orange.mylivebox.fr.gui.traffic.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.renderer.YAxisRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.roundToInt

class TrafficYAxisRenderer(val context: Context, viewPortHandler: ViewPortHandler, yAxis: YAxis, trans: Transformer): YAxisRenderer(viewPortHandler, yAxis, trans) {
    /**
     * A label count of zero, a zero range or an infinite range leaves the axis with no entries.
     * Any other nonzero label count is ignored, and seven entries are always produced.
     */
    override fun computeAxisValues(min: Float, max: Float) {
        val labelCount = mAxis.labelCount
        val range: Double = abs(max - min).toDouble()
        if (labelCount == 0 || range <= 0 || range.isInfinite()) {
            mAxis.mEntries = FloatArray(0)
            mAxis.mCenteredEntries = FloatArray(0)
            mAxis.mEntryCount = 0
            return
        }

        // An existing array with at least seven slots is reused, so slots past index 6 may keep
        // older values; mEntryCount tells readers how many slots count.
        if (mAxis.mEntries.size < 7) {
            mAxis.mEntries = FloatArray(7)
        }

        // Always 7 entries, evenly spread over the range
        val interval = (range.toFloat() / 6).toDouble()

        // Worked example: min 0 and max 1200 give an interval of 200, so the entries are 0, 200,
        // 400 and so on up to 1200. Float accumulation can leave the last entry slightly off max.
        var v = min
        for (i in 0..6) {
            mAxis.mEntries[i] = v
            v += interval.toFloat()
        }

        mAxis.mEntryCount = 7

        // An interval below 1 needs enough decimals to show its first significant digit. For 0.05,
        // -log10 is about 1.30, which rounds up to 2 decimals.
        if (interval < 1)
            mAxis.mDecimals = ceil(-log10(interval)).toInt()
        else
            mAxis.mDecimals = 0

    }

    override fun renderAxisLabels(canvas: Canvas) {
        if (!mYAxis.isEnabled || !mYAxis.isDrawLabelsEnabled) {
            return
        }

        // Pixel coordinates are interleaved as x,y per entry, so the y of entry i sits at index
        // i*2+1.
        val positions = transformedPositions

        mAxisLabelPaint.setTypeface(mYAxis.typeface);
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER)

        // Labels are pushed down by 40% of a capital letter's height, which roughly centres each
        // value on its grid line.
        val sizeText = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2.5f;

        // Because xoffset is 0, every branch below reduces to either offsetLeft or contentRight.
        val xoffset = 0f
        val yoffset: Float = mYAxis.getYOffset() + sizeText;


            var xPos = 0f;

            val dependency = mYAxis.getAxisDependency();
            val labelPosition = mYAxis.getLabelPosition();

            if (dependency == YAxis.AxisDependency.LEFT) {

                if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                    xPos = mViewPortHandler.offsetLeft() - xoffset;

                } else {
                    xPos = mViewPortHandler.offsetLeft() + xoffset;
                }

            } else {

                if (labelPosition == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
                    xPos = mViewPortHandler.contentRight() + xoffset;
                } else {
                    xPos = mViewPortHandler.contentRight() - xoffset;
                }
            }


        drawYLabels(canvas, xPos, positions, yoffset + 0)

    }

    /**
     * With seven entries and both edge flags on, from is 0 and to is 6. The loop then draws
     * indices 0 and 3, and the top index 6 is drawn separately, giving labels at min, the midpoint
     * and max.
     */
    override fun drawYLabels(canvas: Canvas, fixedPosition: Float, positions: FloatArray, offset: Float) {
        if (mYAxis.mEntryCount <= 1) {
            return
        }

        val from = if (mYAxis.isDrawBottomYLabelEntryEnabled) 0 else 1
        val to = if (mYAxis.isDrawTopYLabelEntryEnabled) (mYAxis.mEntryCount - 1) else (mYAxis.mEntryCount - 2)

        if (mYAxis.mEntries.size < to) {
            return
        }

        // An IllegalArgumentException raised while formatting or drawing ends label drawing for
        // this pass without any output.
        try {
            // The top entry is drawn with its unit on a second line
            val maxValue = VariousFormatter.formatSpeedAsPair(context, mYAxis.mEntries[to].roundToInt())

            val maxTextWidth = Utils.calcTextWidth(mAxisLabelPaint, maxValue.second)

            // All labels share this x. Since the paint is centre-aligned, shifting left by half
            // the unit's width lines up the labels with the unit text.
            val xOffset = fixedPosition - maxTextWidth / 2


            canvas.drawText(maxValue.first, xOffset, positions[to * 2 + 1] + offset, mAxisLabelPaint)
            val lineHeight = Utils.getLineHeight(mAxisLabelPaint)
            // The unit is drawn one text line below the top value.
            canvas.drawText(maxValue.second, xOffset, positions[to * 2 + 1] + offset + lineHeight, mAxisLabelPaint)

            for (i in from until to) {
                if (i % 3 == 0) {

                    val valueToDraw = VariousFormatter.formatSpeedAsPair(
                        context, mYAxis.mEntries[i].roundToInt(),
                        maxValue.second == context.getString(R.string.speed_test__giga_unit)
                    )

                    canvas.drawText(valueToDraw.first, xOffset, positions[i * 2 + 1] + offset, mAxisLabelPaint)

                }
            }

        } catch (e: IllegalArgumentException) {

        }
    }
}
