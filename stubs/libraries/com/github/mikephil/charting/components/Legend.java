// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: the legend (not drawn).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
