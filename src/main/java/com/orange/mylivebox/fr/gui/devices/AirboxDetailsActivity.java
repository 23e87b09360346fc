/*
 * Shows a details screen: after super.onCreate, onCreate sets up the layout and action bar through
 * the base activity's helper and then sets a fixed title, and pressing back just finishes the
 * activity.
 */
package com.orange.mylivebox.fr.gui.devices;

import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;

public final class AirboxDetailsActivity extends AbstractGrdToothpickFragmentActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.airbox_details_activity);

        setTitle(R.string.livebox_activity__message__title);
    }


    @Override
    public void onBackPressed() {
        finish();
    }


}
