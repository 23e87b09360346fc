package com.orange.grd.diagnosis;

import android.os.Bundle;

/**
 * Every IDiagnosisSequencer extends this interface, so a method added here must be implemented by
 * each sequencer.
 */
public interface IDiagnosisGuiListener {

	/**
	 * Button identifier for callback systems of GUI
	 */
	enum ButtonIdentifier {
		/**
		 * These values are shared by showButton, enableButton and onButtonClicked, so a new button
		 * needs a constant here.
		 */
		BUTTON_ID_YES,
		BUTTON_ID_NO,
		BUTTON_ID_QUIT,
		BUTTON_ID_REPAIR,
		BUTTON_ID_CONTINUE,
		BUTTON_ID_HELP,
		BUTTON_ID_SELF_CARE,
		BUTTON_ID_HOME,
		BUTTON_ID_SURVEY,
		BUTTON_ID_STOP_TEST,
		BUTTON_ID_VISU,
		BUTTON_ID_TD
	}

	/**
	 * Callback of displayed fragments
	 */
	void onDiagnosisViewDisplayed();

	/**
	 * Callback of clicked buttons
	 * 
	 * @param data
	 */
	void onButtonClicked(ButtonIdentifier buttonId, Bundle data);

	/**
	 * Callback of errors raised by the diagnosis viewer
	 */
	void onError();

	/**
	 * Diagnosis view controller callback to notify start / pause ( background / foreground ) or destroying of
	 * activity
	 */
	void onDiagnosisGuiControllerVisible();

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
	 * Diagnosis view controller callback to notify background of activity
	 */
	void onDiagnosisGuiControllerHidden();

	void onReturnFromSettings();
}
