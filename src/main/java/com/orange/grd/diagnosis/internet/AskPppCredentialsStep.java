/*
 * Asks for PPP credentials during the internet diagnosis. The screen reference depends on whether
 * the sequencer reports a box reboot. The view shows a warning when the injected DELCSequencer's
 * last result asked for local credentials. Continue passes the button extras to the inherited
 * setPppCredentials, Quit stops and exits, and Help opens the credential FAQ topic. The
 * moveToWaitForPppStatusConnectedStep hook schedules WaitForPppStatusConnectedStep after seven
 * seconds.
 */
package com.orange.grd.diagnosis.internet;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractAskPppCredentialsStep;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public final class AskPppCredentialsStep extends AbstractAskPppCredentialsStep {

    private static final String SET_PPP_CREDENTIALS_HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.D_12B_HELP_ID);

    @Inject
    DELCSequencer mDELCSequencer;

    /**
     * Internet-typed controller. It stays null until a controller of that type is given, and it is
     * left unchanged when another type arrives, since only a warning is logged then.
     */
    private IInternetAccessDiagnosisGuiController mGuiController;

    @Override
    public final void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
        if (guiController instanceof IInternetAccessDiagnosisGuiController) {
            mGuiController = (IInternetAccessDiagnosisGuiController) guiController;
        } else {
            Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected" +
                    " 'IInternetAccessDiagnosisGuiController' class but " +
                    guiController.getClass().getSimpleName());
        }
    }

    @Override
    public final IInternetAccessDiagnosisGuiController getGuiController() {
        return mGuiController;
    }

    @Override
    public void initialise() {
        super.initialise();
        // D_12e is used after the box has rebooted, D_12b otherwise.
        if (getDiagnosisSequencer().hasLiveboxRebooted()) {
            setScreenRef("D_12e");

        } else {
            setScreenRef("D_12b");
        }
        // True only when result params exist and their resolution mode code equals
        // DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS. The null check makes a missing result give false,
        // so the view shows no warning instead of throwing.
        boolean isCallBackBecauseCredentialsAreNotOk = (mDELCSequencer.getResultParams() != null &&
                DELCSequencer.DELCResolution.DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS.equals(mDELCSequencer.getResultParams().getResolutionModeCode()));
        getGuiController().displayAskPppCredentialsView(isCallBackBecauseCredentialsAreNotOk);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle extras) {
        // The parent handles the click first; buttons other than Quit, Continue and Help do
        // nothing here.
        super.onButtonClicked(buttonId, extras);
        switch (buttonId) {
            case BUTTON_ID_QUIT:
                getDiagnosisSequencer().stopDiagnosis();
                getGuiController().exit();
                break;
            case BUTTON_ID_CONTINUE:
                // Hands this click's extras bundle to the inherited setPppCredentials.
                setPppCredentials(extras);
                break;
            case BUTTON_ID_HELP:
                showSetPPPCredentialsHelp();
                break;
            default:
                break;
        }
    }

    @Override
    public void moveToWaitForPppStatusConnectedStep() {
        // 7 * 1000 ms, so the sequencer moves on after 7 s. Continue is disabled at once, so it
        // cannot be clicked again during that wait.
        getDiagnosisSequencer().waitAndMoveToNextStep(this, WaitForPppStatusConnectedStep.class, 7 * 1000);
        getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, false);
    }
}
