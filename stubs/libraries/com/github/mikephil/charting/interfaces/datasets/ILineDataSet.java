// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: what a line chart reads of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    int getEntryCount();
    Entry getEntryForIndex(int index);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    String getLabel();
    int getColor();
    int getFillColor();
    int getFillAlpha();
    float getLineWidth();
    boolean isDrawFilledEnabled();
}
