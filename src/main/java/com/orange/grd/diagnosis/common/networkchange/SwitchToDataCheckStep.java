package com.orange.grd.diagnosis.common.networkchange;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orange.grd.connectivity.ConnectivityType;
import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.diagnosis.IDiagnosisGuiListener;
import com.orange.grd.diagnosis.common.AbstractDiagnosisStep;
import com.orange.grd.diagnosis.common.DiagnosisMessage;
import com.orange.grd.diagnosis.common.dream.CheckPreDiagFilterStep;
import com.orange.grd.diagnosis.impl.DiagnosisSequencer;
import com.orange.grd.diagnosis.internet.InternetEndFailureStep;
import com.orange.grd.identity.AuthGlobalResult;
import com.orange.grd.identity.AuthenticationResult;
import com.orange.grd.identity.IIdentity;
import com.orange.grd.identity.IIdentityListener;
import com.orange.grd.identity.InitInfo;
import com.orange.liveboxmanager.business.requests.LiveboxRequestErrorContainer;
import com.orange.tools.logger.Logger;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Step where we check that the data has been successfully activated.
 */
public class SwitchToDataCheckStep extends AbstractDiagnosisStep implements IIdentityListener {

	/**
	 * Timeout of an Internet access check, in milliseconds.
	 */
	private static final int INTERNET_ACCESS_CHECK_TIMEOUT = 20000;

	/**
	 * Waiting time before retry when we check for Internet access.
	 */
	private static final int INTERNET_ACCESS_CHECK_RETRY_TIMEOUT = 6000;

	/**
	 * Timeout before considering the "waiting for mobile data to be activated" has failed.
	 */
	private static final int WAIT_FOR_REACHABILITY_TIMEOUT = 20000;

	/**
	 * Wait 3s before moving to the next step potentially triggered by this step, 
	 * so that the user has time to read a displayed message.
	 */
	private static final int WAIT_BEFORE_MOVE_TIMEOUT = 3000;
	
	/**
	 * Possible statuses of this step.
	 */
	protected enum StepStatus {
		/**
		 * Normal path: CHECKING_REACHABILITY, then GOT_REACHABILITY (at once or after
		 * WAIT_FOR_REACHABILITY), TEST_INTERNET_ACCESS, INTERNET_ACCESS_OK, AUTHENT_REPLAY_START,
		 * AUTHENT_OK (possibly after AUTHENT_EXPLICIT_START), FETCH_CUSTOMERINFO,
		 * FETCH_CUSTOMERINFO_FINISHED. INTERNET_ACCESS_KO and TIMEOUT both lead to FAILURE.
		 */
		STEP_STATUS_UNKNOWN,
		STEP_STATUS_CHECKING_REACHABILITY,
		STEP_STATUS_WAIT_FOR_REACHABILITY,
		STEP_STATUS_GOT_REACHABILITY,
		STEP_STATUS_TEST_INTERNET_ACCESS,
		STEP_STATUS_INTERNET_ACCESS_OK,
		STEP_STATUS_INTERNET_ACCESS_KO,
		STEP_STATUS_AUTHENT_REPLAY_START,
		STEP_STATUS_AUTHENT_REPLAY_KO,
		STEP_STATUS_AUTHENT_EXPLICIT_START,
		STEP_STATUS_AUTHENT_OK,
		STEP_STATUS_FETCH_CUSTOMERINFO,
		STEP_STATUS_FETCH_CUSTOMERINFO_FINISHED,
		STEP_STATUS_SUCCESS,
		STEP_STATUS_FAILURE,
		STEP_STATUS_TIMEOUT
		;
	}
	
	/**
	 * Status in which this step should start.  
	 */
	private final StepStatus mStepStartStatus;

