/*
 * Shows a confirmation dialog for a startup step and forwards the user's answer to a
 * StartupControllerConfirmationResult callback. run() closes dialogs on the bean's fragment
 * manager, builds the dialog from the stored class by reflection, lets subclasses add arguments
 * through setArguments, wires the listener and shows the dialog. It shows it under the bean's tag,
 * the same tag FragmentTagCommandDecorator looks up. The callback is invoked later from the
 * listener, not by run() itself.
 */
package com.orange.mylivebox.fr.gui.startup.command;

import androidx.fragment.app.FragmentManager;

import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.process.authentication.StartupControllerConfirmationResult;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

public class StartupControllerConfirmationResultCommand extends AbstractStartupControllerResultCommand {
    private static final String LOG_TAG = StartupControllerConfirmationResultCommand.class
            .getCanonicalName();

    // *************************   VAR   ************************* //
    private final Class<? extends AbstractConfirmationDialog> confirmationDialogClass;
    private final StartupControllerConfirmationResult callback;

	
	// *************************   CONSTRUCTOR   ************************* //
    public StartupControllerConfirmationResultCommand(Class<? extends AbstractConfirmationDialog> confirmationDialogClass, FragmentBean fragmentBean, StartupControllerConfirmationResult callback) {
        super(fragmentBean);
        Logger.i(LOG_TAG, "StartupControllerConfirmationResultCommand()");
        this.confirmationDialogClass = confirmationDialogClass;
        this.callback = callback;
    }

    // *************************   METHODS   ************************* //
    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        final FragmentManager fragmentManager = getFragmentBean().getFragmentManager();
        DialogsTags.closeAllDialogs(fragmentManager);
        final AbstractConfirmationDialog confirmationDialog = createConfirmationDialog();
        // Marked non-cancelable before being shown, so the answer is expected through the
        // listener's onOk or onCancel.
        confirmationDialog.setCancelable(false);
        // The hook is applied to the new dialog before it is shown; the default implementation
        // adds nothing.
        setArguments(confirmationDialog);
        confirmationDialog.setListener(new AbstractConfirmationDialog.ConfirmationDialogListener() {
            @Override
            public void onOk() {
                callback.onOk();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        confirmationDialog.show(fragmentManager, getFragmentBean().getFragmentTag());
    }

    protected void setArguments(AbstractConfirmationDialog confirmationDialog) {
        // Nothing to do
    }

    /**
     * Class.newInstance needs an accessible no-argument constructor. On InstantiationException or
     * IllegalAccessException, the class's simple name is logged and the cause is rethrown as a
     * CommandException. At that point run() has already closed the open dialogs but shows no new
     * one.
     */
    protected AbstractConfirmationDialog createConfirmationDialog() throws CommandException {
        try {
            return confirmationDialogClass.newInstance();
        } catch (InstantiationException e) {
            final String message = "unable to instanciate class " + confirmationDialogClass.getSimpleName();
            Logger.e(LOG_TAG, message, e);
            throw new CommandException(message, e);
        } catch (IllegalAccessException e) {
            final String message = "unable to instanciate class " + confirmationDialogClass.getSimpleName();
            Logger.e(LOG_TAG, message, e);
            throw new CommandException(message, e);
        }
    }
}
