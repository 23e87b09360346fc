package com.orange.grd.diagnosis.internet;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * INTERNET diagnosis failure step.
 *
 * When the End PreDiag has not been performed yet and a data connection is available, the workflow moves to
 * {@link EndFailureNetworkTestsInvitationStep}. Otherwise it moves to {@link SelfCareInvitationStep}.
 */
public final class InternetEndFailureStep extends AbstractInternetDiagnosisStep {

    /**
     * Log tag.
     */
    private static final String LOG_TAG = InternetEndFailureStep.class.getName() + "(internet)";

    /**
     * Connectivity manager.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivity;

    @Override
    public void initialise() {
        super.initialise();

        // Network tests are chosen only when all three hold: the DELC diagnosis has not started, a
        // SIM card is present, and SI requests are enabled. If any one fails, the step goes to
        // self care.
        if (!getDiagnosisSequencer().hasDELCDiagnosisBeenStarted() && (mConnectivity.hasSimCard() && getDiagnosisSequencer().isSIRequestsEnabled())) {
            ///////////////////////////////////////////////////////////////
            // Start End PreDiag
            ///////////////////////////////////////////////////////////////
            Logger.d(LOG_TAG, "End PreDiag not performed yet and Data connection available : move to Network Tests Invitation Step.");
            // Perform End PreDiag
            getDiagnosisSequencer().moveToNextStep(this, EndFailureNetworkTestsInvitationStep.class);
        } else {
            // Both remaining cases go to SelfCareInvitationStep. This check only picks the log
            // message.
            if (!getDiagnosisSequencer().hasDELCDiagnosisBeenStarted()) {
                Logger.d(LOG_TAG, "End PreDiag not performed but Data connection not available : move to SelfCare Invitation Step.");
            } else {
                Logger.d(LOG_TAG, "End PreDiag already performed : move to SelfCare Invitation Step.");
            }

            getDiagnosisSequencer().moveToNextStep(this, SelfCareInvitationStep.class);
        }
    }
}
