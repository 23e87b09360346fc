package com.orange.mylivebox.fr.gui.dashboard

import android.view.View
import com.orange.tools.logger.Logger

/**
 * View on click listener updater.
 *
 */
class OnClickListenerViewsUpdater : ViewsUpdater<View.OnClickListener> {
    init {
        Logger.i(LOG_TAG, "OnClickListenerViewsUpdater()")
    }

    /**
     * Update views listeners
     *
     * @param views list of views and their listeners
     */
    override fun update(views: Map<View, View.OnClickListener>) {
        Logger.i(LOG_TAG, "update()")
        // Each view in the map gets its own listener. Views not in the map keep theirs, and an
        // empty map changes nothing.
        views.keys.forEach { view -> view.setOnClickListener(views[view]) }
    }

    companion object {
        private val LOG_TAG = OnClickListenerViewsUpdater::class.java.name
    }
}