	/**
	 * Broadcast Receiver used to receive connectivity broadcasts.
	 */
	private final BroadcastReceiver mConnectivityBroadcastsReceiver = new BroadcastReceiver() {
        
        // One receiver serves both actions. Filters for them are added as the step advances, so it
        // branches on the action.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Logger.i(getLogTag(), "Broadcast received from LiveboxConnectivityManager with action " + action);
            if ("com.orange.grd.connectivity.intent.action.checkinternet".equals(action)) {
                // A missing extra counts as no Internet access.
                final boolean hasInternetAccess = intent.getBooleanExtra("InternetAccessResult", false);
                handleInternetAccessResult(hasInternetAccess);
            } else if ("com.orange.grd.connectivity.intent.action.connectivitychanged".equals(action)) {
            	// Enum.valueOf throws if the extra is missing or is not a ConnectivityType name.
            	ConnectivityType connectivityType = ConnectivityType.valueOf(intent.getStringExtra("ConnectivityType"));
            	handleConnectivityChanged(connectivityType);
			}
        }
	};
	@Inject
	ILiveboxConnectivityManager mConnectivity;
	@Inject
	Application mApplication;
	@Inject
	IIdentity mIdentity;

	// True when an Internet access check retry is pending.
	private boolean retryLater = false;
	
	// Can we retry an internet access check?
	private boolean canRetry = true;
	
	/**
	 * Runnable that waits before retrying the Internet access check once.
	 */
	private final Runnable mCheckInternetTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on its own thread. It sleeps 6000 ms, then makes later failures final and sends
			// the single retry only if a failure flagged one.
			try {
				Thread.sleep(INTERNET_ACCESS_CHECK_RETRY_TIMEOUT);
				// Retries are disabled after the wait whether or not a retry is sent.
				canRetry = false;
				if(retryLater){
					// Send a new Internet access request.
					retryLater = false;
					mConnectivity.checkInternetAccess(INTERNET_ACCESS_CHECK_TIMEOUT);
				}
			} catch (InterruptedException e) {
				Logger.i(getLogTag(), "Timeout runnable was interrupted", e);
				// Restores the interrupt flag so the thread's owner can still see it.
				Thread.currentThread().interrupt();
			}
		}
	};
	
	/**
	 * Timer used to track the step completion.
	 */
	private Timer mStepTimer = null;
	
	/**
	 * Timer task associated to the internal timer, used to set the TIMEOUT status of the step.
	 */
	private TimerTask mStepTimerTask = null;
	
	/**
	 * Current step status.
	 */
	private StepStatus mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

	/**
	 * Main constructor.
	 */
	public SwitchToDataCheckStep() {
		// By default the step starts by checking reachability.
		mStepStartStatus = StepStatus.STEP_STATUS_CHECKING_REACHABILITY;
	}

	
	/**
	 * Alternate constructor, used to overwrite the step default start status.
	 * @param stepStartStatus
	 * 			Start status to use to start the step.
	 */
	public SwitchToDataCheckStep(StepStatus stepStartStatus) {
		mStepStartStatus = stepStartStatus;
	}

	@Override
	public final void initialise() {
		super.initialise();
		setScreenRef("D_53");
		
		// Reset on each initialise so the status does not carry over from an earlier run.
		mCurrentStatus = StepStatus.STEP_STATUS_UNKNOWN;

		getGuiController().displaySwitchToDataCheckingView();
	}
	
	@Override
	public final void start() {
		// The Identity listener is registered before the first setStatus. A start status such as
		// AUTHENT_REPLAY_START calls mIdentity at once, and the result comes back through this
		// listener.
		super.start();

		// Register for Identity notifications
		mIdentity.registerListener(this);

		// Start with the configured start status.
		setStatus(mStepStartStatus);
	}
	
	@Override
	public final void stop() {
		super.stop();
		// Releases the receiver, the Identity listener and the reachability timer when the step
		// stops.
		stopTestSet();
		
	}
	
    @Override
    public final void onButtonClicked(IDiagnosisGuiListener.ButtonIdentifier buttonIdentifier, Bundle eventData) {
        super.onButtonClicked(buttonIdentifier, eventData);
        // This button is shown only on entering CHECKING_REACHABILITY.
        if (IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST.equals(buttonIdentifier)) {
        	if (getDiagnosisSequencer().hasLocalDiagnosisBeenStarted()) {
	             // Mark the diagnosis as "stopped by the user".
                 getDiagnosisSequencer().setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.RESULT_USER_QUIT);
                    
                 // Move to failure step.
                 getDiagnosisSequencer().moveToNextStep(this, InternetEndFailureStep.class);
        	} else {
        		// With no Livebox known, a local diagnosis is not started and the user is offered
        		// to exit.
        		if(mConnectivity.getLivebox() != null){
                    getDiagnosisSequencer().startLocalDiagnosis();
                } else {
                	getGuiController().promptExit();
                }
        	}
        }
    }

	@Override
	public final boolean allowBackgroundSwitch() {
		return true;
	}
	
	@Override
	public final boolean allowLiveboxConnectionLoss() {
		return true;
	}

    /**
     * Start waiting for the mobile reachability.
     */
    private void startWaitTimer() {
    	
    	// Cancels any earlier timer so only one timeout is ever pending.
    	stopWaitTimer();

    	mStepTimer = new Timer();
    	mStepTimerTask = new TimerTask() {
    		@Override
    		public void run() {
    			// Runs on the Timer's own thread. The status change is posted to the main thread,
    			// and it runs only if this task is still the pending one.
    			final TimerTask task = this;
    			new Handler(Looper.getMainLooper()).post(new Runnable() {
    				@Override
    				public void run() {
    					if (mStepTimerTask == task) {
    						setStatus(StepStatus.STEP_STATUS_TIMEOUT);
    						stopWaitTimer();
    					}
    				}
    			});
    		}
    	};

    	// One-shot timeout: TIMEOUT fires 20000 ms later unless reachability cancels it first.
    	mStepTimer.schedule(mStepTimerTask, WAIT_FOR_REACHABILITY_TIMEOUT);
	}
    
    /**
	 * Method to stop the wait timer.
	 */
	private void stopWaitTimer() {
		// Timer and task are always set and cleared together, so checking the timer covers both.
		if (mStepTimer != null) {
	    	mStepTimer.cancel();
	    	mStepTimerTask.cancel();
	    	mStepTimer=null;
	    	mStepTimerTask=null;
		}
	}
	
    /**
     * Clean up the this test set.
     */
    private void stopTestSet(){
    	
    	// Unregister from the connectivity intents.
		LocalBroadcastManager.getInstance(mApplication).unregisterReceiver(mConnectivityBroadcastsReceiver);
		
		// Unregister from Identity intents.
		mIdentity.unregisterListener(this);
		
        stopWaitTimer();
    }
    
	/**
	 * Set the current step status. 
	 * 
	 * @param status
	 *            New status.
	 */
    private void setStatus(StepStatus status) {
    	// GUI first, then actions. runActions may call setStatus again, so one call can run a
    	// chain, e.g. GOT_REACHABILITY to TEST_INTERNET_ACCESS on the same stack.
    	Logger.i(getLogTag(), "Change step status to " + status);
    	this.mCurrentStatus = status;
    	updateGui();
    	runActions();
    }
    
    private void updateGui() {
    	Logger.i(getLogTag(), "Update the GUI for the step status " + mCurrentStatus);
    	// Statuses not listed leave the GUI as it is.
    	switch (mCurrentStatus) {
	    	case STEP_STATUS_AUTHENT_EXPLICIT_START:
	        	getGuiController().showMessage(DiagnosisMessage.DIAGMSG_SWITCH_TO_DATA_AUTHENTICATION, false);
	    		break;
	    	case STEP_STATUS_AUTHENT_OK:
	        	getGuiController().showMessage(DiagnosisMessage.DIAGMSG_SWITCH_TO_DATA_AUTHENTICATION_OK);
	    		break;
			case STEP_STATUS_TEST_INTERNET_ACCESS:
	        	getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PPP_SESSION_IN_PROGRESS, false);
	    		break;
			case STEP_STATUS_AUTHENT_REPLAY_START:
	        	getGuiController().showMessage(DiagnosisMessage.DIAGMSG_SWITCH_TO_DATA_AUTHENTICATION, false);
	    		break;
			case STEP_STATUS_INTERNET_ACCESS_OK:
	        	getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PPP_SESSION_RESULT_CONNECTED);
	    		break;
			case STEP_STATUS_TIMEOUT:
				getGuiController().showMessage(DiagnosisMessage.DIAGMSG_STEP_EXECUTION_TIMEOUT);
				break;
	    	case STEP_STATUS_CHECKING_REACHABILITY:
	        	getGuiController().showButton(IDiagnosisGuiListener.ButtonIdentifier.BUTTON_ID_STOP_TEST, true);
	    		break;
	    	case STEP_STATUS_INTERNET_ACCESS_KO:
	        	getGuiController().showMessage(DiagnosisMessage.DIAGMSG_TEST_CHECK_PPP_SESSION_RESULT_DISCONNECTED);
	    		break;
	    	default:
	    		break;
    	}
    }
    
    /**
     * Run the actions needed for the current step status to be completed.
     */
    private void runActions() {
    	Logger.i(getLogTag(), "Run the necessary actions for the step status " + mCurrentStatus);
    	// Statuses without a case, such as UNKNOWN and SUCCESS, do nothing and wait.
    	switch (mCurrentStatus) {
    		case STEP_STATUS_CHECKING_REACHABILITY:
    			checkReachability();
    			break;
    			
        	case STEP_STATUS_AUTHENT_EXPLICIT_START:
	    		launchExplicitAuthentication();
        		break;
        		
        	case STEP_STATUS_AUTHENT_OK:
        		setStatus(StepStatus.STEP_STATUS_FETCH_CUSTOMERINFO);
        		break;
        		
        	case STEP_STATUS_AUTHENT_REPLAY_KO:
        		setStatus(StepStatus.STEP_STATUS_AUTHENT_EXPLICIT_START);
        		break;
        		
        	case STEP_STATUS_AUTHENT_REPLAY_START:
	    		mIdentity.authenticateReplay();
        		break;
        		
        	case STEP_STATUS_FAILURE:
        		// This step is a cul-de-sac: we have failed and it's over.
        		getDiagnosisSequencer().waitAndMoveToNextStep(this, SwitchToDataFailStep.class, WAIT_BEFORE_MOVE_TIMEOUT);
				break;

        	case STEP_STATUS_FETCH_CUSTOMERINFO:
	    		// The flag passed is the opposite of isRunningOnPhone().
	    		mIdentity.fetchCustomerInfo(! getDiagnosisSequencer().isRunningOnPhone());
	    		break;

        	case STEP_STATUS_FETCH_CUSTOMERINFO_FINISHED: {
        			Bundle data = new Bundle();
	                // Records whether the local diagnosis had already started when the switch
	                // succeeded.
	                data.putBoolean("state", getDiagnosisSequencer().hasLocalDiagnosisBeenStarted());
	                getGuiController().trackAction("diag_connection_switch_success", data);
	        		moveToCheckPreDiagFilterStep();
	        		break;
        		}

        	case STEP_STATUS_GOT_REACHABILITY:
    			// The reachability timeout is cancelled first. Otherwise TIMEOUT could still fire
    			// during the Internet check.
    			stopWaitTimer();
       			setStatus(StepStatus.STEP_STATUS_TEST_INTERNET_ACCESS);
    			break;
            
        	case STEP_STATUS_WAIT_FOR_REACHABILITY:
        		startWaitForReachability();
        		break;
        		
        	case STEP_STATUS_INTERNET_ACCESS_OK:
        		setStatus(StepStatus.STEP_STATUS_AUTHENT_REPLAY_START);
        		break;
        		
        	case STEP_STATUS_INTERNET_ACCESS_KO:
        		// The end status is recorded before FAILURE, so it is already set when the fail
        		// step is reached.
        		getDiagnosisSequencer().setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.FAIL_NO_INTERNET_FAILURE);
    			setStatus(StepStatus.STEP_STATUS_FAILURE);
    			break;
        		
        	case STEP_STATUS_TEST_INTERNET_ACCESS:
        		testInternetAccess();
        		break;
        		
        	case STEP_STATUS_TIMEOUT:
        		// Same order as the KO case: the reason is recorded, then FAILURE.
        		getDiagnosisSequencer().setEndPrediagStatus(DiagnosisSequencer.PreDiagStatus.FAIL_CONNECTIVITY_TIMEOUT);
        		setStatus(StepStatus.STEP_STATUS_FAILURE);
        		break;
        		
    		default:
    			break;
    	}
    }
    
    /**
     * Method called to check the current connectivity status of the phone.
     */
    private void checkReachability() {
    	// DATA and WIFI both count as reachable. NONE and any other type mean waiting for a
    	// change.
    	switch(mConnectivity.getConnectivityType()) {
			case DATA:
				setStatus(StepStatus.STEP_STATUS_GOT_REACHABILITY);
				break;
			case WIFI:
				setStatus(StepStatus.STEP_STATUS_GOT_REACHABILITY);
				break;
			case NONE:
			default:
				setStatus(StepStatus.STEP_STATUS_WAIT_FOR_REACHABILITY);
    	}
    }
    
    /**
	 * Start waiting for mobile data interface to be connected.
	 */
	private void startWaitForReachability() {
		Logger.d(getLogTag(), "Start waiting for connectivity change.");
		
		// Register for the connectivity change.
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(mApplication);
		// Connectivity changes are listened to only from the start of the wait.
		IntentFilter filter = new IntentFilter("com.orange.grd.connectivity.intent.action.connectivitychanged");
		instance.registerReceiver(mConnectivityBroadcastsReceiver, filter);
		
		// Start the wait timer.
		startWaitTimer();
	}
	
	/**
     * Handle a connectivity change.
     * @param connectivityType
     *            New connectivity type.
     */
    private void handleConnectivityChanged(ConnectivityType connectivityType) {    	
    	// Changes outside WAIT_FOR_REACHABILITY are ignored. A change to NONE keeps waiting until
    	// the timer fires.
    	if (mCurrentStatus.equals(StepStatus.STEP_STATUS_WAIT_FOR_REACHABILITY)) {
    		switch(connectivityType) {
				case DATA:
					setStatus(StepStatus.STEP_STATUS_GOT_REACHABILITY);
					break;
				case WIFI:
					setStatus(StepStatus.STEP_STATUS_GOT_REACHABILITY);
					break;
				default:
					break;
    		}
    	} else {
    		Logger.d(getLogTag(), "Received connectivity change while we were not waiting for one.");
    	}
    }
    
	/**
	 * Start the test of Internet access by the phone.
	 */
	private void testInternetAccess() {
		Logger.d(getLogTag(), "Start a check Internet access request.");
		
		// Register for the Internet access check result.
		LocalBroadcastManager instance = LocalBroadcastManager.getInstance(mApplication);
		// The same receiver also gets this second action. onReceive tells the two apart.
		IntentFilter filter = new IntentFilter("com.orange.grd.connectivity.intent.action.checkinternet");
		instance.registerReceiver(mConnectivityBroadcastsReceiver, filter);

		// Start the Internet access check.
		mConnectivity.checkInternetAccess(INTERNET_ACCESS_CHECK_TIMEOUT);
	}

	/**
	 * Handle the check Internet access result.
	 * @param hasInternetAccess
	 * 			Whether the check succeeded or not.
	 */
	private void handleInternetAccessResult(boolean hasInternetAccess) {
		// First failure: one retry is scheduled after 6000 ms. A failure after that wait is final:
		// NONE gives TIMEOUT, any other type gives INTERNET_ACCESS_KO. Worst case is about 20 s +
		// 6 s + 20 s.
		if (hasInternetAccess) {
			setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_OK);
		} else {
			if (!canRetry) {
				if (mConnectivity.getConnectivityType().equals(ConnectivityType.NONE)) {
					setStatus(StepStatus.STEP_STATUS_TIMEOUT);
				} else {
					setStatus(StepStatus.STEP_STATUS_INTERNET_ACCESS_KO);
				}
			} else {
				// The flag is set before the thread starts, so the runnable is sure to see it.
				retryLater = true;
				new Thread(mCheckInternetTimeoutRunnable).start();
			}
		}
	}

	/**
	 * Launch explicit authentication by launching a popup with a dialog.
	 */
	private void launchExplicitAuthentication() {
		getGuiController().performExplicitAuthenticationPopupWithDialog();
	}

	/**
	 * Move to the next CheckPreDiagFilterStep.
	 */
	private void moveToCheckPreDiagFilterStep() {
    	// Waits 3000 ms so the user can read the success message.
    	getDiagnosisSequencer().waitAndMoveToNextStep(this, CheckPreDiagFilterStep.class, WAIT_BEFORE_MOVE_TIMEOUT);
	}

	@Override
	public final void onAuthenticateFinish(AuthenticationResult authenticationResult) {
		Logger.d(getLogTag(), "authenticate finish: " + authenticationResult);
		// Success always advances. A failure leads to explicit authentication only after a replay.
		// In any other status a failure is ignored and the step keeps waiting.
		if (authenticationResult.getGlobRes()==AuthGlobalResult.OK) {
			setStatus(StepStatus.STEP_STATUS_AUTHENT_OK);
		} else {
			if (mCurrentStatus == StepStatus.STEP_STATUS_AUTHENT_REPLAY_START) {
				setStatus(StepStatus.STEP_STATUS_AUTHENT_EXPLICIT_START);
			}
		} 
	}

	/**
	 * This step does not use the other Identity callbacks.
	 */
	@Override
	public final void onFetchContactMediaFinish(boolean success) {
	}
	
	@Override
	public final void onFetchCustomerInfoFinish(boolean success) {
		// The success flag is ignored: the step goes on to the pre-diag filter either way.
		setStatus(StepStatus.STEP_STATUS_FETCH_CUSTOMERINFO_FINISHED);
	}
	
	@Override
	public final void onFetchPreDiagFilterFinish(boolean success) {
	}


	@Override
	public void onFetchAccountUserListFinish(boolean success) {
	}

	@Override
	public void onFetchPlatformUrlsFinish(boolean success) {
	}

	@Override
	public void onFetchInitVersionFinish(InitInfo initInfo) {
		
	}
	
	@Override
	public void onFetchLiveboxInfoFinish(boolean success) {
	}

	@Override
	public void onCheckAuthenticationAndGetCookieFinish(boolean success, LiveboxRequestErrorContainer error, String uuid) {
	}
}
