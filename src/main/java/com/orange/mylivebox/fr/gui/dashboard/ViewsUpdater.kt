package com.orange.mylivebox.fr.gui.dashboard

import android.view.View

/**
 *
 * Updates views listeners.
 *
 */
interface ViewsUpdater<T> {
    /**
     * Sets each view of the map its listener.
     *
     * @param views non null map of views to be updated and their listeners
     */
    fun update(views: Map<View, T>)
}
