// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: computes an axis's label entries for the visible range and draws the axis.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer {
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint();
    protected Paint mAxisLinePaint = new Paint();

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
    }

    public Paint getPaintAxisLabels() { return mAxisLabelPaint; }

    /** Vertical axis: the visible range (when zoomed or scrolled) or the given one. */
    public void computeAxis(float min, float max, boolean inverted) {
        if (mViewPortHandler.contentWidth() > 10 && !mViewPortHandler.getMatrixTouch().isIdentity()) {
            float[] p = {mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(),
                    mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()};
            mTrans.pixelsToValue(p);
            min = inverted ? p[1] : p[3];
            max = inverted ? p[3] : p[1];
        }
        computeAxisValues(min, max);
    }

    /** Label entries: labelCount evenly spread when forced, else round steps (not under the granularity). */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[0];
            mAxis.mCenteredEntries = new float[0];
            mAxis.mEntryCount = 0;
            return;
        }
        double interval;
        double first;
        int n;
        if (mAxis.isForceLabelsEnabled()) {
            interval = range / (labelCount - 1);
            first = min;
            n = labelCount;
        } else {
            double raw = range / labelCount;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double m = raw / magnitude;
            interval = (m > 5 ? 10 : m > 2 ? 5 : m > 1 ? 2 : 1) * magnitude;
            if (mAxis.isGranularityEnabled()) interval = Math.max(interval, mAxis.getGranularity());
            first = Math.ceil(min / interval) * interval;
            n = Math.max(0, (int) Math.floor((max - first) / interval + 1e-9) + 1);
        }
        mAxis.mEntryCount = n;
        if (mAxis.mEntries.length < n) mAxis.mEntries = new float[n];
        for (int i = 0; i < n; i++) mAxis.mEntries[i] = (float) (first + interval * i);
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public abstract void renderAxisLine(Canvas c);

    protected void prepareLinePaints() {
        mGridPaint.setColor(mAxis.getGridColor());
        mGridPaint.setStrokeWidth(mAxis.getGridLineWidth());
        mAxisLinePaint.setColor(mAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mAxis.getAxisLineWidth());
    }
}
