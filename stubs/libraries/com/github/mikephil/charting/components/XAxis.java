// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: the horizontal axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    private float mLabelRotationAngle;
    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxis() { mYOffset = Utils.convertDpToPixel(4f); }

    public XAxisPosition getPosition() { return mPosition; }
    public void setPosition(XAxisPosition position) { mPosition = position; }
    public float getLabelRotationAngle() { return mLabelRotationAngle; }
    public void setLabelRotationAngle(float angle) { mLabelRotationAngle = angle; }
}
