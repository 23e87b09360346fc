// Stand-in for WilliamChart 2.x (com.db.chart) helpers.
package com.db.chart;

import android.content.res.Resources;

public final class Tools {
    private Tools() { }

    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
