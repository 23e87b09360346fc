/*
 * Base for VoIP diagnosis steps that narrows the GUI controller to IVoIpDiagnosisGuiController.
 * setDiagnosisGuiController keeps the controller only when it has that type; otherwise it logs a
 * warning and leaves the field unchanged. getGuiController returns the kept value, or null if none
 * was accepted.
 */
package com.orange.grd.diagnosis.voip;

import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.tools.logger.Logger;

public abstract class AbstractVoIpDiagnosisStep extends AbstractDiagnosisStep {

  private IVoIpDiagnosisGuiController mGuiController;

  @Override
  public final void setDiagnosisGuiController(IDiagnosisGuiController guiController) {
    if (guiController instanceof IVoIpDiagnosisGuiController) {
      mGuiController = (IVoIpDiagnosisGuiController) guiController;
    } else {
      Logger.w(getLogTag(), "The provided diagnosis controller doesn't have the expected 'IVoIpDiagnosisGuiController' class but "
          + guiController.getClass().getSimpleName());
    }
  }

  @Override
  public final IVoIpDiagnosisGuiController getGuiController() {
    return mGuiController;
  }
}
