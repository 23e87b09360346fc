package com.orange.grd.diagnosis;

import android.os.Bundle;

/**
 * Contract to define a diagnosis step.
 */
public interface IDiagnosisStep {

	/**
	 * start() and initialise() are separate. initialise() is documented as the code run at the
	 * beginning of the step.
	 */
	void start();

	/**
	 * Method to run at the beginning of a step
	 */
	void initialise();

	/**
	 * This method is called when it's time to stop the step
	 * The step ends and we move to the next one
	 */
	void stop();

	/*
	 * INTERACTION WITH THE STEP
	 */

	/**
	 * Callback for "Back" user button.
	 * 
	 * @return boolean True if the back key is "consumed".
	 */
	boolean onBackPressed();

	/**
	 * This method is called when Options menu selection is made
	 * 
	 * @param item
	 */
	void onOptionItemSelected(IDiagnosisMessageIdentifier item);

	/**
	 * This method is used to inject injector pattern to step
	 * 
	 * @param diagnosisGuiController
	 */
	void setDiagnosisGuiController(IDiagnosisGuiController diagnosisGuiController);

	// halt is done without user intervention such as when
	// the system is put in background.
	// Step is still running, just frozen
	void onBackgroundSwitch();

	// foreground
	void onBackgroundReturn();

	/**
	 * notify step that wifi connection assistant has been returned and wifi is OK
	 */
	void onWifiConnectionAssistantReturn();

	// refresh step-specific portion of GUI
	void refreshGui();

	// Should step be stopped and resumed if livebox changes?
	boolean allowBackgroundSwitch();

	// Should we suspend execution if Livebox connection is lost?
	// A BSSID change will result in this step being stopped
	// and the next step started without transition
	boolean allowLiveboxConnectionLoss();

	// Diagnosis step types
	boolean isLocalDiagnosisStep();

	/**
	 * Reports whether the step is running. onBackgroundSwitch says a frozen step still counts as
	 * running.
	 */
	boolean isStepRunning();

	/**
	 * The step receives its sequencer here and the GUI controller through
	 * setDiagnosisGuiController.
	 */
	void setDiagnosisSequencer(IDiagnosisSequencer detectionSequencer);

	// Step parameters
	Bundle getArguments();

	/**
	 * Stores the Bundle later returned by getArguments(). It matches pExtras in moveToNextStep.
	 */
	void setArguments(Bundle pArguments);

	// Upstream step event callback
	void onError();

	/**
	 * Same signature as IDiagnosisGuiListener.onButtonClicked, so button clicks can be forwarded
	 * to the step.
	 */
	void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonId, Bundle data);

	/**
	 * Screen reference string for this step, read back with getScreenRef().
	 */
	void setScreenRef(String pScreenRef);

	String getScreenRef();
}
