// Stand-in for WilliamChart 2.x (com.db.chart) animation: the chart appears at once, then the end action runs.
package com.db.chart.view.animation;

public class Animation {
    private Runnable mEndAction;

    public Animation setOverlap(float factor, int[] order) { return this; }

    public Animation setEndAction(Runnable endAction) {
        mEndAction = endAction;
        return this;
    }

    public Runnable getEndAction() { return mEndAction; }
}
