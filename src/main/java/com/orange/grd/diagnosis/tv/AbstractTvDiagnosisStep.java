/*
 * Base for the TV diagnosis steps. It narrows the generic GUI controller to
 * ITvDiagnosisGuiController, so subclasses can call TV-specific display and notify methods through
 * getGuiController without casting. Both overrides are final, so every TV step stores and returns
 * its controller in exactly this way.
 */
package com.orange.grd.diagnosis.tv;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.tools.logger.Logger;

/**
 * Abstract class for all TV diagnosis steps
 */
public abstract class AbstractTvDiagnosisStep extends AbstractDiagnosisStep {

    private ITvDiagnosisGuiController mGuiController;

    // --------------------------------------------------------------------------
    // INTERFACE METHODS FOR IDiagnosisController
    // --------------------------------------------------------------------------
    @Override
    public final void setDiagnosisGuiController(IDiagnosisGuiController pController) {
        // A controller of any other type is logged and ignored, so the field keeps its previous
        // value (null if never set) and subclass calls through getGuiController use that value.
        if (pController instanceof ITvDiagnosisGuiController) {
            mGuiController = (ITvDiagnosisGuiController) pController;
        } else {
            Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected 'ITvDiagnosisGuiController' class but " + pController.getClass()
                    .getSimpleName());
        }
    }

    @Override
    public final ITvDiagnosisGuiController getGuiController() {
        return mGuiController;
    }
}
