package com.orange.grd.diagnosis;

import android.os.Bundle;

import com.orange.grd.diagnosis.common.autodiag.AutoDiagData;
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisKey;
import com.orange.grd.diagnosis.common.diagnosiscode.CodeDiagnosisValue;
import com.orange.grd.diagnosis.common.networkchange.IBasicLiveboxAuthenticationListener;
import com.orange.grd.diagnosis.common.networkchange.ILiveboxPasswordCreationListener;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;

import java.util.HashMap;

/**
 * GUI manager for a Diagnosis Sequencer. This interface abstracts all visual element of a symptom diagnosis,
 * such as messages, buttons and animations. It also can display views which have been specifically designed
 * for some steps. It's a strategy to implement the MVC design pattern, the Sequencer playing the Model role
 * and the DiagnosisViewer the View role. The Controller role is implemented at the Diagnosis level.
 */
public interface IDiagnosisGuiController {

	/*
	 * PROPERTIES
	 * 
	 * General Layout :
	 * ----------------
	 * UI is splitted into those sections, from top to bottom:
	 * -- Upper panel :  Title, subtitle and Sub view (usually illustrative animations). Title is mandatorie for every
	 *                   step, subtitle is optional.
	 * -- Middle panel : Main message (which can be a placeholder). Can be clicked to launch animations.
	 * -- Main Buttons : 1 to 3 main buttons, usually for navigation in the sequencer.
	 * -- Contextual Buttons : multiple buttons possibly available in every step (other than main).
	 * 
	 */

	/*
	 * CONSTANTS
	 */

	/** Value to give to setProgress() method to display indeterminate progress bar */
	int PROGRESS_INDETERMINATE_VALUE = -1;
	/** Value to give to setProgress() method to cause the progress to reach 100% */
	int PROGRESS_MAX_VALUE = 100;

	/*
	 * FEATURES
	 * 
	 * The Diagnosis Viewer can embed several views for different screens of the application.
	 * This feature displays a specific screen which is different from the usual Diagnosis
	 * screen, and provides information or features to the diagnosis.
	 * 
	 * Views can be sub views which display over underlying default components
	 * (title, subtitle, message, buttons)
	 * 
	 */

	// Visualization components
	void displayStartView();

	/**
	 * The auto-diagnosis message view gets its content from the given AutoDiagData rather than
	 * from a message identifier.
	 */
	void displayAutoDiagMessageView(AutoDiagData pAutoDiagData);

	void displayAutoDiagResultView();

	void displayAutoDiagStartView();

	void displayContactSelfCareView();

	/**
	 * failedFeatureName names the feature the help refers to. showWebLink decides whether a web
	 * link is offered.
	 */
	void displayHelpView(String failedFeatureName, boolean showWebLink);

	void displayAskRemoveDeviceAccessScheduleView();

	void displayRemoveDeviceAccessScheduleInProgressView();

	void displayWaitForLiveboxConnectionView();

	void displayPreDiagFilterCheckingView();

	void displayPreDiagFilterResultBlockingView();

	void displayPreDiagFilterResultNotBlockingView();

	void displayPreDiagMoreInfoView();

	void displaySwitchToDataView();

	void displaySwitchToDataCheckingView();

	void displaySwitchToWiFiView();

	void displaySwitchToWiFiCheckingView();

	void displayChangeLiveboxView();

	void displayRebootLiveboxView();

	void displayDELCStartView();

	void displayDELCVisuView();

	void displayDELCErrorView();

	void displayPnpRunningView();

	void displaySwitchToWiFiNoAssociatedLivebox();

	void displayDELCSupportContactView();

	void displayDELCGoHomeView();

	/**
	 * isFeatureOk selects which outcome the DELC end view presents.
	 */
	void displayDELCEndView(boolean isFeatureOk);

	void displayDELCResultView();

	void displaySurveyInvitationView();

	void displayNetworkTestsInvitationView();

	void displayDELCQuestionView();

	void displaySwitchToWiFiFailView();

	void displaySwitchToWiFiUnkownLiveboxView();

