// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: text and size helpers.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public abstract class Utils {
    private static DisplayMetrics sMetrics;

    public static void init(Context context) { sMetrics = context.getResources().getDisplayMetrics(); }

    public static float convertDpToPixel(float dp) { return sMetrics == null ? dp : dp * sMetrics.density; }

    public static int calcTextWidth(Paint paint, String text) { return (int) paint.measureText(text); }

    public static int calcTextHeight(Paint paint, String text) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics m = paint.getFontMetrics();
        return m.descent - m.ascent;
    }

    /** Draws text whose top-left is at (x, y) less anchor x width and anchor y line height, turned by the angle. */
    public static void drawXAxisValue(Canvas c, String text, float x, float y, Paint paint, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics m = paint.getFontMetrics();
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        c.save();
        c.rotate(angleDegrees, x, y);
        c.drawText(text, x - paint.measureText(text) * anchor.x, y - m.ascent - (m.descent - m.ascent) * anchor.y, paint);
        c.restore();
        paint.setTextAlign(align);
    }
}
