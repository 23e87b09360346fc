/*
 * Reads the app configuration for the option to stop once the Livebox has been detected, and acts
 * on it while evaluating. If the option is set, evaluate() sends a support debug report and asks
 * the startup controller's GUI controller to close the application, then returns true. Otherwise
 * it only logs and returns false.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.grd.grdconfiguration.IGrdConfiguration;
import com.orange.mylivebox.fr.app.GrdApplication;
import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * CheckStopAfterLiveboxDetectionOptionCondition: Condition to check if stop after Livebox detection option is set
 *
 */
public class CheckStopAfterLiveboxDetectionOptionCondition implements ICondition {

    private static final String LOG_TAG = CheckStopAfterLiveboxDetectionOptionCondition.class.getName();

    @Inject
    IGrdConfiguration mAppConfiguration;

    @Inject
    IStartupController startupController;

    @Override
    public boolean evaluate() {

        boolean isStopAfterLiveboxDetectionRequired = mAppConfiguration.isStopRequiredAfterLiveboxDetection();

        Logger.i(LOG_TAG, "evaluate() => " + Boolean.toString(isStopAfterLiveboxDetectionRequired));

        // Evaluating this condition has a side effect. The debug report is requested first, then
        // the application is asked to close, before true is returned to the caller.
        if (isStopAfterLiveboxDetectionRequired) {
            GrdApplication.Companion.sendSupportDebugReport("Stop after Livebox detection option activated");

            startupController.getGuiController().closeApplication();
        }

        return isStopAfterLiveboxDetectionRequired;
    }
}
