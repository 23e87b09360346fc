/*
 * Drives the screens of the Wi-Fi diagnosis. The diagnosis sequencer calls back into these display
 * methods. Each one builds a single step fragment, fills its arguments with string or layout
 * resource ids under fixed keys, and hands it to showFragment. startDiagnosis resets the
 * push-stats session id and enables SI requests before it starts the Wi-Fi sequence, so the stats
 * of one run share one session. The end-of-run failure views also add the home-as-up control.
 * notifyDiagSuccess reports the outcome both to page tracking and to push stats, and attaches DELC
 * stats only when that diagnosis was started.
 */
package com.orange.mylivebox.fr.gui.diagnosis

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.inputmethod.InputMethodManager

import com.orange.grd.diagnosis.internet.IInternetAccessDiagnosisGuiController
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.diagnosis.common.EndFailureFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.TaskInProgressFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.UserActionFragment
import com.orange.mylivebox.fr.gui.diagnosis.common.UserInfoFragment
import com.orange.mylivebox.fr.gui.diagnosis.internet.EndSuccessFragment
import com.orange.mylivebox.fr.gui.diagnosis.internet.SelectLiveboxFragment
import com.orange.mylivebox.fr.gui.diagnosis.internet.SetPppCredentialsFragment
import com.orange.mylivebox.fr.process.tracking.TrackingPage

class WifiDiagnosisActivity : AbstractDiagnosisActivity(), IInternetAccessDiagnosisGuiController {

    override fun startDiagnosis() {
        mPushStatsManager.resetSessionId()
        diagnosisSequencer.setSIRequestsEnabled(true)
        diagnosisSequencer.startWifiDiagnosis()
    }

    public override fun displayStartView() {
        val fragment = TaskInProgressFragment()
        // Arguments are written only if the fragment already carries a bundle. When
        // fragment.arguments is null, every key is skipped and the fragment ends up with no
        // arguments.
        val arguments = fragment.arguments
        arguments?.let {
            it.putBoolean("showLastTestOnly", false)
            it.putInt("fragmentTitleId", R.string.diag_common__default_title__label)
            it.putInt("fragmentSubtitleId", R.string.diag_common__operation_in_progress__label)
        }
        fragment.arguments = arguments
        showFragment(fragment)
    }

    public override fun displaySelectLiveboxView() {
        val fragment = SelectLiveboxFragment()
        showFragment(fragment)
    }

    /**
     * The downloaded bitmap, which may be null, is stored as a Parcelable under displayedImage. As
     * in the other views, it is dropped if the fragment has no arguments bundle.
     */
    public override fun displayEndSuccessView(downloadedBitmap: Bitmap?) {
        val fragment = EndSuccessFragment()
        fragment.arguments?.let {
            it.putParcelable("displayedImage", downloadedBitmap)
        }
        showFragment(fragment)
    }

    /**
     * Ends on a failure screen inviting self-care, then adds the home-as-up control through the
     * UI-thread helper.
     */
    override fun displaySelfCareInvitationView() {
        val fragment = EndFailureFragment()
        fragment.arguments?.let {
            it.putInt("feedbackContent1Id", R.string.diagnosis_fragment_end_failure_feedback_action)
            it.putInt("feedbackContent2Id", R.string.diagnosis_fragment_end_failure_feedback_action_2)
        }
        showFragment(fragment)
        addHomeAsUpOnUiThread()
    }

    /**
     * Connecting to the Livebox reuses the generic in-progress screen, with the same title and
     * subtitle as the start view.
     */
    public override fun displayConnectToLiveboxView() {
        displayStartView()
    }

