/*
 * Runs the screens of the VoIP phone diagnosis. startDiagnosis resets the push-stat session,
 * pushes a start stat, enables SI requests and starts the VoIP diagnosis on the diagnosis
 * sequencer. Each display method of IVoIpDiagnosisGuiController builds one fragment, passes it
 * string and layout resource ids through an argument Bundle under fixed keys, and shows it with
 * showFragment. notifyDiagSuccess and the two notifyUserSets methods report outcomes through the
 * tracking and push-stat managers, which are fields not declared in this class.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import android.os.Bundle;

import com.orange.grd.diagnosis.voip.IVoIpDiagnosisGuiController;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.common.EndFailureFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.ProblemFixedQuestionFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.TaskInProgressFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserActionFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoFragment;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;

/**
 * <p>
 * Activity for managing the diagnosis process for VoIP phone issues.
 * </p>
 * 
 */
public final class VoIpDiagnosisActivity extends AbstractDiagnosisActivity implements IVoIpDiagnosisGuiController
{
    // /////////////////////////////////////////////////////////////////////////
    // Members
    // /////////////////////////////////////////////////////////////////////////

    /**
     * Log tag
     */
    private static final String LOG_TAG = VoIpDiagnosisActivity.class.getName();

    // /////////////////////////////////////////////////////////////////////////
    // Protected Methods
    // /////////////////////////////////////////////////////////////////////////

