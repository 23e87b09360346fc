package com.orange.grd.diagnosis.internet;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.tools.logger.Logger;

/**
 * Replace the default diagnosis GUI controller by an internet access gui controller in order to
 * have a more practical API in the diagnosis steps. This avoid casting in the derived steps.
 */
public abstract class AbstractInternetDiagnosisStep extends AbstractDiagnosisStep {
    /**
     * Stays at its previous value, null if never set, when a controller of another type is passed
     * in.
     */
    private IInternetAccessDiagnosisGuiController mGuiController;

    @Override
    public void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
        // A null controller fails this check and then throws NullPointerException in the log call
        // below.
        if (guiController instanceof IInternetAccessDiagnosisGuiController) {
            mGuiController = (IInternetAccessDiagnosisGuiController) guiController;
        } else {
            Logger.w(getLogTag(),
                    "The provided diagnosis controller doesn't have the expected 'IInternetAccessDiagnosisGuiController' class but " + guiController.getClass().getSimpleName());
        }
    }

    @Override
    public IInternetAccessDiagnosisGuiController getGuiController() {
        return mGuiController;
    }
}
