/*
 * Decides at startup whether to invite the user to change the Livebox password, shows that
 * invitation through the GUI controller, and turns the user's answer into the next startup step.
 * run evaluates the stored invitation condition. When it holds, MIB4 and LB5 boxes first get an
 * asynchronous PPP first-configuration query, and its listener shows the dialog only for
 * CONFIGURED or INSTALLED; other boxes see the dialog at once. Wherever the dialog is not shown,
 * the command reports checkSpeedTestAvailability to the startup controller. The three dialog
 * callbacks track an event and advance startup, and the third also stores the never-ask-again
 * flag.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import android.app.Application;
import android.content.Context;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.datamodel.PppFirstConfigurationState;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.mylivebox.fr.process.liveboxpassword.LiveboxPasswordInvitationCondition;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.LiveboxPasswordUpdateInvitation;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.LiveboxPasswordUpdateInvitationDAO;
import com.orange.mylivebox.fr.process.liveboxpassword.dao.StorageLiveboxPasswordUpdateInvitationDAO;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * This class is used to ask the user to change the default Livebox password.
 */
public class InviteUserChangeLiveboxPasswordCommand extends AbstractSimpleCommand implements ThreeChoicesDialog.ThreeChoicesDialogListener {

	//--------------------------------------------------
	// Log
	//--------------------------------------------------

	private static final String LOG_TAG = InviteUserChangeLiveboxPasswordCommand.class.getName();

	//--------------------------------------------------
	//Injected components
	//--------------------------------------------------
	@Inject
	Application application;

	@Inject
	IStartupController startupController;

	@Inject
	ITrackingManager mTrackingManager;

	@Inject
	ILiveboxConnectivityManager mConnectivity;

	/**
	 * Holds the last PPP state read. It is reset to UNKNOWN on each failure path and is only read
	 * inside the request listener.
	 */
	private PppFirstConfigurationState mPppFirstConfigurationState = PppFirstConfigurationState.UNKNOWN;

	/**
	 * Set to this in run because inside the anonymous request listener, this would mean the
	 * listener rather than the command.
	 */
	private ThreeChoicesDialog.ThreeChoicesDialogListener mCallback;

	/**
	 * Caches the result of shouldDisplayDialog from run, so the listener can check it without
	 * building the condition again.
	 */
	private boolean mShouldDisplayDialog;

	//--------------------------------------------------
	// Public API
	//--------------------------------------------------

	@Override
	public final void run() throws CommandException {
		//call the askUserChangePassword from controller
		mCallback = this;
		mShouldDisplayDialog = shouldDisplayDialog();
		if (mShouldDisplayDialog) {
			// MIB4 and LB5 liveboxes first need their PPP First Configuration state checked
			ILivebox livebox = mConnectivity.getLivebox();
			// A null livebox, like any form factor other than MIB4 or LB5, skips the PPP check and
			// shows the dialog directly.
			if (null != livebox && (livebox.getFormFactor().equals(LiveboxFormFactor.FORMFACTOR_MIB4) || livebox.getFormFactor().equals(LiveboxFormFactor.FORMFACTOR_LB5))) {
				testPppFirstConfiguration();
			} else {
				startupController.getGuiController().askUserChangeLiveboxPassword(this, "Ask user change livebox password");
			}
		} else {
			// The invitation condition is false, so startup moves straight on to the speed test
			// check.
			startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
		}

	}

	/**
	 * Builds a fresh DAO on each call and returns LiveboxPasswordInvitationCondition.evaluate
	 * unchanged.
	 */
	private boolean shouldDisplayDialog() {
		Context context = application.getApplicationContext();
		LiveboxPasswordUpdateInvitationDAO dao = getDAO(context);
		return new LiveboxPasswordInvitationCondition(dao, context).evaluate();
	}

	/**
	 * Public and static so other code can reach the same stored invitation. Each DAO built here
	 * gets the same fixed second constructor argument.
	 */
	public static LiveboxPasswordUpdateInvitationDAO getDAO(Context context) {
		return new StorageLiveboxPasswordUpdateInvitationDAO(context, "startupController");
	}

