/*
 * Shows the screen for a DELC result that points to a local fix, then routes the user when
 * Continue is pressed. initialise records the screen stat and displays the result view, and
 * refreshGui enables Continue. On Continue, the connectivity manager, the DELCSequencer and the
 * UserIdentityManager choose one of three paths: start the local diagnosis, open the PPP
 * credentials step, or ask the user to switch networks. Quit and back both stop the whole
 * diagnosis and exit the GUI.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.delc.model.DiagnosisErrorStatus;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.networkchange.AskSwitchToLiveboxStep;
import com.orange.grd.diagnosis.common.networkchange.SwitchToLiveboxInvitationStep;
import com.orange.grd.identity.impl.UserIdentityManager;

import javax.inject.Inject;

/**
 * Step where we explain we are going to do a local check appliance diagnosis.
 *
 */

public class DELCLocalDiagnosisResolutionStep extends AbstractDiagnosisStep {

    /**
     * A null getLivebox() sends the user to a network-switch step instead of starting the local
     * checks.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /**
     * Supplies the error status and result params that startLocalDiagnosisStep reads, and receives
     * the screen stat.
     */
    @Inject
    DELCSequencer mDELCSequencer;

    /**
     * When no box is connected, its known-box count picks the switch step that is shown.
     */
    @Inject
    UserIdentityManager mUserIdentityManager;


    @Override
    public void initialise() {
        super.initialise();
        // The screen ref must be set before pushDELCStat, which reads it back through
        // getScreenRef().
        setScreenRef("D_73");
        mDELCSequencer.pushDELCStat(getScreenRef(), null);
        getGuiController().displayDELCResultView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier identifier, Bundle bundle) {
        super.onButtonClicked(identifier, bundle);

        switch (identifier) {

            case BUTTON_ID_CONTINUE:
                if (mConnectivityInstance.getLivebox() != null) {
                    startLocalDiagnosisStep();
                } else {
                    // Example: with no box connected and 0 known boxes, the user goes to
                    // SwitchToLiveboxInvitationStep; with 2 known boxes, to
                    // AskSwitchToLiveboxStep.
                    if (mUserIdentityManager.getKnownLiveboxesCount() == 0) {
                        getDiagnosisSequencer().moveToNextStep(this, SwitchToLiveboxInvitationStep.class);
                    } else {
                        getDiagnosisSequencer().moveToNextStep(this, AskSwitchToLiveboxStep.class);
                    }
                }
                break;
            case BUTTON_ID_QUIT:
                onBackPressed();
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Stops the sequencer's diagnosis before exiting, and returns true so the back event
        // counts as handled.
        super.onBackPressed();
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }

    private void startLocalDiagnosisStep() {
        // Any DELC error falls back to the local diagnosis, whatever the result says, so
        // getResultParams is read only on NO_ERROR.
        if (mDELCSequencer.getError() != DiagnosisErrorStatus.NO_ERROR) {
            // We have an error, prefer to launch a local diagnosis
            getDiagnosisSequencer().startLocalDiagnosis();
        }
        else {
            // Only two mode codes lead anywhere; any other code leaves this step on screen with no
            // transition.
            switch (mDELCSequencer.getResultParams().getResolutionModeCode()) {
                case DELC_RESOLUTION_LOCAL_DIAGNOSIS:
                    getDiagnosisSequencer().startLocalDiagnosis();
                    break;
                case DELC_RESOLUTION_LOCAL_ASK_CREDENTIALS:
                    // User has to fill its credentials in the PPP step of the internet diagnosis
                    getGuiController().switchToInternetDiagnosisActivityAndPPPStep();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }

}
