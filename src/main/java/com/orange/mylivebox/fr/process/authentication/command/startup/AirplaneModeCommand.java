/*
 * Startup step that checks the airplane-mode condition and then either informs the user or moves
 * straight on. It reports the waiting-for-confirmation progress and evaluates the injected
 * condition. When the mode is on and a GUI controller exists, it hands the GUI a callback, and
 * searchingLivebox is reported only when that callback runs.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.IStartupGuiController;
import com.orange.mylivebox.fr.process.authentication.StartupControllerInformationResult;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.AirplaneModeCondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class AirplaneModeCommand extends AbstractSimpleCommand {

	private static final String LOG_TAG = AirplaneModeCommand.class.getName();

	@Inject
	AirplaneModeCondition mAirplaneModeCondition;

	@Inject
	IStartupController mStartupController;

	public AirplaneModeCommand() {

	}

	@Override
	public void run() throws CommandException {
		Logger.i(LOG_TAG, "run()");

		mStartupController.informStartupProgress(StartupProgression.airplaneModeWaitingForConfirmation);

		boolean isAirplaneModeActive = mAirplaneModeCondition.evaluate();
		// Retrieve gui on which inform user that airplane mode is enabled
		IStartupGuiController guiController = isAirplaneModeActive ? mStartupController.getGuiController() : null;

		// If the mode is on but no GUI is attached, the user cannot be told, so control falls to
		// the else branch and startup carries on at once instead of stalling.
		boolean canInformUserOnAirplaneMode = isAirplaneModeActive && guiController != null;
		if (canInformUserOnAirplaneMode) {
			StartupControllerInformationResult p = new StartupControllerInformationResult() {

				@Override
				public void onInformationResult() {
					// Return to Wait state for global progression
					mStartupController.informStartupProgress(StartupProgression.searchingLivebox);
				}
			};

			// The tag identifies the dialog; run returns here without reporting searchingLivebox,
			// and that report waits for onInformationResult.
			guiController.onAirplaneModeEnabled(p, DialogsTags.INFORM_AIRPLANE_MODE_DIALOG_TAG);

		} else {
			// Return to Wait state for global progression
			mStartupController.informStartupProgress(StartupProgression.searchingLivebox);
		}
	}
}
