/*
 * Drives the screens of the internet-access diagnosis. On resume the activity registers itself as
 * the sequencer's GUI controller, and the sequencer then calls its display methods. Most of these
 * build a step fragment, put string or layout resource ids into its argument bundle and pass it to
 * showFragment. startDiagnosis resets the stats session, records a start event and launches the
 * sequencer with the symptom identifier. notifyDiagSuccess ends the flow by tracking a resolved or
 * unresolved page and pushing a final stat, with DELC stats attached when that diagnosis ran.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.orange.grd.diagnosis.internet.AskPppCredentialsStep;
import com.orange.grd.diagnosis.internet.IInternetAccessDiagnosisGuiController;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.EndFailureFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.TaskInProgressFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserActionFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoFragment;
import com.orange.mylivebox.fr.gui.diagnosis.internet.EndSuccessFragment;
import com.orange.mylivebox.fr.gui.diagnosis.internet.SelectLiveboxFragment;
import com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;

public final class InternetDiagnosisActivity extends AbstractDiagnosisActivity implements IInternetAccessDiagnosisGuiController {

    /**
     * Intent extra key for a boolean read in onResume; when it is absent the value defaults to
     * false and no jump happens.
     */
    public static final String SWITCH_TO_PPP_PARAMETER = "com.orange.malivebox.diagnosis.switchToPPP";

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so sequencer callbacks reach the instance that is currently
        // showing.
        getDiagnosisSequencer().setDiagnosisGuiController(this);
        // Jump straight to the PPP credentials step when requested by the caller.
        if (getIntent().getBooleanExtra(SWITCH_TO_PPP_PARAMETER, false)
                && getDiagnosisSequencer().getCurrentStep() != null) {
            // The current step is the origin of the jump, which is why the null check above is
            // needed.
            getDiagnosisSequencer().moveToNextStep(getDiagnosisSequencer().getCurrentStep(),
                    AskPppCredentialsStep.class);
            // Removing the extra stops a later resume of the same intent from forcing the jump
            // again.
            getIntent().removeExtra(SWITCH_TO_PPP_PARAMETER);
        }
    }

    @Override
    protected void startDiagnosis() {
        // The session id is reset before this run's first stat, so the start event is not grouped
        // with an earlier run's stats.
        mPushStatsManager.resetSessionId();
        mPushStatsManager.pushStat(
                "INTERNET",
                getSymptomPushStatIdentifierName(),
                "D_10a",
                "DEBUT");
        // Enabled before startInternetDiagnosis, so the setting is already in effect when the
        // first steps run.
        getDiagnosisSequencer().setSIRequestsEnabled(true);
        getDiagnosisSequencer().startInternetDiagnosis(getSymptomDiagnosisIdentifier());
    }

    @Override
    public void displayStartView() {
        Bundle args;
        AbstractStepFragment fragment = new TaskInProgressFragment();

        // The bundle the fragment already holds is reused. If there is none, no keys are written
        // and setArguments receives null.
        args = fragment.getArguments();
        if (args != null) {
            args.putBoolean("showLastTestOnly", false);
            args.putInt("fragmentTitleId",
                    R.string.diagnosis_fragment_no_connection_start__message__title);
            args.putInt("fragmentSubtitleId",
                    R.string.diagnosis_fragment_no_connection_start__message__subtitle);
        }
        fragment.setArguments(args);

        showFragment(fragment);
    }

    @Override
    public void displayConnectToLiveboxView() {
        // Same view as the start view.
        displayStartView();
    }

    @Override
    public void displayEndSuccessView(final Bitmap displayedImage) {
        // The bitmap goes into the fragment's own bundle, and getArguments returns that same
        // object, so no setArguments call is made; with no bundle the image is not passed.
        final AbstractStepFragment fragment = new EndSuccessFragment();

        final Bundle args = fragment.getArguments();
        if (args != null) {
            args.putParcelable("displayedImage", displayedImage);
        }
        showFragment(fragment);

    }

    @Override
    public void displayEndFailureNetworkTestsInvitationView() {
        final AbstractStepFragment fragment = new EndFailureFragment();

        Bundle args = fragment.getArguments();
        if (args != null) {
            // This view and displaySelfCareInvitationView share EndFailureFragment and differ only
            // in these two feedback string ids.
            args.putInt("feedbackContent1Id",
                    R.string.diagnosis_fragment_end_failure_feedback_prediag_action);
            args.putInt("feedbackContent2Id",
                    R.string.diagnosis_fragment_end_failure_feedback_prediag_action_2);
        }
        showFragment(fragment);

        // Both end-failure views add up navigation after showing the fragment.
        addHomeAsUpOnUiThread();
    }

    @Override
    public void displaySelfCareInvitationView() {
        final AbstractStepFragment fragment = new EndFailureFragment();
        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putInt("feedbackContent1Id",
                    R.string.diagnosis_fragment_end_failure_feedback_action);
            args.putInt("feedbackContent2Id",
                    R.string.diagnosis_fragment_end_failure_feedback_action_2);
        }
        showFragment(fragment);

        addHomeAsUpOnUiThread();
    }

    @Override
    public void displayAllowRebootLiveboxView() {
        AbstractStepFragment fragment = new UserInfoFragment();

        Bundle args = fragment.getArguments();
        if (args != null) {
            LiveboxWanLinkStatus status = getDiagnosisSequencer().getWanLinkStatus();
            // Calling equals on the constant also handles a null status: null, like any non-UP
            // value, gets the "cables" texts, while UP gets the "tests" texts.
            if (LiveboxWanLinkStatus.UP.equals(status)) {
                args.putInt("fragmentStatusTitleId",
                        R.string.diagnosis_fragment_no_connection_allow_reboot_tests_title);
                args.putInt("fragmentStatusContentId",
                        R.string.diagnosis_fragment_no_connection_allow_reboot_tests_content);
            } else {
                args.putInt("fragmentStatusTitleId",
                        R.string.diagnosis_fragment_no_connection_allow_reboot_cables_title);
                args.putInt("fragmentStatusContentId",
                        R.string.diagnosis_fragment_no_connection_allow_reboot_cables_content);
            }
            // These ids are the same for both link states.
            args.putInt("fragmentStatusSubtitleId",
                    R.string.diagnosis_fragment_no_connection_allow_reboot_subtitle);
            args.putInt("fragmentNextStepHeaderId",
                    R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_header);
            args.putInt("fragmentNextStepTitleId",
                    R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_title);
            args.putInt("fragmentNextStepSubtitleId",
                    R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_subtitle);
            args.putInt("fragmentNextStepLinkId",
                    R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_link);
        }
        fragment.setArguments(args);
        showFragment(fragment);
    }

    @Override
    public void displayCheckYourCablesView() {
        AbstractStepFragment fragment = new UserActionFragment();

        // A fresh bundle replaces any existing arguments. This is the only view here that also
        // chooses the fragment's layout.
        Bundle args = new Bundle();
        args.putInt("fragmentLayoutId",
                R.layout.diagnosis_user_action_default_fragment);
        args.putInt("fragmentStatusTitleId",
                R.string.diagnosis_fragment_no_connection_check_cables_status_title);
        args.putInt("fragmentStatusSubtitleId",
                R.string.diagnosis_fragment_no_connection_check_cables_status_subtitle);
        args.putInt("fragmentStatusContentId",
                R.string.diagnosis_fragment_no_connection_check_cables_status_content);
        args.putInt("fragmentNextStepTitleId",
                R.string.diagnosis_fragment_no_connection_check_cables_next_step_title);
        args.putInt("fragmentNextStepContentId",
                R.string.diagnosis_fragment_no_connection_check_cables_next_step_content);
        fragment.setArguments(args);

        showFragment(fragment);
    }

    @Override
    public void displayWaitForWanLinkUpView() {
        AbstractStepFragment fragment = new TaskInProgressFragment();

        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putInt("fragmentTitleId",
                    R.string.diagnosis_fragment_no_connection_wait_wan_title);
            args.putInt("fragmentSubtitleId",
                    R.string.diagnosis_fragment_no_connection_wait_wan_subtitle);
        }
        fragment.setArguments(args);

        showFragment(fragment);
    }

    @Override
    public void displayAskPppCredentialsView(final boolean retry) {
        AbstractStepFragment fragment = new SetPppCredentialsFragment();

        Bundle args = fragment.getArguments();
        // The bundle is created when missing, so the header flag is always set. For example, retry
        // true gives hideHeader true.
        if (args == null) {
            args = new Bundle();
        }
        // The retry flag is passed on unchanged as the header-hiding flag.
        args.putBoolean("com.orange.diagnosis.hideHeader", retry);
        fragment.setArguments(args);

        showFragment(fragment);
    }

    @Override
    public void displayWaitForPppStatusConnectedView() {
        // The soft keyboard is closed before the progress screen, so it is not left open over it.
        // Nothing happens if no view has focus or the service is unavailable.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        final View view = getCurrentFocus();
        if (view != null) {
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        }

        AbstractStepFragment fragment = new TaskInProgressFragment();
        Bundle args = fragment.getArguments();
        if (args != null) {
            args.putInt("fragmentTitleId",
                    R.string.diagnosis_fragment_no_connection_wait_ppp_title);
            args.putInt("fragmentSubtitleId",
                    R.string.diagnosis_fragment_no_connection_wait_ppp_subtitle);
        }
        fragment.setArguments(args);

        showFragment(fragment);
    }

    @Override
    public void displaySelectLiveboxView() {
        // No arguments are set; the fragment is shown as constructed.
        SelectLiveboxFragment fragment = new SelectLiveboxFragment();

        showFragment(fragment);
    }

    @Override
    public void notifyDiagSuccess(final String status, final String rootCause) {
        // rootCause must be non-null because equals is called on it. An uncertain resolution
        // ("PANNE_RESOLUTION_INCERTAINE") is tracked as resolved, the same as "PANNE_RESOLUE"; any
        // other value is tracked as unresolved.
        if (rootCause.equals("PANNE_RESOLUE") ||
                rootCause.equals("PANNE_RESOLUTION_INCERTAINE")) {
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_RESOLU);
        } else {
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_NONRESOLU);
        }

        // If the DELC diagnosis was started, the five-argument pushStat also sends
        // mDELCSequencer's stats; otherwise only status and rootCause are sent.
        if(getDiagnosisSequencer().hasDELCDiagnosisBeenStarted()) {
            mPushStatsManager.pushStat(
                    "INTERNET",
                    getSymptomPushStatIdentifierName(),
                    status,
                    rootCause,
                    mDELCSequencer.getDELCStats());
        } else {
            mPushStatsManager.pushStat(
                    "INTERNET",
                    getSymptomPushStatIdentifierName(),
                    status,
                    rootCause);
        }
    }
}
