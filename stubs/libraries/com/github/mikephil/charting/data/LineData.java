// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: the data sets of a line chart and their joint bounds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData(ILineDataSet... dataSets) { mDataSets = new ArrayList<>(Arrays.asList(dataSets)); }

    public List<ILineDataSet> getDataSets() { return mDataSets; }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) count += set == null ? 0 : set.getEntryCount();
        return count;
    }

    public float getXMin() { return bound(0); }
    public float getXMax() { return bound(1); }
    public float getYMin() { return bound(2); }
    public float getYMax() { return bound(3); }

    /** 0: lowest x, 1: highest x, 2: lowest y, 3: highest y, over the sets that have points; 0 when none has. */
    private float bound(int which) {
        Float result = null;
        for (ILineDataSet set : mDataSets) {
            if (set == null || set.getEntryCount() == 0) continue;
            float v = which == 0 ? set.getXMin() : which == 1 ? set.getXMax() : which == 2 ? set.getYMin() : set.getYMax();
            result = result == null ? v : which % 2 == 0 ? Math.min(result, v) : Math.max(result, v);
        }
        return result == null ? 0f : result;
    }
}
