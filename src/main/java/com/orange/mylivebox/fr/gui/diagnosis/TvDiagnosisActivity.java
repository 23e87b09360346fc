/*
 * Runs the TV part of the diagnosis and turns each step of it into a screen. startDiagnosis opens
 * a new push-stats session, records the start, enables SI requests on the inherited diagnosis
 * sequencer and starts the TV diagnosis for the chosen symptom. The display methods implement
 * ITvDiagnosisGuiController: each builds one step fragment, passes it a Bundle of layout and
 * string resource ids under fixed keys, and hands it to showFragment. The notify methods send the
 * outcome to the inherited tracking and push-stats managers, adding DELC statistics when that
 * diagnosis ran.
 */
package com.orange.mylivebox.fr.gui.diagnosis;

import android.os.Bundle;

import com.orange.grd.diagnosis.tv.ITvDiagnosisGuiController;
import com.orange.grd.erablecenterlib.IErableCenter;
import com.orange.liveboxmanager.business.datamodel.ILiveboxDevice;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.EndFailureFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.TaskInProgressFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserActionFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoTDFragment;
import com.orange.mylivebox.fr.gui.diagnosis.common.UserQuestionFragment;
import com.orange.mylivebox.fr.gui.diagnosis.dialogs.DiagnosisStoppedDialog;
import com.orange.mylivebox.fr.gui.diagnosis.dialogs.StopDiagnosisWithDecoderOffConfirmationDialog;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class TvDiagnosisActivity extends AbstractDiagnosisActivity implements ITvDiagnosisGuiController {

    /**
     * Full class name used as the log tag, so messages from this screen can be filtered by class.
     */
    private static final String LOG_TAG = TvDiagnosisActivity.class.getName();

    /**
     * Injected configuration source; only displayDELCResultView reads it, and it checks it for
     * null first, so the activity still works if injection left it unset.
     */
    @Inject
    IErableCenter erableCenter;

    /**
     * Order matters here: the session id is reset before the start stat is pushed, so that stat
     * and every later one in this run share the new session, and SI requests are enabled before
     * the sequencer starts so the TV diagnosis can use them from its first step.
     */
    @Override
    protected void startDiagnosis() {
        mPushStatsManager.resetSessionId();
        mPushStatsManager.pushStat("TV", getSymptomPushStatIdentifierName(), "D_10a", "DEBUT");
        getDiagnosisSequencer().setSIRequestsEnabled(true);
        getDiagnosisSequencer().startTvDiagnosis(getSymptomDiagnosisIdentifier());
    }

    /**
     * Left empty, so a request to show the connect-to-Livebox screen leaves the current screen as
     * it is during a TV diagnosis.
     */
    @Override
    public void displayConnectToLiveboxView() {
    }

    /**
     * Shows the progress screen for the start of the TV test with full progress (showLastTestOnly
     * false) and the TV start title and subtitle.
     */
    @Override
    public void displayStartView() {
        AbstractStepFragment taskInProgressFragment = new TaskInProgressFragment();
        // The keys are written into the arguments bundle the fragment already carries; if it has
        // none, nothing is added and the fragment is shown with whatever it defaults to.
        Bundle bundle = taskInProgressFragment.getArguments();
        if (bundle != null) {
            bundle.putBoolean("showLastTestOnly", false);
            bundle.putInt("fragmentTitleId", R.string.diagnosis_tv_start_title);
            bundle.putInt("fragmentSubtitleId", R.string.diagnosis_tv_start_subtitle);
        }
        taskInProgressFragment.setArguments(bundle);
        showFragment(taskInProgressFragment);
    }

    /**
     * Shows the failure end screen with the two standard feedback texts; the same pair is used by
     * displayNoLiveplugsUsedView.
     */
    @Override
    public void displayEndFailureView() {
        AbstractStepFragment fragment = new EndFailureFragment();
        // The feedback ids go into the fragment's own arguments bundle, and only when that bundle
        // exists; unlike the other builders no setArguments call follows.
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            bundle.putInt("feedbackContent1Id", R.string.diagnosis_fragment_end_failure_feedback_action);
            bundle.putInt("feedbackContent2Id", R.string.diagnosis_fragment_end_failure_feedback_action_2);
        }
        showFragment(fragment);
    }

    /**
     * Information screen asking the user to allow a Livebox reboot, with status texts, a next-step
     * block and a next-step link, all from the allow_reboot string group.
     */
    @Override
    public void displayAllowRebootLiveboxView() {
        AbstractStepFragment fragment = new UserInfoFragment();
        // As in displayStartView, the seven ids are added only when the fragment already has an
        // arguments bundle.
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_allow_reboot_title);
            bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_allow_reboot_subtitle);
            bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_allow_reboot_status_content);
            bundle.putInt("fragmentNextStepHeaderId", R.string.diagnosis_tv_allow_reboot_next_step_header);
            bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_allow_reboot_next_step_title);
            bundle.putInt("fragmentNextStepSubtitleId", R.string.diagnosis_tv_allow_reboot_next_step_subtitle);
            bundle.putInt("fragmentNextStepLinkId", R.string.diagnosis_tv_allow_reboot_next_step_link);
        }
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Action screen asking the user to switch off the set-top box; it uses the default user-action
     * layout and fills both the status and the next-step blocks.
     */
    @Override
    public void displayAskShutdownSTBView() {
        AbstractStepFragment fragment = new UserActionFragment();
        // A fresh Bundle is built here, so the layout id and texts are always set whatever
        // arguments the fragment started with, and setArguments replaces them.
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_shutdown_stb__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_shutdown_stb__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_shutdown_stb_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_shutdown_stb_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_shutdown_stb_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Alternate wording of the shutdown request: same layout and same next-step texts as
     * displayAskShutdownSTBView, but its own title and subtitle and no status content key.
     */
    @Override
    public void displayAlternateAskShutdownSTBView() {
        AbstractStepFragment fragment = new UserActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_alternate_shutdown_stb__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_alternate_shutdown_stb__message__subtitle);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_shutdown_stb_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_shutdown_stb_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Action screen asking for a set-top box reboot, using the reboot_stb texts for both status
     * and next step.
     */
    @Override
    public void displayAskRebootSTBView() {
        AbstractStepFragment fragment = new UserActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_reboot_stb_title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_reboot_stb_subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_reboot_stb_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_reboot_stb_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_reboot_stb_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Action screen asking the user to switch the set-top box back on, built like the shutdown
     * screen with the restart_stb texts.
     */
    @Override
    public void displayAskStartStbView() {
        AbstractStepFragment fragment = new UserActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_restart_stb__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_restart_stb__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_restart_stb_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_restart_stb_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_restart_stb_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Progress screen shown while the set-top box reboots; unlike displayStartView it does not set
     * showLastTestOnly.
     */
    @Override
    public void displayWaitForSTBView() {
        AbstractStepFragment taskInProgressFragment = new TaskInProgressFragment();
        // Title and subtitle are written only into an existing arguments bundle, as in
        // displayStartView.
        Bundle bundle = taskInProgressFragment.getArguments();
        if (bundle != null) {
            bundle.putInt("fragmentTitleId", R.string.diagnosis_tv_wait_stb_reboot__message__title);
            bundle.putInt("fragmentSubtitleId", R.string.diagnosis_tv_wait_stb_reboot__message__subtitle);
        }
        taskInProgressFragment.setArguments(bundle);
        showFragment(taskInProgressFragment);
    }

    /**
     * Question screen shown once the set-top box is back, asking whether the problem is fixed with
     * the shared problem-fixed question text.
     */
    @Override
    public void displaySTBIsBackView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_stb_is_back__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_stb_is_back__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_stb_is_back_content);
        bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_fragment_problem_fixed_question_next_step);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Information screen for a line without the TV service, with only title, subtitle and content
     * ids set.
     */
    @Override
    public void displayTvServiceNotSubscribedView() {
        AbstractStepFragment fragment = new UserInfoFragment();
        // The three ids are added only when the fragment already carries arguments; with none,
        // setArguments receives the null bundle read above.
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_service_not_subscribed_title);
            bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_service_not_subscribed_subtitle);
            bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_service_not_subscribed_content);
        }
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Action screen asking the user to check the cables between the set-top box and the Livebox.
     */
    @Override
    public void displayCheckCablesToLiveboxView() {
        AbstractStepFragment fragment = new UserActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_cables_livebox_status__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_cables_livebox_status__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_cables_livebox_status_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_check_cables_livebox_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_check_cables_livebox_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Follow-up question after the Livebox cables were checked; it has no status content, only
     * title, subtitle and the shared problem-fixed question.
     */
    @Override
    public void displayCablesToLiveboxCheckedView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_livebox_cables_checked__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_livebox_cables_checked__message__subtitle);
        bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_fragment_problem_fixed_question_next_step);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Action screen asking for the terrestrial or satellite cables to be checked; the status block
     * depends on the set-top box type while the next-step block is the same for all.
     */
    @Override
    public void displayCheckCablesToTNTOrSatelliteView() {
        AbstractStepFragment fragment = new UserActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        // The comparison is called on the enum constant, so a null type from the sequencer is
        // simply unequal and goes to the else branch; for example SETTOPBOXSTELLAR gets the
        // stb_detected status texts and any other type gets the check_cables_tnt texts.
        if (ILiveboxDevice.DeviceType.SETTOPBOXSTELLAR.equals(getDiagnosisSequencer().getSTBType())) {
            bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_stbtime_stb_detected__message__title);
            bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_stbtime_stb_detected__message__subtitle);
            bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_stbtime_stb_detected_status_content);
        } else {
            bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_cables_tnt_status__message__title);
            bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_cables_tnt_status__message__subtitle);
            bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_cables_tnt_status_content);
        }
        // Set after the branch so both set-top box types share the same next-step title and
        // content.
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_check_cables_tnt_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_check_cables_tnt_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Follow-up question after the terrestrial or satellite cables were checked, built like
     * displayCablesToLiveboxCheckedView with the tnt texts.
     */
    @Override
    public void displayCablesToTNTOrSatelliteCheckedView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_tnt_cables_checked__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_tnt_cables_checked__message__subtitle);
        bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_fragment_problem_fixed_question_next_step);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Action screen asking the user to check the cables to the satellite antenna.
     */
    @Override
    public void displayCheckCablesToSatelliteAntennaView() {
        AbstractStepFragment fragment = new UserActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_cables_sat_antenna_status__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_cables_sat_antenna_status__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_cables_sat_antenna_status_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_check_cables_sat_antenna_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_check_cables_sat_antenna_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Follow-up question after the satellite antenna cables were checked, with the shared
     * problem-fixed question.
     */
    @Override
    public void displayCablesToSatelliteAntennaCheckedView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_sat_antenna_cables_checked__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_sat_antenna_cables_checked__message__subtitle);
        bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_fragment_problem_fixed_question_next_step);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Question screen asking whether Liveplugs are in use; it is the only question screen here
     * that also fills a next-step block, and its question text is specific to Liveplugs.
     */
    @Override
    public void displayAskUseLiveplugsView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_ask_liveplugs__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_ask_liveplugs__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_ask_liveplugs_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_ask_liveplugs_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_ask_liveplugs_next_step_content);
        bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_tv_ask_liveplugs_question);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Failure end screen for the case where no Liveplugs are used, with the same two feedback
     * texts as displayEndFailureView.
     */
    @Override
    public void displayNoLiveplugsUsedView() {
        AbstractStepFragment fragment = new EndFailureFragment();
        // Feedback ids are added only when the fragment already has an arguments bundle, then that
        // same bundle is set back.
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            bundle.putInt("feedbackContent1Id", R.string.diagnosis_fragment_end_failure_feedback_action);
            bundle.putInt("feedbackContent2Id", R.string.diagnosis_fragment_end_failure_feedback_action_2);
        }
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Action screen asking the user to check the Liveplugs.
     */
    @Override
    public void displayCheckLiveplugsView() {
        AbstractStepFragment fragment = new UserActionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_liveplugs_status__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_liveplugs_status__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_liveplugs_status_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_check_liveplugs_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_check_liveplugs_next_step_content);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Follow-up question after the Liveplugs were checked; its status content is an explanation
     * label rather than a status text.
     */
    @Override
    public void displayLiveplugsCheckedView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_liveplugs_checked__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_liveplugs_checked__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_liveplugs_checked__explanation__label);
        bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_fragment_problem_fixed_question_next_step);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Question screen about the set-top box time; the sequencer's detection result chooses between
     * two complete sets of six texts.
     */
    @Override
    public void displayCheckSTBTimeView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        // When a set-top box was detected all texts come from the stb_detected group; otherwise
        // every text, the question included, comes from the no_stb group.
        if (getDiagnosisSequencer().isSTBDetected()) {
            bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_stbtime_stb_detected__message__title);
            bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_stbtime_stb_detected__message__subtitle);
            bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_stbtime_stb_detected_status_content);
            bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_check_stbtime_stb_detected_next_step_title);
            bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_check_stbtime_stb_detected_next_step_content);
            bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_tv_check_stbtime_stb_detected_question);
        } else {
            bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_stbtime_no_stb__message__title);
            bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_stbtime_no_stb__message__subtitle);
            bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_stbtime_no_stb_status_content);
            bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_check_stbtime_no_stb_next_step_title);
            bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_check_stbtime_no_stb_next_step_content);
            bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_tv_check_stbtime_no_stb_question);
        }
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Set-top box time question shown after a Livebox reboot; status texts come from the
     * livebox_reboot group while next step and question reuse the no_stb texts of
     * displayCheckSTBTimeView.
     */
    @Override
    public void displayCheckStbTimeAfterLiveboxRebootView() {
        AbstractStepFragment fragment = new UserQuestionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fragmentLayoutId", R.layout.diagnosis_user_question_fragment);
        bundle.putInt("fragmentStatusTitleId", R.string.diagnosis_tv_check_stbtime_no_stb_livebox_reboot__message__title);
        bundle.putInt("fragmentStatusSubtitleId", R.string.diagnosis_tv_check_stbtime_no_stb_livebox_reboot__message__subtitle);
        bundle.putInt("fragmentStatusContentId", R.string.diagnosis_tv_check_stbtime_no_stb_livebox_reboot_status_content);
        bundle.putInt("fragmentNextStepTitleId", R.string.diagnosis_tv_check_stbtime_no_stb_next_step_title);
        bundle.putInt("fragmentNextStepContentId", R.string.diagnosis_tv_check_stbtime_no_stb_next_step_content);
        bundle.putInt("fragmentQuestionContentId", R.string.diagnosis_tv_check_stbtime_no_stb_question);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Asks for confirmation before stopping the diagnosis while the decoder is off; the caller's
     * action runs only on OK, and cancelling just logs and leaves the diagnosis running.
     */
    @Override
    public void displayDiagnosisConfirmStopWithDecoderOffPopup(final Runnable popupConfirmAction) {
        StopDiagnosisWithDecoderOffConfirmationDialog dialog = new StopDiagnosisWithDecoderOffConfirmationDialog();
        dialog.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener() {
            @Override
            public void onOk() {
                // The stop action is the caller's Runnable, run when the user confirms.
                popupConfirmAction.run();
            }

            @Override
            public void onCancel() {
                Logger.i(LOG_TAG, "The user didn't want to stop the diagnosis");
            }
        });
        // Shown through the support fragment manager under a class-name tag.
        dialog.show(getSupportFragmentManager(), DiagnosisStoppedDialog.class.getName());
    }

    /**
     * Picks the DELC result screen: when the modeTD constant is true, a UserInfoTDFragment is
     * shown through processDisplayDELCResultView; otherwise the inherited screen is used.
     */
    @Override
    public void displayDELCResultView() {
        // Both null checks come before the last test because the constant is a boxed Boolean:
        // unboxing a null would throw, so a missing center or missing constant falls back to the
        // inherited screen; for example a constant of false also falls back.
        if (erableCenter != null
                && erableCenter.getBooleanConstant("modeTD") != null
                && erableCenter.getBooleanConstant("modeTD")) {
            processDisplayDELCResultView(new UserInfoTDFragment());
        } else {
            super.displayDELCResultView();
        }
    }

    /**
     * Reports the end of a diagnosis: first the tracking page for resolved or unresolved, then a
     * push stat carrying the page prefix and return code.
     */
    @Override
    public void notifyDiagSuccess(String pushPagePrefix, String diagnosisReturnCode) {
        // equals is called on the return code, so it must not be null; for example PANNE_RESOLUE,
        // SERVICE_NON_SOUSCRIT or PANNE_RESOLUTION_INCERTAINE track the resolved page, and any
        // other code tracks the unresolved one.
        if (diagnosisReturnCode.equals("PANNE_RESOLUE") || diagnosisReturnCode.equals("SERVICE_NON_SOUSCRIT") || diagnosisReturnCode.equals("PANNE_RESOLUTION_INCERTAINE")) {
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_RESOLU);
        } else {
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_NONRESOLU);
        }
        // The DELC statistics from the inherited DELC sequencer are attached only when that
        // diagnosis was started; otherwise the stat is pushed with the four plain values.
        if(getDiagnosisSequencer().hasDELCDiagnosisBeenStarted()) {
            mPushStatsManager.pushStat("TV", getSymptomPushStatIdentifierName(), pushPagePrefix, diagnosisReturnCode, mDELCSequencer.getDELCStats());
        } else {
            mPushStatsManager.pushStat("TV", getSymptomPushStatIdentifierName(), pushPagePrefix, diagnosisReturnCode);
        }
    }

    /**
     * Records the event where the user confirms the problem is solved.
     */
    @Override
    public void notifyUserSetsProblemSolved() {
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_CONFIRMER);
    }

    /**
     * Records the event where the user says the problem is not solved.
     */
    @Override
    public void notifyUserSetsProblemNotSolved() {
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_INFIRMER);
    }
}
