/*
 * Shows the apps-plus screen: after the base activity is created, it sets the layout and action
 * bar from one layout resource, then sets the screen title from a string resource.
 */
package com.orange.mylivebox.fr.gui.appsplus;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;

/**
 * Activity for the apps plus section.
 * 
 */
public final class AppsPlusActivity extends AbstractGrdToothpickFragmentActivity {
    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initLayoutAndActionbar(R.layout.appsplus__activity); 
        
        setTitle(R.string.appsplus__title);     
    }
}
