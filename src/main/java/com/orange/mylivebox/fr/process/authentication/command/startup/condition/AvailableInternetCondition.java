/*
 * A condition that holds when the injected startup controller reports Internet access. evaluate()
 * logs the call and returns the controller's answer unchanged, so the actual check lives in the
 * controller.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * AvailableInternetCondition: Condition to check if Internet connection is available
 *
 */
public class AvailableInternetCondition implements ICondition {

    private static final String LOG_TAG = AvailableInternetCondition.class.getName();

    /**
     * evaluate() uses this field with no null check, so it must be injected first.
     */
    @Inject
    IStartupController startupController;

    @Override
    public boolean evaluate() {
        Logger.i(LOG_TAG, "evaluate()");

        return startupController.isInternetAvailable();
    }
}
