/*
 * Base for first-install steps, narrowing the GUI controller to
 * IFirstInstallDiagnosisGuiController. setDiagnosisGuiController stores the controller only when
 * it implements that interface; otherwise it logs a warning and keeps the previous value, null if
 * none was stored, so getGuiController may return null. Both methods are final, so subclasses keep
 * this narrowing.
 */
package com.orange.grd.diagnosis.firstInstall;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.tools.logger.Logger;

public class AbstractFirstInstallDiagnosisStep extends AbstractDiagnosisStep {

    /**
     * Associated UI controller.
     */
    private IFirstInstallDiagnosisGuiController mGuiController;

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
        // A null argument fails instanceof and reaches the else branch, where getClass() throws
        // NullPointerException.
        if (guiController instanceof IFirstInstallDiagnosisGuiController) {
            mGuiController = (IFirstInstallDiagnosisGuiController) guiController;
        } else {
            Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected 'IFirstInstallDiagnosisGuiController' class but " + guiController.getClass().getSimpleName());
        }
    }

    /**
     * Return the UI controller if set.
     *
     * @return the UI controller
     */
    @Override
    public final IFirstInstallDiagnosisGuiController getGuiController() {
        return mGuiController;
    }
}
