package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.mylivebox.fr.process.authentication.IStartupController;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * Test if the listener is set or not.<br>
 * This condition is true when the startup controller has no listener.
 */
public class NullListenerCondition implements ICondition {

    /**
     * Log tag
     */
    private static final String LOG_TAG = "com.orange.mylivebox.fr.process.authentication.command.startup.condition.NullListenerCondition";

    /**
     * Startup controller.
     */
    @Inject
    IStartupController startupController;

    /**
     * Constructor
     */
    public NullListenerCondition() {
        // Each injected instance logs here; the factory declares no singleton or scope, so every
        // request builds and logs a new instance.
        super();
        Logger.i(LOG_TAG, "NullListenerCondition()");
    }

    @Override
    public boolean evaluate() {
        // True only while the startup controller reports no listener. Callers that need a listener
        // present use the negation of this condition.
        return startupController.getListener() == null;
    }
}
