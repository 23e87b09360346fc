// Stand-in for WilliamChart 2.x (com.db.chart) axis settings.
package com.db.chart.view;

public final class AxisController {
    public enum LabelPosition { NONE, OUTSIDE, INSIDE }

    private AxisController() { }
}
