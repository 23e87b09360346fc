/*
 * Shows the DELC go-home screen. initialise records a DELC stat with this screen reference and
 * displays the go-home view, and each refresh shows the Home button. Home and Back both stop the
 * diagnosis sequencer and then exit the GUI, so this step ends the diagnosis and has no next step.
 */
package com.orange.grd.diagnosis.common.dream;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener.ButtonIdentifier;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;

import javax.inject.Inject;

public final class DELCGoHomeStep extends AbstractDiagnosisStep {
    @Inject
    DELCSequencer mDELCSequencer;

    @Override
    public void initialise() {
        super.initialise();

        setScreenRef("D_77");

        mDELCSequencer.pushDELCStat(getScreenRef(), null);

        getGuiController().displayDELCGoHomeView();
    }

    @Override
    public void refreshGui() {
        super.refreshGui();

        // Home is the only button this step re-shows on refresh.
        getGuiController().showButton(ButtonIdentifier.BUTTON_ID_HOME, true);
    }

    @Override
    public void onButtonClicked(ButtonIdentifier buttonIdentifier, Bundle args) {
        super.onButtonClicked(buttonIdentifier, args);

        if (ButtonIdentifier.BUTTON_ID_HOME.equals(buttonIdentifier)) {

            // The sequencer is stopped before the GUI exits.
            getDiagnosisSequencer().stopDiagnosis();

            getGuiController().exit();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back has the same effect as Home, and the method returns true whatever the superclass
        // returned.
        super.onBackPressed();

        getDiagnosisSequencer().stopDiagnosis();

        getGuiController().exit();

        return true;
    }

    @Override
    public final boolean allowBackgroundSwitch() {
        return true;
    }

    @Override
    public final boolean isLocalDiagnosisStep() {
        return false;
    }
}
