package com.orange.mylivebox.fr.process.authentication.controller;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.StartupProgression;
import com.orange.mylivebox.fr.process.authentication.command.base.CommandException;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Steps the startup controller through the commands of {@link IControllerFactory}: a step is
 * accepted only after one of its allowed previous steps, its command runs when its condition
 * holds, then its next step, if any, follows.
 */
public class ControllerImpl implements IController {

    private static final String LOG_TAG = ControllerImpl.class.getName();

    @Inject
    IControllerFactory mControllerFactory;

    @Inject
    IStartupController mStartupController;

    @Override
    public void run(StartupProgression step) {
        ControllerCommand controllerCommand = mControllerFactory.getControllerCommand(step);
        mStartupController.setLastErrorMessage(controllerCommand.getErrorMessage());
        if (!mStartupController.updateProgressIfInList(step, controllerCommand.getAllowedPreviousSteps(),
                controllerCommand.isProgressStepUpdated())) {
            if (controllerCommand.isLogTransitionErrorAndRestartOrFinished()) {
                mStartupController.logTransitionErrorAndFinish(step);
            }
            return;
        }
        if (controllerCommand.getCommandCondition().evaluate()) {
            try {
                controllerCommand.getCommand().run();
            } catch (CommandException e) {
                Logger.e(LOG_TAG, "Command of step " + step + " failed", e);
                mStartupController.logErrorAndFinish();
                return;
            }
        }
        if (controllerCommand.getNextStep() != null && mStartupController.isRunning()) {
            run(controllerCommand.getNextStep());
        }
    }
}
