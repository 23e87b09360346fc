package com.orange.mylivebox.fr.gui.lostpassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.orange.grd.connectivity.ILiveboxConnectivityManager;
import com.orange.grd.permissionasklib.PermissionUtil;
import com.orange.liveboxmanager.business.datamodel.LiveboxFormFactor;
import com.orange.liveboxmanager.business.liveboxes.ILivebox;
import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.mylivebox.fr.gui.common.FaqIds;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.InformPasswordCreationSucceeded;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.ConfirmPasswordResetFragment;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.CreatePasswordFragment;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.LostPasswordHomeFragment;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.RecoverPasswordFailedFragment;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.RecoverPasswordQRScanFragment;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.RecoverPasswordQRScanHomeFragment;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.RecoverPasswordSuccessFragment;
import com.orange.mylivebox.fr.gui.lostpassword.fragments.ValidatePasswordResetFragment;
import com.orange.mylivebox.fr.process.ILiveboxAuthenticationListener;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingPage;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.core.GlobalSettings;
import com.orange.wifiorange.ui.wifinetworks.RequirePermissionActivity;

import java.util.LinkedList;

import javax.inject.Inject;

/**
 * Activity to explain how to reset wifi Password when you don't have it.
 * <p/>
 * This activity shows various pages that help with the process of password reset, helping the user scan the QR code
 * (which contains the temporary password) from the Liveboxes to use a temporary password and reset the user password
 * (if the Livebox is a MIB4 or an LB5).
 */
public final class LostPasswordActivity extends AbstractGrdToothpickFragmentActivity implements LostPasswordHomeFragment.LostPasswordHomeFragmentInteractionListener, RecoverPasswordQRScanHomeFragment.RecoverPasswordQRScanHomeListener, RecoverPasswordQRScanFragment.RecoverPasswordQRScanListener, RecoverPasswordFailedFragment.RecoverPasswordFailedFragmentInteractionListener, RecoverPasswordSuccessFragment.RecoverPasswordSuccessFragmentInteractionListener, ValidatePasswordResetFragment.ValidatePasswordResetFragmentInteractionListener, ILiveboxAuthenticationListener, CreatePasswordFragment.CreatePasswordFragmentInteractionListener, ConfirmPasswordResetFragment.ConfirmPasswordResetFragmentInteractionListener {

    /**
     * Permissions request REQUEST_CODE identifier.
     */
    public static final int REQUEST_PERMISSIONS = 0xf740;

    /**
     * Activity result code identifier used by a child activity to communicate to the current one that it has been closed (which will close the current one).
     */
    public static final int RESULT_TO_PREVIOUS_ACTIVITY = 3;

    /**
     * List of steps reached in the password reset process through various screens/dialogs of the application.
     */
    private LinkedList<RecoverPasswordStep> mSteps = new LinkedList<>();

    /**
     * Helper class for {@link LostPasswordActivity} to validate the temporary password coming from QR code.
     */
    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    /**
     * The injected fields stay package-private and non-final because the member injector in this
     * package assigns them directly.
     */
    @Inject
    ILiveboxConnectivityManager mConnectivityInstance;

    /**
     * Tags any log sent by this class.
     */
    private static final String LOG_TAG = LostPasswordActivity.class.getName();

    @Inject
    ITrackingManager mTrackingManager;

