// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: draws the horizontal axis, its labels and grid.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer extends AxisRenderer {
    protected XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    @Override
    public void computeAxis(float min, float max, boolean inverted) {
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.getMatrixTouch().isIdentity()) {
            float[] p = {mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentRight(), mViewPortHandler.contentTop()};
            mTrans.pixelsToValue(p);
            min = inverted ? p[2] : p[0];
            max = inverted ? p[0] : p[2];
        }
        computeAxisValues(min, max);
    }

    @Override
    protected void computeAxisValues(float min, float max) {
        super.computeAxisValues(min, max);
        computeSize();
    }

    /** Size of the widest label, kept on the axis for the chart's offsets. */
    protected void computeSize() {
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        String widest = "";
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i], mXAxis);
            if (label.length() > widest.length()) widest = label;
        }
        mXAxis.mLabelWidth = Utils.calcTextWidth(mAxisLabelPaint, widest);
        mXAxis.mLabelHeight = Utils.calcTextHeight(mAxisLabelPaint, "Q");
    }

    private float axisY() {
        return mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
    }

    private float[] positions() {
        float[] positions = new float[mXAxis.mEntryCount * 2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) positions[i * 2] = mXAxis.mEntries[i];
        mTrans.pointValuesToPixel(positions);
        return positions;
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        MPPointF anchor = MPPointF.getInstance(0.5f, bottom ? 0f : 1f);
        float y = bottom ? axisY() + mXAxis.getYOffset() : axisY() - mXAxis.getYOffset();
        float[] positions = positions();
        for (int i = 0; i < positions.length; i += 2) {
            if (mViewPortHandler.isInBoundsX(positions[i])) {
                drawLabel(c, mXAxis.getValueFormatter().getAxisLabel(mXAxis.mEntries[i / 2], mXAxis), positions[i], y, anchor,
                        mXAxis.getLabelRotationAngle());
            }
        }
        MPPointF.recycleInstance(anchor);
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        prepareLinePaints();
        float[] positions = positions();
        for (int i = 0; i < positions.length; i += 2) {
            c.drawLine(positions[i], mViewPortHandler.contentTop(), positions[i], mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) return;
        prepareLinePaints();
        c.drawLine(mViewPortHandler.contentLeft(), axisY(), mViewPortHandler.contentRight(), axisY(), mAxisLinePaint);
    }
}
