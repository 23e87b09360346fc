// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), the members the app uses: the description text (not drawn).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
