/*
 * Shows the help topic named by the launching intent in a fragment container and keeps back
 * navigation within the fragments stacked there.
 */
package com.orange.mylivebox.fr.gui.common;

import android.content.Intent;
import android.os.Bundle;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.HelpViewFragment;
import com.orange.tools.logger.Logger;

public class HelpActivity extends AbstractGrdToothpickFragmentActivity {

    /**
     * Intent extra holding the help identifier; without it, onCreate adds no fragment and the
     * container stays empty.
     */
    public static final String EXTRA_HELP_ID = "com.orange.grd.intent.helpId";
    public static final int HELP_DISPLAY_RESULT = 72;
    private static final String LOG_TAG = HelpActivity.class.getName();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndActionbar(R.layout.help);

        setTitle(R.string.help_title);
        HelpViewFragment frag;

        Intent intent = getIntent();
        String helpId = intent.getStringExtra(EXTRA_HELP_ID);
        if (helpId != null) {
            // The identifier is passed to the fragment under this key and is also used as the
            // back-stack tag.
            final String helpTopicIdentifier = "helpTopicIdentifier";
            Bundle arg = new Bundle();
            arg.putString(helpTopicIdentifier, helpId);
            frag = new HelpViewFragment();
            frag.setArguments(arg);
            addFragmentToBackStack(frag, R.id.help_container, helpId);
        }
    }

    /**
     * Forwards to the parent only when inrReachable is true, always passing true; calls with false
     * are ignored.
     */
    @Override
    public void onInternetServiceUnavailable(boolean inrReachable) {
        //when connection is unavailable we don't call the super class method
        if (inrReachable) {
            super.onInternetServiceUnavailable(true);
        }
    }

    /**
     * Mirrors onInternetServiceUnavailable: only true values are forwarded.
     */
    @Override
    public void onInternetServiceAvailable(boolean inrReachable) {
        if (inrReachable) {
            super.onInternetServiceAvailable(true);
        }
    }

    /**
     * Popping the only entry would leave an empty container, so with one entry or none the
     * activity finishes instead.
     */
    @Override
    public final void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            // There is more than one fragment on the stack (the Help itself is always the first fragment so we have to
            // call super on 2 fragments
            Logger.i(LOG_TAG, "Close the open fragment");
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Does not call super, so whatever the parent does on return from background is skipped on
     * this screen.
     */
    @Override
    protected void onReturnFromBackground() {
        // nothing to do
    }
}
