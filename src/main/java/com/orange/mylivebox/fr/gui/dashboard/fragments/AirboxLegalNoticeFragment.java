/*
 * Shows a fixed legal-notice layout inside a host activity that must be an
 * AbstractGrdToothpickFragmentActivity. The view is inflated once. The options-menu callback sets
 * the action bar title and speaks the notice label to accessibility services. Each resume reports
 * SCREEN_REF to the host.
 */
package com.orange.mylivebox.fr.gui.dashboard.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickFragment;
import com.orange.tools.logger.Logger;

/**
 * The {@link AirboxLegalNoticeFragment} is responsible for displaying legal notice information
 */
public final class AirboxLegalNoticeFragment extends AbstractToothpickFragment {

    /**
     * Passed to the host through showScreenRef each time the fragment resumes.
     */
    private static final String SCREEN_REF = "AB_02";

    /** Log tag definition */
    private static final String LOG_TAG = AirboxLegalNoticeFragment.class.getName();

    public AirboxLegalNoticeFragment() {
        // Nothing to do.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu is not called, so neither the title
        // nor the accessibility announcement would happen.
        setHasOptionsMenu(true);

        Logger.i(LOG_TAG, "entering");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.airbox_legal_notice_fragment, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() != null) {
            // The cast throws ClassCastException if the host is any other activity type.
            AbstractGrdToothpickFragmentActivity abstractGrdActivity = (AbstractGrdToothpickFragmentActivity) getActivity();
            if (abstractGrdActivity.getSupportActionBar() != null) {
                abstractGrdActivity.getSupportActionBar().setTitle(R.string.airbox_legal_notice_screen_title);

                // The announcement is skipped while the fragment has no view yet; the title is
                // still set.
                if (getView() != null) {
                    getView().announceForAccessibility(getString(R.string.airbox_usage_line_status_link_legal_notice));
                }
            }
        }
    }

    /**
     * Updates the screen ref when the fragment is resumed
     */
    @Override
    public void onResume() {
        super.onResume();

        // The cast is only attempted while the fragment is attached to an activity.
        if (getActivity() != null) {
            ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        }
    }
}
