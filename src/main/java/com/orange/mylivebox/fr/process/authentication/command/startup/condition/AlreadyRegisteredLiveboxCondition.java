/*
 * Decides whether a Livebox has been registered before, based on whether the injected storage
 * holds a value under the key LASTBSSID. evaluate() reads that value and treats any non-null value
 * as registered. It then logs the outcome, including the stored BSSID when there is one.
 */
package com.orange.mylivebox.fr.process.authentication.command.startup.condition;

import com.orange.grd.storage.IStorage;
import com.orange.mylivebox.fr.process.authentication.command.base.ICondition;
import com.orange.tools.logger.Logger;

import javax.inject.Inject;

/**
 * AlreadyRegisteredLiveboxCondition: Condition to check if the livebox is already registered
 *
 */
public class AlreadyRegisteredLiveboxCondition implements ICondition {

    private static final String LOG_TAG = AlreadyRegisteredLiveboxCondition.class.getName();

    @Inject
    IStorage mStorage;

    @Override
    public boolean evaluate() {
        String liveboxBssid = mStorage.getStringForKey("LASTBSSID");
        // Only null means not registered; the content of the stored value is not checked.
        boolean status = liveboxBssid != null;

        logMessage(status, liveboxBssid);

        return status;
    }

    /**
     * Builds a single log line. For example, with nothing stored it logs "evaluate() => false no
     * registered livebox".
     */
    private void logMessage(boolean status, String liveboxBssid) {

        StringBuilder logMessageBuilder = new StringBuilder("evaluate() => ").append(Boolean.toString(status));

        if (status) {
            logMessageBuilder.append(" livebox with BSSID=" + liveboxBssid + " already registered");
        } else {
            logMessageBuilder.append(" no registered livebox");
        }

        Logger.i(LOG_TAG, logMessageBuilder.toString());
    }
}
