/*
 * Shows the sync failure screen in first install and offers only ways out. Home stops the
 * diagnosis and relaunches startup. Back stops it and exits the app, returning true to consume the
 * key.
 */
package com.orange.grd.diagnosis.firstInstall;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

public final class SynchroKOStep extends AbstractFirstInstallDiagnosisStep {

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("FI_04");
        getGuiController().displaySynchroKOView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();
        // Home is shown again after every parent refresh.
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME, true);
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }

    /**
     * Returns false, so the step does not count as a local diagnosis step.
     */
    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier identifier, Bundle extras) {
        super.onButtonClicked(identifier, extras);
        if(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME.equals(identifier)) {
            getDiagnosisSequencer().stopDiagnosis();
            getGuiController().reLaunchStartup(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The parent's result is ignored; this step always consumes Back.
        super.onBackPressed();
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }
}
