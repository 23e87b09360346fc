// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: a line chart: each data set drawn as a line through its points, filled down to the axis when asked.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends BarLineChartBase {
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public LineChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void drawData(Canvas canvas) {
        for (ILineDataSet set : mData.getDataSets()) {
            int n = set == null ? 0 : set.getEntryCount();
            if (n == 0) continue;
            float[] pts = new float[n * 2 + 2];
            for (int i = 0; i < n; i++) {
                pts[i * 2] = set.getEntryForIndex(i).getX();
                pts[i * 2 + 1] = set.getEntryForIndex(i).getY();
            }
            pts[n * 2 + 1] = mAxisLeft.mAxisMinimum;
            getTransformer(YAxis.AxisDependency.LEFT).pointValuesToPixel(pts);
            Path line = new Path();
            line.moveTo(pts[0], pts[1]);
            for (int i = 1; i < n; i++) line.lineTo(pts[i * 2], pts[i * 2 + 1]);
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(pts[(n - 1) * 2], pts[n * 2 + 1]);
                fill.lineTo(pts[0], pts[n * 2 + 1]);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getFillColor());
                mRenderPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, mRenderPaint);
            }
            if (set.getLineWidth() > 0) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setColor(set.getColor());
                mRenderPaint.setStrokeWidth(set.getLineWidth());
                canvas.drawPath(line, mRenderPaint);
            }
        }
    }
}
