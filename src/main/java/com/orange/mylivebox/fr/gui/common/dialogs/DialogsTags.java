/*
 * Holds the string tags under which the app's dialogs are added to a FragmentManager, and closes
 * open dialogs by looking them up by those tags. Some tags are fixed phrases and others are a
 * dialog class's fully qualified name, so a dialog is found here only if it was shown with exactly
 * the same string. closeAllDialogs calls closeDialog once per listed tag, and closeDialog finds
 * the fragment by tag and dismisses it when it is a DialogFragment. The class keeps no state and
 * cannot be instantiated.
 */
package com.orange.mylivebox.fr.gui.common.dialogs;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.mylivebox.fr.gui.dashboard.dialogs.DashboardLiveboxConnectionLossDialog;
import com.orange.mylivebox.fr.gui.dashboard.dialogs.LiveboxConnectionRecoveryDialog;
import com.orange.mylivebox.fr.gui.livebox.dialogs.LiveboxRebootMessageDialog;
import com.orange.mylivebox.fr.gui.map.dialog.MapProgressionOverlay;
import com.orange.mylivebox.fr.gui.startup.dialogs.AppRaterTakeTimeToImproveConfirmationDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.AppRaterTakeTimeToRateConfirmationDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.ConfirmSwitchReferentBoxDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.CustomerConsentFragment;
import com.orange.mylivebox.fr.gui.startup.dialogs.InformAirplaneModeIsOnDialog;
import com.orange.mylivebox.fr.gui.startup.dialogs.TutorialFragmentDialog;
import com.orange.tools.logger.Logger;

public final class DialogsTags {

	/**
	 * The fully qualified class name, used as the log tag for the warning closeDialog writes when
	 * it gets no FragmentManager.
	 */
	private static final String LOG_TAG = DialogsTags.class.getName();

	/**
	 * Plain-text tags: the text itself is the lookup key. If two dialogs were shown with the same
	 * text, a single findFragmentByTag lookup would return only one of them.
	 */
	public static final String SWITCHTOWIFIMSGDIALOGTAG = "Switch Wi-Fi on?";
	public static final String ASKSIAUTHENTCANCELCONFIRMDIALOGTAG = "SI authentication cancellation confirmation";
	public static final String ASKUSERUPDATEAPPLICATIONTAG = "Update application confirmation";
	public static final String INFOFINISHINGDIALOGTAG = "Startup process ending message";

	public static final String AUTHENTSIINPUTDIALOGTAG = "SI authentication form";
	public static final String AUTHENTLIVEBOXINPUTDIALOGTAG = "Livebox authentication form";
	public static final String AUTHENTWITHFINGERPRINTDIALOGTAG = "Fingerprint authentication form";
	public static final String AUTHENTLIVEBOXDEFAULTDIALOGTAG = "Livebox authentication with default";

	public static final String AUTHENTSICONFIRMDIALOGTAG = "Identity confirmation";
	public static final String USERRATEAPPLICATIONDIALOGTAG = "User rate application";
	public static final String INTERNETNEEDEDDIALOG = "Internet needed";
	public static final String AUTHENTSIINPROGRESSDIALOGTAG = "SI authentication in progress";
	public static final String CONFIRMLOGOUTDIALOG = "Confirm logout dialog";
	public static final String CONFIRMLIVEBOXRENAMINGDIALOG = "Confirm livebox renaming dialog";

	public static final String CONFIGUREWIFIPROGRESS = "Configure wifi progress";
	/**
	 * Class-name tags: renaming or moving the dialog class changes this value. Lookups still match
	 * as long as the dialog is shown with this same constant rather than a literal.
	 */
	public static final String DASHBOARD_LIVEBOX_CONNECTION_LOSS_DIALOG_TAG = DashboardLiveboxConnectionLossDialog.class.getName();

	public static final String DASHBOARD_LIVEBOX_CONNECTION_RECOVERY_DIALOG_TAG = LiveboxConnectionRecoveryDialog.class.getName();

	public static final String LOCAL_LIVEBOX_AVAILABLE_DIALOG_TAG = LocalLiveboxAvailableDialog.class.getName();

	public static final String INFORM_AIRPLANE_MODE_DIALOG_TAG = InformAirplaneModeIsOnDialog.class.getName();

	public static final String CONFIRMWIFIGUESTMODIFICATIONDIALOG = "Confirm wifi guest modification dialog";

	public static final String CONFIRMWIFIGUESTSHUTDOWNDIALOG = "Confirm wifi guest shutdown dialog";

	public static final String ASK_USE_NEW_LIVEBOX_DIALOG_TAG = ConfirmSwitchReferentBoxDialog.class.getName();

	/**
	 * Dialog asking the user if he or she wants to connect to another livebox.
	 */
	public static final String CONNECT_ANOTHER_LIVEBOX_DIALOG = "Connect to another livebox dialog";

	public static final String LIVEBOX_REBOOT_MESSAGE_DIALOG = LiveboxRebootMessageDialog.class.getName();

	public static final String DEEPLINK_NOT_SUPPORTED_DIALOG = DeepLinkNotSupportedDialog.class.getName();

	public static final String DEEPLINK_NOT_CONNECTED_DIALOG = DeepLinkNotConnectedDialog.class.getName();

	public static final String DEEPLINK_NOT_AUTHENTICATED_DIALOG = DeepLinkNotAuthenticatedDialog.class.getName();

