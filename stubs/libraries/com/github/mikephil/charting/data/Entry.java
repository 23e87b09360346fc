// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: one data point, with an optional payload.
package com.github.mikephil.charting.data;

public class Entry {
    private float mX;
    private float mY;
    private Object mData;

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
        mData = data;
    }

    public float getX() { return mX; }
    public void setX(float x) { mX = x; }
    public float getY() { return mY; }
    public void setY(float y) { mY = y; }
    public Object getData() { return mData; }
    public void setData(Object data) { mData = data; }

    @Override
    public String toString() { return "Entry, x: " + mX + " y: " + mY; }
}
