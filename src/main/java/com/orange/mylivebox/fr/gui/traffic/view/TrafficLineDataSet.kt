package com.orange.mylivebox.fr.gui.traffic.view

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet

/**
 * The DataSet for a LineChart designed to display Traffic data
 */
class TrafficLineDataSet(yVals: List<Entry>, label: String) : LineDataSet(yVals, label) {
    /**
     * Line is completely hidden, only the filled area is drawn
     */
    init {
        // Zero line width together with the fill leaves only the filled area visible.
        lineWidth = 0f
        setDrawValues(false) // Value on each point
        setDrawCircles(false) // Circles displayed over each point
        mode = Mode.LINEAR
        setDrawFilled(true)
        // 230 of 255 is about 90 percent opacity.
        fillAlpha = 230
        isDrawVerticalHighlightIndicator = false
        isDrawHorizontalHighlightIndicator = false
    }
}
