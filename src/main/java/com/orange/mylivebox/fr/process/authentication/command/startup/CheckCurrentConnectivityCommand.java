package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.grd.connectivity.AccessType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Decides the next startup step from the current Livebox detection state. It returns without
 * acting while a detection notification is still expected.
 */
public class CheckCurrentConnectivityCommand extends AbstractSimpleCommand {
	private static final String LOG_TAG = CheckCurrentConnectivityCommand.class.getName();

	@Inject
	IStartupController startupController;

	@Inject
	ILiveboxConnectivityManager mConnectivityInstance;

	@Inject
	IGrdConfiguration mAppConfiguration;

	@Override
	public void run() {
		Logger.i(LOG_TAG, "run()");

		Logger.v(LOG_TAG, "Current connectivity type: " + mConnectivityInstance.getConnectivityType());

		// Check Livebox detection is initialised
		if(!mConnectivityInstance.isLiveboxDetectionInitialised()){
			// Wait for the notification after module start
			Logger.i(LOG_TAG, "Livebox detection not yet initialised, wait for the notification after module start");
			// Both early returns leave startup waiting; nothing here schedules a retry.
			return;
		}

		// Handle detection in progress
		if(mConnectivityInstance.isDetectionInProgress()){
			// Let the detection do its work
			Logger.i(LOG_TAG, "Livebox detection is in progress, wait for the notification");
			return;
		} 
		
		// This is checked only after detection is initialised and idle, so a non-null box here is
		// a finished result. forceNextStep is used rather than informStartupProgress. The step is
		// posted: a detection that ended after the controller started also broadcasts its box, and
		// that broadcast, already queued, moves the progress on first, so the box is handled once.
		if(mConnectivityInstance.getLivebox() != null){
			// Connected to a box OK
			Logger.i(LOG_TAG, "Connected to a Livebox.");
			startupController.getMessagesHandler().post(() -> {
				if (startupController.getProgress() == StartupProgression.searchingLivebox) {
					startupController.forceNextStep(StartupProgression.liveboxDetected);
				}
			});
			return;
		}
		
		// A box was detected on the local access, try local detection again.
		if (mConnectivityInstance.hasDetectedBoxOn(AccessType.LOCAL)) {
			// Restart local detection without spinner
			mConnectivityInstance.startLocalDetection(false);		
		} else {
			// Connected to a network that is not a Livebox
			Logger.i(LOG_TAG, "Connected to a network that is not a Livebox.");
			startupController.informStartupProgress(StartupProgression.noDetectedLivebox);
		}
	}
}
