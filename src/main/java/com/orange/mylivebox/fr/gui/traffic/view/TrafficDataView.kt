/*
 * Shows one traffic direction as a circular progress bar with a percentage label and a speed
 * label, all tinted with one color. The constructor reads that color from the XML attributes,
 * inflates the child layout into this view and then tints the children, so the color has to be
 * read before applyColor runs. Callers then push values through setData, which picks the percent
 * text, animates the bar and writes the speed text.
 */
package com.orange.mylivebox.fr.gui.traffic.view

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.widget.ImageViewCompat
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.VariousFormatter
import me.grantland.widget.AutofitTextView

/**
 * View displaying the download or upload traffic value as a percentage
 * It can also display the value in kb/s, mb/s, etc. according to the value
 *
 * @see TrafficDataView.setData
 */
class TrafficDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Tint color, read once in init from the first styleable attribute; it stays 0 when the view
     * is built without attributes.
     */
    @ColorInt
    private var colorId: Int = 0

    /**
     * Set the traffic data to be displayed.
     *
     * @param percent traffic value as a percentage of the maximum traffic
     * @param value   traffic real value
     * @see VariousFormatter.formatSpeedAsPair
     * @see TrafficDataView
     */
    fun setData(percent: Float, value: Int) {
        // Formatted once, so the lower-than-one branch and the final speed label use the same
        // number and unit pair.
        val realSpeedValueSplit = VariousFormatter.formatSpeedAsPair(context, value)
        when {
            // A negative percent shows the no-percent text and leaves the progress bar where it
            // was.
            percent < 0 -> findViewById<AutofitTextView>(R.id.data_traffic_percent_value)?.text = resources.getString(R.string.data_traffic__stream__nopercent)
            // Whole percents and exactly zero print the truncated integer: 37.8 shows 37 and
            // animates the bar to 37.
            percent >= 1 || percent == 0f -> {
                findViewById<AutofitTextView>(R.id.data_traffic_percent_value)?.text =
                    resources.getString(R.string.data_traffic__stream__percent, percent.toInt())

                updateProgressWithAnimation(percent.toInt())
            }
            // Between 0 and 1, the lower-than-one text is used only while the speed still formats
            // to a number other than "0". For example, 0.4 with a visible speed shows that text
            // while the bar animates to 0.
            realSpeedValueSplit.first != "0" -> {
                findViewById<AutofitTextView>(R.id.data_traffic_percent_value)?.text =
                    resources.getString(R.string.data_traffic__stream__lowerthanone_percent)
                updateProgressWithAnimation(percent.toInt())
            }
            else -> {
                findViewById<AutofitTextView>(R.id.data_traffic_percent_value)?.text =
                    resources.getString(R.string.data_traffic__stream__percent, 0)
                updateProgressWithAnimation(0)
            }
        }
        // Joins the number and the unit with no separator between them.
        findViewById<TextView>(R.id.data_traffic_real_value)?.text = String.format("%s%s", realSpeedValueSplit.first, realSpeedValueSplit.second)
    }

    /**
     * Needs the inflated children, since every lookup here except the image tint is dereferenced
     * without a null check.
     */
    private fun applyColor() {
        val colorAsColorStateList = ColorStateList.valueOf(colorId)
        ImageViewCompat.setImageTintList(findViewById(R.id.grd_progress_circle_top), colorAsColorStateList)
        findViewById<ProgressBar>(R.id.data_traffic_percent_progress).progressTintList = colorAsColorStateList
        findViewById<AutofitTextView>(R.id.data_traffic_percent_value).setTextColor(colorId)
        findViewById<TextView>(R.id.data_traffic_real_value).setTextColor(colorId)
    }

    private fun updateProgressWithAnimation(progressValue: Int) {
        // Animates the bar's progress property from its current value to the target over 500 ms.
        ObjectAnimator.ofInt(findViewById(R.id.data_traffic_percent_progress), "progress", progressValue).apply {
            duration = 500
            start()
        }
    }

    init {
        attrs?.let {
            val attributes = context.obtainStyledAttributes(it, R.styleable.TrafficDataView, 0, 0)
            colorId = attributes.getColor(0, 0)
            attributes.recycle()
        }

        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the layout as children of this view, which is what lets findViewById find them
        // in applyColor and setData.
        layoutInflater.inflate(R.layout.data_traffic_view, this, true)
        applyColor()
    }

}
