package com.orange.mylivebox.fr.gui.dashboard

import android.view.View

/**
 * Updates listener on list of views. Listener can be:
 *
 * - Click listener.
 * - Long click listener
 * - ...
 *
 */
interface ViewListenerUpdater<T> {
    /**
     * Gets views list of their listeners.
     *
     * @param theClass listener class
     * @return non null list of views and their listeners
     */
    fun getViewsListeners(theClass: Class<T>): Map<View, T>

    /**
     * Updates views listeners.
     * From a specified view we:
     *
     * - Get it's listener
     * - Set it's listener to all other views
     *
     * @param theClass listener class
     */
    fun updateViewsListeners(theClass: Class<T>)
}