	//--------------------------------------------------
	// ThreeChoicesDialogListener
	//--------------------------------------------------
	@Override
	public final void onChoice1() {
		//USER chooses to change the password
		mTrackingManager.trackEvent(TrackingEvent.ENFANT_CHANGER);
		// The stored invitation is left unchanged here, unlike onChoice3.
		startupController.informStartupProgress(StartupProgression.changeLBPassword);
	}

	@Override
	public final void onChoice2() {
		//USER chooses to be reminded later
		mTrackingManager.trackEvent(TrackingEvent.ENFANT_PLUSTARD);
		// Only the tracking event differs from the path where no dialog is shown; nothing is
		// written to the DAO.
		startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);

	}

	@Override
	public final void onChoice3() {
		//USER chooses never to be asked again
		setNeverAskAgain(true);
		mTrackingManager.trackEvent(TrackingEvent.ENFANT_PLUSJAMAIS);

		startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
	}

	/**
	 * Read, modify, write: it relies on find returning an invitation, which is updated in place
	 * and then written back.
	 */
	private void setNeverAskAgain(boolean neverAskAgain) {
		Context context = application.getApplicationContext();
		LiveboxPasswordUpdateInvitationDAO dao = getDAO(context);
		LiveboxPasswordUpdateInvitation invitation = dao.find();
		invitation.setNeverAskAgain(neverAskAgain);
		dao.update(invitation);
	}

	/**
	 * Only reached from run when mShouldDisplayDialog is true.
	 */
	private void testPppFirstConfiguration() {
		// Only reached for MIB4 and LB5 liveboxes
		// Get the PPP First Configuration State
		// If CONFIGURED or INSTALLED continue to ask if user wants to change livebox password
		// Otherwise continue with checkSpeedTestAvailability.
		ILivebox livebox = mConnectivity.getLivebox();
		// The livebox is fetched again here, so null is checked once more.
		if (null != livebox) {
			ILiveboxRequest<PppFirstConfigurationState> pppFirstConfigurationState = livebox.getPppFirstConfigurationState();
			pppFirstConfigurationState.setListener(new ILiveboxRequestListener<PppFirstConfigurationState>() {

				@Override
				public void onLiveboxRequestStatusChange(ILiveboxRequest<PppFirstConfigurationState> liveboxRequest, ILiveboxRequest.LiveboxRequestStatus requestStatus) {
					// Status changes before the request finishes are ignored; only the finished
					// status leads to a decision.
					if (liveboxRequest.isFinished()) {
						if (liveboxRequest.hasSucceeded()) {
							mPppFirstConfigurationState = liveboxRequest.getResult();
							Logger.d(LOG_TAG, "PPP First Configuration State value found: " + mPppFirstConfigurationState);
							// For example, a result of UNKNOWN fails both comparisons and goes to
							// checkSpeedTestAvailability.
							if (mShouldDisplayDialog && (mPppFirstConfigurationState == PppFirstConfigurationState.CONFIGURED || mPppFirstConfigurationState == PppFirstConfigurationState.INSTALLED)) {
								// mCallback is passed so the command itself, not this listener,
								// receives the dialog choices.
								startupController.getGuiController().askUserChangeLiveboxPassword(mCallback, "Ask user change livebox password");
							} else {
								startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
							}
						} else {
							Logger.d(LOG_TAG, "Get PPP First Configuration State request failed");
							mPppFirstConfigurationState = PppFirstConfigurationState.UNKNOWN;
							startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
						}
					}
				}

				// Progress updates play no part in the decision.
				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<PppFirstConfigurationState> request, int progress) {

				}
			});

			// isReady is tested first, so submitRequest is never called on a request that isn't
			// ready; in either case startup moves on instead of waiting for a listener call.
			if (pppFirstConfigurationState.isReady() && livebox.submitRequest(pppFirstConfigurationState)) {
				Logger.d(LOG_TAG, "Get PPP First Configuration State request submitted");
			} else {
				Logger.e(LOG_TAG, "Get PPP First Configuration State request could not be submitted");
				mPppFirstConfigurationState = PppFirstConfigurationState.UNKNOWN;
				startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
			}
		} else {
			Logger.d(LOG_TAG, "No valid Livebox, cannot check the PPP First Configuration State");
			mPppFirstConfigurationState = PppFirstConfigurationState.UNKNOWN;
			startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
		}
	}

}
