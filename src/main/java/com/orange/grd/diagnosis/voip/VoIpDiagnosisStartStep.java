package com.orange.grd.diagnosis.voip;

import android.os.Bundle;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.IDiagnosisStep;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.UnhandledErrorStep;
import com.orange.grd.identity.CustomerInfo;
import com.orange.grd.identity.IIdentity;
import com.orange.liveboxmanager.business.datamodel.LiveboxServiceStatus;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.liveboxmanager.business.requests.ILiveboxRequest;
import com.orange.liveboxmanager.business.requests.ILiveboxRequestListener;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * The main pupose of this diagnosis step is to make sure that the user is subscribed to the VoIP service and that the
 * user's Livebox is configured for VoIP before a VoIP test.
 */
public final class VoIpDiagnosisStartStep extends AbstractVoIpDiagnosisStep {

	/**
	 * The duration in ms after which we move to the next step
	 */
	private static final int WAIT_BEFORE_MOVE_TIMEOUT = 3000;

	/**
	 * Both fields are injected by VoIpDiagnosisStartStep__MemberInjector after construction and
	 * are null before that.
	 */
	@Inject ILiveboxConnectivityManager mConnectivity;
    @Inject IIdentity mIdentity;

	/**
	 * Used to keep track of the current status of the diagnosis step
	 */
	private StepStatus mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

	/**
	 * This enumeration lists all the steps that compose the process of testing whether the VoIP service is available
	 * on the user's Livebox or not.
	 */
    private enum StepStatus {
		/**
		 * UNKNOWN is the reset value. Because setStatus ignores unchanged values, start() only
		 * runs the first test if the status was reset to UNKNOWN beforehand.
		 */
		STEP_STATUS_UNKNOWN,
        STEP_STATUS_TEST_SERVICE_SUBSCRIPTION,
        STEP_STATUS_TEST_LIVEBOX_CONFIGURATION
    }

	@Override
	public void initialise() {
		super.initialise();

        setScreenRef("D_10a");
        getDiagnosisSequencer().resetPppSetCounter();
		// Per-run sequencer state is cleared so a new diagnosis does not inherit the PPP counter
		// or the ring flag from an earlier run.
		getDiagnosisSequencer().setPhoneHasRang(false);
		// Reset here so a re-initialised step does not turn the setStatus call in start() into a
		// no-op.
		mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;
		getGuiController().displayStartView();
	}

	@Override
	public void start() {
		super.start();
		// Starts the chain: the subscription test runs synchronously and, unless the user is not
		// subscribed, goes straight on to the Livebox configuration request.
		setStatus(StepStatus.STEP_STATUS_TEST_SERVICE_SUBSCRIPTION);
		getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
	}

