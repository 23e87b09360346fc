package com.orange.mylivebox.fr.gui.common;

import android.view.View;

import java.util.Map;

/**
 * Assign the listeners to the given views.
 */
public interface ViewsUpdater<T> {

    /**
     * Walk through all added view and reset the listener for each one.
     */
    void update(Map<View, T> views);
}
