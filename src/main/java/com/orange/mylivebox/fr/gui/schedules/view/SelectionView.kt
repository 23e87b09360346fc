/*
 * Draws a half-transparent red or green selection shape over its children, with a dark rounded
 * tooltip above it holding a "start - stop" time label and a small arrow under it. setSelection
 * stores the colour, copies the path, formats the label and works out the tooltip and arrow
 * rectangles. onDraw then paints all three, but only while the stored path is non-empty. clear
 * empties the path, so the next draw shows nothing.
 */
package com.orange.mylivebox.fr.gui.schedules.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import com.orange.mylivebox.fr.utils.dp2px
import com.orange.mylivebox.fr.utils.sp2px

import java.util.Calendar

class SelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val selectionHighlightRectPath = Path()
    private val selectionHighlightPaint = Paint()
    private val selectionTooltipRectPaint = Paint()
    private val selectionTooltipRoundRect = RectF()
    private val selectionTooltipTextPaint = TextPaint()
    private var selectionTooltipText: String = ""
    private val selectionTooltipTextRect = Rect()
    private val selectionTooltipArrowRect = Rect()
    private var selectionTooltipArrowDrawable: Drawable? = null
    /**
     * Anchor saved by setSelection: the horizontal centre, and a bottom already raised 3dp above
     * the caller's value.
     */
    private var selectionTooltipRoundRectCenterX: Int = 0
    private var selectionTooltipRoundRectBottomY: Int = 0

    init {
        selectionHighlightPaint.style = Paint.Style.FILL_AND_STROKE
        selectionHighlightPaint.strokeWidth = 0f

        selectionTooltipRectPaint.color = ContextCompat.getColor(context, R.color.new_brand_black_85percent)
        selectionTooltipRectPaint.style = Paint.Style.FILL
        selectionTooltipRectPaint.isAntiAlias = true

        selectionTooltipTextPaint.color = ContextCompat.getColor(context, R.color.new_brand_white_87percent)
        selectionTooltipTextPaint.textSize = 12.sp2px.toFloat()
        selectionTooltipTextPaint.textAlign = Paint.Align.CENTER

        selectionTooltipArrowDrawable = ContextCompat.getDrawable(context, R.drawable.schedule_selection_tooltip_arrow)

        // A ViewGroup skips onDraw by default, so without this call no selection would ever be
        // painted.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An empty path, at start or after clear, hides the highlight, tooltip and arrow together.
        if (!selectionHighlightRectPath.isEmpty) {
            canvas.drawPath(selectionHighlightRectPath, selectionHighlightPaint)

            canvas.drawRoundRect(selectionTooltipRoundRect, 4.dp2px.toFloat(), 4.dp2px.toFloat(), selectionTooltipRectPaint)
            // The text is centred on centerX by the CENTER alignment set in init, and its baseline
            // sits 6dp above the tooltip's bottom.
            canvas.drawText(selectionTooltipText, selectionTooltipRoundRect.centerX(), selectionTooltipRoundRect.bottom - 6.dp2px, selectionTooltipTextPaint)

            selectionTooltipArrowDrawable?.bounds = selectionTooltipArrowRect
            selectionTooltipArrowDrawable?.draw(canvas)
        }
    }

    /**
     * isGreenColor picks green, otherwise red. Path.set copies the caller's path, so changing it
     * later does not move the highlight.
     */
    fun setSelection(path: Path, centerX: Int, bottomY: Int, startHour: Int, startMinute: Int, stopHour: Int, stopMinute: Int, isGreenColor: Boolean) {

        val selectionColor = if (!isGreenColor) {
            ContextCompat.getColor(context, R.color.new_brand_func_red_50percent)
        } else {
            ContextCompat.getColor(context, R.color.new_brand_func_green_50percent)
        }
        selectionHighlightPaint.color = selectionColor
        selectionHighlightRectPath.set(path)

        this.selectionTooltipRoundRectCenterX = centerX
        this.selectionTooltipRoundRectBottomY = bottomY - 3.dp2px
        val calendar = Calendar.getInstance()
        // Clearing before each set leaves only hour and minute set, so the current date and
        // seconds play no part in the formatted times.
        calendar.clear()
        calendar.set(Calendar.HOUR_OF_DAY, startHour)
        calendar.set(Calendar.MINUTE, startMinute)
        val context = context
        val time1 = VariousFormatter.formatTimeToHoursAndMinutes(context, calendar, true)
        calendar.clear()
        calendar.set(Calendar.HOUR_OF_DAY, stopHour)
        calendar.set(Calendar.MINUTE, stopMinute)
        selectionTooltipText = "$time1 - ${VariousFormatter.formatTimeToHoursAndMinutes(context, calendar, true)}"

        // The rectangles are only recomputed for a non-empty path, and onDraw never uses them
        // otherwise.
        if (!selectionHighlightRectPath.isEmpty) {
            updateTooltipItemsRect()
        }
        invalidate()
    }

    private fun updateTooltipItemsRect() {
        selectionTooltipTextPaint.getTextBounds(selectionTooltipText, 0, selectionTooltipText.length, selectionTooltipTextRect)

        val ownRect = Rect()
        this.getDrawingRect(ownRect)

        // Width is the text width plus 8dp padding on each side, centred on the anchor. With 8dp =
        // 16px, centerX 20 and text width 100: left = -46 and right = 86. That is past a left edge
        // of 0, so right becomes 132 and left becomes 0, keeping the width.
        var roundLeftX = selectionTooltipRoundRectCenterX - selectionTooltipTextRect.width() / 2 - 8.dp2px
        var roundRightX = selectionTooltipRoundRectCenterX + selectionTooltipTextRect.width() / 2 + 8.dp2px
        if (roundLeftX < ownRect.left) {
            roundRightX += ownRect.left - roundLeftX
            roundLeftX = ownRect.left
        } else if (roundRightX > ownRect.right) {
            roundLeftX -= roundRightX - ownRect.right
            roundRightX = ownRect.right
        }

        // The rectangle ends 6dp above the anchor bottom to leave room for the arrow. Its height
        // is the text height plus 10dp.
        val roundTopY = selectionTooltipRoundRectBottomY - selectionTooltipTextRect.height() - 16.dp2px
        val roundBottomY = selectionTooltipRoundRectBottomY - 6.dp2px
        selectionTooltipRoundRect.set(roundLeftX.toFloat(), roundTopY.toFloat(), roundRightX.toFloat(), roundBottomY.toFloat())

        // The arrow is 7dp wide, with integer halving, and centred on the anchor rather than on
        // the shifted rectangle. It fills the 6dp gap below the tooltip.
        selectionTooltipArrowRect.set(selectionTooltipRoundRectCenterX - 7.dp2px / 2, selectionTooltipRoundRectBottomY - 6.dp2px, selectionTooltipRoundRectCenterX + 7.dp2px / 2, selectionTooltipRoundRectBottomY)
    }

    /**
     * Only the path is reset. Colour, text and rectangles stay until the next setSelection.
     */
    fun clear() {
        selectionHighlightRectPath.reset()
        invalidate()
    }
}
