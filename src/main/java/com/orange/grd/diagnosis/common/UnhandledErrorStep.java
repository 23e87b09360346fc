/*
 * Error screen that ends a diagnosis. initialise reports a statistic for the current screen
 * reference and shows the error view, and start reveals the home button. Home or back stops the
 * diagnosis and closes the GUI.
 */
package com.orange.grd.diagnosis.common;

import android.os.Bundle;

import com.orange.delc.impl.DELCSequencer;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;

import javax.inject.Inject;

/**
 * If no error handling was done, user is displayed this error step, with a message indicating an unexpected error
 * has occurred.
 *
 */
public final class UnhandledErrorStep extends AbstractDiagnosisStep {

    @Inject
    DELCSequencer mDELCSequencer;

    @Override
    public void initialise() {
        super.initialise();
        // No setScreenRef call comes before this, so the value pushed is whichever screen
        // reference the base step already holds; the second argument is null.
        mDELCSequencer.pushDELCStat(getScreenRef(), null);
        getGuiController().displayUnhandledErrorView();
    }

    @Override
    public void start() {
        super.start();
        getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME, true);
    }

    @Override
    public void onButtonClicked(final IDiagnosisGuiListener.ButtonIdentifier id, Bundle argument) {
        super.onButtonClicked(id, argument);
        // The constant comes first in this equals test, so a null id, like any other button, is
        // ignored.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_HOME.equals(id)) {
            getDiagnosisSequencer().stopDiagnosis();
            getGuiController().exit();
        }
    }

    @Override
    public boolean onBackPressed() {
        super.onBackPressed();
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        return true;
    }
}
