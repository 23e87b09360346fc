// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: a point (the library pools them; here the garbage collector does).
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static MPPointF getInstance(float x, float y) { return new MPPointF(x, y); }

    public static void recycleInstance(MPPointF instance) { }
}
