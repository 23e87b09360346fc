/*
 * Startup step that tells the startup controller's current listener about a global authentication
 * failure, or logs a warning when no listener is set.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.IStartupControllerListener;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

public class GlobalAuthenticationFailureStartupListenerCommand extends AbstractSimpleCommand {

    private static final String LOG_TAG = GlobalAuthenticationFailureStartupListenerCommand.class.getName();

    @Inject
    IStartupController startupController;

    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");
        // The listener is read from the controller on every run, so whichever listener is
        // registered at that moment is the one notified. A null listener is handled as a normal
        // case and produces only a warning.
        IStartupControllerListener listener = startupController.getListener();
        if(listener != null) {
            listener.onGlobalAuthenticationFailure();
        } else {
            Logger.w(LOG_TAG, "no listener as mListener is null");
        }
    }
}
