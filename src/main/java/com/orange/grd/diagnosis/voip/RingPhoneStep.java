package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiController;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.UnhandledErrorStep;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * This step ring the user's phone. This allows to make sure that the configuration of the phone wiring is OK.
 * Depending on whether or not the phone has actually rung, the user is moved to the appropriate next step.
 */
public final class RingPhoneStep extends AbstractVoIpDiagnosisStep {

	/**
	 * Duration in ms after which to unlock the screen once the ringHandset request has finished.
	 */
    private static final int UNLOCK_TIMER_VALUE = 3000; // 3s

	/**
	 * Set by RingPhoneStep__MemberInjector after the factory constructs the step, so it is still
	 * null inside the constructor and only usable from initialise() onwards.
	 */
	@Inject
	ILiveboxConnectivityManager mConnectivity;

	@Override
	public void initialise() {
		super.initialise();

		setScreenRef("DV_06");
		getGuiController().displayRingPhoneView();
	}

	@Override
	public void start() {
		super.start();

		startPhoneTest();
		// The flag is set as soon as the ring request has been issued. This happens before the
		// user answers, and whatever the request outcome.
		getDiagnosisSequencer().setPhoneHasRang(true);

		// YES and NO become visible here but stay disabled. They are re-enabled either by the
		// unlock timer or at once if the request could not be sent.
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, true);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, true);
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle arguments) {
		super.onButtonClicked(buttonIdentifier, arguments);

		switch (buttonIdentifier) {
			case BUTTON_ID_YES:	// The phone has rung: success if the Livebox has already been rebooted
				// The wiring is recorded as checked before branching, so a later NO on this step
				// ends in failure instead of sending the user to the cables again.
				getDiagnosisSequencer().setPhoneWiringBeenHasChecked(true);
				if (getDiagnosisSequencer().hasLiveboxRebooted()) {
					moveToEndSuccessStep();
				} else {
					moveToAllowRebootStep();
				}
				break;
			case BUTTON_ID_NO:
				// First NO leads to the cable check; once the wiring-checked flag is set (YES sets
				// it), NO ends the diagnosis in failure.
				if (getDiagnosisSequencer().hasPhoneWiringBeenChecked()) {
					moveToEndFailureStep();
				} else {
					moveToCheckCablesStep();
				}

				break;
			default:
				// Other cases are not handled
				break;
		}
	}

    /**
     * Move to the allow reboot step.
     */
    private void moveToAllowRebootStep() {
        getDiagnosisSequencer().moveToNextStep(this, AllowRebootStep.class);
    }

    /**
     * Move to the success end step.
     */
    private void moveToEndSuccessStep() {
        getDiagnosisSequencer().moveToNextStep(this, EndSuccessStep.class);
    }

    /**
     * Move to the failure end step.
     */
    private void moveToEndFailureStep() {
        getDiagnosisSequencer().moveToNextStep(this, VoipEndFailureStep.class);
    }

    /**
     * Move to the check Livebox cables step.
     */
    private void moveToCheckCablesStep() {
        getDiagnosisSequencer().moveToNextStep(this, CheckCablesStep.class);
    }

	/**
	 * Buttons are disabled and the activity indicator is shown until the request finishes plus
	 * UNLOCK_TIMER_VALUE ms. A null Livebox leaves this step for UnhandledErrorStep instead.
	 */
	private void startPhoneTest() {
		enableGUI(false);
		getGuiController().showActivityIndicator(true);
		// Start ringing the phone
		ILivebox livebox = mConnectivity.getLivebox();
		if (livebox != null) {
			// Build request to ring the handset
			final ILiveboxRequest<Boolean> request = livebox.ringHandset();
			request.setListener(new ILiveboxRequestListener<Boolean>() {
				@Override
				public void onLiveboxRequestStatusChange(ILiveboxRequest<Boolean> request, ILiveboxRequest.LiveboxRequestStatus status) {
					if (request.hasSucceeded()) {
						Logger.i(getLogTag(), "Ring phone request succeeded");
					}

					// The unlock depends on the request finishing, not on it succeeding, so a
					// failed ring still re-enables YES and NO after the delay.
					if (request.isFinished()) {
						startUnlockScreenTimer();
					}
				}
				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<Boolean> request, int progress) {
					// Keep-alive messages can be ignored in that case
				}
			});

			// Send request to the Livebox
			if (request.isReady() && livebox.submitRequest(request)) {
				Logger.i(getLogTag(), "Ring phone request successfully sent");
			} else {
				Logger.e(getLogTag(), "Ring phone request couldn't be sent");
				// A send failure re-enables the buttons immediately, without the delay, and the
				// step stays on screen.
				enableGUI(true);
				getGuiController().showActivityIndicator(false);
			}
		} else {
			Logger.d(getLogTag(), "No valid Livebox, cannot ring the handset");
			handleUnexpectedErrorCase();
		}

	}

	private void handleUnexpectedErrorCase() {
		Logger.e(getLogTag(), "An unexpected error occurred: we will remaing stuck here!");
		getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
	}

	/**
	 * Enable/disable all buttons in the GUI
	 * @param enabled <code>true</code> to enable the buttons, <code>false</code> to disable them
	 */
	private void enableGUI(boolean enabled) {
		getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_YES, enabled);
		getGuiController().enableButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_NO, enabled);
	}

	/**
	 * Start a timer to unlock the GUI 3s after the ringHandset request has finished.
	 */
	private void startUnlockScreenTimer() {
		// A new Timer is created per call; its task runs on that Timer's own background thread,
		// not on the thread that reported the request status.
		final Timer unlockScreenTimer = new Timer();
		TimerTask unlockScreenTask = new TimerTask() {
			@Override
			public void run() {
				enableGUI(true);
				getGuiController().showActivityIndicator(false);
				unlockScreenTimer.cancel();
			}
		};

		getGuiController().setProgress(IDiagnosisGuiController.PROGRESS_INDETERMINATE_VALUE, 0);
		unlockScreenTimer.schedule(unlockScreenTask, UNLOCK_TIMER_VALUE);
	}
}
