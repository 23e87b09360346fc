/*
 * Walks a map of views to click listeners and sets each view's listener to the value it maps to,
 * in the map's key order.
 */
package com.orange.mylivebox.fr.gui.common;

import android.view.View;

import com.orange.tools.logger.Logger;

import java.util.Map;

public class OnClickListenerViewsUpdater implements ViewsUpdater<View.OnClickListener> {
    private static final String LOG_TAG = OnClickListenerViewsUpdater.class.getName();

        public OnClickListenerViewsUpdater(){
            Logger.i(LOG_TAG, "OnClickListenerViewsUpdater()");
        }

    @Override
    public void update(Map<View, View.OnClickListener> viewsMap) {
        Logger.i(LOG_TAG, "update()");
        View view;
        for(Object key : viewsMap.keySet()){
            view = (View) key;
            // Null keys, which some maps allow, are skipped; a null listener value is passed on as
            // is.
            if(view != null) {
                view.setOnClickListener(viewsMap.get(view));
            }
        }
    }
}
