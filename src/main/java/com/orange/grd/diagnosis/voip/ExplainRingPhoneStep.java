/*
 * VoIP diagnosis screen DV_04, which explains that the phone will be rung. start uses a
 * reboot-specific title when the sequencer says the Livebox has rebooted, and shows Quit and
 * Continue. Continue moves to RingPhoneStep, while Quit stops the diagnosis and exits.
 */
package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagnosisMessage;

public final class ExplainRingPhoneStep extends AbstractVoIpDiagnosisStep {

  /**
   * {@inheritDoc}
   */
  @Override
  public void initialise() {
    super.initialise();
    setScreenRef("DV_04");
    getGuiController().displayExplainRingPhoneView();
  }

  @Override
  public void start() {
    super.start();

    // The default title, replaced only when a reboot has already happened in this diagnosis.
    DiagnosisMessage explainText = DiagnosisMessage.DIAG_VOIP_EXPLAIN_PHONE_RINGING_TITLE;
    if (getDiagnosisSequencer().hasLiveboxRebooted()) {
      explainText = DiagnosisMessage.DIAG_VOIP_EXPLAIN_PHONE_RINGING_REBOOT_TITLE;
    }
    getGuiController().setTitle(explainText);
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle actionParameters) {
    super.onButtonClicked(buttonId, actionParameters);
    // Help and other buttons fall through to default and do nothing beyond the superclass
    // handling.
    switch (buttonId) {
      case BUTTON_ID_QUIT:
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        break;
      case BUTTON_ID_CONTINUE:
        moveToRingPhoneStep();
        break;
      default:
        break;
    }
  }

  private void moveToRingPhoneStep() {
    getDiagnosisSequencer().moveToNextStep(this, RingPhoneStep.class);
  }
}
