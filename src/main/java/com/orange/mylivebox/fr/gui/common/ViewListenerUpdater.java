package com.orange.mylivebox.fr.gui.common;

import android.view.View;

import java.util.Map;

/**
 * getViewsListeners builds the view-to-listener map of type T, and updateViewsListeners sets those
 * listeners directly on the views.
 */
public interface ViewListenerUpdater<T> {
    /**
     *
     * Construct the viewList with all the views that need to be
     * reset.
     */
    Map<View,T> getViewsListeners(Class<T> listenerClass);


    /**
     * Update {@link #getViewsListeners(Class)} with the views and listeners to update.
     * Note: it sets the listener directly to the views.
     * @param listenerClass listener to get for each view to reapply.
     */
    void updateViewsListeners(Class<T> listenerClass);

}
