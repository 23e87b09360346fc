// Stand-in for WilliamChart 2.x (com.db.chart) stacked bar chart: one bar per label, the sets stacked
// from the bottom in the order added, scaled to the highest stack; labels under the bars.
package com.db.chart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.db.chart.model.BarSet;
import com.db.chart.view.animation.Animation;

import java.util.ArrayList;

public class StackBarChartView extends View {
    private final ArrayList<BarSet> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mBarSpacing;
    private float mCornerRadius;
    private AxisController.LabelPosition mXLabels = AxisController.LabelPosition.OUTSIDE;
    private boolean mShown;

    public StackBarChartView(Context context) { this(context, null); }

    public StackBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void reset() {
        mData.clear();
        mShown = false;
        invalidate();
    }

    public void addData(BarSet set) { mData.add(set); }

    public ArrayList<BarSet> getData() { return mData; }

    public void setBarSpacing(float spacing) { mBarSpacing = spacing; }

    public void setRoundCorners(float radius) { mCornerRadius = radius; }

    public StackBarChartView setXAxis(boolean hasAxis) { return this; }

    public StackBarChartView setYAxis(boolean hasAxis) { return this; }

    public StackBarChartView setXLabels(AxisController.LabelPosition position) {
        mXLabels = position;
        return this;
    }

    public StackBarChartView setYLabels(AxisController.LabelPosition position) { return this; }

    public StackBarChartView setLabelsColor(int color) {
        mPaint.setColor(color);
        return this;
    }

    public void show(Animation animation) {
        mShown = true;
        invalidate();
        if (animation != null && animation.getEndAction() != null) post(animation.getEndAction());
    }

    public void dismiss(Animation animation) {
        mShown = false;
        invalidate();
        if (animation != null && animation.getEndAction() != null) post(animation.getEndAction());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShown || mData.isEmpty()) return;
        int count = mData.get(0).size();
        float max = 0;
        for (int i = 0; i < count; i++) {
            float sum = 0;
            for (BarSet set : mData) sum += set.getValue(i);
            max = Math.max(max, sum);
        }
        int labelColor = mPaint.getColor();
        float labelHeight = mXLabels == AxisController.LabelPosition.NONE ? 0 : mPaint.getTextSize() * 1.5f;
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        float height = bottom - getPaddingTop();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        for (int i = 0; i < count; i++) {
            float left = getPaddingLeft() + slot * i + mBarSpacing / 2;
            float right = left + slot - mBarSpacing;
            float base = bottom;
            for (BarSet set : mData) {
                float h = max > 0 ? set.getValue(i) / max * height : 0;
                mPaint.setColor(set.getColor());
                canvas.drawRoundRect(left, base - h, right, base, mCornerRadius, mCornerRadius, mPaint);
                base -= h;
            }
            if (labelHeight > 0) {
                mPaint.setColor(labelColor);
                canvas.drawText(mData.get(0).getLabel(i), (left + right) / 2, getHeight() - getPaddingBottom() - mPaint.getTextSize() * 0.25f, mPaint);
            }
        }
        mPaint.setColor(labelColor);
    }
}
