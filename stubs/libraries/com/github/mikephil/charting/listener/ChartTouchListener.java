// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: base of a chart's touch handling.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;

public abstract class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    protected final BarLineChartBase mChart;
    protected final GestureDetector mGestureDetector;

    public ChartTouchListener(BarLineChartBase chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
    }
}
