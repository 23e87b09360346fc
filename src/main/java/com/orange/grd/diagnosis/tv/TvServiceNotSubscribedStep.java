/*
 * Shows the screen reached when the TV service is reported as not subscribed. initialise displays
 * the view and reports screen DT_01, and start offers a single HOME button. Both HOME and back
 * stop the diagnosis and then exit.
 */
package com.orange.grd.diagnosis.tv;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;

public final class TvServiceNotSubscribedStep extends AbstractTvDiagnosisStep {

    @Override
    public void initialise() {
        super.initialise();
        setScreenRef("DT_01");

        getGuiController().displayTvServiceNotSubscribedView();
        getGuiController().notifyDiagSuccess("DT_01", "SERVICE_NON_SOUSCRIT");
    }

    @Override
    public void start() {
        super.start();

        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME, true);
    }

    @Override
    public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle params) {
        super.onButtonClicked(buttonIdentifier, params);

        // Any other button gets only the superclass handling.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME.equals(buttonIdentifier)) {
            // finish the diagnosis
            getDiagnosisSequencer().stopDiagnosis();
            getGuiController().exit();
        }
    }

    @Override
    public boolean onBackPressed() {

        super.onBackPressed();

        // This is the same stop-then-exit order as the HOME button, and true is always returned.
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();

        return true;
    }
}
