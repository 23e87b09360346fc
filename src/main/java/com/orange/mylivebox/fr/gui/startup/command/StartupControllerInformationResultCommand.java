/*
 * Shows an information dialog for a startup step and reports its closing to a
 * StartupControllerInformationResult callback. run() follows the same order as the confirmation
 * command: close dialogs on the bean's manager, create the dialog from the stored class by
 * reflection, apply the setArguments hook, attach the listener and show it under the bean's tag.
 * Unlike that command it does not call setCancelable. Its listener has a single onDialogClosed
 * event, which is turned into callback.onInformationResult().
 */
package com.orange.mylivebox.fr.gui.startup.command;

import androidx.fragment.app.FragmentManager;

import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;
import com.orange.mylivebox.fr.gui.common.dialogs.DialogsTags;
import com.orange.mylivebox.fr.process.authentication.StartupControllerInformationResult;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

public class StartupControllerInformationResultCommand extends AbstractStartupControllerResultCommand {
    private static final String LOG_TAG = StartupControllerInformationResultCommand.class
            .getCanonicalName();

    // *************************   VAR   ************************* //
    private final Class<? extends AbstractMessageDialog> messageDialogClass;
    private final StartupControllerInformationResult callback;

	
	// *************************   CONSTRUCTOR   ************************* //
    public StartupControllerInformationResultCommand(Class<? extends AbstractMessageDialog> messageDialogClass, FragmentBean fragmentBean, StartupControllerInformationResult callback) {
        super(fragmentBean);
        Logger.i(LOG_TAG, "StartupControllerInformationResultCommand()");
        this.messageDialogClass = messageDialogClass;
        this.callback = callback;
    }

    // *************************   METHODS   ************************* //
    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        final FragmentManager fragmentManager = getFragmentBean().getFragmentManager();
        // Done before creating the new dialog, so these dialogs are closed even if creation then
        // fails.
        DialogsTags.closeAllDialogs(fragmentManager);
        final AbstractMessageDialog messageDialog = createMessageDialog();
        setArguments(messageDialog);
        messageDialog.setListener(new AbstractMessageDialog.AbstractMessageDialogListener() {
            @Override
            public void onDialogClosed() {
                callback.onInformationResult();
            }
        });
        // The bean's tag lets FragmentTagCommandDecorator find and remove this dialog before a
        // later command runs.
        messageDialog.show(fragmentManager, getFragmentBean().getFragmentTag());
    }

    /**
     * Default hook does nothing; subclasses override it to set the dialog's arguments before it is
     * shown.
     */
    protected void setArguments(AbstractMessageDialog messageDialog) {
        // nothing to do
    }

    /**
     * Requires an accessible no-argument constructor. On InstantiationException or
     * IllegalAccessException, the class's simple name is logged and the cause is wrapped in a
     * CommandException, which ends run() before the listener is set or anything is shown.
     */
    protected AbstractMessageDialog createMessageDialog() throws CommandException {
        try {
            return messageDialogClass.newInstance();
        } catch (InstantiationException e) {
            final String message = "unable to instanciate class " + messageDialogClass.getSimpleName();
            Logger.e(LOG_TAG, message, e);
            throw new CommandException(message, e);
        } catch (IllegalAccessException e) {
            final String message = "unable to instanciate class " + messageDialogClass.getSimpleName();
            Logger.e(LOG_TAG, message, e);
            throw new CommandException(message, e);
        }
    }
}
