package com.orange.grd.diagnosis.tv;

import com.orange.grd.diagnosis.IDiagnosisGuiController;

/**
 * GUI operations for the TV diagnosis steps. Each display method matches the screen reference its
 * step sets just before calling it, for example DT_05a, DT_05b, and DT_06a or DT_06b. Steps call
 * notifyDiagSuccess while initialising an end screen, and call the two notifyUserSets methods only
 * from the YES or NO answer that follows.
 */
public interface ITvDiagnosisGuiController extends IDiagnosisGuiController {

  /**
   * @brief Displays the message 'Ask if the user wants to start the STB'
   */
  void displayAskStartStbView();

  /**
   * @brief Displays the screen waiting for the STB
   */
  void displayWaitForSTBView();

  /**
   * @brief Displays screen 'DT_03b'
   */
  void displaySTBIsBackView();

  /**
   * @brief Displays the screen asking to check the cables to the Livebox
   */
  void displayCheckCablesToLiveboxView();

  /**
   * @brief Displays screen 'DT_05b'
   */
  void displayCheckSTBTimeView();

  /**
   * @brief Displays screen 'DT_05a'
   */
  void displayCheckStbTimeAfterLiveboxRebootView();

  /**
   * @brief Displays screen 'DT_06a' or 'DT_06b'
   */
  void displayCheckCablesToTNTOrSatelliteView();

  /**
   * @brief Displays screen 'DT_06_SAT'
   */
  void displayCheckCablesToSatelliteAntennaView();

  /**
   * @brief Displays the screen asking to shut down the STB
   */
  void displayAskShutdownSTBView();

  /**
   * @brief Display a popup asking the user to confirm that he turned off the STB
   * @param onPopupDismissListener listener for the popup dismissal
   */
  void displayDiagnosisConfirmStopWithDecoderOffPopup(Runnable onPopupDismissListener);

  /**
   * @brief Displays the alternate screen asking to shut down the STB
   */
  void displayAlternateAskShutdownSTBView();

  /**
   * @brief Displays screen 'DT_07b'
   */
  void displayLiveplugsCheckedView();

  /**
   * @brief Displays the screen shown once the cables to the Livebox are checked
   */
  void displayCablesToLiveboxCheckedView();

  /**
   * @brief Displays the screen shown once the cables to TNT or satellite are checked
   */
  void displayCablesToTNTOrSatelliteCheckedView();

  /**
   * @brief Displays the screen shown once the cables to the satellite antenna are checked
   */
  void displayCablesToSatelliteAntennaCheckedView();

  /**
   * @brief Displays the end text 'Tv Access FAILURE'
   */
  void displayEndFailureView();

  /**
   * @brief Displays screen to check liveplugs between Livebox and STB
   */
  void displayCheckLiveplugsView();

  /**
   * @brief Displays screen asking the user to use liveplugs
   */
  void displayAskUseLiveplugsView();

  /**
   * @brief Displays screen allowing users to reboot Livebox
   */
  void displayAllowRebootLiveboxView();

  /**
   * @brief Displays screen asking users to reboot the STB
   */
  void displayAskRebootSTBView();

  /**
   * @brief Displays screen 'DT_12'
   */
  void displayNoLiveplugsUsedView();

  /**
   * Shows the view for a TV service that is not subscribed; unlike the other display methods, no
   * screen reference is documented for it.
   */
  void displayTvServiceNotSubscribedView();

  /**
   * @brief Notify that diagnosis was successful
   * @param screenId the screen id at the end of the diagnosis
   * @param diagResult the resolution of the diagnosis
   */
  void notifyDiagSuccess(String screenId, String diagResult);

  /**
   * @brief Notify that the user solved his problem
   */
  void notifyUserSetsProblemSolved();

  /**
   * @brief Notify that the user did not solve his problem
   */
  void notifyUserSetsProblemNotSolved();
}