    public override fun displayAllowRebootLiveboxView() {
        val fragment = UserInfoFragment()
        val arguments = fragment.arguments
        arguments?.let {
            // The title and content pair depends on the sequencer's WAN link status, read at the
            // moment the view is built. Any status other than UP, including null, takes the cables
            // branch.
            if (LiveboxWanLinkStatus.UP == diagnosisSequencer.wanLinkStatus) {
                // WAN link is UP: suggest running tests
                it.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_no_connection_allow_reboot_tests_title)
                it.putInt("fragmentStatusContentId", R.string.diagnosis_fragment_no_connection_allow_reboot_tests_content)
            } else {
                // WAN link is not UP: suggest checking the cables
                it.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_no_connection_allow_reboot_cables_title)
                it.putInt("fragmentStatusContentId", R.string.diagnosis_fragment_no_connection_allow_reboot_cables_content)
            }
            // The subtitle and the next-step texts are the same in both branches.
            it.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_no_connection_allow_reboot_subtitle)
            it.putInt("fragmentNextStepHeaderId", R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_header)
            it.putInt("fragmentNextStepTitleId", R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_title)
            it.putInt("fragmentNextStepSubtitleId", R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_subtitle)
            it.putInt("fragmentNextStepLinkId", R.string.diagnosis_fragment_no_connection_allow_reboot_next_step_link)
        }
        fragment.arguments = arguments
        showFragment(fragment)
    }

    public override fun displayWaitForWanLinkUpView() {
        val fragment = TaskInProgressFragment()
        val arguments = fragment.arguments
        arguments?.let {
            it.putInt("fragmentTitleId", R.string.diagnosis_fragment_no_connection_wait_wan_title)
            it.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_no_connection_wait_wan_subtitle)
        }
        fragment.arguments = arguments
        showFragment(fragment)
    }

    public override fun notifyDiagSuccess(page: String, endType: String) {
        // Only these two end types are tracked as resolved. Every other value, including
        // unexpected ones, is tracked as not resolved.
        if (endType == "PANNE_RESOLUE" || endType == "PANNE_RESOLUTION_INCERTAINE") {
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_RESOLU)
        } else {
            mTrackingManager.track(TrackingPage.ASSISTANCE_REPARER_NONRESOLU)
        }
        // When the DELC diagnosis has been started, its collected stats go along as an extra
        // argument. Otherwise the shorter overload sends the same four fields.
        if (diagnosisSequencer.hasDELCDiagnosisBeenStarted()) {
            mPushStatsManager.pushStat(
                "INTERNET",
                getSymptomPushStatIdentifierName(),
                page,
                endType,
                mDELCSequencer.delcStats
            )
        } else {
            mPushStatsManager.pushStat("INTERNET", getSymptomPushStatIdentifierName(), page, endType)
        }
    }

    public override fun displayWaitForPppStatusConnectedView() {
        // Hides the soft keyboard attached to the focused view before the waiting screen is shown.
        // Nothing is hidden when no view has focus.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val focusedView = currentFocus
        if (focusedView != null && imm != null) {
            imm.hideSoftInputFromWindow(focusedView.applicationWindowToken, 0)
        }
        val fragment = TaskInProgressFragment()
        val arguments = fragment.arguments
        arguments?.let {
            it.putInt("fragmentTitleId", R.string.diagnosis_fragment_no_connection_wait_ppp_title)
            it.putInt("fragmentSubtitleId", R.string.diagnosis_fragment_no_connection_wait_ppp_subtitle)
        }
        fragment.arguments = arguments
        showFragment(fragment)
    }

    public override fun displayCheckYourCablesView() {
        val fragment = UserActionFragment()
        // Unlike most views here, this one always gets a fresh Bundle that replaces whatever
        // arguments the fragment had, so the layout id and all texts are always set.
        fragment.arguments = Bundle().also {
            it.putInt("fragmentLayoutId", R.layout.diagnosis_user_action_default_fragment)
            it.putInt("fragmentStatusTitleId", R.string.diagnosis_fragment_no_connection_check_cables_status_title)
            it.putInt("fragmentStatusSubtitleId", R.string.diagnosis_fragment_no_connection_check_cables_status_subtitle)
            it.putInt("fragmentStatusContentId", R.string.diagnosis_fragment_no_connection_check_cables_status_content)
            it.putInt("fragmentNextStepTitleId", R.string.diagnosis_fragment_no_connection_check_cables_next_step_title)
            it.putInt("fragmentNextStepContentId", R.string.diagnosis_fragment_no_connection_check_cables_next_step_content)
        }
        showFragment(fragment)
    }

    public override fun displayAskPppCredentialsView(hideView: Boolean) {
        val fragment = SetPppCredentialsFragment()
        // Falls back to a new Bundle so the hide-header flag is set even when the fragment has no
        // arguments yet.
        val bundle = fragment.arguments ?: Bundle()
        bundle.putBoolean("com.orange.diagnosis.hideHeader", hideView)
        fragment.arguments = bundle
        showFragment(fragment)
    }

    /**
     * Shows the same failure screen as the self-care invitation, but with the prediag feedback
     * texts, and then adds the home-as-up control.
     */
    public override fun displayEndFailureNetworkTestsInvitationView() {
        val fragment = EndFailureFragment()
        fragment.arguments?.let {
            it.putInt("feedbackContent1Id", R.string.diagnosis_fragment_end_failure_feedback_prediag_action)
            it.putInt("feedbackContent2Id", R.string.diagnosis_fragment_end_failure_feedback_prediag_action_2)
        }
        showFragment(fragment)
        addHomeAsUpOnUiThread()
    }

}