	void displaySwitchToDataFailView();

	/**
	 * The DELC web view loads the given URL inside the diagnosis screen, while openUrl takes a URL
	 * separately.
	 */
	void displayDELCWebView(String aUrl);

	void displayUnhandledErrorView();

	/**
	 * Popups receive a Runnable that runs on confirmation, so the caller decides what happens
	 * next.
	 */
	void displayLeavingApplicationPopup(Runnable onConfirm);

	void displayConnectionChangedPopup(Runnable aOnConfirmListener);

	void displayConnectToLiveboxView();

	void displayLiveboxConnectionLossPopup(Runnable onConfirm);

	/**
	 * onLiveboxCreation tells the diagnosis code view whether it is shown while a Livebox is being
	 * created.
	 */
	void displayDiagnosisCode(boolean onLiveboxCreation);

	void displayDiagnosisStoppedPopup(Runnable onConfirm);

	// Navigation
	void startWifiNetworkListActivity();

	// switching diagnosis activity to run internet diagnosis
	void switchToInternetDiagnosisActivityAndPPPStep();

	void startVisuActivity();

	void launchClick2CallBack();

	void launchChatbot();

	void launchEChat();

	void openUrl(String aUrl);

	/**
	 * The outcome of password creation comes back through the given listener. The returned boolean
	 * is a separate result.
	 */
	boolean performLiveboxPasswordInitialisation(ILiveboxPasswordCreationListener iLiveboxPasswordCreationListener);

	/**
	 * The authentication result is delivered to the given listener, not returned.
	 */
	void performLiveboxAuthentication(IBasicLiveboxAuthenticationListener aLiveboxAuthenticationListener);

	void performExplicitAuthenticationPopupWithDialog();

	void exit();

	void promptExit();

	/**
	 * Quit whole activity and leave the application
	 */
	void exitAndRunStartup();

	/**
	 * pForceStop is passed through to the startup relaunch. Compare exitAndRunStartup, which takes
	 * no flag.
	 */
	void reLaunchStartup(boolean pForceStop);

	/*
	 * GUI STRATEGY
	 * 
	 * These methods are used to drive the GUI change
	 */

	/*
	 * Controls
	 */

	void setTitle(IDiagnosisMessageIdentifier title);

	void setSubtitle(IDiagnosisMessageIdentifier subtitle);

	// When displaying a sub view, main message is always set with placeholder
	void showMessage(IDiagnosisMessageIdentifier messageId);

	/**
	 * Visibility and enablement are set separately, so a button can be shown but disabled.
	 */
	void showButton(IDiagnosisGuiListener.ButtonIdentifier buttonId, boolean show);

	void enableButton(IDiagnosisGuiListener.ButtonIdentifier buttonId, boolean enable);

	/**
	 * Use the constants above: PROGRESS_INDETERMINATE_VALUE (-1) gives an indeterminate bar, and
	 * PROGRESS_MAX_VALUE (100) gives 100%. For example, 50 with max 100 shows half.
	 */
	void setProgress(int progress, int max);

	/**
	 * Overload of showMessage that states whether the text is HTML.
	 */
	void showMessage(IDiagnosisMessageIdentifier messageId, boolean isHtml);

	void showLiveBoxDetectedMessage(boolean liveboxFound);

	void notifyPreDiagResult(String preDiagResult);

	/**
	 * Returns a HashMap keyed by CodeDiagnosisKey. A duplicate key keeps only the last value put.
	 */
	HashMap<CodeDiagnosisKey, CodeDiagnosisValue> generateDiagnosisCode();

	void showActivityIndicator(boolean show);

	/**
	 * analyticsData is an Android Bundle of extra values tracked with screenName.
	 */
	void trackAction(String screenName, Bundle analyticsData);

	/**
	 * Update diagnosis view with specified contents, in order to notify views of step change
	 */
	void updateScreenRef(String screenRef);

	/**
	 * Maps a Livebox type to text for display.
	 */
	String convertLiveboxTypeToString(ILivebox.LiveboxType liveboxType);
}