    /**
     * Creates the password reset activity when opening.
     *
     * @param savedInstanceState state containing all previous states for the activity, forwarded to super.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.d(LOG_TAG, "entering");

        // opens the activity after forwarding savedInstanceState to super
        super.onCreate(savedInstanceState);

        // sets the layout and its actionbar
        initLayoutAndActionbar(R.layout.activity_livebox_connection);

        // pushes the first fragment for password recovery: home page
        replaceCurrentFragmentAndAddToBackStack(new LostPasswordHomeFragment(), R.id.livebox_connection_frame_layout, LostPasswordHomeFragment.class.getName(), false);
        // mSteps follows the screens opened: each new page pushes exactly one step, and
        // onBackPressed pops one step for each page it closes.
        pushStep(RecoverPasswordStep.HOME);

        // Sets the context for the global settings.
        GlobalSettings.setContext(this);
    }

    //region Options menu management

    /**
     * Handles selection of an item from the options menu.
     *
     * @param item Options menu item that was selected.
     * @return true if the item has a matching option, false if the item has not been handled.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Logger.d(LOG_TAG, "entering");

        boolean ret = false;
        switch (item.getItemId()) {

            // The top-left arrow goes through onBackPressed, so it walks back one step in the
            // flow, like the hardware back button.
            case android.R.id.home:
                // handles arrow positioned at the top-left of the activity
                onBackPressed();
                ret = true;
                break;

            default:
                // forwards options to super class
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    //endregion

    //region Permissions management

    /**
     * Callback associated with the result of all permission requests.
     *
     * @param requestCode  request REQUEST_CODE to identify the permissions requested.
     * @param permissions  permissions list.
     * @param grantResults state of permissions.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        Logger.d(LOG_TAG, "entering");

        // Forwards the call to super class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks QR code permissions.
        if (requestCode == PermissionUtil.REQUEST_QRCODESCAN_PERMISSIONS) {
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                // We need to notify the user the camera needs permission to be used.
                startActivityForResult(RequirePermissionActivity.getIntent(this, PermissionUtil.QRCODE_SCAN_PERMISSIONS, getString(R.string.qr_scan_error_permission)), REQUEST_PERMISSIONS);
            }
        }
    }

    /**
     * Method that must handle return from sub-activities.
     *
     * @param requestCode REQUEST_CODE for the request.
     * @param resultCode  REQUEST_CODE for the response.
     * @param data        optional data.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.d(LOG_TAG, "entering");
        // Only this request and result pair closes the flow and asks for startup to run again. The
        // return keeps super from also handling it, and every other result goes to super.
        if ((requestCode == REQUEST_PERMISSIONS) && (resultCode == RESULT_TO_PREVIOUS_ACTIVITY)) {
            exitAndRunStartup();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //endregion

    //region Back Button management

    @Override
    protected void onReturnFromBackground() {
        // Nothing to do when coming back from background.
    }

    /**
     * Handles the back button.
     */
    @Override
    public void onBackPressed() {
        Logger.d(LOG_TAG, "entering");

        // refers to password recovery process only if there are at least one fragment in the backstack (other than the first password recovery fragment)
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

            // we are still in the middle of the process, moves one step back
            Logger.i(LOG_TAG, "Close the open fragment");
            // The step is popped before super pops the fragment, so the step list and the back
            // stack shrink together and the title matches the page being returned to.
            popStep();

            super.onBackPressed();
        } else {

            // we just escaped from the last page, we should trigger back startup.
            mLiveboxAuthenticationController.forgetWifiConnectionAssistantTemporaryPassword();
            // On the first page, back leaves the flow: the temporary password is forgotten before
            // the activity finishes, so a later attempt does not reuse it.
            exitAndRunStartup();
        }
    }

    /**
     * Button handling.
     */
    @Override
    public void onHomeFragmentQrCode() {
        Logger.d(LOG_TAG, "entering");

        // pushes a new fragment on top of the current one so that whenever user goes back, he gets back to the page he initially came from
        replaceCurrentFragmentAndAddToBackStack(new RecoverPasswordQRScanHomeFragment(), R.id.livebox_connection_frame_layout, RecoverPasswordQRScanHomeFragment.class.getName(), true);
        pushStep(RecoverPasswordStep.QR_CODE_HOME);
    }

    /**
     * Button handling.
     */
    @Override
    public void onHomeFragmentReset() {
        Logger.d(LOG_TAG, "entering");

        // MIB4 and LB5 boxes go through the password reset process, other boxes get the admin password help topic
        LiveboxFormFactor liveboxType = LiveboxFormFactor.FORMFACTOR_UNKNOWN;
        // Two variables differ only by case: liveboxType holds the form factor and liveBoxType the
        // model type. Both stay unknown when no Livebox is connected, which leads to the help
        // topic.
        ILivebox.LiveboxType liveBoxType = ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
        if (mConnectivityInstance.getLivebox() != null) {
            liveBoxType = mConnectivityInstance.getLivebox().getType();
            liveboxType = (mConnectivityInstance.getLivebox().getFormFactor());
        }

        // Only MIB4 and LB5 start a reset. Every other form factor, including unknown, gets the
        // admin password help topic, chosen by model type.
        if (liveboxType == LiveboxFormFactor.FORMFACTOR_MIB4 || liveboxType == LiveboxFormFactor.FORMFACTOR_LB5) {
            requestPasswordReset(liveboxType);
        } else {
            showHelpTopicInActivity(new FaqIds().getAdminPasswordHelpId(liveBoxType));
        }
    }

    /**
     * User has proceed with QR code scan.
     */
    @Override
    public void onQrScanHomeFragmentContinue() {
        Logger.d(LOG_TAG, "entering");

        // Stores high-level value for first QR code scan.
        GlobalSettings.getInstance().setNotFirstQRCodeScan();

        // pushes a new fragment on top of the current one so that whenever user goes back, he gets back to the page he initially came from
        replaceCurrentFragmentAndAddToBackStack(new RecoverPasswordQRScanFragment(), R.id.livebox_connection_frame_layout, RecoverPasswordQRScanFragment.class.getName(), false);
        pushStep(RecoverPasswordStep.QR_CODE_SCAN);
    }

    /**
     * Button handling.
     */
    @Override
    public void onQrScanHomeFragmentReset() {
        Logger.d(LOG_TAG, "entering");
        // Reset from the QR home page follows the same MIB4/LB5 branching as the home page.
        onHomeFragmentReset();
    }

    /**
     * Callback triggered when a key is scanned from a QR code.
     *
     * @param key decoded QR code.
     */
    @Override
    public void onKeyScanned(final String key) {
        Logger.d(LOG_TAG, "entering");

        // leaves the QR scan fragment
        getSupportFragmentManager().popBackStackImmediate();
        popStep();

        // A null or empty key starts no check and only shows a toast. The scan fragment has
        // already been popped above in both cases.
        if (key != null && key.length() > 0) {

            // stores the scanned key as the temporary password
            mLiveboxAuthenticationController.setWifiConnectionAssistantTemporaryPassword(key);

            // gets the temporary password back from the controller
            String tmpPassword = mLiveboxAuthenticationController.getWifiConnectionAssistantTemporaryPassword();

            // The listener is added before the check starts, so a completion reported during
            // checkPassword still reaches this activity. onLiveboxAuthenticationComplete removes
            // it again.
            mLiveboxAuthenticationController.addListener(this);

            // triggers connection start on the Livebox, which will respond by calling onLiveboxAuthenticationComplete either on success or on failure
            mLiveboxAuthenticationController.checkPassword(tmpPassword, false /* not a private check */);

        } else {
            // nothing has been scanned
            Toast.makeText(this, getString(R.string.activity_lost_password_error_no_key_scanned), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Button handling.
     */
    @Override
    public void onFailureFragmentContinue() {
        // A retry after failure goes through the same reset branching as the home page.
        onHomeFragmentReset();
    }

    @Override
    public void onSuccessFragmentContinue(boolean storePassword) {
        // The temporary password is always marked for auto-authentication; it is persisted only
        // when storePassword is true. Both paths end on the home page with startup asked to run.
        Logger.d(LOG_TAG, "entering");
        // Uses the temporary password for auto-authentication.
        mLiveboxAuthenticationController.setUseTemporaryPasswordForAutoAuthentication(true);
        if (storePassword) {
            // Persists the password.
            mLiveboxAuthenticationController.saveCurrentPassword();
        }

        // Goes back to the home page.
        goHomeAndRunStartup();
    }

    /**
     * Called when PIN code validation has been tapped, and the PIN code validation completed successfully.
     */
    @Override
    public void onPINCodeValidated() {
        Logger.d(LOG_TAG, "entering");

        // creates the dialog to show password reset success message
        final InformPasswordCreationSucceeded infoDialog = new InformPasswordCreationSucceeded();
        infoDialog.setMessageResId(R.string.fragment_validate_password_reset_success_with_default);

        // Inside the anonymous listener, "this" is the listener, so the activity is captured here
        // to be registered with the controller.
        final LostPasswordActivity activity = this;
        // adds the listener so that when the dialog is closed, it goes on with password check to validate the temporary password
        infoDialog.setListener(new AbstractMessageDialog.AbstractMessageDialogListener() {
            @Override
            public void onDialogClosed() {

                // continues the password reset process, checking the temporary password is properly taken by the Livebox
                // gets the temporary password
                String tmpPassword = mLiveboxAuthenticationController.getWifiConnectionAssistantTemporaryPassword();

                // With no temporary password (null or empty), no check is started and the flow
                // goes straight home.
                if (tmpPassword == null || tmpPassword.length() <= 0) {

                    // no temporary password is available, goes back to the home page
                    goHomeAndRunStartup();

                } else {

                    // triggers connection start on the Livebox, which will respond by calling onLiveboxAuthenticationComplete either on success or on failure
                    mLiveboxAuthenticationController.addListener(activity);
                    mLiveboxAuthenticationController.checkPassword(tmpPassword, false /* not a private check */);
                }
            }
        });

        // tracking
        Bundle bundle = new Bundle();
        // The form factor is added only when a Livebox is connected; otherwise an empty bundle is
        // tracked.
        if (mConnectivityInstance.getLivebox() != null) {
            bundle.putString("type", mConnectivityInstance.getLivebox().getFormFactor().toString());
        }
        mTrackingManager.track(TrackingPage.ADMIN_INIT_PASSWORD_SUCCESS, bundle);

        // shows the password reset info dialog
        infoDialog.show(getSupportFragmentManager(), InformPasswordCreationSucceeded.class.getName());
    }

    @Override
    public void onCreatePasswordFragmentContinue(String password) {
        // The password goes both to newInstance and into a new bundle under "ARG_PASSWORD".
        // setArguments replaces whatever arguments newInstance set, so the fragment receives only
        // this bundle.
        ConfirmPasswordResetFragment confirmPasswordResetFragment = ConfirmPasswordResetFragment.Companion.newInstance(password);
        Bundle bundle = new Bundle();
        bundle.putString("ARG_PASSWORD", password);
        confirmPasswordResetFragment.setArguments(bundle);
        replaceCurrentFragmentAndAddToBackStack(confirmPasswordResetFragment, R.id.livebox_connection_frame_layout, ConfirmPasswordResetFragment.class.getName(), true);
        pushStep(RecoverPasswordStep.CONFIRM_PASSWORD);
    }

    @Override
    public void onPasswordResetValidated() {
        goHomeAndRunStartup();
    }
    //endregion

    //region ILiveboxAuthenticationListener overridden methods

    /**
     * Called when the authentication contact with the Livebox is complete.
     *
     * @param success true if authentication with the Livebox succeed, false otherwise.
     */
    @Override
    public void onLiveboxAuthenticationComplete(final boolean success) {
        Logger.d(LOG_TAG, "entering");

        // Removing the listener first means each started check is answered once. Any later check
        // adds the listener again before it starts.
        mLiveboxAuthenticationController.removeListener(this);

        if (success) {
            Logger.v(LOG_TAG, "Scanned password is valid.");

            // goes to success fragment so user knows the password has been correctly checked
            replaceCurrentFragmentAndAddToBackStack(RecoverPasswordSuccessFragment.newInstance(passwordHasBeenReset()), R.id.livebox_connection_frame_layout, RecoverPasswordSuccessFragment.class.getName(), true);
            pushStep(RecoverPasswordStep.SAVE_PASSWORD);

        } else {
            Logger.v(LOG_TAG, "Scanned password is not valid.");
            LiveboxFormFactor liveboxType = LiveboxFormFactor.FORMFACTOR_UNKNOWN;
            ILivebox.LiveboxType liveBoxType = ILivebox.LiveboxType.LIVEBOX_UNKNOWN;
            if (mConnectivityInstance.getLivebox() != null) {
                liveBoxType = mConnectivityInstance.getLivebox().getType();
                liveboxType = (mConnectivityInstance.getLivebox().getFormFactor());
            }

            // Only MIB4 gets a reset attempt after a failed check. LB5 and all other form factors
            // go to the failure page.
            if (liveboxType == LiveboxFormFactor.FORMFACTOR_MIB4) {

                // The first failure on a MIB4 leads to PIN validation. Once PIN_CODE_VALIDATION is
                // in the steps, a second failure shows help and ends the flow.
                if (!passwordHasBeenReset()) {

                    // the password has not been reset yet: asks for a reset of the Livebox admin password
                    final LiveboxFormFactor finalLiveboxType = liveboxType;
                    // runOnUiThread runs the reset page change at once when already on the UI
                    // thread, and posts it otherwise.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestPasswordReset(finalLiveboxType);
                        }
                    });


                } else {

                    // the password has already been reset but the check failed: shows the help topic
                    showHelpTopicInActivity(new FaqIds().getAdminPasswordHelpId(liveBoxType));

                    // there's nothing more to try
                    exitAndRunStartup();
                }

            } else {

                // shows the failure page
                replaceCurrentFragmentAndAddToBackStack(new RecoverPasswordFailedFragment(), R.id.livebox_connection_frame_layout, RecoverPasswordFailedFragment.class.getName(), true);
                pushStep(RecoverPasswordStep.FAILURE);
            }
        }
    }

    /**
     * Called when connection has been cancelled by the user.
     */
    @Override
    public void onLiveboxAuthenticationCancelled() {
        Logger.d(LOG_TAG, "entering");
    }

    //endregion

    //region Steps Management

    /**
     * Pushes the given step on top of the steps list of reached steps.
     *
     * @param step step to add at the end of the list of all reached steps.
     */
    private void pushStep(RecoverPasswordStep step) {
        // Steps are kept in the order they were reached; the last one decides the title.
        Logger.d(LOG_TAG, "entering");

        // pushes the step on top of the list
        mSteps.addLast(step);

        // sets the new title according to the step we are dealing with
        setCurrentStepTitle();
    }

    /**
     * Removes the greatest (last pushed) step of the list of reached steps.
     */
    private void popStep() {
        Logger.d(LOG_TAG, "entering");

        // only removes a step if there is one
        if (!mSteps.isEmpty()) {

            // removes last step
            mSteps.removeLast();

            // sets the new title according to the step we are dealing with
            setCurrentStepTitle();
        }
    }

    /**
     * Sets the activity title based on the current step in the steps list.
     */
    private void setCurrentStepTitle() {
        Logger.d(LOG_TAG, "entering");

        // The title change goes through runOnUiThread, so push and pop can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // sets the title corresponding to the current step: reset title for the reset steps, default title for all other steps
                if (!mSteps.isEmpty()) {
                    // PIN validation, create and confirm password show the reset title. The other
                    // steps, and an empty list, show the default title.
                    switch (mSteps.getLast()) {
                        case HOME:
                        case QR_CODE_HOME:
                        case QR_CODE_SCAN:
                        case FAILURE:
                        case SAVE_PASSWORD:
                            // sets the default activity title which is the following string
                            setTitle(R.string.activity_lost_password_home_title);
                            break;
                        case PIN_CODE_VALIDATION:
                        case CREATE_PASSWORD:
                        case CONFIRM_PASSWORD:
                            // sets the reset password activity title
                            setTitle(R.string.activity_lost_password_reset_title);
                            break;
                        // None of the current constants reach this case. A new step without a case
                        // here leaves the title unchanged.
                        default:
                            break;
                    }
                } else {
                    // sets the default activity title which is the following string
                    setTitle(R.string.activity_lost_password_home_title);
                }
            }
        });
    }

    /**
     * gets out of the current activity and ask the startup activity to run, will finish current activity and keep a static variable at true.
     */
    private void exitAndRunStartup() {
        // The flag is set before finish(), so startup sees it when it resumes.
        Logger.d(LOG_TAG, "entering");

        // asks for the startup to run on resume
        Companion.setShouldRunStartupOnResume(true);

        // finish this activity
        finish();
    }

    /**
     * Will simulate a return to home button, but keep the fact that 'onResume()' of the startup activity should be called.
     */
    private void goHomeAndRunStartup() {
        // Unlike exitAndRunStartup, this does not call finish() here; it leaves through
        // goToHomePage with the same startup flag set.
        Logger.d(LOG_TAG, "entering");
        // asks for the startup to run on resume
        Companion.setShouldRunStartupOnResume(true);

        // goes to home page
        goToHomePage();
    }

    /**
     * Requests user password reset and go to next dialog in user password reset procedure. The next page is a
     * <br> * 'create password page' if the livebox is an LB5
     * <br> * 'enter PINCode page' otherwise.
     * <br>
     *
     * @param liveboxType connected livebox.
     */
    private void requestPasswordReset(LiveboxFormFactor liveboxType) {
        Logger.d(LOG_TAG, "entering");

        // The callers shown pass only MIB4 or LB5, so the PIN validation branch is reached only by
        // MIB4.
        if (liveboxType == LiveboxFormFactor.FORMFACTOR_LB5) {
            //If the livebox is LB5, we go to "create password" page
            replaceCurrentFragmentAndAddToBackStack(new CreatePasswordFragment(), R.id.livebox_connection_frame_layout, CreatePasswordFragment.class.getName(), true);
            pushStep(RecoverPasswordStep.CREATE_PASSWORD);
        } else {
            //In other cases we enter PINCode
            replaceCurrentFragmentAndAddToBackStack(new ValidatePasswordResetFragment(), R.id.livebox_connection_frame_layout, ValidatePasswordResetFragment.class.getName(), true);
            pushStep(RecoverPasswordStep.PIN_CODE_VALIDATION);
        }

    }

    /**
     * Tells whether the password has been reset or not based on the steps list.
     *
     * @return true if the steps list contains the password reset validation step.
     */
    private boolean passwordHasBeenReset() {
        Logger.d(LOG_TAG, "entering");

        // Only PIN_CODE_VALIDATION counts, so an LB5 reset (CREATE_PASSWORD) returns false. After
        // back pops the PIN step, it returns false again.
        return mSteps.contains(RecoverPasswordStep.PIN_CODE_VALIDATION);
    }
    //endregion

    //region Class Members

    /**
     * Enum defining the steps that keep track of user progress into the password recovery process.
     */
    enum RecoverPasswordStep {

        HOME, QR_CODE_HOME, QR_CODE_SCAN, PIN_CODE_VALIDATION, SAVE_PASSWORD, CREATE_PASSWORD, CONFIRM_PASSWORD, FAILURE
    }

    //endregion
}
