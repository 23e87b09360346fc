/*
 * Shows the pre-diagnosis filter message held by the injected identity, plus a continue label
 * taken from the fragment arguments, on a step screen whose layout id the constructor stores in
 * those arguments. onViewCreated binds the views and makes the fragment the listener of the
 * more-info button. A tap on that button records a tracking event chosen from the current tracking
 * page and is then reported to the GUI listener as the self-care button, while clicks on other
 * views go to the base class. The message, progress, yes/no and parameter hooks do nothing or
 * return null.
 */
package com.orange.mylivebox.fr.gui.diagnosis.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.PreDiagFilter;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Fragment class used to display pre-diagnosis filter message.
 *
 */
public final class PreDiagFilterFragment extends AbstractStepFragment {
    /** TAG for logger. */
    private static final String LOG_TAG = PreDiagFilterFragment.class.getName();

    /**
     * Key used to store the title id of continue message into/from the fragment arguments.
     */
    public static final String FRAGMENT_CONTINUE_TITLE_ID_KEY = "fragmentContinueTitleId";

    /** The message text view. */
    private TextView mMessageTextView;
    /** The additional message text view. */
    private TextView mAdditionalMessageTextView;
    /** The button for more information. */
    private Button mMoreInfoButtonView;

    /**
     * The continue text view, with action which should be done on next button click.
     */
    private TextView mContinueTextView;

    /**
     * Inject identity.
     */
    @Inject
    IIdentity mIdentity;

    /**
     * Manage onClick actions.
     *
     * @param view The view.
     */
    @Override
    public void onClick(final View view) {
        // With no GUI listener the click is dropped entirely, including the base class handling.
        IDiagnosisGuiListener guiListener = getGuiListener();
        if (guiListener != null) {

            // Map view id to button identifier
            IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier = null;
            // Only the more-info button maps to an identifier, so any other view id leaves it null
            // and falls through to super.onClick.
            if (view.getId() == R.id.diagnosis_fragment_prediag_filter_more_button) {
                buttonIdentifier = IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_SELF_CARE;
            }


            if (buttonIdentifier != null) {
                // The tracking event is recorded before the listener is told, so it is sent
                // whatever the listener then does.
                trackEvent();

                // getButtonEventParameters returns null in this class, so the listener receives no
                // extra parameters.
                guiListener.onButtonClicked(
                        buttonIdentifier, getButtonEventParameters());
            } else {
                super.onClick(view);
            }
        }
    }


    /**
     * Track event.
     */
    private void trackEvent() {

        TrackingEvent event = null;

        // The event follows the page from getTrackingPage: each of the four pre- and
        // post-diagnosis passant or bloquant pages maps to its matching CONSULTER event. Any other
        // page, or a null page, sends nothing.
        TrackingPage tPage = getTrackingPage();
        if (tPage != null) {
            if (tPage == TrackingPage.ASSISTANCE_PREDIAG_PASSANT) {
                event = TrackingEvent.ASSISTANCE_PREDIAG_PASSANT_CONSULTER;
            } else if (tPage == TrackingPage.ASSISTANCE_POSTDIAG_PASSANT) {
                event = TrackingEvent.ASSISTANCE_POSTDIAG_PASSANT_CONSULTER;
            } else if (tPage == TrackingPage.ASSISTANCE_PREDIAG_BLOQUANT) {
                event = TrackingEvent.ASSISTANCE_PREDIAG_BLOQUANT_CONSULTER;
            } else if (tPage == TrackingPage.ASSISTANCE_POSTDIAG_BLOQUANT) {
                event = TrackingEvent.ASSISTANCE_POSTDIAG_BLOQUANT_CONSULTER;
            }

            if (event != null) {
                getTrackingManager().trackEvent(event);
            }
        }
    }

    /**
     * Constructs a new instance of {@link PreDiagFilterFragment}.
     */
    public PreDiagFilterFragment() {
        // A newly constructed fragment has no arguments yet, so an empty Bundle is normally
        // attached here before the layout id is put into it.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }

        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_prediag_filter_fragment);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMessageTextView = view.findViewById(R.id.diagnosis_fragment_subtitle);
        mAdditionalMessageTextView =
                view.findViewById(R.id.diagnosis_fragment_prediag_filter_additional_message);
        mMoreInfoButtonView = view.findViewById(R.id.diagnosis_fragment_prediag_filter_more_button);
        mContinueTextView = view.findViewById(R.id.diagnosis_fragment_prediag_filter_continue);

        // The fragment itself is the click listener, so taps on this button reach onClick above.
        mMoreInfoButtonView.setOnClickListener(this);

        // Without a filter, the message and additional message views keep the text the layout
        // gives them, and only an error is logged.
        PreDiagFilter preDiagFilter = mIdentity.getPreDiagFilter();
        if (preDiagFilter != null) {
            mMessageTextView.setText(preDiagFilter.getMessage());
            mAdditionalMessageTextView.setText(preDiagFilter.getAdditionalMessage());
        } else {
            Logger.e(LOG_TAG, "No PreDiag filter instance !!!");
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            // An explicit -1 leaves the continue label as the layout defines it; any other value
            // is passed to setText as a string resource id.
            if (arguments.getInt(FRAGMENT_CONTINUE_TITLE_ID_KEY) != -1) {
                mContinueTextView.setText(arguments.getInt(FRAGMENT_CONTINUE_TITLE_ID_KEY));
            }
        }

    }

    @Override
    public void showMessage(final int messageId, final boolean isMandatory) {
        // do nothing
    }

    @Override
    public void showMessage(int messageId) {
        // do nothing
    }

    @Override
    public void setProgress(final int currentProgress, final int finalProgress) {
        // do nothing
    }

    @Override
    protected void onUserAnsweredYes() {
        // do nothing
    }

    @Override
    protected void onUserAnsweredNo() {
        // do nothing
    }

    /**
     * Returning null means a self-care click carries no parameters to the GUI listener.
     */
    @Override
    protected Bundle getButtonEventParameters() {
        return null;
    }

}
