/*
 * Runs the startup step that asks the user for a new Livebox admin password and applies it. run
 * only shows the dialog. The command passes itself as the dialog listener, so onOk and onCancel
 * are called back here. onOk starts the change through the injected password utility, and the
 * utility then reports the outcome to this command. Success and cancel both move startup on to
 * checkSpeedTestAvailability. A failure shows the dialog again with an error status, so the cycle
 * repeats until the change succeeds or the user cancels.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.gui.common.fragments.ChangeLiveboxPasswordFragment;
import com.orange.mylivebox.fr.gui.common.fragments.ChangePasswordErrorStatus;
import com.orange.mylivebox.fr.process.LiveboxAuthenticationController;
import com.orange.mylivebox.fr.process.authentication.BasicChangeLiveboxAdminPasswordUtil;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;

import javax.inject.Inject;

/**
 * Command in charge of requesting the new admin password to enter and changing it on the Livebox
 *
 */
public class ChangeLiveboxPasswordCommand extends AbstractSimpleCommand implements ChangeLiveboxPasswordFragment.ChangePasswordInputListener,
        BasicChangeLiveboxAdminPasswordUtil.ChangeLiveboxAdminPasswordListener {

    /*
     * Constants
     */

    /**
     * Name of our Java class, as seen by LogCat
     */
    private static final String LOG_TAG = ChangeLiveboxPasswordCommand.class.getName();
    /*
     * Members
     */

    @Inject
    BasicChangeLiveboxAdminPasswordUtil mChangePasswordManager;
    /**
     * Livebox Authentication Controller
     */
    @Inject
    LiveboxAuthenticationController mLiveboxAuthenticationController;

    /**
     * Provides the GUI controller and receives progress updates. It is set by the member injector
     * before run is called.
     */
    @Inject
    IStartupController startupController;

    /**
     * Does not block. The step finishes later, in one of the callbacks below.
     */
    @Override
    public final void run() throws CommandException {
        // Display screen
        startupController.getGuiController().displayChangeLiveboxPasswordDialog(ChangeLiveboxPasswordCommand.this,
                "Change livebox password", ChangePasswordErrorStatus.NO_ERROR);

    }

    @Override
    public final void onOk(String newPassword, String newPasswordConfirm, boolean useFactoryPassword) {
        // The listener is registered before initialise is called, so the success and failure
        // callbacks reach this command.
        mChangePasswordManager.setListener(this);
        // The current password is read from the session credentials held by the authentication
        // controller and is passed as the old password.
        String oldPassword = mLiveboxAuthenticationController.getLiveboxSessionCredentials(null).getPassword();
        mChangePasswordManager.initialise(oldPassword, newPassword, useFactoryPassword);
    }

    @Override
    public final void onCancel() {
        // Cancelling skips the password change and continues to the same next step as a successful
        // change.
        startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
    }

    @Override
    public final void onPasswordChangedSuccess() {
        startupController.informStartupProgress(StartupProgression.checkSpeedTestAvailability);
    }

    @Override
    public final void onPasswordChangedFailure(BasicChangeLiveboxAdminPasswordUtil.PasswordChangedFailureReason reason) {
        // Only INVALID_CURRENT_PWD gets its own status. Every other reason falls through to the
        // default branch.
        switch (reason) {
        case INVALID_CURRENT_PWD:

            // Shows the dialog again with this command as its listener, so a retry goes back
            // through onOk.
            startupController.getGuiController().displayChangeLiveboxPasswordDialog(ChangeLiveboxPasswordCommand.this,
                    "Change livebox password", ChangePasswordErrorStatus.CURRENT_PASSWORD_INCORRECT);

            break;
        default:
            startupController.getGuiController().displayChangeLiveboxPasswordDialog(ChangeLiveboxPasswordCommand.this,
                    "Change livebox password", ChangePasswordErrorStatus.PASSWORD_CHANGE_FAILED);

            break;
        }
    }
}
