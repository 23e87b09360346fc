/*
 * VoIP diagnosis screen DV_02, which asks the user to allow a Livebox reboot. initialise picks the
 * view variant from whether the sequencer reports that the phone already rang, and start shows the
 * Continue and Quit buttons. Clicks show help, hand over to RebootLiveboxStep through the
 * sequencer, or stop the diagnosis and exit.
 */
package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.DiagFaqIds;
import com.orange.grd.diagnosis.common.RebootLiveboxStep;

public final class AllowRebootStep extends AbstractVoIpDiagnosisStep {

  /**
   * Resolved once, when the class is initialised, and reused for every help request.
   */
  private static final String HELP_TOPIC_ID = DiagFaqIds.getFaqId(DiagFaqIds.FaqId.DV_02_HELP_ID);

  /**
   * {@inheritDoc}
   */
  @Override
  public void initialise() {
    super.initialise();
    setScreenRef("DV_02");
    // The flag is read when the step is initialised, so its value at that moment decides which
    // view is shown.
    if (getDiagnosisSequencer().hasPhoneRang()) {
      getGuiController().displayAllowRebootAfterRingingLiveboxView();
    } else {
      getGuiController().displayAllowRebootLiveboxView();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void start() {
    super.start();
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_CONTINUE, true);
    getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_QUIT, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle actionParameters) {
    super.onButtonClicked(buttonId, actionParameters);
    // Buttons not listed here get only the superclass handling.
    switch (buttonId) {
      case BUTTON_ID_HELP:
        showHelp();
        break;
      case BUTTON_ID_CONTINUE:
        moveToRebootLiveboxStep();
        break;
      case BUTTON_ID_QUIT:
        getDiagnosisSequencer().stopDiagnosis();
        getGuiController().exit();
        break;
      default:
        break;
    }
  }

  private void moveToRebootLiveboxStep() {
    getDiagnosisSequencer().moveToNextStep(this, RebootLiveboxStep.class);
  }

  private void showHelp() {
    getGuiController().displayHelpView(HELP_TOPIC_ID, true);
  }
}