    /**
     * {@inheritDoc}
     */
    @Override
    protected void startDiagnosis()
    {
        // The session id is reset before the start stat is pushed, so that stat and the ones after
        // it are not sent under the previous run's session.
        mPushStatsManager.resetSessionId();
        // This is the start marker for the run: category "VOIP", the symptom name, step code
        // "D_10a" and result "DEBUT". notifyDiagSuccess later pushes the same category and symptom
        // with the step and result codes it receives.
        mPushStatsManager.pushStat("VOIP", getSymptomPushStatIdentifierName(), "D_10a", "DEBUT");
        // SI requests are enabled before the sequencer is started, so they are already on for the
        // first step of the VoIP diagnosis.
        getDiagnosisSequencer().setSIRequestsEnabled(true);
        // The symptom identifier chosen for this activity decides which VoIP diagnosis the
        // sequencer runs.
        getDiagnosisSequencer().startVoIpDiagnosis(getSymptomDiagnosisIdentifier());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis starts.
     * </p>
     */
    @Override
    public void displayStartView()
    {
        TaskInProgressFragment taskInProgressFragment = new TaskInProgressFragment();
        // The bundle is taken from the new fragment rather than created here, so the keys below
        // are written only when the fragment already holds arguments. When getArguments returns
        // null, every put is skipped and setArguments receives null.
        Bundle args = taskInProgressFragment.getArguments();
        if (args != null) {
            // Only this progress screen sets showLastTestOnly explicitly. The
            // wait-for-configuration screen leaves the key to the fragment's own default.
            args.putBoolean("showLastTestOnly", false);
            args.putInt("fragmentTitleId",R.string.diagnosis_fragment_voip_start_title);
            args.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_voip_start_subtitle);
        }
        taskInProgressFragment.setArguments(args);
        showFragment(taskInProgressFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis ends successfully (identified problem have been fixed).
     * </p>
     */
    @Override
    public void displayEndSuccessView()
    {
        ProblemFixedQuestionFragment problemFixedQuestionFragment = new ProblemFixedQuestionFragment();
        // Unlike most screens here, a new Bundle is created, so the layout id always reaches the
        // fragment whatever its constructor sets.
        Bundle args = new Bundle();
        args.putInt("fragmentLayoutId", R.layout.diagnosis_problem_fixed_question_fragment);
        problemFixedQuestionFragment.setArguments(args);
        showFragment(problemFixedQuestionFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis ends with a livebox configuration failure.
     * </p>
     */
    @Override
    public void displayEndLiveboxConfigurationFailureView()
    {
        final EndFailureFragment endFragment = new EndFailureFragment();
        // No setArguments follows. The two feedback ids reach the fragment only through the bundle
        // object that getArguments returned, and they are dropped when that is null.
        Bundle args = endFragment.getArguments();
        if (args != null) {
            // A configuration failure shows the explanation text first and the customer-service
            // text second. The reboot and phone-test failures show customer service first, then
            // feedback action 2.
            args.putInt("feedbackContent1Id", R.string.rebooted_not_configured__explanation__label);
            args.putInt("feedbackContent2Id", R.string.rebooted_not_configured__customer_service__label);
        }
        showFragment(endFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis ends with a livebox reboot failure.
     * </p>
     */
    @Override
    public void displayEndLiveboxRebootFailureView()
    {
        // Same fragment and text ids as displayEndPhoneTestFailureView, so the user sees the same
        // screen for both failures. Changing one method does not change the other.
        final EndFailureFragment endFragment = new EndFailureFragment();
        Bundle args = endFragment.getArguments();
        if (args != null) {
            args.putInt("feedbackContent1Id", R.string.rebooted_not_configured__customer_service__label);
            args.putInt("feedbackContent2Id", R.string.rebooted_not_configured__feedback_action_2);
        }
        showFragment(endFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis ends with a phone test failure.
     * </p>
     */
    @Override
    public void displayEndPhoneTestFailureView()
    {
        // The content is identical to the reboot-failure screen: the customer-service label, then
        // feedback action 2.
        final EndFailureFragment endFragment = new EndFailureFragment();
        Bundle args = endFragment.getArguments();
        if (args != null) {
            args.putInt("feedbackContent1Id", R.string.rebooted_not_configured__customer_service__label);
            args.putInt("feedbackContent2Id", R.string.rebooted_not_configured__feedback_action_2);
        }
        showFragment(endFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis proposes to reboot the livebox.
     * </p>
     */
    @Override
    public void displayAllowRebootLiveboxView()
    {
        UserInfoFragment allowRestartFragment = new UserInfoFragment();
        // This uses the same getArguments pattern as displayStartView, so the seven ids are
        // applied only when the fragment starts with a bundle.
        Bundle args = allowRestartFragment.getArguments();
        if (args != null) {
            // The status block explains the not-configured state, and the next-step block offers
            // the reboot. The help link is set only here and in
            // displayAllowRebootAfterRingingLiveboxView.
            args.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_voip_allow_reboot_title);
            args.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_voip_allow_reboot_subtitle);
            args.putInt("fragmentStatusContentId", R.string.not_configured__message__label);
            args.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header);
            args.putInt("fragmentNextStepTitleId", R.string.not_configured__reboot__title);
            args.putInt("fragmentNextStepSubtitleId", R.string.not_configured__reboot__subtitle);
            args.putInt("fragmentNextStepLinkId", R.string.diagnosis_fragment_tell_me_more_help);
        }
        allowRestartFragment.setArguments(args);
        showFragment(allowRestartFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis proposes to reboot the livebox after a phone test.
     * </p>
     */
   @Override
    public void displayAllowRebootAfterRingingLiveboxView()
    {
        UserInfoFragment allowRestartFragment = new UserInfoFragment();
        Bundle args = allowRestartFragment.getArguments();
        if (args != null) {
            // The ids match displayAllowRebootLiveboxView except the status content, which uses
            // diag_voip_end_success_dv_07_content instead of the not-configured message.
            args.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_voip_allow_reboot_title);
            args.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_voip_allow_reboot_subtitle);
            args.putInt("fragmentStatusContentId", R.string.diag_voip_end_success_dv_07_content);
            args.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header);
            args.putInt("fragmentNextStepTitleId", R.string.not_configured__reboot__title);
            args.putInt("fragmentNextStepSubtitleId", R.string.not_configured__reboot__subtitle);
            args.putInt("fragmentNextStepLinkId", R.string.diagnosis_fragment_tell_me_more_help);
        }
        allowRestartFragment.setArguments(args);
        showFragment(allowRestartFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis waits for the livebox configuration end.
     * </p>
     */
    @Override
    public void displayWaitForLiveboxConfigurationView()
    {
        TaskInProgressFragment taskInProgressFragment = new TaskInProgressFragment();
        Bundle args = taskInProgressFragment.getArguments();
        // Unlike displayStartView, no showLastTestOnly key is set, so the fragment falls back on
        // whatever it does when the key is absent.
        if (args != null) {
            args.putInt("fragmentTitleId",R.string.diagnosis_fragment_voip_wait_livebox_configuration_title);
            args.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_voip_wait_livebox_configuration_subtitle);
        }
        taskInProgressFragment.setArguments(args);
        showFragment(taskInProgressFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis explains the phone ringing test.
     * </p>
     */
    @Override
    public void displayExplainRingPhoneView()
    {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        Bundle args = userInfoFragment.getArguments();
        if (args != null) {
            // This explains the ringing test with a status block plus a next-step title and
            // description, but with no help link.
            args.putInt("fragmentStatusTitleId", R.string.allow_ring_phone__title);
            args.putInt("fragmentStatusSubtitleId", R.string.allow_ring_phone__subtitle);
            args.putInt("fragmentStatusContentId", R.string.allow_ring_phone__message__label);
            args.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header);
            args.putInt("fragmentNextStepTitleId", R.string.allow_ring_phone__next_step_title__label);
            args.putInt("fragmentNextStepSubtitleId", R.string.allow_ring_phone__next_step_description__label);
        }
        userInfoFragment.setArguments(args);
        showFragment(userInfoFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the phones are rung, asking the user whether the phone rings.
     * </p>
     */
    @Override
    public void displayRingPhoneView()
    {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        Bundle args = userInfoFragment.getArguments();
        if (args != null) {
            // The next-step title carries the question put to the user, and no next-step subtitle
            // or link is set.
            args.putInt("fragmentStatusTitleId", R.string.ring_phone__title);
            args.putInt("fragmentStatusSubtitleId", R.string.ring_phone__subtitle);
            args.putInt("fragmentStatusContentId", R.string.ring_phone__message__label);
            args.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_user_action_next_step_header);
            args.putInt("fragmentNextStepTitleId", R.string.ring_phone__question__label);
        }
        userInfoFragment.setArguments(args);
        showFragment(userInfoFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis is stopped due to the VOIP service not being subscribed.
     * </p>
     */
    @Override
    public void displayVoIpServiceNotSubscribedView()
    {
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        Bundle args = userInfoFragment.getArguments();
        // Only the three status ids are set. No next-step header, title or link is put, unlike the
        // other UserInfoFragment screens.
        if (args != null) {
            args.putInt("fragmentStatusTitleId", R.string.not_subscribed__title);
            args.putInt("fragmentStatusSubtitleId", R.string.not_subscribed__subtitle);
            args.putInt("fragmentStatusContentId", R.string.not_subscribed__message__label);
        }
        userInfoFragment.setArguments(args);
        showFragment(userInfoFragment);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Called when the diagnosis asks the user to check its live box cables.
     * </p>
     */
    @Override
    public void displayCheckCablesView()
    {
        // This uses UserActionFragment with the default user-action layout. Its next step goes
        // under fragmentNextStepContentId, a key the UserInfoFragment screens never set.
        UserActionFragment checkCablesFragment = new UserActionFragment();
        // A fresh Bundle is used, as in displayEndSuccessView, so all six ids reach the fragment
        // unconditionally.
        Bundle args = new Bundle();
        args.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        args.putInt("fragmentStatusTitleId", R.string.check_phone_cables__message__title);
        args.putInt("fragmentStatusSubtitleId", R.string.check_phone_cables__message__subtitle);
        args.putInt("fragmentStatusContentId", R.string.check_phone_cables__message__label);
        args.putInt("fragmentNextStepTitleId", R.string.check_phone_cables__message__next_step__title);
        args.putInt("fragmentNextStepContentId", R.string.check_phone_cables__next_step__title);
        checkCablesFragment.setArguments(args);
        showFragment(checkCablesFragment);
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void notifyDiagSuccess(final String stepCode, final String resultCode)
    {
        // resultCode must not be null, because equals is called on it. Three codes count as
        // resolved for tracking, including the unsubscribed and uncertain ones. For example,
        // "SERVICE_NON_SOUSCRIT" tracks ASSISTANCE_REPARER_RESOLU.
        if (resultCode.equals("PANNE_RESOLUE") || resultCode.equals("SERVICE_NON_SOUSCRIT") || resultCode.equals("PANNE_RESOLUTION_INCERTAINE")) {
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_RESOLU);
        }
        else {
            // Any other code, including one these checks don't recognise, is tracked as not
            // resolved.
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_NONRESOLU);
        }

        // Tracking above always happens first, whichever branch follows. When the DELC diagnosis
        // has been started, the stats of mDELCSequencer are appended to the same VOIP stat.
        if (getDiagnosisSequencer().hasDELCDiagnosisBeenStarted()) {
            mPushStatsManager.pushStat("VOIP", getSymptomPushStatIdentifierName(), stepCode, resultCode, mDELCSequencer.getDELCStats());
        }
        else {
            // Without a DELC run, the stat carries only the category, symptom, step and result.
            mPushStatsManager.pushStat("VOIP", getSymptomPushStatIdentifierName(), stepCode, resultCode);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void displayConnectToLiveboxView()
    {
        // nothing special
    }

    /**
     * {@inheritDoc}
     * Called when the user confirms that the issue is solved.
     */
    @Override
    public void notifyUserSetsProblemSolved()
    {
        // Only a tracking event is sent here. No stat is pushed, unlike in notifyDiagSuccess.
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_CONFIRMER);
    }

    /**
     * {@inheritDoc}
     * Called when the user doesn't confirm that the issue is solved.
     */
    @Override
    public void notifyUserSetsProblemNotSolved()
    {
        // This mirrors notifyUserSetsProblemSolved with the opposite event, and it also pushes no
        // stat.
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_INFIRMER);
    }

}// end of class