	public static final String ASK_ACTIVATE_OR_DEACTIVATE_INTERNET_BREAK = "ask activate or deactivate the internet break dialog";

	public static final String MAP_PROGRESSION_OVERLAY_TAG = MapProgressionOverlay.class.getName();

	public static final String TUTORIAL_TAG = TutorialFragmentDialog.class.getName();

	public static final String CUSTOMER_CONSENT_TAG = CustomerConsentFragment.class.getName();

	// Prevent from instantiation
	private DialogsTags() {
	}

	/**
	 * For each dialogs displayed on this device, it closes them
	 *
	 * @param currentFragmentManager current fragment manager
	 */
	public static void closeAllDialogs(FragmentManager currentFragmentManager) {
		// Each call is an independent lookup, so the order does not matter and tags with no open
		// dialog are skipped silently. With a null manager, each of the 32 calls logs its own
		// warning.
		closeDialog(SWITCHTOWIFIMSGDIALOGTAG, currentFragmentManager);
		closeDialog(ASKSIAUTHENTCANCELCONFIRMDIALOGTAG, currentFragmentManager);
		closeDialog(ASKUSERUPDATEAPPLICATIONTAG, currentFragmentManager);

		closeDialog(INFOFINISHINGDIALOGTAG, currentFragmentManager);
		closeDialog(AUTHENTSIINPUTDIALOGTAG, currentFragmentManager);
		closeDialog(AUTHENTLIVEBOXINPUTDIALOGTAG, currentFragmentManager);
		closeDialog(AUTHENTWITHFINGERPRINTDIALOGTAG, currentFragmentManager);
		closeDialog(AUTHENTLIVEBOXDEFAULTDIALOGTAG, currentFragmentManager);
		closeDialog(AUTHENTSICONFIRMDIALOGTAG, currentFragmentManager);
		closeDialog(USERRATEAPPLICATIONDIALOGTAG, currentFragmentManager);
		closeDialog(INTERNETNEEDEDDIALOG, currentFragmentManager);
		closeDialog(DASHBOARD_LIVEBOX_CONNECTION_LOSS_DIALOG_TAG, currentFragmentManager);
		closeDialog(AUTHENTSIINPROGRESSDIALOGTAG, currentFragmentManager);
		closeDialog(DASHBOARD_LIVEBOX_CONNECTION_RECOVERY_DIALOG_TAG, currentFragmentManager);
		closeDialog(LOCAL_LIVEBOX_AVAILABLE_DIALOG_TAG, currentFragmentManager);
		closeDialog(INFORM_AIRPLANE_MODE_DIALOG_TAG, currentFragmentManager);
		closeDialog(ASK_USE_NEW_LIVEBOX_DIALOG_TAG, currentFragmentManager);
		// These two app-rater dialogs are looked up by their class names inline, so they must have
		// been shown with exactly those names as tags.
		closeDialog(AppRaterTakeTimeToImproveConfirmationDialog.class.getName(), currentFragmentManager);
		closeDialog(AppRaterTakeTimeToRateConfirmationDialog.class.getName(), currentFragmentManager);
		closeDialog(CONFIRMLOGOUTDIALOG, currentFragmentManager);
		closeDialog(CONFIRMLIVEBOXRENAMINGDIALOG, currentFragmentManager);
		closeDialog(CONFIGUREWIFIPROGRESS, currentFragmentManager);
		closeDialog(CONFIRMWIFIGUESTMODIFICATIONDIALOG, currentFragmentManager);
		closeDialog(CONFIRMWIFIGUESTSHUTDOWNDIALOG, currentFragmentManager);
		closeDialog(DEEPLINK_NOT_SUPPORTED_DIALOG, currentFragmentManager);
		closeDialog(DEEPLINK_NOT_CONNECTED_DIALOG, currentFragmentManager);
		closeDialog(DEEPLINK_NOT_AUTHENTICATED_DIALOG, currentFragmentManager);
		closeDialog(ASK_ACTIVATE_OR_DEACTIVATE_INTERNET_BREAK, currentFragmentManager);
		closeDialog(CONNECT_ANOTHER_LIVEBOX_DIALOG, currentFragmentManager);
		closeDialog(MAP_PROGRESSION_OVERLAY_TAG, currentFragmentManager);
		closeDialog(CUSTOMER_CONSENT_TAG, currentFragmentManager);
		closeDialog(TUTORIAL_TAG, currentFragmentManager);
	}

	/**
	 * Search for a dialog to close
	 *
	 * @param tag      dialg's tag
	 * @param fragmentManager manager's current activity
	 */
	public static void closeDialog(String tag, FragmentManager fragmentManager) {
		// A null manager does not throw; the method only logs a warning and returns.
		if (fragmentManager != null) {
			// findFragmentByTag returns null when no fragment carries the tag. instanceof is false
			// for null, so nothing happens, and a fragment under this tag that is not a
			// DialogFragment is also left alone.
			final Fragment fragment = fragmentManager.findFragmentByTag(tag);
			// For a ThreeButtonsDialog this dismiss may be deferred until the dialog's next
			// onResume, if its state is already saved.
			if (fragment instanceof DialogFragment) {
				((DialogFragment) fragment).dismiss();
			}
		} else {
			Logger.w(LOG_TAG, "The current fragment is not attached to an activity, it cannot execute the method closeDialogWithTag()");
		}
	}

}
