// Stand-in for WilliamChart 2.x (com.db.chart): one series of bars, a value per label.
package com.db.chart.model;

public class BarSet {
    private final String[] mLabels;
    private final float[] mValues;
    private int mColor = 0xFF000000;

    public BarSet(String[] labels, float[] values) {
        if (labels.length != values.length) throw new IllegalArgumentException("Arrays must have the same length");
        mLabels = labels;
        mValues = values;
    }

    public int size() { return mValues.length; }
    public String getLabel(int i) { return mLabels[i]; }
    public float getValue(int i) { return mValues[i]; }
    public int getColor() { return mColor; }

    public BarSet setColor(int color) {
        mColor = color;
        return this;
    }
}
