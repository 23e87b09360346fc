package com.orange.mylivebox.fr.process.authentication.command.startup;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.IStartupGuiController;
import com.orange.mylivebox.fr.process.authentication.StartupControllerInformationResult;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.AbstractSimpleCommand;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.mylivebox.fr.process.authentication.command.bindings.ConditionFactory;
import com.orange.mylivebox.fr.process.authentication.command.startup.condition.CheckStopAfterLiveboxDetectionOptionCondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Command in charge of telling user, and thus entering a modal state, when device time has been detected as wrong
 *
 * Once the user has been informed, the global authentication is cancelled unless the stop-after-Livebox-detection
 * condition holds.
 */
public class CheckDeviceTimeFailureCommand extends AbstractSimpleCommand {
    /*
     * Constants
     */

    /**
     * Name of our Java class, as seen by LogCat
     */
    private static final String LOG_TAG = CheckDeviceTimeFailureCommand.class.getName();

    /*
     * Members
     */

    /**
     * The Start Up controller
     */
    @Inject
    IStartupController startupController;

    /**
     * The condition factory
     */
    @Inject
    ConditionFactory conditionFactory;

    /*
     * Public methods
     */

    @Override
    public void run() throws CommandException {
        Logger.i(LOG_TAG, "run()");

        // The progress step is reported before the dialog is shown.
        startupController.informStartupProgress(StartupProgression.checkingTimeFailureInforming);

        IStartupGuiController guiController = startupController.getGuiController();

        // Without a GUI controller nothing is shown and authentication is not cancelled, so run()
        // simply returns.
        if (guiController != null) {

            guiController.onDeviceNotOnTime(new StartupControllerInformationResult() {
                // The condition is evaluated only when the user dismisses the dialog, not when the
                // dialog opens.
                @Override
                public void onInformationResult() {
                    // cancel the global authentication only when the stop-after-detection condition does not hold
                    if (conditionFactory.getCondition(CheckStopAfterLiveboxDetectionOptionCondition.class)
                            .evaluate() == false) {
                        startupController.getListener().onGlobalAuthenticationCancelled();
                    }

                }
            }, "Device not on time");

        }

    }
}
