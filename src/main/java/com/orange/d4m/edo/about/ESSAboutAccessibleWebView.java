/*
 * WebView that reports itself as focused at all times: both hasFocus and isFocused return true
 * whatever the real focus state is.
 */
package com.orange.d4m.edo.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.webkit.WebView;

public class ESSAboutAccessibleWebView extends WebView {
    public ESSAboutAccessibleWebView(Context context) {
        super(context);
    }

    public ESSAboutAccessibleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESSAboutAccessibleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean hasFocus() {
        return true;
    }

    /**
     * Exported under the focus category, so view debugging tools also show the forced true value.
     */
    @Override
    @ViewDebug.ExportedProperty(category = "focus")
    public boolean isFocused() {
        return true;
    }
}
