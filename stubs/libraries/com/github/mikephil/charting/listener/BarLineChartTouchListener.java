// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: drag to scroll, double tap to zoom (no fling: computeScroll does nothing).
package com.github.mikephil.charting.listener;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.utils.Utils;

public class BarLineChartTouchListener extends ChartTouchListener {
    protected Matrix mMatrix;
    protected final Matrix mSavedMatrix = new Matrix();
    private final float mDragTriggerDist;
    private float mStartX;
    private float mStartY;
    private boolean mDragging;

    public BarLineChartTouchListener(BarLineChartBase chart, Matrix touchMatrix, float dragTriggerDistance) {
        super(chart);
        mMatrix = touchMatrix;
        mDragTriggerDist = Utils.convertDpToPixel(dragTriggerDistance);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!mChart.isTouchEnabled()) return false;
        mGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSavedMatrix.set(mMatrix);
                mStartX = event.getX();
                mStartY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mStartX;
                float dy = event.getY() - mStartY;
                if (!mDragging && mChart.isDragEnabled() && Math.hypot(dx, dy) > mDragTriggerDist) {
                    mDragging = true;
                    if (v.getParent() != null) v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    mMatrix.set(mSavedMatrix);
                    mMatrix.postTranslate(dx, dy);
                    mChart.getViewPortHandler().refresh(mMatrix, mChart, true);
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mChart.isDoubleTapToZoomEnabled() && mChart.getData() != null) mChart.zoom(1.4f, 1.4f, e.getX(), e.getY());
        return true;
    }

    public void computeScroll() { }
}
