/*
 * A LinearLayoutManager that passes each constructor straight to its parent and reports no support
 * for predictive item animations, so RecyclerView lays items out without them.
 */
package com.orange.mylivebox.fr.gui.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class NPALinearLayoutManager extends LinearLayoutManager {

    public NPALinearLayoutManager(final Context context) {
        super(context);
    }

    public NPALinearLayoutManager(final Context context, final int orientation, final boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NPALinearLayoutManager(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Predictive item animations are disabled
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView skips the pre-layout pass that predictive animations rely on
        // and runs only simple appear and disappear animations.
        return false;
    }
}
