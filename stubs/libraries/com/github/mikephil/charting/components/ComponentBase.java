// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: what every chart part has (sizes are set in dp and kept in pixels).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = Utils.convertDpToPixel(5f);
    protected float mYOffset = Utils.convertDpToPixel(5f);
    protected Typeface mTypeface;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public float getXOffset() { return mXOffset; }
    public void setXOffset(float dp) { mXOffset = Utils.convertDpToPixel(dp); }
    public float getYOffset() { return mYOffset; }
    public void setYOffset(float dp) { mYOffset = Utils.convertDpToPixel(dp); }
    public Typeface getTypeface() { return mTypeface; }
    public void setTypeface(Typeface typeface) { mTypeface = typeface; }
    public float getTextSize() { return mTextSize; }
    public void setTextSize(float dp) { mTextSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, dp))); }
    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
}
