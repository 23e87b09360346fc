/*
 * Final failure screen of the Internet diagnosis, offering to contact self care. initialise sets
 * the base screen reference and shows the invitation view. start then picks the first failure
 * cause in this order: wrong Livebox after reconnection, WAN link down, PPP session not connected,
 * no Internet access. It appends a letter to the screen reference, reports it and fills the popup
 * title and message. Yes moves to SelfCareContactStep; No and Back stop the diagnosis and exit.
 */
package com.orange.grd.diagnosis.internet;

import android.os.Bundle;
import android.text.TextUtils;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.SelfCareContactStep;
import com.orange.liveboxmanager.business.datamodel.LiveboxPppSessionStatus;
import com.orange.liveboxmanager.business.datamodel.LiveboxWanLinkStatus;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Diagnosis failure step inviting the user to contact self care.
 *
 */
public final class SelfCareInvitationStep extends AbstractInternetDiagnosisStep {

    /**
     * Connectivity manager.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    /**
     * Screen reference.
     */
    private String mScreenRef = "D_13";

    @Override
    public void initialise() {
        super.initialise();

        // The reference is set here, before start may append a cause letter to it.
        setScreenRef(mScreenRef);
        getGuiController().displaySelfCareInvitationView();
    }

    @Override
    public void start() {
        super.start();

        LiveboxWanLinkStatus wanStatus = getDiagnosisSequencer().getWanLinkStatus();
        LiveboxPppSessionStatus pppStatus = getDiagnosisSequencer().getPppSessionStatus();
        String initialBSSID = getDiagnosisSequencer().getInitialBSSID();
        DiagnosisMessage popupTitle = null;
        DiagnosisMessage popupMessage = null;

        // A null or empty initial BSSID counts as the same Livebox, so the reconnection check
        // applies only when an initial BSSID was recorded.
        boolean isSameLiveboxAfterReconnetion = TextUtils.isEmpty(initialBSSID) || mConnectivity.isCurrentLivebox(initialBSSID);

        if (!isSameLiveboxAfterReconnetion) {
            // Diagnosis failed: did not reconnect to the same Livebox after end of the recovery/Diag process
            Logger.d(getLogTag(), "Not reconnected to diagnosed Livebox");
            // Appending to the field turns D_13 into D_13g; the failed Internet access branch uses
            // the same suffix.
            mScreenRef += "g";

            // Each failure branch reports its outcome through notifyDiagSuccess, with the current
            // screen reference and the PANNE_NON_RESOLUE label.
            getGuiController().notifyDiagSuccess(mScreenRef, "PANNE_NON_RESOLUE");
            popupTitle = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_WIFI_RECONNECT_TITLE;
            popupMessage = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_WIFI_RECONNECT_KO;
        } else if (null != wanStatus && !LiveboxWanLinkStatus.UP.equals(wanStatus)) {
            // Diagnosis failed: WAN link KO
            Logger.d(getLogTag(), "WAN link status is down");
            // This branch needs a non-null status, so a null WAN status is not treated as down and
            // the checks go on to the PPP session.
            mScreenRef += "f";

            getGuiController().notifyDiagSuccess(mScreenRef, "PANNE_NON_RESOLUE");
            popupTitle = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_DEFAULT_TITLE;
            popupMessage = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_WAN_KO;
        } else if (null != pppStatus && !LiveboxPppSessionStatus.CONNECTED.equals(pppStatus)) {
            // Diagnosis failed: PPP session is not connected
            Logger.d(getLogTag(), "PPP session status is not connected");
            // As with the WAN check, a null PPP status skips this branch and leaves the decision
            // to the Internet access test.
            mScreenRef += "c";

            getGuiController().notifyDiagSuccess(mScreenRef, "PANNE_NON_RESOLUE");
            popupTitle = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_DEFAULT_TITLE;
            popupMessage = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_PPP_KO;
        } else if (!getDiagnosisSequencer().isInternetAccessAvailable()) {
            // Diagnosis failed: internet access is not available
            Logger.w(getLogTag(), "End to end Internet access test failed");
            mScreenRef += "g";

            getGuiController().notifyDiagSuccess(mScreenRef, "PANNE_NON_RESOLUE");
            popupTitle = DiagnosisMessage.DIAG_INTERNET_DEFAULT_TITLE;
            popupMessage = DiagnosisMessage.DIAG_INTERNET_END_FAILURE_DEVICE_INTERNET_ACCESS_TEST_KO;
        } else {
            // Internet access is available
            Logger.w(getLogTag(), "Internet access is not available");
        }

        // When every check passes, no branch runs: the screen reference stays D_13, and the title
        // and message are passed as null.
        getGuiController().updateScreenRef(mScreenRef);
        getGuiController().setTitle(popupTitle);
        getGuiController().showMessage(popupMessage);
        // Both buttons are shown whichever branch ran; onButtonClicked handles them.
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier id, Bundle params) {
        super.onButtonClicked(id, params);

        switch (id) {
            case BUTTON_ID_YES:
                moveToSelfCareContactStep();
                break;

            case BUTTON_ID_NO:
                // Declining ends the diagnosis entirely instead of going back to an earlier step.
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;

            default:
                Logger.e(getLogTag(), "Unexpected button pressed... doing nothing");
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();

        // Back is consumed by returning true, and it ends the diagnosis just as the No button
        // does.
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();

        return true;
    }

    /**
     * Move to {@link SelfCareContactStep} step.
     *
     */
    private void moveToSelfCareContactStep() {
        getDiagnosisSequencer().moveToNextStep(this, SelfCareContactStep.class);
    }
}
