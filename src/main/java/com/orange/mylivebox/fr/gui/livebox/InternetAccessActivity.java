/*
 * Screen that reuses the shared Toothpick fragment-activity base, with its own layout and the
 * Livebox title. Internet availability callbacks reach the base only when the caller asks to stay
 * on the screen. With a false flag they are dropped, so the base reaction does not run.
 */
package com.orange.mylivebox.fr.gui.livebox;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;

/**
 * Internet Access Activity Class.
 */
public final class InternetAccessActivity extends AbstractGrdToothpickFragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // inflate content view
        initLayoutAndActionbar(R.layout.internet_access_activity);
        setTitle(R.string.livebox_activity__message__title);
    }


    /**
     * On back pressed finish this activity.
     */
    @Override
    public void onBackPressed()
    {
        // Finishes without calling super, so the base back handling never runs for this screen.
        finish();
    }


    @Override
    public void onInternetServiceUnavailable(final boolean parShouldStayThere)
    {
        if(parShouldStayThere) {
            super.onInternetServiceUnavailable(true);
        }
    }

    @Override
    public void onInternetServiceAvailable(final boolean parShouldStayThere)
    {
        if(parShouldStayThere) {
            super.onInternetServiceAvailable(true);
        }
    }
}