	@Override
	public void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle arguments) {
		super.onButtonClicked(buttonIdentifier, arguments);
		if (buttonIdentifier == IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST) {
    		getGuiController().promptExit();
    	}
	}

	/**
	 * Prepare this diagnosis step to be left (i.e. remove activity indicator).
     */
	private void prepareForStepEnd() {
		getGuiController().showActivityIndicator(false);
	}

	/**
	 * Set the status of the current step.
	 * @param newStatus the new status to apply
	 */
	private void setStatus(StepStatus newStatus) {
		// Setting the same status twice does nothing. A test is therefore run once per transition,
		// and re-running it needs a different status in between.
		if (newStatus != mCurrentStatus) {
			Logger.i(getLogTag(), "Change step status to " + newStatus);
			mCurrentStatus = newStatus;
			// runActions is called synchronously inside setStatus. The subscription test calls
			// setStatus again from within this call.
			runActions();
		}
	}

	/**
	 * Based on the current status of the diagnosis step, run the necessary actions: typically, shows information
	 * messages and emit requests to the Livebox if necessary.
	 */
	private void runActions() {
		Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);
		switch (mCurrentStatus) {
			case STEP_STATUS_TEST_SERVICE_SUBSCRIPTION:
				testServiceSubscription();
				break;
			case STEP_STATUS_TEST_LIVEBOX_CONFIGURATION:
				testLiveboxConfiguration();
				break;
			default:
				// Other cases are not handled
				break;
		}
	}

	/**
	 * Test whether the user is subscribed to the VoIP service or not: that is done by checking the identity of the
	 * user.
	 */
	private void testServiceSubscription() {
		Logger.d(getLogTag(), "Check the VoIP service subscription status.");
		getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION, false);
        // A boxed Boolean is used so that null can carry "unknown" when no customer info is
        // available.
        Boolean subscribed;
        CustomerInfo customerInfo = mIdentity.getCustomerInfo();
        if (customerInfo != null) {
            subscribed = customerInfo.isVoIpSubscribed();
        } else {
            subscribed = null;
        }
        handleServiceSubscriptionResult(subscribed);
    }

	/**
	 * Test whether the VoIP configuration of the user's Livebox is OK or not by requesting the VoIP service status
	 * from the Livebox.
	 */
	private void testLiveboxConfiguration() {
		Logger.d(getLogTag(), "Start a check Livebox configuration request.");
		getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_LIVEBOX_CONFIGURATION, false);
		ILivebox livebox = mConnectivity.getLivebox();
		if (livebox != null) {
			// Create the request to check the VoIP service availability on the user's Livebox
			final ILiveboxRequest<LiveboxServiceStatus> request = livebox.getVoIpServiceStatus();
			request.setListener(new ILiveboxRequestListener<LiveboxServiceStatus>() {

				@Override
				public void onLiveboxRequestStatusChange(ILiveboxRequest<LiveboxServiceStatus> request, ILiveboxRequest.LiveboxRequestStatus status) {
					// Intermediate status changes are ignored, and so are results arriving after
					// the step has stopped running.
					if (request.isFinished() && isStepRunning()) {
						if (request.hasSucceeded()) {
							Logger.i(getLogTag(), "Livebox configuration successfully read: "+request.getResult());
							// Only AVAILABLE counts as a valid configuration. Any other status,
							// including a null result, is treated as KO.
							handleLiveboxConfigurationResult(LiveboxServiceStatus.AVAILABLE.equals(request.getResult()));
						} else {
							Logger.i(getLogTag(), "Livebox configuration could not be found");
							handleLiveboxConfigurationResult(false);
						}
					}
				}

				@Override
				public void onLiveboxRequestProgressUpdate(ILiveboxRequest<LiveboxServiceStatus> request, int progress) {
					// Keep-alive messages can be ignored in that case
				}

			});

			// Send this request to the Livebox
			if (request.isReady() && livebox.submitRequest(request)) {
				Logger.i(getLogTag(), "Get Livebox configuration request successfully sent");
			} else {
				Logger.e(getLogTag(), "Get Livebox configuration request couldn't be sent");
				// Unlike the ring step, a send failure here leaves the step for
				// UnhandledErrorStep.
				handleUnexpectedErrorCase();
			}
		} else {
			Logger.e(getLogTag(), "Current Livebox instance is null, no requests can be sent");
			handleUnexpectedErrorCase();
		}
	}

	/**
	 * Handle the result of the VoIP service subscription test.
	 * @param isVoIpServiceSubscribed <code>true</code> if the user is subscribed to the VoIP service, <code>false</code>
	 *                                otherwise. <code>null</code> if unknown, in which case the Livebox configuration
	 *                                is still tested.
	 */
	private void handleServiceSubscriptionResult(Boolean isVoIpServiceSubscribed) {
		getDiagnosisSequencer().setVoIpServiceSubscriptionResult(isVoIpServiceSubscribed);
		// An unknown subscription is not treated as a failure; the Livebox configuration is still
		// tested.
		if (isVoIpServiceSubscribed == null) {
			getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION_RESULT_UNKNOWN);
			setStatus(StepStatus.STEP_STATUS_TEST_LIVEBOX_CONFIGURATION);
		} else if (isVoIpServiceSubscribed) {
			getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION_RESULT_YES);
			setStatus(StepStatus.STEP_STATUS_TEST_LIVEBOX_CONFIGURATION);
		} else {
			getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_VOIP_SERVICE_SUBSCRIPTION_RESULT_NO);
			moveToVoIpServiceNotSubscribedStep();
		}
	}

	/**
	 * Handle the result of the Livebox VoIP configuration test.
	 * @param isVoIpServiceAvailable <code>true</code> if the VoIP service is available on the user's Livebox,
     *                               <code>false</code> otherwise.
	 */
	private void handleLiveboxConfigurationResult(boolean isVoIpServiceAvailable) {
		Logger.i(getLogTag(), "Livebox configuration result is " + isVoIpServiceAvailable);
        // VoipEndFailureStep later reads this flag to choose between the configuration-failure and
        // phone-failure screens.
        getDiagnosisSequencer().setVoIpLiveboxConfigurationOk(isVoIpServiceAvailable);
		if (isVoIpServiceAvailable) {
			getDiagnosisSequencer().setVOIPServiceAvailableAtStartTest(true);
			getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_LIVEBOX_CONFIGURATION_RESULT_OK);
			moveToExplainRingPhoneStep();
		} else {
			Logger.i(getLogTag(), "The Livebox was not rebooted, try to reboot it");
			getDiagnosisSequencer().setVOIPServiceAvailableAtStartTest(false);
			getGuiController().showMessage(DiagnosisMessage.DIAG_VOIP_TEST_LIVEBOX_CONFIGURATION_RESULT_KO);
            moveToAllowRebootStep();
		}
	}

	/**
	 * Go to the unhandled error step when needed.
     */
	private void handleUnexpectedErrorCase() {
		Logger.e(getLogTag(), "An unexpected error occurred: we will remaing stuck here!");
		getDiagnosisSequencer().moveToNextStep(this, UnhandledErrorStep.class);
	}

    /**
     * Wait WAIT_BEFORE_MOVE_TIMEOUT ms before moving to a given diagnosis step.
     * @param diagnosisStepClass the class of the diagnosis step to use
     */
    private void waitBeforeMovingToStep(final Class<? extends IDiagnosisStep> diagnosisStepClass) {
        // Every exit from this step goes through this delay so the last result message stays
        // visible. If the step is no longer running when the delay ends, no move happens.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (VoIpDiagnosisStartStep.this.isStepRunning()) {
                    prepareForStepEnd();
                    getDiagnosisSequencer().moveToNextStep(VoIpDiagnosisStartStep.this, diagnosisStepClass);
                }
            }
        };
        timer.schedule(task, WAIT_BEFORE_MOVE_TIMEOUT);
    }

    /**
     * Go to VoIpServiceNotSubscribedStep.
     */
    private void moveToVoIpServiceNotSubscribedStep() {
        waitBeforeMovingToStep(VoIpServiceNotSubscribedStep.class);
    }

    /**
     * Go to AllowRebootStep.
     */
    private void moveToAllowRebootStep() {
        waitBeforeMovingToStep(AllowRebootStep.class);
    }

    /**
     * Go to ExplainRingPhoneStep.
     */
    private void moveToExplainRingPhoneStep() {
        // The flag is set before the delay, so it is recorded even if the delayed move is later
        // dropped.
        getDiagnosisSequencer().setConfigurationLiveboxOkForVoipAtLaunch(true);
        waitBeforeMovingToStep(ExplainRingPhoneStep.class);
    }

}
